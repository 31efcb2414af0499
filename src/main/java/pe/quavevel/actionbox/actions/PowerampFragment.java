/*
 * Builds the argument bundle for a music-player plugin action from a form whose fields change with
 * the chosen action. onCreateView wires both spinners to one shared PowerampSpinnerListener, which
 * swaps the sub spinner's adapter and shows or hides the text, sub spinner and delimiter rows.
 * buildAction later reads those same views, so it must run after onCreateView and after the
 * listener has set the adapter for the current action. Saved arguments are put back into the
 * views, and the keepText flag tells the listener that text was restored.
 */
package pe.quavevel.actionbox.actions;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.music.player.provider.Tags;

import pe.quavevel.actionbox.R;

public class PowerampFragment extends ActionFragment {
    
	Spinner actionSpinner;
    TextView textLabel;
    TextView subLabel;
        
    EditText textInput;
    EditText delimiterInput;
    
    Spinner subSpinner;
    
    TableRow textRow;
    TableRow subSpinnerRow; // sub spinner
    TableRow delimiterRow;
    /**
     * One-shot flag that is true only when onCreateView restored text. The listener reads it on
     * its first main-spinner selection and then clears it, so a later change of action fills in
     * defaults again.
     */
    boolean keepText;
    
    /**
     * One listener object serves both spinners and tells them apart by view id; it reads and
     * writes this fragment's package-private fields directly.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new PowerampSpinnerListener(this);
    
    public static PowerampFragment newInstance(final Bundle bundle, int actionCode) {
    	final PowerampFragment f = new PowerampFragment();
        f.actionCode = actionCode; 
        // A saved bundle is reused only when it was built for the same action code, and
        // Bundle.getInt returns 0 for a missing key. Otherwise the fresh bundle holds no isValid
        // flag, so onCreateView restores nothing.
        if (bundle.getInt("actionCode") == actionCode) f.setArguments(bundle);
        else {
        	final Bundle args = new Bundle();        	
        	args.putInt("actionCode", actionCode);        	
            f.setArguments(args);
        }
        return f;
    }
    
    final static String resolvePresetName(final Context context, String name, int preset) {
		final CharSequence[] labels = context.getResources().getTextArray(R.array.f62_eq_preset_labels);
		// A stored name wins. An empty or null name falls back to the label array indexed by
		// preset: preset 2 with five labels gives labels[2], while preset -1 or 5 gives the
		// unknown string.
		if (TextUtils.isEmpty(name)) {
			if (labels != null && preset >= 0 && preset < labels.length)
				name = labels[preset].toString();
			else name = context.getString(R.string.unknown);
		}
		return name;
	}
    
    @Override
	public Bundle buildAction() {
    	
    	final Bundle args = new Bundle();
    	
    	final int selectedAction = actionSpinner.getSelectedItemPosition();
    	final int selectedControl = subSpinner.getSelectedItemPosition();
    	final String var = textInput.getText().toString().trim();
    	
    	// Only cases 0 and 2 can set this to false; every other action is stored as valid without
    	// checks.
    	boolean isValid = true;
    	
    	String delimiter = null;
    	
    	// Validate
        switch (selectedAction) {
        	case 0: // List files
        		// matches() tests the whole string, which must start with % and hold an uppercase
        		// letter, so "%PA_LIST" passes and "%list" fails.
        		if (var.length() > 0 && var.matches("%.*[A-Z].*")) {
            		args.putString("f612", var);
            		isValid = true;
            	} else isValid = false;
        		delimiter = delimiterInput.getText().toString();
        		
        		// An empty delimiter field falls back to the pipe string, so a valid result always
        		// carries f613.
        		if (isValid) {
        			if (delimiter.length() > 0) args.putString("f613", delimiter);
            		else {
            			delimiter = getString(R.string.delimiter_pipe);
            			args.putString("f613", delimiter);
            		}
        		}
        		
        		// This runs whether or not the input was valid, and it joins the variable name and
        		// the delimiter with a newline.
        		setVariableValue(var + "\n" + delimiter);
        		break;
        		
        	case 2: // Play specific file
        		// Accepts a path that starts with a slash and holds a second one, such as
        		// "/music/a.mp3", or a variable name as in case 0; "a.mp3" fails.
        		if (var.length() > 0 && (var.matches("/.*/.*") || var.matches("%.*[A-Z].*"))) {  			
            		args.putString("f614", var);
            		// variable replacement
            		args.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "f614");
            	} else isValid = false;
        		break;
        		
        	case 1: // Player control
        	case 4: // Repeat mode
        	case 5: // Shuffle mode
        		// For these actions the stored value is just the sub spinner position, whose
        		// meaning comes from the adapter the listener set for that action.
        		args.putInt("f615", selectedControl);
        		break;
        		
        	case 3: // Play folder
        		// Here the sub spinner holds the folder cursor, so the item id is the folder's _id
        		// column.
        		final long folderId = subSpinner.getSelectedItemId();        	
            	final Uri filesUri = Tags.BaseUri.buildUpon().appendEncodedPath("folders")
            			.appendEncodedPath(Long.toString(folderId)).appendEncodedPath("files").build();
            	final String[] columns = {"folder_files._id AS _id", "folder_files.name AS name", "folder_files.title_tag AS title_tag"};
        		final String sort = "folder_files.name COLLATE NOCASE";
            	
            	final ContentResolver resolver = getActivity().getContentResolver();
                final Cursor c = resolver.query(filesUri, columns, null, null, sort);
                // Only the first file by case-insensitive name is used. Its _id is appended to the
                // same folder path, so folder 12 and file 34 give a URI ending in
                // folders/12/files/34.
                c.moveToNext();
                final long contentId = c.getLong(0);
        		final String contentUri = Tags.BaseUri.buildUpon().appendEncodedPath("folders")
        				.appendEncodedPath(Long.toString(folderId)).appendEncodedPath("files")
        				.appendEncodedPath(Long.toString(contentId)).toString();
        		args.putString("f617", contentUri);
        		break;
        		
        	case 6: // Equalizer levels
        		args.putInt("f615", selectedControl);
        		// Only sub positions 4 and 5 take a level from the text field, which matches the
        		// positions where the listener shows the text row; the text is also marked for
        		// variable replacement.
        		switch (selectedControl) {
        			case 4:
        			case 5:
        				args.putString("f618", var);
        				args.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "f618");
        				break;
        		}
        		break;
        		
        	case 7: // Equalizer preset
        		// The sub spinner holds the preset cursor, so its item id is the preset's _id;
        		// stored as a long under "f616", while the other sub choices use an int under "f615".
        		args.putLong("f616", subSpinner.getSelectedItemId());
        		break;
        } // switch
        
        // These three keys are written for every action, valid or not.
        args.putInt("f611", selectedAction);
        args.putBoolean("isValid", isValid);		
		args.putInt("actionCode", actionCode);
        
		// Make blurbs
		String actionBlurb = null;
		String valueBlurb = null;
		switch (selectedAction) {
			case 0:
			case 2:
				// Both text actions show the action label with the trimmed text, and list files
				// also shows the delimiter as it was resolved above.
				actionBlurb = actionSpinner.getSelectedItem().toString();
				valueBlurb = textInput.getText().toString().trim();
				if (selectedAction == 0) actionBlurb += ", " + delimiter;
				break;
			case 1:
			case 4:
			case 5:
			case 6:
				// Spinner-only actions show no action label, just the sub choice; whenever the sub
				// position is 4 or 5, the trimmed text is appended after " - ".
				valueBlurb = subSpinner.getSelectedItem().toString();
				switch (selectedControl) {
					case 4:
					case 5:
						valueBlurb += " - " + textInput.getText().toString().trim();
						break;
				}
				break;
			case 7:
			case 3:
				actionBlurb = actionSpinner.getSelectedItem().toString();
				// The label comes from the sub spinner's cursor at the selected row. Column 1 is
				// the name, and a null name falls back to the preset labels indexed by the int in
				// column 2.
				int click = subSpinner.getSelectedItemPosition();
				final SimpleCursorAdapter adapter = (SimpleCursorAdapter) subSpinner.getAdapter();
				final Cursor cursor = adapter.getCursor();
				cursor.moveToPosition(click);
				valueBlurb = cursor.getString(1);
				if (valueBlurb == null)	{
					final String[] labels = getResources().getStringArray(R.array.f62_eq_preset_labels);
					valueBlurb = labels[cursor.getInt(2)];
				}
				break;
		}
			
		// Example: action label "List files", delimiter "|" and text "%PA" give "[short
		// title]\nList files, |, %PA"; actions without an action label skip the first part and its
		// comma.
		String blurb = "[" + getString(R.string.f62_shorttitle) + "]\n";
		blurb += actionBlurb != null ? actionBlurb + ", " : "";
		blurb += valueBlurb;
			
		args.putString("blurb", blurb);
		
		return args;
    }
    
    @Override
	public View onCreateView(
			final LayoutInflater inflater, 
			final ViewGroup container,
			final Bundle savedInstanceState) {
    	
    	// The view is not attached to the container and is kept in the inherited view field.
    	view = inflater.inflate(R.layout.f62_poweramp, container, false /*attachToRoot*/);
    	
    	actionSpinner = (Spinner) view.findViewById(R.id.f62_spinner1);
    	subSpinner = (Spinner) view.findViewById(R.id.f62_spinner2);
    	textLabel = (TextView) view.findViewById(R.id.f62_textview1);
    	subLabel = (TextView) view.findViewById(R.id.f62_textview2);
    	
    	textInput = (EditText) view.findViewById(R.id.f62_edittext1);
    	delimiterInput = (EditText) view.findViewById(R.id.f62_edittext3);
    	
    	textRow = (TableRow) view.findViewById(R.id.f62_tablerow1);
    	subSpinnerRow = (TableRow) view.findViewById(R.id.f62_tablerow2);
    	delimiterRow = (TableRow) view.findViewById(R.id.f62_tablerow3);
    	
    	// UI contents setup
    	final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.f62_sub_actions, android.R.layout.simple_spinner_item);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	actionSpinner.setAdapter(adapter);
    	
    	// UI behaviour
    	actionSpinner.setOnItemSelectedListener(spinnerListener);
    	subSpinner.setOnItemSelectedListener(spinnerListener);

    	// Get fragment arguments
        final Bundle args = getArguments();

        // Check valid
        if (args != null && args.getBoolean("isValid")) {
        	final int actionSelect = args.getInt("f611"); 
        	// Selecting the saved action lets the listener set up the rows and the sub spinner for
        	// that action.
        	actionSpinner.setSelection(actionSelect);
        	       	
	    	String text = null;
	    	String delimiter = null;

	    	// List files restores both delimiter and variable; play specific file restores only
	    	// the path.
	    	switch (actionSelect) {
		    	case 0:
		    		delimiter = args.getString("f613");
		    		text = args.getString("f612");
		    		break;
		    	case 2:
		    		text = args.getString("f614");
		    		break;
	    	}
	    		    	
	    	// Only restored text is written here; keepText stops the selection listener, which
	    	// runs after restore, from overwriting it.
	    	if (text != null) textInput.setText(text);
	    	keepText = text != null;
	    	delimiterInput.setText(delimiter);   	
        }
        
        return view;
    }
}
