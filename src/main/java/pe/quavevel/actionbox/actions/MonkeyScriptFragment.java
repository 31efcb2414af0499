/*
 * Edits a script action with a name, a script body and an output variable name, plus a browse
 * button that OpenActivityListener uses to open MseActivity. buildAction saves the three fields as
 * f531, f532 and f533 when all are acceptable. onCreateView puts them back from a valid earlier
 * setup.
 */
package pe.quavevel.actionbox.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import pe.quavevel.actionbox.R;

public class MonkeyScriptFragment extends ActionFragment {

    EditText nameEdit, scriptEdit, variableEdit;
    private View.OnClickListener browseListener = new OpenActivityListener(this);

    public static MonkeyScriptFragment newInstance(Bundle editConfiguration, int actionCode) {
        MonkeyScriptFragment f = new MonkeyScriptFragment();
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

        String name = nameEdit.getText().toString().trim();
        String script = scriptEdit.getText().toString();
        String variable = variableEdit.getText().toString().trim();

        // check input
        if (name.length() > 0 && script.length() > 0 && variable.length() > 0 && variable.matches("%.*[A-Z].*")) {
            b.putString("f531", name);
            b.putString("f532", script);
            b.putString("f533", variable);
            b.putBoolean("isValid", true);
            // Only the script body f532 is listed under the variable-replace key set just after
            // this; the name and variable are not.
            b.putInt("actionCode", actionCode);

            // fixed variables
            b.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "f532");

            // blurb
            b.putString("blurb", "[" + getString(R.string.f53_shorttitle) + "]\n" + name + ", " + variable);

            // send value(s) back to our variable
            setVariableValue(variable);
        } else {
            b.putBoolean("isValid", false);
        }

        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f53_monkeyscript, container, false);

        Button browseButton = (Button) rootView.findViewById(R.id.f53_button1);
        browseButton.setOnClickListener(browseListener);

        nameEdit = (EditText) rootView.findViewById(R.id.f53_edittext1);
        scriptEdit = (EditText) rootView.findViewById(R.id.f53_edittext2);
        variableEdit = (EditText) rootView.findViewById(R.id.f53_edittext3);

        Bundle b = getArguments();
        if (b != null) {
            if (b.getBoolean("isValid")) {
                String name = b.getString("f531");
                nameEdit.setText(name);

                String script = b.getString("f532");
                scriptEdit.setText(script);

                String variable = b.getString("f533");
                // A bundle without f533 leaves the variable field empty.
                if (variable != null) {
                    variableEdit.setText(variable);
                }
            }
        }

        return rootView;
    }
}
