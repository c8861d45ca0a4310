/*
 * Ties a location and a moment clock to one computed MomentWeather, which its weather controller
 * fills. requestDelta batches change flags: the first call after an apply creates a delta and
 * posts one apply to the location's thread. Later calls before that apply runs get the same delta,
 * so flags from several changes add up.
 */
package yo.lib.model.location.moment;

import rs.lib.time.c;
import yo.lib.model.location.Location;
import yo.lib.model.weather.model.MomentWeather;

public class MomentModel {
	public Location location;
	public c moment = new c();
	public MomentWeather weather = new MomentWeather();
	public MomentWeatherController weatherController;
	private String myName;
	private MomentModelDelta myDelta;

	public MomentModel(Location location, String name) {
		this.location = location;
		myName = name;
		// Field initializers have already run, so weather is non-null here.
		weatherController = new MomentWeatherController(this, weather);
	}

	public String getName() {
		return myName;
	}

	/**
	 * Synchronized because callers may be on any thread.
	 */
	public synchronized MomentModelDelta requestDelta() {
		if (myDelta == null) {
			myDelta = new MomentModelDelta();
			location.getThreadController().a(new Runnable() {
				public void run() {
					apply();
				}
			});
		}
		return myDelta;
	}

	private void apply() {
		synchronized (this) {
			// Cleared before the controller runs, so a change made during weatherController.apply
			// starts a new delta and posts a new apply instead of being lost.
			myDelta = null;
		}
		weatherController.apply();
	}
}
