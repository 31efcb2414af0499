/*
 * Robolectric tests of the calendar action (code 71) against a calendar provider double registered
 * before each test. The tests expect four events at the start, read back in _ID order: Dentist,
 * Gym and Gym 50% off in calendar Personal, id 1, and Team meeting in calendar Work, id 2. Editor
 * tests open the screen, use its dialogs, spinners and fields, and compare the saved Bundle.
 * Firing tests pass Bundles through a host double and read the Events table back with events() or
 * titles().
 */
package pe.quavevel.actionbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import hosts.CalendarProvider;
import hosts.TaskerHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	@Before
	public void register() {
		CalendarProvider.register();
	}

	/**
	 * Shadow of the most recent dialog, used to click list items and read its message.
	 */
	static ShadowAlertDialog dialog() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
	}

	/** The labels of the latest dialog's list. */
	static List<String> items() {
		// Renders each adapter row to read its label, which assumes every row view is a TextView.
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> items = new ArrayList<String>();
		for(int i = 0; i < list.getAdapter().getCount(); i++)
			items.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return items;
	}

	/** calendar_id, title, description, location, dtstart, dtend, availability, timezone of every event, by id. */
	static List<List<String>> events() {
		// Columns come back as strings in the listed order, with null where a column is empty;
		// sorting by _ID puts a newly inserted event last, e.g. at index 4 for the first one
		// added.
		List<List<String>> rows = new ArrayList<List<String>>();
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Events.CONTENT_URI, new String[] {
				Events.CALENDAR_ID, Events.TITLE, Events.DESCRIPTION, Events.EVENT_LOCATION, Events.DTSTART, Events.DTEND,
				Events.AVAILABILITY, Events.EVENT_TIMEZONE }, null, null, Events._ID);
		while(cursor.moveToNext()) {
			List<String> row = new ArrayList<String>();
			for(int i = 0; i < 8; i++) row.add(cursor.getString(i));
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	/**
	 * Column 1 of each row is the title.
	 */
	static List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for(List<String> row : events()) titles.add(row.get(1));
		return titles;
	}

	/**
	 * A fire Bundle with the mode in f711 (0 add, 1 change, 2 delete, as the blurbs and tests use
	 * them), the calendar name in f712 and the event title in f719.
	 */
	static Bundle bundle(int mode, String calendar, String event) {
		Bundle bundle = Screens.actionOnly(71);
		bundle.putInt("f711", mode);
		bundle.putString("f712", calendar);
		bundle.putString("f719", event);
		return bundle;
	}

	@Test
	public void addModePicksACalendarFromTheDialogAndSavesTheEvent() throws Exception {
		// Button1's dialog lists both calendars, and item 1 fills in Work. f716 30/60 means a
		// start 30 minutes from now lasting 60 minutes, as the add firing test shows, and
		// checkbox8 becomes f718. VARIABLE_REPLACE_KEYS lists the filled string keys, here f712,
		// f713 and f716.
		Activity activity = Screens.open(Screens.actionOnly(71));
		Screens.click(activity, R.id.f71_button1);
		assertEquals(Arrays.asList("Personal", "Work"), items());
		dialog().clickOnItem(1);
		assertEquals("Work", Screens.text(activity, R.id.f71_edittext1));
		Screens.type(activity, R.id.f71_edittext3, "Lunch");
		Screens.type(activity, R.id.f71_edittext6, "30/60");
		activity.findViewById(R.id.f71_checkbox8).performClick();
		assertEquals("actionCode:int=71\nblurb:string=[Add event]\\nWork, Lunch\nf711:int=0\nf712:string=Work\nf713:string=Lunch\n"
				+ "f716:string=30/60\nf717:boolean=false\nf718:boolean=true\nisValid:boolean=true\n"
				+ "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS:string=f712 f713 f716\n",
				TaskerHost.writeBundle(Screens.save(activity)));
	}

	@Test
	public void changeModePicksTheEventFromTheSpinnerAndRestoresIt() throws Exception {
		// In mode 1, clicking textview2 swaps the title row for an event spinner over Personal's
		// three events; choosing index 1 saves Dentist with its id 1 in f710. Reopening reselects
		// that event and saves an identical Bundle. With the calendar renamed to one that doesn't
		// exist, opening shows the no-result toast and brings back the title row. The spinner is
		// then empty, and saving keeps the title but drops f710.
		Activity activity = Screens.open(Screens.actionOnly(71));
		Screens.select(activity, R.id.f71_spinner1, 1);
		Screens.type(activity, R.id.f71_edittext1, "Personal");
		Screens.click(activity, R.id.f71_textview2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.f71_tablerow21).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.f71_tablerow2).getVisibility());
		assertEquals(3, Screens.spinner(activity, R.id.f71_spinner2).getCount());
		Screens.select(activity, R.id.f71_spinner2, 1);
		assertEquals("Dentist", Screens.text(activity, R.id.f71_edittext2));
		Bundle saved = Screens.save(activity);
		assertEquals(1, saved.getInt("f711"));
		assertEquals("Dentist", saved.getString("f719"));
		assertEquals(1, saved.getInt("f710"));

		Activity restored = Screens.open(saved);
		assertEquals(1, Screens.spinner(restored, R.id.f71_spinner2).getSelectedItemPosition());
		assertEquals(TaskerHost.writeBundle(saved), TaskerHost.writeBundle(Screens.save(restored)));

		saved.putString("f712", "Holidays");
		Activity renamed = Screens.open(saved);
		assertEquals(activity.getString(R.string.error_no_result), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, renamed.findViewById(R.id.f71_tablerow2).getVisibility());
		assertEquals("Dentist", Screens.text(renamed, R.id.f71_edittext2));
		Screens.click(renamed, R.id.f71_textview2);
		assertEquals(0, Screens.spinner(renamed, R.id.f71_spinner2).getCount());
		Bundle noEvent = Screens.save(renamed);
		assertEquals("Dentist", noEvent.getString("f719"));
		assertFalse(noEvent.containsKey("f710"));
	}

	@Test
	public void changeModesEventDialogListsNewestFirstAndShowsTheEventAsHints() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(71));
		Screens.select(activity, R.id.f71_spinner1, 1);
		Screens.type(activity, R.id.f71_edittext1, "Personal");
		Screens.click(activity, R.id.f71_button2);
		assertEquals(Arrays.asList("Gym 50% off", "Dentist", "Gym"), items());
		dialog().clickOnItem(1);
		assertEquals("Dentist", Screens.text(activity, R.id.f71_edittext2));
		assertEquals("Optional, Dentist", ((TextView) activity.findViewById(R.id.f71_edittext3)).getHint().toString());
		assertEquals("Optional, Gangnam", ((TextView) activity.findViewById(R.id.f71_edittext5)).getHint().toString());
		assertTrue(((TextView) activity.findViewById(R.id.f71_edittext6)).getHint().toString().matches("Optional, 14(39|40)/60"));
		assertTrue("stored busy", ((CheckBox) activity.findViewById(R.id.f71_checkbox8)).isChecked());
		Bundle saved = Screens.save(activity);
		assertEquals("Dentist", saved.getString("f719"));
		assertEquals(0, saved.getInt("f710"));
	}

	@Test
	public void deleteModeShowsOnlyCalendarAndTitleAndHelpShowsTheHelp() throws Exception {
		// Mode 2 hides every field except calendar and title and relabels textview2 with the title
		// label. The title keeps its * and is one of the two replace keys, and button5 opens the
		// help text.
		Activity activity = Screens.open(Screens.actionOnly(71));
		Screens.select(activity, R.id.f71_spinner1, 2);
		for(int id : new int[] { R.id.f71_edittext3, R.id.f71_edittext4, R.id.f71_edittext5, R.id.f71_edittext6, R.id.f71_checkbox7 })
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		assertEquals(activity.getString(R.string.title), Screens.text(activity, R.id.f71_textview2));
		Screens.type(activity, R.id.f71_edittext1, "Personal");
		Screens.type(activity, R.id.f71_edittext2, "Gym*");
		assertEquals("actionCode:int=71\nblurb:string=[Delete event]\\nPersonal, Gym*\nf711:int=2\nf712:string=Personal\n"
				+ "f717:boolean=false\nf718:boolean=false\nf719:string=Gym*\nisValid:boolean=true\n"
				+ "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS:string=f712 f719\n", TaskerHost.writeBundle(Screens.save(activity)));

		Screens.click(activity, R.id.f71_button5);
		assertEquals(activity.getString(R.string.f71_help), dialog().getMessage().toString());
	}

	@Test
	public void anEditorWithoutCalendarOrTitleIsNotValid() throws Exception {
		// A title without a calendar, or a calendar without a title, is refused and save returns
		// null.
		Activity activity = Screens.open(Screens.actionOnly(71));
		Screens.type(activity, R.id.f71_edittext3, "Lunch");
		assertNull(Screens.save(activity));
		Screens.type(activity, R.id.f71_edittext1, "Work");
		Screens.type(activity, R.id.f71_edittext3, "");
		assertNull(Screens.save(activity));
	}

	@Test
	public void firingAddInsertsTheEventFromNowForItsDuration() throws Exception {
		// The new fifth row is in calendar 2, Work, with no description or location. Its start
		// must fall 30 minutes after the window around the fire call, and its end is 60 minutes
		// after the start. f718 true gives busy, and the time zone is the device default. Without
		// f716 the second added event starts and ends at the same time.
		Bundle bundle = bundle(0, "Work", null);
		bundle.putString("f713", "Lunch");
		bundle.putString("f716", "30/60");
		bundle.putBoolean("f718", true);
		long before = System.currentTimeMillis();
		TaskerHost.fire(bundle);
		List<String> added = events().get(4);
		assertEquals(Arrays.asList("2", "Lunch", null, null), added.subList(0, 4));
		long start = Long.parseLong(added.get(4));
		assertTrue(start >= before + 30 * 60000 && start <= System.currentTimeMillis() + 30 * 60000);
		assertEquals(start + 60 * 60000, Long.parseLong(added.get(5)));
		assertEquals(Arrays.asList(String.valueOf(Events.AVAILABILITY_BUSY), TimeZone.getDefault().getID()), added.subList(6, 8));

		bundle.remove("f716");
		TaskerHost.fire(bundle);
		assertEquals(events().get(5).get(4), events().get(5).get(5));
	}

	@Test
	public void firingChangeUpdatesOnlyTheGivenFieldsByIdOrByTitle() throws Exception {
		// By id, f710 1 picks Dentist and only the title changes, keeping Checkup and Gangnam. By
		// title, Gym gets the new location while its start time stays as before.
		List<String> gymBefore = events().get(1);
		Bundle byId = bundle(1, "Personal", "Dentist");
		byId.putInt("f710", 1);
		byId.putString("f713", "Dentist at three");
		TaskerHost.fire(byId);
		assertEquals(Arrays.asList("1", "Dentist at three", "Checkup", "Gangnam"), events().get(0).subList(0, 4));

		Bundle byTitle = bundle(1, "Personal", "Gym");
		byTitle.putString("f715", "Seoul Station");
		TaskerHost.fire(byTitle);
		assertEquals(Arrays.asList("1", "Gym", null, "Seoul Station", gymBefore.get(4)), events().get(1).subList(0, 5));
	}

	@Test
	public void firingDeleteRemovesTheMatchingTitlesOfThatCalendarOnly() throws Exception {
		// % and _ are matched literally, and a pattern aimed at Work leaves Personal's events
		// alone. A / separates two titles, which together remove Gym 50% off and Dentist, so
		// De+tist matched Dentist. A lone * then removes the rest of Personal and keeps Work's
		// event.
		TaskerHost.fire(bundle(2, "Personal", "Gym%"));
		assertEquals("% is taken literally", 4, events().size());
		TaskerHost.fire(bundle(2, "Work", "Gym*"));
		assertEquals("only the named calendar", 4, events().size());
		TaskerHost.fire(bundle(2, "Personal", "Gym 50_ off"));
		assertEquals("_ is taken literally", 4, events().size());
		TaskerHost.fire(bundle(2, "Personal", "Gym 50% off/De+tist"));
		assertEquals(Arrays.asList("Gym", "Team meeting"), titles());
		TaskerHost.fire(bundle(2, "Personal", "*"));
		assertEquals(Arrays.asList("Team meeting"), titles());
	}

	@Test
	public void anUnknownCalendarOrEventIsReportedAndChangesNothing() throws Exception {
		// The activity is opened only to read strings. An unknown calendar in add or delete, or an
		// unknown title in change, shows the not-found message followed by a line with the name,
		// and all four titles stay.
		Activity activity = Screens.open(Screens.actionOnly(71));
		Bundle add = bundle(0, "Holidays", null);
		add.putString("f713", "Lunch");
		TaskerHost.fire(add);
		assertEquals(activity.getString(R.string.calendar_not_found) + "\nHolidays", ShadowToast.getTextOfLatestToast());
		TaskerHost.fire(bundle(2, "Holidays", "*"));
		assertEquals(activity.getString(R.string.calendar_not_found) + "\nHolidays", ShadowToast.getTextOfLatestToast());
		Bundle change = bundle(1, "Personal", "Nothing");
		change.putString("f713", "Something");
		TaskerHost.fire(change);
		assertEquals(activity.getString(R.string.event_not_found) + "\nNothing", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Dentist", "Gym", "Gym 50% off", "Team meeting"), titles());
	}
}
