/*
 * Robolectric tests, run against the stub server from the base class, for the complaint box, the
 * attendance screen and push notices. Each test logs in through the real login screen, opens a
 * screen from home, and checks what the user sees together with what the stub recorded, such as
 * its outbox of sent mails or the waiting counts it reports. The push test first builds leave
 * state by posting calls straight to the stub, then drives the notification service and the notice
 * screen.
 */
package info.teldezo.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.teldezo.ess.ui.AttendenceActivity;
import info.teldezo.ess.ui.ComplainBox;
import info.teldezo.ess.ui.HomeActivity;
import info.teldezo.ess.ui.NotificationReceiverActivity;
import info.teldezo.ess.ui.StartUpActivity;
import info.teldezo.ess.utility.SharedPrefsHandler;
import info.teldezo.ess.utility.gcm.PushNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class ComplainAttendancePushTest extends AppTestBase {

    /**
     * Waits for the email field to be filled from the server, which shows the screen's load has
     * finished before a test types into it.
     */
    private ComplainBox openComplainBox() throws Exception {
        HomeActivity home = login("1001");
        final ComplainBox box = open(home, R.id.btn_complain_box, ComplainBox.class);
        final EditText mail = box.findViewById(R.id.edt_email);
        waitFor(() -> mail.getText().length() > 0);
        assertEquals("hr@riverbank.example", mail.getText().toString());
        return box;
    }

    @Test
    public void complaintIsSentAndConfirmed() throws Exception {
        ComplainBox box = openComplainBox();
        EditText complain = box.findViewById(R.id.edt_complain);
        complain.setText("The canteen closes too early");
        box.onSubmitComplain(null);
        // The field is emptied only once the send is handled, so waiting on it waits for the
        // answer, and the dialog and outbox are checked only after that.
        waitFor(() -> complain.getText().length() == 0);

        assertEquals("Complain sent to hr@riverbank.example",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Exactly one outbox entry, so opening the screen sent no mail and the submit sent one.
        assertEquals(1, server.getOutbox().size());
        String sent = server.getOutbox().get(0);
        assertTrue(sent, sent.startsWith("SendEmpMail ") && sent.contains("EmpCode=1001")
                && sent.contains("Message=The canteen closes too early"));
    }

    @Test
    public void emptyComplaintIsMarkedAndNotSent() throws Exception {
        ComplainBox box = openComplainBox();
        EditText complain = box.findViewById(R.id.edt_complain);
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        box.onSubmitComplain(null);
        assertEquals("Empty complain box", complain.getError().toString());
        assertEquals("Empty Field(s)", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog()); // no progress dialog: nothing sent
    }

    @Test
    public void attendanceOpensFromHome() throws Exception {
        HomeActivity home = login("1001");
        AttendenceActivity attendance = open(home, R.id.btn_attendance, AttendenceActivity.class);
        // The first child of the content view is the title text.
        assertEquals("Attendance", ((TextView) ((ViewGroup) shadowOf(attendance).getContentView()).getChildAt(0)).getText());
    }


    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pushNoticeShowsTheTextAndReloadsTheWaitingCounts() throws Exception {
        // HR user 1004 holds 1 leave as department head, 2 as authority, and sees 3 waiting for HR.
        for (int i = 1; i <= 6; i++) {
            // Six leaves are saved, which the stub numbers 1 to 6 in order: leave 1 goes to 1004
            // as department head and the other five go to 1002.
            post("SaveLeaveInfo", "EmpCode=1001&LTypedID=1&LSDate=2026-12-01&LEDate=2026-12-01&LADate=2026-11-20"
                    + "&AccepteDuration=1&Withpay=1&ApplyTo=" + (i == 1 ? "1004" : "1002"));
        }
        for (int i = 2; i <= 6; i++) {
            // Leaves 2 and 3 are recommended on to 1004, giving its 2 authority items; leaves 4 to
            // 6 are approved with no forward (0), giving the 3 waiting for HR.
            post(i <= 3 ? "LeaveRecommend" : "LeaveApprove", "ID=" + i + "&EmpCode=1002&ForwordTo=" + (i <= 3 ? "1004" : "0"));
        }
        login("1004");
        Application app = RuntimeEnvironment.getApplication();
        // The manifest must declare exactly one service in this package for the C2DM receive
        // action, or pushes would not reach PushNotificationService.
        assertEquals(1, app.getPackageManager().queryIntentServices(
                new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()), 0).size());

        // Clearing the started activities lets the next check see only what the service starts.
        shadowOf(app).clearNextStartedActivities();
        Intent push = new Intent(app, PushNotificationService.class).putExtra("from", "host");
        // A message that is not JSON must start nothing; each start uses its own startId.
        Robolectric.buildService(PushNotificationService.class, push.putExtra("message", "not json")).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        Robolectric.buildService(PushNotificationService.class, push.putExtra("message", "{\"message\":\"Leave 1 waits\"}"))
                .create().startCommand(0, 2);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationReceiverActivity.class.getName(), shown.getComponent().getClassName());

        NotificationReceiverActivity notice = Robolectric.buildActivity(NotificationReceiverActivity.class, shown).setup().get();
        assertEquals("Leave 1 waits", ((TextView) notice.findViewById(R.id.textView1)).getText().toString());
        View window = notice.getWindow().getDecorView(), openApp = notice.findViewById(R.id.button);
        int[] at = new int[2];
        openApp.getLocationInWindow(at);
        // The notice window must span at least half the display width, and the open-app button
        // must have a height and lie wholly inside the window, so that the user can tap it.
        assertTrue(window.getWidth() * 2 >= app.getResources().getDisplayMetrics().widthPixels);
        assertTrue(openApp.getHeight() > 0 && at[0] + openApp.getWidth() <= window.getWidth() && at[1] + openApp.getHeight() <= window.getHeight());
        final SharedPrefsHandler prefs = new SharedPrefsHandler(app);
        // The counts reach preferences only after the notice's reload answers, so the test waits
        // for 1, 2 and 3 as set up above.
        waitFor(() -> prefs.getNoOfWaitedDHApprovals() == 1 && prefs.getNoOfWaitedAthurApprovals() == 2
                && prefs.getNoOfWaitedHAthurApprovals() == 3);

        // The open button finishes the notice and starts the start-up screen, which routes on from
        // there.
        notice.findViewById(R.id.button).performClick();
        assertTrue(notice.isFinishing());
        assertEquals(StartUpActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        // A fresh home screen reads the counts in onResume, so its labels must show the reloaded
        // values.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Department head approval (1)", ((Button) home.findViewById(R.id.btn_leave_approve_dh)).getText().toString());
        assertEquals("Authority approval (2)", ((Button) home.findViewById(R.id.btn_leave_approve_a)).getText().toString());
        assertEquals("HR approval (3)", ((Button) home.findViewById(R.id.btn_leave_approve_ha)).getText().toString());

        // A second notice built from the same intent tests cancel, which closes it without
        // starting any screen.
        NotificationReceiverActivity other = Robolectric.buildActivity(NotificationReceiverActivity.class, shown).setup().get();
        other.findViewById(R.id.tv_cancel).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
