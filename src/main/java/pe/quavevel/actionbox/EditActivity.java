/*
 * Lets the user pick one action in a spinner, shows that action's editor fragment, and returns the
 * editor's Bundle to the host. The incoming Bundle chooses the first editor and is handed
 * unchanged to every editor shown afterwards. Each spinner change replaces the fragment in the
 * container. On save, the shown editor's buildAction decides validity, and only a valid result
 * finishes the activity with RESULT_OK.
 */
package pe.quavevel.actionbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;

import pe.quavevel.actionbox.actions.ActionFragment;
import pe.quavevel.actionbox.actions.AddressFragment;
import pe.quavevel.actionbox.actions.AppPickerFragment;
import pe.quavevel.actionbox.actions.BusInfoFragment;
import pe.quavevel.actionbox.actions.CalendarActionFragment;
import pe.quavevel.actionbox.actions.GeocodingFragment;
import pe.quavevel.actionbox.actions.GoogleTtsFragment;
import pe.quavevel.actionbox.actions.MediaScanFragment;
import pe.quavevel.actionbox.actions.MetroInfoFragment;
import pe.quavevel.actionbox.actions.MonkeyScriptFragment;
import pe.quavevel.actionbox.actions.PowerampFragment;
import pe.quavevel.actionbox.actions.SendKakaoFragment;
import pe.quavevel.actionbox.actions.UnrootFragment;
import pe.quavevel.actionbox.actions.UrlShortenerFragment;
import pe.quavevel.actionbox.actions.VariableConvertFragment;
import pe.quavevel.actionbox.actions.WeatherFragment;

/**
 * The host's EDIT_SETTING screen: pick an action, edit it, and save its Bundle and blurb.
 */
public class EditActivity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * Extra keys under which the host reads the result; FireReceiver reads the saved Bundle back
	 * under EXTRA_BUNDLE.
	 */
	public static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
	public static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
	public static final String EXTRA_RELEVANT_VARIABLES = "net.dinglisch.android.tasker.RELEVANT_VARIABLES";
	/**
	 * Action codes in the order of R.array.actions.
	 */
	static final int[] CODES = { 1, 6, 11, 12, 21, 50, 51, 52, 53, 54, 55, 56, 61, 62, 71 };

	/**
	 * The Bundle the host passed in, or an empty one; every editor created by show receives this
	 * same Bundle, whatever code it is for.
	 */
	private Bundle saved;
	/**
	 * Code of the editor now in the container, so choosing the entry already shown does not
	 * rebuild it.
	 */
	private int shownCode;
	private ActionFragment editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		// the station db ships zipped and nothing else unpacks it at version 1
		File db = getDatabasePath("general.db");
		// unzip logs and swallows I/O errors, so if unpacking fails the file stays missing and the
		// next onCreate tries again.
		if(!db.exists()) StorageUtils.unzip(this, "general.zip", db.getParent());

		saved = getIntent().getBundleExtra(EXTRA_BUNDLE);
		// A new setting arrives without a Bundle; with an empty one getInt("actionCode") gives 0,
		// which matches no code, so the first entry is shown.
		if(saved == null) saved = new Bundle();

		// Finds the index of the saved code, e.g. 56 gives position 11; an unknown code keeps
		// position 0, which is code 1.
		int position = 0;
		for(int i = 0; i < CODES.length; i++)
			if(CODES[i] == saved.getInt("actionCode")) position = i;

		Spinner spinner = (Spinner) findViewById(R.id.edit_spinner);
		// R.array.actions must list its entries in CODES order and with the same count, since a
		// spinner position indexes CODES directly.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.actions, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(position);
		spinner.setOnItemSelectedListener(this);
		findViewById(R.id.edit_save).setOnClickListener(this);
		// show sets shownCode here, so a later selection callback for this same position does
		// nothing.
		show(CODES[position]);
	}

	/**
	 * Creates the editor for code and swaps it into edit_container; every value in CODES has a
	 * case, so editor is set before the transaction.
	 */
	private void show(int code) {
		shownCode = code;
		switch(code) {
		case 1: editor = BusInfoFragment.newInstance(saved, code); break;
		case 6: editor = MetroInfoFragment.newInstance(saved, code); break;
		case 11: editor = AddressFragment.newInstance(saved, code); break;
		case 12: editor = GeocodingFragment.newInstance(saved, code); break;
		case 21: editor = WeatherFragment.newInstance(saved, code); break;
		case 50: editor = UrlShortenerFragment.newInstance(saved, code); break;
		case 51: editor = GoogleTtsFragment.newInstance(saved, code); break;
		case 52: editor = MediaScanFragment.newInstance(saved, code); break;
		case 53: editor = MonkeyScriptFragment.newInstance(saved, code); break;
		case 54: editor = UnrootFragment.newInstance(saved, code); break;
		case 55: editor = AppPickerFragment.newInstance(saved, code); break;
		case 56: editor = VariableConvertFragment.newInstance(saved, code); break;
		case 61: editor = SendKakaoFragment.newInstance(saved, code); break;
		case 62: editor = PowerampFragment.newInstance(saved, code); break;
		case 71: editor = CalendarActionFragment.newInstance(saved, code); break;
		}
		getFragmentManager().beginTransaction().replace(R.id.edit_container, editor).commit();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Rebuilding only on a real change keeps what the user typed when the spinner reports the
		// entry already shown.
		if(CODES[position] != shownCode) show(CODES[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Save: a valid Bundle goes back to the host with its blurb and the variables it sets.
	 */
	@Override
	public void onClick(View v) {
		// The editor builds the Bundle at save time, so the variable value read below belongs to
		// this build.
		Bundle bundle = editor.buildAction();
		// A missing isValid reads as false; the activity then stays open and sets no result.
		if(!bundle.getBoolean("isValid")) {
			Toast.makeText(this, R.string.error_no_input, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra(EXTRA_BUNDLE, bundle);
		result.putExtra(EXTRA_BLURB, bundle.getString("blurb"));
		// Without a variable the extra is left out rather than sent empty.
		if(editor.getVariableValue() != null)
			result.putExtra(EXTRA_RELEVANT_VARIABLES, new String[] { editor.getVariableValue() });
		setResult(RESULT_OK, result);
		finish();
	}
}
