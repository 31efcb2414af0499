/*
 * Robolectric tests of the screen for action code 55, which picks an installed app and takes a
 * Tasker variable name, and of what firing that action does. Before each test the picker's static
 * app list is cleared and three example apps are put into the package manager, so that the screen
 * opened afterwards lists them. The first two tests drive the screen through the Screens helpers
 * and check the fields, clipboard, toast and saved Bundle. The third skips the screen and fires a
 * hand-made Bundle through TaskerHost against a real process on the machine.
 */
package pe.quavevel.actionbox.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Spinner;

import hosts.InstalledApps;
import hosts.TaskerHost;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pe.quavevel.actionbox.R;
import pe.quavevel.actionbox.Screens;

@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {
	@Before
	public void device() {
		// the picker lists the apps once per process; these tests install theirs first
		AppPickerFragment.appList = null;
		InstalledApps.install();
	}

	@Test
	public void pickingAnAppFillsCopiesAndSaysItsPackage() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(55));
		Spinner apps = Screens.spinner(activity, R.id.f55_spinner1);
		List<String> labels = new ArrayList<String>();
		for(int i = 0; i < apps.getCount(); i++) labels.add((String) apps.getItemAtPosition(i));
		// The expected list has one entry besides the three from InstalledApps, and puts the
		// lower-case "maps" after the capitalized labels.
		assertEquals(List.of("Action Box", "Calculator", "Notes", "maps"), labels);
		assertEquals("the layout's selection fills nothing", "", Screens.text(activity, R.id.f55_edittext1));

		// Position 2 is "Notes" in the list above, so its package com.example.notes is expected in
		// the field, on the clipboard and in the toast after the copy_to_clip text.
		Screens.select(activity, R.id.f55_spinner1, 2);
		assertEquals("com.example.notes", Screens.text(activity, R.id.f55_edittext1));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("com.example.notes", clipboard.getPrimaryClip().getItemAt(0).getText());
		assertEquals(activity.getString(R.string.copy_to_clip) + "com.example.notes", ShadowToast.getTextOfLatestToast());

		Screens.type(activity, R.id.f55_edittext2, "%OOM");
		// The saved Bundle keeps the package under f551 and the variable name under f552, the same
		// keys the third test uses to build its firing Bundle.
		Bundle saved = Screens.save(activity);
		assertEquals("com.example.notes", saved.getString("f551"));
		assertEquals("%OOM", saved.getString("f552"));
	}

	@Test
	public void saveNeedsThePackageAndACapitalVariable() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(55));
		Screens.type(activity, R.id.f55_edittext2, "%OOM");
		// Null means the save was refused: first the package field is empty, then the variable
		// "oom" is lower case and has no leading %.
		assertNull(Screens.save(activity));
		Screens.type(activity, R.id.f55_edittext1, "com.example.notes");
		Screens.type(activity, R.id.f55_edittext2, "oom");
		assertNull(Screens.save(activity));
	}

	@Test
	public void oomAdjFiringSetsTheProcesssOomAdjOrNull() throws Exception {
		InstalledApps.linkPidof();
		// a process of a name of its own: a copy of the machine's sleep
		String probe = System.getProperty("java.io.tmpdir") + "/oomadj-probe";
		// Copying sleep gives the process a name of its own, so pidof finds this probe and not any
		// other sleep running on the machine.
		Files.copy(Paths.get("/bin/sleep"), Paths.get(probe), StandardCopyOption.REPLACE_EXISTING);
		Paths.get(probe).toFile().setExecutable(true);
		Process process = new ProcessBuilder(probe, "30").start();
		try {
			Bundle bundle = Screens.actionOnly(55);
			bundle.putString("f551", "oomadj-probe");
			bundle.putString("f552", "%OOM");
			// The expected value is read straight from /proc for the probe's pid, so the test
			// needs a Linux machine with /proc and /bin/sleep.
			String expected = Files.readAllLines(Paths.get("/proc/" + process.pid() + "/oom_adj")).get(0);
			assertEquals(expected, TaskerHost.variables(TaskerHost.fire(bundle)).get("%OOM"));
			bundle.putString("f551", "no-such-process");
			// For a name with no running process, the variable is set to the text NULL rather than
			// left unset.
			assertEquals("NULL", TaskerHost.variables(TaskerHost.fire(bundle)).get("%OOM"));
		} finally {
			process.destroy();
		}
	}
}
