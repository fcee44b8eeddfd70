package info.teldezo.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import info.teldezo.ess.ui.HomeActivity;
import info.teldezo.ess.ui.LoginActivity;
import info.teldezo.ess.ui.StartUpActivity;
import info.teldezo.ess.utility.SharedPrefsHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts a fresh stub server for each test and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        new SharedPrefsHandler(RuntimeEnvironment.getApplication()).setAPIBaseUrl("127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Volley posts its answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * The activity that the given one started last, created and resumed. A device lays a screen out
     * before it handles any answer; here the stub's lock holds the answers back until then.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        synchronized (server) {
            return Robolectric.buildActivity(expected, intent).setup().get();
        }
    }

    /** Opens a screen from the home screen's button, as the user does. */
    protected static <T extends Activity> T open(HomeActivity home, int button, Class<T> screen) {
        home.findViewById(button).performClick();
        return next(home, screen);
    }

    /** Taps a date field and sets the date (dd/MM/yyyy) in the picker that opens, as the user does. */
    protected static void pick(Activity screen, int field, String date) throws InterruptedException {
        screen.findViewById(field).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] d = date.split("/");
        picker.updateDate(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing() && text(screen, field).equals(date));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Posts a call straight to the stub, to set up what a test starts from; the answer must be status true. */
    protected static void post(String method, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/API.asmx/" + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(answer, answer.startsWith("{\"status\":true"));
    }

    /** Starts the app, logs in through the login screen and waits for the screen that follows. */
    protected static <T extends Activity> T login(String user, String password, Class<T> expected) throws InterruptedException {
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        final LoginActivity login = next(start, LoginActivity.class);
        ((EditText) login.findViewById(R.id.ed_email)).setText(user);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        login.onLogin(null);
        waitFor(() -> login.isFinishing());
        return next(login, expected);
    }

    protected static HomeActivity login(String user) throws InterruptedException {
        return login(user, "1234", HomeActivity.class);
    }

    private static HttpServer failing;

    /**
     * Points the app's server setting at a server that answers every call with the given HTTP status and
     * body, and a file fetch (GET) with 404, as a failing or odd web service does; gives its count of calls.
     */
    protected static AtomicInteger answerAll(int status, String body) throws IOException {
        stopFailing();
        AtomicInteger calls = new AtomicInteger();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            calls.incrementAndGet();
            exchange.sendResponseHeaders(exchange.getRequestMethod().equals("GET") ? 404 : status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        failing.start();
        new SharedPrefsHandler(RuntimeEnvironment.getApplication()).setAPIBaseUrl("127.0.0.1:" + failing.getAddress().getPort());
        return calls;
    }

    @After
    public void stopFailingServer() {
        stopFailing();
    }

    private static void stopFailing() {
        if (failing != null) failing.stop(0);
        failing = null;
    }

    /**
     * A toast of a null text, as the error listeners make from a Volley error without a message: a device
     * with the app's target SDK (29) shows it empty, where Robolectric's own shadow throws.
     */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }
}
