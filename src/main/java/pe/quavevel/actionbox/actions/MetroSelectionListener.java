/*
 * Records the chosen line of MetroInfoFragment's station spinner, taking both codes from the
 * parallel arrays by position, and starts the direction 1 arrival request.
 */
package pe.quavevel.actionbox.actions;

import android.view.View;
import android.widget.AdapterView;

import pe.quavevel.actionbox.R;

class MetroSelectionListener implements AdapterView.OnItemSelectedListener {
	final MetroInfoFragment owner;

	MetroSelectionListener(MetroInfoFragment owner) {
		this.owner=owner;		
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View selectedView, int index, long id) {
		switch(spinner.getId()) {
		case R.id.f06_spinner1:
			owner.stationCode=owner.stationCodes[index];
			owner.frCode=owner.frCodes[index];
			owner.lineName=spinner.getItemAtPosition(index).toString();
			Thread requester= new ApiRequestThread(owner, owner.arrivalUrl+owner.stationCode+"/1/1");
			// Set before start() so that stage 1 is already in place when the request runs.
			owner.requestStage=1;
			requester.start();
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> spinner) {
	}
}
