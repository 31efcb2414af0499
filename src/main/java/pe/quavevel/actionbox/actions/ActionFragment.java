package pe.quavevel.actionbox.actions;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

/**
 * Base of every action editor: the edit activity shows one, calls buildAction on save and hands
 * the recorded variables to the host with the result.
 */
public abstract class ActionFragment extends Fragment {
	/**
	 * Language parameters of the geocoding service, aligned with SpinnerOptions.languageOptions;
	 * index 0 is the device language, which ReverseGeocoder resolves itself.
	 */
	public static final String[] LANGUAGE_CODES = { "", "ko", "en", "ja", "zh-CN" };

	int actionCode;
	View view;
	View rootView;
	/**
	 * Starts null and stays null unless setVariableValue records a value.
	 */
	private String variableValue;

	/**
	 * The settings of the action; isValid tells whether they may be saved.
	 */
	public abstract Bundle buildAction();

	/**
	 * The variable(s) the action sets, as recorded by the last buildAction; null when none.
	 */
	public String getVariableValue() {
		return variableValue;
	}

	/**
	 * Null means the action sets no variable, and the save result then carries none.
	 */
	void setVariableValue(String value) {
		variableValue = value;
	}

	/**
	 * For lists built at runtime; setupSpinner does the same from a string-array resource.
	 */
	void fillSpinner(Spinner spinner, List<String> items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	void setupSpinner(Spinner spinner, int arrayId) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), arrayId, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	void showMessage(int resId) {
		showMessage(getString(resId));
	}

	/**
	 * Needs an attached fragment, since getActivity is null once it is detached.
	 */
	void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
