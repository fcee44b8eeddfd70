/*
 * Adapts Android's LocationListener so that each new fix is logged and passed to one
 * OnTakenLocation callback. Provider and status events are accepted and ignored.
 */
package info.teldezo.ess.utility.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public class CustomLocationListener implements LocationListener {

	private OnTakenLocation onTakenLocationListener;

	public void setOnTakenLocationListener(
			OnTakenLocation onTakenLocationListener) {

		this.onTakenLocationListener = onTakenLocationListener;

	}

	/**
	 * Logs the coordinates, then forwards the fix only if a callback was set; fixes that arrive
	 * before setOnTakenLocationListener are only logged.
	 */
	@Override
	public void onLocationChanged(Location loc) {

		Log.v("CustomLocationListener", "Longitude: " + loc.getLongitude());
		Log.v("CustomLocationListener", "Latitude: " + loc.getLatitude());

		if (onTakenLocationListener != null) {

			onTakenLocationListener.takeGPSLocation(loc);
		}

	}

	/**
	 * Implemented by GPSManager, which passes each fix on to its own GPSCallback.
	 */
	public interface OnTakenLocation {
		public void takeGPSLocation(Location loc);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	
	}

}
