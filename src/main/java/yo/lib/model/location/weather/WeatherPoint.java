/*
 * One forecast interval, [start, end), with its own weather and a link to the following point.
 */
package yo.lib.model.location.weather;

import yo.lib.model.weather.model.MomentWeather;

public class WeatherPoint {
	private long myStart;
	private long myEnd;
	private MomentWeather myWeather = new MomentWeather();
	/**
	 * Package-private so that only ForecastWeather.setData links points; it is null for the last
	 * point.
	 */
	WeatherPoint myNext;

	public WeatherPoint(long start, long end) {
		myStart = start;
		myEnd = end;
	}

	public long getStart() {
		return myStart;
	}

	public long getEnd() {
		return myEnd;
	}

	public MomentWeather getWeather() {
		return myWeather;
	}

	public WeatherPoint getNext() {
		return myNext;
	}
}
