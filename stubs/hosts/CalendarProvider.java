/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
 * doesn't have: the calendars and events tables in an in-memory SQLite database, so that query,
 * insert, update and delete honour projection, selection, arguments and sort order. It starts with
 * two calendars and a few events. Register it with register().
 */
package hosts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import org.robolectric.Robolectric;

public class CalendarProvider extends SQLiteStandInProvider {
	public static CalendarProvider register() {
		return Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db.execSQL("CREATE TABLE calendars (" + Calendars._ID + " INTEGER PRIMARY KEY, " + Calendars.ACCOUNT_NAME + " TEXT, "
				+ Calendars.CALENDAR_DISPLAY_NAME + " TEXT, " + Calendars.OWNER_ACCOUNT + " TEXT)");
		db.execSQL("CREATE TABLE events (" + Events._ID + " INTEGER PRIMARY KEY, " + Events.CALENDAR_ID + " INTEGER, "
				+ Events.TITLE + " TEXT, " + Events.DESCRIPTION + " TEXT, " + Events.EVENT_LOCATION + " TEXT, "
				+ Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, " + Events.ALL_DAY + " INTEGER, "
				+ Events.AVAILABILITY + " INTEGER, " + Events.EVENT_TIMEZONE + " TEXT)");
		String[] calendars = { "Personal", "Work" };
		for(String name : calendars) {
			ContentValues calendar = new ContentValues();
			calendar.put(Calendars.ACCOUNT_NAME, "user@example.com");
			calendar.put(Calendars.CALENDAR_DISPLAY_NAME, name);
			calendar.put(Calendars.OWNER_ACCOUNT, "user@example.com");
			db.insert("calendars", null, calendar);
		}
		long hour = 3600 * 1000, now = System.currentTimeMillis();
		Object[][] events = {
			{ 1, "Dentist", "Checkup", "Gangnam", now + 24 * hour },
			{ 1, "Gym", null, null, now + 2 * hour },
			{ 1, "Gym 50% off", null, null, now + 48 * hour },
			{ 2, "Team meeting", "Weekly", "Room 3", now + 3 * hour },
		};
		for(Object[] row : events) {
			ContentValues event = new ContentValues();
			event.put(Events.CALENDAR_ID, (Integer) row[0]);
			event.put(Events.TITLE, (String) row[1]);
			event.put(Events.DESCRIPTION, (String) row[2]);
			event.put(Events.EVENT_LOCATION, (String) row[3]);
			event.put(Events.DTSTART, (Long) row[4]);
			event.put(Events.DTEND, (Long) row[4] + hour);
			event.put(Events.ALL_DAY, 0);
			event.put(Events.AVAILABILITY, 0);
			db.insert("events", null, event);
		}
		return true;
	}

	/** The table of calendars/... or events/...; an id after it narrows the selection to that row. */
	private static String table(Uri uri) {
		// Only the calendars and events tables exist here, so a path of the device's provider such
		// as instances names no table and the SQLite query fails.
		return uri.getPathSegments().get(0);
	}

	private static String where(Uri uri, String selection) {
		if(uri.getPathSegments().size() < 2) return selection;
		String id = "_id = " + ContentUris.parseId(uri);
		return selection == null ? id : "(" + selection + ") AND " + id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Values are inserted as given, with no check of required columns, while the device's
		// calendar provider rejects an event without DTSTART or EVENT_TIMEZONE with an
		// IllegalArgumentException.
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), selectionArgs);
	}
}
