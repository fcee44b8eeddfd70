/*
 * Robolectric tests of the leave application screen against the stub server. They cover loading
 * the user's details, balances and availed leaves, applying through the date pickers until the
 * leave reaches the approver's waiting list, the form's checks and clear button, and a date picker
 * that outlives recreation. The local open helper logs in and waits through the progress dialog
 * until the leave types load, and small helpers read texts, table rows and background resources.
 * Each test checks both what the screen shows and the calls the stub records in its outbox.
 */
package info.teldezo.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import info.teldezo.ess.ui.HomeActivity;
import info.teldezo.ess.ui.LeaveApplyActivity;
import info.teldezo.ess.ui.LeaveApproveByDH;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class LeaveApplyTest extends AppTestBase {

    /**
     * The progress dialog must show at once, and the test then waits until the spinner holds more
     * than its placeholder and the dialog has closed, so no test acts on a half-loaded form.
     */
    private LeaveApplyActivity open(String user) throws Exception {
        final LeaveApplyActivity a = open(login(user), R.id.btn_leave_apply, LeaveApplyActivity.class);
        assertTrue(busy());
        waitFor(() -> ((Spinner) a.findViewById(R.id.sp_leave_type)).getCount() > 1 && !busy());
        return a;
    }

    /** True while a progress dialog shows, which on a device keeps the user from tapping again. */
    private static boolean busy() {
        // Only the latest dialog is checked, so an older progress dialog still showing behind a
        // newer dialog would not count.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Joins a row's cell texts with single spaces, so a status row reads "Casual 10 3 7"; every
     * child must be a TextView or the cast fails.
     */
    private static String row(ViewGroup row) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) b.append(((TextView) row.getChildAt(i)).getText()).append(' ');
        return b.toString().trim();
    }

    /**
     * Gives the drawable resource the background was created from, which tells the error frame
     * from the normal one.
     */
    private static int background(LeaveApplyActivity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Fills the form for a Casual leave (balance 10) of the given duration. */
    private static void fill(LeaveApplyActivity a, String duration) {
        ((Spinner) a.findViewById(R.id.sp_leave_type)).setSelection(1);
        ((EditText) a.findViewById(R.id.ed_from_date)).setText("05/01/2027");
        ((EditText) a.findViewById(R.id.ed_to_date)).setText("20/01/2027");
        ((EditText) a.findViewById(R.id.ed_leave_duration)).setText(duration);
        ((EditText) a.findViewById(R.id.ed_apply_date)).setText("17/12/2026");
        ((EditText) a.findViewById(R.id.ed_apply_reason)).setText("Travel");
        ((EditText) a.findViewById(R.id.ed_contract_no)).setText("01711000001");
        ((EditText) a.findViewById(R.id.ed_address)).setText("Sylhet");
    }


    @Test
    public void leaveInfoTabShowsTheUserTheBalancesAndTheAvailedLeaves() throws Exception {
        // The current year is used so the leave falls within the year whose balances the screen
        // shows.
        int y = LocalDate.now().getYear();
        post("SaveLeaveInfo", "EmpCode=1001&ApplyTo=1002&LTypedID=1&LSDate=" + y + "-01-05&LEDate=" + y + "-01-07&LADate=" + y
                + "-01-02&AccepteDuration=3&Withpay=1");
        // Approved by 1002 and then by HR, the 3-day leave counts as availed: Casual shows 10
        // allowed, 3 taken and 7 left, and Sick stays 14 0 14.
        post("LeaveApprove", "ID=1&EmpCode=1002");
        post("LeaveInfoHAApprove", "ID=1");

        LeaveApplyActivity a = open("1001");
        assertEquals("1001 Amina Rahman Accounts Officer Accounts", text(a, R.id.tv_code) + " " + text(a, R.id.tv_name) + " "
                + text(a, R.id.tv_designation) + " " + text(a, R.id.tv_depertment));
        TableLayout status = a.findViewById(R.id.tl_leave_status);
        assertEquals("Casual 10 3 7", row((ViewGroup) status.getChildAt(status.getChildCount() - 2)));
        assertEquals("Sick 14 0 14", row((ViewGroup) status.getChildAt(status.getChildCount() - 1)));
        TableLayout availed = a.findViewById(R.id.tl_availed_leave_details);
        // The availed table shows two-digit years, so 2026 appears as "26".
        String yy = String.format("%02d", y % 100);
        assertEquals("02/01/" + yy + " 05/01/" + yy + " 07/01/" + yy + " 3", row((ViewGroup) availed.getChildAt(availed.getChildCount() - 1)));
    }

    @Test
    public void appliedLeaveShowsInTheApproversWaitingList() throws Exception {
        final LeaveApplyActivity a = open("1001");
        ((Spinner) a.findViewById(R.id.sp_leave_type)).setSelection(1);
        pick(a, R.id.ed_from_date, "24/12/2026");
        pick(a, R.id.ed_to_date, "27/12/2026");
        waitFor(() -> text(a, R.id.ed_leave_duration).equals("3")); // 4 days less the holiday of 25 December
        pick(a, R.id.ed_apply_date, "17/12/2026");
        // Picking the dates fills in the approver from the server: 1002, whose department-head
        // list later holds the leave.
        assertEquals("1002 Karim Hossain Finance Manager", text(a, R.id.acv_code) + " " + text(a, R.id.acv_name) + " "
                + text(a, R.id.ed_designation));
        AutoCompleteTextView ref = a.findViewById(R.id.acv_code_ref);
        ref.setText("1003");
        // setText fires no item click, so the listener is called by hand to fill in the
        // reference's name and designation.
        ref.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Nadia Islam General Manager", text(a, R.id.acv_name_ref) + " " + text(a, R.id.ed_designation_ref));
        ((EditText) a.findViewById(R.id.ed_apply_reason)).setText("Family visit");
        ((EditText) a.findViewById(R.id.ed_contract_no)).setText("01711000001");
        ((EditText) a.findViewById(R.id.ed_address)).setText("Sylhet");
        a.onClickApply(null);
        assertTrue(busy());
        // Two calls reach the outbox, a push to approver 1002 and a mail naming the reference.
        waitFor(() -> server.getOutbox().size() == 2);
        String sent = String.join("\n", server.getOutbox());
        assertTrue(sent.contains("AppsSendGcmNotifications {") && sent.contains("EmpCode=1002}"));
        assertTrue(sent.contains("SendMail {") && sent.contains("RefName=Nadia Islam"));
        // A successful apply empties the form, so these fields joined give "".
        assertEquals("", text(a, R.id.ed_from_date) + text(a, R.id.acv_code) + text(a, R.id.ed_apply_reason));

        HomeActivity home = login("1002");
        home.findViewById(R.id.btn_leave_approve_dh).performClick();
        final LeaveApproveByDH dh = next(home, LeaveApproveByDH.class);
        final TableLayout list = dh.findViewById(R.id.tl_leave_approve);
        // Two rows are expected: the header and the one waiting leave.
        waitFor(() -> list.getChildCount() == 2);
        View leave = list.getChildAt(1);
        assertEquals("1001 Casual 24/12/26 27/12/26 3", text(leave, R.id.tv_code) + " " + text(leave, R.id.tv_leave_type) + " "
                + text(leave, R.id.tv_leave_start) + " " + text(leave, R.id.tv_leave_end) + " " + text(leave, R.id.tv_duration));
    }

    @Test
    public void emptyFieldsWrongDateOrderAndTooLongWithPayLeaveAreRefusedAndClearEmptiesTheForm() throws Exception {
        final LeaveApplyActivity a = open("1001");
        a.onClickApply(null);
        // The toast text starts with a space.
        assertEquals(" Empty Field(s)", ShadowToast.getTextOfLatestToast());
        // The spinner is marked with a different error drawable from the text fields.
        assertEquals(R.drawable.rectangle_error, background(a, R.id.sp_leave_type));
        for (int id : new int[] {R.id.ed_from_date, R.id.ed_to_date, R.id.ed_leave_duration, R.id.ed_apply_date,
                R.id.ed_apply_reason, R.id.ed_contract_no, R.id.ed_address}) {
            assertEquals(R.drawable.rectangle_error_leave_apply, background(a, id));
        }
        // The approver code keeps its normal frame although it is empty at this point.
        assertEquals(R.drawable.rectangle_leave_apply, background(a, R.id.acv_code));

        pick(a, R.id.ed_from_date, "27/12/2026");
        pick(a, R.id.ed_to_date, "24/12/2026");
        // A to date of 24/12 before a from date of 27/12 raises this toast as soon as it is
        // picked.
        assertEquals("Invalid Date Sequence !", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.rectangle_error_leave_apply, background(a, R.id.ed_to_date));

        // A valid pair, then an end before the start: the duration of the first pair stays.
        fill(a, "");
        // With fill's from date of 05/01/2027, a to date of 06/01 gives 2 days.
        pick(a, R.id.ed_to_date, "06/01/2027");
        waitFor(() -> text(a, R.id.ed_leave_duration).equals("2"));
        // 04/01 falls before the start, so the duration stays 2, yet apply refuses with the
        // empty-fields toast and marks the to date, though the field shows 04/01/2027.
        pick(a, R.id.ed_to_date, "04/01/2027");
        a.onClickApply(null);
        assertEquals(" Empty Field(s)", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.rectangle_error_leave_apply, background(a, R.id.ed_to_date));

        // 11 days of with-pay Casual leave exceed its balance of 10 and are refused; without pay
        // the same form is sent, and the mail carries the pay type.
        fill(a, "11");
        a.onClickApply(null);
        assertEquals(" No enough balance! ", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rb_without_pay).performClick();
        a.onClickApply(null);
        waitFor(() -> server.getOutbox().size() == 2);
        assertTrue(String.join("\n", server.getOutbox()).contains("PayType=Without Pay"));

        fill(a, "2");
        // The method name is spelled onClikClear, as the activity declares it.
        a.onClikClear(null);
        // Clearing returns the spinner to its placeholder entry.
        assertEquals("-- select --", ((Spinner) a.findViewById(R.id.sp_leave_type)).getSelectedItem());
        for (int id : new int[] {R.id.ed_from_date, R.id.ed_to_date, R.id.ed_leave_duration, R.id.ed_apply_date,
                R.id.acv_code, R.id.acv_name, R.id.ed_designation, R.id.ed_apply_reason, R.id.ed_contract_no, R.id.ed_address}) {
            assertEquals("", text(a, id));
        }
    }

    /**
     * The picker is a DialogFragment tagged "DatePicker", which the fragment manager restores
     * after recreation; its date must reach the new screen's field.
     */
    @Test
    public void aDatePickedAfterTheScreenIsRecreatedWithThePickerOpenFillsTheField() throws Exception {
        HomeActivity home = login("1001");
        home.findViewById(R.id.btn_leave_apply).performClick();
        ActivityController<LeaveApplyActivity> screen;
        // Holding the lock keeps the stub's answers back until setup is done, as next does in the
        // base class.
        synchronized (server) {
            screen = Robolectric.buildActivity(LeaveApplyActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        }
        screen.get().findViewById(R.id.ed_apply_date).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        synchronized (server) {
            // Recreating under the lock stops answers from reaching the old or half-built screen.
            screen.recreate(); // as on rotation
        }
        final LeaveApplyActivity a = screen.get();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("DatePicker")).getDialog();
        // DatePicker months start at 0, so 11 is December and the field shows 17/12/2026.
        picker.updateDate(2026, 11, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(a, R.id.ed_apply_date).equals("17/12/2026"));
    }
}
