/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * doesn't have: contacts and their phone numbers (contacts, data/phones) in an in-memory SQLite
 * database answering projection, selection and arguments. Register it with register().
 */
package hosts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

public class ContactsProvider extends SQLiteStandInProvider {
	public static ContactsProvider register() {
		return Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, " + Contacts.DISPLAY_NAME + " TEXT)");
		db.execSQL("CREATE TABLE phones (" + Phone._ID + " INTEGER PRIMARY KEY, " + Phone.CONTACT_ID + " INTEGER, " + Phone.NUMBER + " TEXT)");
		db.execSQL("INSERT INTO contacts VALUES (1, 'John Kim'), (2, 'Mina Park'), (3, 'John Kim')");
		db.execSQL("INSERT INTO phones (" + Phone.CONTACT_ID + ", " + Phone.NUMBER + ") VALUES (1, '010-1234-5678'),"
				+ " (1, '02-555-0101'), (2, '010-9876-5432'), (3, '031-777-1212')");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Any path other than /data/phones answers from contacts. Android's provider tells many
		// tables apart.
		String table = uri.getPath().equals("/data/phones") ? "phones" : "contacts";
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}
}
