package pe.quavevel.actionbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import hosts.TaskerHost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the tests do on the plug-in's screens, as a user through Tasker would. */
public final class Screens {
	public static Bundle saved(int code) throws Exception {
		// Saved Bundles are text resources under /bundles/, one per action code. They are read as
		// UTF-8 because of the Korean values.
		return TaskerHost.readBundle(new BufferedReader(new InputStreamReader(
				Screens.class.getResourceAsStream("/bundles/" + code + ".txt"), "UTF-8")));
	}

	public static Bundle actionOnly(int code) {
		// With only the code, the editor opens as it would for a new action.
		Bundle bundle = new Bundle();
		bundle.putInt("actionCode", code);
		return bundle;
	}

	/** EDIT_SETTING with the saved Bundle. */
	public static Activity open(Bundle saved) {
		Activity activity = Robolectric.buildActivity(EditActivity.class,
				new Intent(TaskerHost.EDIT_SETTING).putExtra(EditActivity.EXTRA_BUNDLE, saved)).setup().get();
		settle();
		return activity;
	}

	/** Runs what the main thread has due, layout passes included. */
	public static void settle() {
		// Three rounds, so work posted by earlier work, such as layout after a selection, also
		// runs.
		for(int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Lets background requests answer until the condition holds, for 5 s at most. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 100 rounds of 50 ms make the 5 s. A timeout returns quietly and leaves the caller's
		// assertion to fail.
		for(int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			settle();
		}
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	public static Spinner spinner(Activity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	public static void select(Activity activity, int id, int position) {
		spinner(activity, id).setSelection(position);
		settle();
	}

	/** Presses save: the Bundle handed back to the host, null when none is. */
	public static Bundle save(Activity activity) {
		activity.findViewById(R.id.edit_save).performClick();
		Intent result = shadowOf(activity).getResultIntent();
		// Refused input gives no OK result with an Intent, so this returns null.
		if(shadowOf(activity).getResultCode() != Activity.RESULT_OK || result == null) return null;
		Bundle bundle = result.getBundleExtra(EditActivity.EXTRA_BUNDLE);
		// The blurb inside the Bundle must equal the blurb extra the host shows.
		if(!bundle.getString("blurb").equals(result.getStringExtra(EditActivity.EXTRA_BLURB))) throw new AssertionError("blurb");
		return bundle;
	}
}
