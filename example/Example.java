/*
 * Builds a location by hand with fresh current conditions and four three-hour forecast points,
 * then enables a moment model's weather controller. It prints the model's weather for live, a
 * future moment, a past moment, and live again with a debug override. Every change that reaches
 * the controller is handled on the location's single thread, so print drains that thread before
 * reading. The controller is enabled before the moment moves, because the test shows a disabled
 * controller ignores such changes.
 */
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import rs.lib.time.f_2;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.moment.MomentModel;
import yo.lib.model.location.weather.WeatherPoint;
import yo.lib.model.weather.model.MomentWeather;

public class Example {
	/**
	 * One hour in milliseconds; every moment below is an offset from now.
	 */
	static final long HOUR = 3600000;

	public static void main(String[] args) throws Exception {
		Location location = new Location(new LocationManager());
		location.name = "Example";
		long now = f_2.a();

		// what a weather loader would put in: current weather of one provider, then a forecast
		MomentWeather current = location.weather.current.weather;
		current.have = true;
		current.providerId = "metar";
		current.updateTime.value = now;
		current.temperature.value = 12;
		current.sky.clouds.setValue("clear");
		// Current stays unexpired for an hour; the test shows an expired current falls back to
		// forecast.
		location.weather.current.expirationTime = now + HOUR;
		ArrayList<WeatherPoint> points = new ArrayList<WeatherPoint>();
		String[] clouds = {"clear", "fair", "overcast", "cloudy"};
		for (int i = 0; i < 4; i++) {
			// Point i covers [now+(3i-1)h, now+(3i+2)h), so the points run from -1h to +2h, +2h to
			// +5h, +5h to +8h and +8h to +11h, with no gaps.
			WeatherPoint point = new WeatherPoint(now + (3 * i - 1) * HOUR, now + (3 * i + 2) * HOUR);
			point.getWeather().have = true;
			point.getWeather().temperature.value = 10 + 4 * i;
			point.getWeather().sky.clouds.setValue(clouds[i]);
			points.add(point);
		}
		// setData keeps this very list and links each point to the next.
		location.weather.forecast.setData("foreca", now, null, points);

		final MomentModel model = new MomentModel(location, "example");
		model.weatherController.setEnabled(true);
		print(model, "live");
		// +6.5h is the middle of the third point (+5h to +8h), which has temperature 18; the point
		// after it has 22.
		model.moment.j(now + 6 * HOUR + HOUR / 2);
		print(model, "in 6.5 hours, between 18 and 22");
		// This is further back than the 150 minutes for which the test expects no source and no
		// temperature.
		model.moment.j(now - 5 * HOUR);
		print(model, "5 hours back");
		// two changes in a row are made on the location's thread, so that one apply sees both
		location.getThreadController().a(new Runnable() {
			public void run() {
				model.moment.k();
				MomentWeather debug = model.weatherController.getDebugWeather();
				debug.temperature.value = -3;
				debug.apply();
			}
		});
		print(model, "live with a debug temperature");
	}

	// waits for the model's thread twice, so that an apply posted from it has run too
	static void print(MomentModel model, String title) throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			final CountDownLatch latch = new CountDownLatch(1);
			// The thread takes tasks in order, so this runs only after everything posted before
			// it.
			model.location.getThreadController().a(new Runnable() {
				public void run() {
					latch.countDown();
				}
			});
			latch.await();
		}
		MomentWeather w = model.weather;
		System.out.println(title + ": source=" + w.getSource() + ", temperature=" + w.temperature.value
				+ ", clouds=" + w.sky.clouds.getValue() + ", provider=" + w.providerId);
	}
}
