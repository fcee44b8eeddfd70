/*
 * Lets the user pick an attendance report type (Punch or InOut) and a date range. It asks the
 * server over Volley to build that report as a PDF, downloads the file to external storage in an
 * AsyncTask, and opens it in an outside PDF viewer through a FileProvider URI. On each resume it
 * asks the server whether the user may view subordinates, and shows or hides the employee-code row
 * to match. A search dialog can fill that code from a server-side employee search that is then
 * filtered on the client. The requests read the logged-in user's company and employee code from
 * UserInfoDAO, using the login ID kept in shared preferences. In the report flows the shared
 * progressDialog is shown when the request starts, and it is dismissed by whichever step ends the
 * flow: an error, a false status, or the end of the download task.
 */
package info.teldezo.ess.ui;

import android.app.AlertDialog;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import info.teldezo.ess.adapter.EmployeeSearchListAdapter;
import info.teldezo.ess.sqlitedb.dao.UserInfoDAO;
import info.teldezo.ess.sqlitedb.pojo.BonusType;
import info.teldezo.ess.sqlitedb.pojo.EmployeeInfo;
import info.teldezo.ess.sqlitedb.pojo.SalaryPeriod;
import info.teldezo.ess.sqlitedb.pojo.UserInfo;
import info.teldezo.ess.utility.DateUtilities;
import info.teldezo.ess.utility.DividerItemDecoration;
import info.teldezo.ess.utility.FileDownloader;
import info.teldezo.ess.utility.MD5;
import info.teldezo.ess.utility.RequestQueueCloser;
import info.teldezo.ess.utility.SharedPrefsHandler;
import info.teldezo.ess.utility.parser.JSONParser;
import info.teldezo.ess.utility.picker.CDatePicker;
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

/**
 * Implements View.OnClickListener for the search icon and the adapter's OnItemClickListener for
 * picking a row in the search dialog, so both callbacks land on this activity.
 */
public class ReportViewerAttendance extends AppCompatActivity implements View.OnClickListener, EmployeeSearchListAdapter.OnItemClickListener {

