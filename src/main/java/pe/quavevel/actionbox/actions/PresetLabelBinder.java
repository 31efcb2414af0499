/*
 * Labels each preset row from its cursor, taking the name from column 1 and the preset index from
 * column 2 through PowerampFragment.resolvePresetName. Returning true stops the adapter's own text
 * binding.
 */
package pe.quavevel.actionbox.actions;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class PresetLabelBinder implements SimpleCursorAdapter.ViewBinder {
	private final Activity activity;
	PresetLabelBinder(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		((TextView) view).setText(PowerampFragment.resolvePresetName(activity, cursor.getString(1), cursor.getInt(2)));
		return true;
	}
	
}
