/*
 * Direction in degrees that interpolates along the shorter arc.
 */
package yo.lib.model.weather.model.part;

public class WindDirection extends FloatValue {
	public boolean variable;

	/**
	 * Overload, not override: a call through a FloatValue reference skips variable.
	 */
	public void set(WindDirection o) {
		super.set(o);
		variable = o.variable;
	}

	public void interpolate(FloatValue o, float amount) {
		if (isProvided() && o.isProvided()) {
			// Java's % keeps the dividend's sign. For 350 toward 10: (-340 % 360) = -340, plus 540
			// gives 200, % 360 gives 200, minus 180 gives 20.
			float delta = ((o.value - value) % 360 + 540) % 360 - 180;
			// 350 + 20 * 0.875 = 367.5, which wraps to 7.5; the result stays in [0, 360).
			value = ((value + delta * amount) % 360 + 360) % 360;
		}
	}
}
