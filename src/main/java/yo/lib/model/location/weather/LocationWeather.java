/*
 * Groups a location's current and forecast weather with a task event.
 */
package yo.lib.model.location.weather;

import rs.lib.g.e;

public class LocationWeather {
	public CurrentWeather current = new CurrentWeather();
	public ForecastWeather forecast = new ForecastWeather();
	public e onNewTask = new e();
}
