/*
 * Wraps the app's default SharedPreferences so that login, company, employee and pending-approval
 * values are read and written under fixed keys. Each setter opens its own editor and commits it,
 * and each getter supplies a default for a missing key. The login password is stored only as a
 * salted PBKDF2 hash with its salt under a separate key. setLoginPassword writes both, and
 * isLoginPassword rehashes a typed password with the stored salt to compare it.
 */
package info.teldezo.ess.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SharedPrefsHandler {

	private SharedPreferences sharedPrefs = null;

	/**
	 * The context is used only to look up the default preferences, so all instances share the same
	 * stored values.
	 */
	public SharedPrefsHandler(Context context) {
		// access shared preferences
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public boolean isLoginAuto() {
		// Returns false until the preference has been set.
		return sharedPrefs.getBoolean("prefLogInAuto", false);
	}
	
	public void setAPIBaseUrl(String aPIBaseUrl) {
		// commit() writes synchronously and blocks the calling thread until the value is saved;
		// every setter here follows the same pattern.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("pref_base_url", aPIBaseUrl);
		// commit changes
		editor.commit();
	}

	public String getAPIBaseUrl() {

		// Falls back to a fixed host and port, with no scheme, when no URL has been stored.
		return sharedPrefs.getString("pref_base_url", "203.0.113.10:3007");

	}

	public void setLoginID(String loginID) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("login_id", loginID);
		// commit changes
		editor.commit();
	}

	public String getLoginID() {

		// Returns null until a login ID has been stored.
		return sharedPrefs.getString("login_id", null);

	}

	public void setLoginPassword(String loginPassword) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// only a salted hash of the password is kept; isLoginPassword checks a typed one against it
		byte[] salt = new byte[16];
		// A fresh 16-byte salt is drawn on every call, so storing the same password twice gives
		// two different hashes.
		new SecureRandom().nextBytes(salt);
		editor.putString("login_password_salt", Base64.encodeToString(salt, Base64.NO_WRAP));
		// A null password still writes a new salt but puts null for the hash, which removes that
		// key, so isLoginPassword then returns false.
		editor.putString("login_password", loginPassword == null ? null : hashPassword(loginPassword, salt));
		// commit changes
		editor.commit();
	}

	public String getLoginPassword() {

		// Returns the Base64 hash, not the typed password, or null if none is stored.
		return sharedPrefs.getString("login_password", null);

	}

	public boolean isLoginPassword(String password) {
		String salt = sharedPrefs.getString("login_password_salt", null);
		// Returns false when no salt is stored. A null stored hash also fails the equals check.
		// The password argument must not be null, because hashPassword calls toCharArray on it.
		return salt != null && hashPassword(password, Base64.decode(salt, Base64.NO_WRAP)).equals(getLoginPassword());
	}

	private static String hashPassword(String password, byte[] salt) {
		try {
			// 10000 iterations with a 256-bit key length give 32 bytes, which Base64 with NO_WRAP
			// turns into 44 characters on one line.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
			return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Turns a missing algorithm or an invalid key spec into an unchecked exception, so
			// callers declare nothing.
			throw new IllegalStateException(e);
		}
	}
	
	public void setCompanyID(int companyID) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("company_id", companyID);
		// commit changes
		editor.commit();
	}

	public int getCompanyID() {

		// Returns 0 when no company has been stored.
		return sharedPrefs.getInt("company_id", 0);

	}

	public void setCompanyName(String companyName) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("company_name", companyName);
		// commit changes
		editor.commit();
	}

	public String getCompanyName() {

		// An empty string, not null, marks a missing company name.
		return sharedPrefs.getString("company_name", "");

	}
	
	public void setUserName(String userName) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("user_name", userName);
		// commit changes
		editor.commit();
	}

	public String getUserName() {

		return sharedPrefs.getString("user_name", null);

	}
	
	public void setEmpCode(String empCode) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("emp_code", empCode);
		// commit changes
		editor.commit();
	}

	public String getEmpCode() {

		return sharedPrefs.getString("emp_code", null);

	}
	
	public void setReportingPersonCode(String reportingPersonCode) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("report_to_code", reportingPersonCode);
		// commit changes
		editor.commit();
	}

	public String getReportingPersonCode() {

		return sharedPrefs.getString("report_to_code", null);

	}
	
	public String getAdUpdatedDate() {
		// The date is kept as a string, with "0" returned when none is stored.
		return sharedPrefs.getString("ad_updated_date", "0");
	}

	public void setNoOfWaitedDHApprovals(int noOfWaitedDHApprovals) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("no_waited_dh_approvals", noOfWaitedDHApprovals);
		// commit changes
		editor.commit();
	}

	public int getNoOfWaitedDHApprovals() {

		// Each approval counter defaults to 0 when nothing is stored.
		return sharedPrefs.getInt("no_waited_dh_approvals", 0);
	
	}
	
	public void setNoOfWaitedAthurApprovals(int noOfWaitedAthurApprovals) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("no_waited_a_approvals", noOfWaitedAthurApprovals);
		// commit changes
		editor.commit();
	}

	public int getNoOfWaitedAthurApprovals() {

		return sharedPrefs.getInt("no_waited_a_approvals", 0);
	
	}
	
	public void setNoOfWaitedHAthurApprovals(int noOfWaitedHAthurApprovals) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("no_waited_h_a_approvals", noOfWaitedHAthurApprovals);
		// commit changes
		editor.commit();
	}

	public int getNoOfWaitedHAthurApprovals() {

		return sharedPrefs.getInt("no_waited_h_a_approvals", 0);
	
	}
}
