/*
 * Describes the source that was passed over when a fallback was taken. The test sees source
 * current and expired true after current expires.
 */
package yo.lib.model.weather.model;

import rs.lib.r_2;

public class MomentWeatherOriginal {
	public String source;
	public r_2 error;
	public boolean have;
	public boolean expired;
	public long updateTime;

	public void clear() {
		source = null;
		error = null;
		have = false;
		expired = false;
		updateTime = 0;
	}
}
