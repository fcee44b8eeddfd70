/*
 * Builds HTTP endpoint strings from a host:port value stored in shared preferences, falling back
 * to the built-in BASE_URL. getAPIURL and getReportURL each call getAPIBaseURL and add a fixed
 * path.
 */
package info.teldezo.ess.webservice;

import android.content.Context;
import android.widget.Toast;

import info.teldezo.ess.utility.SharedPrefsHandler;

public class ConnectionURL {

	private static String BASE_URL = "203.0.113.10:3007";

	/*
	 * BASE URL ACCORDING TO USER INPUT*
	 */
	public static String getAPIBaseURL(Context context) {
		String url = BASE_URL;
		SharedPrefsHandler sharedPrefsHandler = new SharedPrefsHandler(context);
		if (sharedPrefsHandler.getAPIBaseUrl() != null) {
			url = sharedPrefsHandler.getAPIBaseUrl();
		} else {
			// With nothing stored, a toast asks the user to set a URL, and BASE_URL is returned.
			Toast.makeText(context, "set API URL", Toast.LENGTH_LONG).show();
		}
		return url;
	}

	/*
	 * API URL ACCORDING TO USER INPUT*
	 */
	public static String getAPIURL(Context context) {
		String url = getAPIBaseURL(context);
		if (url != null && !url.equals("")) {
			return "http://" + url + "/API.asmx/";
		} else {
			return "http://" + BASE_URL + "/API.asmx/";
		}
	}

	/*
	 * REPORT URL ACCORDING TO USER INPUT*
	 */
	public static String getReportURL(Context context) {
		String url = getAPIBaseURL(context);
		if (url != null && !url.equals("")) {
			return "http://" + url + "/" ;
		} else {
			return "http://" + BASE_URL + "/";
		}
	}
}
