/*
 * Wall-clock milliseconds, day differences and ISO-8601 text for an instant.
 */
package rs.lib.time;

public class f_2 {
	public static long a() {
		return System.currentTimeMillis();
	}

	public static int a(long end, long start) {
		// floorDiv counts UTC day boundaries crossed and rounds negatives down: end=-1, start=0
		// gives -1.
		return (int) (Math.floorDiv(end, 86400000L) - Math.floorDiv(start, 86400000L));
	}

	public static String r(long time) {
		return java.time.Instant.ofEpochMilli(time).toString();
	}
}
