/*
 * Edits a media-scanner action chosen from four radio buttons. buildAction saves the checked
 * option as f521 (1 on, 2 off, 3 toggle, 4 refresh only) together with a blurb naming it.
 * onCreateView checks the matching button again when a valid earlier setup is passed in.
 */
package pe.quavevel.actionbox.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import pe.quavevel.actionbox.R;

public class MediaScanFragment extends ActionFragment {
    RadioButton optionOn, optionOff, optionToggle, optionRefresh;

    public static MediaScanFragment newInstance(Bundle editConfiguration, int actionCode) {
        MediaScanFragment f = new MediaScanFragment();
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

        // Stays 0 if none of the four buttons is checked; onCreateView checks optionOn, so a
        // choice exists from the start.
        int action = 0;
        String blurbString = null;

        // check active radio button and set the f521 value accordingly
        if (optionOn.isChecked()) {
            action = 1;
            blurbString = getString(R.string.on);
        } else if (optionOff.isChecked()) {
            action = 2;
            blurbString = getString(R.string.off);
        } else if (optionToggle.isChecked()) {
            action = 3;
            blurbString = getString(R.string.toggle);
        } else if (optionRefresh.isChecked()) {
            action = 4;
            blurbString = getString(R.string.just_refresh_variable);
        }

        // store values in bundle
        b.putBoolean("isValid", true);
        // There is no free-text input to check, so every bundle built here is marked valid.
        b.putInt("actionCode", actionCode);
        b.putInt("f521", action);

        String blurb = "[" + getString(R.string.f52_shorttitle) + "]\n"  + blurbString;
        b.putString("blurb", blurb);

        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f52_mediascanner, container, false);
        optionOn = (RadioButton) rootView.findViewById(R.id.f52_radio11);
        optionOff = (RadioButton) rootView.findViewById(R.id.f52_radio12);
        optionToggle = (RadioButton) rootView.findViewById(R.id.f52_radio13);
        optionRefresh = (RadioButton) rootView.findViewById(R.id.f52_radio14);

        // This is the default before restoring; a saved f521 outside 1 to 4 leaves this choice in
        // place.
        optionOn.setChecked(true);

        Bundle b = getArguments();
        if (b != null) {
            if (b.getBoolean("isValid")) {
                switch (b.getInt("f521")) {
                    case 1:
                        optionOn.setChecked(true);
                        break;
                    case 2:
                        optionOff.setChecked(true);
                        break;
                    case 3:
                        optionToggle.setChecked(true);
                        break;
                    case 4:
                        optionRefresh.setChecked(true);
                        break;
                }
            }
        }

        return rootView;
    }
}
