/*
 * Lists the leave applications waiting for the current user's decision and lets the user
 * recommend, approve, edit or cancel each one through Volley POST requests. On each resume,
 * getLeaveApproveData fetches the waiting list, parses it into leaveInfoList and calls
 * setTableLayout, which draws one table row per entry and tags that row's buttons with its index.
 * A button click stores that index in listPosionNo. The action request's getParams then reads the
 * entry into selectedLeaveObjectForApprove, and a true status triggers a notification, a mail
 * request built from that field, removal of the entry and a redraw. setGlobalVariable has to run
 * first, because every other method uses the fields it creates.
 */
package info.teldezo.ess.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import info.teldezo.ess.R;
import info.teldezo.ess.sqlitedb.dao.EmployeeInfoTableDAO;
import info.teldezo.ess.sqlitedb.dao.UserInfoDAO;
import info.teldezo.ess.sqlitedb.pojo.EmployeeInfo;
import info.teldezo.ess.sqlitedb.pojo.LeaveInfo;
import info.teldezo.ess.sqlitedb.pojo.UserInfo;
import info.teldezo.ess.utility.AlertDialogManager;
import info.teldezo.ess.utility.DateUtilities;
import info.teldezo.ess.utility.ExtraKey;
import info.teldezo.ess.utility.RequestQueueCloser;
import info.teldezo.ess.utility.SharedPrefsHandler;
import info.teldezo.ess.utility.parser.JSONParser;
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
 * The fields below are shared state across the lifecycle callbacks, the row click listener and the
 * Volley callbacks, all of which read and change them on the activity.
 */
public class LeaveApproveByDH extends AppCompatActivity {

    /**
     * Holds the activity itself and is set in setGlobalVariable. It is used as the Context for
     * DAOs, adapters, toasts and Volley.
     */
    private Context cxt;
    /**
     * One dialog is shared by the four foreground requests (load, recommend, approve, cancel).
     * Each request shows it, and its response or error listener dismisses it. The mail and
     * notification requests run without it.
     */
    private ProgressDialog progressDialog;
    /**
     * A single queue carries every request this screen sends, and onDestroy hands it to
     * RequestQueueCloser.
     */
    private RequestQueue requestQueue;
    private SharedPrefsHandler sharedPrefsHandler;
    private AlertDialogManager alertDialogManager;

    /**
     * Holds the rows of the table in display order, so the entry at index i is the one whose
     * buttons carry tag i. Any removal has to be followed by setTableLayout, so that the tags are
     * renumbered to match the new positions.
     */
    private List<LeaveInfo> leaveInfoList;
    /**
     * Set inside the getParams of the recommend, approve and cancel requests. It is read later by
     * the three mail methods, which therefore describe the leave the last action request was built
     * for. It stays null until the first action request is dispatched.
     */
    private LeaveInfo selectedLeaveObjectForApprove;

