/*
 * Sky state: current and next clouds, precipitation, thunderstorm, description and a clouds
 * transition phase.
 */
package yo.lib.model.weather.model.part;

public class Sky {
	public Clouds clouds = new Clouds();
	public Clouds cloudsNext = new Clouds();
	public Precipitation precipitation = new Precipitation();
	public Thunderstorm thunderstorm = new Thunderstorm();
	public StringValue description = new StringValue();
	private float myCloudsTransitionPhase;

	public void setCloudsTransitionPhase(float phase) {
		myCloudsTransitionPhase = phase;
	}

	public void setContent(Sky o) {
		clouds.setString(o.clouds);
		cloudsNext.setString(o.cloudsNext);
		precipitation.setContent(o.precipitation);
		thunderstorm.setContent(o.thunderstorm);
		description.setString(o.description);
		// Also copies the private phase, which only the setter and this method write.
		myCloudsTransitionPhase = o.myCloudsTransitionPhase;
	}
}
