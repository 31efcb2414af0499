/*
 * Reacts to a choice in AppPickerFragment's spinner by writing the chosen app's package name into
 * the fragment's package field, copying it to the clipboard and showing a message. It reads the
 * fragment's static appList by spinner position and uses the fragment's selectionSeen flag to skip
 * the first event.
 */
package pe.quavevel.actionbox.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import pe.quavevel.actionbox.R;

class AppSelectListener implements AdapterView.OnItemSelectedListener {
    final AppPickerFragment fragment;

    AppSelectListener(AppPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // the first selection event comes from the initial layout and is ignored
        if (!fragment.selectionSeen) {
            fragment.selectionSeen = true;
            return;
        }

        // set the EditText's value
        String[] content = AppPickerFragment.appList.get(position);
        String packageName = content[1];
        fragment.packageEdit.setText(packageName);

        // write to clipboard too
        ClipData clip = ClipData.newPlainText("text", packageName);
        ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);

        // and show a message
        String str = fragment.getString(R.string.copy_to_clip) + packageName;
        fragment.showMessage(str);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // do nothing
    }
}
