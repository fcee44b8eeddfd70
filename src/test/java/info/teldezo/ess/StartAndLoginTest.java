package info.teldezo.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import info.teldezo.ess.ui.ChangePasswordActivity;
import info.teldezo.ess.ui.HomeActivity;
import info.teldezo.ess.ui.LoginActivity;
import info.teldezo.ess.ui.SettingsActivity;
import info.teldezo.ess.ui.StartUpActivity;
import info.teldezo.ess.utility.gcm.GCMClientManager;
import info.teldezo.ess.utility.gcm.GCMStaticValue;
import info.teldezo.ess.webservice.ConnectionURL;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = AppTestBase.NullTextToast.class)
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

    @Test
    public void loginRefusedByTheServerIsAskedOnceAndEndsItsWait() throws Exception {
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        LoginActivity login = next(start, LoginActivity.class);
        AtomicInteger calls = answerAll(403, "Forbidden");
        ((EditText) login.findViewById(R.id.ed_email)).setText("1001");
        ((EditText) login.findViewById(R.id.ed_password)).setText("1234");
        login.onLogin(null);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(1, calls.get());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void firstLoginChangesPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        final ChangePasswordActivity change = login("1005", "1234", ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.ed_old_password)).setText("wrong");
        ((EditText) change.findViewById(R.id.ed_new_password)).setText("5678");
        ((EditText) change.findViewById(R.id.ed_re_enter_password)).setText("5679");
        change.onChangePassword(null);
        assertEquals("Invalid Password", ((EditText) change.findViewById(R.id.ed_old_password)).getError().toString());
        assertEquals("Mismatch Password", ((EditText) change.findViewById(R.id.ed_re_enter_password)).getError().toString());

        ((EditText) change.findViewById(R.id.ed_old_password)).setText("1234");
        ((EditText) change.findViewById(R.id.ed_re_enter_password)).setText("5678");
        change.onChangePassword(null);
        waitFor(() -> change.isFinishing());
        next(change, HomeActivity.class);

        login("1005", "5678", HomeActivity.class);
        ShadowToast.reset();
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        LoginActivity login = next(start, LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_email)).setText("1005");
        ((EditText) login.findViewById(R.id.ed_password)).setText("1234");
        login.onLogin(null);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(" Invalid User ID or Password ", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void settingsFromTheLoginAndHomeMenusSetTheServerAddress() throws Exception {
        HomeActivity home = login("1001");
        shadowOf(home).clickMenuItem(R.id.action_settings);
        next(home, SettingsActivity.class);

        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        LoginActivity login = next(start, LoginActivity.class);
        shadowOf(login).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(login, SettingsActivity.class);
        ((EditTextPreference) settings.findPreference("pref_base_url")).setText("127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/API.asmx/", ConnectionURL.getAPIURL(settings));
    }

    @Test
    public void gcmRegistersOnceAndThenHandsOnTheStoredId() throws Exception {
        final List<String> ids = new ArrayList<>();
        GCMClientManager.RegistrationCompletedHandler handler = new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                ids.add(registrationId + isNewRegistration);
            }
        };
        GCMClientManager manager = new GCMClientManager(RuntimeEnvironment.getApplication(), GCMStaticValue.PROJECT_NUMBER);
        manager.registerIfNeeded(handler);
        waitFor(() -> ids.size() == 1);
        manager.registerIfNeeded(handler);
        assertEquals(ids.get(0).replace("true", "false"), ids.get(1));
    }
}
