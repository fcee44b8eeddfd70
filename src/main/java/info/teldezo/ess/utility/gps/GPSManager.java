/*
 * Registers for location updates through LocationManager and hands each fix to a GPSCallback. The
 * constructor wires a CustomLocationListener back to this object, so a fix travels from the
 * listener to takeGPSLocation and then to onGPSUpdate. startListening picks the best enabled
 * provider, or else every enabled provider, and stopListening unregisters the listener.
 * isEnableGPS checks whether GPS or network location is on and, if neither is, opens a dialog
 * leading to the system settings. Updates are asked for at most every 50 seconds, with no distance
 * threshold.
 */
package info.teldezo.ess.utility.gps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class GPSManager implements CustomLocationListener.OnTakenLocation {

	// min distance
	private final static int GPSMINDISTANCE = 0;
	// min gps time span
	private final static int GPSMINTIME = 50000;// min 50 sec

	// LocationManager instance
	private LocationManager locationManager = null;

	// LocationListener interface
	private LocationListener locationListener = null;

	// interface for call back
	private GPSCallback gpsCallback = null;

	// whether the GPS provider is enabled
	private boolean isGPSEnabled = false;
	// Context
	private Context cxt;

	// TAG
	private String TAG = "GPS LOCATION";

	// isNetworkEnabled
	private boolean isNetworkEnabled = false;

	/**
	 * The listener is created here, so startListening can register it without any other setup
	 * call.
	 */
	public GPSManager(Context cxt) {
		this.cxt = cxt;
		locationManager = (LocationManager) cxt
				.getSystemService(Context.LOCATION_SERVICE);

		setLocationListener();

	}

	/**
	 * Asks for updates only with fine or coarse permission and when isEnableGPS reports a provider
	 * on. It prefers the network provider when isNetworkEnabled is set, else GPS when isGPSEnabled
	 * is set; both flags start false.
	 */
	private void initgps() {

		System.out.println("GPSManager -> initgps");
		try {
			if (ActivityCompat.checkSelfPermission(cxt,
					android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat
							.checkSelfPermission(
									cxt,
									android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				if (isEnableGPS()) {

					if (isNetworkEnabled) {
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, GPSMINTIME,
								GPSMINDISTANCE, locationListener);

					} else if (isGPSEnabled) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, GPSMINTIME,
								GPSMINDISTANCE, locationListener);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Get Locataion Problem!");
		}

	}

	/**
	 * Registers this object as the listener's callback, which closes the path from LocationManager
	 * fixes to gpsCallback.
	 */
	private void setLocationListener() {
		CustomLocationListener locationListenerTmp = new CustomLocationListener();
		locationListenerTmp.setOnTakenLocationListener(this);
		locationListener = locationListenerTmp;
	}

	/**
	 * Every failure, including a missing permission, is swallowed here, so callers cannot tell
	 * whether updates were registered.
	 */
	public void startListening() {

		try {
			if (locationManager == null) {
				locationManager = (LocationManager) cxt
						.getSystemService(Context.LOCATION_SERVICE);
			}
			// Asks for fine accuracy, low power and no cost; altitude and bearing are not needed.
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(false);
			criteria.setPowerRequirement(Criteria.POWER_LOW);

			// Passing true limits the choice to enabled providers, and the result is null when
			// none matches.
			String provider = locationManager.getBestProvider(criteria, true);

			// Rebuilds the listener if it is missing, so the register calls below never get a null
			// listener.
			if (locationListener == null)
				setLocationListener();

			if (provider != null && provider.length() > 0) {
				if (ActivityCompat.checkSelfPermission(
						cxt, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						|| ActivityCompat
								.checkSelfPermission(
										cxt,
										android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					locationManager.requestLocationUpdates(provider,
							GPSMINTIME, GPSMINDISTANCE, locationListener);
				}

			} else {

				// With no best match, every enabled provider is registered with the same listener,
				// so fixes can arrive from several sources.
				List<String> providers = locationManager.getProviders(true);

				for (String providerTmp : providers) {

					if (ActivityCompat
							.checkSelfPermission(
									cxt,
									android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
							&& ActivityCompat
									.checkSelfPermission(
											cxt,
											android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						// Without either permission this returns on the first provider, so none
						// are registered.
						return;
					}
					locationManager.requestLocationUpdates(providerTmp,
							GPSMINTIME, GPSMINDISTANCE, locationListener);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Get Locataion Problem!");
		}
	}

	/**
	 * Returns true if GPS or network location is on. Only when both are off does it show the
	 * settings dialog as a side effect and return false.
	 */
	public boolean isEnableGPS() {
		if (locationManager == null) {
			locationManager = (LocationManager) cxt
					.getSystemService(Context.LOCATION_SERVICE);
		}

		boolean gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// getting network status
		boolean networkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// The dialog is built on cxt, so that context must be able to show windows, such as an
		// Activity.
		if (!gpsEnabled && !networkEnabled) {
			showSettingsAlert();
			return false;
		} else
			return true;
	}

	/**
	 * Removes updates from the listener, but the listener object is kept and reused by a later
	 * startListening.
	 */
	public void stopListening() {

		try {
			if (locationManager != null && locationListener != null) {
				locationManager.removeUpdates(locationListener);
			}
			// Dropping the manager makes startListening and isEnableGPS fetch it again from cxt.
			locationManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A single callback is kept; setting a new one replaces the old, and null stops delivery.
	 */
	public void setGPSCallbackListener(GPSCallback gpsCallback) {
		this.gpsCallback = gpsCallback;
	}

	public interface GPSCallback {
		public abstract void onGPSUpdate(Location location);
	}

	/**
	 * Function to show settings alert dialog. On pressing the Enable button
	 * it will launch the location source settings.
	 * */
	public void showSettingsAlert() {
		System.out.println(" showSettingsAlert ");
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(cxt);

		// Setting Dialog Title
		alertDialog.setTitle("Location Services disabled");

		// Setting Dialog Message
		alertDialog
				.setMessage("GPS needs access to your location. Please turn on Location Services.");

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog; location stays off and nothing is retried.
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// On pressing Enable Button
		alertDialog.setPositiveButton("Enable",
				new DialogInterface.OnClickListener() {
					// Opens the system location settings. Nothing here checks again when the user
					// comes back.
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						cxt.startActivity(intent);
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Fixes are dropped when no GPSCallback has been set.
	 */
	@Override
	public void takeGPSLocation(Location loc) {
		if (gpsCallback != null)
			gpsCallback.onGPSUpdate(loc);
	}
}
