/*
 * Robolectric tests of the bus arrival action (code 1). Each test starts local web services,
 * drives the editor through a stop search, a route choice and a save, and checks the saved Bundle
 * and the relevant-variables extra. Firing tests pass saved Bundles through a host double and
 * match the variable it sets.
 */
package pe.quavevel.actionbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Spinner;

import hosts.TaskerHost;
import hosts.WebServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusTest {
	/**
	 * Started before and stopped after every test.
	 */
	private WebServices services;

	@Before
	public void start() throws Exception {
		services = WebServices.start();
	}

	@After
	public void stop() {
		services.stop();
	}

	/** Searches the stop number and waits for the routes of the first stop found. */
	static Activity searchStop(String number) throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(1));
		Screens.type(activity, R.id.f01_text_station_input, number);
		Screens.click(activity, R.id.f01_button_station);
		Spinner buses = Screens.spinner(activity, R.id.f01_spinner_bus);
		// The station search answers asynchronously, so the test polls until the route spinner is
		// filled.
		Screens.waitUntil(() -> buses.getCount() > 0);
		return activity;
	}

	@Test
	public void seoulStopListsItsRouteNamesAndSavesTheChosenRoute() throws Exception {
		// Stop 02006 has three routes; choosing index 1 saves route 402. f011 keeps the number as
		// the int 2006, while f016 keeps the typed text with its leading zero. f015 is 0 here but
		// 1 for the stop in the next test.
		Activity activity = searchStop("02006");
		assertEquals(3, Screens.spinner(activity, R.id.f01_spinner_bus).getCount());
		Screens.select(activity, R.id.f01_spinner_bus, 1);
		Screens.type(activity, R.id.f01_edittext2, "%BUS");
		Bundle saved = Screens.save(activity);
		assertEquals("actionCode:int=1\nblurb:string=[Bus arrival]\\n402, 서울역버스환승센터, %BUS\nf011:int=2006\n"
				+ "f012:string=서울역버스환승센터\nf013:int=9999\nf014:string=402\nf015:int=0\nf016:string=02006\n"
				+ "f017:string=%BUS\nisValid:boolean=true\n", TaskerHost.writeBundle(saved));
		// Only the typed variable is reported to the host.
		assertArrayEquals(new String[] { "%BUS" },
				shadowOf(activity).getResultIntent().getStringArrayExtra(EditActivity.EXTRA_RELEVANT_VARIABLES));
	}

	@Test
	public void gyeonggiStopNamesItsRouteIdsFromTheDatabase() throws Exception {
		// This stop lists two stations and shows route names, not the ids behind them: index 1
		// shows 9414 and saves its id 204000047 in f013.
		Activity activity = searchStop("07016");
		Spinner stations = Screens.spinner(activity, R.id.f01_spinner_station);
		assertEquals(2, stations.getCount());
		assertEquals("야탑역", stations.getItemAtPosition(0));
		Spinner buses = Screens.spinner(activity, R.id.f01_spinner_bus);
		assertEquals("9407", buses.getItemAtPosition(0));
		Screens.select(activity, R.id.f01_spinner_bus, 1);
		Screens.type(activity, R.id.f01_edittext2, "%BUS");
		Bundle saved = Screens.save(activity);
		assertEquals(206000063, saved.getInt("f011"));
		assertEquals(204000047, saved.getInt("f013"));
		assertEquals("9414", saved.getString("f014"));
		assertEquals(1, saved.getInt("f015"));
	}

	@Test
	public void missingOrUnknownNumbersAndMissingChoicesAreRefused() throws Exception {
		Activity activity = Screens.open(Screens.actionOnly(1));
		Screens.click(activity, R.id.f01_button_station);
		assertEquals(activity.getString(R.string.error_no_input), ShadowToast.getTextOfLatestToast());
		Screens.type(activity, R.id.f01_text_station_input, "99999");
		Screens.click(activity, R.id.f01_button_station);
		assertEquals(activity.getString(R.string.error_no_result), ShadowToast.getTextOfLatestToast());
		Screens.type(activity, R.id.f01_edittext2, "%BUS");
		assertNull("no route", Screens.save(activity));

		activity = searchStop("02006");
		Screens.type(activity, R.id.f01_edittext2, "bus");
		assertNull("no variable", Screens.save(activity));
	}

	@Test
	public void firingSetsTheArrivalsOfTheRouteInBothServices() throws Exception {
		// The value starts with the service's page address for the stop, then lists, separated by
		// !, the stop, the route and two arrivals; this service gives minutes and seconds.
		String seoul = TaskerHost.variables(TaskerHost.fire(Screens.saved(1))).get("%BUS");
		assertTrue(seoul, seoul.matches("http://m\\.bus\\.go\\.kr/mBus/bus\\.do\\?search=02006!정류장!서울역버스환승센터!노선!150"
				+ "!첫번째 버스!\\d+번째 정류소!\\d+분 \\d+초 뒤!두번째 버스!\\d+번째 정류소!\\d+분 \\d+초 뒤"));

		// The same saved Bundle is rewritten to the second stop, whose arrivals come in whole
		// minutes only.
		Bundle gyeonggi = Screens.saved(1);
		gyeonggi.putInt("f011", 206000063);
		gyeonggi.putString("f012", "야탑역");
		gyeonggi.putInt("f013", 204000046);
		gyeonggi.putString("f014", "9407");
		gyeonggi.putInt("f015", 1);
		gyeonggi.putString("f016", "07016");
		String value = TaskerHost.variables(TaskerHost.fire(gyeonggi)).get("%BUS");
		assertTrue(value, value.matches("http://m\\.gbis\\.go\\.kr/jsp/searchList\\.jsp\\?searchKeyValue=07016!정류장!야탑역!노선!9407"
				+ "!첫번째 버스!\\d+번째 정류소!\\d+분 뒤!두번째 버스!\\d+번째 정류소!\\d+분 뒤"));
	}

	@Test
	public void aRouteNotServedAtTheStopSetsNull() throws Exception {
		// A route the stop doesn't serve sets the literal text NULL, not an empty value.
		Bundle bundle = Screens.saved(1);
		bundle.putString("f014", "100");
		assertEquals("NULL", TaskerHost.variables(TaskerHost.fire(bundle)).get("%BUS"));
	}
}
