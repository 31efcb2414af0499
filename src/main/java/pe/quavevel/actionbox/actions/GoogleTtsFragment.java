/*
 * Edits a text-to-speech action with a text, one of two modes chosen by radio buttons, and a
 * language picked from a spinner of Constants.languageNames. buildAction turns the spinner
 * position into a stored language code through one switch, and onCreateView turns a stored code
 * back into a position through the reverse switch, so the two tables must be changed together.
 * Settings are saved under f511 (text), f512 (mode) and f513 (language code).
 */
package pe.quavevel.actionbox.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import pe.quavevel.actionbox.Constants;
import pe.quavevel.actionbox.R;

public class GoogleTtsFragment extends ActionFragment {
    private EditText textInput;
    private Spinner languageSpinner;
    private RadioButton radioFirst, radioSecond;

    public static GoogleTtsFragment newInstance(Bundle editConfiguration, int actionCode) {
        GoogleTtsFragment f = new GoogleTtsFragment();
        f.actionCode = actionCode;

        // A fresh bundle sets isValid false, so onCreateView keeps its defaults: the first radio
        // button and spinner position 3.
        if (editConfiguration.getInt("actionCode") == actionCode) {
            f.setArguments(editConfiguration);
        } else {
            Bundle args = new Bundle();
            args.putInt("actionCode", actionCode);
            args.putBoolean("isValid", false);
            f.setArguments(args);
        }

        return f;
    }

    public Bundle buildAction() {
        Bundle b = new Bundle();

        String text = textInput.getText().toString();

        // The mode is 1 unless the second radio button is checked, in which case it is 2.
        int action = 1;
        if (radioSecond.isChecked()) action = 2;

        // Maps spinner position to stored code: 0 to 4, 1 to 0, 2 to 3, 3 to 5, 4 to 2, 5 to 1.
        // Any other position, such as none selected, keeps 3. The table in onCreateView must stay
        // its inverse; for example, position 3 saves 5 and code 5 restores position 3.
        int lang = 3;
        int langPosition = languageSpinner.getSelectedItemPosition();
        switch (langPosition) {
            case 0:
                lang = 4;
                break;

            case 1:
                lang = 0;
                break;

            case 2:
                lang = 3;
                break;

            case 3:
                lang = 5;
                break;

            case 4:
                lang = 2;
                break;

            case 5:
                lang = 1;
                break;
        }

        // check input
        if (text.length() > 0) {
            b.putString("f511", text);
            b.putInt("f512", action);
            b.putInt("f513", lang);
            b.putInt("actionCode", actionCode);
            b.putBoolean("isValid", true);

            // fixed variables
            b.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "f511");

            // blurb
            b.putString("blurb", "[" + getString(R.string.f51_shorttitle) + "]\n" + Constants.languageNames[langPosition] + ", " + text);
        } else {
            b.putBoolean("isValid", false);
        }

        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f51_googletts, container, false);
        radioFirst = (RadioButton) rootView.findViewById(R.id.f51_radio11);
        radioSecond = (RadioButton) rootView.findViewById(R.id.f51_radio12);
        textInput = (EditText) rootView.findViewById(R.id.f51_edittext1);
        languageSpinner = (Spinner) rootView.findViewById(R.id.f51_spinner1);

        radioFirst.setChecked(true);

        // spinner stuff
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Constants.languageNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);
        // The default language is spinner position 3, which buildAction saves as code 5.
        languageSpinner.setSelection(3);


        Bundle b = getArguments();
        if (b != null) {
            if (b.getBoolean("isValid")) {
                String text = b.getString("f511");
                int action = b.getInt("f512");
                int lang = b.getInt("f513");

                textInput.setText(text);
                if (action == 2) {
                    radioSecond.setChecked(true);
                }

                // Unknown codes fall back to position 0.
                int spinnerPosition = 0;
                switch(lang) {
                    case 0:
                        spinnerPosition = 1;
                        break;

                    case 1:
                        spinnerPosition = 5;
                        break;

                    case 2:
                        spinnerPosition = 4;
                        break;

                    case 3:
                        spinnerPosition = 2;
                        break;

                    case 4:
                        spinnerPosition = 0;
                        break;

                    case 5:
                        spinnerPosition = 3;
                        break;
                }
                languageSpinner.setSelection(spinnerPosition);
            }
        }

        return rootView;
    }
}
