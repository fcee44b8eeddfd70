/*
 * Lets a user edit a leave record passed in through the intent. onCreate reads the LeaveInfo extra
 * and posts a request for the applicant's leave types; the reply fills userInfo and
 * unAccepteDuration, then calls setValue to fill the form. Choosing a from or to date posts a
 * holiday request, and its reply rewrites the duration field. onClickApply validates the form,
 * copies it into the str* fields and posts the edit; on success it lowers the stored
 * waiting-approval count, queues notification and mail requests, clears the form and leaves. All
 * requests share one Volley queue and one progress dialog.
 */
package info.teldezo.ess.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import info.teldezo.ess.R;
import info.teldezo.ess.sqlitedb.dao.EmployeeInfoTableDAO;
import info.teldezo.ess.sqlitedb.pojo.EmployeeInfo;
import info.teldezo.ess.sqlitedb.pojo.LeaveInfo;
import info.teldezo.ess.sqlitedb.pojo.UserInfo;
import info.teldezo.ess.utility.DateUtilities;
import info.teldezo.ess.utility.ExtraKey;
import info.teldezo.ess.utility.LeaveUtilities;
import info.teldezo.ess.utility.RequestQueueCloser;
import info.teldezo.ess.utility.SharedPrefsHandler;
import info.teldezo.ess.utility.parser.JSONParser;
import info.teldezo.ess.utility.picker.CDatePicker;
import info.teldezo.ess.webservice.ConnectionURL;
import info.teldezo.ess.webservice.JsonKey;
import info.teldezo.ess.webservice.WebMethod;
import info.teldezo.ess.webservice.WebMethodParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the record under edit in leaveInfo and the server's leave types in userInfo. Form values
 * are read from the views each time they are needed, except for the str* snapshot taken in
 * onClickApply.
 */
public class LeaveEditByDH extends AppCompatActivity {
    /**
     * Set to this in setGlobalVariable and used as the Context for requests, toasts, the DAO and
     * adapters, including inside the anonymous listeners.
     */
    protected Context cxt;
    private SharedPrefsHandler sharedPrefsHandler;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    private EmployeeInfoTableDAO employeeInfoTableDAO;
    /**
     * The record under edit, taken from the intent extra. Request parameters and setValue read its
     * employee code, names, dates and pay type, and no code here changes it.
     */
    private LeaveInfo leaveInfo;

