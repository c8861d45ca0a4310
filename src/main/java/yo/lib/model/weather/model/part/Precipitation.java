/*
 * Precipitation mode; null means not provided.
 */
package yo.lib.model.weather.model.part;

public class Precipitation {
	public String mode;

	public boolean isProvided() {
		return mode != null;
	}

	public void setContent(Precipitation o) {
		mode = o.mode;
	}
}
