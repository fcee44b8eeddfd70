/*
 * Robolectric tests for the pay slip, attendance and tax card screens, covering the normal report
 * paths and the failure paths. A passing report is followed from the spinner and picker choices to
 * a view intent through the app's FileProvider. The PDF saved under external storage is then read
 * back with PDFBox and checked for its text. Failure tests use answerAll() to make the stub refuse
 * or send empty answers. They then check that each tap ends its progress dialog with a toast and
 * starts no viewer. grantStorage() runs first, clearing FileProvider's cached roots and granting
 * storage access.
 */
package info.teldezo.ess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import info.teldezo.ess.ui.HomeActivity;
import info.teldezo.ess.ui.ReportViewerAttendance;
import info.teldezo.ess.ui.ReportViewerPaySlip;
import info.teldezo.ess.ui.TaxCalculation;
import info.teldezo.ess.utility.DateUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every test here runs with the NullTextToast shadow from AppTestBase.
 */
@Config(shadows = AppTestBase.NullTextToast.class)
public class ReportsTest extends AppTestBase {

    @Before
    public void grantStorage() throws Exception {
        // FileProvider keeps its roots in a static map, which would still name the storage dir of an earlier test
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Granted up front so the screens do not stop at a permission request; the permission test
        // denies them again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void salaryPaySlipOfTheChosenPeriod() throws Exception {
        // The screen is ready once the period spinner holds three entries.
        ReportViewerPaySlip screen = paySlipScreen("1001");
        ((Spinner) screen.findViewById(R.id.sp_salary_period)).setSelection(1);
        select(screen, R.id.sp_pay_slip_type, "Salary Pay Slip");
        screen.findViewById(R.id.btn_salary_pay_slip).performClick();
        String text = report(screen, "PaySlip.pdf");
        assertTrue(text, text.contains("Employee: 1001 - Amina Rahman"));
        assertTrue(text, text.contains("Period: February 2026"));
        assertTrue(text, text.contains("Net Pay: 48500"));
    }

