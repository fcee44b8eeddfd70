/*
 * Starts the app as its launcher does, then follows the start-up screen's intent to build the
 * screen it chose, since the start-up screen only routes and has no layout. The display is fixed
 * at 411 by 891 dp at xxhdpi (3x), so the picture is about 1233 by 2673 pixels and stays the same
 * from run to run. Text is printed depth first, in layout order.
 */
package info.teldezo.ess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.teldezo.ess.ui.StartUpActivity;
import info.teldezo.ess.utility.SharedPrefsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Starts the app as its host would, against a stub server on this machine: saves the first screen
 * as target/start.png and prints its visible text. Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // The server setting is saved before the start-up screen is built, so whichever screen
        // follows calls this stub.
        new SharedPrefsHandler(RuntimeEnvironment.getApplication()).setAPIBaseUrl("127.0.0.1:" + server.getPort());
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        Intent first = shadowOf(start).getNextStartedActivity();
        // Class.forName with asSubclass builds whichever screen was chosen, login or home, without
        // naming it here.
        Activity screen = Robolectric.buildActivity(Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class), first).setup().get();

        View root = screen.getWindow().getDecorView();
        // setup has laid out the decor view, so its width and height give the bitmap size;
        // ARGB_8888 keeps full color and alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Server: 127.0.0.1:" + server.getPort() + "; first screen: " + first.getComponent().getShortClassName());
        printText(root);
        server.stop();
    }

    private static void printText(View view) {
        // A hidden or gone view is skipped together with all its children, so only what the user
        // can see is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets, so an empty field reads as "[hint]".
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }
}
