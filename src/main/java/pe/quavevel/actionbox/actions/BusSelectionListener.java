/*
 * Copies the choices made in BusInfoFragment's two spinners into its fields. Picking a station
 * takes the id and searchMode from the parallel arrays filled by BusStationClickListener and
 * starts an ApiRequestThread for that station. Picking a bus sets routeId and busName according to
 * searchMode.
 */
package pe.quavevel.actionbox.actions;

import android.view.View;
import android.widget.AdapterView;

import pe.quavevel.actionbox.R;

class BusSelectionListener implements AdapterView.OnItemSelectedListener {
	final BusInfoFragment owner;
	
	BusSelectionListener(BusInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View selectedView, int index, long id) {
		switch(spinner.getId()) {
		case R.id.f01_spinner_station:
			owner.stationId = owner.stationIds[index];
			owner.stationName = spinner.getItemAtPosition(index).toString();
			
			this.owner.searchMode = owner.regionCodes[index];
			
			String urlString;
			if (this.owner.searchMode == 0) {
				StringBuilder s = new StringBuilder("http://ws.bus.go.kr/api/rest/stationinfo/getStationByUid?ServiceKey=YOUR_SERVICE_KEY&arsId=");
				
				// In mode 0, ids under 10000 get one leading zero, so 1234 is sent as 01234.
				s.append((owner.stationIds[index]<10000 ? "0" : ""));
				s.append(owner.stationIds[index]);
				
				urlString =s.toString();
			} else {
				urlString ="http://openapi.gbis.go.kr/ws/rest/busarrivalservice/station?serviceKey=1234567890&stationId="+owner.stationIds[index];
			}
			
			Thread requester = new ApiRequestThread(owner, urlString);
			requester.start();
			break;
		
		case R.id.f01_spinner_bus:
			switch(owner.searchMode) {
			case 0:	// Seoul
				// setting routeId as 9999
				owner.routeId = 9999;
				owner.busName = spinner.getItemAtPosition(index).toString();
				break;
			
			case 1:	// gyeonggi
				owner.routeId = owner.routeIds[index];
				owner.busName = spinner.getItemAtPosition(index).toString();
				break;
			
			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> spinner) {
	}
}
