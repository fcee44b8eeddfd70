/*
 * Shows the app's settings from an XML preference resource; PreferenceActivity saves each change
 * to the app's default shared preferences.
 */
package info.teldezo.ess.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import info.teldezo.ess.R;

public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the server address (pref_base_url) and automatic login (prefLogInAuto)
        addPreferencesFromResource(R.xml.preferences);
    }
}
