/*
 * Handles a pick in the event dialog. It takes the chosen row's _ID, queries that event's details
 * and puts its title into field 1. In mode 1 only, it also shows the event's current values as
 * hints on fields 2 to 5 and sets both checkboxes from it. After the event is found, both cursors
 * are closed and the dialog is cancelled; a pick past the cursor's end just closes the cursor and
 * cancels.
 */
package pe.quavevel.actionbox.actions;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.Calendar;

import pe.quavevel.actionbox.R;

class EventChoiceListener implements DialogInterface.OnClickListener {
    final ButtonClickListener owner;
    private final Cursor cursor;
    private final ContentResolver resolver; 
    
    EventChoiceListener(ButtonClickListener owner, Cursor cursor, ContentResolver resolver) {
        this.owner = owner;
        this.cursor = cursor;
        this.resolver = resolver;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int index) {
        cursor.moveToFirst();
        if(cursor.move(index)) {
            owner.owner.eventPosition = index;
            // Column 0 of the dialog cursor is the event _ID, so this lookup matches that one
            // event. The seven columns below are then read by position.
            Cursor infoCursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[] {
                            CalendarContract.Events.TITLE,
                            CalendarContract.Events.DESCRIPTION,
                            CalendarContract.Events.EVENT_LOCATION,
                            CalendarContract.Events.DTSTART,
                            CalendarContract.Events.DTEND,
                            CalendarContract.Events.ALL_DAY,
                            CalendarContract.Events.AVAILABILITY,
                    },
                    "(" + CalendarContract.Events._ID + " = ?)", new String[] { cursor.getString(0) },
                    null);
            if(infoCursor.moveToFirst()) {
                owner.owner.editFields[1].setText(infoCursor.getString(0));
                if(owner.owner.mode == 1) {
                    // Show the current values as hints
                    for(int i = 2; i < 5; i++) {
                        // i runs from 2 to 4, so columns 0 to 2 (title, description, location)
                        // become hints on fields 2 to 4. For example, a description "Gym" gives
                        // the optional text followed by ", Gym", while a null or empty value
                        // leaves the optional text alone.
                        String value = infoCursor.getString(i - 2);
                        if(value == null || value.length() <= 0) {
                            value = owner.owner.getString(R.string.optional);
                        } else {
                            value = owner.owner.getString(R.string.optional) + ", " + value;
                        }
                        owner.owner.editFields[i].setHint(value);
                    }
                    // Minutes until the start and duration in minutes
                    int startOffset = (int)((infoCursor.getLong(3) - Calendar.getInstance().getTimeInMillis()) / (60 * 1000));
                    int duration = (int)((infoCursor.getLong(4) - infoCursor.getLong(3)) / (60 * 1000));
                    // Example: a start 90.5 minutes from now and an end 45 minutes later give the
                    // hint "<optional>, 90/45". Integer division drops the fraction, and a start
                    // already past gives a negative offset.
                    owner.owner.editFields[5].setHint(owner.owner.getString(R.string.optional)
                            + ", " + startOffset + "/" + duration);
                    for(int i = 0; i < 2; i++) {
                        // Column 5 is ALL_DAY, checked at 1, and column 6 is AVAILABILITY, checked
                        // (busy) at AVAILABILITY_BUSY.
                        boolean checked = (infoCursor.getInt(i + 5) == (i == 0 ? 1 : CalendarContract.Events.AVAILABILITY_BUSY));
                        owner.owner.checkBoxes[i].setChecked(checked);
                    }
                }
                infoCursor.close();
                cursor.close();
                dialog.cancel();
            } else {
                // The dialog stays open when the event row is not found.
                owner.owner.showMessage(R.string.error_no_result);
            }
        } else {
            cursor.close();
            dialog.cancel();
        }
    }
}
