/*
 * Edits a URL-shortener action with a sub-action spinner, an input text and an output variable
 * name. Its views are looked up from rootView on each call rather than kept in fields, so
 * buildAction works only after onCreateView has set rootView. UrlShortenerHintListener changes the
 * input hint whenever the spinner selection changes.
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

public class UrlShortenerFragment extends ActionFragment {

    private AdapterView.OnItemSelectedListener spinnerListener = new UrlShortenerHintListener(this);

    public static UrlShortenerFragment newInstance(Bundle editConfiguration, int actionCode) {
        UrlShortenerFragment f = new UrlShortenerFragment();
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
        EditText inputEdit = (EditText) rootView.findViewById(R.id.f50_edittext1);
        EditText outputEdit = (EditText) rootView.findViewById(R.id.f50_edittext2);
        Spinner subactionSpinner = (Spinner) rootView.findViewById(R.id.f50_spinner1);

        Bundle b = new Bundle();

        String input = inputEdit.getText().toString().trim();
        String output = outputEdit.getText().toString().trim();
        // The spinner position is saved as-is in f501 and restored with setSelection, so the order
        // of R.array.f50_sub_actions defines the stored values.
        int subaction = subactionSpinner.getSelectedItemPosition();

        // Needs a non-empty input and an output that starts with % and holds an uppercase letter
        // after it.
        if (input.length() > 0 && output.matches("%.*[A-Z].*")) {
            b.putInt("actionCode", actionCode);
            b.putString("f502", input);
            b.putString("f503", output);
            b.putInt("f501", subaction);

            // fixed variables
            b.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "f502");

            // return var names
            setVariableValue(output);

            // The blurb shows the sub-action counted from 1, so position 0 prints 1, as in "1,
            // longurl, %SHORT".
            String blurb = "[" + getString(R.string.f50_shorttitle) + "]\n"
                    + (subaction+1) + ", " + input + ", " + output;
            b.putString("blurb", blurb);
            b.putBoolean("isValid", true);
        } else {
            b.putBoolean("isValid", false);
        }

        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f50_urlshortener, container, false);
        EditText inputEdit = (EditText) rootView.findViewById(R.id.f50_edittext1);
        EditText outputEdit = (EditText) rootView.findViewById(R.id.f50_edittext2);
        Spinner subactionSpinner = (Spinner) rootView.findViewById(R.id.f50_spinner1);

        setupSpinner(subactionSpinner, R.array.f50_sub_actions);
        // The listener is attached before the saved selection is applied, so it also sees the
        // restored position and sets the matching hint.
        subactionSpinner.setOnItemSelectedListener(spinnerListener);

        Bundle b = getArguments();
        if (b != null) {
            if (b.getBoolean("isValid")) {
                subactionSpinner.setSelection(b.getInt("f501"));
                inputEdit.setText(b.getString("f502"));
                outputEdit.setText(b.getString("f503"));
            }
        }

        return rootView;
    }
}
