/*
 * Runs posted tasks one at a time, in the order they were posted, on a single daemon thread. That
 * thread is created lazily and does not keep the JVM alive.
 */
package rs.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class c {
	private final ExecutorService e = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Returns at once; the task runs later, after every task posted before it.
	 */
	public void a(Runnable r) {
		e.execute(r);
	}
}
