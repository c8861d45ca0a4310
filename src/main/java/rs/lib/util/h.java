/*
 * Null-safe equality: two nulls are equal; otherwise a.equals(b) decides.
 */
package rs.lib.util;

public class h {
	public static boolean a(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
