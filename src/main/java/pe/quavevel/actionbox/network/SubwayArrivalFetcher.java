/*
 * Requests subway arrival and departure times for a station and direction from a Seoul open-data
 * JSON service and stores them, with countdowns, under a named variable. startFetch works out the
 * day type, 0 for weekdays, 1 for Saturday and 2 for Sunday or a listed holiday, and the current
 * service time. onResult uses both, so it depends on startFetch having run. The stored value is a
 * mobile-site URL followed by "!"-separated fields for each train.
 */
package pe.quavevel.actionbox.network;

import android.content.Context;
import android.os.Bundle;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.quavevel.actionbox.R;

public class SubwayArrivalFetcher extends HttpAction {
	int hour, minute, second;
	String stationName, stationCode, lineName, direction;
	int dayType, upDownFlag;
	
	/**
	 * Month and day pairs checked against the service day; a match sets dayType 2, the same as
	 * Sunday.
	 */
	static protected final int HOLIDAYS[][] = {
		{9,18},
		{9,19},
		{9,20},
		{5,17},
		{3,1},
		{6,6},
		{8,15},
		{10,3},
		{12,25},
	};
	
	static protected final String DAY_NAMES[] = {
		"평일",
		"토요일",
		"공휴일"
	};
	
	public void startFetch(Context context, Bundle params) {
		this.context = context;
		lineName = params.getString("f062");
		stationCode = params.getString("f061");
		direction = params.getString("f064");
		stationName = params.getString("f065");
		upDownFlag = params.getInt("f063");
		
		String user = params.getString("f066");
		
		if( user != null ) name = user;
		else name = context.getString(R.string.var_AB_Metro);

		String requestUrl = "http://openapi.seoul.go.kr:8088/YOUR_API_KEY/json/SearchArrivalInfoByIDService/1/5/"+stationCode;
		
		// Flag 1 requests direction 1; any other value requests 2.
		if( upDownFlag == 1 ) requestUrl += "/1/";
		else requestUrl += "/2/";
		
		Calendar calendar = Calendar.getInstance();
		
		// hours after midnight still belong to the previous service day
		if( calendar.get(Calendar.HOUR_OF_DAY) < 2 )
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		
		switch( calendar.get(Calendar.DAY_OF_WEEK) ) {
			case Calendar.SATURDAY:
				dayType = 1;
				break;
			case Calendar.SUNDAY:
				dayType = 2;
				break;
			default:
				dayType = 0;
				break;
		}
			
		// At 01:30 on a Tuesday the day counts as Monday, and hour becomes 25.
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		
		// and their hours count on from 24, as the service's times do
		if( hour < 2 )
			hour += 24;
		
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		for( int i = 0; i < HOLIDAYS.length; i++ )
			if( day == HOLIDAYS[i][1] && month == HOLIDAYS[i][0] ) {
				dayType = 2;
				break;
			}
		
		// Day types 0 to 2 are sent as 1 to 3, so a Saturday appends 2.
		requestUrl += (dayType+1);
		
		HttpThread ht = new HttpThread(this, requestUrl);
		
		ht.start();
	}
	
	@Override
	protected void onResult(String result) {
		String baseUrl = "http://m.seoul.go.kr/traffic/SubInfoNearDetail.do?station="+stationName;
		String value = baseUrl;
		
		try {
			int arrivalHms[] = new int[3], leftHms[] = new int[3];
			int arrivalSeconds, leftSeconds, nowSeconds;
			String arrivalTime, leftTime;
			String arrivalParts[], leftParts[];
			String arrivalInfo[] = new String[2], leftInfo[] = new String[2];
			String subwayName;
			
			value += "!"+DAY_NAMES[dayType]+"!"+lineName+" "+direction;
			
			JSONArray jArray = new JSONObject(result).getJSONObject("SearchArrivalInfoByIDService").getJSONArray("row");
			
			for( int i = 0; i < jArray.length(); i++ ) {
				arrivalTime = jArray.getJSONObject(i).getString("ARRIVETIME");
				leftTime = jArray.getJSONObject(i).getString("LEFTTIME");
				subwayName = jArray.getJSONObject(i).getString("SUBWAYNAME");
				if( arrivalTime == null ) continue;
				arrivalParts = arrivalTime.split(":");
				leftParts = leftTime.split(":");
				for( int j = 0; j < 3; j++ ) {
					arrivalHms[j] = Integer.parseInt(arrivalParts[j]);
					leftHms[j] = Integer.parseInt(leftParts[j]);
				}
				// Times become seconds of the day for comparison with nowSeconds: 08:05:30 is
				// 29130.
				arrivalSeconds = arrivalHms[0] * 3600 + arrivalHms[1] * 60 + arrivalHms[2];
				leftSeconds = leftHms[0] * 3600 + leftHms[1] * 60 + leftHms[2];
				nowSeconds = hour * 3600 + minute * 60 + second;
				// The 12-hour form is for display only and is applied after the seconds are
				// computed, so 14 shows as 2.
				if( arrivalHms[0] > 12 )
					arrivalHms[0] -= 12;
				if( leftHms[0] > 12 )
					leftHms[0] -= 12;
				
				// 00:00:00 gets fixed texts instead of a time and countdown.
				if( arrivalTime.equals("00:00:00") ) {
					arrivalInfo[0] = "도착!정보없음!";
					arrivalInfo[1] = "정보없음!";
				} else {
					arrivalInfo[0] = "도착!" +arrivalHms[0]+"시"+arrivalHms[1]+"분"+arrivalHms[2]+"초 !";
					if( nowSeconds > arrivalSeconds )
						arrivalInfo[1] = "도착함!";
					else {
						int arrivalWait = arrivalSeconds - nowSeconds;
						
						// A 125-second wait shows as 2 minutes and 5 seconds.
						arrivalInfo[1] = (arrivalWait/60)+"분"+(arrivalWait%60)+"초 후!";
					}
				}
				// A train already gone shows as departed, like a past arrival.
				int leftWait = leftSeconds - nowSeconds;
				
				leftInfo[0] = "출발!"+leftHms[0]+"시"+leftHms[1]+"분"+leftHms[2]+"초!";
				if( nowSeconds > leftSeconds )
					leftInfo[1] = "출발함";
				else
					leftInfo[1] = (leftWait/60)+"분"+(leftWait%60)+"초 후";
				
				// Each train adds its 1-based position, its SUBWAYNAME value, and its arrival and
				// departure texts.
				value += "!"+(i+1)+"번째 열차!"+subwayName+"행!"+arrivalInfo[0]+arrivalInfo[1]+leftInfo[0]+leftInfo[1];
			}
		} catch(JSONException e) {
			// Any JSON error discards the trains and the day and line fields, leaving only the
			// base URL.
			value = baseUrl;
		}
		
		setVariable(name, value);
	}
}