    @Test
    public void othersPaySlipOfTheBonusTypesOfThePeriod() throws Exception {
        ReportViewerPaySlip screen = paySlipScreen("1002");
        Spinner period = screen.findViewById(R.id.sp_salary_period);
        Spinner paidFor = screen.findViewById(R.id.sp_payment_type);
        period.setSelection(1);
        select(screen, R.id.sp_pay_slip_type, "Others Pay Slip");
        // The paid-for spinner fills after a pay slip type and a period are chosen.
        waitFor(() -> paidFor.getSelectedItem().equals("Performance Bonus"));
        long settled = System.currentTimeMillis() + 500; // both listeners ask; let the later answers for February come in
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_others_pay_slip).getVisibility());

        // Going back to the first period narrows paid-for to a single bonus type.
        period.setSelection(0);
        waitFor(() -> paidFor.getSelectedItem().equals("Festival Bonus"));
        assertEquals(1, paidFor.getCount());
        screen.findViewById(R.id.btn_others_pay_slip).performClick();
        String text = report(screen, "OthersPaySlip.pdf");
        assertTrue(text, text.contains("Employee: 1002 - Karim Hossain"));
        assertTrue(text, text.contains("Period: January 2026, paid for: Festival Bonus"));
        assertTrue(text, text.contains("Amount: 60000"));
        assertTrue(text, text.contains("Net Pay: 56400"));
    }

    @Test
    public void paySlipLeftOnSelectMarksTheSpinner() throws Exception {
        ReportViewerPaySlip screen = paySlipScreen("1001");
        Spinner type = screen.findViewById(R.id.sp_pay_slip_type);
        // Tapping with no type chosen shows a toast and sets the error drawable on the type
        // spinner.
        screen.findViewById(R.id.btn_salary_pay_slip).performClick();
        assertEquals("Select Pay Slip Type.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.rectangle_error, shadowOf(type.getBackground()).getCreatedFromResId());

        // March 2026 has no bonus: "Paid for" falls back to --select--
        Spinner paidFor = screen.findViewById(R.id.sp_payment_type);
        // The old adapter is kept so the wait below can tell when the spinner was refilled.
        SpinnerAdapter before = paidFor.getAdapter();
        ((Spinner) screen.findViewById(R.id.sp_salary_period)).setSelection(2);
        select(screen, R.id.sp_pay_slip_type, "Others Pay Slip");
        waitFor(() -> paidFor.getAdapter() != before);
        assertEquals("--select--", paidFor.getSelectedItem());
        screen.findViewById(R.id.btn_others_pay_slip).performClick();
        assertEquals("Select Paid for.", ShadowToast.getTextOfLatestToast());
        // Choosing a type clears its error mark, while paid-for is now marked and no viewer
        // starts.
        assertEquals(R.drawable.rectangle, shadowOf(type.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.rectangle_error, shadowOf(paidFor.getBackground()).getCreatedFromResId());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void punchReportOfTheDatesChosenWithThePickers() throws Exception {
        ReportViewerAttendance screen = attendanceScreen("1001");
        EditText from = screen.findViewById(R.id.ed_from_date);
        // Both dates start at today's date in the screen's dd/MM/yyyy format.
        assertEquals(DateUtilities.getDDMMYYYY(), from.getText().toString());
        assertEquals(DateUtilities.getDDMMYYYY(), ((EditText) screen.findViewById(R.id.ed_to_date)).getText().toString());
        pick(screen, R.id.ed_from_date, "02/12/2026");
        // The range crosses a year end to check the dates are passed through as picked.
        pick(screen, R.id.ed_to_date, "05/01/2027");
        assertEquals("02/12/2026", from.getText().toString());
        select(screen, R.id.sp_pay_slip_type, "Punch");
        screen.findViewById(R.id.btn_show).performClick();
        String text = report(screen, "PunchReport.pdf");
        assertTrue(text, text.contains("Employee: 1001 - Amina Rahman"));
        // The report shows dates as yyyy-MM-dd, so day 02/12/2026 appears as 2026-12-02.
        assertTrue(text, text.contains("From 2026-12-02 to 2027-01-05"));
        // (?s) lets .* cross line breaks, so the first punch must come before the last one
        // somewhere in the text.
        assertTrue(text, text.matches("(?s).*2026-12-02\\s+08:55\\s+In.*2027-01-05\\s+17:35\\s+Out.*"));
        // Days just outside the picked range must not appear.
        assertFalse(text, text.contains("2026-12-01") || text.contains("2027-01-06"));
    }

    @Test
    public void inOutReportOfASubordinate() throws Exception {
        ReportViewerAttendance screen = attendanceScreen("1002");
        // The employee code field is shown only for a user who has subordinates, which 1002 has.
        waitFor(() -> screen.findViewById(R.id.ll_emp_code).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.ed_emp_code)).setText("1005");
        ((EditText) screen.findViewById(R.id.ed_from_date)).setText("01/12/2026");
        ((EditText) screen.findViewById(R.id.ed_to_date)).setText("31/12/2026");
        select(screen, R.id.sp_pay_slip_type, "InOut");
        screen.findViewById(R.id.btn_show).performClick();
        String text = report(screen, "InOutReport.pdf");
        assertTrue(text, text.contains("Employee: 1005 - Sabbir Khan"));
        assertTrue(text, text.matches("(?s).*2026-12-01\\s+In 09:15\\s+Out 17:30\\s+Worked 8:15.*"));
        // A later date that lies outside the typed range must be missing.
        assertFalse(text, text.contains("2027-01-04"));
    }

    @Test
    public void searchDialogFindsSubordinatesAndATappedRowFillsTheCode() throws Exception {
        ReportViewerAttendance screen = attendanceScreen("1002");
        waitFor(() -> screen.findViewById(R.id.ll_emp_code).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.img_search).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView list = dialog.findViewById(R.id.search_list);
        TextView none = dialog.findViewById(R.id.tv_no_records_found);

        // The search dialog filters on code, name, department and designation; the four calls
        // below vary them.
        search(dialog, "", "", "", "Officer");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        search(dialog, "1003", "", "", ""); // not a subordinate of 1002
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        search(dialog, "1005", "", "", "");
        waitFor(() -> none.getVisibility() == View.GONE);
        assertEquals(1, list.getAdapter().getItemCount());
        // A department that matches nothing shows the no-records text and empties the list.
        search(dialog, "", "", "nowhere", "");
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        // A lowercase name fragment combined with a department is expected to find one
        // subordinate.
        search(dialog, "", "sab", "Sales", "");
        // Also waits for the RecyclerView to lay out its row, so getChildAt(0) has a view to
        // return.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(View.GONE, none.getVisibility());
        View row = list.getChildAt(0);
        assertEquals("Sabbir Khan - 1005", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Tapping the row closes the dialog and copies the code into the screen's field.
        row.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1005", ((EditText) screen.findViewById(R.id.ed_emp_code)).getText().toString());
    }

    @Test
    public void attendanceWithoutTypeWrongOrderOrNoPunches() throws Exception {
        ReportViewerAttendance screen = attendanceScreen("1001");
        Spinner type = screen.findViewById(R.id.sp_pay_slip_type);
        screen.findViewById(R.id.btn_show).performClick();
        assertEquals("Select Report.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.rectangle_error, shadowOf(type.getBackground()).getCreatedFromResId());

        // Picking a from date later than the to date shows the sequence toast at once.
        pick(screen, R.id.ed_from_date, "06/01/2027");
        pick(screen, R.id.ed_to_date, "04/01/2027");
        assertEquals("Invalid Date Sequence !", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.ed_from_date)).setText("01/02/2026");
        ((EditText) screen.findViewById(R.id.ed_to_date)).setText("28/02/2026");
        select(screen, R.id.sp_pay_slip_type, "Punch");
        screen.findViewById(R.id.btn_show).performClick();
        waitFor(() -> "Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        // The error mark from the first tap is cleared once a type is chosen, even though this
        // request fails.
        assertEquals(R.drawable.rectangle, shadowOf(type.getBackground()).getCreatedFromResId());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void taxCardOfTheChosenYear() throws Exception {
        TaxCalculation screen = taxScreen("1001");
        ((Spinner) screen.findViewById(R.id.sp_tax_year)).setSelection(1);
        screen.findViewById(R.id.btn_show).performClick();
        String text = report(screen, "TaxCalculation.pdf");
        assertTrue(text, text.contains("Employee: 1001 - Amina Rahman"));
        assertTrue(text, text.contains("Tax year: 2026-2027"));
        assertTrue(text, text.contains("Balance Due: 15000"));
    }

    @Test
    public void taxCardOfAYearWithoutFiguresClosesTheProgressDialog() throws Exception {
        // 1002 has no figures for the second year, so the report fails and closes its progress
        // dialog.
        TaxCalculation screen = taxScreen("1002");
        ((Spinner) screen.findViewById(R.id.sp_tax_year)).setSelection(1);
        screen.findViewById(R.id.btn_show).performClick();
        waitFor(() -> "Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void reportsRefusedByTheServerAreAskedOnceAndEndTheirWait() throws Exception {
        HomeActivity home = login("1002");
        ReportViewerPaySlip paySlip = open(home, R.id.btn_pay_slip, ReportViewerPaySlip.class);
        // Both screens are loaded before answerAll() is called, since it changes every later
        // answer.
        waitFor(() -> ((Spinner) paySlip.findViewById(R.id.sp_salary_period)).getCount() == 3);
        select(paySlip, R.id.sp_pay_slip_type, "Salary Pay Slip");
        TaxCalculation tax = open(home, R.id.btn_tax_card, TaxCalculation.class);
        waitFor(() -> ((Spinner) tax.findViewById(R.id.sp_tax_year)).getCount() == 2);

        // The counter counts each request that reaches the stub from here on.
        AtomicInteger calls = answerAll(403, "Forbidden");
        // For 1002 the attendance screen asks the server on opening, which is the first counted
        // call.
        open(home, R.id.btn_attendance_report, ReportViewerAttendance.class); // asks for the subordinate field
        waitFor(() -> calls.get() > 0);
        tapAndWait(paySlip, R.id.btn_salary_pay_slip);
        tapAndWait(tax, R.id.btn_show);
        // One call each for the subordinate check, the pay slip and the tax card, so none is
        // retried.
        assertEquals(3, calls.get());
    }

    @Test
    public void reportsWithAnEmptyAnswerOrAFailedDownloadEndTheirWaitAndOpenNoViewer() throws Exception {
        HomeActivity home = login("1002");
        ReportViewerPaySlip paySlip = open(home, R.id.btn_pay_slip, ReportViewerPaySlip.class);
        Spinner paidFor = paySlip.findViewById(R.id.sp_payment_type);
        waitFor(() -> ((Spinner) paySlip.findViewById(R.id.sp_salary_period)).getCount() == 3);
        select(paySlip, R.id.sp_pay_slip_type, "Others Pay Slip");
        waitFor(() -> paidFor.getSelectedItem().equals("Festival Bonus"));
        TaxCalculation tax = open(home, R.id.btn_tax_card, TaxCalculation.class);
        waitFor(() -> ((Spinner) tax.findViewById(R.id.sp_tax_year)).getCount() == 2);
        ReportViewerAttendance attendance = open(home, R.id.btn_attendance_report, ReportViewerAttendance.class);

        // Two failure answers are tried: an empty body, and a success that names a file that
        // cannot be downloaded.
        for (String answer : new String[]{"", "{\"status\":true,\"message\":\"Reports/Missing.pdf\"}"}) {
            answerAll(200, answer);
            for (int button : new int[]{R.id.btn_salary_pay_slip, R.id.btn_others_pay_slip}) {
                tapAndWait(paySlip, button);
                assertEquals("Please try again!", ShadowToast.getTextOfLatestToast());
            }
            tapAndWait(tax, R.id.btn_show);
            assertEquals("Please try again!", ShadowToast.getTextOfLatestToast());
            for (String type : new String[]{"Punch", "InOut"}) {
                select(attendance, R.id.sp_pay_slip_type, type);
                tapAndWait(attendance, R.id.btn_show);
                assertEquals("Please try again!", ShadowToast.getTextOfLatestToast());
            }
        }
        // No screen may have started a viewer after any of these taps.
        for (Activity screen : new Activity[]{paySlip, tax, attendance}) assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void storagePermissionIsAskedOnceAndACancelledAnswerCountsAsDenied() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<? extends Activity> type : List.of(TaxCalculation.class, ReportViewerPaySlip.class, ReportViewerAttendance.class)) {
            // Built without an intent: with storage denied, each screen asks for permission during
            // setup.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
            // Write access is expected first in the screen's request.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
            ShadowToast.reset();
            // Empty permission and result arrays are what a cancelled request returns, and they
            // must count as denied.
            screen.get().onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
            assertEquals("Show PDF Denied", ShadowToast.getTextOfLatestToast());
            screen.pause().resume(); // as when the permission dialog closes
            // Getting back the same request object after the resume proves no second request was
            // made.
            assertSame(asked, shadowOf(screen.get()).getLastRequestedPermission());
        }
    }

    private static ReportViewerPaySlip paySlipScreen(String user) throws Exception {
        ReportViewerPaySlip screen = open(login(user), R.id.btn_pay_slip, ReportViewerPaySlip.class);
        // Three period entries mean the period list has loaded.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.sp_salary_period)).getCount() == 3);
        return screen;
    }

    private static ReportViewerAttendance attendanceScreen(String user) throws Exception {
        return open(login(user), R.id.btn_attendance_report, ReportViewerAttendance.class);
    }

    private static TaxCalculation taxScreen(String user) throws Exception {
        TaxCalculation screen = open(login(user), R.id.btn_tax_card, TaxCalculation.class);
        // Two year entries mean the tax year list has loaded.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.sp_tax_year)).getCount() == 2);
        return screen;
    }

    /** Chooses the entry of a spinner and lets its listener run. */
    private static void select(Activity screen, int spinner, String entry) throws Exception {
        Spinner s = screen.findViewById(spinner);
        // Each entry equal to the text is selected; if none matches, the assertion below fails.
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).equals(entry)) s.setSelection(i);
        }
        // A condition that holds at once, so the only effect is that waitFor() runs, which lets
        // the spinner's listener run as the Javadoc says.
        waitFor(() -> true);
        assertEquals(entry, s.getSelectedItem());
    }

    private static void search(AlertDialog dialog, String code, String name, String department, String designation) {
        ((EditText) dialog.findViewById(R.id.ed_code)).setText(code);
        ((EditText) dialog.findViewById(R.id.ed_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.ed_department)).setText(department);
        ((EditText) dialog.findViewById(R.id.ed_designation)).setText(designation);
        // Each search sends all four fields, so empty strings clear the filters of an earlier
        // search.
        dialog.findViewById(R.id.btn_search).performClick();
    }

    /** Taps the button and waits for the progress dialog that it shows to close. */
    private static void tapAndWait(Activity screen, int button) throws Exception {
        // Resetting first means a later toast check sees only what this tap caused.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must be up straight after the tap, which tells it apart from a
        // dialog left from before.
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
    }

    /** Waits for the viewer to be asked for the saved file and returns the file's text. */
    private static String report(Activity screen, String name) throws Exception {
        // peek waits without consuming, and getNextStartedActivity then takes the intent to check
        // it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URI must come from the app's FileProvider authority and end in the expected file
        // name.
        assertEquals("info.teldezo.ess.provider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath(), intent.getData().getPath().endsWith("/" + name));
        // The same file is opened from DocsPDF in external storage, and try-with-resources closes
        // the document after its text is taken.
        try (PDDocument doc = Loader.loadPDF(new File(Environment.getExternalStorageDirectory(), "DocsPDF/" + name))) {
            return new PDFTextStripper().getText(doc);
        }
    }
}
