/*
 * Reacts to selections in both spinners of the calendar fragment. While the owner's
 * ignoreSelection is set, it skips one callback and clears the flag. A pick in the event spinner
 * copies that event's title into field 1. A pick in the first spinner makes its position the new
 * mode, rebuilds the form for that mode, and empties fields and checkboxes as each case lists.
 */
package pe.quavevel.actionbox.actions;

import android.view.View;
import android.widget.AdapterView;

import pe.quavevel.actionbox.R;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final CalendarActionFragment owner;
    
    SpinnerSelectionListener(CalendarActionFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Only onCreateView's fresh path and this branch clear the flag, so after a restore only
        // the first callback is skipped.
        if(owner.ignoreSelection) {
            owner.ignoreSelection = false;
        } else {
            switch(parent.getId()) {
            case R.id.f71_spinner2:
                int index = parent.getSelectedItemPosition();
                // Relies on eventCursor from loadEvents: its column 1 is TITLE and its row order
                // matches the spinner's adapter.
                owner.eventCursor.moveToPosition(index);
                owner.editFields[1].setText(owner.eventCursor.getString(1));
                break;
            case R.id.f71_spinner1:
                String newEventMarker = owner.getString(R.string.new_);
                owner.mode = parent.getSelectedItemPosition();
                
                switch(owner.mode) {
                // Mode 0 hides the event label and both rows. Field 2 is required here, so it gets
                // no hint. The marker and its following space are stripped from labels 2 to 5,
                // turning "<marker> Location" back into "Location".
                case 0:
                    owner.labels[1].setVisibility(View.GONE);
                    owner.rows[0].setVisibility(View.GONE);
                    owner.rows[1].setVisibility(View.GONE);
                    
                    owner.editFields[2].setHint("");

                    for(int i = 2; i < owner.editFields.length; i++) {
                        String label = owner.labels[i].getText().toString();
                        if(label.contains(newEventMarker)) {
                            owner.labels[i].setText(label.replace(newEventMarker + " ", ""));
                        }
                        owner.labels[i].setVisibility(View.VISIBLE);
                        owner.editFields[i].setVisibility(View.VISIBLE);
                        owner.editFields[i].setText("");
                        if(i != 2) {
                            owner.editFields[i].setHint(R.string.optional);
                        } else {
                            owner.editFields[i].setHint("");
                        }
                    }
                    for(int i = 0; i < owner.checkBoxes.length; i++) {
                        owner.checkBoxes[i].setVisibility(View.VISIBLE);
                        owner.checkBoxes[i].setChecked(false);
                    }
                    break;
                // Mode 1 shows typed event entry, adds the marker to labels 2 to 5 at most once,
                // and marks every later field optional.
                case 1:
                    owner.labels[1].setVisibility(View.VISIBLE);
                    owner.labels[1].setText(R.string.input_event_manually);
                    owner.rows[0].setVisibility(View.VISIBLE);
                    owner.editFields[1].setText("");

                    for(int i = 2; i < owner.editFields.length; i++) {
                        owner.labels[i].setVisibility(View.VISIBLE);
                        String label = owner.labels[i].getText().toString();
                        if(!label.contains(newEventMarker)) {
                            owner.labels[i].setText(newEventMarker + " " + label);
                        }
                        owner.editFields[i].setVisibility(View.VISIBLE);
                        owner.editFields[i].setText("");
                        owner.editFields[i].setHint(R.string.optional);
                    }
                    for(int i = 0; i < owner.checkBoxes.length; i++) {
                        owner.checkBoxes[i].setVisibility(View.VISIBLE);
                        owner.checkBoxes[i].setChecked(false);
                    }
                    break;
                // Mode 2 keeps only field 0 and field 1, relabelled as the title. Fields 2 to 5
                // and the checkboxes are hidden but keep their text and checked state.
                case 2:
                    owner.labels[1].setText(R.string.title);
                    owner.labels[1].setVisibility(View.VISIBLE);
                    owner.rows[0].setVisibility(View.VISIBLE);
                    owner.rows[1].setVisibility(View.GONE);
                    owner.editFields[1].setText("");

                    for(int i = 2; i < owner.editFields.length; i++) {
                        owner.labels[i].setVisibility(View.GONE);
                        owner.editFields[i].setVisibility(View.GONE);
                    }
                    for(int i = 0; i < owner.checkBoxes.length; i++) {
                        owner.checkBoxes[i].setVisibility(View.GONE);
                    }
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
