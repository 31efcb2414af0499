/*
 * Edits an action that either temporarily removes root or recovers it, picked by two radio
 * buttons, and names an output variable. buildAction saves the choice as f541 (1 or 2) and the
 * variable as f542, and passes the variable to setVariableValue. onCreateView restores both from a
 * valid earlier setup.
 */
package pe.quavevel.actionbox.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import pe.quavevel.actionbox.R;

public class UnrootFragment extends ActionFragment {

    RadioButton unrootRadio, recoverRadio;
    EditText inputEdit;

    public static UnrootFragment newInstance(Bundle editConfiguration, int actionCode) {
        UnrootFragment f = new UnrootFragment();
        f.actionCode = actionCode;

        if (editConfiguration.getInt("actionCode") == actionCode) {
            f.setArguments(editConfiguration);
        } else {
            Bundle args = new Bundle();
            args.putInt("actionCode", actionCode);
            f.setArguments(args);
        }

        return f;
    }

    public Bundle buildAction() {
        Bundle b = new Bundle();

        String input = inputEdit.getText().toString().trim();

        // Stays 0 if neither radio button is checked; onCreateView checks unrootRadio first.
        int action = 0;
        String blurbString = null;

        // check active radio button and set the f541 value accordingly
        if (unrootRadio.isChecked()) {
            action = 1;
            blurbString = getString(R.string.temp_unroot);
        } else if (recoverRadio.isChecked()) {
            action = 2;
            blurbString = getString(R.string.recover_root);
        }

        // check if var name was provided
        if (input.matches("%.*[A-Z].*")) {
            // store values in bundle
            b.putBoolean("isValid", true);
            b.putInt("actionCode", actionCode);
            b.putInt("f541", action);
            b.putString("f542", input);

            String blurb = "[" + getString(R.string.f54_shorttitle) + "]\n"  + blurbString + ", " + input;
            b.putString("blurb", blurb);

            setVariableValue(input);
        } else {
            b.putBoolean("isValid", false);
        }

        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f54_unroot, container, false);
        unrootRadio = (RadioButton) rootView.findViewById(R.id.f54_radio11);
        recoverRadio = (RadioButton) rootView.findViewById(R.id.f54_radio12);
        inputEdit = (EditText) rootView.findViewById(R.id.f54_edittext1);

        unrootRadio.setChecked(true);

        Bundle b = getArguments();
        if (b != null) {
            if (b.getBoolean("isValid")) {
                // Codes other than 1 or 2 keep the default unrootRadio.
                switch (b.getInt("f541")) {
                    case 1:
                        unrootRadio.setChecked(true);
                        break;
                    case 2:
                        recoverRadio.setChecked(true);
                        break;
                }

                String output = b.getString("f542");
                // Only a non-null stored name is written back.
                if (output != null) {
                    inputEdit.setText(output);
                }
            }
        }

        return rootView;
    }
}
