/*
 * Stand-in for Tasker, the host program that loads this plug-in, and the README's start example.
 * It does Tasker's part and no more: sends EDIT_SETTING for an action code (-Daction, with the saved
 * Bundle of -Dbundle, a file of typed key:type=value lines, \n for a newline), writes a PNG of the
 * screen to target/ and prints its fields, presses save and prints the Bundle and blurb that come
 * back; a valid Bundle is then broadcast with FIRE_SETTING, and every Tasker variable the plug-in
 * sets and every intent it sends to another app is printed. Run under Robolectric:
 *   mvn -q test -Dtest=TaskerHost -Daction=12 -Dbundle=src/test/resources/bundles/12.txt
 */
package hosts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.dinglisch.android.tasker.TaskerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import pe.quavevel.actionbox.EditActivity;
import pe.quavevel.actionbox.R;

@RunWith(RobolectricTestRunner.class)
public class TaskerHost {
	public static final String EDIT_SETTING = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
	public static final String FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void run() throws Exception {
		int code = Integer.parseInt(System.getProperty("action", "12"));
		String file = System.getProperty("bundle");
		Intent edit = new Intent(EDIT_SETTING);
		if(file != null) edit.putExtra(EditActivity.EXTRA_BUNDLE, readBundle(new BufferedReader(new FileReader(file))));
		else edit.putExtra(EditActivity.EXTRA_BUNDLE, actionOnly(code));

		WebServices services = WebServices.start();
		CalendarProvider.register();
		MusicPlayer.register().play(RuntimeEnvironment.getApplication(), 12);
		ContactsProvider.register();
		InstalledApps.install();
		InstalledApps.linkPidof();
		Activity activity = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		String png = "target/edit-" + code + ".png";
		try(FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen of action " + code + " (" + png + ")");
		printFields(activity.findViewById(R.id.edit_container));

		activity.findViewById(R.id.edit_save).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		if(shadowOf(activity).getResultCode() != Activity.RESULT_OK || result == null) {
			System.out.println("== not saved: " + ShadowToast.getTextOfLatestToast());
			services.stop();
			return;
		}
		Bundle bundle = result.getBundleExtra(EditActivity.EXTRA_BUNDLE);
		System.out.println("== saved Bundle");
		System.out.print(writeBundle(bundle));
		System.out.println("== blurb\n" + result.getStringExtra(EditActivity.EXTRA_BLURB));
		String[] relevant = result.getStringArrayExtra(EditActivity.EXTRA_RELEVANT_VARIABLES);
		if(relevant != null) System.out.println("== relevant variables\n" + String.join("\n", relevant));

		printFired(fire(bundle));
		services.stop();
	}

	/** Broadcasts FIRE_SETTING with the Bundle and lets the plug-in work; the intents it sent. */
	public static List<Intent> fire(Bundle bundle) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> sent = new ArrayList<Intent>();
		int before = shadowOf(app).getBroadcastIntents().size() + 1;
		// The Bundle goes out exactly as saved, whereas Tasker first replaces %variables in the
		// values whose keys the plug-in lists in its variable-replace extra.
		app.sendBroadcast(new Intent(FIRE_SETTING).setClassName(app, "pe.quavevel.actionbox.FireReceiver")
				.putExtra(EditActivity.EXTRA_BUNDLE, bundle));
		do {
			idle();
			Thread.sleep(20);
		} while(working());
		idle();
		sent.addAll(shadowOf(app).getBroadcastIntents().subList(before, shadowOf(app).getBroadcastIntents().size()));
		Intent service;
		while((service = shadowOf(app).getNextStartedService()) != null) sent.add(service);
		return sent;
	}

	/** Whether a thread of the plug-in's is still at work. */
	static boolean working() {
		for(Thread thread : Thread.getAllStackTraces().keySet())
			if(thread.isAlive() && thread.getClass().getName().startsWith("pe.quavevel.actionbox.")) return true;
		return false;
	}

