/*
 * Adds, changes or deletes Android calendar events through the CalendarContract provider, with the
 * int under f711 choosing the operation. A shared prologue turns an optional "start/duration" text
 * in minutes into millisecond times, using -1 for no time, and reads the event fields. Each branch
 * then finds its calendar or event by exact name with a ContentResolver query before it inserts,
 * updates or deletes. A failed lookup shows a toast and writes nothing.
 */
package pe.quavevel.actionbox.network;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import java.util.Calendar;
import java.util.TimeZone;

import pe.quavevel.actionbox.R;

public class CalendarAction extends PluginAction {
	public void perform(Context context, Bundle extra) {

		this.context = context;

		ContentResolver cr = context.getContentResolver();

		int command = extra.getInt("f711");

		long startMilliseconds, endMilliseconds;
		startMilliseconds = endMilliseconds = -1;

		// f716 holds minutes from now and a duration. For "30/60" at time T, start is T+1,800,000
		// ms and end is T+5,400,000 ms. Any other shape or an unparseable number leaves both at
		// -1.
		if(extra.getString("f716") != null) {
			String[] pair = extra.getString("f716").split("/");
			if(pair != null && pair.length == 2) {
				try {
					long startMinutes = Long.parseLong(pair[0].trim());
					long durationMinutes = Long.parseLong(pair[1].trim());
					startMilliseconds = Calendar.getInstance().getTimeInMillis() + startMinutes * (60 * 1000);
					endMilliseconds = startMilliseconds + (60 * 1000 * durationMinutes);
				} catch(Exception e) {
					startMilliseconds = endMilliseconds = -1;
				}
			}
		}

		// Adding with no valid time makes a zero-length event at the current moment; changing an
		// event keeps its old times instead.
		if(command == 0 && startMilliseconds == -1 && endMilliseconds == -1) {
			startMilliseconds = endMilliseconds =
					Calendar.getInstance().getTimeInMillis();
		}

		String calendarName = extra.getString("f712");
		String title = extra.getString("f713");
		String description = extra.getString("f714");
		String location = extra.getString("f715");
		String eventName = extra.getString("f719");

		boolean allDay = extra.getBoolean("f717");
		boolean busyEvent = extra.getBoolean("f718");

		String calendarId = "0";
		ContentValues cv = new ContentValues();
		Cursor cursor;

		switch(command) {
		case 0: // add_event
			cursor = cr.query(Calendars.CONTENT_URI,
					new String[] {Calendars._ID},
					"(" + Calendars.CALENDAR_DISPLAY_NAME + " = ?)",
					new String[] {calendarName}, null);
			// Only the first calendar whose display name matches is used. The cursor is closed on
			// both paths before leaving.
			if(cursor.moveToFirst()) calendarId = cursor.getString(0);
			else {
				showToast(context.getString(R.string.calendar_not_found)
						+ "\n" + calendarName);
				cursor.close();
				break;
			}
			cursor.close();
			cv.put(Events.DTSTART, startMilliseconds);
			cv.put(Events.DTEND, endMilliseconds);
			cv.put(Events.TITLE, title);
			cv.put(Events.DESCRIPTION, description);
			cv.put(Events.EVENT_LOCATION, location);
			cv.put(Events.ALL_DAY, allDay);
			cv.put(Events.AVAILABILITY, busyEvent ? Events.AVAILABILITY_BUSY : Events.AVAILABILITY_FREE);
			cv.put(Events.CALENDAR_ID, calendarId);
			cv.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			cr.insert(Events.CONTENT_URI, cv);
			break;
		case 1: // change_event
			// A nonzero f710 is used directly as the event ID. A value of 0 means the first event
			// in any calendar whose title exactly equals f719.
			long eventId = extra.getInt("f710");
			if(eventId == 0) {
				cursor = cr.query(Events.CONTENT_URI,
						new String[] {Events._ID},
						"(" + Events.TITLE + " = ?)",
						new String[] {eventName}, null);
				if(cursor.moveToFirst()) eventId = cursor.getLong(0);
				else {
					showToast(context.getString(R.string.event_not_found)
							+ "\n" + eventName);
					cursor.close();
					break;
				}
				cursor.close();
			}
			// Times change only when both parsed, and text fields only when non-null. All-day and
			// availability are always written, so missing boolean keys reset them to false and
			// free.
			if(startMilliseconds != -1 && endMilliseconds != -1) {
				cv.put(Events.DTSTART, startMilliseconds);
				cv.put(Events.DTEND, endMilliseconds);
			}
			if(title != null) cv.put(Events.TITLE, title);
			if(description != null) cv.put(Events.DESCRIPTION, description);
			if(location != null) cv.put(Events.EVENT_LOCATION, location);
			cv.put(Events.ALL_DAY, allDay);
			cv.put(Events.AVAILABILITY, busyEvent ? Events.AVAILABILITY_BUSY : Events.AVAILABILITY_FREE);
			cr.update(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), cv, null, null);
			break;
		case 2: // delete_event
			cursor = cr.query(Calendars.CONTENT_URI,
					new String[] {Calendars._ID},
					"(" + Calendars.CALENDAR_DISPLAY_NAME + " = ?)",
					new String[] {calendarName}, null);
			if(cursor.moveToFirst()) calendarId = cursor.getString(0);
			else {
				showToast(context.getString(R.string.calendar_not_found)
						+ "\n" + calendarName);
				cursor.close();
				break;
			}
			cursor.close();
			String[] split = splitEscaped(eventName);
			int length = split.length;
			// For two patterns the selection reads (((title LIKE ? ESCAPE '!') OR (title LIKE ?
			// ESCAPE '!')) AND (calendar_id = ?)). The calendar ID is bound after the patterns.
			StringBuilder selection = new StringBuilder("((");
			for(int i = 0; i < length; ++i) {
				selection.append("(" + Events.TITLE + " LIKE ? ESCAPE '!')");
				if(i < length - 1) selection.append(" OR ");
			}
			selection.append(") AND (" + Events.CALENDAR_ID + " = ?))");
			String[] selectionArgs = new String[length + 1];
			System.arraycopy(split, 0, selectionArgs, 0, length);
			selectionArgs[length] = calendarId;
			cr.delete(Events.CONTENT_URI, selection.toString(), selectionArgs);
			break;
		default:
		}
	}

	// turns "*" and "+" wildcards into LIKE patterns, one per "/"-separated part
	String[] splitEscaped(String str) {
		String pattern = str;
		// "!" is escaped before % and _, so the escapes added for those are not doubled. * and +
		// become wildcards only after escaping, so "50%*" becomes 50!%%.
		pattern = pattern.replace("!", "!!");
		pattern = pattern.replace("%", "!%");
		pattern = pattern.replace("_", "!_");
		pattern = pattern.replace("*", "%");
		pattern = pattern.replace("+", "_");
		return pattern.split("/");
	}
}
