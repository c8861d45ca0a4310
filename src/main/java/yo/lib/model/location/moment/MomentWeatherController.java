/*
 * Decides which weather a moment model shows and writes it into the shared MomentWeather object.
 * The location, moment and debug-weather listeners call invalidate, which only marks the host's
 * delta. The real work happens when apply runs validate. validate chooses current weather, a
 * forecast point, or a blend of the two, depending on how far the moment's time lies from now.
 * Forecast points are also blended toward their successor, and a debug weather object can override
 * single fields last; setEnabled attaches the listeners and needs a non-null location weather.
 */
package yo.lib.model.location.moment;

import rs.lib.g.b_2;
import rs.lib.g.d_2;
import rs.lib.r_2;
import rs.lib.time.f_2;
import rs.lib.util.h;
import rs.lib.util.k;

import yo.lib.model.location.weather.CurrentWeather;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.LocationWeather;
import yo.lib.model.location.weather.WeatherPoint;
import yo.lib.model.weather.model.MomentWeather;
import yo.lib.model.weather.model.MomentWeatherOriginal;
import yo.lib.model.weather.model.part.Clouds;
import yo.lib.model.weather.model.part.Wind;

public class MomentWeatherController {
	/**
	 * Age limit in seconds for using a nowcasting response as is; it is compared in milliseconds,
	 * so 900 s becomes 900000 ms, or 15 minutes.
	 */
	static private final long NOWCASTING_EXPIRATION_AGE_SEC = 900;
	private MomentModel myHost;
	private MomentWeather myWeather;
	private d_2<b_2> onLocationChange = new d_2<b_2>() {
		public void onEvent(b_2 e) {
			invalidate();
		}
	};

	private d_2<b_2> onMomentChange = new d_2<b_2>() {
		public void onEvent(b_2 e) {
			// Unlike the location listener, a moment change also flags delta.moment before
			// invalidating.
			myHost.requestDelta().moment = true;
			invalidate();
		}
	};

	private d_2<b_2> onLocationWeatherTaskLaunch = new d_2<b_2>() {
		public void onEvent(b_2 e) {
			
		}
	};

	private d_2<b_2> onLiveTick = new d_2<b_2>() {
		public void onEvent(b_2 value) {
			rs.lib.b_2.a("MomentWeatherController.onLiveTick(), name=" + myHost.getName());
			// invalidate is not called directly here but wrapped in a Runnable handed to the
			// location's thread controller.
			myHost.location.getThreadController().a(new Runnable() {

				@Override
				public void run() {
					invalidate();
				}
			});
		}
	};

	private d_2<b_2> onDebugWeatherChange = new d_2<b_2>() {
		public void onEvent(b_2 e) {
			invalidate();
		}
	};
	/**
	 * Set false by each invalidate and true once apply has run validate, so repeated apply calls
	 * between invalidations do nothing.
	 */
	private boolean myIsValid = false;
	private MomentWeather myDebugWeather;
	private boolean myIsEnabled = false;
	/**
	 * -1 means no limit; any other value is compared in updateWeather against f_2.a(end, start).
	 */
	private int myLimitedDaysCount = -1;

	public MomentWeatherController(MomentModel host, MomentWeather weather) {
		myHost = host;
		myWeather = weather;
	}

	public void dispose() {
		// Disabling detaches the location and moment listeners; the live tick listener is removed
		// separately below because updateLiveTimer may have attached it.
		setEnabled(false);
		myWeather = null;
		if (myDebugWeather != null) {
			myDebugWeather.onChange.c(onDebugWeatherChange);
			myDebugWeather = null;
		}
		k liveTimer = myHost.location.getManager().getLiveTimer();
		if (liveTimer.c.d(onLiveTick)) {
			liveTimer.c.c(onLiveTick);
		}
	}

