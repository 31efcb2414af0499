/*
 * Clears the value field of VariableConvertFragment and sets a new hint whenever its conversion
 * spinner changes, with a sample for each of the four positions.
 */
package pe.quavevel.actionbox.actions;

import android.view.View;
import android.widget.AdapterView;

import pe.quavevel.actionbox.R;

class SpinnerHintListener implements AdapterView.OnItemSelectedListener {
	final VariableConvertFragment fragment;
	
	SpinnerHintListener(final VariableConvertFragment fragment) { this.fragment = fragment; }
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// suppressClear starts true, so the first selection after the view is built keeps restored
		// text; every later selection clears it.
		if (fragment.suppressClear) fragment.suppressClear = false;
        else fragment.valueInput.setText("");
        switch (position) {
			case 0: fragment.valueInput.setHint("com.example.app"); break;
			case 1: fragment.valueInput.setHint(R.string.app_name); break;
			case 2: fragment.valueInput.setHint("0212345678"); break;
			case 3: fragment.valueInput.setHint("John"); break;
		}
        
	}
	@Override public void onNothingSelected(AdapterView<?> parent) { }
	
}