    /**
     * Holds the leave types loaded by getUserLeaveStatusInfo. setValue builds the spinner from its
     * list, and the edit request maps the chosen name back to a type ID through it.
     */
    private UserInfo userInfo;
    /**
     * Snapshot of the form taken in onClickApply. The edit and mail requests read these in
     * getParams, which Volley calls when it sends the request rather than when it is queued, so
     * they hold the values of the latest Apply.
     */
    private String strDuration, strFromDate, strToDate, strApplyDate, strForwardToEmpCode, strLeaveType, strLeavePayType;
    /**
     * ACCEPTEDURATION from the leave-type reply, kept as a string. Each row overwrites it, so
     * after the loop it holds the last row's value; before that reply arrives it holds no value.
     */
    private String  unAccepteDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_edit_by_dh);
        // Set Action Bar
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#CEC8C8"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        // Set the Global Variable
        setGlobalVariable();
        //Get all Intent Data
        if (getIntent().hasExtra(ExtraKey.LEAVE_OBJ_KEY)) {
            // Must be set before getUserLeaveStatusInfo runs, because that request's getParams
            // reads the employee code from this object.
            leaveInfo = (LeaveInfo) getIntent().getSerializableExtra(ExtraKey.LEAVE_OBJ_KEY);
            System.out.println("Leave ID:" + leaveInfo.getLeaveID());
        } else {
            System.out.println(" DOES NOT Has EVENT OBJECT Extra! Event Obj:");
        }
        // Get User Leave  Status Information
        getUserLeaveStatusInfo();
    }

    @Override
    protected void onDestroy() {
        // Closes the shared queue through RequestQueueCloser and dismisses the dialog before the
        // window goes away. The dialog may still be showing if a request had not answered.
        RequestQueueCloser.close(requestQueue);
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Creates the shared objects that every other method uses; onCreate calls it before it reads
     * the intent or sends any request.
     */
    private void setGlobalVariable() {
        cxt = this;
        sharedPrefsHandler = new SharedPrefsHandler(this);
        // One queue serves every request here: leave types, holidays, edit, notification and mail.
        requestQueue = Volley.newRequestQueue(cxt);
        employeeInfoTableDAO = new EmployeeInfoTableDAO(cxt);
        progressDialog = new ProgressDialog(cxt);
        // The dialog cannot be dismissed by the user. Each request's listeners dismiss it
        // themselves, and onDestroy closes it with the screen.
        progressDialog.setCancelable(false);
        userInfo = new UserInfo();
    }

    /**
     * Posts the company ID, the applicant's employee code and DateUtilities.getYYYY() as the
     * period. The dialog shows until the reply, and a good reply fills userInfo and calls
     * setValue. Until then the spinner and date fields stay as the layout left them.
     */
    private void getUserLeaveStatusInfo() {
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.GET_USER_LEAVE_INFO_FOR_EDIT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(" LeaveEditByDH -> getUserLeaveStatusInfo -> " + response);
                        progressDialog.dismiss();
                        // A null or empty reply is dropped silently once the dialog is closed, and
                        // the form stays unfilled.
                        if (response != null && !response.equals("")) {
                            JSONParser jsonParser = new JSONParser();
                            jsonParser.setJSONObject(response);
                            // With a false status nothing is filled and no message is shown.
                            if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                                String message = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                                // The message field carries a JSON array as a string; it is parsed
                                // only when isValidData accepts it.
                                if (jsonParser.isValidData(message)) {
                                    jsonParser.setJSONArray(message);
                                    for (int i = 0; i < jsonParser.getArrayLength(); i++) {
                                        jsonParser.setJSONObjectFromJSONArrayPosition(i);
                                        // This local shadows the leaveInfo field, so the record
                                        // from the intent is left as it is; each array row becomes
                                        // a separate leave type.
                                        LeaveInfo leaveInfo = new LeaveInfo();
                                        leaveInfo.setLeaveID(jsonParser.getIntValueFromJsonObj(JsonKey.LEAVE_ID));
                                        leaveInfo.setLeaveName(jsonParser.getStringValueFromJsonObj(JsonKey.TYPE_NAME));
                                        leaveInfo.setMaxDays(jsonParser.getIntValueFromJsonObj(JsonKey.MAX_DAYS));
                                        leaveInfo.setAccepteDuration(jsonParser.getIntValueFromJsonObj(JsonKey.ACCEPTEDURATION));
                                        leaveInfo.setBalance(jsonParser.getIntValueFromJsonObj(JsonKey.BALANCE));
                                        // Set Default un Accept Duration
                                        unAccepteDuration = "" + jsonParser.getIntValueFromJsonObj(JsonKey.ACCEPTEDURATION);
                                        // Each row is handed to userInfo; setValue and the edit
                                        // request read the rows back through getLeaveStatusList.
                                        userInfo.setLeaveStatusList(leaveInfo);
                                    }
                                    // Runs only after every row is stored, so the spinner is built
                                    // from the full list.
                                    setValue();
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors end the wait and show Volley's message in a
                        // toast; the form stays unfilled.
                        progressDialog.dismiss();
                        Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(WebMethodParameter.COMPANY_ID, "" + sharedPrefsHandler.getCompanyID());
                // The code comes from the intent's record, so the leave types listed are the
                // applicant's, not those of the logged-in user.
                params.put(WebMethodParameter.EMP_CODE, leaveInfo.getEmpCode());
                params.put(WebMethodParameter.PERIOD_ID, DateUtilities.getYYYY());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Handler for the to-date field. The picked value arrives as dateTime, and the from date is
     * read from its field at that moment; both are needed before the duration is recalculated.
     */
    public void onAppearToDatePicker(View v) {
        final CDatePicker cDatePicker = new CDatePicker();
        cDatePicker.setView(findViewById(R.id.ed_to_date));
        cDatePicker.show(getFragmentManager(), "DatePicker");
        cDatePicker.setOnDatePickerResponceListener(new CDatePicker.OnDatePickerResponce() {
            @Override
            public void onDatePickerCallBack(String dateTime) {
                System.out.println("onAppearToDatePicker -> setOnDatePickerResponceListener : " + dateTime);
                String fromdate = ((EditText) findViewById(R.id.ed_from_date)).getText().toString();
                // If either date is empty nothing happens: no highlight, no toast and no
                // recalculation.
                if (isNotEmptyFields(fromdate, dateTime)) {
                    // An accepted pair resets both fields to the normal background and asks the
                    // server for holidays. A rejected pair marks both fields and leaves the
                    // duration as it was.
                    if (DateUtilities.isValidFromAndToDate(fromdate, dateTime)) {
                        ((EditText) findViewById(R.id.ed_from_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);
                        ((EditText) findViewById(R.id.ed_to_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);
                        // Find All Leave Calculation
                        onCalculateLeaveDay(fromdate, dateTime);
                    } else {
                        Toast.makeText(cxt, "Invalid Date Sequence !", Toast.LENGTH_LONG).show();
                        ((EditText) findViewById(R.id.ed_from_date)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
                        ((EditText) findViewById(R.id.ed_to_date)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
                    }
                }
            }
        });
    }

    /**
     * Reads every form field into the str* members, validates them and, if all pass, posts the
     * edit. If any check fails, the failing fields get error backgrounds and no request is sent.
     */
    public void onClickApply(View v) {
        // The text of the selected spinner item; validation treats "-- select --" as no choice.
        strLeaveType = ((Spinner) findViewById(R.id.sp_leave_type)).getSelectedItem().toString();
        int selectedId = ((RadioGroup) findViewById(R.id.rg_leave_type)).getCheckedRadioButtonId();
        // The text of the checked pay button is kept, not its ID; getParams compares this text to
        // "With Pay".
        strLeavePayType = ((RadioButton) findViewById(selectedId)).getText().toString();
        strFromDate = ((EditText) findViewById(R.id.ed_from_date)).getText().toString();
        strToDate = ((EditText) findViewById(R.id.ed_to_date)).getText().toString();
        strDuration = ((EditText) findViewById(R.id.ed_leave_duration)).getText().toString();
        strApplyDate = ((EditText) findViewById(R.id.ed_apply_date)).getText().toString();
        strForwardToEmpCode = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();

        // All six fields are checked and marked in one pass, so every error shows at once. The to
        // date must also pass DateUtilities.isValidFromAndToDate against the from date.
        if (isNotEmptyFields(strLeaveType, strFromDate, strToDate, strDuration, strApplyDate, strForwardToEmpCode)) {

            System.out.println("onClickApply -> strLeaveType :" + strLeaveType);
            progressDialog.setMessage("Leave Editing ...");
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.EDIT_LEAVE_INFO_BY_DH,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            System.out.println(" onClickApply -> " + response);
                            progressDialog.dismiss();
                            if (response != null && !response.equals("")) {
                                JSONParser jsonParser = new JSONParser();
                                // Unlike the leave-type reply, this reply is checked with
                                // isValidData before it is parsed as an object. A rejected reply
                                // leaves the screen open with no message.
                                if (jsonParser.isValidData(response)) {
                                    jsonParser.setJSONObject(response);
                                    if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                                        // On success the stored count of waiting approvals drops
                                        // by one and the follow-up steps run. A false status shows
                                        // nothing and keeps the form as it is.
                                        Toast.makeText(cxt, " Edit Successfull!", Toast.LENGTH_LONG).show();
                                        // Decrease Waited Approvals
                                        sharedPrefsHandler.setNoOfWaitedDHApprovals(sharedPrefsHandler.getNoOfWaitedDHApprovals() - 1);

                                        // Send Push Notification and SMS to the Authority
                                        if (!((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString().equals("")) {
                                            // The message in the edit reply holds the notification
                                            // data, which sendNotification reads from the first
                                            // array element.
                                            String message = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                                            sendNotification(message);
                                        }
                                        // onSendMail queues its request before the fields are
                                        // cleared. Its parameters are built later by Volley, from
                                        // the str* fields, which clearing leaves as they are, and
                                        // the intent's leaveInfo.
                                        onSendMail();
                                        // Clears the views only; the str* fields that the mail
                                        // request reads are left untouched.
                                        onClearFields();
                                        // Called last, after both follow-up requests are queued on
                                        // the shared queue.
                                        onGoBack();
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The record ID comes from the intent's leaveInfo. All three dates are
                    // reformatted by DateUtilities.getRequiredDateFormat from the text the user
                    // saw.
                    params.put(WebMethodParameter.ID, "" + leaveInfo.getLeaveID());
                    params.put(WebMethodParameter.LS_DATE, DateUtilities.getRequiredDateFormat(strFromDate));
                    params.put(WebMethodParameter.LE_DATE, DateUtilities.getRequiredDateFormat(strToDate));
                    params.put(WebMethodParameter.LA_DATE, DateUtilities.getRequiredDateFormat(strApplyDate));
                    params.put(WebMethodParameter.ACCEPTE_DURATION, "" + strDuration);
                    // LTYPE_ID is the ID of the type chosen in the spinner. GRAND_TYPE is always 1
                    // and APP_TYPE 0.
                    for (LeaveInfo leaveType : userInfo.getLeaveStatusList()) {
                        // Leave types are matched by name. If two types share the chosen name, the
                        // later one's ID wins because put overwrites; if none matches, LTYPE_ID is
                        // left out of the body.
                        if (leaveType.getLeaveName().equals(strLeaveType)) {
                            params.put(WebMethodParameter.LTYPE_ID, "" + leaveType.getLeaveID());
                        }
                    }
                    // Sends the value loaded with the leave types, not the edited duration; the
                    // edited duration goes as ACCEPTE_DURATION.
                    params.put(WebMethodParameter.UN_ACCEPTE_DURATION, unAccepteDuration);
                    int isWithPay = 0;
                    // WITH_PAY is 1 only when the checked button's text is exactly "With Pay"; any
                    // other label gives 0.
                    if (strLeavePayType.equals("With Pay")) {
                        isWithPay = 1;
                    } else {
                        isWithPay = 0;
                    }
                    params.put(WebMethodParameter.WITH_PAY, "" + isWithPay);
                    params.put(WebMethodParameter.COMPANY_ID, "" + sharedPrefsHandler.getCompanyID());
                    params.put(WebMethodParameter.GRAND_TYPE, "" + 1);
                    params.put(WebMethodParameter.APP_TYPE, "" + 0);
                    // Whatever code is in the forward-to field at Apply, whether picked from the
                    // list or typed.
                    params.put(WebMethodParameter.FORWARD_TO, "" + strForwardToEmpCode);
                    return params;
                }
            };
            // No retry: a slow reply must not make Volley post the edit a second time.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Sends Push Notification and SMS to the appropriate Authority
     */
    protected void sendNotification(final String msgRes) {
        // Parses msgRes as a JSON array and reads the receiver's code, mobile number, SMS text and
        // the GCM and SMS values from its first element, then posts them. When isValidData rejects
        // msgRes nothing is sent. The reply is only logged, and an error shows a toast.
        JSONParser jsonParser = new JSONParser();
        if (jsonParser.isValidData(msgRes)) {
            jsonParser.setJSONArray(msgRes);
            jsonParser.setJSONObjectFromJSONArrayPosition(0);
            final String empCode = jsonParser.getStringValueFromJsonObj("EmpCode");
            final String recieverNumber = jsonParser.getStringValueFromJsonObj("ReciverMobileNo");
            final String message = jsonParser.getStringValueFromJsonObj("ForwordToSMS");
            final String GCM = jsonParser.getStringValueFromJsonObj("GCM");
            final String SMS = jsonParser.getStringValueFromJsonObj("SMS");
            // The values are captured as finals because getParams runs later, when Volley sends
            // the request.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.AppsSendGcmNotifications,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            System.out.println(" LeaveApply: onClickApply -> " + response);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // A number shorter than 12 characters gets "88" put in front, so an
                        // 11-character number is sent as 13 characters. A number of 12 or more
                        // characters is sent as it is.
                        if (recieverNumber.length() < 12) {
                            jsonObject.put("number", "88" + recieverNumber);
                        } else {
                            jsonObject.put("number", recieverNumber);
                        }
                        jsonObject.put("message", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Cause carries the number and the text as one JSON string, not as separate
                    // form fields.
                    params.put("Cause", jsonObject.toString());
                    params.put("EmpCode", empCode);
                    params.put("CompanyID", "" + sharedPrefsHandler.getCompanyID());
                    params.put("SMS", SMS);
                    params.put("GCM", GCM);
                    return params;
                }
            };
            // Increases the Retry Timeout to 12.5 Sec as by default its 2.5 sec
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // With zero retries, a timeout after 12.5 s goes straight to the error listener and
            // its toast.
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Runs the back action and then finishes the activity; it is reached only after a successful
     * edit.
     */
    private void onGoBack() {
        onBackPressed();
        finish();
    }

    /**
     * Posts the mail request for an edit, combining the logged-in user's code, the form snapshot
     * in the str* fields and the applicant's data from the intent's leaveInfo. The reply is only
     * logged and errors are ignored, so a failed mail does not keep the screen open.
     */
    private void onSendMail() {
        // programatically Send Mail
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.SEND_MAIL_DH_EDIT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("  onSendMail -> response:" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The forward-to code as submitted; the field itself is cleared by then.
                String applyToCode = strForwardToEmpCode;
                // An empty forward-to code is sent as "0".
                if (applyToCode.equals("")) {
                    applyToCode = "0";
                }
                Map<String, String> params = new HashMap<String, String>();
                // EMP_DH is the logged-in user's code from shared preferences, while EMP_CODE
                // below is the applicant's code.
                params.put(WebMethodParameter.EMP_DH, sharedPrefsHandler.getEmpCode());
                params.put(WebMethodParameter.APPLY_TO_CODE, applyToCode);
                params.put(WebMethodParameter.COMPANY_ID, "" + sharedPrefsHandler.getCompanyID());
                params.put(WebMethodParameter.TOTAL_DAY, "" + strDuration);
                params.put(WebMethodParameter.LEAVE_TYPE_NAME, strLeaveType);
                params.put(WebMethodParameter.START_DATE, DateUtilities.getRequiredDateFormat(strFromDate));
                params.put(WebMethodParameter.END_DATE, DateUtilities.getRequiredDateFormat(strToDate));
                params.put(WebMethodParameter.EMP_NAME, leaveInfo.getEmpName());
                params.put(WebMethodParameter.DESIGNATION, leaveInfo.getEmpDesignation());
                params.put(WebMethodParameter.EMP_CODE, leaveInfo.getEmpCode());
                // PAY_TYPE is the pay type stored on the intent's record, not the radio choice
                // made on this screen.
                params.put(WebMethodParameter.PAY_TYPE, leaveInfo.getLeavePayType());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the dialog, takes the calendar difference locally, then asks the server for the
     * holidays in the range and writes the duration field from the reply. For example, if
     * dateDiffBettween2Date gives 4 and the server reports 1 holiday, the field shows 4 + 1 - 1 =
     * 4.
     */
    private void onCalculateLeaveDay(final String strFromDate, final String strToDate) {
        progressDialog.setMessage("Leave Calculating ...");
        progressDialog.show();
        System.out.println(strFromDate + "," + strToDate);
        // Computed before the request and captured for the listener, so a later change to the date
        // fields does not affect this reply.
        final int totaladay = DateUtilities.dateDiffBettween2Date(strFromDate, strToDate);
        // Both dates are read in dd/MM/yyyy, the same pattern setValue uses to fill the date
        // fields, and sent as yyyy-MM-dd.
        final String strFormatedStartDate = DateUtilities.getDesiredDateFormat(strFromDate, "dd/MM/yyyy");
        final String strFormatedToDate = DateUtilities.getDesiredDateFormat(strToDate, "dd/MM/yyyy");
        // Leave days are the calendar days minus the holidays returned by the server
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.LOAD_EMP_HOLY_DAY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog closes on any reply. An empty reply or a false status leaves
                        // the duration as it was.
                        progressDialog.dismiss();
                        System.out.println(" onCalculateLeaveDay -> " + response);
                        if (response != null && !response.equals("")) {
                            JSONParser jsonParser = new JSONParser();
                            jsonParser.setJSONObject(response);
                            if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                                String message = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                                // HOLY_DAY is taken from the first element of the message array
                                // only.
                                jsonParser.setJSONArray(message);
                                jsonParser.setJSONObjectFromJSONArrayPosition(0);
                                int holyDay = jsonParser.getIntValueFromJsonObj(JsonKey.HOLY_DAY);
                                ((EditText) findViewById(R.id.ed_leave_duration)).setText("" + (totaladay + 1 - holyDay));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(WebMethodParameter.STR_DATE, strFormatedStartDate);
                params.put(WebMethodParameter.END_DATE, strFormatedToDate);
                // GRAD_VALUE is sent as the fixed string "1".
                params.put(WebMethodParameter.GRAD_VALUE, "1");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Gives each of the six fields an error or normal background and counts the failures; returns
     * true only when the count is zero. Every field is checked even after an earlier one fails.
     */
    private boolean isNotEmptyFields(String strLType, String strLsdate, String strLedate, String lDay, String strApplyDate, String strForwardToEmpCode) {
        int validationError = 0;
        // Compares the spinner text to the exact placeholder "-- select --"; any other text
        // passes.
        if (strLType.equals("-- select --")) {
            ((Spinner) findViewById(R.id.sp_leave_type)).setBackgroundResource(R.drawable.rectangle_error);
            validationError++;
        } else {
            ((Spinner) findViewById(R.id.sp_leave_type)).setBackgroundResource(R.drawable.rectangle);
        }
        if (strLsdate.equals("")) {
            ((EditText) findViewById(R.id.ed_from_date)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
            validationError++;
        } else {
            ((EditText) findViewById(R.id.ed_from_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);
        }
        // A to date before the from date is an error too, since the duration may still be that
        // of an earlier date pair.
        if (strLedate.equals("") || !strLsdate.equals("") && !DateUtilities.isValidFromAndToDate(strLsdate, strLedate)) {
            ((EditText) findViewById(R.id.ed_to_date)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
            // Because && binds tighter than ||, the condition means an empty to date, or a present
            // from date whose pair isValidFromAndToDate rejects. With an empty from date, only
            // whether the to date is empty is checked.
            validationError++;
        } else {
            ((EditText) findViewById(R.id.ed_to_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);
        }
        // An empty duration fails; the field is not checked to hold a number.
        if (lDay.equals("")) {
            ((EditText) findViewById(R.id.ed_leave_duration)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
            validationError++;
        } else {
            ((EditText) findViewById(R.id.ed_leave_duration)).setBackgroundResource(R.drawable.rectangle_leave_apply);
        }
        if (strApplyDate.equals("")) {
            ((EditText) findViewById(R.id.ed_apply_date)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
            validationError++;
        } else {
            ((EditText) findViewById(R.id.ed_apply_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);
        }

        if (strForwardToEmpCode.equals("")) {
            ((AutoCompleteTextView) findViewById(R.id.acv_code)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
            validationError++;
        } else {
            ((AutoCompleteTextView) findViewById(R.id.acv_code)).setBackgroundResource(R.drawable.rectangle_leave_apply);
        }
        if (validationError == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lighter check used by the pickers: true only when both dates are non-empty, and no
     * backgrounds change.
     */
    private boolean isNotEmptyFields(String strLsdate, String strLedate) {
        int validationError = 0;
        if (strLsdate.equals("")) {
            validationError++;
        }

        if (strLedate.equals("")) {
            validationError++;
        }
        if (validationError == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handler for the from-date field, mirroring onAppearToDatePicker: the picked value is the new
     * from date, and the to date is read from its field.
     */
    public void onAppearFromDatePicker(View v) {
        final CDatePicker cDatePicker = new CDatePicker();
        cDatePicker.setView((EditText) findViewById(R.id.ed_from_date));
        cDatePicker.show(getFragmentManager(), "DatePicker");
        cDatePicker.setOnDatePickerResponceListener(new CDatePicker.OnDatePickerResponce() {
            @Override
            public void onDatePickerCallBack(String dateTime) {
                System.out.println("onAppearFromDatePicker -> setOnDatePickerResponceListener : " + dateTime);
                String todate = ((EditText) findViewById(R.id.ed_to_date)).getText().toString();
                if (isNotEmptyFields(dateTime, todate)) {
                    if (DateUtilities.isValidFromAndToDate(dateTime, todate)) {
                        ((EditText) findViewById(R.id.ed_from_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);
                        ((EditText) findViewById(R.id.ed_to_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);
                        // Same recalculation as from the to-date picker, with the picked value as
                        // the start.
                        onCalculateLeaveDay(dateTime, todate);
                    } else {
                        Toast.makeText(cxt, "Invalid Date Sequence !", Toast.LENGTH_LONG).show();
                        ((EditText) findViewById(R.id.ed_from_date)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
                        ((EditText) findViewById(R.id.ed_to_date)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
                    }

                }

            }
        });
    }

    /**
     * The apply date plays no part in the duration, so picking it only logs the value.
     */
    public void onAppearApplyDatePicker(View v) {
        final CDatePicker cDatePicker = new CDatePicker();
        cDatePicker.setView((EditText) findViewById(R.id.ed_apply_date));
        cDatePicker.show(getFragmentManager(), "DatePicker");
        cDatePicker.setOnDatePickerResponceListener(new CDatePicker.OnDatePickerResponce() {
            @Override
            public void onDatePickerCallBack(String dateTime) {
                System.out.println("onAppearApplyDatePicker -> setOnDatePickerResponceListener : " + dateTime);
            }
        });
    }

    /**
     * Clears the form without sending anything; the str* snapshot and the loaded leave types stay
     * as they are.
     */
    public void onClikClear(View v) {
        onClearFields();

    }

    /**
     * Resets the spinner to its first entry and empties the date, duration and forward-to fields.
     * The radio group and the applicant's code, name, designation and department labels keep their
     * values.
     */
    private void onClearFields() {
        ((Spinner) findViewById(R.id.sp_leave_type)).setSelection(0);
        ((EditText) findViewById(R.id.ed_from_date)).setText("");
        ((EditText) findViewById(R.id.ed_to_date)).setText("");
        ((EditText) findViewById(R.id.ed_leave_duration)).setText("");
        ((EditText) findViewById(R.id.ed_apply_date)).setText("");
        ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText("");
        ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText("");
        ((EditText) findViewById(R.id.ed_designation)).setText("");

    }

    /**
     * Fills the form from the intent's record once the leave types are in userInfo: the spinner
     * choices and selection, the pay button, the applicant labels, the dates, the duration, and
     * the forward-to code list from the local employee table.
     */
    private void setValue() {
        // One formatter serves the three date fields below.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // setLeave Types and OtherData
        List<LeaveInfo> leaveInfoList = userInfo.getLeaveStatusList();
        List<String> leaveNameList = new ArrayList<>();
        for (LeaveInfo linfo : leaveInfoList) {
            System.out.println(" Leave Name :" + linfo.getLeaveName());
            leaveNameList.add(linfo.getLeaveName());

        }
        // With no leave types the spinner keeps whatever the layout gave it, and no selection is
        // attempted.
        if (!leaveNameList.isEmpty()) {
            ArrayAdapter<String> leaveTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, leaveNameList);
            leaveTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById(R.id.sp_leave_type)).setAdapter(leaveTypeAdapter);
            // LeaveUtilities.getLeaveTypePosion finds where the record's leave name sits in the
            // list, so the spinner opens on the current type.
            int lPosition = LeaveUtilities.getLeaveTypePosion(leaveNameList, leaveInfo.getLeaveName());
            ((Spinner) findViewById(R.id.sp_leave_type)).setSelection(lPosition);
        }
        // Only the exact value "Withpay" checks the with-pay button. Every other value, including
        // another spelling or case, selects without pay.
        if (leaveInfo.getLeavePayType().equals("Withpay")) {
            ((RadioButton) findViewById(R.id.rb_with_pay)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.rb_without_pay)).setChecked(true);

        }
        ((TextView) findViewById(R.id.tv_code)).setText(leaveInfo.getEmpCode());
        ((TextView) findViewById(R.id.tv_name)).setText(leaveInfo.getEmpName());
        ((TextView) findViewById(R.id.tv_designation)).setText(leaveInfo.getEmpDesignation());
        ((TextView) findViewById(R.id.tv_depertment)).setText(leaveInfo.getEmpDepartment());
        // Set Dates informations
        ((EditText) findViewById(R.id.ed_from_date)).setText("" + sdf.format(new Date(leaveInfo.getLeaveStart())));
        ((EditText) findViewById(R.id.ed_to_date)).setText("" + sdf.format(new Date(leaveInfo.getLeaveEnd())));
        ((EditText) findViewById(R.id.ed_leave_duration)).setText("" + leaveInfo.getAccepteDuration());
        ((EditText) findViewById(R.id.ed_apply_date)).setText("" + sdf.format(new Date(leaveInfo.getApplyDate())));

        // Set Forworder Code Name and designation Start Here
        employeeInfoTableDAO.open();
        // The local employee table is opened only around each read and closed right after it.
        List<String> allEmpCodeList = employeeInfoTableDAO.getAllEmpCode();
        employeeInfoTableDAO.close();
        // Setting the adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(cxt,
                android.R.layout.simple_dropdown_item_1line, allEmpCodeList);
        final AutoCompleteTextView acv_code = (AutoCompleteTextView) findViewById(R.id.acv_code);
        acv_code.setAdapter(adapter);
        // Picking a code looks it up in the local table and fills the code, name and designation
        // fields from the match.
        acv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("LeaveApplyActivity -> setFieldValue -> onItemSelected ->posion:" + position);
                employeeInfoTableDAO.open();
                // Looks up by the text now in the field, which the dropdown has just replaced with
                // the chosen code.
                EmployeeInfo empInfo = employeeInfoTableDAO.getEmpInfoByEmpCode(((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString());
                employeeInfoTableDAO.close();
                ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText("" + empInfo.getEmpCode());
                ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText("" + empInfo.getEmpName());
                ((EditText) findViewById(R.id.ed_designation)).setText("" + empInfo.getEmpDesignation());
            }
        });
        // Set Forworder Code Name and designation end Here
    }

}
