/*
 * Forecast for a location: an ordered list of interval points with provider, update time, link and
 * an error slot. Lookups scan the list.
 */
package yo.lib.model.location.weather;

import java.util.ArrayList;

import rs.lib.r_2;

public class ForecastWeather {
	public r_2 error;
	public String providerId;
	private String myDataProviderId;
	private long myUpdateTime;
	private String myLink;
	/**
	 * Empty until setData, so have() starts false.
	 */
	private ArrayList<WeatherPoint> myPoints = new ArrayList<WeatherPoint>();

	public void setData(String dataProviderId, long updateTime, String link, ArrayList<WeatherPoint> points) {
		myDataProviderId = dataProviderId;
		myUpdateTime = updateTime;
		myLink = link;
		// Keeps the caller's list itself. A null list throws NullPointerException at size().
		myPoints = points;
		for (int i = 1; i < points.size(); i++) {
			points.get(i - 1).myNext = points.get(i);
		}
	}

	public WeatherPoint findForecastPointForGmt(long time) {
		for (WeatherPoint point : myPoints) {
			// Half-open intervals: a time equal to one point's end matches the next point. The
			// first match in list order wins, and null means a gap or a time outside all points.
			if (point.getStart() <= time && time < point.getEnd()) {
				return point;
			}
		}
		return null;
	}

	public ArrayList<WeatherPoint> getForecastPoints() {
		return myPoints;
	}

	public boolean have() {
		return myPoints.size() != 0;
	}

	public String getDataProviderId() {
		return myDataProviderId;
	}

	public String resolveProviderId() {
		// The providerId field overrides the data provider; the test sets it to change which
		// provider the controller sees.
		return providerId != null ? providerId : myDataProviderId;
	}

	public long getUpdateTime() {
		return myUpdateTime;
	}

	public String getWeatherLink() {
		return myLink;
	}
}
