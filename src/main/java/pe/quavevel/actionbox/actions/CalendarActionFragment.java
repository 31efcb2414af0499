/*
 * Edits one calendar action in one of three modes chosen in the first spinner, saves it to a
 * Bundle and restores it from the fragment's arguments. The mode, field texts, checkbox states and
 * an optional event id go under keys f710 to f719. buildAction checks the required fields for each
 * mode and sets isValid and a blurb. The listener classes in this package read and change mode,
 * the view arrays, the saved dialog positions and eventCursor directly, and loadEvents fills the
 * event spinner from the calendar provider. onCreateView must run first, since it builds the view
 * arrays every other method indexes.
 */
package pe.quavevel.actionbox.actions;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pe.quavevel.actionbox.R;

public class CalendarActionFragment extends ActionFragment {
    /**
     * Column order is relied on elsewhere: index 2, the display name, labels the calendar dialog's
     * items and is what CalendarChoiceListener copies into field 0.
     */
    public static final String[] CALENDAR_COLUMNS = new String[] {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
    };


    /**
     * Reuses the given bundle as arguments only when it was saved for the same actionCode.
     * Otherwise it starts fresh with just actionCode, so onCreateView reads isValid as false.
     * getInt gives 0 for a missing key, so a bundle without actionCode matches only actionCode 0.
     */
    public static CalendarActionFragment newInstance(Bundle bundle, int actionCode) {
        CalendarActionFragment f = new CalendarActionFragment();
        f.actionCode = actionCode;
        if(bundle.getInt("actionCode") == actionCode) {
            f.setArguments(bundle);
        } else {
            Bundle args = new Bundle();
            args.putInt("actionCode", actionCode);
            f.setArguments(args);
        }
        return f;
    }

    /**
     * Position selected in the first spinner, 0 to 2. Mode 0 requires field 2, modes 1 and 2
     * require field 1, and each mode has its own layout.
     */
    int mode = 0;
    // Skips the first selection callback fired while restoring saved settings
    boolean ignoreSelection = true;

    /**
     * rows[1] holds the event spinner; buildAction reads that spinner only while rows[1] is visible.
     */
    TableRow[] rows;
    TextView[] labels;
    /**
     * Field index to saved key: 0 f712, 1 f719, 2 f713, 3 f714, 4 f715, 5 f716. Field 0 is matched
     * exactly against calendar display names in every provider lookup.
     */
    EditText[] editFields;
    /**
     * Index 0 is saved as f717 and index 1 as f718.
     */
    CheckBox[] checkBoxes;

    private AdapterView.OnItemSelectedListener spinnerListener = new SpinnerSelectionListener(this);
    /**
     * Checked item in the calendar dialog, and below it in the event dialog; -1 shows none
     * checked.
     */
    int calendarPosition = -1;
    int eventPosition = -1;
    /**
     * Only mode 1 reads this: 0 means the event is typed in row 0, and 1 means it is chosen from
     * the spinner in row 1.
     */
    int eventFromSpinner = 0;
    /**
     * Cursor behind the event spinner, replaced each time loadEvents finds the calendar.
     * SpinnerSelectionListener reads its title column, and buildAction reads its _ID and closes
     * it.
     */
    Cursor eventCursor = null;

