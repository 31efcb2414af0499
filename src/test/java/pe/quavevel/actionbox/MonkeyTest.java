/*
 * Tests the monkey script action (code 53) and the script editor MseActivity it opens. editor
 * starts MseActivity, settles the main looper, and sets the text with the cursor at its end, so
 * insertions land after it; rows reports which of the four template rows are visible as + or -.
 * The tests cover save refusals, snippet and template insertion, and the clear confirmation. They
 * also cover the keyboard bar, and firing, which writes a script file and leaves a log at the path
 * in MONKEY_LOG.
 */
package pe.quavevel.actionbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import hosts.TaskerHost;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MonkeyTest {
	static MseActivity editor(String text) {
		MseActivity activity = Robolectric.buildActivity(MseActivity.class).setup().get();
		// Runs the work posted to the main looper at startup before the text is set.
		Screens.settle();
		activity.editor.setText(text);
		activity.editor.setSelection(text.length());
		return activity;
	}

	static String rows(Activity activity) {
		String rows = "";
		// Each character stands for one row in order, so -+++ means rows 2 to 4 are shown.
		for(int id : new int[] { R.id.mse_tablerow1, R.id.mse_tablerow2, R.id.mse_tablerow3, R.id.mse_tablerow4 })
			rows += activity.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
		return rows;
	}

	@Test
	public void saveNeedsNameScriptAndVariableAndBrowseOpensTheScriptEditor() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(53));
		Screens.type(activity, R.id.f53_edittext1, "wake");
		Screens.type(activity, R.id.f53_edittext3, "%MONKEY");
		assertNull("no script", Screens.save(activity));
		Screens.type(activity, R.id.f53_edittext2, "DeviceWakeUp()");
		// The script is filled, but the name is emptied.
		Screens.type(activity, R.id.f53_edittext1, "");
		assertNull("no name", Screens.save(activity));
		Screens.type(activity, R.id.f53_edittext1, "wake");
		Screens.type(activity, R.id.f53_edittext3, "monkey");
		assertNull("no variable", Screens.save(activity));

		Screens.click(activity, R.id.f53_button1);
		// Robolectric records the started Intent instead of launching it, so the browse button is
		// checked by the class it names.
		assertEquals(MseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void snippetsGoInAtTheCursorWithTheirLabel() throws Exception {
		MseActivity activity = editor("start");
		// Snippet position 2 goes in on a new line after the text, and its label shows in the
		// hint.
		Screens.select(activity, R.id.mse_spinner1, 2);
		assertEquals("start\nUserWait(1000)", activity.editor.getText().toString());
		assertEquals("Wait one second", activity.hint.getText().toString());
		assertEquals("ready for the same snippet again", 0, Screens.spinner(activity, R.id.mse_spinner1).getSelectedItemPosition());
	}

	@Test
	public void preformsShowTheirRowsAndInsertTheFilledTemplate() throws Exception {
		MseActivity activity = editor("");
		assertEquals("----", rows(activity));
		Screens.select(activity, R.id.mse_spinner2, 3);
		assertEquals("-+++", rows(activity));
		assertEquals("From (X,Y)", Screens.text(activity, R.id.mse_textview4));
		String[] coordinates = { " 10", "20 ", "30", "40" };
		// The padded values go in as 10, 20, 30, 40, with the spaces dropped.
		for(int i = 0; i < 4; i++) activity.coordFields[i].setText(coordinates[i]);
		Screens.click(activity, R.id.mse_button6);
		// The filled template is wrapped in newlines.
		assertEquals("\nDrag(10, 20, 30, 40, 10)\n", activity.editor.getText().toString());

		activity = editor("");
		Screens.select(activity, R.id.mse_spinner2, 4);
		assertEquals("+--+", rows(activity));
		// With key position 4 chosen, template 4 inserts a press of the back key. Template 5,
		// inserted next, keeps that key and writes a down and up pair (third argument 0, then 1)
		// for keycode 4.
		Screens.select(activity, R.id.mse_spinner3, 4);
		Screens.click(activity, R.id.mse_button6);
		Screens.select(activity, R.id.mse_spinner2, 5);
		Screens.click(activity, R.id.mse_button6);
		assertEquals("\nDispatchPress(KEYCODE_BACK)\n\nDispatchKey(0, 0, 0, 4, 0, 0, 0, 0)\nDispatchKey(0, 0, 1, 4, 0, 0, 0, 0)\n",
				activity.editor.getText().toString());
	}

	@Test
	public void clearAsksFirstAndTheBarHidesUnderTheKeyboard() throws Exception {
		MseActivity activity = editor("Tap(1, 2)");
		Screens.click(activity, R.id.mse_button7);
		// Clicking clear only shows a dialog; the text stays until the positive button is pressed.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Tap(1, 2)", activity.editor.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
		assertEquals("", activity.editor.getText().toString());

		// the keyboard takes the bottom of the window: the root is then taller than what shows
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.mse_layout);
		View root = layout.getRootView();
		int height = root.getHeight();
		// Measuring the root 400 px taller and dispatching global layout by hand triggers the
		// activity's height check without a real keyboard.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height + 400, View.MeasureSpec.EXACTLY));
		layout.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.GONE, activity.keyboardBar.getVisibility());
		// Back at the laid-out height, the bar shows again.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		layout.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.VISIBLE, activity.keyboardBar.getVisibility());
	}

	@Test
	public void firingWritesTheScriptAndRunsTheMonkeyToolOnIt() throws Exception {
		// The log is removed first so its content comes only from this firing.
		Files.deleteIfExists(Paths.get(System.getenv("MONKEY_LOG")));
		TaskerHost.fire(Screens.saved(53));
		// The script file, named after the action's name, holds a fixed event header and then the
		// script.
		assertEquals("type= raw events\ncount= 1\nspeed= 1.0\nstart data >>\nDeviceWakeUp()",
				new String(Files.readAllBytes(RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("wake"))));
		assertEquals("DeviceWakeUp()\n", new String(Files.readAllBytes(Paths.get(System.getenv("MONKEY_LOG")))));
	}
}