    /**
     * Index into leaveInfoList of the row whose button was last clicked. getParams reads it when
     * the request is dispatched, and the success handlers read it when they remove the entry.
     */
    private int listPosionNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setGlobalVariable comes before setSpinnerValue, because setSpinnerValue needs cxt and
        // sharedPrefsHandler to exist.
        setContentView(R.layout.activity_leave_approve_by_dh);
        //Actionbar
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#CEC8C8"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        //inilialize the global variables
        setGlobalVariable();
        //set spinnerValue
        setSpinnerValue();
    }

    @Override
    protected void onResume() {
        // The list is loaded here rather than in onCreate, so the table is fetched again whenever
        // the user comes back from another screen, such as the edit screen opened from a row.
        super.onResume();
        //get the leave Info Parsing
        getLeaveApproveData();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that it is not left attached to a
        // window that is going away.
        RequestQueueCloser.close(requestQueue);
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * One listener serves all four buttons of every row. It tells the action apart by view id and
     * the row by the Integer tag that setTableLayout stored, which the (int) cast unboxes.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_recommend:
                    // This prints before the new tag is read, so it shows the index from the
                    // previous click, or 0 on the first click.
                    System.out.println("listPosionNo :" + listPosionNo);
                    listPosionNo = (int) v.getTag();
                    onRecommendLeave();
                    break;
                case R.id.btn_approve:
                    listPosionNo = (int) v.getTag();
                    onApproveLeave();
                    break;
                case R.id.btn_edit:
                    listPosionNo = (int) v.getTag();
                    // Editing sends no request here. The entry is passed as a Serializable extra
                    // under ExtraKey.LEAVE_OBJ_KEY, and the table is refreshed by onResume when
                    // the user returns.
                    LeaveInfo leaveInfo = leaveInfoList.get(listPosionNo);
                    Intent intent = new Intent(LeaveApproveByDH.this, LeaveEditByDH.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ExtraKey.LEAVE_OBJ_KEY, leaveInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.btn_cancel:
                    listPosionNo = (int) v.getTag();
                    onCancelLeave();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Recommending requires a forward-to employee code. With an empty field it only marks the
     * field red and shows a toast. Otherwise it posts the leave ID, the current user's code, the
     * remarks, the forward code and the company ID to LEAVE_RECOMMEND.
     */
    private void onRecommendLeave() {
        String strApplyTo = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();
        // Only a completely empty string counts as missing, so text made only of spaces passes
        // this check and is sent as the forward code.
        if (strApplyTo.equals("")) {
            ((AutoCompleteTextView) findViewById(R.id.acv_code)).setBackgroundResource(R.drawable.rectangle_error_leave_apply);
            Toast.makeText(cxt, "Empty fields!", Toast.LENGTH_LONG).show();
        } else {
            ((AutoCompleteTextView) findViewById(R.id.acv_code)).setBackgroundResource(R.drawable.rectangle_leave_apply);
            progressDialog.setMessage(" Sending.... ");
            progressDialog.show();
            StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.LEAVE_RECOMMEND,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            progressDialog.dismiss();
                            // A null, empty or invalid response, or a false status, only dismisses
                            // the dialog. The row stays and the user is shown nothing.
                            if (response != null && !response.equals("")) {
                                JSONParser jsonParser = new JSONParser();
                                if (jsonParser.isValidData(response)) {
                                    jsonParser.setJSONObject(response);
                                    Boolean status = jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS);
                                    if (status) {
                                        ((EditText) findViewById(R.id.ed_remarks)).setText("");
                                        alertDialogManager.showAlertDialog("Leave Recommend", "Successfull! Thank you.", true);
                                        // Lowers the stored waiting count by one per success, for
                                        // example from 3 to 2. This code does not stop it from
                                        // going below zero.
                                        sharedPrefsHandler.setNoOfWaitedDHApprovals(sharedPrefsHandler.getNoOfWaitedDHApprovals() - 1);
                                        // The forward field is read again at response time, so the
                                        // notification depends on what the field holds when the
                                        // reply arrives, not on what was sent.
                                        if (!((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString().equals("")) {
                                            String strResponse = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                                            sendNotification(strResponse, "ForwordToSMS");
                                        }
                                        System.out.println("Run onSendMailForRecommend");
                                        // The mail is queued before the entry is removed. Its
                                        // getParams uses selectedLeaveObjectForApprove, which was
                                        // already set when this request was dispatched, so the
                                        // removal does not change which leave the mail describes.
                                        onSendMailForRecommend();
                                        // Removes by the stored index, which assumes no reload has
                                        // reordered leaveInfoList since the click. setTableLayout
                                        // then renumbers the remaining rows' tags.
                                        leaveInfoList.remove(listPosionNo);
                                        setTableLayout();
                                    }
                                }
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it sends the request, so this reads the list,
                    // listPosionNo and the field texts at that moment rather than when the button
                    // was clicked.
                    selectedLeaveObjectForApprove = leaveInfoList.get(listPosionNo);
                    String strApplyTo = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();
                    String strRemarks = ((EditText) findViewById(R.id.ed_remarks)).getText().toString();
                    // This "0" fallback keeps the parameter present, but onRecommendLeave has
                    // already refused to queue the request with an empty code.
                    if (strApplyTo.equals("")) {
                        strApplyTo = "0";
                    }
                    //creating parameters
                    Map<String, String> params = new HashMap<>();
                    // Appending "" turns the leave ID into its decimal string, for example 42
                    // becomes "42".
                    params.put(WebMethodParameter.ID, selectedLeaveObjectForApprove.getLeaveID() + "");
                    params.put(WebMethodParameter.EMP_CODE, sharedPrefsHandler.getEmpCode());
                    params.put(WebMethodParameter.REMARKS, strRemarks);
                    params.put(WebMethodParameter.FORWARD_TO, strApplyTo);
                    params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");
                    return params;
                }
            };
            // The timeout is 12.5 s with zero retries, so a slow server is never sent the same
            // recommendation twice. The default backoff multiplier has no effect when there are no
            // retries.
            strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(strReq);
        }
    }

    /**
     * Approving posts the same five parameters as recommending, but to LEAVE_APPROVE and without
     * checking the forward code first. An empty field is sent as "0".
     */
    private void onApproveLeave() {
        progressDialog.setMessage(" Sending.... ");
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.LEAVE_APPROVE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        System.out.println("onApproveLeave -> response: " + response);
                        if (response != null && !response.equals("")) {
                            JSONParser jsonParser = new JSONParser();
                            if (jsonParser.isValidData(response)) {
                                jsonParser.setJSONObject(response);
                                Boolean status = jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS);
                                if (status) {
                                    ((EditText) findViewById(R.id.ed_remarks)).setText("");
                                    alertDialogManager.showAlertDialog("Leave Approved", "Successfull! Thank you.", true);
                                    sharedPrefsHandler.setNoOfWaitedDHApprovals(sharedPrefsHandler.getNoOfWaitedDHApprovals() - 1);
                                    // Approval without a forward code sends no notification. The
                                    // mail request below is queued either way.
                                    if (!((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString().equals("")) {
                                        String strResponse = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                                        sendNotification(strResponse, "ForwordToSMS");
                                    }
                                    onSendMailForApprove();
                                    leaveInfoList.remove(listPosionNo);
                                    setTableLayout();
                                }
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //creating parameters
                selectedLeaveObjectForApprove = leaveInfoList.get(listPosionNo);
                String strApplyTo = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();
                String strRemarks = ((EditText) findViewById(R.id.ed_remarks)).getText().toString();
                System.out.println(" strRemarks:" + strRemarks);
                if (strApplyTo.equals("")) {
                    strApplyTo = "0";
                }
                Map<String, String> params = new HashMap<>();
                params.put(WebMethodParameter.ID, selectedLeaveObjectForApprove.getLeaveID() + "");
                params.put(WebMethodParameter.EMP_CODE, sharedPrefsHandler.getEmpCode());
                params.put(WebMethodParameter.FORWARD_TO, strApplyTo);
                params.put(WebMethodParameter.REMARKS, strRemarks);
                params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Sends a push or SMS notification described by response, which is the MESSAGE string returned
     * by an action request. It parses that string as a JSON array, reads the receiver, the text
     * and the delivery flags from the array's first element, and posts them to
     * AppsSendGcmNotifications. If isValidData rejects the string, nothing is sent.
     */
    protected void sendNotification(final String response, final String messageKey) {
        JSONParser jsonParser = new JSONParser();
        if (jsonParser.isValidData(response)) {
            jsonParser.setJSONArray(response);
            // Only the element at position 0 is used. Any further elements in the array are
            // ignored.
            jsonParser.setJSONObjectFromJSONArrayPosition(0);
            final String empCode = jsonParser.getStringValueFromJsonObj("EmpCode");
            final String recieverNumber = jsonParser.getStringValueFromJsonObj("ReciverMobileNo");
            // messageKey selects which field of that element supplies the text. The callers pass
            // "ForwordToSMS" after a recommend or approve and "CancelLeave" after a cancel.
            final String message = jsonParser.getStringValueFromJsonObj(messageKey);
            final String GCM = jsonParser.getStringValueFromJsonObj("GCM");
            final String SMS = jsonParser.getStringValueFromJsonObj("SMS");
            StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.AppsSendGcmNotifications,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply is only printed. A failed notification shows a toast but
                            // does not undo the leave action that led to it.
                            System.out.println("sendNotification -> " + response);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    //creating parameters
                    Map<String, String> params = new HashMap<>();
                    JSONObject CauseObj = new JSONObject();
                    try {
                        // Numbers shorter than 12 characters get "88" prefixed. An 11-digit number
                        // becomes 13 digits, while a 12-character or longer number is sent as it
                        // is.
                        if (recieverNumber.length() < 12) {
                            CauseObj.put("number", "88" + recieverNumber);
                        } else {
                            CauseObj.put("number", recieverNumber);
                        }
                        CauseObj.put("message", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // "Cause" carries the number and message as a JSON string nested inside the
                    // form parameters, while the other values are sent as plain fields.
                    params.put("Cause", CauseObj.toString());
                    params.put("EmpCode", empCode);
                    params.put("CompanyID", sharedPrefsHandler.getCompanyID() + "");
                    params.put("SMS", SMS);
                    params.put("GCM", GCM);
                    return params;
                }
            };
            strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(strReq);
        }
    }

    /**
     * Cancels the selected leave, with no retry, so a slow server gets the cancellation once.
     */
    private void onCancelLeave() {
        progressDialog.setMessage(" Canceling.... ");
        progressDialog.show();
        // Cancelling takes no forward code from the form. It posts the leave ID, the current
        // user's code, the applicant's code, the remarks and the company ID to CANCEL_LEAVE.
        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.CANCEL_LEAVE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        System.out.println("onApproveLeave -> response: " + response);
                        if (response != null && !response.equals("")) {
                            JSONParser jsonParser = new JSONParser();
                            if (jsonParser.isValidData(response)) {
                                jsonParser.setJSONObject(response);
                                Boolean status = jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS);
                                if (status) {
                                    ((EditText) findViewById(R.id.ed_remarks)).setText("");
                                    alertDialogManager.showAlertDialog("Leave Cenced", "Successfull! Thank you.", true);
                                    sharedPrefsHandler.setNoOfWaitedDHApprovals(sharedPrefsHandler.getNoOfWaitedDHApprovals() - 1);
                                    String strResponse = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                                    // Unlike recommend and approve, the notification here does not
                                    // depend on the forward field, and it uses the "CancelLeave"
                                    // text.
                                    sendNotification(strResponse, "CancelLeave");
                                    onSendMailForCancel();
                                    leaveInfoList.remove(listPosionNo);
                                    setTableLayout();
                                }
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //creating parameters
                selectedLeaveObjectForApprove = leaveInfoList.get(listPosionNo);
                Map<String, String> params = new HashMap<>();
                System.out.println("onCancelLeave ->getParams -> LeaveID: " + selectedLeaveObjectForApprove.getLeaveID());
                String strRemarks = ((EditText) findViewById(R.id.ed_remarks)).getText().toString();
                params.put(WebMethodParameter.ID, selectedLeaveObjectForApprove.getLeaveID() + "");
                params.put(WebMethodParameter.EMP_cODE, sharedPrefsHandler.getEmpCode());
                // FORWARD_TO carries the applicant's own employee code from the selected entry,
                // not the code typed in the form.
                params.put(WebMethodParameter.FORWARD_TO, selectedLeaveObjectForApprove.getEmpCode());
                params.put(WebMethodParameter.REMARKS, strRemarks);
                params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Mails the details of the cancelled leave to SEND_MAIL_HA_CANCEL without waiting for the
     * result. The reply is only printed, and errors are dropped without any message to the user.
     */
    private void onSendMailForCancel() {
        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.SEND_MAIL_HA_CANCEL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("  onSendMail -> response:" + response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String strApplyTo = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();
                if (strApplyTo.equals("")) {
                    strApplyTo = "0";
                }
                // The stored epoch milliseconds are formatted as yyyy-MM-dd in the device's
                // default time zone. A start of 5 March prints as "2020-03-05" style text.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                //creating parameters
                Map<String, String> params = new HashMap<>();
                // EMP_DH identifies the signed-in user who acted, while EMP_CODE further down
                // identifies the applicant taken from the selected entry.
                params.put(WebMethodParameter.EMP_DH, sharedPrefsHandler.getEmpCode());
                // The cancel mail sends APPLY_TO_CODE as the fixed "0", whatever the forward field
                // holds.
                params.put(WebMethodParameter.APPLY_TO_CODE, "0");
                params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");
                params.put(WebMethodParameter.TOTAL_DAY, selectedLeaveObjectForApprove.getAccepteDuration() + "");
                params.put(WebMethodParameter.LEAVE_TYPE_NAME, selectedLeaveObjectForApprove.getLeaveName());
                params.put(WebMethodParameter.START_DATE, simpleDateFormat.format(new Date(selectedLeaveObjectForApprove.getLeaveStart())));
                params.put(WebMethodParameter.END_DATE, simpleDateFormat.format(new Date(selectedLeaveObjectForApprove.getLeaveEnd())));
                params.put(WebMethodParameter.EMP_NAME, selectedLeaveObjectForApprove.getEmpName());
                params.put(WebMethodParameter.DESIGNATION, selectedLeaveObjectForApprove.getEmpDesignation());
                params.put(WebMethodParameter.EMP_CODE, selectedLeaveObjectForApprove.getEmpCode());
                params.put(WebMethodParameter.PAY_TYPE, selectedLeaveObjectForApprove.getLeavePayType());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Setting the code field to "" also fires the TextWatcher from setSpinnerValue with count 0,
     * which clears name and designation too.
     */
    private void clearFields() {
        ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText("");
        ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText("");
        ((EditText) findViewById(R.id.ed_designation)).setText("");
    }

    /**
     * Fetches the applications waiting for this user from WAIT_FOR_APPROVE, rebuilds
     * leaveInfoList, and resets the stored waiting count to the number of entries received.
     */
    private void getLeaveApproveData() {
        progressDialog.setMessage(" Loading.... ");
        progressDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.WAIT_FOR_APPROVE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        System.out.println("response: " + response);
                        if (response != null && !response.equals("")) {
                            JSONParser jsonParser = new JSONParser();
                            if (jsonParser.isValidData(response)) {
                                jsonParser.setJSONObject(response);
                                Boolean status = jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS);
                                // With a false status, the list, the table and the stored count
                                // are all left as they were.
                                if (status) {
                                    //get the record data by JSON parsing
                                    String messageData = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                                    System.out.println("messageData " + messageData);
                                    if (jsonParser.isValidData(messageData)) {
                                        jsonParser.setJSONArray(messageData);
                                        // The list is cleared here when the message array passes
                                        // isValidData, and below when nothing is waiting.
                                        leaveInfoList.clear();
                                        // The stored count is replaced rather than adjusted, so it
                                        // resynchronises with the server on every successful load.
                                        sharedPrefsHandler.setNoOfWaitedDHApprovals(jsonParser.getArrayLength());
                                        for (int i = 0; i < jsonParser.getArrayLength(); i++) {
                                            LeaveInfo leaveInfo = new LeaveInfo();
                                            // Moves the parser to element i, so the getters below
                                            // read that element's fields.
                                            jsonParser.setJSONObjectFromJSONArrayPosition(i);
                                            String strApplyDate = jsonParser.getStringValueFromJsonObj(JsonKey.LA_DATE);
                                            String strLeaveStart = jsonParser.getStringValueFromJsonObj(JsonKey.LS_DATE);
                                            String strLeaveEnd = jsonParser.getStringValueFromJsonObj(JsonKey.LE_DATE);
                                            leaveInfo.setLeaveID(jsonParser.getIntValueFromJsonObj(JsonKey.ID));// Leave Apply ID
                                            leaveInfo.setEmpCode(jsonParser.getStringValueFromJsonObj(JsonKey.EMP_CODE));//emp code
                                            leaveInfo.setEmpName(jsonParser.getStringValueFromJsonObj(JsonKey.EMP_NAME));// emp name
                                            leaveInfo.setEmpDepartment(jsonParser.getStringValueFromJsonObj(JsonKey.DEPARTMENT));// emp department String
                                            leaveInfo.setEmpDesignation(jsonParser.getStringValueFromJsonObj(JsonKey.DESIGNATION));//emp Designation String
                                            try {
                                                // Takes characters 6 through 18, which is 13
                                                // characters, as epoch milliseconds. For a value
                                                // shaped like /Date(1577836800000)/ this yields
                                                // 1577836800000.
                                                leaveInfo.setApplyDate(Long.valueOf(strApplyDate.substring(6, 19)));// parsing apply date
                                                leaveInfo.setLeaveStart(Long.valueOf(strLeaveStart.substring(6, 19)));// parsing leave start
                                                leaveInfo.setLeaveEnd(Long.valueOf(strLeaveEnd.substring(6, 19)));// parsing leave end
                                            } catch (Exception e) {
                                                Log.e("LeaveAppplyActivity", e.getMessage());
                                            }
                                            leaveInfo.setAccepteDuration(jsonParser.getIntValueFromJsonObj(JsonKey.ACCEPTEDURATION));// Apply duration
                                            leaveInfo.setLeaveName(jsonParser.getStringValueFromJsonObj(JsonKey.TYPE_NAME));// leave type
                                            leaveInfo.setLeavePayType(jsonParser.getStringValueFromJsonObj(JsonKey.WITH_PAY));// leave Pay type With pay/Without pay
                                            leaveInfo.setGradeValue(jsonParser.getIntValueFromJsonObj(JsonKey.GRADE_VALUE));// grade value
                                            leaveInfoList.add(leaveInfo);

                                        }// Array for loop end
                                        ((TextView) findViewById(R.id.tv_no_records_found)).setVisibility(View.GONE);
                                        //call Table Layout Method
                                        setTableLayout();
                                    } else { // else of valid Array Data
                                        // With no valid array the waiting count becomes 0, the old
                                        // rows go and the "no records" text is shown.
                                        sharedPrefsHandler.setNoOfWaitedDHApprovals(0);
                                        leaveInfoList.clear();
                                        setTableLayout();
                                        ((TextView) findViewById(R.id.tv_no_records_found)).setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //creating parameters
                Map<String, String> params = new HashMap<>();
                // The EMP_CODE parameter carries the login ID here, whereas the action requests
                // send getEmpCode().
                params.put(WebMethodParameter.EMP_CODE, sharedPrefsHandler.getLoginID());
                // Limits the query to the current year, as returned by DateUtilities.getYYYY.
                params.put(WebMethodParameter.YEAR, DateUtilities.getYYYY());
                params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Mails the details of the approved leave to SEND_MAIL_HA_APPROVE without waiting for the
     * result. Unlike the cancel mail, APPLY_TO_CODE carries the typed forward code, or "0" when
     * the field is empty.
     */
    private void onSendMailForApprove() {
        System.out.println("onSendMailForApprove");
        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.SEND_MAIL_HA_APPROVE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("  onSendMail -> response:" + response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String strApplyTo = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();
                if (strApplyTo.equals("")) {
                    strApplyTo = "0";
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                //creating parameters
                Map<String, String> params = new HashMap<>();
                params.put(WebMethodParameter.EMP_DH, sharedPrefsHandler.getEmpCode());
                params.put(WebMethodParameter.APPLY_TO_CODE, strApplyTo);
                params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");
                params.put(WebMethodParameter.TOTAL_DAY, selectedLeaveObjectForApprove.getAccepteDuration() + "");
                params.put(WebMethodParameter.LEAVE_TYPE_NAME, selectedLeaveObjectForApprove.getLeaveName());
                params.put(WebMethodParameter.START_DATE, simpleDateFormat.format(new Date(selectedLeaveObjectForApprove.getLeaveStart())));
                params.put(WebMethodParameter.END_DATE, simpleDateFormat.format(new Date(selectedLeaveObjectForApprove.getLeaveEnd())));
                params.put(WebMethodParameter.EMP_NAME, selectedLeaveObjectForApprove.getEmpName());
                params.put(WebMethodParameter.DESIGNATION, selectedLeaveObjectForApprove.getEmpDesignation());
                params.put(WebMethodParameter.EMP_CODE, selectedLeaveObjectForApprove.getEmpCode());
                params.put(WebMethodParameter.PAY_TYPE, selectedLeaveObjectForApprove.getLeavePayType());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Builds the same parameters as onSendMailForApprove, including the typed forward code, but
     * posts them to SEND_MAIL_DH_APPROVE after a recommendation.
     */
    private void onSendMailForRecommend() {
        System.out.println("onSendMailForRecommend");
        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.SEND_MAIL_DH_APPROVE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(" onSendMail -> response:" + response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String strApplyTo = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();
                if (strApplyTo.equals("")) {
                    strApplyTo = "0";
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                //creating parameters
                Map<String, String> params = new HashMap<>();
                params.put(WebMethodParameter.EMP_DH, sharedPrefsHandler.getEmpCode());
                params.put(WebMethodParameter.APPLY_TO_CODE, strApplyTo);
                params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");
                params.put(WebMethodParameter.TOTAL_DAY, selectedLeaveObjectForApprove.getAccepteDuration() + "");
                params.put(WebMethodParameter.LEAVE_TYPE_NAME, selectedLeaveObjectForApprove.getLeaveName());
                params.put(WebMethodParameter.START_DATE, simpleDateFormat.format(new Date(selectedLeaveObjectForApprove.getLeaveStart())));
                params.put(WebMethodParameter.END_DATE, simpleDateFormat.format(new Date(selectedLeaveObjectForApprove.getLeaveEnd())));
                params.put(WebMethodParameter.EMP_NAME, selectedLeaveObjectForApprove.getEmpName());
                params.put(WebMethodParameter.DESIGNATION, selectedLeaveObjectForApprove.getEmpDesignation());
                params.put(WebMethodParameter.EMP_CODE, selectedLeaveObjectForApprove.getEmpCode());
                params.put(WebMethodParameter.PAY_TYPE, selectedLeaveObjectForApprove.getLeavePayType());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Opens the local employee table, looks up one employee by code, closes the table again, and
     * returns whatever the DAO found.
     */
    private EmployeeInfo getEmployeeInfoFromSQLITE(String empCode) {
        EmployeeInfoTableDAO employeeInfoTableDAO = new EmployeeInfoTableDAO(cxt);
        employeeInfoTableDAO.open();
        EmployeeInfo employeeInfo = employeeInfoTableDAO.getEmpInfoByEmpCode(empCode);
        employeeInfoTableDAO.close();
        return employeeInfo;
    }


    /**
     * The lookup goes through getUserInfoByLoginID, so the argument is matched as a login ID
     * despite its name.
     */
    private UserInfo getUserInfoFromSQLITE(String empCode) {
        UserInfoDAO userInfoDAO = new UserInfoDAO(cxt);
        userInfoDAO.open();
        UserInfo userInfo = userInfoDAO.getUserInfoByLoginID(empCode);
        userInfoDAO.close();
        return userInfo;
    }


    /**
     * Fills the code and name fields with suggestions from every employee in the local table. If
     * the stored reporting person is found there, it also prefills code, name and designation with
     * that person. Picking a suggestion in either field fills all three fields.
     */
    private void setSpinnerValue() {
        EmployeeInfoTableDAO employeeInfoTableDAO = new EmployeeInfoTableDAO(cxt);
        employeeInfoTableDAO.open();
        ArrayAdapter<String> arrayAdapterAcvCode = new ArrayAdapter<String>(cxt, android.R.layout.simple_dropdown_item_1line, employeeInfoTableDAO.getAllEmpCode());
        ArrayAdapter<String> arrayAdapterAcvName = new ArrayAdapter<String>(cxt, android.R.layout.simple_dropdown_item_1line, employeeInfoTableDAO.getAllEmpName());
        // With no stored reporting person, or one missing from the table, the three fields start
        // empty.
        if (sharedPrefsHandler.getReportingPersonCode() != null) {
            EmployeeInfo employeeInfo = employeeInfoTableDAO.getEmpInfoByEmpCode(sharedPrefsHandler.getReportingPersonCode());
            if (employeeInfo != null) {
                ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText(employeeInfo.getEmpCode() + "");
                ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText(employeeInfo.getEmpName() + "");
                ((EditText) findViewById(R.id.ed_designation)).setText(employeeInfo.getEmpDesignation() + "");
            }
        }
        // The table is closed only after both suggestion lists and the reporting-person lookup
        // have been read.
        employeeInfoTableDAO.close();
        AutoCompleteTextView actvCode = (AutoCompleteTextView) findViewById(R.id.acv_code);
        actvCode.setAdapter(arrayAdapterAcvCode);
        actvCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted, so any deletion gives 0 and clears
                // name and designation. For example, one backspace in "1234" clears them, while
                // typing or pasting characters leaves them untouched.
                if (count == 0) {
                    ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText("");
                    ((EditText) findViewById(R.id.ed_designation)).setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        actvCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("LeaveApplyActivity -> setFieldValue -> onItemSelected ->posion:" + position);
                EmployeeInfoTableDAO employeeInfoTableDAO = new EmployeeInfoTableDAO(cxt);
                employeeInfoTableDAO.open();
                // Looks up by the text now in the field, which is the suggestion just chosen,
                // instead of by position, since the position indexes the filtered dropdown list.
                EmployeeInfo employeeInfo = employeeInfoTableDAO.getEmpInfoByEmpCode(((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString());
                employeeInfoTableDAO.close();
                ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText(employeeInfo.getEmpCode() + "");
                ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText(employeeInfo.getEmpName() + "");
                ((EditText) findViewById(R.id.ed_designation)).setText(employeeInfo.getEmpDesignation() + "");
            }
        });

        AutoCompleteTextView actvName = (AutoCompleteTextView) findViewById(R.id.acv_name);
        actvName.setAdapter(arrayAdapterAcvName);
        actvName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("LeaveApplyActivity -> setFieldValue -> onItemSelected ->posion:" + position);
                EmployeeInfoTableDAO employeeInfoTableDAO = new EmployeeInfoTableDAO(cxt);
                employeeInfoTableDAO.open();
                EmployeeInfo employeeInfo = employeeInfoTableDAO.getEmpInfoByEmpName(((AutoCompleteTextView) findViewById(R.id.acv_name)).getText().toString());
                employeeInfoTableDAO.close();
                ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText(employeeInfo.getEmpCode() + "");
                ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText(employeeInfo.getEmpName() + "");
                ((EditText) findViewById(R.id.ed_designation)).setText(employeeInfo.getEmpDesignation() + "");
            }
        });
    }

    /**
     * Rebuilds the whole table from leaveInfoList: first the header row, then one row per entry
     * with its texts and four buttons. Each button's tag is the entry's list index, which the
     * click listener uses later. Dates are shown as dd/MM/yy in the default time zone, for example
     * 05/03/20.
     */
    private void setTableLayout() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy");
        ((TableLayout) findViewById(R.id.tl_leave_approve)).removeAllViews();
        View viewRow = View.inflate(cxt, R.layout.table_row_leave_approve_by_dh_header, null);
        ((TableLayout) findViewById(R.id.tl_leave_approve)).addView((TableRow) viewRow);
        for (int i = 0; i < leaveInfoList.size(); i++) {
            // A fresh row is inflated for each entry, so row views are not shared between entries.
            viewRow = View.inflate(cxt, R.layout.table_row_leave_approve_by_dh_value, null);
            LeaveInfo leaveInfo = leaveInfoList.get(i);
            ((Button) viewRow.findViewById(R.id.btn_recommend)).setTag(i);
            ((Button) viewRow.findViewById(R.id.btn_approve)).setTag(i);
            ((Button) viewRow.findViewById(R.id.btn_edit)).setTag(i);
            ((Button) viewRow.findViewById(R.id.btn_cancel)).setTag(i);
            ((Button) viewRow.findViewById(R.id.btn_recommend)).setOnClickListener(listener);
            ((Button) viewRow.findViewById(R.id.btn_approve)).setOnClickListener(listener);
            ((Button) viewRow.findViewById(R.id.btn_edit)).setOnClickListener(listener);
            ((Button) viewRow.findViewById(R.id.btn_cancel)).setOnClickListener(listener);
            ((TextView) viewRow.findViewById(R.id.tv_code)).setText(leaveInfo.getEmpCode());
            ((TextView) viewRow.findViewById(R.id.tv_name)).setText(leaveInfo.getEmpName());
            ((TextView) viewRow.findViewById(R.id.tv_depertment)).setText(leaveInfo.getEmpDepartment());
            ((TextView) viewRow.findViewById(R.id.tv_designation)).setText(leaveInfo.getEmpDesignation());
            ((TextView) viewRow.findViewById(R.id.tv_leave_type)).setText(leaveInfo.getLeaveName());
            ((TextView) viewRow.findViewById(R.id.tv_apply_leave)).setText(simpleDateFormat.format(new Date(leaveInfo.getApplyDate())));
            ((TextView) viewRow.findViewById(R.id.tv_leave_start)).setText(simpleDateFormat.format(new Date(leaveInfo.getLeaveStart())));
            ((TextView) viewRow.findViewById(R.id.tv_leave_end)).setText(simpleDateFormat.format(new Date(leaveInfo.getLeaveEnd())));
            ((TextView) viewRow.findViewById(R.id.tv_duration)).setText(leaveInfo.getAccepteDuration() + "");
            ((TextView) viewRow.findViewById(R.id.tv_pay_type)).setText(leaveInfo.getLeavePayType());
            ((TableLayout) findViewById(R.id.tl_leave_approve)).addView((TableRow) viewRow);
        }

    }

    /**
     * Creates every shared field. It has to run before any request, list access or dialog call,
     * since all of them use these objects.
     */
    private void setGlobalVariable() {
        cxt = this;
        leaveInfoList = new ArrayList<LeaveInfo>();
        sharedPrefsHandler = new SharedPrefsHandler(cxt);
        requestQueue = Volley.newRequestQueue(cxt);
        progressDialog = new ProgressDialog(cxt);
        // The dialog is not cancelable, so it stays up until a response or error listener, or
        // onDestroy, dismisses it. While it is up it blocks taps on other rows, which keeps
        // listPosionNo from changing before getParams reads it.
        progressDialog.setCancelable(false);
        // The alert manager is created with this activity as its Context, and the success handlers
        // use it for their confirmation dialogs.
        alertDialogManager = new AlertDialogManager(cxt);
    }
}
