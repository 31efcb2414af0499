/*
 * Tests the metro arrival action (code 6). The editor searches a station name, fills the line
 * spinner and the two direction radio buttons from the answer, and saves the station code, name,
 * direction, line and variable. Firing is checked for the day kind and the train list it writes.
 * dayName shifts the default time zone so that the firing's local time lands on a chosen day and
 * hour.
 */
package pe.quavevel.actionbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.Spinner;

import hosts.TaskerHost;
import hosts.WebServices;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MetroTest {
	private WebServices services;

	@Before
	public void start() throws Exception {
		services = WebServices.start();
	}

	@After
	public void stop() {
		services.stop();
	}

	@Test
	public void stationSearchListsItsLinesAndNamesBothDirections() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(6));
		Screens.type(activity, R.id.f06_edittext1, "강남");
		Screens.click(activity, R.id.f06_button1);
		Spinner lines = Screens.spinner(activity, R.id.f06_spinner1);
		// The searched station yields two lines.
		assertEquals(2, lines.getCount());
		// Direction labels come from a later background reply, and the wait stops once the second
		// label has its final form.
		Screens.waitUntil(() -> Screens.text(activity, R.id.f06_radio12).endsWith("행"));
		assertEquals("상행/내선 - 성수행", Screens.text(activity, R.id.f06_radio11));
		assertEquals("하행/외선 - 신도림행", Screens.text(activity, R.id.f06_radio12));
		((RadioButton) activity.findViewById(R.id.f06_radio12)).setChecked(true);
		Screens.type(activity, R.id.f06_edittext2, "%METRO");
		// Choosing the second radio button stores f063 as 2.
		assertEquals("actionCode:int=6\nblurb:string=[Metro arrival]\\n강남, 2호선, 2, %METRO\nf061:string=0222\nf062:string=강남\n"
				+ "f063:int=2\nf064:string=2호선\nf065:string=222\nf066:string=%METRO\nisValid:boolean=true\n",
				TaskerHost.writeBundle(Screens.save(activity)));
	}

	@Test
	public void searchTakesAPrefixAndRefusesEmptyOrUnknownNames() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(6));
		Screens.click(activity, R.id.f06_button1);
		assertEquals(activity.getString(R.string.error_no_input), ShadowToast.getTextOfLatestToast());
		Screens.type(activity, R.id.f06_edittext1, "부산");
		Screens.click(activity, R.id.f06_button1);
		assertEquals(activity.getString(R.string.error_no_result), ShadowToast.getTextOfLatestToast());
		Screens.type(activity, R.id.f06_edittext1, "강남구");
		Screens.click(activity, R.id.f06_button1);
		// A typed name that only begins a station name is replaced by the matched full name and
		// its line.
		assertEquals("강남구청", Screens.text(activity, R.id.f06_edittext1));
		assertEquals("7호선", Screens.spinner(activity, R.id.f06_spinner1).getSelectedItem());
	}

	/** The day name that firing shows at hour:30, local time, day days after the week-th coming Friday. */
	static String dayName(int week, int day, int hour) throws Exception {
		Calendar at = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long now = at.getTimeInMillis();
		// Days to the next Friday, then whole weeks and extra days. On a Wednesday (DAY_OF_WEEK 4)
		// with week 0 and day 1, that is (6 - 4 + 7) % 7 + 0 + 1 = 3, which gives Saturday; on a
		// Friday the first part is 0.
		at.add(Calendar.DAY_OF_MONTH, (Calendar.FRIDAY - at.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 7 * week + day);
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, 30);
		TimeZone zone = TimeZone.getDefault();
		// The offset is the whole gap from now to the target, so the current instant reads as the
		// target day and hour in this zone.
		TimeZone.setDefault(new SimpleTimeZone((int) (at.getTimeInMillis() - now), "local"));
		try {
			// The day kind is the second !-separated field of the value.
			return TaskerHost.variables(TaskerHost.fire(Screens.saved(6))).get("%METRO").split("!")[1];
		} finally {
			// Restored even when firing throws, so later tests keep the real zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void hoursAfterMidnightBelongToThePreviousServiceDay() throws Exception {
		int week = 0;
		// a listed holiday falls on one of two following Fridays at most
		while(dayName(week, 0, 12).equals("공휴일")) week++;
		// Half past midnight on the Saturday after a non-holiday Friday still counts as Friday, a
		// weekday.
		assertEquals("평일", dayName(week, 1, 0));
	}

	@Test
	public void firingSetsTheNextTrainsAndAServiceErrorLeavesTheLink() throws Exception {
		String link = "http://m.seoul.go.kr/traffic/SubInfoNearDetail.do?station=222";
		String value = TaskerHost.variables(TaskerHost.fire(Screens.saved(6))).get("%METRO");
		// The value is the station link, the day kind, then station and line, followed by exactly
		// five trains, each with its ordinal, destination, arrival and departure times.
		assertTrue(value, value.matches(link.replace(".", "\\.").replace("?", "\\?") + "!(평일|토요일|공휴일)!강남 2호선"
				+ "(!\\d번째 열차!성수행!도착!\\d+시\\d+분\\d+초 !(도착함|\\d+분\\d+초 후)!출발!\\d+시\\d+분\\d+초!\\d+분\\d+초 후){5}"));

		Bundle unknown = Screens.saved(6);
		unknown.putString("f061", "9999");
		// An unknown station code leaves only the link.
		assertEquals(link, TaskerHost.variables(TaskerHost.fire(unknown)).get("%METRO"));
	}
}
