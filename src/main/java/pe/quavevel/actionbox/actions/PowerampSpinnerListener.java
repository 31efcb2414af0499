/*
 * Drives the plugin form's layout from its two spinners. A choice on the main spinner decides the
 * label, default text, hint and delimiter, or replaces the sub spinner's adapter with a resource
 * array or a cursor from the player provider. It then shows only the rows that action needs. A
 * choice on the sub spinner only matters for equalizer levels, where it toggles the text row. All
 * state lives in the fragment's fields, including the keepText flag that onCreateView sets.
 */
package pe.quavevel.actionbox.actions;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SimpleCursorAdapter;

import com.music.player.provider.Tags;

import pe.quavevel.actionbox.R;

class PowerampSpinnerListener implements AdapterView.OnItemSelectedListener {
	/**
	 * Kept so both callbacks can reach the fragment's views and its keepText flag.
	 */
	final PowerampFragment fragment;
	
	PowerampSpinnerListener(final PowerampFragment fragment) { this.fragment = fragment; }
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		final Activity activity = fragment.getActivity();
        
		// Both spinners share this listener, so the view id picks the branch.
		switch (parent.getId()) {
    		case R.id.f62_spinner1: // for Player action
    			String mainLabel = null;
    			// Starts as an empty string rather than null, so every action except play folder
    			// clears the sub label.
    			String subLabel = "";
    			String mainInput = null;
    			String hint = null;
    			String delimiter = null;
    			
    			// This first switch only gathers values and sets adapters; the second switch below
    			// applies visibility and text.
    			switch (position) {
    			
        			case 0: // List files
        				mainLabel =  fragment.getString(R.string.variable);
            			mainInput = fragment.getString(R.string.var_poweramp);
            			delimiter = fragment.getString(R.string.delimiter_pipe);
            			break;
            			
        			case 1: // Player control	
        				final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(fragment.getActivity(), 
        						R.array.f62_player_ctls, android.R.layout.simple_spinner_item);
        				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        				fragment.subSpinner.setAdapter(adapter);
						break;
                			
            		case 2: // Play specific file
            			mainLabel = fragment.getString(R.string.path);
            			// The public music directory is offered as the default path.
            			mainInput = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString(); 
            			break;
	            			
            		case 3: // Play folder
            			subLabel = fragment.getString(R.string.path);
        				final String sort = "folders.name COLLATE NOCASE";
        				// The folder id is aliased as _id so SimpleCursorAdapter, which needs an
        				// _id column, can use the cursor. buildAction later takes the selected
        				// item id as the folder id.
        				final Cursor folderCursor = activity.getContentResolver().query(
        						Tags.BaseUri.buildUpon().appendEncodedPath("folders").build(), 
        						new String[]{"folders._id AS _id", 
        								"folders.name AS name", 
        								"folders.parent_name AS parent_name"}, 
        						null, null, sort);
        				// Each row shows the folder name and the parent name in the two-line
        				// platform layout.
        				final SimpleCursorAdapter folderAdapter =  
        						new SimpleCursorAdapter(activity, android.R.layout.two_line_list_item, 
        								folderCursor, new String[]{"name", "parent_name"}, new int[]{android.R.id.text1, android.R.id.text2});	        				
        				fragment.subSpinner.setAdapter(folderAdapter);
	        			break;
	        			
            		case 4: // Repeat mode
        				final ArrayAdapter<CharSequence> repeatAdapter = ArrayAdapter.createFromResource(fragment.getActivity(), 
        						R.array.f62_repeat_modes, android.R.layout.simple_spinner_item);
        				repeatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        				fragment.subSpinner.setAdapter(repeatAdapter);
	        			break;
	        			
            		case 5: // Shuffle mode
        				final ArrayAdapter<CharSequence> shuffleAdapter = ArrayAdapter.createFromResource(fragment.getActivity(), 
        						R.array.f62_shuffle_modes, android.R.layout.simple_spinner_item);
        				shuffleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        				fragment.subSpinner.setAdapter(shuffleAdapter);
	        			break;
	        			
            		case 6: // Equalizer levels
            			mainLabel = fragment.getString(R.string.level);
            			hint = fragment.getString(R.string.zerotohundred);
        				final ArrayAdapter<CharSequence> toneAdapter = ArrayAdapter.createFromResource(fragment.getActivity(), 
        						R.array.f62_eq_tone_modes, android.R.layout.simple_spinner_item);
        				toneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        				fragment.subSpinner.setAdapter(toneAdapter);
	        			break;
	        			
            		case 7: // Equalizer preset
            			// Presets are sorted by preset index, then by name. buildAction reads
            			// columns 1 and 2 of this cursor by position, so the column order matters.
            			final Cursor presetCursor = activity.getContentResolver().query(
        						Tags.BaseUri.buildUpon().appendEncodedPath("eq_presets").build(), 
        						new String[]{"_id", "name", "preset"}, 
        						null, null, "preset, name");
        				final SimpleCursorAdapter presetAdapter =  
        						new SimpleCursorAdapter(activity, android.R.layout.simple_spinner_item, 
        								presetCursor, new String[]{"name"}, new int[]{android.R.id.text1});    
        				presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        				// The binder replaces the plain name binding and shows a built-in label
        				// when a preset's name is empty.
        				presetAdapter.setViewBinder(new PresetLabelBinder(activity));
        				fragment.subSpinner.setAdapter(presetAdapter);
	        			break;
    			}
    				
    			// Setting the text fields here would overwrite the text that onCreateView restored,
    			// so they keep it once when keepText is set.
    			switch (position) {
    				// Need text input
    				case 0:
    					// List files falls through into the case 2 block. Only list files sets the
    					// delimiter, and only when nothing was restored.
    					if (!fragment.keepText) fragment.delimiterInput.setText(delimiter);
    				case 2:
    					fragment.subSpinnerRow.setVisibility(View.GONE);
    					fragment.textRow.setVisibility(View.VISIBLE);
    		    		fragment.textLabel.setText(mainLabel);
    		    		if (!fragment.keepText) fragment.textInput.setText(mainInput);
    		    		// The flag is used up here, so only the first selection after a restore
    		    		// keeps the saved text.
    		    		fragment.keepText = false;
    		    		// The default text also serves as the hint, so a cleared field still shows
    		    		// an example.
    		    		fragment.textInput.setHint(mainInput);
    		    		if (position == 0) fragment.delimiterRow.setVisibility(View.VISIBLE);
    		    		else fragment.delimiterRow.setVisibility(View.GONE);
    		    		break;
    		    	// Level input, shown by the sub spinner
    				case 6:
    		    		// Equalizer levels reset the text field and then fall through to the sub
    		    		// spinner group, which hides the text row; the sub spinner branch below
    		    		// shows it again for positions 4 and 5.
    		    		fragment.textLabel.setText(mainLabel);
    		    		fragment.textInput.setText("");
    		    		fragment.textInput.setHint(hint);
    				// Need spinner 
    		   		case 1:
    		    	case 3:
    		    	case 4:
    		    	case 5:
    		    	case 7:
    		    		// subLabel holds the path label for play folder and is empty for the other
    		    		// actions.
    		    		fragment.subLabel.setText(subLabel);
    		    		fragment.textRow.setVisibility(View.GONE);
    		    		fragment.subSpinnerRow.setVisibility(View.VISIBLE);
    		    		fragment.delimiterRow.setVisibility(View.GONE);
	    		    	break;
    			}
    			break;
        			
                
    		case R.id.f62_spinner2: // sub action spinner
    			// Sub spinner choices only change the layout under equalizer levels; for other
    			// actions buildAction reads them later.
    			switch (fragment.actionSpinner.getSelectedItemPosition()) {
    				case 6: // Equalizer level
    					switch (position) {
    						case 4:
    						// Positions 4 and 5 take a level typed in the text row, which matches
    						// where buildAction stores f618. Positions 0 to 3 hide the row, and
    						// any other position leaves it as it was.
    						case 5: fragment.textRow.setVisibility(View.VISIBLE); break;
    						case 0:
    						case 3:
    						case 2:
    						case 1: fragment.textRow.setVisibility(View.GONE); break;
    					}
    					break;
    			}
    			break;

    			
    		}
        
	}
	
	@Override public void onNothingSelected(AdapterView<?> parent) { }
   
}
