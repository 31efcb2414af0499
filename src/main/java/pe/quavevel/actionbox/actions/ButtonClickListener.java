/*
 * Dispatches clicks from the calendar fragment's buttons and its second label by view id. The
 * label switches between typing an event and choosing one from the spinner, but only in mode 1.
 * Two buttons open single-choice dialogs over calendar-provider cursors, and
 * CalendarChoiceListener and EventChoiceListener handle the picks. The other two buttons reload
 * the event spinner or show help. It reads and writes the owner's package-visible fields directly.
 */
package pe.quavevel.actionbox.actions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;

import pe.quavevel.actionbox.R;

class ButtonClickListener implements View.OnClickListener {
    final CalendarActionFragment owner;
    
    ButtonClickListener(CalendarActionFragment owner) {
        this.owner = owner;
    }
    
    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        Activity activity = owner.getActivity();
        ContentResolver contentResolver = activity.getContentResolver();
        switch(v.getId()) {
        case R.id.f71_textview2:
            // In modes 0 and 2 a label click does nothing. eventFromSpinner 0 means typed entry in
            // row 0 and 1 means the spinner in row 1. Switching to the spinner reloads it from the
            // calendar named in field 0.
            if(owner.mode == 1) {
                if(owner.eventFromSpinner == 0) {
                    owner.eventFromSpinner = 1;
                    owner.labels[1].setText(R.string.use_event_spinner);
                    owner.rows[0].setVisibility(View.GONE);
                    owner.rows[1].setVisibility(View.VISIBLE);
                    owner.loadEvents();
                } else {
                    owner.eventFromSpinner = 0;
                    owner.labels[1].setText(R.string.input_event_manually);
                    owner.rows[0].setVisibility(View.VISIBLE);
                    owner.rows[1].setVisibility(View.GONE);
                }
            }
            break;
        case R.id.f71_button1:
            // The cursor goes to both the dialog and CalendarChoiceListener, which closes it after
            // a pick. The display-name column labels each item, and calendarPosition (-1 until a
            // first pick) sets the checked item.
            Cursor accountCursor = contentResolver.query(
                    CalendarContract.Calendars.CONTENT_URI, CalendarActionFragment.CALENDAR_COLUMNS, null, null, null);

            new AlertDialog.Builder(activity)
                    .setTitle(R.string.calendar)
                    .setSingleChoiceItems(accountCursor, owner.calendarPosition, CalendarActionFragment.CALENDAR_COLUMNS[2],
                            new CalendarChoiceListener(this, accountCursor))
                    .show();
            break;
        case R.id.f71_button2:
            // Takes the first calendar whose display name equals editFields[0].
            String whereClause = "(" + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " = ?)";
            Cursor titleCursor = contentResolver.query(
                    CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID }, whereClause,
                    new String[] { owner.editFields[0].getText().toString() }, null);

            if(titleCursor.moveToFirst()) {
                String calendarID = titleCursor.getString(0);
                titleCursor.close();
                // Events of the matched calendar, newest start first. EventChoiceListener reads
                // column 0, the event _ID, from the picked row.
                Cursor eventCursor = contentResolver.query(
                        CalendarContract.Events.CONTENT_URI, new String[] { CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                                CalendarContract.Events.DTSTART }, "(" + CalendarContract.Events.CALENDAR_ID + " = ?)",
                                new String[] { calendarID }, CalendarContract.Events.DTSTART + " desc");
                if(eventCursor.moveToFirst()) {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.title)
                            .setSingleChoiceItems(eventCursor, owner.eventPosition, CalendarContract.Events.TITLE,
                                new EventChoiceListener(this, eventCursor, contentResolver))
                            .show();
                } else {
                    owner.showMessage(R.string.error_no_result);
                }
            } else {
                owner.showMessage(R.string.error_no_result);
            }
            break;
        // Reloads the event spinner from the calendar named in field 0 without changing mode or
        // row visibility.
        case R.id.f71_button4:
            owner.loadEvents();
            break;
        case R.id.f71_button5:
            new AlertDialog.Builder(activity)
                    .setTitle(owner.getString(R.string.f71_title))
                    .setMessage(owner.getString(R.string.f71_help))
                    .show();
            break;
        }
    }
}
