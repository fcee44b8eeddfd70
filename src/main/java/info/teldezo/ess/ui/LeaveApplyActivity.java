/*
 * Shows an employee's leave record and lets them file a leave request, inside a two-page ViewPager
 * whose pages are PlaceholderFragment layouts. onCreate builds the shared objects.
 * getUserLeaveInfo then posts to the server and, from the reply, fills userInfo and the
 * leave-status and availed-leave tables. Through setFieldValue it also fills the leave-type
 * spinner and the employee auto-complete fields backed by the local SQLite employee table. Picking
 * dates posts a holiday query and writes the resulting duration. onClickApply copies the form into
 * the str fields, validates them and the balance held in userInfo, and posts the save request; on
 * success it queues a notification request and a mail request built from those same fields.
 */
package info.teldezo.ess.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;

import info.teldezo.ess.R;
import info.teldezo.ess.sqlitedb.dao.EmployeeInfoTableDAO;
import info.teldezo.ess.sqlitedb.dao.UserInfoDAO;
import info.teldezo.ess.sqlitedb.pojo.EmployeeInfo;
import info.teldezo.ess.sqlitedb.pojo.LeaveInfo;
import info.teldezo.ess.sqlitedb.pojo.UserInfo;
import info.teldezo.ess.utility.AlertDialogManager;
import info.teldezo.ess.utility.DateUtilities;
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
 * All network calls go through one Volley queue and one ProgressDialog held by the activity, and
 * every request is a POST. Its form parameters are built in getParams, which Volley calls when it
 * builds the body after the method that queued the request has returned. So the parameters read
 * the fields as they are at send time, not at queue time.
 */
