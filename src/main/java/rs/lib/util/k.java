/*
 * Fires event c every d milliseconds, starting d after a() is called.
 */
package rs.lib.util;

import java.util.Timer;
import java.util.TimerTask;

import rs.lib.g.b_2;
import rs.lib.g.e;

public class k {
	public e c = new e();
	private long d;

	public k(long delay) {
		d = delay;
	}

	public void a() {
		// Each call starts a new daemon Timer thread, so events arrive on that thread and not on
		// the location's thread.
		new Timer(true).schedule(new TimerTask() {
			public void run() {
				c.b(new b_2());
			}
		}, d, d);
	}
}
