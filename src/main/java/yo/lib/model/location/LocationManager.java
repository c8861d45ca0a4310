/*
 * Owns the task thread its locations share and a 60-second live timer that it starts at
 * construction.
 */
package yo.lib.model.location;

import rs.lib.c;
import rs.lib.util.k;

public class LocationManager {
	public c threadController = new c();
	private k myLiveTimer = new k(60000);

	public LocationManager() {
		myLiveTimer.a();
	}

	public k getLiveTimer() {
		return myLiveTimer;
	}
}
