package pe.quavevel.actionbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import hosts.TaskerHost;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	static Bundle saved(int code) throws Exception {
		return TaskerHost.readBundle(new BufferedReader(new InputStreamReader(
				EditActivityTest.class.getResourceAsStream("/bundles/" + code + ".txt"), "UTF-8")));
	}

	/** Opens the editor from EDIT_SETTING and presses save; the Bundle that comes back. */
	static Bundle editAndSave(Bundle saved) {
		Activity activity = Robolectric.buildActivity(EditActivity.class,
				new Intent(TaskerHost.EDIT_SETTING).putExtra(EditActivity.EXTRA_BUNDLE, saved)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.edit_save).performClick();
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Bundle result = shadow.getResultIntent().getBundleExtra(EditActivity.EXTRA_BUNDLE);
		assertEquals(result.getString("blurb"), shadow.getResultIntent().getStringExtra(EditActivity.EXTRA_BLURB));
		return result;
	}

	@Test
	public void everyActionOpensItsSavedBundleAndSavesItAgain() throws Exception {
		for(int code : EditActivity.CODES) {
			Bundle saved = saved(code);
			assertEquals(TaskerHost.writeBundle(saved), TaskerHost.writeBundle(editAndSave(saved)));
		}
	}
}
