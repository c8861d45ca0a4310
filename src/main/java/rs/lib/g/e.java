/*
 * Keeps a list of listeners and calls each one synchronously on the caller's thread. The
 * copy-on-write list lets listeners add or remove listeners during a dispatch, which sees a
 * snapshot.
 */
package rs.lib.g;

import java.util.concurrent.CopyOnWriteArrayList;

public class e {
	private final CopyOnWriteArrayList<d_2> f = new CopyOnWriteArrayList<d_2>();

	/**
	 * Adding the same listener twice makes it run twice per event.
	 */
	public void a(d_2 listener) {
		f.add(listener);
	}

	/**
	 * An exception from one listener stops the listeners after it.
	 */
	public void b(b_2 event) {
		for (d_2 listener : f) {
			listener.onEvent(event);
		}
	}

	public void c(d_2 listener) {
		f.remove(listener);
	}

	public boolean d(d_2 listener) {
		return f.contains(listener);
	}
}
