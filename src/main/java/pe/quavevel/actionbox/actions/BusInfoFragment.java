/*
 * Configures a bus arrival action from the text typed into stationInput. BusStationClickListener
 * looks up matching stations, BusSelectionListener records the chosen station and bus and starts a
 * request, and handleResponse fills the bus spinner from XML text. Those listeners write straight
 * into the package-visible fields here, such as the ids, names, searchMode and the parallel id
 * arrays, and buildAction reads those fields back. searchMode chooses the parsing: 0 takes names
 * from rtNm elements, and 1 takes routeId values and looks their names up in the local busroute
 * table.
 */
package pe.quavevel.actionbox.actions;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import pe.quavevel.actionbox.R;

public class BusInfoFragment extends ActionFragmentBase {
	String busName, stationName, phoneNumber;
	int searchMode, routeId, stationId;
	int[] routeIds, stationIds, regionCodes;
	EditText stationInput;
	private EditText variableInput;
	private View.OnClickListener stationClickListener = new BusStationClickListener(this);
	private AdapterView.OnItemSelectedListener selectionListener = new BusSelectionListener(this);
	
	/**
	 * Arguments are reused only when their actionCode matches code; otherwise a bundle holding
	 * just the code is attached, with no isValid entry.
	 */
	public static BusInfoFragment newInstance(Bundle variables, int code) {
		BusInfoFragment fragment=new BusInfoFragment();
		fragment.actionCode = code;
		if (variables.getInt("actionCode")==code) {
			fragment.setArguments(variables);
		} else {
			Bundle initpack=new Bundle();
			initpack.putInt("actionCode", code);
			fragment.setArguments(initpack);
		}
		return fragment;
	}

	public Bundle buildAction() {
		Bundle bundle = new Bundle();
		String userInput = variableInput.getText().toString().trim();
		// Valid only when both ids are positive, which needs a station and a bus to have been
		// chosen (routeId becomes 9999 in searchMode 0). The variable name must also start with %
		// and contain an uppercase letter, e.g. %BUS.
		if(stationId>0&&routeId>0&&userInput.matches("%.*[A-Z].*")) {
			bundle.putBoolean("isValid", true);
			bundle.putInt("actionCode",actionCode);
			bundle.putInt("f011",stationId);
			bundle.putString("f012",stationName);
			bundle.putString("f016",phoneNumber);
			bundle.putInt("f013",routeId);
			bundle.putString("f014",busName);
			bundle.putInt("f015", searchMode);
			bundle.putString("f017",userInput);
			setVariableValue(userInput);	// save userInput
			bundle.putString("blurb","["+getString(R.string.f01_shorttitle)+"]\n"+busName+", "+stationName+", "+userInput);
		} else {
			bundle.putBoolean("isValid", false);
		}
		return bundle;
	}
	
	@Override
	protected void handleResponse(String response) {
		// In searchMode 1, count is the number of route ids read, and it bounds the name lookups
		// below.
		int count=0;
		// Set by a matching start tag so that the next TEXT event is taken as that element's
		// value; it is then cleared so later text is ignored.
		boolean isBusName=false;
		// A new 30-slot array on each response; BusSelectionListener reads it by bus spinner
		// position.
		routeIds = new int[30];
		
		Spinner spinner = (Spinner) this.view.findViewById(R.id.f01_spinner_bus);
		
		// An XML or IO error ends parsing before fillSpinner runs, so the bus spinner keeps its
		// earlier contents.
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser=factory.newPullParser();
			parser.setInput(new StringReader(response));
			ArrayList<String> nameList = new ArrayList<String>();
			
			if (searchMode == 0) { //seoul
				int eventType= parser.getEventType();
				while (eventType!= XmlPullParser.END_DOCUMENT){
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String string=parser.getName();
						if (string.equals("rtNm")) {
							isBusName=true;
						}
						break;
					case XmlPullParser.TEXT:
						if (isBusName) {
							nameList.add(parser.getText());
							isBusName=false;
						}
						break;
					}
					eventType=parser.next();
				}
				fillSpinner(spinner, nameList);
			} else if (searchMode == 1) { //gyeonggi
				int eventType= parser.getEventType();
				while (eventType!= XmlPullParser.END_DOCUMENT){
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String string=parser.getName();
						if (string.equals("routeId")) {
							isBusName=true;
						}
						break;
					case XmlPullParser.TEXT:
						if (isBusName) {
							routeIds[count] = Integer.parseInt(parser.getText());
							isBusName=false;
							count++;
						}
						break;
					}
					eventType=parser.next();
				}
				
				Activity activity=this.getActivity();
				dbHelper=new StationDatabaseHelper(this, activity);
				SQLiteDatabase db=dbHelper.getReadableDatabase();
				
				for (int i=0; i<count; i++) {
					// One query per route id; ids with no busroute row add no name to the list.
					Cursor cursor=db.rawQuery("select ROUTE_NM from busroute where ROUTE_ID = "+routeIds[i], null);
					if (cursor.moveToNext()) {
						nameList.add(cursor.getString(0));
					}
				}
				fillSpinner(spinner, nameList);
			}
			
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.f01_businfo,
				container, false);
		
		stationInput=(EditText) this.view.findViewById(R.id.f01_text_station_input);
		variableInput =(EditText) this.view.findViewById(R.id.f01_edittext2);
		
		Button searchButton = (Button) this.view.findViewById(R.id.f01_button_station);
		searchButton.setOnClickListener(stationClickListener);
		
		Spinner spinnerOfStation=(Spinner) this.view.findViewById(R.id.f01_spinner_station);
		spinnerOfStation.setOnItemSelectedListener(this.selectionListener);
		
		Spinner spinnerOfBus=(Spinner) this.view.findViewById(R.id.f01_spinner_bus);
		spinnerOfBus.setOnItemSelectedListener(this.selectionListener);
		
		// check if there is something in the arguments
		Bundle variables = getArguments();
		// Restoring depends on actionCode being 1, not on isValid, so a bundle without saved
		// values fills the fields with nulls and zeros.
		if(variables!=null&&variables.getInt("actionCode")==1) {
			stationName=variables.getString("f012");
			busName=variables.getString("f014");
			stationId=variables.getInt("f011");
			phoneNumber = variables.getString("f016");
			routeId = variables.getInt("f013");
			searchMode = variables.getInt("f015");
			String userInput = variables.getString("f017");
			// phoneNumber goes back into the station text field because it holds what was typed
			// there; neither spinner is refilled here.
			if (phoneNumber!=null) stationInput.setText(phoneNumber);
			if (userInput!=null) variableInput.setText(userInput);
		}
		return this.view;
	}
}
