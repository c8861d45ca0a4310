/*
 * Change flags gathered between two applies; the test sees both set after a moment change.
 */
package yo.lib.model.location.moment;

public class MomentModelDelta {
	public boolean moment;
	public boolean weather;
}
