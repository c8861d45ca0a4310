/*
 * Wind speed with a calm flag; set is an overload that runs only with a WindSpeed argument type.
 */
package yo.lib.model.weather.model.part;

public class WindSpeed extends FloatValue {
	public boolean calm;

	public void set(WindSpeed o) {
		super.set(o);
		calm = o.calm;
	}
}
