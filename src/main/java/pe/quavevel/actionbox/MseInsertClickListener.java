/*
 * Handles the Insert button of the preform editor: it takes the template chosen earlier through
 * preformIndex, fills its placeholders from the coordinate fields or spinner3, and inserts the
 * result on its own lines at the editor's cursor. Clicks from other views do nothing.
 */
package pe.quavevel.actionbox;

import android.view.View;
import android.widget.Spinner;

class MseInsertClickListener implements View.OnClickListener {
	final MseActivity activity;
	
	MseInsertClickListener(MseActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		int selectstart = activity.editor.getSelectionStart();
		String str;
		
	    switch( v.getId() ) {
	    	case R.id.mse_button6:
	    		str = MseActivity.TEMPLATES[activity.preformIndex];
	    		Spinner spinner = (Spinner)activity.findViewById(R.id.mse_spinner3);
	    		
	    		// fill the template placeholders from the form
	    		switch( activity.preformIndex ) {
	    			case 1:
	    			case 2:
	    				str = str.replace("%X1", activity.coordFields[0].getText().toString().trim())
	    					.replace("%Y1", activity.coordFields[1].getText().toString().trim() );
	    				break;
	    			case 3:
	    				str = str.replace("%X1", activity.coordFields[0].getText().toString().trim())
	    					.replace("%Y1", activity.coordFields[1].getText().toString().trim() )
	    					.replace("%X2", activity.coordFields[2].getText().toString().trim() )
	    					.replace("%Y2", activity.coordFields[3].getText().toString().trim() );
	    				break;
	    			case 4:
		    			// KEY_CODES is indexed by spinner position, so its order must match the
		    			// spinner's entries; case 5 inserts the position number itself.
		    			str = str.replace("%KEYCODE", MseActivity.KEY_CODES[spinner.getSelectedItemPosition()]);
	    				break;
	    			case 5:
	    				str = str.replace("%CODE", String.valueOf(spinner.getSelectedItemPosition()) );
	    				break;
	    			default:
	    				break;
	    		}
	    		// The text goes in at the selection start, so selected text is kept, not replaced;
	    		// trimmed fields "10" and "20" replace %X1 and %Y1.
	    		activity.editor.getText().insert(selectstart, "\n"+str+"\n");
	    		break;
	        default:
	            break;
	    }
	}
}