	public void setEnabled(boolean isEnabled) {
		// Calls with the current state return early, so the listeners are never attached or
		// detached twice.
		if (myIsEnabled == isEnabled) return;
		myIsEnabled = isEnabled;
		// myIsEnabled has already been updated when this check throws, so location weather must
		// exist before either state change.
		if (myHost.location.weather == null) {
			throw new RuntimeException("myHost.location.weather is null");
		}
		
		if (!isEnabled) {
			myHost.location.onChange.c(onLocationChange);
			myHost.location.weather.onNewTask.c(onLocationWeatherTaskLaunch);
			myHost.moment.a.c(onMomentChange);
		} else {
			myHost.location.onChange.a(onLocationChange);
			myHost.location.weather.onNewTask.a(onLocationWeatherTaskLaunch);
			myHost.moment.a.a(onMomentChange);
			// Enabling invalidates at once so that the next apply computes fresh weather.
			invalidate();
		}
	}

	public void invalidate() {
		myIsValid = false;
		MomentModelDelta delta = myHost.requestDelta();
		// With no delta the weather flag is not raised, but myIsValid is already false, so a later
		// apply still recomputes.
		if (delta == null) {
			rs.lib.b_2.b("MomentWeatherController, delta is null");
			return;
		}
		delta.weather = true;
	}

	public void apply() {
		if (myIsValid) return;
		validate();
		myIsValid = true;
		
	}

	private void validate() {
		// The live timer follows the current provider before weather is chosen; the debug override
		// runs after the choice so its fields win, and myWeather.apply comes last.
		updateLiveTimer();
		updateWeather();
		debugOverrideWeather();
		myWeather.apply();
	}

	private void updateWeather() {
		// Cleared each time so originalWeather is filled only when forecast data stands in for
		// live weather (see fillOriginal).
		myWeather.originalWeather.clear();
		if (myHost.moment.b()) {
			updateLiveWeather();
			return;
		}
		
		LocationWeather locationWeather = myHost.location.weather;
		long time = myHost.moment.d();
		long now = f_2.a();
		long start = myHost.moment.m();
		long end = myHost.moment.f();
		// With the -1 default setLimited always gets false; otherwise it gets true once f_2.a(end,
		// start) reaches the count.
		myWeather.setLimited(myLimitedDaysCount != -1 && f_2.a(end, start) >= myLimitedDaysCount);

		float advantageHours = MomentWeather.CURRENT_WEATHER_ADVANTAGE_RADIUS_HOURS;
		// Milliseconds to hours: a moment 90 minutes ahead gives 1.5, one 30 minutes back gives
		// -0.5; exactly now counts as past.
		float hoursFromNow = (float)(time - now)/1000/60/60;
		if (hoursFromNow <= 0) {

			// this is a past moment model
			// - force current if it is within the advantage radius
			// - otherwise clear weather 
			if (Math.abs(hoursFromNow) < advantageHours) {
				reflectCurrent();
				return;
			}

			myWeather.clear();
			return;
		}
		ForecastWeather forecast = locationWeather.forecast;
		WeatherPoint point = forecast.findForecastPointForGmt(time); // see if there is a weather forecast for a moment
		float transitionHours = MomentWeather.DEFAULT_CLOUD_TRANSITION_TIME_HOURS;

		// transition period between live weather and forecast
		if (Math.abs(hoursFromNow) < advantageHours) {
		
			// Near the present, a moment without a covering forecast point falls back to live
			// weather.
			if (point == null) {
				updateLiveWeather();
				return;
			}
			boolean isForeca = "foreca".equals(forecast.getDataProviderId());
			// For providers other than the one checked below, the blend starts this many hours
			// ahead and runs to the edge of the advantage radius; earlier moments show live
			// weather.
			float transitionStart = advantageHours - transitionHours;
			long transitionStartTime = now + (long)(transitionStart * 3600000f);
			end = now + (long)(advantageHours * 3600000f);
			start = now;
			
			if (isForeca) {
				// For that provider, moments more than half an hour ahead show the forecast alone;
				// nearer ones blend over only the next 30 minutes (1800000 ms).
				if (hoursFromNow > 0.5) {
					reflectForecast(time, point);
					return;
				} 
				// for Foreca the live weather has low accuracy so we make interpolation quick
				end = now + 1800000;
			} else {
				// for other providers interpolation goes slower
				if (hoursFromNow < transitionStart) {
					updateLiveWeather();
					return;
				}
				start = transitionStartTime;
			}
			
			// In the 30-minute case, a moment 15 minutes ahead gives phaseDuration 1800000, pos
			// 0.5 and transitionDurationMin 30.
			long phaseDuration = end - start;
			float pos = (time - start) / (float)phaseDuration;
			long transitionDurationMin = (long)(phaseDuration / 60000.0);
			interpolateBetweenCurrentAndForecast(pos, point, transitionDurationMin);
			return;
		}

		// below we do not interpolate between live and forecast, so we either reflect live or forecast
		
		// if no forecast point yet - force live weather
		WeatherPoint nextPoint = null;
		if (forecast.getForecastPoints().size() != 0) {
			nextPoint = forecast.getForecastPoints().get(0);
		}
		// A moment before the first forecast point, with no point covering it, shows live weather
		// instead of being cleared.
		if (point == null && nextPoint != null && time < nextPoint.getStart()) {
			updateLiveWeather();
			return;
		}

		
		if (!forecast.have()) {
			myWeather.clear();
			return;
		}
		
		if (point == null) {
			myWeather.clear();
			return;
		}
		
		// check time interpolation
		reflectForecast(time, point);
	}

