/*
 * Handles a pick in the calendar dialog. It copies the chosen row's display name (CALENDAR_COLUMNS
 * index 2) into field 0, stores the index in calendarPosition and reloads events. The dialog's
 * cursor is closed on both branches.
 */
package pe.quavevel.actionbox.actions;

import android.content.DialogInterface;
import android.database.Cursor;

class CalendarChoiceListener implements DialogInterface.OnClickListener {
    final ButtonClickListener owner;
    private final Cursor cursor;
    
    CalendarChoiceListener(ButtonClickListener owner, Cursor cursor) {
        this.owner = owner;
        this.cursor = cursor;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int index) {
        // move is relative, so from the first row move(2) lands on row 2; it returns false past
        // the end.
        cursor.moveToFirst();
        if(cursor.move(index)) {
            owner.owner.calendarPosition = index;
            owner.owner.editFields[0].setText(cursor.getString(2));
            cursor.close();
            dialog.cancel();
            owner.owner.loadEvents();
        } else {
            cursor.close();
            dialog.cancel();
        }
    }
}
