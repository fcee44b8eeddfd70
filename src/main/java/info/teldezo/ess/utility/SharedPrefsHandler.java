package info.teldezo.ess.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefsHandler {

	private SharedPreferences sharedPrefs = null;

	public SharedPrefsHandler(Context context) {
		// access shared preferences
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public boolean isLoginAuto() {
		return sharedPrefs.getBoolean("prefLogInAuto", false);
	}
	
	public void setAPIBaseUrl(String aPIBaseUrl) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("pref_base_url", aPIBaseUrl);
		// commit changes
		editor.commit();
	}

	public String getAPIBaseUrl() {

		return sharedPrefs.getString("pref_base_url", "203.0.113.10:3007");

	}

	public void setLoginID(String loginID) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("login_id", loginID);
		// commit changes
		editor.commit();
	}

	public String getLoginID() {

		return sharedPrefs.getString("login_id", null);

	}

	public void setLoginPassword(String loginPassword) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("login_password", loginPassword);
		// commit changes
		editor.commit();
	}

	public String getLoginPassword() {

		return sharedPrefs.getString("login_password", null);

	}
	
	public void setCompanyID(int companyID) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("company_id", companyID);
		// commit changes
		editor.commit();
	}

	public int getCompanyID() {

		return sharedPrefs.getInt("company_id", 0);

	}

	public void setCompanyName(String companyName) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("company_name", companyName);
		// commit changes
		editor.commit();
	}

	public String getCompanyName() {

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
		return sharedPrefs.getString("ad_updated_date", "0");
	}

	public void setNoOfWaitedDHApprovals(int noOfWaitedDHApprovals) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("no_waited_dh_approvals", noOfWaitedDHApprovals);
		// commit changes
		editor.commit();
	}

	public int getNoOfWaitedDHApprovals() {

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
	
	public void setNoOfWaitedHAthurApprovals(int noOfWaitedAthurApprovals) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("no_waited_h_a_approvals", noOfWaitedAthurApprovals);
		// commit changes
		editor.commit();
	}

	public int getNoOfWaitedHAthurApprovals() {

		return sharedPrefs.getInt("no_waited_h_a_approvals", 0);
	
	}
}