	private void updateLiveWeather() {
		CurrentWeather currentWeather = myHost.location.weather.current;
		// isUsable is true whenever rs.lib.b_2.b_4 is false; only when that flag is true must the
		// current weather actually hold data.
		boolean isUsable = !rs.lib.b_2.b_4 || currentWeather.have();
		if (currentWeather.isExpired() || !isUsable) {
			// no data in current weather - reflect the forecast instead
			updateLiveWeatherFromForecast();
			return;
		}
		if ("foreca-nowcasting".equals(currentWeather.getLastResponseProviderId())) {
			updateLiveWeatherOfNowcasting();
			return;
		}
		
		reflectCurrent();
	}

	private void updateLiveWeatherOfNowcasting() {

		CurrentWeather currentWeather = myHost.location.weather.current;
		long now = f_2.a();
		
		// how old the nowcasting response is
		long age = now - currentWeather.getUpdateTime(); /* milliseconds */
		// A negative age, with the update time ahead of now, is clamped to zero and treated as
		// fresh.
		if (age < 0) age = 0;
		if (age < NOWCASTING_EXPIRATION_AGE_SEC * 1000) {
			// nowcasting is fresh, and we are good with it
			reflectCurrent();
			return;
		}
		
		
		ForecastWeather forecast = myHost.location.weather.forecast;
		// The stale nowcast is replaced only when the forecast provider id matches that literal;
		// otherwise it is kept.
		if (!"foreca".equals(forecast.resolveProviderId())) {
			// do not know forecast provider - use what we've got
			reflectCurrent();
			return;
		}
		WeatherPoint fp = forecast.findForecastPointForGmt(now);
		if (fp == null) {
			// no forecast - use what we've got
			reflectCurrent();
			return;
		}
		long forecastResolution = fp.getEnd() - fp.getStart();
		// A 20-minute-old nowcast is kept when forecast points span an hour; it gives way to the
		// forecast when points span 15 minutes, or once it is an hour old.
		if (age < 3600000 && forecastResolution > 1800000) {
			reflectCurrent();
			return;
		}
		
		// use forecast instead
		fillOriginal(currentWeather);
		reflectForecast(now);
	}

	private void updateLiveWeatherFromForecast() {
		CurrentWeather currentWeather = myHost.location.weather.current;
		fillOriginal(currentWeather);
		reflectForecast(f_2.a());
	}

