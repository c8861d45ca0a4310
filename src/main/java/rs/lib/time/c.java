/*
 * A moment clock that is either live, following the system clock, or fixed at a set GMT time. It
 * has a time zone that defaults to GMT. Each setter fires an event on a synchronously, even when
 * nothing changes, so listeners recompute.
 */
package rs.lib.time;

import java.util.TimeZone;

import rs.lib.g.b_2;
import rs.lib.g.e;

public class c {
	public e a = new e();
	private boolean g = true;
	private long h;
	private TimeZone i = TimeZone.getTimeZone("GMT");

	public boolean b() {
		return g;
	}

	public long d() {
		// Gives GMT milliseconds, either the wall clock while live or the fixed time h.
		return g ? f_2.a() : h;
	}

	public long f() {
		long t = d();
		// The zone offset is taken at that instant, so daylight-saving rules apply. For GMT+10
		// this adds 36,000,000.
		return t + i.getOffset(t);
	}

	public long m() {
		// Gives the local time of the real now, even when the moment is fixed.
		long t = f_2.a();
		return t + i.getOffset(t);
	}

	public void j(long gmt) {
		h = gmt;
		g = false;
		a.b(new b_2());
	}

	public void k() {
		g = true;
		a.b(new b_2());
	}

	public void l(TimeZone timeZone) {
		i = timeZone;
		a.b(new b_2());
	}
}
