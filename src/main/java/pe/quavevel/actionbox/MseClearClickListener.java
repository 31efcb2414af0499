/*
 * Dialog button handler that empties the activity's editor, whichever button id it receives.
 */
package pe.quavevel.actionbox;

import android.content.DialogInterface;

class MseClearClickListener implements DialogInterface.OnClickListener {
	final MseActivity activity;
	
	MseClearClickListener(MseActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int id) {
		activity.editor.setText("");
	}
	
}
