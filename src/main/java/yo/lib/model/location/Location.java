/*
 * A named place with its current and forecast weather and a change event. It uses its manager's
 * single thread, which every location of that manager shares.
 */
package yo.lib.model.location;

import rs.lib.c;
import rs.lib.g.e;
import yo.lib.model.location.weather.LocationWeather;

public class Location {
	public String name;
	public LocationWeather weather = new LocationWeather();
	/**
	 * Fired by whoever changes the location; the test fires it by hand after editing weather.
	 */
	public e onChange = new e();
	private LocationManager myManager;

	public Location(LocationManager manager) {
		myManager = manager;
	}

	public c getThreadController() {
		return myManager.threadController;
	}

	public LocationManager getManager() {
		return myManager;
	}
}
