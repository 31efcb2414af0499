/*
 * Base of the stand-ins for other apps' content providers: an in-memory SQLite database behind a
 * provider that answers queries only, unless a stand-in writes too.
 */
package hosts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Here insert gives null and update and delete give 0, where a real provider writes.
 */
public abstract class SQLiteStandInProvider extends ContentProvider {
	protected final SQLiteDatabase db = SQLiteDatabase.create(null);

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public void shutdown() {
		db.close();
	}
}
