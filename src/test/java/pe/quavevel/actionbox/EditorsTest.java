/*
 * Drives several editors only through their screens: Screens.open starts the editor with a Bundle,
 * type and select change its fields, and Screens.save presses save and hands back the returned
 * Bundle, or null when the editor refuses. The tests compare saved keys and blurbs, and check that
 * each editor's save rule yields null on incomplete input.
 */
package pe.quavevel.actionbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editors whose actions this code doesn't perform: saving and restoring is their whole job. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
	@Test
	public void urlShortenerHintsPerSubAction() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(50));
		TextView input = (TextView) activity.findViewById(R.id.f50_edittext1);
		assertEquals(activity.getString(R.string.google_com), input.getHint());
		// Position 1 of the sub-action spinner swaps the hint to the short form, and the saved
		// f501 below records that position.
		Screens.select(activity, R.id.f50_spinner1, 1);
		assertEquals(activity.getString(R.string.google_com_short), input.getHint());
		Screens.type(activity, R.id.f50_edittext1, "http://goo.gl/abc12");
		Screens.type(activity, R.id.f50_edittext2, "%LONG");
		Bundle saved = Screens.save(activity);
		assertEquals(1, saved.getInt("f501"));
		// The blurb shows 2 for the sub-action while f501 holds 1.
		assertEquals("[URL shortener]\n2, http://goo.gl/abc12, %LONG", saved.getString("blurb"));
	}

	@Test
	public void textToSpeechStoresEachLanguagesCodeAndRestoresItsPosition() throws Exception {
		// codes[position] is the value save must store in f513 for each spinner position. The
		// order differs from the positions, so reopening the saved Bundle checks that the code
		// maps back to its position.
		int[] codes = { 4, 0, 3, 5, 2, 1 };
		for(int position = 0; position < codes.length; position++) {
			Activity activity = Screens.open(Screens.actionOnly(51));
			Screens.select(activity, R.id.f51_spinner1, position);
			Screens.type(activity, R.id.f51_edittext1, "hello");
			Bundle saved = Screens.save(activity);
			assertEquals(codes[position], saved.getInt("f513"));
			assertEquals("[Text to speech]\n" + Constants.languageNames[position] + ", hello", saved.getString("blurb"));
			assertEquals(position, Screens.spinner(Screens.open(saved), R.id.f51_spinner1).getSelectedItemPosition());
		}
	}

	@Test
	public void eachEditorRefusesWhatItsRuleRefuses() throws Exception {
		Activity weather = Screens.open(Screens.actionOnly(21));
		Screens.type(weather, R.id.f21_edittext2, "%WEATHER");
		// Only the variable is filled, so the missing place makes save return null.
		assertNull("weather without a place", Screens.save(weather));
		Screens.type(weather, R.id.f21_edittext1, "Seoul");
		Screens.type(weather, R.id.f21_edittext2, "weather");
		assertNull("weather without a variable", Screens.save(weather));

		Activity url = Screens.open(Screens.actionOnly(50));
		Screens.type(url, R.id.f50_edittext2, "%SHORT");
		assertNull("shortener without a URL", Screens.save(url));
		Screens.type(url, R.id.f50_edittext1, "http://www.google.com");
		// A URL is present now, but a lowercase variable name is still refused.
		Screens.type(url, R.id.f50_edittext2, "%short");
		assertNull("shortener without a capital", Screens.save(url));

		// A freshly opened speech editor has no text, so save yields null.
		assertNull("speech without text", Screens.save(Screens.open(Screens.actionOnly(51))));

		Activity unroot = Screens.open(Screens.actionOnly(54));
		Screens.type(unroot, R.id.f54_edittext1, "ROOT");
		assertNull("unroot without %", Screens.save(unroot));

		assertNull("message without text", Screens.save(Screens.open(Screens.actionOnly(61))));
	}
}
