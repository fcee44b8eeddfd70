/*
 * Routing screen with no layout of its own. On launch it picks home or login from the stored
 * preferences, starts that screen, and finishes itself so that Back from the next screen does not
 * return here.
 */
package info.teldezo.ess.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import info.teldezo.ess.utility.SharedPrefsHandler;

public class StartUpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPrefsHandler sharedPrefsHandler = new SharedPrefsHandler(this);

        /*------ a stored login goes home when it is to be used automatically -------- */
        if (sharedPrefsHandler.isLoginAuto() && sharedPrefsHandler.getLoginID() != null) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing right after starting the next screen removes this screen from the back stack.
        finish();
    }
}
