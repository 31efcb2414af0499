package pe.quavevel.actionbox.actions;

import android.view.View;

import net.dinglisch.android.tasker.TaskerIntent;

import pe.quavevel.actionbox.R;

/**
 * Sends the typed coordinates to Tasker as an OPEN_MAP intent when the button is pressed.
 */
class TaskerMapClickListener implements View.OnClickListener {
	final AddressFragment owner;
	
	TaskerMapClickListener(AddressFragment owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(View clickedView) {
		String coordinates=owner.coordinatesInput.getText().toString().trim();
		switch(clickedView.getId()) {
		case R.id.f11_button1:
			TaskerIntent taskerIntent=new TaskerIntent("OPEN_MAP");
			taskerIntent.c(119).d(0).a("").a(coordinates).d(14).a("true").b(10);
			owner.getActivity().sendBroadcast(taskerIntent);
			break;
		}
	}
}
