/*
 * Builds and restores the settings of an address lookup action. newInstance decides whether saved
 * arguments belong to this action. onCreateView wires the widgets and refills them from valid
 * arguments, and buildAction reads them back into a result bundle. coordinatesInput is
 * package-visible and is also read by TaskerMapClickListener when the send button is clicked.
 */
package pe.quavevel.actionbox.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import pe.quavevel.actionbox.R;
import pe.quavevel.actionbox.SpinnerOptions;

/**
 * Settings fragment for an address lookup action with a one-or-all result choice and a language.
 */
public class AddressFragment extends ActionFragment {
	EditText coordinatesInput;
	private EditText variableInput;
	private RadioButton oneResultButton, allResultsButton;
	private Spinner languageSpinner;
	private View.OnClickListener buttonClickListener=new TaskerMapClickListener(this);
	
	/**
	 * Saved arguments are reused only when their actionCode equals code; otherwise a bundle with
	 * isValid false is attached, so onCreateView leaves the form blank. For example, arguments
	 * with actionCode 12 given with code 11 yield an empty form.
	 */
	public static AddressFragment newInstance(Bundle variables, int code) {
		AddressFragment fragment=new AddressFragment();
		fragment.actionCode=code;
		if (variables.getInt("actionCode")==code) {
			fragment.setArguments(variables);
		} else {
			Bundle initPack= new Bundle();
			initPack.putInt("actionCode",code);
			initPack.putBoolean("isValid", false);
			fragment.setArguments(initPack);
		}
		return fragment;
	}
	
	public Bundle buildAction() {
		Bundle bundle=new Bundle();
		String coordinates=coordinatesInput.getText().toString();
		String userInput=variableInput.getText().toString().trim();
		// The coordinates are not trimmed here, so input made only of spaces still counts as non-empty.
		if(coordinates.length()<=0||!userInput.matches("%.*[A-Z].*")) {
			// Reached when the coordinates are empty or the variable name fails the pattern, which
			// needs a leading % and an uppercase letter after it: %ADDR passes, while %addr and
			// ADDR fail.
			bundle.putBoolean("isValid", false);
		} else {
			// all packed in bundle
			int radioCheckbox = 1;
			// The result choice is stored as 1 for one result and 2 for all; onCreateView only
			// tests for 2, so any other value restores as one result.
			if (allResultsButton.isChecked()) radioCheckbox=2;
			// The language is kept as a spinner position, so its meaning depends on the order of
			// SpinnerOptions.languageOptions.
			int language=languageSpinner.getSelectedItemPosition();
			
			bundle.putString("f111",coordinates);				
			bundle.putInt("f112", radioCheckbox);
			bundle.putInt("f113", language);
			bundle.putInt("actionCode",actionCode);
			bundle.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "f111");
			bundle.putString("f114",userInput);
			setVariableValue(userInput);	// save userInput
			bundle.putBoolean("isValid", true);
			bundle.putString("blurb","["+getString(R.string.f11_shorttitle)+"]\n"+coordinates+", "+userInput);
			
		}
		return bundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		this.view = inflater.inflate(R.layout.f11_getaddress, container, false);
		
		Button sendResultButton=(Button) this.view.findViewById(R.id.f11_button1);

		sendResultButton.setOnClickListener(this.buttonClickListener);
		
		oneResultButton=(RadioButton) this.view.findViewById(R.id.f11_radio_one);
		allResultsButton=(RadioButton) this.view.findViewById(R.id.f11_radio_all);
		languageSpinner=(Spinner) this.view.findViewById(R.id.f11_spinner1);
		
		coordinatesInput=(EditText) this.view.findViewById(R.id.f11_edittext);
		variableInput=(EditText) this.view.findViewById(R.id.f11_edittext2);
		
		oneResultButton.setChecked(true);
		
		fillSpinner(languageSpinner,SpinnerOptions.languageOptions);
		
		// check if there is something in the arguments
		Bundle variables = getArguments();
		if(variables!=null&&variables.getBoolean("isValid")) {
			String coordinates=variables.getString("f111");
			int radioCheck=variables.getInt("f112");
			int language=variables.getInt("f113");
			
			coordinatesInput.setText(coordinates);
			if(radioCheck==2) allResultsButton.setChecked(true);
			languageSpinner.setSelection(language);
			
			String userInput = variables.getString("f114");
			if (userInput!=null) variableInput.setText(userInput);
		}
		
		return view;
	}
}
