/*
 * Robolectric tests that drive a leave request through the approval screens for applicant,
 * department head, authority and HR, with employee codes 1001 to 1004 logging in one after
 * another. Each test logs in, opens a screen from the home buttons, taps row buttons and waits on
 * table row counts and on the stub server's outbox. Some tests seed state by posting straight to
 * the stub rather than through the UI. The front() helper puts a recording, optionally slow relay
 * between the app and the stub, so tests can count how often each API method was called. The
 * stopFront() hook shuts that relay after every test.
 */
package info.teldezo.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.teldezo.ess.ui.HomeActivity;
import info.teldezo.ess.ui.LeaveApplyActivity;
import info.teldezo.ess.ui.LeaveApproveByA;
import info.teldezo.ess.ui.LeaveApproveByDH;
import info.teldezo.ess.ui.LeaveApproveByHA;
import info.teldezo.ess.ui.LeaveEditByDH;
import info.teldezo.ess.utility.SharedPrefsHandler;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class LeaveApprovalTest extends AppTestBase {

    /**
     * The current year as a string, so applied and displayed dates stay inside the year the
     * screens work with; the display check takes the last two digits of it.
     */
    private static final String YEAR = "" + Calendar.getInstance().get(Calendar.YEAR);

    /** "Method body" of each call that passed through front(). */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Null unless a test called front(); stopFront() checks for that.
     */
    private HttpServer front;

    @Test
    public void appliedLeavePassesEveryApproverAndShowsAsAvailedWithLowerBalance() throws Exception {
        // 1001 applies for three days of Casual leave to 1002.
        LeaveApplyActivity apply = open(login("1001"), R.id.btn_leave_apply, LeaveApplyActivity.class);
        // Three rows means the header, which balance() skips at index 0, plus two leave-type rows.
        waitFor(() -> rows(apply, R.id.tl_leave_status) == 3);
        assertEquals("10", balance(apply, "Casual"));
        Spinner type = apply.findViewById(R.id.sp_leave_type);
        // Position 1 of the type spinner is expected to be Casual, which the next line checks.
        type.setSelection(1);
        assertEquals("Casual", type.getSelectedItem());
        pick(apply, R.id.ed_from_date, "10/06/" + YEAR);
        pick(apply, R.id.ed_to_date, "12/06/" + YEAR);
        // Day 10 to day 12 counted inclusively gives 12 - 10 + 1 = 3, and the screen fills the
        // duration by itself.
        waitFor(() -> text(apply, R.id.ed_leave_duration).equals("3"));
        pick(apply, R.id.ed_apply_date, "01/06/" + YEAR);
        // The apply-to code is prefilled with the department head's code, so the test never types
        // it.
        assertEquals("1002", text(apply, R.id.acv_code));
        ((EditText) apply.findViewById(R.id.ed_apply_reason)).setText("Family visit");
        ((EditText) apply.findViewById(R.id.ed_contract_no)).setText("01711000001");
        ((EditText) apply.findViewById(R.id.ed_address)).setText("Dhaka");
        button(apply, "Apply").performClick();
        // The trailing " {" makes the plain SendMail request match, not SendMailDHApprove or
        // another name that starts the same way.
        waitFor(() -> sent("SendMail {"));

        // 1002, the department head, recommends it to 1003 (the forward-to code is prefilled).
        LeaveApproveByDH dh = open(login("1002"), R.id.btn_leave_approve_dh, LeaveApproveByDH.class);
        // Two rows are the header and the one pending leave; the pending count kept in shared
        // preferences must agree.
        waitFor(() -> rows(dh, R.id.tl_leave_approve) == 2);
        assertEquals("1001", cell(dh, 1, R.id.tv_code));
        assertEquals("3", cell(dh, 1, R.id.tv_duration));
        assertEquals(1, prefs().getNoOfWaitedDHApprovals());
        assertEquals("1003", text(dh, R.id.acv_code));
        // Recommending uses the prefilled forward-to code, and the row leaves the table once the
        // server accepts.
        rowButton(dh, 1, R.id.btn_recommend).performClick();
        waitFor(() -> rows(dh, R.id.tl_leave_approve) == 1);
        assertEquals(0, prefs().getNoOfWaitedDHApprovals());
        // The push notification must go to the forward-to code, and the head's own mail must have
        // been sent as well.
        waitFor(() -> sent("SendMailDHApprove {") && sent("AppsSendGcmNotifications {", "EmpCode=1003"));

        // 1003, the authority, approves; the recommend button of the shared row is not offered here.
        LeaveApproveByA a = open(login("1003"), R.id.btn_leave_approve_a, LeaveApproveByA.class);
        waitFor(() -> rows(a, R.id.tl_leave_approve) == 2);
        assertEquals(1, prefs().getNoOfWaitedAthurApprovals());
        // The approval row layout is shared, but the authority's screen hides the recommend
        // button.
        assertEquals(View.GONE, rowButton(a, 1, R.id.btn_recommend).getVisibility());
        rowButton(a, 1, R.id.btn_approve).performClick();
        waitFor(() -> rows(a, R.id.tl_leave_approve) == 1);
        assertEquals(0, prefs().getNoOfWaitedAthurApprovals());
        // empdh carries the approver's own code, and the next notification goes to HR, which is
        // 1004.
        waitFor(() -> sent("SendMailAuthorityApprove {", "empdh=1003") && sent("AppsSendGcmNotifications {", "EmpCode=1004"));

        // 1004, HR, gives the last approval.
        LeaveApproveByHA ha = open(login("1004"), R.id.btn_leave_approve_ha, LeaveApproveByHA.class);
        waitFor(() -> rows(ha, R.id.tl_leave_approve) == 2);
        assertEquals(1, prefs().getNoOfWaitedHAthurApprovals());
        rowButton(ha, 1, R.id.btn_approve).performClick();
        waitFor(() -> rows(ha, R.id.tl_leave_approve) == 1);
        assertEquals(0, prefs().getNoOfWaitedHAthurApprovals());
        waitFor(() -> sent("SendMailHAApprove {"));

        // The applicant's Leave Info tab shows the availed leave and a balance three days lower.
        LeaveApplyActivity info = open(login("1001"), R.id.btn_leave_apply, LeaveApplyActivity.class);
        waitFor(() -> rows(info, R.id.tl_availed_leave_details) == 2);
        // The availed table shows dates as dd/MM/yy, so the four-digit year is cut to its last two
        // digits, for example "2026" to "26".
        assertEquals("10/06/" + YEAR.substring(2), cell(info, R.id.tl_availed_leave_details, 1, R.id.tv_leave_start));
        assertEquals("3", cell(info, R.id.tl_availed_leave_details, 1, R.id.tv_duration));
        // The Casual balance of 10 shown before, less the 3 days taken, gives 7.
        assertEquals("7", balance(info, "Casual"));
    }

    @Test
    public void recommendNeedsAForwardToCodeAndCancelEndsTheLeave() throws Exception {
        // Type 1 seeds a Casual leave addressed to 1002, posted straight to the stub.
        applyFor1001(1);
        LeaveApproveByDH dh = open(login("1002"), R.id.btn_leave_approve_dh, LeaveApproveByDH.class);
        waitFor(() -> rows(dh, R.id.tl_leave_approve) == 2);
        AutoCompleteTextView code = dh.findViewById(R.id.acv_code);
        // Clearing the forward-to code makes recommend fail its empty-field check before anything
        // is sent.
        code.setText("");
        rowButton(dh, 1, R.id.btn_recommend).performClick();
        assertEquals("Empty fields!", ShadowToast.getTextOfLatestToast());
        // The field is marked by swapping its background to the error drawable, which is read back
        // through its resource id.
        assertEquals(R.drawable.rectangle_error_leave_apply, shadowOf(code.getBackground()).getCreatedFromResId());

        // Cancel needs no forward-to code, so the same row can still be cancelled.
        rowButton(dh, 1, R.id.btn_cancel).performClick();
        waitFor(() -> rows(dh, R.id.tl_leave_approve) == 1);
        assertEquals(0, prefs().getNoOfWaitedDHApprovals());
        // Cancelling notifies the applicant rather than a next approver, and it sends the
        // cancellation mail.
        waitFor(() -> sent("AppsSendGcmNotifications {", "EmpCode=1001", "was cancelled") && sent("SendMailHACancle {"));
        // No recommend mail may appear, because the leave never moved past the head.
        assertFalse(sent("SendMailDHApprove"));
    }

    @Test
    public void editFromTheRowStoresNewDatesLessHolidaysAndPassesTheLeaveOn() throws Exception {
        // Type 2 seeds a Sick leave, which the edit screen must show as selected.
        applyFor1001(2);
        // screen() is used instead of open() because the list must be paused and resumed around
        // the edit screen.
        ActivityController<LeaveApproveByDH> list = screen(login("1002"), R.id.btn_leave_approve_dh, LeaveApproveByDH.class);
        LeaveApproveByDH dh = list.get();
        waitFor(() -> rows(dh, R.id.tl_leave_approve) == 2);
        rowButton(dh, 1, R.id.btn_edit).performClick();
        // Pausing the list before taking the started edit activity matches leaving the list, so
        // the later resume acts like a return to it.
        list.pause();
        LeaveEditByDH edit = next(dh, LeaveEditByDH.class);
        Spinner type = edit.findViewById(R.id.sp_leave_type);
        waitFor(() -> type.getAdapter() != null);
        // The edit screen preloads the row's type, dates, duration and applicant, as seeded by
        // applyFor1001(2).
        assertEquals("Sick", type.getSelectedItem());
        assertEquals("01/06/2026", text(edit, R.id.ed_from_date));
        assertEquals("2", text(edit, R.id.ed_leave_duration));
        assertEquals("1001", text(edit, R.id.tv_code));

        // The edit screen starts with an empty forward-to code, so Update must mark that field and
        // keep the screen open.
        button(edit, "Update").performClick();
        AutoCompleteTextView code = edit.findViewById(R.id.acv_code);
        assertEquals(R.drawable.rectangle_error_leave_apply, shadowOf(code.getBackground()).getCreatedFromResId());
        assertFalse(edit.isFinishing());

        pick(edit, R.id.ed_from_date, "24/12/2026");
        pick(edit, R.id.ed_to_date, "28/12/2026");
        // Day 24 to day 28 spans five days inclusively, yet 4 is expected: one day in the span is
        // not counted.
        waitFor(() -> text(edit, R.id.ed_leave_duration).equals("4"));
        code.setText("1003");
        button(edit, "Update").performClick();
        waitFor(edit::isFinishing);
        // The edit request must carry the new total, the editor as empdh and the chosen forward-to
        // code.
        waitFor(() -> sent("SendMailDHEdit {", "TotalDay=4", "empdh=1002", "ApplytoCode=1003")
                && sent("AppsSendGcmNotifications {", "EmpCode=1003"));

        // Back on the head's list, which the server now reports empty.
        list.resume();
        waitFor(() -> dh.findViewById(R.id.tv_no_records_found).getVisibility() == View.VISIBLE);
        // Only the header row is left in the table.
        assertEquals(1, rows(dh, R.id.tl_leave_approve));

        // The edited leave now waits with the authority, showing the new dates, duration and the
        // unchanged type.
        LeaveApproveByA a = open(login("1003"), R.id.btn_leave_approve_a, LeaveApproveByA.class);
        waitFor(() -> rows(a, R.id.tl_leave_approve) == 2);
        assertEquals("24/12/26", cell(a, 1, R.id.tv_leave_start));
        assertEquals("28/12/26", cell(a, 1, R.id.tv_leave_end));
        assertEquals("4", cell(a, 1, R.id.tv_duration));
        assertEquals("Sick", cell(a, 1, R.id.tv_leave_type));
    }

    @Test
    public void headApprovalGoesStraightToHrAndAuthorityMayApproveWithoutForwarding() throws Exception {
        // Two leaves are seeded, so the stub gives them IDs 1 and 2, which the posts below rely
        // on.
        applyFor1001(1);
        applyFor1001(1);
        // Leave 2 is recommended to 1003 directly, leaving only leave 1 on the head's list.
        post("LeaveRecommend", "ID=2&EmpCode=1002&ForwordTo=1003&Remarks=&CompanyID=1");
        LeaveApproveByDH dh = open(login("1002"), R.id.btn_leave_approve_dh, LeaveApproveByDH.class);
        waitFor(() -> rows(dh, R.id.tl_leave_approve) == 2);
        // Approve, not recommend: the head's approval skips the authority, which the HR approval
        // mail with empdh=1002 shows.
        rowButton(dh, 1, R.id.btn_approve).performClick();
        waitFor(() -> rows(dh, R.id.tl_leave_approve) == 1);
        waitFor(() -> sent("SendMailHAApprove {", "empdh=1002"));

        LeaveApproveByA a = open(login("1003"), R.id.btn_leave_approve_a, LeaveApproveByA.class);
        waitFor(() -> rows(a, R.id.tl_leave_approve) == 2);
        ((AutoCompleteTextView) a.findViewById(R.id.acv_code)).setText("");
        rowButton(a, 1, R.id.btn_approve).performClick();
        waitFor(() -> rows(a, R.id.tl_leave_approve) == 1);
        waitFor(() -> sent("SendMailAuthorityApprove {", "ApplytoCode=0"));

        LeaveApproveByHA ha = open(login("1004"), R.id.btn_leave_approve_ha, LeaveApproveByHA.class);
        // Both leaves have reached HR, so the table has header plus two rows and the pending count
        // is 2.
        waitFor(() -> rows(ha, R.id.tl_leave_approve) == 3);
        assertEquals(2, prefs().getNoOfWaitedHAthurApprovals());
    }

    @Test
    public void slowServerGetsEachApprovalAndCancellationOnce() throws Exception {
        // Three leaves get IDs 1 to 3; IDs 2 and 3 are recommended to 1003, so the head keeps only
        // ID 1.
        applyFor1001(1);
        applyFor1001(1);
        applyFor1001(1);
        post("LeaveRecommend", "ID=2&EmpCode=1002&ForwordTo=1003&Remarks=&CompanyID=1");
        post("LeaveRecommend", "ID=3&EmpCode=1002&ForwordTo=1003&Remarks=&CompanyID=1");
        // Only the three action methods are delayed; list loads pass through the relay at normal
        // speed.
        front("LeaveCancle", "LeaveInfoAuthorityApprove", "LeaveInfoAuthorityCancle");

        LeaveApproveByDH dh = open(login("1002"), R.id.btn_leave_approve_dh, LeaveApproveByDH.class);
        waitFor(() -> rows(dh, R.id.tl_leave_approve) == 2);
        rowButton(dh, 1, R.id.btn_cancel).performClick();
        waitFor(() -> rows(dh, R.id.tl_leave_approve) == 1);
        // Exactly one LeaveCancle call reached the relay, even though its answer was held for 3 s.
        assertEquals(1, calls("LeaveCancle"));

        LeaveApproveByA a = open(login("1003"), R.id.btn_leave_approve_a, LeaveApproveByA.class);
        // The authority sees header plus the two recommended leaves.
        waitFor(() -> rows(a, R.id.tl_leave_approve) == 3);
        rowButton(a, 1, R.id.btn_approve).performClick();
        waitFor(() -> rows(a, R.id.tl_leave_approve) == 2);
        // Each action is checked on its own method name, so an approve and a cancel on the same
        // screen are counted apart.
        assertEquals(1, calls("LeaveInfoAuthorityApprove"));
        rowButton(a, 1, R.id.btn_cancel).performClick();
        waitFor(() -> rows(a, R.id.tl_leave_approve) == 1);
        assertEquals(1, calls("LeaveInfoAuthorityCancle"));
    }

    @Test
    public void hrApprovalThatTheServerRefusesIsNotShownAsDone() throws Exception {
        applyFor1001(1);
        // ForwordTo=0 on the head's approval sends leave 1 straight to HR.
        post("LeaveApprove", "ID=1&EmpCode=1002&ForwordTo=0&Remarks=&CompanyID=1");
        LeaveApproveByHA ha = open(login("1004"), R.id.btn_leave_approve_ha, LeaveApproveByHA.class);
        waitFor(() -> rows(ha, R.id.tl_leave_approve) == 2);
        // The cancel goes in after HR's list has loaded, so the row is still on screen when
        // approve is tapped.
        post("LeaveInfoHACancle", "ID=1&ForwordTo=1001&CompanyID=1"); // cancelled meanwhile by another HR user
        rowButton(ha, 1, R.id.btn_approve).performClick();
        // The latest dialog is taken straight after the tap, while the sending progress dialog is
        // up.
        Dialog sending = ShadowDialog.getLatestDialog();
        waitFor(() -> !sending.isShowing());
        // The row stays and the pending count is not lowered.
        assertEquals(2, rows(ha, R.id.tl_leave_approve));
        assertEquals(1, prefs().getNoOfWaitedHAthurApprovals());
        assertFalse("Approved Successfully!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void hrScreenTurnedWhileLoadingClosesTheOldDialogAndLoadsAgain() throws Exception {
        // Logs in as HR, whose list the stub reports empty in this test.
        HomeActivity home = login("1004");
        home.findViewById(R.id.btn_leave_approve_ha).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<LeaveApproveByHA> ha;
        // Holding the server's monitor keeps the list's answer back until recreate() has run, as
        // the inline note says.
        synchronized (server) { // the list's answer waits until the screen has turned
            ha = Robolectric.buildActivity(LeaveApproveByHA.class, intent).setup();
            // The loading dialog is the one opened by the first instance during setup.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            ha.recreate();
            // Recreating must close the old instance's dialog.
            assertFalse(loading.isShowing());
        }
        // After the lock is released, the recreated screen loads again and shows its empty-list
        // message.
        waitFor(() -> ha.get().findViewById(R.id.tv_no_records_found).getVisibility() == View.VISIBLE);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Puts a server in front of the stub and points the app at it. It notes each call and passes it
     * on, holding calls of the named methods for 3 s first: longer than Volley's default timeout.
     */
    private void front(String... slow) throws IOException {
        // Binding to port 0 on the loopback address takes a free port, which is read back when the
        // app is pointed at it.
        front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets a call held for 3 s run beside other calls instead of queuing them.
        front.setExecutor(Executors.newCachedThreadPool());
        front.createContext("/", ex -> {
            // The method name is the path after the "/API.asmx/" prefix.
            String method = ex.getRequestURI().getPath().substring("/API.asmx/".length());
            byte[] body = ex.getRequestBody().readAllBytes();
            // Records "Name body", which is the format calls() matches with startsWith(method + "
            // ").
            calls.add(method + " " + new String(body, StandardCharsets.UTF_8));
            try {
                if (Arrays.asList(slow).contains(method)) Thread.sleep(3000);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The request is replayed to the stub on the same path and query, with the body read
            // above.
            URL stub = new URL("http://127.0.0.1:" + server.getPort() + ex.getRequestURI());
            HttpURLConnection c = (HttpURLConnection) stub.openConnection();
            // setDoOutput(true) makes HttpURLConnection send a POST with the copied body.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            byte[] answer = c.getInputStream().readAllBytes();
            // The stub's answer is returned with status 200 and a JSON content type.
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        front.start();
        // From here on the app's requests go to the relay, not to the stub directly.
        prefs().setAPIBaseUrl("127.0.0.1:" + front.getAddress().getPort());
    }

    @After
    public void stopFront() {
        // stop(0) closes at once without waiting for exchanges still open.
        if (front != null) front.stop(0);
    }

    /** How many calls of the method, holding all the parts, passed through front(). */
    private int calls(String method, String... parts) {
        // Locks the synchronized list by hand, because streaming over it is not covered by the
        // wrapper's own locking.
        synchronized (calls) {
            // The space after the name keeps a call of one method from counting toward another
            // whose name starts with it.
            return (int) calls.stream().filter(c -> c.startsWith(method + " ") && Arrays.stream(parts).allMatch(c::contains))
                    .count();
        }
    }

    /** Like open(), but gives the screen's controller, to pause and resume it. */
    private static <T extends Activity> ActivityController<T> screen(HomeActivity home, int button, Class<T> type) {
        // The home screen only records the started intent, so the activity is built here from that
        // intent.
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Setup runs under the server's monitor, the same lock the rotation test holds to keep an
        // answer back.
        synchronized (server) {
            return Robolectric.buildActivity(type, intent).setup();
        }
    }

    /** Setup: 1001 applies (type 1 Casual, 2 Sick) for 1-2 June 2026 to 1002, straight on the stub. */
    private void applyFor1001(int type) throws Exception {
        // AccepteDuration=2 matches the two-day span, and the edit test reads that 2 back.
        post("SaveLeaveInfo", "ID=0&EmpCode=1001&LSDate=2026-06-01&LEDate=2026-06-02&LADate=2026-05-25&AccepteDuration=2"
                + "&LTypedID=" + type + "&Withpay=1&CompanyID=1&ApplyTo=1002");
    }

    private static SharedPrefsHandler prefs() {
        // A new handler each time reads the stored counters as they are at that moment.
        return new SharedPrefsHandler(RuntimeEnvironment.getApplication());
    }

    private static int rows(Activity activity, int tableId) {
        // The count includes the header row, so an empty table gives 1 and one item gives 2.
        return ((TableLayout) activity.findViewById(tableId)).getChildCount();
    }

    private static String cell(Activity activity, int row, int id) {
        return cell(activity, R.id.tl_leave_approve, row, id);
    }

    private static String cell(Activity activity, int tableId, int row, int id) {
        // Row 0 is the header, so data rows start at index 1.
        return ((TextView) ((TableLayout) activity.findViewById(tableId)).getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Button rowButton(Activity activity, int row, int id) {
        // Buttons are looked up in the approval table only.
        return ((TableLayout) activity.findViewById(R.id.tl_leave_approve)).getChildAt(row).findViewById(id);
    }

    private static String balance(Activity activity, String type) {
        TableLayout table = activity.findViewById(R.id.tl_leave_status);
        // Starts at 1 to skip the header, and returns null if no row names the type.
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_leave_name)).getText().toString().equals(type)) {
                return ((TextView) row.findViewById(R.id.tv_balance)).getText().toString();
            }
        }
        return null;
    }

    private static Button button(Activity activity, String label) {
        // Buttons are found by label, searching from the window's decor view.
        return find(activity.getWindow().getDecorView(), label);
    }

    private static Button find(View view, String label) {
        // Depth-first search in child order; it returns the first exact label match, or null if
        // none matches.
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** True when one request in the stub's outbox holds all the parts. */
    private boolean sent(String... parts) {
        // All parts must appear in one outbox entry; parts spread over several entries do not
        // match.
        return server.getOutbox().stream().anyMatch(e -> java.util.Arrays.stream(parts).allMatch(e::contains));
    }

}
