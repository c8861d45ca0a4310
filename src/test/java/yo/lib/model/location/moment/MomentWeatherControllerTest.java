/*
 * Drives the moment weather controller through a real Location, its shared thread and its event
 * dispatchers. Helpers seed current and forecast data, fire the location, moment and live-timer
 * events by hand, then drain the location's thread before asserting. JUnit makes a new instance
 * per test, so each test has its own manager, thread, timer and a single reading of now. The
 * assertions pin down the choice between current and forecast, blending between points, the past
 * radius, limited days, debug overrides, and what stops after disable or dispose.
 */
package yo.lib.model.location.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import rs.lib.g.b_2;
import rs.lib.r_2;
import rs.lib.time.f_2;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.weather.WeatherPoint;
import yo.lib.model.weather.model.MomentWeather;

public class MomentWeatherControllerTest {
	static final long MINUTE = 60000;
	static final long HOUR = 60 * MINUTE;
	static final long DAY = 24 * HOUR;
	static final String NOWCASTING = "foreca-nowcasting";
	/**
	 * Its 60-second timer runs for real too, but the tests fire its event directly through tick().
	 */
	LocationManager manager = new LocationManager();
	Location location = new Location(manager);
	MomentModel model = new MomentModel(location, "test");
	MomentWeatherController controller = model.weatherController;
	MomentWeather weather = model.weather;
	long now = f_2.a();

	/**
	 * Age moves the update time back from now; the data expires an hour after now.
	 */
	void current(String provider, float temperature, long age) {
		MomentWeather w = location.weather.current.weather;
		w.have = true;
		w.providerId = provider;
		w.updateTime.value = now - age;
		w.temperature.value = temperature;
		location.weather.current.expirationTime = now + HOUR;
	}

	// temperature and visibility 10, 20, 30..., clouds c0, c1..., wind direction 350, 10, 30...
	void forecast(String provider, long start, long length, int count) {
		ArrayList<WeatherPoint> points = new ArrayList<WeatherPoint>();
		for (int i = 0; i < count; i++) {
			// Contiguous points: with start=now and length=4h, point 0 covers [now, now+4h) and
			// point 1 covers [now+4h, now+8h).
			WeatherPoint point = new WeatherPoint(start + i * length, start + (i + 1) * length);
			MomentWeather w = point.getWeather();
			w.have = true;
			w.temperature.value = 10 * (i + 1);
			w.visibility.value = 10 * (i + 1);
			w.sky.clouds.setValue("c" + i);
			w.wind.direction.value = (350 + 20 * i) % 360;
			points.add(point);
		}
		location.weather.forecast.setData(provider, now, null, points);
	}

