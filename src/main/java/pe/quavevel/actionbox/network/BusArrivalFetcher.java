/*
 * Requests bus arrival data for one station and route from one of two XML web services, chosen by
 * the mode parameter, and stores a summary under a named variable. startFetch copies the
 * parameters into fields and starts an HttpThread. onResult reads those same fields, so it depends
 * on startFetch having run first. It then parses the reply with an XmlPullParser, picks out stop
 * counts and times, and builds a mobile bus-site URL with the data appended as "!"-separated
 * fields. A parse failure, or a route not found in mode 0, sets the variable to null.
 */
package pe.quavevel.actionbox.network;

import android.content.Context;
import android.os.Bundle;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import pe.quavevel.actionbox.R;

public class BusArrivalFetcher extends HttpAction {
	private String[] arrivalInfo;
	private int mode, stationId, routeId;
	private String stationName, routeName, searchKey;
	
	public void startFetch(Context context, Bundle params) {
		this.context = context;
		stationName = params.getString("f012");
		routeName = params.getString("f014");
		stationId = params.getInt("f011");
		searchKey = params.getString("f016");
		routeId = params.getInt("f013");
		mode = params.getInt("f015");
		
		String urlstr = "";
		String user = params.getString("f017");
		
		if( user != null ) name = user;
		else name = context.getString(R.string.var_AB_Bus);
		
		// A mode other than 0 or 1 leaves the URL empty; in mode 0 station 1234 is sent as
		// arsId=01234, and 12345 is sent unchanged.
		switch( mode ) {
			case 0:
				// station ids below five digits are zero-padded
				if( stationId > 9999 )
					urlstr = "http://ws.bus.go.kr/api/rest/stationinfo/getStationByUid?ServiceKey=YOUR_SERVICE_KEY&arsId="+stationId;
				else urlstr = "http://ws.bus.go.kr/api/rest/stationinfo/getStationByUid?ServiceKey=YOUR_SERVICE_KEY&arsId=0"+stationId;
				break;
			case 1:
				urlstr = "http://openapi.gbis.go.kr/ws/rest/busarrivalservice?serviceKey=1234567890&routeId="+routeId+"&stationId="+stationId;
				break;
		}
		HttpThread ht = new HttpThread(this, urlstr);
		
		ht.start();
	}
	
