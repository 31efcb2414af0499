/*
 * Covers the lookup action (code 56), which turns a package name, app label, phone number or
 * contact name into its counterpart, chosen by the source index f561. Before each test a contacts
 * provider and a set of installed apps are registered. lookup builds a Bundle with the source, the
 * query and the output variable %RESULT, fires it through TaskerHost, and returns what was set.
 */
package pe.quavevel.actionbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import hosts.ContactsProvider;
import hosts.InstalledApps;
import hosts.TaskerHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {
	@Before
	public void device() {
		ContactsProvider.register();
		InstalledApps.install();
	}

	/**
	 * Source 0 maps a package to its label, 1 a label to its package, 2 a number to a contact
	 * name, and 3 a name to its numbers.
	 */
	static String lookup(int source, String query) throws Exception {
		Bundle bundle = Screens.actionOnly(56);
		bundle.putInt("f561", source);
		bundle.putString("f562", query);
		bundle.putString("f563", "%RESULT");
		return TaskerHost.variables(TaskerHost.fire(bundle)).get("%RESULT");
	}

	@Test
	public void theSourceSpinnerSetsTheHintAndClearsTheValueOnAChange() throws Exception {
		Activity activity = Screens.open(Screens.saved(56));
		assertEquals("pe.quavevel.actionbox", Screens.text(activity, R.id.f56_edittext2));
		// Changing the source clears the typed value and swaps the hint to a phone-number example.
		Screens.select(activity, R.id.f56_spinner1, 2);
		assertEquals("", Screens.text(activity, R.id.f56_edittext2));
		assertEquals("0212345678", ((TextView) activity.findViewById(R.id.f56_edittext2)).getHint());
		Screens.type(activity, R.id.f56_edittext2, "02-555-0101");
		Bundle saved = Screens.save(activity);
		assertEquals(2, saved.getInt("f561"));
		// %LABEL in the blurb comes from the stored Bundle opened above.
		assertEquals("[Phone number to contact name]\n02-555-0101, %LABEL", saved.getString("blurb"));
	}

	@Test
	public void saveNeedsAValueAndACapitalVariable() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(56));
		Screens.type(activity, R.id.f56_edittext3, "%RESULT");
		assertNull(Screens.save(activity));
		Screens.type(activity, R.id.f56_edittext2, "Notes");
		// The value is set now, but the lowercase variable is refused.
		Screens.type(activity, R.id.f56_edittext3, "%result");
		assertNull(Screens.save(activity));
	}

	@Test
	public void firingLooksUpAppsAndContacts() throws Exception {
		assertEquals("Notes", lookup(0, "com.example.notes"));
		assertEquals("com.example.calculator", lookup(1, "Calculator"));
		assertEquals("Mina Park", lookup(2, "01098765432"));
		// A number written with dashes still finds its contact.
		assertEquals("John Kim", lookup(2, "02-555-0101"));
		// Source 3 joins all of a contact's numbers with |, an empty slot included.
		assertEquals("01012345678|025550101||0317771212", lookup(3, "John Kim"));
	}

	@Test
	public void nothingFoundSetsNull() throws Exception {
		// Each source reports a miss as the literal string NULL.
		assertEquals("NULL", lookup(0, "com.example.none"));
		assertEquals("NULL", lookup(1, "None"));
		assertEquals("NULL", lookup(2, "000"));
		assertEquals("NULL", lookup(3, "Nobody"));
	}
}