    private View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * Resolves field 0 to a calendar _ID by display name, then binds that calendar's events,
     * newest start first, to the second spinner, with title and description as the two lines. When
     * no calendar or no event matches, it shows the no-result message and gives the spinner an
     * empty list. eventCursor is assigned before its emptiness is checked, so with no events it
     * holds an empty cursor.
     */
    final void loadEvents() {
        Activity activity = getActivity();
        ContentResolver contentResolver = activity.getContentResolver();
        Spinner spinner = (Spinner)rootView.findViewById(R.id.f71_spinner2);
        Cursor cursor = contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID },
                "(" + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " = ?)", new String[] { editFields[0].getText().toString() },
                        null);
        if(cursor.moveToFirst()) {
            String calendarID = cursor.getString(0);
            cursor.close();
            eventCursor = contentResolver.query(
                    CalendarContract.Events.CONTENT_URI, new String[] { CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                            CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART }, "(" + CalendarContract.Events.CALENDAR_ID + " = ?)",
                            new String[] { calendarID }, CalendarContract.Events.DTSTART + " desc");
            if(eventCursor.moveToFirst()) {
                spinner.setAdapter(new SimpleCursorAdapter(activity, android.R.layout.two_line_list_item, eventCursor, new String[] {
                        CalendarContract.Events.TITLE,
                        CalendarContract.Events.DESCRIPTION,
                },
                new int[] { android.R.id.text1, android.R.id.text2}, CursorAdapter.FLAG_AUTO_REQUERY));
            } else {
                showMessage(R.string.error_no_result);
                List<String> items = new ArrayList<String>();
                spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, items));
            }
        } else {
            cursor.close();
            showMessage(R.string.error_no_result);
            List<String> items = new ArrayList<String>();
            spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, items));
        }
    }

    /**
     * The bundle always carries actionCode and mode, and isValid starts false. A missing required
     * field returns early with isValid still false: field 0 in every mode, field 1 in modes 1 and
     * 2, field 2 in mode 0. Every return path first closes eventCursor when it is set. Example:
     * mode 0 with fields "Work", "", "Lunch" stores f712 and f713, replace keys "f712 f713" and
     * the blurb "[<first spinner item>]\nWork, Lunch".
     */
    @Override
    public Bundle buildAction() {
        StringBuilder variables = new StringBuilder();
        Spinner spinner1 = (Spinner)rootView.findViewById(R.id.f71_spinner1);
        Spinner spinner2 = (Spinner)rootView.findViewById(R.id.f71_spinner2);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isValid", false);
        bundle.putInt("actionCode", actionCode);

        bundle.putInt("f711", mode);

        String[] editFieldsData = new String[editFields.length];
        for(int i = 0; i < editFields.length; i++) {
            editFieldsData[i] = editFields[i].getText().toString();
        }
        if(editFieldsData[0].length() > 0) {
            bundle.putString("f712", editFieldsData[0]);
            variables.append("f712 ");
            if(editFieldsData[1].length() > 0) {
                bundle.putString("f719", editFieldsData[1]);
                variables.append("f719 ");
                if(mode == 1) {
                    // An empty event list, for a calendar not found or without events, has no id.
                    if(rows[1].getVisibility() == View.VISIBLE) {
                        // The spinner position indexes eventCursor in the order the adapter shows
                        // it. A failed move, such as position -1 when nothing is selected, leaves
                        // f710 out.
                        int position = spinner2.getSelectedItemPosition();
                        if(eventCursor != null && eventCursor.moveToPosition(position))
                            bundle.putInt("f710", eventCursor.getInt(0));
                    }
                }
            } else if(mode == 1 || mode == 2) {
                if(eventCursor != null) {
                    eventCursor.close();
                }
                return bundle;
            }
            if(editFieldsData[2].length() > 0) {
                bundle.putString("f713", editFieldsData[2]);
                variables.append("f713 ");
            } else if(mode == 0) {
                if(eventCursor != null) {
                    eventCursor.close();
                }
                return bundle;
            }
            if(editFieldsData[3].length() > 0) {
                bundle.putString("f714", editFieldsData[3]);
                variables.append("f714 ");
            }
            if(editFieldsData[4].length() > 0) {
                bundle.putString("f715", editFieldsData[4]);
                variables.append("f715 ");
            }
            if(editFieldsData[5].length() > 0) {
                bundle.putString("f716", editFieldsData[5]);
                variables.append("f716 ");
            }

            bundle.putBoolean("f717", checkBoxes[0].isChecked());
            bundle.putBoolean("f718", checkBoxes[1].isChecked());

            // Space-separated list of the string keys actually stored, for example "f712 f719
            // f713"; trim drops the trailing space.
            bundle.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", variables.toString().trim());
            bundle.putBoolean("isValid", true);

            bundle.putString("blurb", "[" + spinner1.getSelectedItem().toString() + "]\n"
                    + editFieldsData[0] + ", " + (mode == 0 ? editFieldsData[2] : editFieldsData[1]));
            if(eventCursor != null) {
                eventCursor.close();
            }
        } else {
            if(eventCursor != null) {
                eventCursor.close();
            }
        }

        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f71_calendar, container, false);

        Spinner spinner1 = (Spinner)rootView.findViewById(R.id.f71_spinner1);
        Spinner spinner2 = (Spinner)rootView.findViewById(R.id.f71_spinner2);

        setupSpinner(spinner1, R.array.f71_sub_actions);
        // Both spinners share one listener, which tells them apart by view id.
        spinner1.setOnItemSelectedListener(spinnerListener);
        spinner2.setOnItemSelectedListener(spinnerListener);

        labels = new TextView[] { (TextView)rootView.findViewById(R.id.f71_textview1), (TextView)rootView.findViewById(R.id.f71_textview2),
                    (TextView)rootView.findViewById(R.id.f71_textview3), (TextView)rootView.findViewById(R.id.f71_textview4),
                    (TextView)rootView.findViewById(R.id.f71_textview5), (TextView)rootView.findViewById(R.id.f71_textview6) };
        Button[] buttons = new Button[] { (Button)rootView.findViewById(R.id.f71_button1), (Button)rootView.findViewById(R.id.f71_button2),
                    (Button)rootView.findViewById(R.id.f71_button4), (Button)rootView.findViewById(R.id.f71_button5) };
        for(int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(clickListener);
        }
        // The second label also takes clicks; ButtonClickListener uses them to switch between
        // typed and spinner event entry.
        labels[1].setOnClickListener(clickListener);

        rows = new TableRow[] { (TableRow)rootView.findViewById(R.id.f71_tablerow2), (TableRow)rootView.findViewById(R.id.f71_tablerow21) };
        editFields = new EditText[] { (EditText)rootView.findViewById(R.id.f71_edittext1), (EditText)rootView.findViewById(R.id.f71_edittext2),
                (EditText)rootView.findViewById(R.id.f71_edittext3), (EditText)rootView.findViewById(R.id.f71_edittext4),
                (EditText)rootView.findViewById(R.id.f71_edittext5), (EditText)rootView.findViewById(R.id.f71_edittext6)  };
        checkBoxes = new CheckBox[] { (CheckBox)rootView.findViewById(R.id.f71_checkbox7), (CheckBox)rootView.findViewById(R.id.f71_checkbox8) };

        Bundle bundle = getArguments();

        // Only a bundle saved as valid is restored. The skipped callback matters because
        // SpinnerSelectionListener's mode handling would otherwise empty the fields filled here.
        if(bundle != null && bundle.getBoolean("isValid")) {
            String newEventMarker = getString(R.string.new_);

            mode = bundle.getInt("f711");
            spinner1.setSelection(mode);

            editFields[0].setText(bundle.getString("f712"));
            editFields[1].setText(bundle.getString("f719"));
            editFields[2].setText(bundle.getString("f713"));
            editFields[3].setText(bundle.getString("f714"));
            editFields[4].setText(bundle.getString("f715"));
            editFields[5].setText(bundle.getString("f716"));

            checkBoxes[0].setChecked(bundle.getBoolean("f717"));
            checkBoxes[1].setChecked(bundle.getBoolean("f718"));

            switch(mode) {
            case 0:
                labels[1].setVisibility(View.GONE);
                rows[0].setVisibility(View.GONE);
                rows[1].setVisibility(View.GONE);

                // Field 2 gets no optional hint because buildAction requires it in mode 0.
                for(int i = 2; i < editFields.length; i++) {
                    if(i != 2) {
                        editFields[i].setHint(R.string.optional);
                    }
                }
                break;
            case 1: {
                // The new-event marker is prefixed to labels 2 to 5 only once, because of the
                // contains check; for example "Location" becomes "<marker> Location" and stays
                // that way on a second pass.
                for(int i = 2; i < editFields.length; i++) {
                    String label = labels[i].getText().toString();
                    if(!label.contains(newEventMarker)) {
                        labels[i].setText(newEventMarker + " " + label);
                    }

                    editFields[i].setHint(R.string.optional);
                }

                // When f710 was never stored, getInt gives 0, which means typed entry and skips
                // the provider query.
                int eventId = bundle.getInt("f710");
                if(eventId != 0) {
                    loadEvents();
                }
                // A calendar renamed or removed, or with no events left, has no event to select.
                if(eventId != 0 && eventCursor != null && eventCursor.moveToFirst()) {
                    // Select the saved event in the event spinner
                    int i = 0;
                    // Walks eventCursor in spinner order while counting positions. For example,
                    // ids 42, 17, 9 with saved id 17 select position 1 and show the spinner row.
                    do {
                        int id = eventCursor.getInt(0);
                        if(id == eventId) {
                            spinner2.setSelection(i);
                            eventFromSpinner = 1;
                            labels[1].setText(R.string.use_event_spinner);
                            rows[0].setVisibility(View.GONE);
                            rows[1].setVisibility(View.VISIBLE);
                        }
                        i++;
                    } while(eventCursor.moveToNext());
                }

                // Covers a restore with no saved event or with the saved event no longer in the
                // list.
                if(eventFromSpinner == 0) {
                    labels[1].setText(R.string.input_event_manually);
                    rows[1].setVisibility(View.GONE);
                    rows[0].setVisibility(View.VISIBLE);
                }
                break;
            }
            case 2:
                // Only fields 0 and 1 stay visible, with field 1 labelled as the title.
                rows[1].setVisibility(View.GONE);
                labels[1].setText(R.string.title);

                for(int i = 2; i < editFields.length; i++) {
                    labels[i].setVisibility(View.GONE);
                    editFields[i].setVisibility(View.GONE);
                }
                for(int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].setVisibility(View.GONE);
                }
                break;
            }
        } else {
            // With nothing to restore, the first selection callback is handled rather than
            // skipped. The event label and row 0 are hidden, and fields 3 to 5 are marked optional
            // as in mode 0.
            ignoreSelection = false;

            labels[1].setVisibility(View.GONE);
            rows[0].setVisibility(View.GONE);

            for(int i = 2; i < editFields.length; i++) {
                if(i != 2) {
                    editFields[i].setHint(R.string.optional);
                }
            }
        }

        return rootView;
    }
}
