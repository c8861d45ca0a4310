/*
 * Groups speed, gusts and direction.
 */
package yo.lib.model.weather.model.part;

public class Wind {
	public WindSpeed speed = new WindSpeed();
	public FloatValue gustsSpeed = new FloatValue();
	public WindDirection direction = new WindDirection();
}
