/*
 * Reacts to the editor's spinners. Spinner1 inserts a snippet at the cursor and shows its label in
 * the hint. Spinner2 picks a preform, storing its index for MseInsertClickListener and showing
 * only the form rows that preform reads. Other spinners, spinner3 included, fall through with no
 * action, since spinner3's choice is read at insert time.
 */
package pe.quavevel.actionbox;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class MseSpinnerListener implements AdapterView.OnItemSelectedListener {
	final MseActivity activity;
	
	MseSpinnerListener(MseActivity activity) {
		this.activity = activity;
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int pos = parent.getSelectedItemPosition();
		
		// the first entry is a placeholder except in the key/code spinner
		if( pos == 0 && parent.getId() != R.id.mse_spinner3 ) return ;
		int selectstart = activity.editor.getSelectionStart();
		
	    switch( parent.getId() ) {
	        case R.id.mse_spinner1:
	        	// Going back to the placeholder lets the same snippet be picked again; that reset
	        	// arrives here with position 0 and is dropped by the check above, while pos still
	        	// holds the earlier choice.
	        	parent.setSelection(0);
	        	
				activity.hint.setText(MseActivity.LABELS[pos]);
				activity.editor.getText().insert(selectstart, "\n"+MseActivity.SNIPPETS[pos]);
	        	break;
	        case R.id.mse_spinner2:
	        	TextView textview = (TextView)activity.findViewById(R.id.mse_textview4);
	        	
	        	// Row 3 is shown once any preform is picked; rows 0 to 2 are set below.
	        	activity.formRows[3].setVisibility(View.VISIBLE);
	        	activity.preformIndex = pos;
	        	activity.hint.setText("[Preform] "+MseActivity.PREFORM_NAMES[pos]+"\n Fill the form and click Insert button");
	    		// Rows follow what MseInsertClickListener reads for the same index: row 1 for one
	    		// pair, rows 1 and 2 for two pairs, row 0 for 4 and 5; other indexes leave rows
	    		// unchanged.
	    		switch( pos ) {
	    			case 1:
	    			case 2:
	    				textview.setText("X,Y");
		        		activity.formRows[0].setVisibility(View.GONE);
		        		activity.formRows[1].setVisibility(View.VISIBLE);
		        		activity.formRows[2].setVisibility(View.GONE);
	    				break;
	    			case 3:
	    				textview.setText("From (X,Y)");
		        		activity.formRows[0].setVisibility(View.GONE);
		        		activity.formRows[1].setVisibility(View.VISIBLE);
		        		activity.formRows[2].setVisibility(View.VISIBLE);
	    				break;
	    			case 4:
	    			case 5:
		        		activity.formRows[0].setVisibility(View.VISIBLE);
		        		activity.formRows[1].setVisibility(View.GONE);
		        		activity.formRows[2].setVisibility(View.GONE);
	    				break;
	    			default:
	    				break;
	    		}
	    		break;
	        default:
	            break;
	    }
	}

	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
