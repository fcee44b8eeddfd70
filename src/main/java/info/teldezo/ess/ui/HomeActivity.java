/*
 * Main menu shown after login. onCreate lays out the buttons and tints the action bar, and
 * onResume rewrites the three approval buttons' labels with waiting counts read from shared
 * preferences. Because the labels are refreshed in onResume, returning to this screen shows counts
 * stored while it was hidden. One click handler, onOpen, maps the tapped button's id to the screen
 * it starts, and the options menu opens settings.
 */
package info.teldezo.ess.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import info.teldezo.ess.R;
import info.teldezo.ess.utility.SharedPrefsHandler;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CEC8C8")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler reads the current stored counts each time, so two waiting items give the
        // label "Authority approval (2)".
        SharedPrefsHandler sh = new SharedPrefsHandler(this);
        ((Button) findViewById(R.id.btn_leave_approve_dh)).setText("Department head approval (" + sh.getNoOfWaitedDHApprovals() + ")");
        ((Button) findViewById(R.id.btn_leave_approve_a)).setText("Authority approval (" + sh.getNoOfWaitedAthurApprovals() + ")");
        ((Button) findViewById(R.id.btn_leave_approve_ha)).setText("HR approval (" + sh.getNoOfWaitedHAthurApprovals() + ")");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True is returned for every item, so any item counts as handled, though only settings
        // opens a screen.
        if (item.getItemId() == R.id.action_settings) startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }

    /**
     * Shared click handler for the menu buttons: the switch picks a screen class and a single
     * startActivity call starts it.
     */
    public void onOpen(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.btn_leave_apply: screen = LeaveApplyActivity.class; break;
            case R.id.btn_leave_approve_dh: screen = LeaveApproveByDH.class; break;
            case R.id.btn_leave_approve_a: screen = LeaveApproveByA.class; break;
            case R.id.btn_leave_approve_ha: screen = LeaveApproveByHA.class; break;
            case R.id.btn_pay_slip: screen = ReportViewerPaySlip.class; break;
            case R.id.btn_attendance_report: screen = ReportViewerAttendance.class; break;
            case R.id.btn_tax_card: screen = TaxCalculation.class; break;
            case R.id.btn_complain_box: screen = ComplainBox.class; break;
            // Any id without its own case, the attendance button included, opens the attendance
            // screen, so a new button left out of the switch lands here too.
            default: screen = AttendenceActivity.class;
        }
        startActivity(new Intent(this, screen));
    }
}
