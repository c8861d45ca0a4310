/*
 * Float where NaN means not provided.
 */
package yo.lib.model.weather.model.part;

public class FloatValue {
	public float value = Float.NaN;

	public boolean isProvided() {
		return !Float.isNaN(value);
	}

	public void setNumber(FloatValue o) {
		value = o.value;
	}

	public void set(FloatValue o) {
		value = o.value;
	}

	public void clear() {
		value = Float.NaN;
	}

	public void interpolate(FloatValue o, float amount) {
		if (isProvided() && o.isProvided()) {
			// Linear: 10 toward 20 with amount 0.875 gives 18.75. If either side is NaN, the value
			// is unchanged.
			value += (o.value - value) * amount;
		}
	}
}
