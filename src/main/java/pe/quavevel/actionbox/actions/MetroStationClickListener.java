/*
 * Resolves the typed station name against the local metrostation table and fills
 * MetroInfoFragment's spinner with up to five of that station's lines. An exact match is tried
 * first, then a prefix match whose first row replaces the typed text. The lines are then read for
 * the resolved name into parallel code and name arrays. The direction labels and stationCode are
 * reset so that an earlier choice does not carry over.
 */
package pe.quavevel.actionbox.actions;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ArrayAdapter;

import pe.quavevel.actionbox.R;

class MetroStationClickListener implements View.OnClickListener {
	final MetroInfoFragment owner;
	
	MetroStationClickListener(MetroInfoFragment owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(View clickedView) {
		// For the search button this untrimmed value is replaced by the trimmed read below.
		owner.stationName=owner.stationInput.getText().toString();
		
		Activity activity=owner.getActivity();
		owner.dbHelper=new StationDatabaseHelper(owner,activity);
		SQLiteDatabase db=owner.dbHelper.getReadableDatabase();
		
		switch(clickedView.getId()) {
		case R.id.f06_button1:
			owner.stationName=owner.stationInput.getText().toString().trim();
			
			owner.stationCode="";
			
			if (owner.stationName.getBytes().length>0) {
				Cursor cursor=db.rawQuery("select STATION_NM from metrostation where STATION_NM=?",
						new String[] {owner.stationName});
				if (cursor.moveToNext()) {
					owner.stationName=cursor.getString(0);
					owner.stationInput.setText(owner.stationName);
				} else {
					cursor=db.rawQuery("select STATION_NM from metrostation where STATION_NM like ?",
							new String[] {owner.stationName+"%"});
					if (cursor.moveToNext()) {
						owner.stationName=cursor.getString(0);
						owner.stationInput.setText(owner.stationName);
					} else {
						// alert no result was found
						owner.showMessage(R.string.error_no_result);
						break;
	        		}
				}
				int i=0;
				cursor=db.rawQuery("select STATION_CD,FR_CODE,LINE_NAME from metrostation "
						+ "where STATION_NM=?", new String[] {owner.stationName});

				owner.stationCodes=new String[5];
				owner.frCodes=new String[5];
				String[] tempLineNameList=new String[5];
				while(cursor.moveToNext()) {
					owner.stationCodes[i]=cursor.getString(0);
					owner.frCodes[i]=cursor.getString(1);
					tempLineNameList[i]=cursor.getString(2);
					i++;
					// At most five lines are kept so the five-slot arrays are not overrun.
					if (i>4) break;
				}
				db.close();
				String[] lineNameList=new String[i];
				System.arraycopy(tempLineNameList, 0, lineNameList, 0, i);
				ArrayAdapter<String> adapter=new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item,lineNameList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				owner.stationSpinner.setAdapter(adapter);
				owner.upLineButton.setText("상행/내선");
				owner.downLineButton.setText("하행/외선");
				owner.stationCode="";
			} else {
				owner.showMessage(R.string.error_no_input);
			}
			break;
		}
	}
}
