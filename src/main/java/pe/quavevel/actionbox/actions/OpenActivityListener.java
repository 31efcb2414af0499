/*
 * Starts MseActivity from MonkeyScriptFragment's activity when the f53_button1 view is clicked;
 * clicks on any other view do nothing.
 */
package pe.quavevel.actionbox.actions;

import android.content.Intent;
import android.view.View;

import pe.quavevel.actionbox.MseActivity;
import pe.quavevel.actionbox.R;

class OpenActivityListener implements View.OnClickListener {
    final MonkeyScriptFragment fragment;

    OpenActivityListener(MonkeyScriptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // getActivity() is called on each click, so the fragment must be attached when the
            // button is pressed.
            case R.id.f53_button1:
                Intent intent = new Intent(fragment.getActivity(), MseActivity.class);
                fragment.getActivity().startActivity(intent);
                break;
        }
    }
}
