/*
 * Finds stations whose MOBILE_NO equals the trimmed text of the station field and loads up to five
 * of them into the station spinner. Ids, names and region codes go into parallel arrays, with slot
 * i of each coming from the same row, and BusSelectionListener later reads them by spinner
 * position.
 */
package pe.quavevel.actionbox.actions;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import pe.quavevel.actionbox.R;

class BusStationClickListener implements View.OnClickListener {
	final BusInfoFragment owner;
	
	BusStationClickListener(BusInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View clickedView) {
		Activity activity=owner.getActivity();
		
		owner.dbHelper=new StationDatabaseHelper(owner, activity);
		SQLiteDatabase db=owner.dbHelper.getReadableDatabase();
		
		switch(clickedView.getId()) {
		case R.id.f01_button_station:
			owner.phoneNumber = owner.stationInput.getText().toString().trim();
			// On empty input a message is shown and the spinner and arrays are left as they were.
			if (owner.phoneNumber.getBytes().length<=0) {
				owner.showMessage(R.string.error_no_input);
				break;
			}
			Cursor cursor=db.rawQuery("select STATION_ID,STATION_NM,REGION from busstation where MOBILE_NO = ?",
					new String[] {owner.phoneNumber});
			
			int i=0;
			owner.stationIds=new int[5];
			String[] tempStationNameList=new String[5];
			owner.regionCodes = new int[5];
			
			while(cursor.moveToNext()) {
				owner.stationIds[i] = cursor.getInt(0);
				tempStationNameList[i] = cursor.getString(1);
				owner.regionCodes[i] = cursor.getInt(2);
				i++;
				// Stops after the fifth row so the five-slot arrays are not overrun; any further
				// matches are dropped.
				if (i>4) break;
			}
			db.close();
			
			if(i==0) {
				owner.showMessage(R.string.error_no_result);
				break;
			}
			
			// Copies only the filled slots so the spinner gets no null entries; for example, three
			// matches give a three-item list.
			String[] stationNameList=new String[i];
			System.arraycopy(tempStationNameList, 0, stationNameList, 0, i);
			
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item,stationNameList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinner=(Spinner) owner.view.findViewById(R.id.f01_spinner_station);
			spinner.setAdapter(adapter);
			
			break;
		default:
			break;
		}
	}
}