	/** The Tasker variables that the intents set, by name. */
	public static Map<String, String> variables(List<Intent> sent) {
		Map<String, String> variables = new LinkedHashMap<String, String>();
		// The task intents the plug-in sends are never carried out, as Tasker would carry them
		// out; only arg1 and arg2 of their actions with code 547 are read out as variables.
		for(Intent task : sent)
			for(int i = 1; TaskerIntent.ACTION_TASK.equals(task.getAction()) && task.hasExtra(TaskerIntent.EXTRA_ACTION_PREFIX + i); i++) {
				Bundle action = task.getBundleExtra(TaskerIntent.EXTRA_ACTION_PREFIX + i);
				if(action.getInt("code") == 547) variables.put(action.getString("arg1"), action.getString("arg2"));
			}
		return variables;
	}

	static void printFired(List<Intent> sent) {
		System.out.println("== fired");
		for(Map.Entry<String, String> variable : variables(sent).entrySet())
			System.out.println("variable " + variable.getKey() + " = " + variable.getValue());
		for(Intent intent : sent)
			if(!TaskerIntent.ACTION_TASK.equals(intent.getAction()) || variables(Arrays.asList(intent)).isEmpty())
				System.out.println("intent " + describe(intent));
		if(ShadowToast.getTextOfLatestToast() != null)
			System.out.println("message " + ShadowToast.getTextOfLatestToast());
	}

	static String describe(Intent intent) {
		StringBuilder text = new StringBuilder(intent.toString());
		if(intent.getExtras() != null)
			for(String key : new TreeSet<String>(intent.getExtras().keySet())) text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
		return text.toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bundle actionOnly(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("actionCode", code);
		return bundle;
	}

	static void printFields(View view) {
		if(view.getVisibility() != View.VISIBLE) return;
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
		if(view instanceof Spinner) {
			View selected = ((Spinner) view).getSelectedView();
			System.out.println(id + "[" + (selected == null ? "" : text(selected)) + " v]");
		} else if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printFields(((ViewGroup) view).getChildAt(i));
		} else if(view instanceof CompoundButton) {
			System.out.println(id + (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText());
		} else if(view instanceof EditText) {
			System.out.println(id + "\"" + ((TextView) view).getText() + "\" (hint: " + ((TextView) view).getHint() + ")");
		} else if(view instanceof TextView) {
			System.out.println(id + ((TextView) view).getText());
		}
	}

	public static String text(View view) {
		if(view instanceof TextView) return ((TextView) view).getText().toString();
		StringBuilder text = new StringBuilder();
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(' ').append(text(((ViewGroup) view).getChildAt(i)));
		return text.toString().trim();
	}

	/** A Bundle from key:type=value lines; type is string, int, long or boolean. */
	public static Bundle readBundle(BufferedReader reader) throws IOException {
		Bundle bundle = new Bundle();
		String line;
		while((line = reader.readLine()) != null) {
			int colon = line.indexOf(':'), equals = line.indexOf('=', colon);
			if(colon < 0 || equals < 0) continue;
			String key = line.substring(0, colon), value = line.substring(equals + 1).replace("\\n", "\n");
			switch(line.substring(colon + 1, equals)) {
			case "int": bundle.putInt(key, Integer.parseInt(value)); break;
			case "long": bundle.putLong(key, Long.parseLong(value)); break;
			case "boolean": bundle.putBoolean(key, Boolean.parseBoolean(value)); break;
			default: bundle.putString(key, value);
			}
		}
		reader.close();
		return bundle;
	}

	public static String writeBundle(Bundle bundle) {
		StringBuilder lines = new StringBuilder();
		for(String key : new TreeSet<String>(bundle.keySet())) {
			Object value = bundle.get(key);
			String type = value instanceof Integer ? "int" : value instanceof Long ? "long" : value instanceof Boolean ? "boolean" : "string";
			lines.append(key).append(':').append(type).append('=').append(String.valueOf(value).replace("\n", "\\n")).append('\n');
		}
		return lines.toString();
	}
}