	// twice, so that what the first run posts has run too
	void sync() throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			final CountDownLatch done = new CountDownLatch(1);
			location.getThreadController().a(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			done.await();
		}
	}

	/**
	 * Holds the single thread until the returned latch is counted down, so anything posted
	 * afterwards waits. Tests use this to inspect a pending delta before its apply runs.
	 */
	CountDownLatch block() {
		final CountDownLatch gate = new CountDownLatch(1);
		location.getThreadController().a(new Runnable() {
			public void run() {
				try {
					gate.await();
				} catch (InterruptedException e) {
				}
			}
		});
		return gate;
	}

	// the controller is changed only while its thread is idle, as on the location's own thread
	MomentWeather live() throws InterruptedException {
		controller.setEnabled(true);
		sync();
		return weather;
	}

	MomentWeather at(long time) throws InterruptedException {
		live();
		// Fixing the moment fires its event, which the enabled controller turns into an apply on
		// the location thread.
		model.moment.j(time);
		sync();
		return weather;
	}

	void changed() throws InterruptedException {
		location.onChange.b(new b_2());
		sync();
	}

	void tick() throws InterruptedException {
		// Fires the live timer's event on the test thread instead of waiting a minute.
		manager.getLiveTimer().c.b(new b_2());
		sync();
	}

	@Test
	public void liveMomentShowsCurrentOrFallsBackToForecast() throws Exception {
		current("metar", 5, 0);
		location.weather.current.weather.link = "link";
		forecast("yr", now - HOUR, 4 * HOUR, 2);
		live();
		assertEquals("current", weather.getSource());
		assertEquals("metar", weather.providerId);
		assertEquals("link", weather.link);
		assertFalse(weather.isExpired());
		assertEquals(5, weather.temperature.value, 0);
		// Just before now, so isExpired is true.
		location.weather.current.expirationTime = now - 1;
		changed();
		assertEquals("forecast", weather.getSource());
		// At now the first point [now-1h, now+3h) is a quarter through: 10 + (20-10) * 0.25 =
		// 12.5.
		assertEquals(12.5, weather.temperature.value, 0.1);
		assertEquals("current", weather.originalWeather.source);
		assertTrue(weather.originalWeather.expired);
	}

	@Test
	public void currentWithoutDataFallsBackWhenDataIsRequired() throws Exception {
		current("metar", 5, 0);
		location.weather.current.weather.have = false;
		forecast("yr", now - HOUR, 4 * HOUR, 2);
		// The flag is static and shared by every test, so it is restored in finally even if the
		// assertion fails.
		rs.lib.b_2.b_4 = true;
		try {
			assertEquals("forecast", live().getSource());
		} finally {
			rs.lib.b_2.b_4 = false;
		}
	}

	@Test
	public void nowcastingIsUsedWhileFreshAndReplacedOnATick() throws Exception {
		// Nowcasting 10 minutes old is kept against a 30-minute forecast, but at 20 minutes a tick
		// switches to the forecast.
		current(NOWCASTING, 5, 10 * MINUTE);
		forecast("foreca", now - HOUR, 30 * MINUTE, 6);
		assertEquals("current", live().getSource());
		location.weather.current.weather.updateTime.value = now - 20 * MINUTE;
		tick();
		assertEquals("forecast", weather.getSource());
		assertEquals("current", weather.originalWeather.source);
	}

	@Test
	public void staleNowcastingKeepsAgainstACoarseForecastForAnHour() throws Exception {
		// With 3-hour points, nowcasting 50 minutes old is kept and 61 minutes old is not. When
		// the resolved provider becomes yr, it is kept again.
		current(NOWCASTING, 5, 50 * MINUTE);
		forecast("foreca", now - HOUR, 3 * HOUR, 2);
		assertEquals("current", live().getSource());
		location.weather.current.weather.updateTime.value = now - 61 * MINUTE;
		tick();
		assertEquals("forecast", weather.getSource());
		location.weather.forecast.providerId = "yr";
		tick();
		assertEquals("current", weather.getSource());
		// the tick handler is there only for a live moment with nowcasting
		at(now - HOUR);
		// For a fixed moment the tick does nothing, so the temperature stays 5.
		location.weather.current.weather.temperature.value = 8;
		tick();
		assertEquals(5, weather.temperature.value, 0);
		model.moment.k();
		location.weather.current.weather.providerId = "metar";
		// A location change, not a tick, picks up 8. With a metar provider a later tick does not
		// pick up 9.
		changed();
		location.weather.current.weather.temperature.value = 9;
		tick();
		assertEquals(8, weather.temperature.value, 0);
	}

	@Test
	public void forecastMomentBlendsTowardTheNextPoint() throws Exception {
		forecast("yr", now, 4 * HOUR, 3);
		location.weather.forecast.error = new r_2("late");
		// 210 minutes into the 4-hour first point gives amount 0.875: temperature 10 + 10 * 0.875
		// = 18.75, and direction 350 moves 20 degrees the short way to 7.5. The last 40 minutes
		// run from 200 to 240, so visibility moves 10/40: 10 + 10 * 0.25 = 12.5.
		at(now + 210 * MINUTE);
		assertEquals("forecast", weather.getSource());
		assertEquals("yr", weather.providerId);
		assertEquals("late", weather.getError().getMessage());
		assertEquals(18.75, weather.temperature.value, 0.01);
		assertEquals(7.5, weather.wind.direction.value, 0.01);
		// clouds and visibility move only in the interval's last 40 minutes
		assertEquals(12.5, weather.visibility.value, 0.01);
		assertEquals("c1", weather.sky.cloudsNext.getValue());
		// Half through the second point: 20 + 10 * 0.5 = 25. Visibility is still outside the last
		// 40 minutes, and cloudsNext is not set.
		at(now + 6 * HOUR);
		assertEquals(25, weather.temperature.value, 0.01);
		assertEquals(20, weather.visibility.value, 0);
		assertNull(weather.sky.cloudsNext.getValue());
	}

	@Test
	public void momentBeforeTheFirstPointIsLiveAndWithoutAPointCleared() throws Exception {
		current("metar", 5, 0);
		// One point covering now+5h to now+9h. At +3h, before it, the result is current; at +10h,
		// after it, the result is cleared.
		forecast("yr", now + 5 * HOUR, 4 * HOUR, 1);
		assertEquals("current", at(now + 3 * HOUR).getSource());
		assertNull(at(now + 10 * HOUR).getSource());
		assertFalse(weather.temperature.isProvided());
	}

	@Test
	public void forecaBlendsLiveIntoForecastInsideHalfAnHour() throws Exception {
		current("metar", 0, 0);
		forecast("foreca", now - HOUR, 4 * HOUR, 2);
		// The test expects 5, which lies between current's 0 and the forecast.
		assertEquals(5, at(now + 15 * MINUTE).temperature.value, 0.1);
	}

	@Test
	public void transitionBoundariesInsideTheRadius() throws Exception {
		current("metar", 0, 0);
		forecast("foreca", now - HOUR, 4 * HOUR, 2);
		// With foreca, the moment one hour ahead is pure forecast, halfway through the first
		// point: 15. With yr, the moment 30 minutes ahead is still pure current, 0.
		assertEquals(15, at(now + HOUR).temperature.value, 0.1);
		forecast("yr", now - HOUR, 4 * HOUR, 2);
		assertEquals(0, at(now + 30 * MINUTE).temperature.value, 0.1);
		assertEquals(5, at(now + 90 * MINUTE).temperature.value, 0.1);
	}

	@Test
	public void pastMomentShowsCurrentInsideTheRadiusElseNothing() throws Exception {
		current("metar", 5, 0);
		assertEquals(5, at(now - HOUR).temperature.value, 0);
		// 150 minutes back is beyond the two-hour radius, so the result is cleared.
		assertNull(at(now - 150 * MINUTE).getSource());
		assertFalse(weather.have);
		assertFalse(weather.temperature.isProvided());
	}

	@Test
	public void limitedFromTheGivenDayOn() throws Exception {
		controller.setLimitedDaysCount(2);
		// Three days ahead is past a two-day limit, and -1 turns the limit off.
		assertTrue(at(now + 3 * DAY).isLimited());
		controller.setLimitedDaysCount(-1);
		sync();
		assertFalse(weather.isLimited());
	}

	@Test
	public void daysAreCountedInTheMomentsTimeZone() throws Exception {
		model.moment.l(TimeZone.getTimeZone("GMT+10"));
		controller.setLimitedDaysCount(1);
		// This is the next local midnight in GMT+10, given in GMT milliseconds. For example, now
		// at 20:00 GMT is 06:00 local on the next day, so midnight is 14:00 GMT that next day.
		// With a one-day count, a moment one minute after it is limited and one minute before it
		// is not.
		long midnight = (Math.floorDiv(now + 10 * HOUR, DAY) + 1) * DAY - 10 * HOUR;
		assertTrue(at(midnight + MINUTE).isLimited());
		assertFalse(at(midnight - MINUTE).isLimited());
	}

	@Test
	public void debugWeatherOverridesAndRecomputesOnItsEdits() throws Exception {
		current("metar", 5, 0);
		live();
		MomentWeather debug = controller.getDebugWeather();
		debug.temperature.value = 30;
		debug.sky.thunderstorm.value = true;
		debug.apply();
		sync();
		assertEquals(30, weather.temperature.value, 0);
		// A debug thunderstorm comes out with overcast clouds.
		assertEquals("overcast", weather.sky.clouds.getValue());
		// Removing the debug weather restores current's 5.
		controller.setDebugWeather(null);
		sync();
		assertEquals(5, weather.temperature.value, 0);
	}

	@Test
	public void enabledControllerFollowsLocationAndMomentChanges() throws Exception {
		current("metar", 5, 0);
		live();
		location.weather.current.weather.temperature.value = 7;
		changed();
		assertEquals(7, weather.temperature.value, 0);
		CountDownLatch gate = block();
		// While the thread is held, the moment change has already marked the pending delta, so the
		// requestDelta call sees moment and weather set.
		model.moment.j(now - HOUR);
		MomentModelDelta delta = model.requestDelta();
		assertTrue(delta.moment && delta.weather);
		gate.countDown();
		sync();
		// Once disabled, neither a location change nor a moment change reaches the result, which
		// stays 7.
		controller.setEnabled(false);
		location.weather.current.weather.temperature.value = 9;
		changed();
		model.moment.j(now - 3 * HOUR);
		sync();
		assertEquals(7, weather.temperature.value, 0);
	}

	@Test(expected = RuntimeException.class)
	public void enablingWithoutLocationWeatherThrows() {
		// Enabling reads location.weather, so a null there throws at once.
		location.weather = null;
		controller.setEnabled(true);
	}

	@Test
	public void disposeLetsGoOfDebugWeatherAndLiveTick() throws Exception {
		current(NOWCASTING, 5, 0);
		MomentWeather debug = controller.getDebugWeather();
		live();
		controller.dispose();
		CountDownLatch gate = block();
		// After dispose, neither the debug weather's apply nor a tick marks weather on the pending
		// delta. The check runs on the thread after the gate opens, behind anything the tick
		// posted.
		debug.apply();
		assertFalse(model.requestDelta().weather);
		manager.getLiveTimer().c.b(new b_2());
		final boolean[] ticked = new boolean[1];
		location.getThreadController().a(new Runnable() {
			public void run() {
				ticked[0] = model.requestDelta().weather;
			}
		});
		gate.countDown();
		sync();
		assertFalse(ticked[0]);
	}
}
