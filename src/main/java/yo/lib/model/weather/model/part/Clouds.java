/*
 * Cloud value as a string, with null meaning absent.
 */
package yo.lib.model.weather.model.part;

public class Clouds extends StringValue {
}
