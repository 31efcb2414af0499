/*
 * Builds and restores an action that converts a value into a named variable, with the conversion
 * type chosen by a spinner. buildAction checks the value and the target variable, then writes them
 * with the spinner position and a blurb. onCreateView restores a valid saved bundle and relies on
 * the suppressClear flag so the spinner listener does not erase the restored value.
 */
package pe.quavevel.actionbox.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import pe.quavevel.actionbox.R;

public class VariableConvertFragment extends ActionFragment {
    
	EditText valueInput;
    /**
     * Starts true so the listener's first callback skips clearing; the listener then sets it to
     * false for good.
     */
    boolean suppressClear = true;
    
    private AdapterView.OnItemSelectedListener spinnerListener = new SpinnerHintListener(this);

    public static VariableConvertFragment newInstance(final Bundle bundle, int actionCode) {
    	final VariableConvertFragment f = new VariableConvertFragment();
        f.actionCode = actionCode; 
        // A saved bundle is reused only for the same action code. Otherwise only the code is
        // stored, with no isValid, so nothing is restored.
        if (bundle.getInt("actionCode") == actionCode) f.setArguments(bundle);
        else {
        	final Bundle args = new Bundle();        	
        	args.putInt("actionCode", actionCode);        	
            f.setArguments(args);
        }
        return f;
    }
    
    @Override
	public Bundle buildAction() {
    	final Spinner spinner = (Spinner) view.findViewById(R.id.f56_spinner1);
    	final EditText targetInput = (EditText) view.findViewById(R.id.f56_edittext3);
    	
    	final Bundle args = new Bundle();
    	
        final String value = valueInput.getText().toString();
        final String target = targetInput.getText().toString().trim();
        
        final int selectedAction = spinner.getSelectedItemPosition();
        
        // The value must be non-empty, and the target must start with % and hold an uppercase
        // letter: "%RESULT" passes, while "RESULT" and "%result" fail.
        if (value.length() > 0 && target.matches("%.*[A-Z].*")) {
        	args.putInt("actionCode", actionCode);
            args.putString("f562", value);
            args.putString("f563", target);
            args.putInt("f561", selectedAction);

            // Only the value is marked for variable replacement; the target is kept as written.
            args.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "f562");
            
            setVariableValue(target);
            	
            // Example: value "abc" and target "%OUT" give "[selected label]\nabc, %OUT".
            String blurb = "[" + spinner.getSelectedItem().toString() + "]\n";
    		blurb += value + ", " + target; 
            
            args.putString("blurb", blurb);
            args.putBoolean("isValid", true);
    	} 
    	
    	else args.putBoolean("isValid", false);
    	
        return args;
    }

    
    @Override
    public View onCreateView(
            final LayoutInflater inflater, 
            final ViewGroup container, 
            final Bundle savedInstanceState) {
        
    	view = inflater.inflate(R.layout.f56_variableconvert, container, false /*attachToRoot*/);
    	
    	// UI stuff
    	final Spinner spinner = (Spinner) view.findViewById(R.id.f56_spinner1);
    	// The listener is attached before the saved selection is applied, so its first call still
    	// finds suppressClear true.
    	spinner.setOnItemSelectedListener(spinnerListener);
    	valueInput = (EditText) view.findViewById(R.id.f56_edittext2);
    	final EditText targetInput = (EditText) view.findViewById(R.id.f56_edittext3);

    	// UI setup
    	setupSpinner(spinner, R.array.f56_sub_actions);

        // Get fragment arguments
        final Bundle args = getArguments();

        // Check valid
        if (args != null && args.getBoolean("isValid")) {
        	spinner.setSelection(args.getInt("f561"));
        	valueInput.setText(args.getString("f562"));
        	targetInput.setText(args.getString("f563"));
        }
        
        return view;
    }
}
