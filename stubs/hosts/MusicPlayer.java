/*
 * Stand-in for the music player app: its content provider at Tags.BaseUri (folders,
 * folders/<id>/files and eq_presets, an in-memory SQLite database answering the projections and sort
 * orders asked for) and its side of the TRACK_CHANGED broadcast. The API_COMMAND intents that the
 * plug-in starts are recorded by Robolectric. Register it with register().
 */
package hosts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.music.player.provider.Tags;

import java.util.List;

import org.robolectric.Robolectric;

public class MusicPlayer extends SQLiteStandInProvider {
	public static MusicPlayer register() {
		return Robolectric.setupContentProvider(MusicPlayer.class, Tags.BaseUri.getAuthority());
	}

	@Override
	public boolean onCreate() {
		db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY, name TEXT, parent_name TEXT, path TEXT)");
		db.execSQL("CREATE TABLE folder_files (_id INTEGER PRIMARY KEY, folder_id INTEGER, name TEXT, title_tag TEXT, artist TEXT, album TEXT)");
		db.execSQL("CREATE TABLE eq_presets (_id INTEGER PRIMARY KEY, name TEXT, preset INTEGER)");
		db.execSQL("INSERT INTO folders VALUES (1, 'Rock', 'Music', '/sdcard/Music/Rock'), (2, 'Jazz', 'Music', '/sdcard/Music/Jazz'),"
				+ " (3, 'Podcasts', 'Download', '/sdcard/Download/Podcasts')");
		db.execSQL("INSERT INTO folder_files VALUES (11, 2, 'so what.mp3', 'So What', 'Miles Davis', 'Kind of Blue'),"
				+ " (12, 2, 'Blue in Green.mp3', 'Blue in Green', 'Miles Davis', 'Kind of Blue'),"
				+ " (13, 1, 'Paranoid.flac', 'Paranoid', 'Black Sabbath', 'Paranoid')");
		db.execSQL("INSERT INTO eq_presets VALUES (1, 'Custom', 100), (2, NULL, 2), (3, NULL, 0)");
		return true;
	}

	/** The player starts the file, by id, and says so with a sticky TRACK_CHANGED broadcast. */
	public void play(Context context, long fileId) {
		Cursor file = db.rawQuery("SELECT path || '/' || folder_files.name, artist, album, title_tag FROM folder_files"
				+ " JOIN folders ON folders._id = folder_id WHERE folder_files._id = ?", new String[] { String.valueOf(fileId) });
		file.moveToFirst();
		Bundle track = new Bundle();
		track.putString("path", file.getString(0));
		track.putString("artist", file.getString(1));
		track.putString("album", file.getString(2));
		track.putString("title", file.getString(3));
		// The codec comes from the file name's extension, and so does the bit rate (900 for .flac,
		// else 320). Neither is read from the file.
		String name = file.getString(0);
		track.putString("codec", name.substring(name.lastIndexOf('.') + 1).toUpperCase());
		track.putInt("bitRate", name.endsWith(".flac") ? 900 : 320);
		track.putInt("sampleRate", 44100);
		track.putInt("channels", 2);
		file.close();
		context.sendStickyBroadcast(new Intent("com.maxmpz.audioplayer.TRACK_CHANGED").putExtra("track", track));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if(path.size() == 3 && path.get(0).equals("folders") && path.get(2).equals("files"))
			return db.query("folder_files", projection, "folder_id = ?", new String[] { path.get(1) }, null, null, sortOrder);
		return db.query(path.get(0), projection, selection, selectionArgs, null, null, sortOrder);
	}
}
