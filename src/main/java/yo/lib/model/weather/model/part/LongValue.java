/*
 * Plain long, 0 by default.
 */
package yo.lib.model.weather.model.part;

public class LongValue {
	public long value;
}
