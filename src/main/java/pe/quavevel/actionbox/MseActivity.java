/*
 * Builds the script editor screen: three spinners offer snippets, preforms and key names, one
 * button inserts into the editor and another clears it after a confirmation. Spinner handling,
 * insertion, clearing and keyboard detection live in separate listener objects, each given this
 * activity and its package-visible fields. The static arrays come in index-aligned pairs, so an
 * entry's position in one array picks its text in the other.
 */
package pe.quavevel.actionbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Editor for monkey scripts: snippets and filled-in preforms are inserted at the cursor.
 */
public class MseActivity extends Activity implements View.OnClickListener {
	/**
	 * Entries of spinner1, index-aligned with SNIPPETS; 0 is the placeholder.
	 */
	static final String[] LABELS = {
		"Insert a snippet",
		"Script header",
		"Wait one second",
		"Wake the device",
		"Type a text",
		"Run a shell command",
		"Launch an activity",
		"Long press",
	};
	/**
	 * Same length as LABELS, eight entries; the empty first entry pairs with the placeholder
	 * label.
	 */
	static final String[] SNIPPETS = {
		"",
		"type= raw events\ncount= 1\nspeed= 1.0\nstart data >>",
		"UserWait(1000)",
		"DeviceWakeUp()",
		"DispatchString(text)",
		"RunCmd(command)",
		"LaunchActivity(package, package.Activity)",
		"LongPress()",
	};
	/**
	 * Entries of spinner2, index-aligned with TEMPLATES: 1 and 2 take X,Y, 3 takes both points, 4
	 * the key name of spinner3 and 5 its position as the key code.
	 */
	static final String[] PREFORM_NAMES = {
		"Insert a preform",
		"Tap",
		"Press and hold",
		"Drag",
		"Press a key",
		"Key down and up by code",
	};
	/**
	 * Six entries, aligned with PREFORM_NAMES; the last spans two lines that both use %CODE.
	 */
	static final String[] TEMPLATES = {
		"",
		"Tap(%X1, %Y1)",
		"PressAndHold(%X1, %Y1, 1000)",
		"Drag(%X1, %Y1, %X2, %Y2, 10)",
		"DispatchPress(%KEYCODE)",
		"DispatchKey(0, 0, 0, %CODE, 0, 0, 0, 0)\nDispatchKey(0, 0, 1, %CODE, 0, 0, 0, 0)",
	};
	/**
	 * Entries of spinner3: the key names in key code order, so a position is its key code.
	 */
	static final String[] KEY_CODES = new String[KeyEvent.getMaxKeyCode() + 1];
	static {
		// Reads every public KEYCODE_ constant of KeyEvent by reflection and files its name under
		// its value, e.g. KEYCODE_BACK, whose value is 4, lands in slot 4. Values past the array
		// end are skipped, and slots with no constant stay null. getInt(null) works because the
		// fields are static.
		for(Field field : KeyEvent.class.getFields())
			try {
				if(field.getName().startsWith("KEYCODE_") && field.getInt(null) < KEY_CODES.length)
					KEY_CODES[field.getInt(null)] = field.getName();
			} catch (IllegalAccessException e) {
			}
	}

	/**
	 * Package access lets the listener classes handed this activity reach these fields;
	 * preformIndex is not assigned anywhere in this class.
	 */
	EditText editor;
	TextView hint;
	View keyboardBar;
	int preformIndex;
	EditText[] coordFields;
	TableRow[] formRows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mse);

		editor = (EditText) findViewById(R.id.mse_editor);
		hint = (TextView) findViewById(R.id.mse_hint);
		keyboardBar = findViewById(R.id.mse_bar);
		// Four fields and four table rows, each array in its id order.
		coordFields = new EditText[] { (EditText) findViewById(R.id.mse_edittext1), (EditText) findViewById(R.id.mse_edittext2),
				(EditText) findViewById(R.id.mse_edittext3), (EditText) findViewById(R.id.mse_edittext4) };
		formRows = new TableRow[] { (TableRow) findViewById(R.id.mse_tablerow1), (TableRow) findViewById(R.id.mse_tablerow2),
				(TableRow) findViewById(R.id.mse_tablerow3), (TableRow) findViewById(R.id.mse_tablerow4) };

		// One instance serves all three spinners; its callbacks receive the spinner as the parent
		// view.
		AdapterView.OnItemSelectedListener spinnerListener = new MseSpinnerListener(this);
		fill(R.id.mse_spinner1, LABELS).setOnItemSelectedListener(spinnerListener);
		fill(R.id.mse_spinner2, PREFORM_NAMES).setOnItemSelectedListener(spinnerListener);
		fill(R.id.mse_spinner3, KEY_CODES).setOnItemSelectedListener(spinnerListener);

		findViewById(R.id.mse_button6).setOnClickListener(new MseInsertClickListener(this));
		// onClick does not check the view, so only the clear button may be registered with it.
		findViewById(R.id.mse_button7).setOnClickListener(this);

		LinearLayout layout = (LinearLayout) findViewById(R.id.mse_layout);
		// The global layout listener runs after every layout pass of the root layout, which lets
		// the keyboard listener react to size changes.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, layout));
	}

	private Spinner fill(int id, String[] items) {
		Spinner spinner = (Spinner) findViewById(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		return spinner;
	}

	/**
	 * The clear button asks before emptying the script.
	 */
	@Override
	public void onClick(View v) {
		// Clearing happens only from the OK button; cancel has no listener and just dismisses the
		// dialog.
		new AlertDialog.Builder(this)
				.setMessage("Clear the whole script?")
				.setPositiveButton(android.R.string.ok, new MseClearClickListener(this))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
