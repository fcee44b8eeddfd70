/*
 * Lets a user choose a pay slip kind, a salary period and, for the "Others" kind, a payment type.
 * It then asks the server to build a PDF report, downloads the PDF to external storage and opens
 * it in another app. onCreate sets up the shared state, loads the salary periods into their
 * spinner, attaches the spinner listeners and asks for storage permission. Spinner text is mapped
 * back to server ids through salaryPeriods and bonusTypes. A successful report reply names a file,
 * which DownloadFile fetches off the main thread before viewPDF hands it to a viewer. The progress
 * dialog shown for a report request is dismissed on each reply, error or download-finished path.
 */
package info.teldezo.ess.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import info.teldezo.ess.R;
import info.teldezo.ess.sqlitedb.dao.UserInfoDAO;
import info.teldezo.ess.sqlitedb.pojo.BonusType;
import info.teldezo.ess.sqlitedb.pojo.LeaveInfo;
import info.teldezo.ess.sqlitedb.pojo.SalaryPeriod;
import info.teldezo.ess.sqlitedb.pojo.UserInfo;
import info.teldezo.ess.utility.DateUtilities;
import info.teldezo.ess.utility.FileDownloader;
import info.teldezo.ess.utility.MD5;
import info.teldezo.ess.utility.RequestQueueCloser;
import info.teldezo.ess.utility.SharedPrefsHandler;
import info.teldezo.ess.utility.parser.JSONParser;
import info.teldezo.ess.webservice.ConnectionURL;
import info.teldezo.ess.webservice.JsonKey;
import info.teldezo.ess.webservice.WebMethod;
import info.teldezo.ess.webservice.WebMethodParameter;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportViewerPaySlip extends AppCompatActivity {


    /**
     * Set to this activity in setGlobalVariable and used as the context for toasts, adapters, the
     * DAO and the URL lookups.
     */
    private Context cxt;

    /**
     * One queue carries every request of this screen; it is handed to RequestQueueCloser in
     * onDestroy.
     */
    private RequestQueue requestQueue;
    private SharedPrefsHandler sharedPrefsHandler;
    /**
     * Shared by all loading steps. It is made non-cancelable, so the back key cannot hide it while
     * a request is pending.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled from the bonus-type reply in the same order as the payment-type spinner items built
     * by setBonus, so getBonusID can map spinner text back to an id.
     */
    private List<BonusType> bonusTypes;
    /**
     * Appended to by getPeriod. The salary period spinner text is mapped back to a period id by
     * searching this list.
     */
    private List<SalaryPeriod> salaryPeriods;
    private int listPosionNo;
    private LeaveInfo selectedLeaveObjectForApprove;

    /**
     * Matched in onRequestPermissionsResult to tell this screen's storage request apart from
     * others.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1111;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_viewer_pay_slip);

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#CEC8C8"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // Must run first: getPeriod needs cxt, requestQueue and salaryPeriods, and the listeners
        // use progressDialog.
        setGlobalVariable();
        getPeriod();
        setOnItemSelectedListener();
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        RequestQueueCloser.close(requestQueue);
        // Dismissing here keeps the dialog from outliving the window it was shown in when the
        // activity is destroyed mid-request.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Requests write and read storage together when either is missing, and only on API 23 and
     * above, where runtime grants exist; older versions rely on the install-time grant. The answer
     * arrives in onRequestPermissionsResult.
     */
    private void checkPermission() {
        int readExternalPermission = ActivityCompat.checkSelfPermission(ReportViewerPaySlip.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalPermission = ActivityCompat.checkSelfPermission(ReportViewerPaySlip.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (writeExternalPermission != PackageManager.PERMISSION_GRANTED || readExternalPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }

    }

    /**
     * Only the first grant result is checked, which is write storage given the order requested in
     * checkPermission. An empty result array, as when the request is interrupted, counts as a
     * denial. A denial only shows a toast and the screen stays usable.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(cxt, "Show PDF Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Spinner fires onItemSelected for its initial selection once laid out, so both listeners also
     * run at startup with the first item of each spinner.
     */
    private void setOnItemSelectedListener() {

        Spinner sp_pay_slip_type = findViewById(R.id.sp_pay_slip_type);

        sp_pay_slip_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String selectedType = adapterView.getItemAtPosition(position).toString();
                System.out.println(selectedType);
                // Matches the exact item strings. "Salary Pay Slip" shows the salary button and
                // the period row. "Others Pay Slip" shows the others button plus the payment-type
                // and period rows. Any other item, such as "--select--", leaves visibility as it
                // was.
                if (selectedType.equals("Salary Pay Slip")) {
                    ((Button) findViewById(R.id.btn_salary_pay_slip)).setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.btn_others_pay_slip)).setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.ll_payment_type)).setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.ll_salary_period)).setVisibility(View.VISIBLE);
                } else if (selectedType.equals("Others Pay Slip")) {
                    ((Button) findViewById(R.id.btn_salary_pay_slip)).setVisibility(View.GONE);
                    ((Button) findViewById(R.id.btn_others_pay_slip)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.ll_payment_type)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.ll_salary_period)).setVisibility(View.VISIBLE);

                    // If a period is already chosen, payment types are fetched now, because the
                    // period listener will not fire again for a selection that has not changed.
                    if (!((Spinner) findViewById(R.id.sp_salary_period)).getSelectedItem().toString().equals("--select--"))
                        getBonusType();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Spinner sp_salary_period = findViewById(R.id.sp_salary_period);

        sp_salary_period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Payment types depend on the period, since getBonusType sends getPeriodID, so a
                // period change reloads them only for the "Others" kind. The dialog shown here is
                // dismissed in getBonusType's reply or error handler.
                if (((Spinner) findViewById(R.id.sp_pay_slip_type)).getSelectedItem().toString().equals("Others Pay Slip")) {
                    progressDialog.setMessage("Loading paid for...");
                    progressDialog.show();
                    getBonusType();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Click handler for both report buttons, told apart by the clicked view's id. The pay slip
     * type must not be "--select--". Any button other than the salary one also needs a payment
     * type. A failed check marks that spinner with the error background, and a passed check
     * restores the normal one.
     */
    public void onShowReport(View view) {

        if (!((Spinner) findViewById(R.id.sp_pay_slip_type)).getSelectedItem().toString().equals("--select--")) {
            ((Spinner) findViewById(R.id.sp_pay_slip_type)).setBackgroundResource(R.drawable.rectangle);

            if (view.getId() == R.id.btn_salary_pay_slip) {
                onShowReportForSalaryPaySlip();
            } else {
                if (!((Spinner) findViewById(R.id.sp_payment_type)).getSelectedItem().toString().equals("--select--")) {
                    ((Spinner) findViewById(R.id.sp_payment_type)).setBackgroundResource(R.drawable.rectangle);
                    onShowReportForOthersPaySlip();
                } else {
                    Toast.makeText(cxt, "Select Paid for.", Toast.LENGTH_LONG).show();
                    ((Spinner) findViewById(R.id.sp_payment_type)).setBackgroundResource(R.drawable.rectangle_error);
                }
            }
        } else {
            Toast.makeText(cxt, "Select Pay Slip Type.", Toast.LENGTH_LONG).show();
            ((Spinner) findViewById(R.id.sp_pay_slip_type)).setBackgroundResource(R.drawable.rectangle_error);
        }
    }

    /**
     * Posts to REPORT_PAY_SLIP. A reply whose STATUS is true carries in MESSAGE a path that is
     * appended to the report base URL. That URL is downloaded as PaySlip.pdf, and the dialog stays
     * up until DownloadFile finishes.
     */
    private void onShowReportForSalaryPaySlip() {

        progressDialog.setMessage(" Loading.... ");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.REPORT_PAY_SLIP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response" + response);
                String pdf_url = null;
                // A null or empty reply and a STATUS of false are both treated as failure: the
                // dialog is dismissed and a retry toast is shown.
                if (response != null && !response.equals("")) {
                    JSONParser parser = new JSONParser();
                    parser.setJSONObject(response);
                    if (parser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                        pdf_url = ConnectionURL.getReportURL(cxt) + parser.getStringValueFromJsonObj(JsonKey.MESSAGE);

                        System.out.println("pdf_url : " + pdf_url);

                        download(pdf_url, "PaySlip.pdf");
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(cxt, "Please try again!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(cxt, "Please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {
            // Volley calls this when it builds the request body, not at construction. The user
            // record and the period spinner are therefore read at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                UserInfoDAO userInfoDAO = new UserInfoDAO(cxt);
                userInfoDAO.open();
                // The user row is looked up by the login id kept in shared preferences, and the
                // DAO is opened and closed around this one query.
                UserInfo userInfo = userInfoDAO.getUserInfoByLoginID(sharedPrefsHandler.getLoginID());
                userInfoDAO.close();

                System.out.println("Login ID:" + (userInfo != null ? userInfo.getLoginID() : null));

                // With no matching user row the map stays empty, and the request is still sent
                // with no form fields.
                if (userInfo != null) {

                    String token = null;
                    try {
                        // The token is the MD5 hex of the employee code followed by the value of
                        // DateUtilities.getDataTimeInLong; for example, code 42 hashes the string
                        // "42" followed by that value's digits. If MD5 is unavailable, the token
                        // stays null and is still put into the map.
                        token = MD5.getMD5Hex(userInfo.getEmpCode().toString() + DateUtilities.getDataTimeInLong());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    params.put(WebMethodParameter.TOKEN, token);
                    // Numeric fields are turned into strings by prefixing "". Company name and
                    // address are put as returned by UserInfo.
                    params.put(WebMethodParameter.EMP_CODE, "" + userInfo.getEmpCode());
                    params.put(WebMethodParameter.COMPANY_ID, "" + userInfo.getCompanyID());
                    params.put(WebMethodParameter.COMPANY_NAME, userInfo.getComparyName());
                    params.put(WebMethodParameter.COMPANY_ADDRESS, userInfo.getComapanyAddress());
                    params.put(WebMethodParameter.GRADE, "" + userInfo.getGradeValue());
                    // getSalaryPeriodID yields 0 when the spinner text matches no loaded period.
                    params.put(WebMethodParameter.PERIOD, "" + getSalaryPeriodID());

                }
                Log.d("Report", "Report Param" + params.toString());
                return params;
            }
        };
        // Each attempt gets a 30000 ms timeout. Because retry rethrows the error it receives, a
        // failed attempt ends the request at once and the returned count never leads to another
        // try.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Follows the same flow as the salary report, but posts to REPORT_OTHERS_PAY_SLIP and saves
     * OthersPaySlip.pdf. It also sends the payment type id as BONUS and sends no GRADE.
     */
    private void onShowReportForOthersPaySlip() {

        progressDialog.setMessage(" Loading.... ");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.REPORT_OTHERS_PAY_SLIP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("responseForOthers" + response);
                String pdf_url = null;

                if (response != null && !response.equals("")) {
                    JSONParser parser = new JSONParser();
                    parser.setJSONObject(response);
                    if (parser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                        pdf_url = ConnectionURL.getReportURL(cxt) + parser.getStringValueFromJsonObj(JsonKey.MESSAGE);

                        System.out.println("pdf_url : " + pdf_url);

                        download(pdf_url, "OthersPaySlip.pdf");
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(cxt, "Please try again!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(cxt, "Please try again!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {
            // Built at send time like the salary request. An empty map is sent when no user row
            // matches the stored login id.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                UserInfoDAO userInfoDAO = new UserInfoDAO(cxt);
                userInfoDAO.open();
                UserInfo userInfo = userInfoDAO.getUserInfoByLoginID(sharedPrefsHandler.getLoginID());
                userInfoDAO.close();

                if (userInfo != null) {

                    String token = null;
                    try {
                        token = MD5.getMD5Hex(userInfo.getEmpCode().toString() + DateUtilities.getDataTimeInLong());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    params.put(WebMethodParameter.TOKEN, token);
                    params.put(WebMethodParameter.EMP_CODE, "" + userInfo.getEmpCode());
                    params.put(WebMethodParameter.COMPANY_ID, "" + userInfo.getCompanyID());
                    params.put(WebMethodParameter.COMPANY_NAME, userInfo.getComparyName());
                    params.put(WebMethodParameter.COMPANY_ADDRESS, userInfo.getComapanyAddress());
                    // getBonusID returns 0 if the payment-type text matches no loaded bonus type.
                    params.put(WebMethodParameter.BONUS, "" + getBonusID());
                    params.put(WebMethodParameter.PERIOD, "" + getPeriodID());
                }
                return params;
            }
        };
        // 25000 ms timeout with zero retries, so a single timeout reaches the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * The URL and file name are passed as varargs in this order, and doInBackground reads them
     * back by index 0 and 1.
     */
    private void download(String pdf_url, String fileName) {
        new DownloadFile().execute(pdf_url, fileName);
    }

    /**
     * The path must match where DownloadFile wrote: the DocsPDF folder under external storage.
     * FileProvider only resolves it if "info.teldezo.ess.provider" is a declared provider
     * authority covering that folder.
     */
    private void viewPDF(String fileName) {
        Uri pdfUri = FileProvider.getUriForFile(ReportViewerPaySlip.this, "info.teldezo.ess.provider", new File(Environment.getExternalStorageDirectory() + "/DocsPDF/" + fileName));

        Intent openPdfIntent = new Intent(Intent.ACTION_VIEW);
        openPdfIntent.setDataAndType(pdfUri, "application/pdf");
        openPdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Every app that can handle the view intent is granted read and write access to the
        // content URI, so whichever one the system picks can open it.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(openPdfIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resInfo : resInfoList) {
            String packageName = resInfo.activityInfo.packageName;
            grantUriPermission(packageName, pdfUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // With no PDF handler installed, startActivity throws and a toast is shown instead.
        try {
            startActivity(openPdfIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ReportViewerPaySlip.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the folder creation, file creation and network transfer in doInBackground. It returns
     * the file name on success or null on failure, and onPostExecute, on the UI thread, dismisses
     * the dialog and opens the viewer.
     */
    private class DownloadFile extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "DocsPDF");
            // The mkdir result is not checked, so an existing folder is simply reused. Each report
            // kind always uses the same file name, so every request of one kind targets the same
            // path.
            folder.mkdir();
            File pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A false result from FileDownloader.downloadFile becomes null, which onPostExecute
            // treats as failure.
            if (!FileDownloader.downloadFile(fileUrl, pdfFile)) return null;
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            progressDialog.dismiss();
            // The dialog is already dismissed, so a failed download leaves only the retry toast.
            if (fileName == null) {
                Toast.makeText(cxt, "Please try again!", Toast.LENGTH_LONG).show();
                return;
            }
            System.out.println(" Download Complete");
            viewPDF(fileName);
        }
    }

    /**
     * Spinner items are the period names in list order. With an empty list the adapter is not
     * replaced and the spinner keeps the entries it already has.
     */
    private void setSalaryPeriod() {
        List<String> periods = new ArrayList<String>();
        for (SalaryPeriod salaryPeriod : salaryPeriods) {
            periods.add(salaryPeriod.getPeriodName());
        }
        if (!periods.isEmpty()) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, periods);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Spinner sp_period = findViewById(R.id.sp_salary_period);
            sp_period.setAdapter(dataAdapter);
        }
    }

    /**
     * Linear search by name where the first match wins, and 0 means no match. For example, with
     * periods {5, "Jan"} and {6, "Feb"}, selecting "Feb" returns 6.
     */
    private int getSalaryPeriodID() {
        int periodID = 0;
        String periodName = ((Spinner) findViewById(R.id.sp_salary_period)).getSelectedItem().toString();

        for (SalaryPeriod salaryPeriod : salaryPeriods) {
            if (salaryPeriod.getPeriodName().equals(periodName)) {
                periodID = salaryPeriod.getPeriodID();
                break;
            }
        }
        return periodID;
    }

    /**
     * Same lookup over bonusTypes, keyed by payment-type text. With {3, "Bonus"} loaded, selecting
     * "Bonus" returns 3, and "--select--" returns 0.
     */
    private int getBonusID() {
        int id = 0;
        String paymentType = ((Spinner) findViewById(R.id.sp_payment_type)).getSelectedItem().toString();
        for (BonusType bonusType : bonusTypes) {
            if (bonusType.getPaymentType().equals(paymentType)) {
                id = bonusType.getBonusID();
                break;
            }
        }
        return id;
    }

    /**
     * Gives the same result as getSalaryPeriodID. It feeds the "Others" report request and the
     * period id sent by getBonusType.
     */
    private int getPeriodID() {
        int periodID = 0;
        String periodName = ((Spinner) findViewById(R.id.sp_salary_period)).getSelectedItem().toString();
        for (SalaryPeriod salaryPeriod : salaryPeriods) {
            if (salaryPeriod.getPeriodName().equals(periodName)) {
                periodID = salaryPeriod.getPeriodID();
                break;
            }
        }
        return periodID;
    }

    /**
     * Posted with no form fields, since getParams is not overridden. The reply must pass
     * isValidData, have STATUS true, and carry in MESSAGE a JSON array whose elements give ID,
     * PERIOD_NAME and COMPANY_ID. Entries are appended to salaryPeriods without clearing it first.
     */
    private void getPeriod() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.GET_SALARY_PERIOD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                System.out.println("response: " + response);
                if (response != null && !response.equals("")) {
                    JSONParser parser = new JSONParser();
                    if (parser.isValidData(response)) {
                        parser.setJSONObject(response);
                        if (parser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                            String jsonArrayMessageString = parser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                            // The inner MESSAGE string is checked separately because it is parsed
                            // again as an array. An invalid array leaves the spinner untouched.
                            if (parser.isValidData(jsonArrayMessageString)) {
                                parser.setJSONArray(jsonArrayMessageString);
                                for (int i = 0; i < parser.getArrayLength(); i++) {
                                    SalaryPeriod salaryPeriod = new SalaryPeriod();
                                    parser.setJSONObjectFromJSONArrayPosition(i);
                                    salaryPeriod.setPeriodID(parser.getIntValueFromJsonObj(JsonKey.ID));
                                    salaryPeriod.setPeriodName(parser.getStringValueFromJsonObj(JsonKey.PERIOD_NAME));
                                    salaryPeriod.setCompanyID(parser.getIntValueFromJsonObj(JsonKey.COMPANY_ID));
                                    salaryPeriods.add(salaryPeriod);
                                }
                                setSalaryPeriod();
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast is shown, and the period spinner keeps its layout entries.
                Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the same reply shape as getBonusType, but posts to GET_BONUS_TYPE_BY_DEFAULT with no
     * form fields and appends to bonusTypes without clearing it.
     */
    private void getBonusTypeByDefault() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.GET_BONUS_TYPE_BY_DEFAULT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                System.out.println("response: " + response);
                if (response != null && !response.equals("")) {
                    JSONParser parser = new JSONParser();
                    if (parser.isValidData(response)) {
                        parser.setJSONObject(response);
                        if (parser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                            String jsonArrayMessageString = parser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                            if (parser.isValidData(jsonArrayMessageString)) {
                                parser.setJSONArray(jsonArrayMessageString);
                                for (int i = 0; i < parser.getArrayLength(); i++) {
                                    BonusType bonusType = new BonusType();
                                    parser.setJSONObjectFromJSONArrayPosition(i);
                                    bonusType.setBonusID(parser.getIntValueFromJsonObj(JsonKey.ID));
                                    bonusType.setPaymentType(parser.getStringValueFromJsonObj(JsonKey.PAYMENT_TYPE));
                                    bonusTypes.add(bonusType);
                                }
                                setBonus();
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the id of the selected period plus the employee code and company id from shared
     * preferences, not from the user table. On STATUS true the list is rebuilt and the spinner
     * rebound. On STATUS false the spinner is given the items of R.array.empty, so payment types
     * from another period cannot be chosen.
     */
    private void getBonusType() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.GET_BONUS_TYPE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                System.out.println("response: " + response);
                if (response != null && !response.equals("")) {
                    JSONParser parser = new JSONParser();
                    if (parser.isValidData(response)) {
                        parser.setJSONObject(response);
                        if (parser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                            String jsonArrayMassageString = parser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                            if (parser.isValidData(jsonArrayMassageString)) {
                                parser.setJSONArray(jsonArrayMassageString);
                                // The list is cleared only after the inner array passes
                                // isValidData, so an invalid array keeps the previous bonus types.
                                bonusTypes.clear();
                                for (int i = 0; i < parser.getArrayLength(); i++) {
                                    BonusType bonusType = new BonusType();
                                    parser.setJSONObjectFromJSONArrayPosition(i);
                                    bonusType.setBonusID(parser.getIntValueFromJsonObj(JsonKey.ID));
                                    bonusType.setPaymentType(parser.getStringValueFromJsonObj(JsonKey.PAYMENT_TYPE));
                                    bonusTypes.add(bonusType);
                                }
                                setBonus();
                            }
                        }else {
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(cxt, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.empty));
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            dataAdapter.notifyDataSetChanged();
                            Spinner sp_payment_type = findViewById(R.id.sp_payment_type);
                            sp_payment_type.setAdapter(dataAdapter);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put(WebMethodParameter.PERIOD_ID, "" + getPeriodID());
                params.put(WebMethodParameter.EMP_cODE, "" + sharedPrefsHandler.getEmpCode());
                params.put(WebMethodParameter.COMPANY_ID, "" + sharedPrefsHandler.getCompanyID());

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Spinner items are the payment-type names in list order, matching the search in getBonusID.
     * An empty list keeps the current adapter.
     */
    private void setBonus() {
        System.out.println("setBonus");
        List<String> bonus = new ArrayList<String>();
        for (BonusType bonusType : bonusTypes) {
            bonus.add(bonusType.getPaymentType());
        }
        if (!bonus.isEmpty()) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, bonus);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dataAdapter.notifyDataSetChanged();
            Spinner sp_payment_type = findViewById(R.id.sp_payment_type);
            sp_payment_type.setAdapter(dataAdapter);
        }
    }

    /**
     * Creates every object the other methods share, so it must run before any request is queued or
     * any listener fires.
     */
    private void setGlobalVariable() {

        cxt = ReportViewerPaySlip.this;

        bonusTypes = new ArrayList<BonusType>();
        salaryPeriods = new ArrayList<SalaryPeriod>();
        sharedPrefsHandler = new SharedPrefsHandler(cxt);
        requestQueue = Volley.newRequestQueue(cxt);
        progressDialog = new ProgressDialog(cxt);
        progressDialog.setCancelable(false);
    }
}