	@Override
	protected void onResult(String result) {
		String value = null;
		
		// Mode 0 fills the two stop counts, then the two waits; mode 1 fills location then
		// predicted time for the first bus, then the same two for the second.
		arrivalInfo = new String[4];
		
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		
			parser.setInput(new StringReader(result));

			int status = parser.getEventType();
			
			switch( mode ) {
				case 0:
					// curpos marks whose text comes next: 10 to 12 for stop orders, 21 and 22 for
					// travel times in seconds, 30 for the route name; setting control to 0 ends
					// the scan.
					int curpos = 0, control = 1, pos, pos1, pos2;
					int traTime1 = -1, traTime2 = -1;
					boolean routeFound = false;
				
					pos1 = pos2 = pos = -1;
					
					// stop at the next itemList once the wanted route has been read
					while( status != XmlPullParser.END_DOCUMENT && control != 0 ) {
						switch( status ) {
							case XmlPullParser.START_TAG:
								String tag = parser.getName();
								
								if( tag.equals("staOrd") ) curpos = 10;
								else if( tag.equals("sectOrd1") ) curpos = 11;
								else if( tag.equals("sectOrd2") ) curpos = 12;
								else if( tag.equals("traTime1") ) curpos = 21;
								else if( tag.equals("traTime2") ) curpos = 22;
								else if( tag.equals("itemList") && routeFound == true ) {
									control = 0;
									break;
								}
								else if( tag.equals("rtNm") ) curpos = 30;
								break;
							case XmlPullParser.TEXT:
								// Tags ahead of rtNm within the same item are skipped, because
								// routeFound is still false when their text arrives.
								if( curpos == 30 && routeName.equals(parser.getText()) ) {
									routeFound = true;
									break;
								}
								
								if( routeFound == true )
									switch( curpos ) {
										case 10:
											pos = Integer.parseInt(parser.getText());
											curpos = 0;
											break;
										case 11:
											pos1 = Integer.parseInt(parser.getText());
											curpos = 0;
											break;
										case 12:
											pos2 = Integer.parseInt(parser.getText());
											curpos = 0;
											break;
										case 21:
											traTime1 = Integer.parseInt(parser.getText());
											curpos = 0;
											break;
										case 22:
											traTime2 = Integer.parseInt(parser.getText());
											curpos = 0;
											break;
									}
								break;
						}
						status = parser.next();
					}
					// pos leaves -1 only if staOrd text was read after the route matched, so an
					// unmatched route leaves value null.
					if( pos > -1 ) {
						// Counts are distances between the station's order and each bus's section
						// order: staOrd 15 and sectOrd1 12 give 3 stops.
						int firstBusStops = pos - pos1, secondBusStops = pos - pos2;
					
						// Flipping the sign makes 12 against 15 also give 3.
						if( firstBusStops <= 0 ) firstBusStops = -firstBusStops;
						if( secondBusStops <= 0 ) secondBusStops = -secondBusStops;
					
						arrivalInfo[0] = String.valueOf(firstBusStops);
						arrivalInfo[1] = String.valueOf(secondBusStops);
						// Seconds split into minutes and seconds: 185 becomes 3 and 5.
						arrivalInfo[2] = (traTime1/60)+"분 "+(traTime1%60)+"초 뒤";
						arrivalInfo[3] = (traTime2/60)+"분 "+(traTime2%60)+"초 뒤";
					
						value = "http://m.bus.go.kr/mBus/bus.do?search="+searchKey+"!정류장!"+stationName+"!노선!"+routeName+"!첫번째 버스!"+arrivalInfo[0]+"번째 정류소!"+arrivalInfo[2]+
								"!두번째 버스!"+arrivalInfo[1]+"번째 정류소!"+arrivalInfo[3];
					}
					
				break;
				case 1:
					// Mode 1 scans to the document's end; each tag is matched in two letter cases,
					// and a later match overwrites an earlier one.
					curpos = 0;
					
					while( status != XmlPullParser.END_DOCUMENT ) {
						switch( status ) {
							case XmlPullParser.START_TAG:
								String tag = parser.getName();
								
								if( tag.equals("locationNo1") || tag.equals("locationno1") ) curpos = 11;
								else if( tag.equals("predictTime1") || tag.equals("predicttime1") ) curpos = 12;
								else if( tag.equals("locationNo2") || tag.equals("locationno2") ) curpos = 21;
								else if( tag.equals("predictTime2") || tag.equals("predicttime2") ) curpos = 22;
								break;
							case XmlPullParser.TEXT:
								switch( curpos ) {
									case 11:
										arrivalInfo[0] = parser.getText();
										curpos = 0;
										break;
									case 12:
										arrivalInfo[1] = parser.getText();
										curpos = 0;
										break;
									case 21:
										arrivalInfo[2] = parser.getText();
										curpos = 0;
										break;
									case 22:
										arrivalInfo[3] = parser.getText();
										curpos = 0;
										break;
								}
								break;
						}
						status = parser.next();
					}
					
					// Mode 1 passes the service's texts through unchanged, in location, time,
					// location, time order.
					value = "http://m.gbis.go.kr/jsp/searchList.jsp?searchKeyValue="+searchKey+"!정류장!"+stationName+"!노선!"+routeName+"!첫번째 버스!"+arrivalInfo[0]+"번째 정류소!"+arrivalInfo[1]+"분 뒤!두번째 버스!"+arrivalInfo[2]+"번째 정류소!"+arrivalInfo[3]+"분 뒤";
					break;
			}
			
		} catch(Exception e) {
			
		}
		
		// Reached after a caught exception too, so a failed parse still sets the variable, to
		// null.
		setVariable(name, value);
	}
}
