/*
 * Edits a configuration that pairs an installed app's package name with a variable name. The user
 * can fill the package field by picking an app from a spinner. onCreateView inflates the layout
 * and builds the static appList of {label, packageName} pairs once. It feeds the labels to the
 * spinner in the same order and refills the fields from the arguments when they hold a valid
 * earlier setup. AppSelectListener shares appList, packageEdit and selectionSeen with this class
 * and writes the chosen package into packageEdit. buildAction reads both fields back into a result
 * Bundle, so onCreateView must have run first.
 */
package pe.quavevel.actionbox.actions;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pe.quavevel.actionbox.R;

public class AppPickerFragment extends ActionFragment {

    EditText packageEdit;
    private EditText variableEdit;
    private Spinner appSpinner;
    /**
     * Reset to false on every onCreateView; AppSelectListener reads and sets it to skip the first
     * selection event.
     */
    boolean selectionSeen;
    private AdapterView.OnItemSelectedListener spinnerListener = new AppSelectListener(this);
    /**
     * Static, so the first onCreateView builds it and later instances reuse it; apps installed
     * afterwards are not added while the field holds a list. Each entry is {label, packageName},
     * and spinner position i stands for appList.get(i).
     */
    static ArrayList<String[]> appList;

    public static AppPickerFragment newInstance(Bundle editConfiguration, int actionCode) {
        AppPickerFragment f = new AppPickerFragment();
        f.actionCode = actionCode;

        // editConfiguration must not be null. Only a saved setup with this same action code is
        // reused. Otherwise the arguments hold just the code, so isValid reads as false and
        // onCreateView leaves the fields empty.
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

        String packageName = packageEdit.getText().toString().trim();
        String variable = variableEdit.getText().toString().trim();

        // check input
        if (packageName.length() > 0 && variable.matches("%.*[A-Z].*")) {
            b.putString("f551", packageName);
            b.putString("f552", variable);
            b.putBoolean("isValid", true);
            b.putInt("actionCode", actionCode);

            // fixed variables
            b.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "f551");

            // blurb
            b.putString("blurb", "[" + getString(R.string.f55_shorttitle) + "]\n" + packageName + ", " + variable);

            // send value(s) back to our variable
            setVariableValue(packageName + "\n" + variable);
        } else {
            // Invalid input yields a bundle holding only isValid false, with no action code or
            // blurb.
            b.putBoolean("isValid", false);
        }

        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f55_getoomadj, container, false);

        packageEdit = (EditText) rootView.findViewById(R.id.f55_edittext1);
        variableEdit = (EditText) rootView.findViewById(R.id.f55_edittext2);
        appSpinner = (Spinner) rootView.findViewById(R.id.f55_spinner1);

        selectionSeen = false;
        appSpinner.setOnItemSelectedListener(spinnerListener);

        PackageManager manager;
        List<PackageInfo> apps;

        manager = getActivity().getPackageManager();
        apps = manager.getInstalledPackages(PackageManager.GET_ACTIVITIES);

        // The list is built only while it is null, so the label lookups and the sort run once for
        // as long as the static field keeps its list.
        if (appList == null) {
            appList = new ArrayList<String[]>();
            for (int i = 0; i < apps.size(); i++) {
                PackageInfo p = apps.get(i);
                String packageName = p.packageName;
                String label;

                try {
                    ApplicationInfo info = manager.getApplicationInfo(packageName, 0);
                    // getApplicationLabel returns a CharSequence, which is cast to String here.
                    label = (String) manager.getApplicationLabel(info);
                } catch (PackageManager.NameNotFoundException nfe) {
                    // package not found, fall back to the package name
                    label = packageName;
                }

                // add this label and packagename
                String[] appInfo;
                appInfo = new String[2];
                appInfo[0] = label;
                appInfo[1] = packageName;

                appList.add(appInfo);
            }

            // sort the arraylist by position [0]
            FirstElementComparator comp = new FirstElementComparator();
            // The labels are sorted before the spinner is filled, so spinner order matches appList
            // order. AppSelectListener's lookup by position depends on this.
            Collections.sort(appList, comp);
        }

        // A freshly inflated spinner has no adapter, so labels[i] is set to appList.get(i)[0]. For
        // example, appList [["Alpha","a.pkg"],["Beta","b.pkg"]] shows Alpha at position 0.
        if (appSpinner.getAdapter() == null) {
            String[] labels = new String[appList.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = appList.get(i)[0];
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, labels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            appSpinner.setAdapter(adapter);
        }

        Bundle b = getArguments();
        if (b != null) {
            // Restores both fields only from a bundle that buildAction marked valid.
            if (b.getBoolean("isValid")) {
                String packageName = b.getString("f551");
                String variable = b.getString("f552");

                packageEdit.setText(packageName);
                variableEdit.setText(variable);
            }
        }

        return rootView;
    }
}
