/*
 * Edits a weather action with a source text, one of three sub-actions, one of two unit choices and
 * an output variable name. When the input is valid, buildAction saves them as f211, f212, f213 and
 * f214 and passes the variable to setVariableValue. onCreateView first checks the default buttons,
 * then applies a valid earlier setup. Both methods use the same codes: sub-action 1 to 3 and units
 * 1 or 2.
 */
package pe.quavevel.actionbox.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import pe.quavevel.actionbox.R;

public class WeatherFragment extends ActionFragment {

    private EditText inputText, outputText;
    private RadioButton radioDefault, radioSecond, radioThird;
    private RadioButton radioDefaultUnit, radioAltUnit;

    public static WeatherFragment newInstance(Bundle editConfiguration, int actionCode) {
        WeatherFragment f = new WeatherFragment();
        f.actionCode = actionCode;

        if (editConfiguration.getInt("actionCode") == actionCode) {
            f.setArguments(editConfiguration);
        } else {
            Bundle args = new Bundle();
            args.putInt("actionCode", actionCode);
            // Setting isValid false here makes onCreateView skip restoring, leaving the defaults
            // checked.
            args.putBoolean("isValid", false);
            f.setArguments(args);
        }

        return f;
    }


    public Bundle buildAction() {
        Bundle b = new Bundle();

        String source = inputText.getText().toString().trim();
        String output = outputText.getText().toString().trim();

        // determine the subaction number
        int subactionId = 1; // default
        // radioSecond is tested before radioThird, so it yields 2 first; with neither checked, the
        // default 1 stays.
        if (radioSecond.isChecked()) subactionId = 2;
        else if (radioThird.isChecked()) subactionId = 3;

        // determine the metric
        int metric = 1;
        // Units are 1 unless the alternate unit button is checked.
        if (radioAltUnit.isChecked()) metric = 2;

        // check input
        if (source.length() > 0 && output.matches("%.*[A-Z].*")) {
            b.putString("f211", source);
            b.putString("f214", output);
            b.putInt("f212", subactionId);
            b.putInt("f213", metric);
            b.putInt("actionCode", actionCode);
            b.putBoolean("isValid", true);

            // fixed variables
            b.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "f211");

            // return var names
            setVariableValue(output);
        } else {
            // The blurb below is still added, so an invalid bundle carries one too; with both
            // fields empty it ends in "1, 1, , ".
            b.putBoolean("isValid", false);
        }

        // blurb
        b.putString("blurb", "[" + getString(R.string.f21_shorttitle) + "]\n" + subactionId + ", " + metric + ", " + source + ", " + output);

        return b;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f21_weatherbug, container, false);

        radioDefault = (RadioButton) rootView.findViewById(R.id.f21_radio11);
        radioSecond = (RadioButton) rootView.findViewById(R.id.f21_radio12);
        radioThird = (RadioButton) rootView.findViewById(R.id.f21_radio13);
        radioDefaultUnit = (RadioButton) rootView.findViewById(R.id.f21_radio21);
        radioAltUnit = (RadioButton) rootView.findViewById(R.id.f21_radio22);

        inputText = (EditText) rootView.findViewById(R.id.f21_edittext1);
        outputText = (EditText) rootView.findViewById(R.id.f21_edittext2);

        // Defaults are checked before the restore, so saved values only need to override them.
        radioDefault.setChecked(true);
        radioDefaultUnit.setChecked(true);

        Bundle b = getArguments();
        if (b != null) {
            if (b.getBoolean("isValid")) {
                String source = b.getString("f211");
                String output = b.getString("f214");
                int subaction = b.getInt("f212");
                int units = b.getInt("f213");

                inputText.setText(source);

                if (output != null) {
                    outputText.setText(output);
                }

                // Sub-action 1 and any unknown value keep radioDefault checked.
                switch (subaction) {
                    case 1:
                        // nothing todo
                        break;

                    case 2:
                        radioSecond.setChecked(true);
                        break;

                    case 3:
                        radioThird.setChecked(true);
                        break;
                }

                // Any saved unit other than 2 keeps the default unit button.
                if (units == 2) {
                    radioAltUnit.setChecked(true);
                }
            }
        }

        return rootView;
    }
}