public class LeaveApplyActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private RequestQueue requestQueue;
    /**
     * Shared by the load, holiday and save requests. Each of them shows the dialog with its own
     * message, and its callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    protected Context cxt;
    private SharedPrefsHandler sharedPrefsHandler;
    private EmployeeInfoTableDAO employeeInfoTableDAO;
    private AlertDialogManager alertDialogManager;
    /**
     * The str fields are written only by onClickApply, from the form widgets. They are read by
     * isNotEmptyFields, getCalculateLeave and the getParams of the save and mail requests.
     * onClearFields empties the widgets but leaves these values in place, so the mail request
     * queued before clearing still sees them.
     */
    private String strLeaveType;
    private String strLeavePayType;
    private String strfromDate;
    private String strToDate;
    private String strDuration;
    private String strApplyDate;
    private String strApplyToEmpCode;
    private String strReferToEmpCode;
    private String strLeaveReason;
    private String strContractNo;
    private String strAddress;
    /**
     * Starts empty in setGlobalVariable and is filled from the server reply in getUserLeaveInfo.
     * Its leave status list feeds the spinner, the balance check and the leave ID sent on save. It
     * is a different object from the UserInfo read from SQLite inside the getParams methods, which
     * supplies the employee code, company, grade and gender.
     */
    private UserInfo userInfo;
    private int SectionsPagerAdapterPostion = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_apply);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#CEC8C8"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        // setGlobalVariable has to run first, because getUserLeaveInfo uses the progress dialog,
        // request queue and shared preferences handler that it creates.
        setGlobalVariable();
        getUserLeaveInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("LeaveApplyActivity ->onResume ");
    }

    @Override
    protected void onDestroy() {
        // Pending requests are stopped through RequestQueueCloser before the dialog is dismissed.
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        RequestQueueCloser.close(requestQueue);
        progressDialog.dismiss();
        super.onDestroy();
    }


    /**
     * Opens a date picker bound to the from field. When a date comes back it is paired with the
     * current text of the to field. Only when both are filled is the pair checked and the duration
     * recalculated, so picking just one date does nothing else. The View argument is not used.
     */
    public void onAppearFromDatePicker(View view) {

        CDatePicker cDatePicker = new CDatePicker();
        cDatePicker.setView((EditText) findViewById(R.id.ed_from_date));
        cDatePicker.show(getFragmentManager(), "DatePicker");
        cDatePicker.setOnDatePickerResponceListener(new CDatePicker.OnDatePickerResponce() {
            @Override
            public void onDatePickerCallBack(String dateString) {
                System.out.println("onAppearFromDatePicker -> setOnDatePickerResponceListener : " + dateString);

                String fromDateString = dateString;
                String toDateString = ((EditText) findViewById(R.id.ed_to_date)).getText().toString();

                // The from side is the picked value itself rather than the from field's text.
                if (isNotEmptyFields(dateString, toDateString)) {

                    // Validate Date
                    if (DateUtilities.isValidFromAndToDate(fromDateString, toDateString)) {
                        ((EditText) findViewById(R.id.ed_from_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);
                        ((EditText) findViewById(R.id.ed_to_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);
                        // Both fields get the normal background before the server call. This
                        // clears red marks left by an earlier reversed pair or by
                        // isNotEmptyFields.
                        onCalculateLeaveDay(fromDateString, toDateString);
                    } else {
                        // On a reversed pair the duration field keeps whatever value it held
                        // before. isNotEmptyFields marks the to field again on submit for this
                        // same case.
                        Toast.makeText(cxt, "Invalid Date Sequence !", Toast.LENGTH_LONG).show();
                        ((EditText) findViewById(R.id.ed_from_date)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
                        ((EditText) findViewById(R.id.ed_to_date)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
                    }
                }

            }
        });
    }

    /**
     * Mirror of onAppearFromDatePicker with the roles swapped: the picked value is the to date,
     * and the from date is read from its field.
     */
    public void onAppearToDatePicker(View view) {
        CDatePicker cDatePicker = new CDatePicker();
        cDatePicker.setView(findViewById(R.id.ed_to_date));
        cDatePicker.show(getFragmentManager(), "DatePicker");
        cDatePicker.setOnDatePickerResponceListener(new CDatePicker.OnDatePickerResponce() {
            @Override
            public void onDatePickerCallBack(String dateString) {
                System.out.println("onAppearToDatePicker -> setOnDatePickerResponceListener : " + dateString);

                String fromDateString = ((EditText) findViewById(R.id.ed_from_date)).getText().toString();
                String toDateString = dateString;

                // Same rule as the from picker: with either side empty, no check and no server
                // call happen.
                if (isNotEmptyFields(fromDateString, dateString)) {
                    // Validate Date
                    if (DateUtilities.isValidFromAndToDate(fromDateString, toDateString)) {
                        ((EditText) findViewById(R.id.ed_from_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);
                        ((EditText) findViewById(R.id.ed_to_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);


                        onCalculateLeaveDay(fromDateString, toDateString);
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
     * Only fills the apply date field. The apply date takes no part in the order check or the
     * duration, and its callback only logs.
     */
    public void onAppearApplyDatePicker(View view) {
        CDatePicker p = new CDatePicker();
        p.setView((EditText) findViewById(R.id.ed_apply_date));
        p.show(getFragmentManager(), "DatePicker");
        p.setOnDatePickerResponceListener(new CDatePicker.OnDatePickerResponce() {
            @Override
            public void onDatePickerCallBack(String dateString) {
                System.out.println("onAppearApplyDatePicker -> setOnDatePickerResponceListener : " + dateString);

            }
        });
    }

    /**
     * Sets the duration field to the inclusive day count minus the server's holiday count for the
     * range. Example: if dateDiffBettween2Date gives 4 and the reply's holiday value is 1, the
     * field shows 4 + 1 - 1 = 4. An empty body or a status-false reply leaves the field unchanged.
     * A network error shows the Volley message in a toast.
     */
    private void onCalculateLeaveDay(String startDate, String endDate) {

        progressDialog.setMessage("Leave Calculating ...");
        progressDialog.show();

        System.out.println(startDate + "," + endDate);

        // Days between the two dates; the server's holiday count is subtracted from them
        final int dayDifference = DateUtilities.dateDiffBettween2Date(startDate, endDate);

        // The holiday endpoint gets the dd/MM/yyyy field values as yyyy-MM-dd, while the save and
        // mail requests use getRequiredDateFormat.
        final String strFormatedStartDate = DateUtilities.getDesiredDateFormat(startDate, "dd/MM/yyyy");
        final String strFormatedToDate = DateUtilities.getDesiredDateFormat(endDate, "dd/MM/yyyy");

        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.LOAD_EMP_HOLY_DAY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before any parsing, so the dialog closes even when the reply
                        // is empty or has status false.
                        progressDialog.dismiss();
                        int HolyDay = 0;
                        System.out.println(" onCalculateLeaveDay -> " + response);
                        if (response != null && !response.equals("")) {
                            JSONParser jsonParser = new JSONParser();
                            jsonParser.setJSONObject(response);
                            if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                                // On success the MESSAGE value is itself a JSON array in string
                                // form. Only the holiday count in its first object is used.
                                jsonParser.setJSONArray(jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE));
                                jsonParser.setJSONObjectFromJSONArrayPosition(0);
                                HolyDay =jsonParser.getIntValueFromJsonObj(JsonKey.HOLY_DAY);
                                ((EditText) findViewById(R.id.ed_leave_duration)).setText("" + (dayDifference + 1 - HolyDay));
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
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(WebMethodParameter.STR_DATE, strFormatedStartDate);
                params.put(WebMethodParameter.END_DATE, strFormatedToDate);
                // The grade value is fixed at 1 here, while getUserLeaveInfo sends the grade
                // stored for the user.
                params.put(WebMethodParameter.GRAD_VALUE,"1");
                return params;
            }
        };
        // 12.5 second timeout with zero retries, so the request is attempted once. The same policy
        // is set on every request in this activity.
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Returns true only when neither string is empty. The counter just totals the empty arguments,
     * from 0 to 2, and any non-zero total gives false.
     */
    private boolean isNotEmptyFields(String fromDateString, String toDateString) {
        int fieldError = 0;

        if (fromDateString.equals("")) {
            fieldError++;
        }
        if (toDateString.equals(""))
            fieldError++;
        if (fieldError == 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks the first leave status entry whose name equals leaveType. It returns true when that
     * entry's balance minus the requested duration is zero or more. Example: balance 5 with
     * duration 5 gives 0 and true; duration 6 gives -1 and false. An unmatched name also gives
     * false, which onClickApply reports as not enough balance. Integer.valueOf throws
     * NumberFormatException unless the duration text is a whole number.
     */
    private boolean getCalculateLeave(String leaveType, String leaveDuration) {
        for (LeaveInfo obj : userInfo.getLeaveStatusList()) {
            if (obj.getLeaveName().equals(leaveType)) {
                int leaveBalance = obj.getBalance() - Integer.valueOf(leaveDuration);
                if (leaveBalance >= 0)
                    return true;
                else
                    return false;
            }
        }
        return false;
    }

    /**
     * Every field is checked instead of stopping at the first empty one, so all empty fields are
     * marked at once under a single toast. The reference code is not checked. A to date before the
     * from date is marked as well, since the duration may still be that of an earlier date pair.
     */
    private boolean isNotEmptyFields() {

        int emptyFieldNo = 0;

        // This text has to match the placeholder that setFieldValue puts at position 0 of the
        // spinner list. Any other selected text counts as a chosen leave type.
        if (strLeaveType.equals("-- select --")) {
            emptyFieldNo++;
            ((Spinner) findViewById(R.id.sp_leave_type)).setBackgroundResource(R.drawable.rectangle_error);
        } else
            ((Spinner) findViewById(R.id.sp_leave_type)).setBackgroundResource(R.drawable.rectangle);

        if (strfromDate.equals("")) {
            emptyFieldNo++;
            findViewById(R.id.ed_from_date).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
        } else
            ((EditText) findViewById(R.id.ed_from_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);


        // && binds tighter than ||. So the to field is an error when it is empty, or when the from
        // field is filled and the pair fails isValidFromAndToDate. With an empty from field only
        // emptiness is checked here, since the from field is already counted as an error above.
        if (strToDate.equals("") || !strfromDate.equals("") && !DateUtilities.isValidFromAndToDate(strfromDate, strToDate)) {
            emptyFieldNo++;
            findViewById(R.id.ed_to_date).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
        } else
            ((EditText) findViewById(R.id.ed_to_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);

        // The duration is written by onCalculateLeaveDay, so after onClearFields it stays empty
        // until a date pair gets a successful holiday reply.
        if (strDuration.equals("")) {
            emptyFieldNo++;
            ((EditText) findViewById(R.id.ed_leave_duration)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
        } else
            ((EditText) findViewById(R.id.ed_leave_duration)).setBackgroundResource(R.drawable.rectangle_leave_apply);

        if (strApplyDate.equals("")) {
            emptyFieldNo++;
            ((EditText) findViewById(R.id.ed_apply_date)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
        } else
            ((EditText) findViewById(R.id.ed_apply_date)).setBackgroundResource(R.drawable.rectangle_leave_apply);

        if (strApplyToEmpCode.equals("")) {
            emptyFieldNo++;
            ((AutoCompleteTextView) findViewById(R.id.acv_code)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
        } else
            ((AutoCompleteTextView) findViewById(R.id.acv_code)).setBackgroundResource(R.drawable.rectangle_leave_apply);

        if (strLeaveReason.equals("")) {
            emptyFieldNo++;
            ((EditText) findViewById(R.id.ed_apply_reason)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
        } else
            ((EditText) findViewById(R.id.ed_apply_reason)).setBackgroundResource(R.drawable.rectangle_leave_apply);

        if (strContractNo.equals("")) {
            emptyFieldNo++;
            ((EditText) findViewById(R.id.ed_contract_no)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
        } else
            ((EditText) findViewById(R.id.ed_contract_no)).setBackgroundResource(R.drawable.rectangle_leave_apply);

        if (strAddress.equals("")) {
            emptyFieldNo++;
            ((EditText) findViewById(R.id.ed_address)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
        } else
            ((EditText) findViewById(R.id.ed_address)).setBackgroundResource(R.drawable.rectangle_leave_apply);

        if (emptyFieldNo == 0) {
            return true;
        }

        Toast.makeText(cxt, " Empty Field(s)", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * The str fields are refreshed from the widgets on each tap. Validation, the balance check and
     * every later request body all use this snapshot.
     */
    public void onClickApply(View view) {

        // Getting layout item
        strLeaveType = ((Spinner) findViewById(R.id.sp_leave_type)).getSelectedItem().toString();
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_leave_type);
        // Needs one radio button checked. With none checked, getCheckedRadioButtonId returns -1
        // and no view is found for that id.
        strLeavePayType = ((RadioButton) findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
        strfromDate = ((EditText) findViewById(R.id.ed_from_date)).getText().toString();
        strToDate = ((EditText) findViewById(R.id.ed_to_date)).getText().toString();
        strDuration = ((EditText) findViewById(R.id.ed_leave_duration)).getText().toString();
        strApplyDate = ((EditText) findViewById(R.id.ed_apply_date)).getText().toString();
        strApplyToEmpCode = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();
        // The reference code is optional. An empty value is sent as is, and it makes onSendMail
        // skip the reference lookup.
        strReferToEmpCode = ((AutoCompleteTextView) findViewById(R.id.acv_code_ref)).getText().toString();
        strLeaveReason = ((EditText) findViewById(R.id.ed_apply_reason)).getText().toString();
        strContractNo = ((EditText) findViewById(R.id.ed_contract_no)).getText().toString();
        strAddress = ((EditText) findViewById(R.id.ed_address)).getText().toString();


        if (isNotEmptyFields()) {
            System.out.println("onClickApply -> strLeaveType :" + strLeaveType);
            boolean isHaveNessesaryLeave = true;
            // The balance check applies only to the exact label "With Pay". The same text decides
            // the WITH_PAY flag sent to the server, so the radio label and both comparisons have
            // to agree.
            if (strLeavePayType.equals("With Pay")) {
                // Validation Check!
                if (!getCalculateLeave(strLeaveType, strDuration)) {
                    isHaveNessesaryLeave = false;
                }
            }

            if (isHaveNessesaryLeave) {
                progressDialog.setMessage(" Sending.... ");
                progressDialog.show();
                StringRequest strReq1 = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.SAVE_LEAVE_INFO,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                System.out.println(" LeaveApply: onClickApply -> " + response);
                                progressDialog.dismiss();

                                if (response != null && !response.equals("")) {
                                    JSONParser jsonParser = new JSONParser();
                                    // isValidData is checked before parsing. An invalid or empty
                                    // reply, or one with status false, only closes the dialog and
                                    // shows the user no message.
                                    if (jsonParser.isValidData(response)) {
                                        jsonParser.setJSONObject(response);
                                        if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                                            // On success the alert is shown, then the notification
                                            // and mail requests are queued and the form widgets
                                            // are cleared. The queued requests read the str
                                            // fields, which clearing leaves intact.
                                            alertDialogManager.showAlertDialog("Leave Apply", "Successfull! Thank you.", true);
                                            // MESSAGE carries the notification data that
                                            // sendNotification parses as a JSON array.
                                            String message = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                                            sendNotification(message);
                                            onSendMail();
                                            onClearFields();
                                        }
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.dismiss();
                                alertDialogManager.showAlertDialog("Leave Apply", "Fail. Cause:" + error.getMessage(), true);
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();

                        // The loop keeps the last leave status entry whose name equals
                        // strLeaveType, while getCalculateLeave stops at the first one; with
                        // unique names both are the same entry. The spinner is built from these
                        // names, so a chosen type has a matching entry as long as userInfo has not
                        // changed since.
                        LeaveInfo leaveInfo = null;

                        for (LeaveInfo obj : userInfo.getLeaveStatusList()) {
                            if (obj.getLeaveName().equals(strLeaveType)) {
                                leaveInfo = obj;
                            }
                        }
                        // This local UserInfo comes from SQLite by login ID and supplies the
                        // employee code. It shadows the field, which holds the server-loaded data.
                        UserInfo userInfo = getUserInfoFromSQLITE(sharedPrefsHandler.getLoginID());
                        // ID, unaccepted duration and app type are sent as the fixed value 0 in
                        // this request.
                        params.put(WebMethodParameter.ID, "0");
                        params.put(WebMethodParameter.EMP_CODE, userInfo.getEmpCode() + "");
                        params.put(WebMethodParameter.LS_DATE, DateUtilities.getRequiredDateFormat(strfromDate));
                        params.put(WebMethodParameter.LE_DATE, DateUtilities.getRequiredDateFormat(strToDate));
                        params.put(WebMethodParameter.LA_DATE, DateUtilities.getRequiredDateFormat(strApplyDate));
                        params.put(WebMethodParameter.ACCEPTE_DURATION, strDuration + "");
                        params.put(WebMethodParameter.LTYPE_ID, leaveInfo.getLeaveID() + "");
                        params.put(WebMethodParameter.UN_ACCEPTE_DURATION, "0");
                        params.put(WebMethodParameter.REFERANCE_EMP_CODE, strReferToEmpCode + "");
                        // Sends 1 for the exact label "With Pay" and 0 for any other checked
                        // button.
                        params.put(WebMethodParameter.WITH_PAY, (strLeavePayType.equals("With Pay") ? 1 : 0) + "");
                        params.put(WebMethodParameter.REASON, strLeaveReason);
                        params.put(WebMethodParameter.APP_TYPE, "0");
                        params.put(WebMethodParameter.TYPE_NAME, strLeaveType);
                        // Taken from DateUtilities.getYYYYMMDD when the body is built, independent
                        // of the dates chosen in the form.
                        params.put(WebMethodParameter.YYYYMMDD, DateUtilities.getYYYYMMDD());
                        params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");
                        params.put(WebMethodParameter.APPLY_TO, strApplyToEmpCode + "");
                        params.put(WebMethodParameter.CONTRACT_NO, strContractNo + "");
                        params.put(WebMethodParameter.ADDRESS, strAddress + "");

                        for (String key : params.keySet()) {
                            Log.e("LeaveApply ", "LeaveApply " + key + " - " + params.get(key));
                        }
                        return params;
                    }
                };
                strReq1.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(strReq1);
            } else {
                // Reached when "With Pay" is chosen and getCalculateLeave returns false, including
                // when no entry has the chosen name.
                Toast.makeText(cxt, " No enough balance! ", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Parses response as a JSON array and uses only its first object, reading five string values
     * from it. It then posts them to the GCM notification endpoint; the reply is only logged and
     * an error is shown as a toast. Nothing is sent when isValidData rejects the string. It does
     * not touch the progress dialog.
     */
    protected void sendNotification(String response) {

        JSONParser jsonParser = new JSONParser();
        if (jsonParser.isValidData(response)) {
            jsonParser.setJSONArray(response);
            jsonParser.setJSONObjectFromJSONArrayPosition(0);
            final String empCode = jsonParser.getStringValueFromJsonObj("EmpCode");
            final String reciverMobileNo = jsonParser.getStringValueFromJsonObj("ReciverMobileNo");
            final String applyToSMS = jsonParser.getStringValueFromJsonObj("ApplyToSMS");
            final String strGCM = jsonParser.getStringValueFromJsonObj("GCM");
            final String strSMS = jsonParser.getStringValueFromJsonObj("SMS");
            StringRequest strReq1 = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.AppsSendGcmNotifications,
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
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // The Cause parameter is this object turned into a JSON string, pairing the
                    // receiver number with the SMS text from the reply.
                    JSONObject jsonObject = new JSONObject();
                    try {

                        // Numbers shorter than 12 digits get the "88" prefix
                        if(reciverMobileNo.length()<12){
                            // Example: an 11-character number becomes 13 characters with the
                            // prefix, while one of 12 characters or more is sent unchanged.
                            jsonObject.put("number", "88"+reciverMobileNo);
                        }else{
                            jsonObject.put("number", reciverMobileNo);
                        }
                        jsonObject.put("message", applyToSMS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("Cause", jsonObject.toString());
                    params.put("EmpCode", empCode);
                    params.put("CompanyID", sharedPrefsHandler.getCompanyID() + "");
                    // The SMS and GCM values from the reply are passed back to the server
                    // unchanged.
                    params.put("SMS",strSMS);
                    params.put("GCM",strGCM);
                    return params;
                }
            };
            strReq1.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(strReq1);
        }


    }

    /**
     * Posts the mail request with the leave details held in the str fields. The reply is only
     * logged, and failures pass silently because the error listener has an empty body.
     */
    private void onSendMail() {
        StringRequest strReq1 = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.SEND_MAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(" onSendMail -> " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The reference name and designation come from the local employee table only when
                // a reference code was entered. Otherwise, or when the lookup returns null, both
                // are sent as empty strings.
                EmployeeInfo refEmpInfo = null;
                if (!strReferToEmpCode.equals("")) {
                    refEmpInfo = getEmployeeInfoFromSQLITE(strReferToEmpCode);
                }

                UserInfo userInfo = getUserInfoFromSQLITE(sharedPrefsHandler.getLoginID());

                Map<String, String> params = new HashMap<String, String>();
                params.put(WebMethodParameter.EMP_DH, "0");
                params.put(WebMethodParameter.APPLY_TO_CODE, strApplyToEmpCode + "");
                params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");
                params.put(WebMethodParameter.TOTAL_DAY, strDuration + "");
                params.put(WebMethodParameter.LEAVE_TYPE_NAME, strLeaveType);
                params.put(WebMethodParameter.START_DATE, DateUtilities.getRequiredDateFormat(strfromDate));
                params.put(WebMethodParameter.END_DATE, DateUtilities.getRequiredDateFormat(strToDate));
                params.put(WebMethodParameter.REF_NAME, refEmpInfo != null ? refEmpInfo.getEmpName() : "");
                params.put(WebMethodParameter.REF_DESIGNTAION, refEmpInfo != null ? refEmpInfo.getEmpDesignation() : "");
                // Name and designation come from the server-loaded field through
                // LeaveApplyActivity.this. The employee code comes from the SQLite UserInfo
                // declared above, which shadows that field.
                params.put(WebMethodParameter.EMP_NAME, LeaveApplyActivity.this.userInfo.getEmpName());
                params.put(WebMethodParameter.DESIGNATION, LeaveApplyActivity.this.userInfo.getDesignation());
                params.put(WebMethodParameter.EMP_CODE, userInfo.getEmpCode());
                params.put(WebMethodParameter.PAY_TYPE, strLeavePayType);
                return params;
            }
        };
        strReq1.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq1);
    }

    /**
     * Clears only the form widgets; the str fields from the last apply keep their values.
     */
    public void onClikClear(View view) {
        onClearFields();
    }

    /**
     * Resetting the spinner to position 0 selects the placeholder. Emptying a non-empty acv_code
     * or acv_code_ref also fires its text watcher, which clears the linked name and designation
     * fields that are cleared here as well.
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
        ((AutoCompleteTextView) findViewById(R.id.acv_code_ref)).setText("");
        ((AutoCompleteTextView) findViewById(R.id.acv_name_ref)).setText("");
        ((EditText) findViewById(R.id.ed_designation_ref)).setText("");
        ((EditText) findViewById(R.id.ed_designation_ref)).setText("");
        ((EditText) findViewById(R.id.ed_apply_reason)).setText("");
        ((EditText) findViewById(R.id.ed_contract_no)).setText("");
        ((EditText) findViewById(R.id.ed_address)).setText("");
    }

    /**
     * Creates the objects the rest of the activity shares and attaches the pager to the tab bar.
     * It has to run before any request, since each request uses cxt, requestQueue and
     * progressDialog.
     */
    private void setGlobalVariable() {
        cxt = this;
        userInfo = new UserInfo();
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(cxt);
        // The dialog is not cancelable, so only the response callbacks and onDestroy close it.
        progressDialog.setCancelable(false);
        sharedPrefsHandler = new SharedPrefsHandler(cxt);
        employeeInfoTableDAO = new EmployeeInfoTableDAO(cxt);
        alertDialogManager = new AlertDialogManager(cxt);
        // The pager's two pages inflate the widgets that the rest of the activity reaches through
        // the activity's findViewById once those pages are attached.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        final TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(Color.parseColor("#CEC8C8"));
        tabLayout.setTabTextColors(Color.parseColor("#666666"), Color.parseColor("#FFFFFF"));
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

    }

    /**
     * Loads the user's basic info, leave status and availed leave for the current period in one
     * POST. On a status-true reply each section is parsed only if isValidData accepts it. The
     * sections are independent, so one missing section does not stop the others. setFieldValue
     * runs after any non-empty reply, even one with status false, and the spinner then holds only
     * the placeholder.
     */
    private void getUserLeaveInfo() {
        progressDialog.setMessage(" Loading.... ");
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.GET_USER_LEAVE_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(" LeaveApplyActivity -> " + response);
                        progressDialog.dismiss();
                        if (response != null && !response.equals("")) {
                            JSONParser jsonParser1 = new JSONParser();
                            jsonParser1.setJSONObject(response);
                            if (jsonParser1.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                                // MESSAGE holds a JSON object in string form. Each of its section
                                // keys holds an array that is read back as a string and parsed
                                // separately.
                                jsonParser1.setJSONObject(jsonParser1.getStringValueFromJsonObj(JsonKey.MESSAGE));

                                // Emp Basic Info
                                String jsonArrayBasicInfo = jsonParser1.getStringValueFromJsonObj(JsonKey.BASIC_INFO);
                                if (jsonParser1.isValidData(jsonArrayBasicInfo)) {
                                    JSONParser jsonParserBasicInfo = new JSONParser();
                                    jsonParserBasicInfo.setJSONArray(jsonArrayBasicInfo);
                                    // Only the first basic info object is read.
                                    jsonParserBasicInfo.setJSONObjectFromJSONArrayPosition(0);
                                    userInfo.setEmpName(jsonParserBasicInfo.getStringValueFromJsonObj(JsonKey.EMP_NAME));
                                    userInfo.setDesignation(jsonParserBasicInfo.getStringValueFromJsonObj(JsonKey.DESIGNATION));
                                    userInfo.setDepartment(jsonParserBasicInfo.getStringValueFromJsonObj(JsonKey.DEPARTMENT));
                                    ((TextView) findViewById(R.id.tv_code)).setText(sharedPrefsHandler.getEmpCode());
                                    ((TextView) findViewById(R.id.tv_name)).setText(userInfo.getEmpName());
                                    ((TextView) findViewById(R.id.tv_designation)).setText(userInfo.getDesignation());
                                    ((TextView) findViewById(R.id.tv_depertment)).setText(userInfo.getDepartment());
                                }

                                // Employee Leave Status
                                String jsonArrayLeaveStatus = jsonParser1.getStringValueFromJsonObj(JsonKey.LEAVE_STATUS);
                                if (jsonParser1.isValidData(jsonArrayLeaveStatus)) {
                                    JSONParser jsonParserLeaveStatus = new JSONParser();
                                    jsonParserLeaveStatus.setJSONArray(jsonArrayLeaveStatus);
                                    // Each array element becomes one LeaveInfo passed to
                                    // userInfo.setLeaveStatusList. The next loop reads the
                                    // collected entries back to build the table rows.
                                    for (int position = 0; position < jsonParserLeaveStatus.getArrayLength(); position++) {
                                        jsonParserLeaveStatus.setJSONObjectFromJSONArrayPosition(position);
                                        LeaveInfo leaveInfo = new LeaveInfo();
                                        leaveInfo.setLeaveID(jsonParserLeaveStatus.getIntValueFromJsonObj(JsonKey.LEAVE_ID));
                                        leaveInfo.setLeaveName(jsonParserLeaveStatus.getStringValueFromJsonObj(JsonKey.TYPE_NAME));
                                        leaveInfo.setMaxDays(jsonParserLeaveStatus.getIntValueFromJsonObj(JsonKey.MAX_DAYS));
                                        leaveInfo.setAccepteDuration(jsonParserLeaveStatus.getIntValueFromJsonObj(JsonKey.ACCEPTEDURATION));
                                        leaveInfo.setBalance(jsonParserLeaveStatus.getIntValueFromJsonObj(JsonKey.BALANCE));
                                        userInfo.setLeaveStatusList(leaveInfo);
                                    }
                                    // Set table row dynamically (Leave Status)
                                    for (LeaveInfo leaveInfo : userInfo.getLeaveStatusList()) {
                                        // Rows are appended to the table without clearing it
                                        // first. Each leave name is also handed to
                                        // setLeaveTypeList, which setFieldValue later reads for
                                        // the spinner.
                                        View tableRow = View.inflate(cxt, R.layout.leave_status_table_row, null);
                                        ((TextView) tableRow.findViewById(R.id.tv_leave_name)).setText(leaveInfo.getLeaveName());
                                        ((TextView) tableRow.findViewById(R.id.tv_max_days)).setText(leaveInfo.getMaxDays() + "");
                                        ((TextView) tableRow.findViewById(R.id.tv_accepte_duration)).setText(leaveInfo.getAccepteDuration() + "");
                                        ((TextView) tableRow.findViewById(R.id.tv_balance)).setText(leaveInfo.getBalance() + "");
                                        ((TableLayout) findViewById(R.id.tl_leave_status)).addView((TableRow) tableRow);
                                        // Leave Type Name For Spinner
                                        userInfo.setLeaveTypeList(leaveInfo.getLeaveName());
                                    }
                                }


                                // Employee Availed Leave Details
                                String jsonArrayAvailedLeave = jsonParser1.getStringValueFromJsonObj(JsonKey.AVAILED_LEAVE);
                                if (jsonParser1.isValidData(jsonArrayAvailedLeave)) {
                                    JSONParser jsonParserAvailedLeave = new JSONParser();
                                    jsonParserAvailedLeave.setJSONArray(jsonArrayAvailedLeave);
                                    for (int position = 0; position < jsonParserAvailedLeave.getArrayLength(); position++) {
                                        jsonParserAvailedLeave.setJSONObjectFromJSONArrayPosition(position);
                                        LeaveInfo availedLeaveInfo = new LeaveInfo();
                                        String applyDateSrting = jsonParserAvailedLeave.getStringValueFromJsonObj(JsonKey.LA_DATE);
                                        String leaveStartSrting = jsonParserAvailedLeave.getStringValueFromJsonObj(JsonKey.LS_DATE);
                                        String leaveEndSrting = jsonParserAvailedLeave.getStringValueFromJsonObj(JsonKey.LE_DATE);

                                        // The 13 characters at indexes 6 to 18 of each date string
                                        // are parsed as a long, which the table code passes to new
                                        // Date as epoch milliseconds. A shorter string or
                                        // non-digit text throws. The catch only logs it, and the
                                        // entry is still added with whichever dates were set
                                        // before the failure.
                                        try {
                                            availedLeaveInfo.setApplyDate(Long.valueOf(applyDateSrting.substring(6, 19)));
                                            availedLeaveInfo.setLeaveStart(Long.valueOf(leaveStartSrting.substring(6, 19)));
                                            availedLeaveInfo.setLeaveEnd(Long.valueOf(leaveEndSrting.substring(6, 19)));
                                        } catch (Exception e) {
                                            Log.e("LeaveAppplyActivity", e.getMessage());
                                        }
                                        availedLeaveInfo.setDuration(jsonParserAvailedLeave.getIntValueFromJsonObj(JsonKey.ACCEPTEDURATION));
                                        userInfo.setAvailedLeaveDetailsList(availedLeaveInfo);
                                    }
                                    // Set Table Row Dynamically( Availed Leave Details)
                                    try {
                                        // Dates are shown with a two-digit year. The catch is
                                        // outside the loop, so one failing row stops the remaining
                                        // rows from being added.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy");
                                        for (LeaveInfo leaveInfo : userInfo.getAvailedLeaveDetailsList()) {
                                            View tableRow = View.inflate(cxt, R.layout.availed_leave_details_table_row, null);
                                            ((TextView) tableRow.findViewById(R.id.tv_apply_leave)).setText(simpleDateFormat.format(new Date(leaveInfo.getApplyDate())));
                                            ((TextView) tableRow.findViewById(R.id.tv_leave_start)).setText(simpleDateFormat.format(new Date(leaveInfo.getLeaveStart())));
                                            ((TextView) tableRow.findViewById(R.id.tv_leave_end)).setText(simpleDateFormat.format(new Date(leaveInfo.getLeaveEnd())));
                                            ((TextView) tableRow.findViewById(R.id.tv_duration)).setText(leaveInfo.getDuration() + "");
                                            ((TableLayout) findViewById(R.id.tl_availed_leave_details)).addView((TableRow) tableRow);
                                        }
                                    } catch (Exception e) {
                                        Log.e("LeaveAppplyActivity", e.getMessage());
                                    }
                                }


                            }
                            // Set All value
                            setFieldValue();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed and the Volley message is shown. The tables,
                        // spinner and auto-complete fields are then never filled, because
                        // setFieldValue runs only from the success path.
                        progressDialog.dismiss();
                        Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The request identity comes from SQLite, looked up by the login ID kept in shared
                // preferences.
                UserInfo userInfo = getUserInfoFromSQLITE(sharedPrefsHandler.getLoginID());
                params.put(WebMethodParameter.COMPANY_ID, userInfo.getCompanyID() + "");
                params.put(WebMethodParameter.EMP_CODE, userInfo.getEmpCode());
                // PERIOD_ID is the value of DateUtilities.getYYYY at send time.
                params.put(WebMethodParameter.PERIOD_ID, DateUtilities.getYYYY());
                params.put(WebMethodParameter.GRADE_VALUE, userInfo.getGradeValue()+"");
                params.put(WebMethodParameter.GENDER, userInfo.getGender()+"");
                for (String key : params.keySet()) {
                    Log.e("LeaveApply ", "ViewLeaveApply " + key + " - " + params.get(key));
                }
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Fills the spinner and wires four auto-complete fields in two pairs, code and name for the
     * approver and for the reference, with both pairs sharing the same code and name adapters.
     * Picking from either list of a pair looks the employee up in the local table and fills code,
     * name and designation together. Typing alone does not fill the other fields; only a deletion
     * in a code field clears them.
     */
    private void setFieldValue() {

        // Setting Leave Type Spinner from UserInfo

        List<String> leaveTypeList = new ArrayList<>();
        // Position 0 is the placeholder that isNotEmptyFields treats as no type chosen and that
        // onClearFields selects.
        leaveTypeList.add("-- select --");
        leaveTypeList.addAll(userInfo.getLeaveTypeList());
        ArrayAdapter<String> typeAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, leaveTypeList);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) findViewById(R.id.sp_leave_type)).setAdapter(typeAdapter);


        // Setting Employee Code from employeeInfoTableDao
        employeeInfoTableDAO.open();
        // Both adapters are built while the DAO is open, and it stays open for the reporting
        // person lookup below.
        ArrayAdapter<String> empCodeAdapter = new ArrayAdapter(cxt, android.R.layout.simple_dropdown_item_1line, employeeInfoTableDAO.getAllEmpCode());
        ArrayAdapter<String> empNameAdapter = new ArrayAdapter(cxt, android.R.layout.simple_dropdown_item_1line, employeeInfoTableDAO.getAllEmpName());

        // Set Reporting person code and name
        String repPerson = sharedPrefsHandler.getReportingPersonCode();
        // When shared preferences hold a reporting person code with a matching row, the approver
        // fields are prefilled with it. Otherwise they stay empty.
        if (repPerson != null) {
            EmployeeInfo employeeInfo = employeeInfoTableDAO.getEmpInfoByEmpCode(sharedPrefsHandler.getReportingPersonCode());
            if (employeeInfo != null) {
                ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText(employeeInfo.getEmpCode() + "");
                ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText(employeeInfo.getEmpName() + "");
                ((EditText) findViewById(R.id.ed_designation)).setText(employeeInfo.getEmpDesignation() + "");
            }
        }
        employeeInfoTableDAO.close();


        // For Employee Application
        AutoCompleteTextView empCode = (AutoCompleteTextView) findViewById(R.id.acv_code);
        empCode.setAdapter(empCodeAdapter);
        empCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of new characters in the change, so it is 0 only when text
                // is removed without replacement. Any deletion, even of one character, clears the
                // approver's name and designation.
                if (count == 0) {
                    ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText("");
                    ((EditText) findViewById(R.id.ed_designation)).setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The lookup uses the field text after the selection, which is the chosen code. The DAO is
        // opened and closed around each lookup.
        empCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("LeaveApplyActivity -> setFieldValue -> onItemSelected ->posion:" + position);
                employeeInfoTableDAO.open();
                EmployeeInfo employeeInfo = employeeInfoTableDAO.getEmpInfoByEmpCode(((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString());
                employeeInfoTableDAO.close();
                ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText(employeeInfo.getEmpCode() + "");
                ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText(employeeInfo.getEmpName() + "");
                ((EditText) findViewById(R.id.ed_designation)).setText(employeeInfo.getEmpDesignation() + "");
            }
        });

        AutoCompleteTextView empName = (AutoCompleteTextView) findViewById(R.id.acv_name);
        empName.setAdapter(empNameAdapter);
        // Works like the code list but is keyed by name through getEmpInfoByEmpName. With
        // duplicate names, the DAO decides which row is used.
        empName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("LeaveApplyActivity -> setFieldValue -> onItemSelected ->posion:" + position);
                employeeInfoTableDAO.open();
                EmployeeInfo employeeInfo = employeeInfoTableDAO.getEmpInfoByEmpName(((AutoCompleteTextView) findViewById(R.id.acv_name)).getText().toString());
                employeeInfoTableDAO.close();
                ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText(employeeInfo.getEmpCode() + "");
                ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText(employeeInfo.getEmpName() + "");
                ((EditText) findViewById(R.id.ed_designation)).setText(employeeInfo.getEmpDesignation() + "");
            }
        });


        // For Employee Reference

        AutoCompleteTextView refCode = (AutoCompleteTextView) findViewById(R.id.acv_code_ref);
        refCode.setAdapter(empCodeAdapter);
        refCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same deletion rule as the approver code field, applied to the reference name and
                // designation.
                if (count == 0) {
                    ((AutoCompleteTextView) findViewById(R.id.acv_name_ref)).setText("");
                    ((EditText) findViewById(R.id.ed_designation_ref)).setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same lookup as the approver code list, filling the reference fields.
        refCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("LeaveApplyActivity -> setFieldValue -> onItemSelected ->posion:" + position);
                employeeInfoTableDAO.open();
                EmployeeInfo employeeInfo = employeeInfoTableDAO.getEmpInfoByEmpCode(((AutoCompleteTextView) findViewById(R.id.acv_code_ref)).getText().toString());
                employeeInfoTableDAO.close();
                ((AutoCompleteTextView) findViewById(R.id.acv_code_ref)).setText(employeeInfo.getEmpCode() + "");
                ((AutoCompleteTextView) findViewById(R.id.acv_name_ref)).setText(employeeInfo.getEmpName() + "");
                ((EditText) findViewById(R.id.ed_designation_ref)).setText(employeeInfo.getEmpDesignation() + "");
            }
        });

        AutoCompleteTextView refName = (AutoCompleteTextView) findViewById(R.id.acv_name_ref);
        refName.setAdapter(empNameAdapter);
        // Same lookup as the approver name list, filling the reference fields.
        refName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("LeaveApplyActivity -> setFieldValue -> onItemSelected ->posion:" + position);
                employeeInfoTableDAO.open();
                EmployeeInfo employeeInfo = employeeInfoTableDAO.getEmpInfoByEmpName(((AutoCompleteTextView) findViewById(R.id.acv_name_ref)).getText().toString());
                employeeInfoTableDAO.close();
                ((AutoCompleteTextView) findViewById(R.id.acv_code_ref)).setText(employeeInfo.getEmpCode() + "");
                ((AutoCompleteTextView) findViewById(R.id.acv_name_ref)).setText(employeeInfo.getEmpName() + "");
                ((EditText) findViewById(R.id.ed_designation_ref)).setText(employeeInfo.getEmpDesignation() + "");
            }
        });
    }

    /**
     * Two fixed pages. getPageTitle gives the tab labels and returns null for any other position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Makes a new fragment on each call; FragmentPagerAdapter calls getItem only when it
            // holds no fragment for that position.
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Leave Info";
                case 1:
                    return "Leave Apply";
            }
            return null;
        }
    }

    /**
     * The page it shows is chosen from the section number stored in its arguments, so the
     * framework can recreate it through the public no-argument constructor.
     */
    public static class PlaceholderFragment extends Fragment {


        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Section 0 inflates the basic info layout. Any other number, including 1, inflates
            // the leave form. The view is not attached here, because the pager attaches it.
            if (getArguments().getInt(ARG_SECTION_NUMBER) == 0) {
                return inflater.inflate(R.layout.fragment_leave_apply_basic_info, container, false);
            }
            return inflater.inflate(R.layout.fragment_leave_apply_leave, container, false);
        }
    }

    /**
     * Opens a fresh DAO for each call and closes it before returning. The result is whatever
     * getUserInfoByLoginID returns, and callers read fields from it directly.
     */
    private UserInfo getUserInfoFromSQLITE(String loginID) {
        UserInfo userInfo = null;
        UserInfoDAO userInfoDAO = null;
        userInfoDAO = new UserInfoDAO(cxt);
        userInfoDAO.open();
        userInfo = userInfoDAO.getUserInfoByLoginID(loginID);
        userInfoDAO.close();
        return userInfo;
    }

    /**
     * Same pattern for one employee row by code, using its own DAO instance rather than the shared
     * employeeInfoTableDAO field. onSendMail uses it for the reference lookup.
     */
    private EmployeeInfo getEmployeeInfoFromSQLITE(String empCode) {
        EmployeeInfo employeeInfo = null;
        EmployeeInfoTableDAO employeeInfoTableDAO = null;
        employeeInfoTableDAO = new EmployeeInfoTableDAO(cxt);
        employeeInfoTableDAO.open();
        employeeInfo = employeeInfoTableDAO.getEmpInfoByEmpCode(empCode);
        employeeInfoTableDAO.close();
        return employeeInfo;
    }

}
