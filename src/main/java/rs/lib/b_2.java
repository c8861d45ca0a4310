/*
 * Prints a line to standard output or standard error, and holds a static flag b_4 that starts
 * false.
 */
package rs.lib;

public class b_2 {
	public static boolean b_4 = false;

	public static void a(String s) {
		System.out.println(s);
	}

	public static void b(String s) {
		System.err.println(s);
	}
}
