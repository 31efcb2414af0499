/*
 * Tests the music player action (code 62). Its editor's main spinner picks an action, which shows
 * or hides three table rows and a sub spinner; firing starts one API_COMMAND Intent for the player
 * package or sets a status variable. MusicPlayer is registered before each test and supplies the
 * folder and preset lists and the playing track. The helpers build an editor set to an action,
 * read the sub spinner's labels and the row visibility, build firing Bundles from a command f611
 * and a mode f615, and turn the sent Intent into one line.
 */
package pe.quavevel.actionbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;

import hosts.MusicPlayer;
import hosts.TaskerHost;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private MusicPlayer player;

	@Before
	public void register() {
		player = MusicPlayer.register();
	}

	static Activity action(int action) {
		Activity activity = Screens.open(Screens.actionOnly(62));
		// Selecting the action right after opening runs the listener that sets the rows, hints and
		// defaults.
		Screens.select(activity, R.id.f62_spinner1, action);
		return activity;
	}

	/** The labels the sub spinner shows. */
	static List<String> subLabels(Activity activity) {
		Spinner spinner = Screens.spinner(activity, R.id.f62_spinner2);
		List<String> labels = new ArrayList<String>();
		// Each label is read by asking the adapter for its view, as the dropdown would draw it.
		for(int i = 0; i < spinner.getCount(); i++) labels.add(TaskerHost.text(spinner.getAdapter().getView(i, null, spinner)));
		return labels;
	}

	static String rows(Activity activity) {
		String rows = "";
		for(int id : new int[] { R.id.f62_tablerow1, R.id.f62_tablerow2, R.id.f62_tablerow3 })
			rows += activity.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
		return rows;
	}

	static Bundle command(int command, int mode) {
		Bundle bundle = Screens.actionOnly(62);
		bundle.putInt("f611", command);
		bundle.putInt("f615", mode);
		return bundle;
	}

	/** cmd and the other extras of the API_COMMAND the firing starts. */
	static String sent(Bundle bundle) throws Exception {
		List<Intent> sent = TaskerHost.fire(bundle);
		// Each firing is expected to send exactly one Intent.
		assertEquals(1, sent.size());
		Intent intent = sent.get(0);
		assertEquals("com.maxmpz.audioplayer.API_COMMAND", intent.getAction());
		assertEquals("com.maxmpz.audioplayer", intent.getPackage());
		// The data URI leads when present, then the extras in TreeSet key order, so the text does
		// not depend on Bundle ordering.
		String text = intent.getData() == null ? "" : intent.getData() + " ";
		for(String key : new TreeSet<String>(intent.getExtras().keySet())) text += key + "=" + intent.getExtras().get(key) + " ";
		return text.trim();
	}

	@Test
	public void listFilesAndPlayFileShowTheirTextRowsAndSave() throws Exception {
		Activity activity = action(0);
		// List files shows rows 1 and 3 and prefills %PLAYER_FILES; the delimiter | is saved as
		// f613.
		assertEquals("+-+", rows(activity));
		assertEquals("%PLAYER_FILES", Screens.text(activity, R.id.f62_edittext1));
		assertEquals("actionCode:int=62\nblurb:string=[Music player]\\nList files, |, %PLAYER_FILES\nf611:int=0\n"
				+ "f612:string=%PLAYER_FILES\nf613:string=|\nisValid:boolean=true\n", TaskerHost.writeBundle(Screens.save(activity)));

		activity = action(2);
		assertEquals("+--", rows(activity));
		assertEquals(activity.getString(R.string.path), Screens.text(activity, R.id.f62_textview1));
		// Play file prefills the public music directory as the path.
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString(), Screens.text(activity, R.id.f62_edittext1));
		Screens.type(activity, R.id.f62_edittext1, "%FILE");
		Bundle saved = Screens.save(activity);
		assertEquals("%FILE", saved.getString("f614"));
		// Only f614 is listed for Tasker's variable replacement, so a variable such as %FILE may
		// stand in for the path.
		assertEquals("f614", saved.getString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS"));
	}

	@Test
	public void controlRepeatShuffleAndLevelsShowTheirSubSpinnerAndSaveTheChoice() throws Exception {
		// counts[action] is the expected sub spinner size for each action index; only indices 1, 4
		// and 5 are read here.
		int[] counts = { 0, 6, 0, 0, 4, 5, 6 };
		for(int action : new int[] { 1, 4, 5 }) {
			Activity activity = action(action);
			assertEquals("-+-", rows(activity));
			assertEquals(counts[action], subLabels(activity).size());
			Screens.select(activity, R.id.f62_spinner2, 3);
			Bundle saved = Screens.save(activity);
			assertEquals(3, saved.getInt("f615"));
			// For these actions the blurb is just the chosen sub label.
			assertEquals("[Music player]\n" + subLabels(activity).get(3), saved.getString("blurb"));
		}
		Activity activity = action(6);
		// Action 6 at sub position 4 adds the first row for a level from zero to a hundred, saved
		// as text in f618.
		assertEquals(activity.getString(R.string.zerotohundred), ((android.widget.TextView) activity.findViewById(R.id.f62_edittext1)).getHint());
		Screens.select(activity, R.id.f62_spinner2, 4);
		assertEquals("++-", rows(activity));
		Screens.type(activity, R.id.f62_edittext1, "50");
		assertEquals("actionCode:int=62\nblurb:string=[Music player]\\nBass - 50\nf611:int=6\nf615:int=4\nf618:string=50\n"
				+ "isValid:boolean=true\nnet.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS:string=f618\n",
				TaskerHost.writeBundle(Screens.save(activity)));
		// Another sub choice hides the level row again.
		Screens.select(activity, R.id.f62_spinner2, 1);
		assertEquals("-+-", rows(activity));
	}

	@Test
	public void folderAndPresetListsComeFromThePlayer() throws Exception {
		Activity activity = action(3);
		assertEquals("-+-", rows(activity));
		assertEquals(List.of("Jazz Music", "Podcasts Download", "Rock Music"), subLabels(activity));

		activity = action(7);
		assertEquals(List.of("Flat", "Dance", "Custom"), subLabels(activity));
		Screens.select(activity, R.id.f62_spinner2, 1);
		Bundle saved = Screens.save(activity);
		// Presets are saved by id as a long: Dance, at position 1, has id 2.
		assertEquals(2, saved.getLong("f616"));
		assertEquals("[Music player]\nEqualizer preset, Dance", saved.getString("blurb"));
	}

	@Test
	public void playFolderSavesTheContentUriOfItsFirstFileByName() throws Exception {
		Activity activity = action(3);
		Bundle saved = Screens.save(activity);
		// Saving without a choice keeps the first folder, stored as the content URI of a file
		// under folder 2, while the blurb shows Jazz.
		assertEquals("content://com.music.player.provider/folders/2/files/12", saved.getString("f617"));
		assertEquals("[Music player]\nPlay folder, Jazz", saved.getString("blurb"));
	}

	@Test
	public void restoringBringsBackTheActionTextAndDelimiter() throws Exception {
		Bundle list = Screens.actionOnly(62);
		list.putBoolean("isValid", true);
		list.putInt("f611", 0);
		list.putString("f612", "%SONGS");
		list.putString("f613", ";");
		Activity activity = Screens.open(list);
		assertEquals("%SONGS", Screens.text(activity, R.id.f62_edittext1));
		assertEquals(";", Screens.text(activity, R.id.f62_edittext3));
		assertEquals("[Music player]\nList files, ;, %SONGS", Screens.save(activity).getString("blurb"));

		// The same Bundle switched to action 2 restores the path into the field that held the
		// variable.
		list.putInt("f611", 2);
		list.putString("f614", "/sdcard/Music/a.mp3");
		activity = Screens.open(list);
		assertEquals("Play file", Screens.spinner(activity, R.id.f62_spinner1).getSelectedItem());
		assertEquals("/sdcard/Music/a.mp3", Screens.text(activity, R.id.f62_edittext1));
	}

	@Test
	public void aVariableWithoutCapitalOrAPathWithoutTwoSlashesIsNotValid() throws Exception {
		// files lacks the %, and %files lacks capitals, so both are refused.
		for(String text : new String[] { "files", "%files" }) {
			Activity activity = action(0);
			Screens.type(activity, R.id.f62_edittext1, text);
			assertNull(text, Screens.save(activity));
		}
		Activity activity = action(2);
		// A path with a single slash is refused.
		Screens.type(activity, R.id.f62_edittext1, "/music.mp3");
		assertNull(Screens.save(activity));
	}

	@Test
	public void statusFiringSetsTheTrackOrNull() throws Exception {
		Bundle status = command(0, 0);
		status.putString("f612", "%TRACK");
		status.putString("f613", "|");
		// With nothing playing the variable is the literal NULL.
		assertEquals("NULL", TaskerHost.variables(TaskerHost.fire(status)).get("%TRACK"));
		player.play(RuntimeEnvironment.getApplication(), 13);
		// After the player plays track 13, its fields are joined by the saved delimiter |.
		assertEquals("/sdcard/Music/Rock/Paranoid.flac|Black Sabbath|Paranoid|Paranoid|FLAC|900|44100|2",
				TaskerHost.variables(TaskerHost.fire(status)).get("%TRACK"));
	}

	@Test
	public void commandFiringSendsThePlayerItsCommand() throws Exception {
		String[] expected = {
			"1,0 cmd=1", "1,1 cmd=2", "1,2 cmd=5", "1,3 cmd=4", "1,4 cmd=7", "1,5 cmd=6",
			"4,0 cmd=8 repeat=1", "4,1 cmd=8 repeat=2", "4,2 cmd=8 repeat=3", "4,3 cmd=8 repeat=0",
			"5,0 cmd=9 shuffle=1", "5,1 cmd=9 shuffle=3", "5,2 cmd=9 shuffle=2", "5,3 cmd=9 shuffle=4", "5,4 cmd=9 shuffle=0",
			"6,0 cmd=53 equ=true", "6,1 cmd=53 equ=false", "6,2 cmd=53 tone=true", "6,3 cmd=53 tone=false",
		};
		for(String line : expected) {
			// The command,mode prefix is split off and rebuilt, so "4,1 cmd=8 repeat=2" fires
			// command(4, 1) and expects it to send "cmd=8 repeat=2"; a failure names the pair.
			String[] command = line.substring(0, line.indexOf(' ')).split(",");
			assertEquals(line, command[0] + "," + command[1] + " " + sent(command(Integer.parseInt(command[0]), Integer.parseInt(command[1]))));
		}
		Bundle bass = command(6, 4);
		bass.putString("f618", "50");
		// Level 50 is sent as the fraction 0.5, keyed by the band name bass.
		assertEquals("cmd=51 value=bass=0.5", sent(bass));
		Bundle file = command(2, 0);
		file.putString("f614", "/sdcard/Music/a.mp3");
		// A plain path goes out as a file URI in the Intent data.
		assertEquals("file:///sdcard/Music/a.mp3 cmd=20", sent(file));
		Bundle folder = command(3, 0);
		folder.putString("f617", "content://com.music.player.provider/folders/2/files/12");
		assertEquals("content://com.music.player.provider/folders/2/files/12 cmd=20", sent(folder));
		Bundle preset = command(7, 0);
		preset.putLong("f616", 2);
		assertEquals("cmd=50 id=2", sent(preset));
	}

	@Test
	public void aLevelThatIsNoNumberShowsTheErrorAndSendsZero() throws Exception {
		Bundle treble = command(6, 5);
		treble.putString("f618", "loud");
		// A level that is not a number sends 0.0, and the exception text appears as a toast.
		assertEquals("cmd=51 value=treble=0.0", sent(treble));
		assertEquals("java.lang.NumberFormatException: For input string: \"loud\"", ShadowToast.getTextOfLatestToast());
	}
}
