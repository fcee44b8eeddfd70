package info.teldezo.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import info.teldezo.ess.ui.ChangePasswordActivity;
import info.teldezo.ess.ui.HomeActivity;
import info.teldezo.ess.ui.LoginActivity;
import info.teldezo.ess.ui.StartUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void startOpensLoginUnlessAutomaticLoginHasAStoredLogin() throws Exception {
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        next(start, LoginActivity.class);

        login("1001");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("prefLogInAuto", true).commit();
        start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        next(start, HomeActivity.class);
    }

    @Test
    public void loginOpensHomeAndStoresTheUser() throws Exception {
        login("1001");
        assertEquals("1001", new info.teldezo.ess.utility.SharedPrefsHandler(RuntimeEnvironment.getApplication()).getEmpCode());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLogin() throws Exception {
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        final LoginActivity login = next(start, LoginActivity.class);
        EditText user = login.findViewById(R.id.ed_email);
        user.setText("1001");
        ((EditText) login.findViewById(R.id.ed_password)).setText("wrong");
        login.onLogin(null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(" Invalid User ID or Password ", ShadowToast.getTextOfLatestToast());

        user.setText("");
        login.onLogin(null);
        assertEquals("Empty", user.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
