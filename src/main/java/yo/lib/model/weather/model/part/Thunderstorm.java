/*
 * Three states: null means not provided, and have() is true only for TRUE.
 */
package yo.lib.model.weather.model.part;

public class Thunderstorm {
	public Boolean value;

	public boolean isProvided() {
		return value != null;
	}

	public boolean have() {
		return Boolean.TRUE.equals(value);
	}

	public void setContent(Thunderstorm o) {
		value = o.value;
	}
}
