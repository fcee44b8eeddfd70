package info.teldezo.ess.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsHandlerTest {

    @Test
    public void theSavedPasswordIsNotKeptInPlainTextButStillChecks() {
        SharedPrefsHandler prefs = new SharedPrefsHandler(RuntimeEnvironment.getApplication());
        prefs.setLoginPassword("1234");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().containsValue("1234"));
        assertTrue(prefs.isLoginPassword("1234"));
        assertFalse(prefs.isLoginPassword("12345"));
    }
}
