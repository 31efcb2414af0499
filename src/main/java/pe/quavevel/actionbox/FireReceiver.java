/*
 * Dispatches the host's fire broadcast to the action class matching the Bundle's actionCode,
 * creating a new object for each broadcast and passing it the context and the whole Bundle.
 */
package pe.quavevel.actionbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pe.quavevel.actionbox.network.AudioPlayerAction;
import pe.quavevel.actionbox.network.BusArrivalFetcher;
import pe.quavevel.actionbox.network.CalendarAction;
import pe.quavevel.actionbox.network.CommandAction;
import pe.quavevel.actionbox.network.ExecTask;
import pe.quavevel.actionbox.network.Geocoder;
import pe.quavevel.actionbox.network.LookupAction;
import pe.quavevel.actionbox.network.ReverseGeocoder;
import pe.quavevel.actionbox.network.SubwayArrivalFetcher;

/**
 * The host's FIRE_SETTING: performs the saved action of the Bundle.
 */
public class FireReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast action is ignored.
		if(!"com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction())) return;
		Bundle bundle = intent.getBundleExtra(EditActivity.EXTRA_BUNDLE);
		if(bundle == null) return;

		// Codes with no case here, such as 21, 50, 51, 52, 54 and 61, do nothing when fired; a
		// missing actionCode reads as 0 and also matches nothing.
		switch(bundle.getInt("actionCode")) {
		case 1: new BusArrivalFetcher().startFetch(context, bundle); break;
		case 6: new SubwayArrivalFetcher().startFetch(context, bundle); break;
		case 11: new ReverseGeocoder().startFetch(context, bundle); break;
		case 12: new Geocoder().startFetch(context, bundle); break;
		case 53: new CommandAction().perform(context, bundle); break;
		case 55: new ExecTask().perform(context, bundle); break;
		case 56: new LookupAction().perform(context, bundle); break;
		case 62: new AudioPlayerAction().perform(context, bundle); break;
		case 71: new CalendarAction().perform(context, bundle); break;
		}
	}
}
