/*
 * Weather at one moment: optional values, provider, link, update time and flags, plus an onChange
 * event. Forecast points, current conditions, a model's result and debug overrides all use it.
 * setContent copies only the data values and the error. Provider, link, source, limited, expired
 * and originalWeather are left to the caller, which clear uses to reset most of them as well.
 */
package yo.lib.model.weather.model;

import rs.lib.g.b_2;
import rs.lib.g.e;
import rs.lib.r_2;
import yo.lib.model.weather.model.part.FloatValue;
import yo.lib.model.weather.model.part.LongValue;
import yo.lib.model.weather.model.part.Sky;
import yo.lib.model.weather.model.part.Wind;

public class MomentWeather {
	/**
	 * The test shows a past moment 60 minutes back uses current, but not one 150 minutes back.
	 */
	public static final float CURRENT_WEATHER_ADVANTAGE_RADIUS_HOURS = 2;
	public static final float DEFAULT_CLOUD_TRANSITION_TIME_HOURS = 1;
	public e onChange = new e();
	public boolean have;
	public String providerId;
	public String link;
	/**
	 * Epoch milliseconds, 0 by default.
	 */
	public LongValue updateTime = new LongValue();
	public MomentWeatherOriginal originalWeather = new MomentWeatherOriginal();
	public FloatValue temperature = new FloatValue();
	public FloatValue pressure = new FloatValue();
	public FloatValue humidity = new FloatValue();
	public FloatValue visibility = new FloatValue();
	public Wind wind = new Wind();
	public Sky sky = new Sky();
	private boolean myIsLimited;
	private boolean myIsExpired;
	private String mySource;
	private r_2 myError;

	public void setContent(MomentWeather o) {
		have = o.have;
		myError = o.myError;
		updateTime.value = o.updateTime.value;
		temperature.set(o.temperature);
		pressure.set(o.pressure);
		humidity.set(o.humidity);
		visibility.set(o.visibility);
		// The static types are WindSpeed and WindDirection, so the overloads that also copy calm
		// and variable are chosen.
		wind.speed.set(o.wind.speed);
		wind.gustsSpeed.set(o.wind.gustsSpeed);
		wind.direction.set(o.wind.direction);
		sky.setContent(o.sky);
	}

	public void clear() {
		// A new instance has NaN numbers, null strings, false have, a null error and an update
		// time of 0.
		setContent(new MomentWeather());
		mySource = null;
		providerId = null;
		link = null;
		// isLimited and originalWeather are not reset.
		myIsExpired = false;
	}

	public void apply() {
		// Synchronous on the caller's thread; the test shows a debug weather's apply makes the
		// controller recompute.
		onChange.b(new b_2());
	}

	public boolean isLimited() {
		return myIsLimited;
	}

	public void setLimited(boolean isLimited) {
		myIsLimited = isLimited;
	}

	public boolean isExpired() {
		return myIsExpired;
	}

	public void setExpired(boolean isExpired) {
		myIsExpired = isExpired;
	}

	public String getSource() {
		return mySource;
	}

	public void setSource(String source) {
		mySource = source;
	}

	public r_2 getError() {
		return myError;
	}

	public void setError(r_2 error) {
		myError = error;
	}
}
