/*
 * Current conditions for a location: one MomentWeather that a loader fills, plus an expiration
 * time. The accessors read straight from that weather.
 */
package yo.lib.model.location.weather;

import rs.lib.time.f_2;
import yo.lib.model.weather.model.MomentWeather;

// A loader puts the response in weather: its data, provider, link and update time.
public class CurrentWeather {
	public MomentWeather weather = new MomentWeather();
	public long expirationTime;

	public MomentWeather getWeather() {
		return weather;
	}

	public boolean have() {
		return weather.have;
	}

	public boolean isExpired() {
		// Compares the wall clock, not any moment clock; an expirationTime of 0 always counts as
		// expired.
		return f_2.a() >= expirationTime;
	}

	public String getLastResponseProviderId() {
		return weather.providerId;
	}

	public long getUpdateTime() {
		return weather.updateTime.value;
	}

	public String getWeatherLink() {
		return weather.link;
	}
}