	private void interpolateBetweenCurrentAndForecast(float amount, WeatherPoint point, long durationMin) {
		// This fills myWeather with live weather first; because wd1 is myWeather, the blend then
		// moves it in place toward the point's weather by amount.
		updateLiveWeather();
		MomentWeather wd1 = myWeather;
		MomentWeather wd2 = point.getWeather();
		interpolateWeather(amount, wd1, wd2, durationMin);
	}

	private void reflectCurrent() {
		CurrentWeather currentWeather = myHost.location.weather.current;
		
		myWeather.setContent(currentWeather.getWeather());
		myWeather.setExpired(currentWeather.isExpired());
		myWeather.setSource("current");
		myWeather.providerId = currentWeather.getLastResponseProviderId();
		myWeather.link = currentWeather.getWeatherLink();
	}

	private void reflectForecast(long time) {
		ForecastWeather forecast = myHost.location.weather.forecast;
		WeatherPoint point = forecast.findForecastPointForGmt(time);
		// When no point covers time, myWeather is left as it was.
		if (point == null) {
			return;
		}
		
		rs.lib.b_2.a("Live weather reported from forecast, " +
				"provider=" + forecast.resolveProviderId() + ", " +
				"client=" + myHost.location.name + "\n" +
				"Forecast interval...\n" + 
				"start=" + f_2.r(point.getStart()) + "\n" +
				"end=" + f_2.r(point.getEnd()) + "\n\n");
		
		reflectForecast(time, point);
	}

	private void reflectForecast(long time, WeatherPoint point) {
		ForecastWeather forecast = myHost.location.weather.forecast;
		myWeather.setContent(point.getWeather());
		r_2 error = forecast.error;
		if (error != null) {
			myWeather.setError(error);
		}
		// myWeather.apply runs on the point's content before the metadata is set and before the
		// blend toward the next point.
		myWeather.apply();
		myWeather.setExpired(false);
		myWeather.updateTime.value = forecast.getUpdateTime();
		myWeather.setSource("forecast");
		myWeather.providerId = forecast.getDataProviderId();
		myWeather.link = forecast.getWeatherLink();
		// The last point has no successor and is shown unblended.
		if (point.getNext() == null) {
			return;
		}
		long duration = point.getEnd() - point.getStart();
		// A point from 12:00 to 15:00 at 13:30 gives amount 0.5 and durationMin 180.
		float amount = (float)(time - point.getStart()) / duration;
		MomentWeather wd1 = myWeather;
		MomentWeather wd2 = point.getNext().getWeather();
		long durationMin = (long)(duration / 60000.0);
		interpolateWeather(amount, wd1, wd2, durationMin);
	}

	private void interpolateWeather(float amount, MomentWeather wd1, MomentWeather wd2, long durationMin) {
		// Temperature, wind, pressure and humidity blend across the whole interval; visibility and
		// clouds change only in the final 40 minutes.
		wd1.temperature.interpolate(wd2.temperature, amount);
		Wind wind1 = wd1.wind;
		Wind wind2 = wd2.wind;
		wind1.speed.interpolate(wind2.speed, amount);
		wind1.gustsSpeed.interpolate(wind2.gustsSpeed, amount);
		wind1.direction.interpolate(wind2.direction, amount);
		wd1.pressure.interpolate(wd2.pressure, amount);
		wd1.humidity.interpolate(wd2.humidity, amount);

		float transitionMin = durationMin - 40f;
		// With durationMin 180 and amount 0.9: 162 minus 140, divided by 40, gives 0.55; at amount
		// 0.5 the result is -1.25 and visibility and clouds stay unchanged.
		float transitionTime = ((long)(amount * durationMin) - transitionMin) / 40;
		if (transitionTime > 1) transitionTime = 1;
		
		if (transitionTime >= 0) {
			wd1.visibility.interpolate(wd2.visibility, transitionTime);
			Clouds clouds1 = wd1.sky.clouds;
			Clouds clouds2 = wd2.sky.clouds;
			// The cloud transition phase and next clouds are set only when h.a returns false for
			// the two cloud values.
			if (!h.a(clouds1.getValue(), clouds2.getValue())) {
				wd1.sky.setCloudsTransitionPhase(transitionTime);
				wd1.sky.cloudsNext.setString(clouds2);
			}
		}
	}


