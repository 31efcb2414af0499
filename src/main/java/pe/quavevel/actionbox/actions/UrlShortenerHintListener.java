/*
 * Sets the hint of UrlShortenerFragment's input field to match the sub-action spinner. Positions 0
 * and 1 each get their own string, and any other position leaves the hint as it was.
 */
package pe.quavevel.actionbox.actions;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import pe.quavevel.actionbox.R;

class UrlShortenerHintListener implements AdapterView.OnItemSelectedListener {
    final UrlShortenerFragment fragment;

    UrlShortenerHintListener(UrlShortenerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The field is looked up through the fragment's rootView on each event, so the view must
        // already be created.
        EditText input = (EditText) fragment.rootView.findViewById(R.id.f50_edittext1);

        switch (position) {
            case 0:
                input.setHint(R.string.google_com);
                break;

            case 1:
                input.setHint(R.string.google_com_short);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // do nothing
    }
}
