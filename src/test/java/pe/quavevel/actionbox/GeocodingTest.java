/*
 * Tests the geocoding (code 12) and address (code 11) actions against local web services that are
 * started before each test and stopped after it. Editor tests type a query and click search, then
 * poll with Screens.waitUntil until the background reply fills the result field or shows a toast.
 * They then check the clipboard, the OPEN_MAP task broadcast to Tasker and the saved Bundle.
 * Firing tests run a stored Bundle through TaskerHost.fire and read the variable it sets.
 */
package pe.quavevel.actionbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import hosts.TaskerHost;
import hosts.WebServices;

import java.util.List;

import net.dinglisch.android.tasker.TaskerIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeocodingTest {
	/**
	 * The first match's address, which both the search and the reverse lookup are expected to
	 * produce.
	 */
	static final String CITY_HALL = "110 Sejong-daero, Jung-gu, Seoul, South Korea";
	private WebServices services;

	@Before
	public void start() throws Exception {
		services = WebServices.start();
	}

	@After
	public void stop() {
		services.stop();
	}

	/** The arguments of the last OPEN_MAP task sent to Tasker. */
	static String openMap() {
		// Robolectric records every broadcast the application sends, and the task is taken as the
		// last one, so call this right after the click that sends it.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent task = sent.get(sent.size() - 1);
		assertEquals("OPEN_MAP", task.getStringExtra(TaskerIntent.EXTRA_TASK_NAME));
		// The first action of the task is written out with TaskerHost.writeBundle so it can be
		// compared with a fixed string.
		return TaskerHost.writeBundle(task.getBundleExtra(TaskerIntent.EXTRA_ACTION_PREFIX + 1));
	}

	@Test
	public void searchListsTheMatchesCopiesTheFirstCoordinatesOpensTheMapAndSaves() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(12));
		Screens.type(activity, R.id.f12_edittext1, "서울");
		Screens.click(activity, R.id.f12_button1);
		Screens.waitUntil(() -> Screens.text(activity, R.id.f12_edittext2).length() > 0);
		String results = Screens.text(activity, R.id.f12_edittext2);
		// The reply fills six lines, with the first match's address followed by its coordinates on
		// the next line.
		assertEquals(6, results.split("\n").length);
		// indexOf starts searching past the address and its newline, so the cut ends after the
		// coordinate line.
		assertEquals(CITY_HALL + "\n37.5662952,126.9779451", results.substring(0, results.indexOf('\n', CITY_HALL.length() + 1)));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("37.5662952,126.9779451", clipboard.getPrimaryClip().getItemAt(0).getText());
		assertEquals(activity.getString(R.string.copy_to_clip) + "37.5662952,126.9779451", ShadowToast.getTextOfLatestToast());

		Screens.click(activity, R.id.f12_button2);
		// For a search, arg2 carries the query and arg3 stays empty; the address test below sends
		// the reverse, with coordinates in arg3.
		assertEquals("arg1:int=0\narg2:string=서울\narg3:string=\narg4:int=14\narg5:string=true\ncode:int=119\n", openMap());

		Screens.type(activity, R.id.f12_edittext3, "%COORD");
		Bundle saved = Screens.save(activity);
		assertEquals("서울", saved.getString("f121"));
		assertEquals("%COORD", saved.getString("f122"));
	}

	@Test
	public void aSearchWithoutMatchSaysSoAndAnInputWithoutVariableIsRefused() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(12));
		Screens.type(activity, R.id.f12_edittext1, "부산");
		Screens.click(activity, R.id.f12_button1);
		// The wait ends on the first toast, which here reports no result.
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("검색결과가 없습니다", ShadowToast.getTextOfLatestToast());
		Screens.type(activity, R.id.f12_edittext3, "coord");
		// The output variable lacks its leading %, so save refuses.
		assertEquals(null, Screens.save(activity));
	}

	@Test
	public void geocodingFiringSetsTheFirstMatchsCoordinates() throws Exception {
		// Firing the stored geocoding Bundle sets %COORD to the first match's coordinates, the
		// same ones the editor copied.
		assertEquals("37.5662952,126.9779451", TaskerHost.variables(TaskerHost.fire(Screens.saved(12))).get("%COORD"));
	}

	@Test
	public void addressEditorSavesTheChoicesAndOpensTheMap() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(11));
		Screens.type(activity, R.id.f11_edittext, "37.5547,126.9707");
		((RadioButton) activity.findViewById(R.id.f11_radio_all)).setChecked(true);
		Screens.select(activity, R.id.f11_spinner1, 1);
		Screens.type(activity, R.id.f11_edittext2, "%ADDRESS");
		Screens.click(activity, R.id.f11_button1);
		assertEquals("arg1:int=0\narg2:string=\narg3:string=37.5547,126.9707\narg4:int=14\narg5:string=true\ncode:int=119\n", openMap());
		// f112 is 2 for the all-results radio and f113 is language spinner position 1; only f111
		// is listed for Tasker variable replacement.
		assertEquals("actionCode:int=11\nblurb:string=[Get address]\\n37.5547,126.9707, %ADDRESS\nf111:string=37.5547,126.9707\n"
				+ "f112:int=2\nf113:int=1\nf114:string=%ADDRESS\nisValid:boolean=true\n"
				+ "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS:string=f111\n", TaskerHost.writeBundle(Screens.save(activity)));
	}

	@Test
	public void addressFiringSetsTheFirstOrAllAddressesInTheChosenLanguage() throws Exception {
		assertEquals(CITY_HALL, TaskerHost.variables(TaskerHost.fire(Screens.saved(11))).get("%ADDRESS"));

		Bundle all = Screens.saved(11);
		// Overriding the stored Bundle with all results (f112 2) and language 1 yields three
		// Korean addresses joined by newlines.
		all.putString("f111", "37.5547,126.9707");
		all.putInt("f112", 2);
		all.putInt("f113", 1);
		assertEquals("대한민국 서울특별시 용산구 한강대로 405\n대한민국 서울특별시 중구 세종대로 110\n대한민국 서울특별시 강남구 강남대로 396",
				TaskerHost.variables(TaskerHost.fire(all)).get("%ADDRESS"));

		// index 0, the device's language
		Bundle device = Screens.saved(11);
		device.putInt("f113", 0);
		// The Korean locale qualifier makes the device language Korean, so the single address
		// comes back in Korean.
		RuntimeEnvironment.setQualifiers("ko");
		assertEquals("대한민국 서울특별시 중구 세종대로 110", TaskerHost.variables(TaskerHost.fire(device)).get("%ADDRESS"));
	}

	@Test
	public void aMalformedReplyStoresTheErrorText() throws Exception {
		// A proxy port of 1 is set as a system property. The reply that follows is expected not to
		// parse, so the variable begins with the JSONException class name, cut at the first colon.
		System.setProperty("http.proxyPort", "1");
		String value = TaskerHost.variables(TaskerHost.fire(Screens.saved(11))).get("%ADDRESS");
		assertEquals("org.json.JSONException", value.substring(0, value.indexOf(':')));
	}
}