    /**
     * Set to the activity itself in setGlobalVariable; callbacks use it for toasts, DAO access and
     * URL lookups.
     */
    private Context cxt;
    /**
     * Same view as R.id.ed_emp_code; its text is sent as SubEmpCode with each report request, and
     * onItemClick fills it.
     */
    private EditText etSubordinateEmpCode;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    private SharedPrefsHandler sharedPrefsHandler;
    /**
     * Stays null until the spinner listener sees "Punch" or "InOut"; onShowReport compares it to
     * choose the report request.
     */
    private String reportType;
    /**
     * Holds the dialog built by showSearchDialog so that the cancel button and onItemClick can
     * dismiss it.
     */
    private AlertDialog searchDialog;
    /**
     * Null until the search dialog has been opened once, which is why searchSubordinates checks it
     * before use.
     */
    private TextView tvNoRecordFounds;
    /**
     * searchSubordinates clears and refills this one list and then calls notifyDataSetChanged, and
     * onItemClick reads it by position, so showSearchDialog hands the adapter this same instance.
     */
    private List<EmployeeInfo> resultList = new ArrayList<>();
    private EmployeeSearchListAdapter listAdapter;
    RecyclerView recyclerView;
    /**
     * Created empty in setGlobalVariable, filled by getBonusType, read by setBonus and getBonusID.
     */
    private List<BonusType> bonusTypes;
    /**
     * Created empty in setGlobalVariable, filled by getPeriod, read by setSalaryPeriod,
     * getSalaryPeriodID and getOthersPeriodID.
     */
    private List<SalaryPeriod> salaryPeriods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_viewer_attendance);

        ColorDrawable cd = new ColorDrawable(Color.parseColor("#CEC8C8"));
        getSupportActionBar().setBackgroundDrawable(cd);

        // Must come first, because the steps after it and the request in onResume rely on cxt,
        // requestQueue, progressDialog and etSubordinateEmpCode set here.
        setGlobalVariable();
        setOnClickListener();
        setOnItemSelectedListener();
        setDefaultDate();
        // Asks for the storage access needed to write the downloaded PDF to external storage.
        checkPermission();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the employee-code row follows the
        // server's current answer each time the screen returns to the front.
        permissionForSubordinateView();

    }

    @Override
    protected void onDestroy() {
        // Passes the queue to RequestQueueCloser and dismisses the progress dialog before the
        // activity is destroyed, so a dialog still showing does not leak its window.
        RequestQueueCloser.close(requestQueue);
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Ties the requestPermissions call in checkPermission to the matching case in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1111;


    private void checkPermission() {
        int readPermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runtime permission requests exist only from Android 6.0 (M); below that the install-time
        // grant applies and nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions are requested together when either one is missing.
            if (writePermission != PackageManager.PERMISSION_GRANTED ||
                    readPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because it
                // comes first in the requested array; a grant needs no further action.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // On denial the user only sees a toast; the rest of the screen stays usable.
                    Toast.makeText(cxt, "Show PDF Denied", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                // Other request codes go to the superclass handler.
                super.
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Both fields get the same DateUtilities.getDDMMYYYY value, so the default range covers a
     * single day.
     */
    private void setDefaultDate() {
        ((EditText) findViewById(R.id.ed_from_date)).setText("" + DateUtilities.getDDMMYYYY());
        ((EditText) findViewById(R.id.ed_to_date)).setText("" + DateUtilities.getDDMMYYYY());
    }

    private void setOnItemSelectedListener() {
        ((Spinner) findViewById(R.id.sp_pay_slip_type)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item text decides the report; any other entry, such as "--select--", leaves
                // reportType as it was.
                String text = parent.getItemAtPosition(position).toString();
                System.out.println(text);
                if (text.equals("Punch")) {
                    reportType = "Punch";
                } else if (text.equals("InOut")) {
                    reportType = "InOut";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Opens a CDatePicker bound to the from-date field; after a pick, the new from-date is checked
     * against the current to-date.
     */
    public void onAppearFromDatePicker(View view) {
        CDatePicker m_CDatePicker = new CDatePicker();
        m_CDatePicker.setView((EditText) findViewById(R.id.ed_from_date));
        m_CDatePicker.show(getFragmentManager(), "DatePicker");
        m_CDatePicker.setOnDatePickerResponceListener(new CDatePicker.OnDatePickerResponce() {

            @Override
            public void onDatePickerCallBack(String m_date) {
                System.out.println("onAppearFromDatePicker -> setOnDatePickerResponceListener : " + m_date);
                String fromDate = m_date;
                String toDate = ((EditText) findViewById(R.id.ed_to_date)).getText().toString();
                if (isNotEmptyFields(fromDate, toDate)) {
                    // The warning is only a toast; the field keeps the picked date, and
                    // onShowReport later sends the range as it stands.
                    if (!DateUtilities.isValidFromAndToDate(fromDate, toDate))
                        Toast.makeText(cxt, "Invalid Date Sequence !", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Mirror of onAppearFromDatePicker for the to-date field: the picked value is the end of the
     * range, and the start is read from the from-date field.
     */
    public void onAppearToDatePicker(View view) {
        CDatePicker m_CDatePicker = new CDatePicker();
        m_CDatePicker.setView(findViewById(R.id.ed_to_date));
        m_CDatePicker.show(getFragmentManager(), "DatePicker");
        m_CDatePicker.setOnDatePickerResponceListener(new CDatePicker.OnDatePickerResponce() {

            @Override
            public void onDatePickerCallBack(String m_date) {
                System.out.println("onAppearToDatePicker -> setOnDatePickerResponceListener : " + m_date);
                String toDate = m_date;
                String fromDate = ((EditText) findViewById(R.id.ed_from_date)).getText().toString();
                if (isNotEmptyFields(fromDate, toDate)) {
                    if (!DateUtilities.isValidFromAndToDate(fromDate, toDate))
                        Toast.makeText(cxt, "Invalid Date Sequence !", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Counts empty arguments and returns true only when the count is zero, e.g. ("a", "") counts 1
     * and returns false, while ("a", "b") counts 0 and returns true.
     */
    private boolean isNotEmptyFields(String fromDate, String toDate) {
        int emptyFieldCount = 0;
        if (fromDate.equals("")) {
            emptyFieldCount++;
        }
        if (toDate.equals("")) {
            emptyFieldCount++;
        }
        if (emptyFieldCount == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Show-button handler: the spinner must be off its "--select--" entry, then reportType decides
     * between the Punch and InOut requests.
     */
    public  void onShowReport(View view){

        // check pay slip type is select or not //
        if (!((Spinner) findViewById(R.id.sp_pay_slip_type)).getSelectedItem().toString().equals("--select--")) {
            ((Spinner) findViewById(R.id.sp_pay_slip_type)).setBackgroundResource(R.drawable.rectangle);
            // Only the btn_show view triggers a report; any other view sent here gets only the
            // spinner check.
            if (view.getId() == R.id.btn_show) {
                if (reportType.equals("Punch")) {
                    onShowReportForPunch();
                }
                if (reportType.equals("InOut")) {
                    onShowReportForInOut();
                }
            }
        } else {
            // The toast and the red border together tell the user which input is missing.
            Toast.makeText(cxt, "Select Report.", Toast.LENGTH_LONG).show();
            ((Spinner) findViewById(R.id.sp_pay_slip_type)).setBackgroundResource(R.drawable.rectangle_error);
        }
    }

    /**
     * Asks the server whether this user may view subordinates; a true status shows the ll_emp_code
     * row and a false one hides it.
     */
    private void permissionForSubordinateView() {
        StringRequest request = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.PERMISSION_FOR_SUBORDINATE_VIEW, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response" + response);
                // A null or empty body, like any network error, leaves the row's visibility as the
                // layout or an earlier response set it.
                if (response != null && !response.equals("")) {
                    JSONParser jsonParser = new JSONParser();
                    jsonParser.setJSONObject(response);
                    if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                        ((LinearLayout) findViewById(R.id.ll_emp_code)).setVisibility(View.VISIBLE);
                    } else {
                        ((LinearLayout) findViewById(R.id.ll_emp_code)).setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the DAO is read at send
                // time; with no stored user, the request goes out with no parameters.
                Map<String, String> params = new HashMap<String, String>();
                UserInfo userInfo = null;
                UserInfoDAO userInfoDAO = new UserInfoDAO(cxt);
                userInfoDAO.open();
                userInfo = userInfoDAO.getUserInfoByLoginID(sharedPrefsHandler.getLoginID());
                userInfoDAO.close();
                if (userInfo != null) {
                    params.put("ComCod", "" + userInfo.getCompanyID());
                    params.put("EmpCod", "" + userInfo.getEmpCode());
                }
                return params;
            }
        };

        // Custom policy with a 30-second timeout; retry rethrows the error, so Volley treats the
        // first timeout or failure as final, whatever getCurrentRetryCount reports.
        request.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(request);
    }

    /**
     * Posts the name, department and designation filters to the server, keeps only the returned
     * employees whose EmpCode contains the typed code, and shows them in the search dialog list.
     */
    private void searchSubordinates(final String empCode, final String empName, final String department, final String designation) {
        StringRequest request = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.SEARCH_EMPLOYEE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismisses the dialog shown by the search button before any parsing, so every
                // response path ends it.
                progressDialog.dismiss();
                System.out.println("response" + response);
                if (response != null && !response.equals("")) {
                    JSONParser jsonParser = new JSONParser();
                    jsonParser.setJSONObject(response);
                    if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                        String message = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                        // MESSAGE carries the employee array as JSON text; it must be non-empty
                        // and pass isValidData before it is parsed as an array.
                        if (message != null && !message.equals("") && jsonParser.isValidData(message)) {
                            jsonParser.setJSONArray(message);
                            // Refilled in place, then notifyDataSetChanged tells the adapter built
                            // over it in showSearchDialog to redraw.
                            resultList.clear();
                            for (int i = 0; i < jsonParser.getArrayLength(); i++) {
                                jsonParser.setJSONObjectFromJSONArrayPosition(i);
                                // Code filter on the client: with "12" typed, "E1203" is kept and
                                // "E4500" is skipped; a null code becomes the text "null" through
                                // the string concatenation and is matched as that text.
                                if (!("" + jsonParser.getStringValueFromJsonObj("EmpCode")).contains(empCode)) continue;
                                EmployeeInfo employeeInfo = new EmployeeInfo();
                                employeeInfo.setEmpCode(jsonParser.getStringValueFromJsonObj("EmpCode"));
                                employeeInfo.setEmpName(jsonParser.getStringValueFromJsonObj("Name"));
                                employeeInfo.setEmpDepartment(jsonParser.getStringValueFromJsonObj("Department"));
                                employeeInfo.setEmpDesignation(jsonParser.getStringValueFromJsonObj("Designation"));
                                resultList.add(employeeInfo);
                            }
                            if (tvNoRecordFounds != null) {
                                // The "no records" label shows exactly when the filtered list ends
                                // up empty.
                                tvNoRecordFounds.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                            listAdapter.notifyDataSetChanged();
                        } else {
                            // An empty or unusable message is shown as no results: the label
                            // appears and the list is cleared.
                            if (tvNoRecordFounds != null) {
                                tvNoRecordFounds.setVisibility(View.VISIBLE);
                                resultList.clear();
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A false status is handled the same way as no results.
                        if (tvNoRecordFounds != null) {
                            tvNoRecordFounds.setVisibility(View.VISIBLE);
                            resultList.clear();
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (tvNoRecordFounds != null) {
                        tvNoRecordFounds.setVisibility(View.VISIBLE);
                        resultList.clear();
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only ends the progress dialog; the list keeps what the previous
                // search showed.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // empCode is not sent; it is applied only in the response filter above.
                Map<String, String> params = new HashMap<String, String>();
                UserInfo userInfo = null;
                UserInfoDAO userInfoDAO = new UserInfoDAO(cxt);
                userInfoDAO.open();
                userInfo = userInfoDAO.getUserInfoByLoginID(sharedPrefsHandler.getLoginID());
                userInfoDAO.close();
                if (userInfo != null) {
                    params.put("ComCod", "" + userInfo.getCompanyID());
                    params.put("EmpCod", "" + userInfo.getEmpCode());
                    params.put("EmpName", empName);
                    params.put("Department", department);
                    params.put("Designation", designation);
                }
                return params;
            }
        };

        // 25-second timeout with zero retries, the same policy the report and lookup requests use.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * Requests the punch report; a true status returns in MESSAGE a path that is appended to the
     * report base URL and downloaded as PunchReport.pdf.
     */
    private void onShowReportForPunch() {
        progressDialog.setMessage(" Loading.... ");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.REPORT_ATTENDANCE_PUNCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("response" + response);
                if (response != null && !response.equals("")) {
                    JSONParser jsonParser = new JSONParser();
                    jsonParser.setJSONObject(response);
                    if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                        String pdf_url = ConnectionURL.getReportURL(cxt) + jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                        System.out.println("pdf_url : " + pdf_url);
                        // The progress dialog stays up through the download;
                        // DownloadFile.onPostExecute dismisses it.
                        download(pdf_url, "PunchReport.pdf");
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
                // The Volley error's message text is shown to the user as-is.
                Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                UserInfo userInfo = null;
                UserInfoDAO userInfoDAO = new UserInfoDAO(cxt);
                userInfoDAO.open();
                userInfo = userInfoDAO.getUserInfoByLoginID(sharedPrefsHandler.getLoginID());
                userInfoDAO.close();
                if (userInfo != null) {
                    // The token is the MD5 hex of the employee code followed by
                    // DateUtilities.getDataTimeInLong(); on NoSuchAlgorithmException it stays null
                    // and is still put into the map.
                    String token = null;
                    try {
                        token = MD5.getMD5Hex(userInfo.getEmpCode().toString() + DateUtilities.getDataTimeInLong());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    params.put(WebMethodParameter.TOKEN, token);
                    params.put(WebMethodParameter.COMPANY_ID, "" + userInfo.getCompanyID());
                    params.put(WebMethodParameter.EMP_CODE, "" + userInfo.getEmpCode());
                    params.put(WebMethodParameter.COMPANY_NAME, userInfo.getComparyName());
                    params.put(WebMethodParameter.COMPANY_ADDRESS, userInfo.getComapanyAddress());
                    // Both dates are read from their fields when Volley builds the body, and
                    // converted with getRequiredDateFormat2 before sending.
                    params.put(WebMethodParameter.STR_DATE, DateUtilities.getRequiredDateFormat2(((EditText) findViewById(R.id.ed_from_date)).getText().toString()));
                    params.put(WebMethodParameter.END_DATE, DateUtilities.getRequiredDateFormat2(((EditText) findViewById(R.id.ed_to_date)).getText().toString()));
                    // The subordinate code, typed or picked in the search dialog, is sent as-is
                    // even while its row is hidden.
                    params.put("SubEmpCode", etSubordinateEmpCode.getText().toString());


                }
                return params;
            }

        };

        // 25 seconds, no retries: if generating the report takes longer, the request fails and is
        // not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as onShowReportForPunch, but against REPORT_ATTENDANCE_INOUT, and the file is
     * saved as InOutReport.pdf.
     */
    private void onShowReportForInOut() {
        progressDialog.setMessage(" Loading.... ");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.REPORT_ATTENDANCE_INOUT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("response" + response);
                if (response != null && !response.equals("")) {
                    JSONParser jsonParser = new JSONParser();
                    jsonParser.setJSONObject(response);
                    if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                        String pdf_url = ConnectionURL.getReportURL(cxt) + jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                        System.out.println("pdf_url : " + pdf_url);
                        // As in the punch flow, dismissing the dialog is left to
                        // DownloadFile.onPostExecute.
                        download(pdf_url, "InOutReport.pdf");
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
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                UserInfo userInfo = null;
                UserInfoDAO userInfoDAO = new UserInfoDAO(cxt);
                userInfoDAO.open();
                userInfo = userInfoDAO.getUserInfoByLoginID(sharedPrefsHandler.getLoginID());
                userInfoDAO.close();

                if (userInfo != null) {
                    String token = null;
                    try {
                        // Same token rule as the punch request: the MD5 hex of the employee code
                        // plus the timestamp value.
                        token = MD5.getMD5Hex(userInfo.getEmpCode().toString() + DateUtilities.getDataTimeInLong());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    params.put(WebMethodParameter.TOKEN, token);
                    params.put(WebMethodParameter.COMPANY_ID, "" + userInfo.getCompanyID());
                    params.put(WebMethodParameter.EMP_CODE, "" + userInfo.getEmpCode());
                    params.put(WebMethodParameter.COMPANY_NAME, userInfo.getComparyName());
                    params.put(WebMethodParameter.COMPANY_ADDRESS, userInfo.getComapanyAddress());
                    params.put(WebMethodParameter.STR_DATE, DateUtilities.getRequiredDateFormat2(((EditText) findViewById(R.id.ed_from_date)).getText().toString()));
                    params.put(WebMethodParameter.END_DATE, DateUtilities.getRequiredDateFormat2(((EditText) findViewById(R.id.ed_to_date)).getText().toString()));
                    // Read from the same ed_emp_code field that onItemClick fills.
                    params.put("SubEmpCode", etSubordinateEmpCode.getText().toString());

                }
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Hands the URL and the file name to a new DownloadFile; the argument order must match
     * strings[0] and strings[1] in doInBackground, and each download needs a fresh task because an
     * AsyncTask runs only once.
     */
    private void download(String pdf_url, String fileName) {

        new DownloadFile().execute(pdf_url, fileName);
    }

    /**
     * Downloads off the main thread and returns the file name on success or null on failure;
     * onPostExecute turns that into opening the PDF or a retry toast.
     */
    private class DownloadFile extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            String fileUrl = strings[0];   // -> PDF url
            String fileName = strings[1];

            // Saves into a DocsPDF folder at the external storage root; viewPDF rebuilds this
            // exact path, so the two must change together.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "DocsPDF");
            // mkdir's result is ignored; it returns false when the folder already exists, which is
            // the usual case after the first download.
            folder.mkdir();

            File pdfFile = new File(folder, fileName);
            try {
                // A failure to create the file is only logged; the download result below decides
                // the outcome.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A false from FileDownloader becomes null, the failure signal for onPostExecute.
            if (!FileDownloader.downloadFile(fileUrl, pdfFile)) return null;
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            // Ends the progress dialog shown when the report request started, on success and on
            // failure alike.
            progressDialog.dismiss();
            if (fileName == null) {
                Toast.makeText(cxt, "Please try again!", Toast.LENGTH_LONG).show();
                return;
            }
            System.out.println(" Download Complete");

            viewPDF(fileName);
        }
    }

    private void viewPDF(String fileName) {
        File file=new File(Environment.getExternalStorageDirectory() + "/DocsPDF/"+fileName);
        // The authority must match this app's declared FileProvider, and the provider's paths must
        // cover DocsPDF, or getUriForFile throws IllegalArgumentException.
        Uri path = FileProvider.getUriForFile(this, "info.teldezo.ess.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Grants URI access to every activity that can handle the intent, because it is not known
        // in advance which viewer will open it.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            grantUriPermission(resolveInfo.activityInfo.packageName, path, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Puts each period's name into sp_salary_period in list order; with no periods, the spinner
     * keeps its previous adapter.
     */
    private void setSalaryPeriod() {
        List<String> arrayList = new ArrayList<>();
        for (SalaryPeriod salaryPeriod : salaryPeriods) {
            arrayList.add(salaryPeriod.getPeriodName());
        }
        if (!arrayList.isEmpty()) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById(R.id.sp_salary_period)).setAdapter(spinnerArrayAdapter);
        }

    }

    /**
     * Maps the selected name back to its period ID by the first exact name match; returns 0 when
     * no period has that name.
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
     * Same lookup for sp_payment_type against bonusTypes, returning the first matching bonus ID,
     * or 0.
     */
    private int getBonusID() {
        int typeID = 0;
        String paymentType = ((Spinner) findViewById(R.id.sp_payment_type)).getSelectedItem().toString();
        for (BonusType bonusType : bonusTypes) {
            if (bonusType.getPaymentType().equals(paymentType)) {
                typeID = bonusType.getBonusID();
                break;
            }
        }
        return typeID;
    }


    /**
     * Reads the same spinner and list as getSalaryPeriodID, so both return the same ID for the
     * same selection.
     */
    private int getOthersPeriodID() {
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
     * Fetches salary periods with no parameters; each array entry's ID, period name and company ID
     * become a SalaryPeriod appended to salaryPeriods, and then setSalaryPeriod refreshes the
     * spinner.
     */
    private void getPeriod() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.GET_SALARY_PERIOD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                System.out.println("response: " + response);
                if (response != null && !response.equals("")) {
                    JSONParser jsonParser = new JSONParser();
                    // First the raw response and then the MESSAGE text must pass isValidData
                    // before each is parsed.
                    if (jsonParser.isValidData(response)) {
                        jsonParser.setJSONObject(response);
                        if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                            String message = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                            if (jsonParser.isValidData(message)) {
                                jsonParser.setJSONArray(message);
                                for (int i = 0; i < jsonParser.getArrayLength(); i++) {
                                    SalaryPeriod salaryPeriod = new SalaryPeriod();
                                    jsonParser.setJSONObjectFromJSONArrayPosition(i);
                                    salaryPeriod.setPeriodID(jsonParser.getIntValueFromJsonObj(JsonKey.ID));
                                    salaryPeriod.setPeriodName(jsonParser.getStringValueFromJsonObj(JsonKey.PERIOD_NAME));
                                    salaryPeriod.setCompanyID(jsonParser.getIntValueFromJsonObj(JsonKey.COMPANY_ID));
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
                Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) ;

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }



    /**
     * Fetches bonus types the same way, appends each ID and payment type pair to bonusTypes, then
     * refreshes the payment-type spinner through setBonus.
     */
    private void getBonusType() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.GET_BONUS_TYPE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                System.out.println("response: " + response);
                if (response != null && !response.equals("")) {
                    JSONParser jsonParser = new JSONParser();
                    if (jsonParser.isValidData(response)) {
                        jsonParser.setJSONObject(response);
                        if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                            String message = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                            if (jsonParser.isValidData(message)) {
                                jsonParser.setJSONArray(message);
                                for (int i = 0; i < jsonParser.getArrayLength(); i++) {
                                    BonusType bonusType = new BonusType();
                                    jsonParser.setJSONObjectFromJSONArrayPosition(i);
                                    bonusType.setBonusID(jsonParser.getIntValueFromJsonObj(JsonKey.ID));
                                    bonusType.setPaymentType(jsonParser.getStringValueFromJsonObj(JsonKey.PAYMENT_TYPE));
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
                Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) ;

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the sp_payment_type choices from bonusTypes in list order; getBonusID relies on these
     * texts matching getPaymentType exactly.
     */
    private void setBonus() {

        List<String> arrayList = new ArrayList<>();
        for (BonusType bonusType : bonusTypes) {
            arrayList.add(bonusType.getPaymentType());
        }
        if (!arrayList.isEmpty()) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById(R.id.sp_payment_type)).setAdapter(spinnerArrayAdapter);
        }

    }

    /**
     * Only the search icon is wired here, and onClick handles only that id.
     */
    private void setOnClickListener() {
        (findViewById(R.id.img_search)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.img_search) {
            showSearchDialog();
        }
    }

    /**
     * Builds a fresh dialog each time, with a new adapter over the shared resultList, so rows from
     * the last search can appear again when it reopens.
     */
    private void showSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        View view = getLayoutInflater().inflate(R.layout.search_dialog, null);
        builder.setView(view);
        // Stored in the field so that searchSubordinates toggles the empty-state label of the
        // dialog now open.
        tvNoRecordFounds = (TextView) view.findViewById(R.id.tv_no_records_found);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        final Button ok = (Button) view.findViewById(R.id.btn_search);
        final EditText searchKeyCode = (EditText) view.findViewById(R.id.ed_code);
        final EditText searchKeyName = (EditText) view.findViewById(R.id.ed_name);
        final EditText searchKeyDepartment = (EditText) view.findViewById(R.id.ed_department);
        final EditText searchKeyDesignation = (EditText) view.findViewById(R.id.ed_designation);

        recyclerView = (RecyclerView) view.findViewById(R.id.search_list);
        listAdapter = new EmployeeSearchListAdapter(resultList, this);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the shared progress dialog; searchSubordinates dismisses it on a response
                // or an error.
                progressDialog.show();
                searchSubordinates(searchKeyCode.getText().toString(), searchKeyName.getText().toString(), searchKeyDepartment.getText().toString(), searchKeyDesignation.getText().toString());
            }
        });

        searchDialog = builder.create();
        // Not cancelable, so the back key and outside taps do not close it; only the cancel button
        // or picking a result does.
        searchDialog.setCancelable(false);
        searchDialog.show();

    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter built over resultList, so it indexes that list; the
        // picked code goes into ed_emp_code, which is sent as SubEmpCode.
        searchDialog.dismiss();
        EmployeeInfo employeeInfo = resultList.get(position);
        ((EditText) findViewById(R.id.ed_emp_code)).setText("" + employeeInfo.getEmpCode());
    }

    /**
     * Creates the shared objects that the listeners and requests use; the Volley queue created
     * here is passed to RequestQueueCloser in onDestroy.
     */
    private void setGlobalVariable() {
        cxt=this;
        bonusTypes = new ArrayList<>();
        salaryPeriods=new ArrayList<>();
        sharedPrefsHandler = new SharedPrefsHandler(cxt);
        requestQueue = Volley.newRequestQueue(cxt);
        progressDialog = new ProgressDialog(cxt);
        // Not cancelable, so the user cannot dismiss it while a request or download is still
        // running.
        progressDialog.setCancelable(false);
        etSubordinateEmpCode= (EditText)findViewById(R.id.ed_emp_code) ;
    }

}
