/*
 * Checks, for every action code EditActivity lists, that a stored Bundle opened in the editor and
 * saved again writes out exactly the same text as before.
 */
package pe.quavevel.actionbox;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import hosts.TaskerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	@Test
	public void everyActionOpensItsSavedBundleAndSavesItAgain() throws Exception {
		for(int code : EditActivity.CODES) {
			Bundle saved = Screens.saved(code);
			assertEquals(TaskerHost.writeBundle(saved), TaskerHost.writeBundle(Screens.save(Screens.open(saved))));
		}
	}
}