	private void updateLiveTimer() {
		String providerId = myHost.location.weather.current.getLastResponseProviderId();
		// The tick listener is wanted only when myHost.moment.b() is true and the current response
		// came from nowcasting.
		boolean isLive = myHost.moment.b() && "foreca-nowcasting".equals(providerId); // live fast interpolation is needed only for foreca nowcasting
		
		k liveTimer = myHost.location.getManager().getLiveTimer();
		// The timer is touched only when isLive differs from what liveTimer.c.d(onLiveTick)
		// returns.
		if (isLive == liveTimer.c.d(onLiveTick)) {
			return;
		}
		if (isLive) {
			liveTimer.c.a(onLiveTick);
		} else {
			liveTimer.c.c(onLiveTick);
		}
	}

	private void debugOverrideWeather() {
		if (myDebugWeather == null) return;
		MomentWeather weather = myWeather;
		MomentWeather src = myDebugWeather;
		// Each field is copied only where the debug source provides it, so unset debug fields keep
		// the computed value.
		if (src.have) {
			weather.have = true;
		}
		if (src.temperature.isProvided()) {
			weather.temperature.setNumber(src.temperature);
		}
		if (src.sky.clouds.getValue() != null) {
			weather.sky.clouds.setString(src.sky.clouds);
		}
		if (src.sky.precipitation.isProvided()) {
			weather.sky.precipitation.setContent(src.sky.precipitation);
			// Overriding precipitation clears visibility.
			weather.visibility.clear();
		}
		if (src.sky.thunderstorm.isProvided()) {
			weather.sky.thunderstorm.setContent(src.sky.thunderstorm);
			// A thunderstorm override also sets the description, and forces overcast clouds when
			// the thunderstorm is present.
			weather.sky.description.setValue("Thunderstorm");
			if (src.sky.thunderstorm.have()) {
				weather.sky.clouds.setValue("overcast");
			}
		}

		if (src.wind.speed.isProvided()) {
			weather.wind.speed.setNumber(src.wind.speed);
			weather.wind.speed.calm = src.wind.speed.calm;
			weather.wind.gustsSpeed.setNumber(src.wind.gustsSpeed);
		}
		if (src.wind.direction.isProvided()) {
			weather.wind.direction.setNumber(src.wind.direction);
			weather.wind.direction.variable = src.wind.direction.variable;
		}
		
		if (src.visibility.isProvided()) {
			weather.visibility.set(src.visibility);
		}
		if (src.humidity.isProvided()) {
			weather.humidity.setNumber(src.humidity);
		}
	}

	public void setDebugWeather(MomentWeather weather) {
		if (myDebugWeather != null) {
			// The old object's listener is removed before the swap, so it no longer triggers
			// invalidation.
			myDebugWeather.onChange.c(onDebugWeatherChange);
		}
		myDebugWeather = weather;
		if (myDebugWeather != null) {
			myDebugWeather.onChange.a(onDebugWeatherChange);
		}
		invalidate();
	}

	public void setLimitedDaysCount(int daysCount) {
		// Setting the same count again does not invalidate.
		if (myLimitedDaysCount == daysCount) return;
		myLimitedDaysCount = daysCount;
		invalidate();
	}

	private void fillOriginal(CurrentWeather currentWeather) {
		MomentWeatherOriginal data = myWeather.originalWeather;
		data.source = "current";
		data.error = currentWeather.weather.getError();
		data.have = currentWeather.have();
		data.expired = currentWeather.isExpired();
		data.updateTime = currentWeather.getUpdateTime();
	}

	public MomentWeather getDebugWeather() {
		// The debug object is created lazily and subscribed, but not invalidated; later edits to
		// it fire onChange, which invalidates.
		if (myDebugWeather == null) {
			myDebugWeather = new MomentWeather();
			myDebugWeather.onChange.a(onDebugWeatherChange);
		}
		return myDebugWeather;
	}


}
