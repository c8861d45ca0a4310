/*
 * Checked exception that carries only a message.
 */
package rs.lib;

public class r_2 extends Exception {
	public r_2(String message) {
		super(message);
	}
}
