/*
 * Lists the leave requests waiting for the signed-in user's approval as an authority, and lets the
 * user approve, cancel or edit each one. Each time the screen resumes, getLeaveApproveData posts
 * to the server and parses the reply into leaveInfoList, then setTableLayout builds one table row
 * per entry and tags each row's buttons with the entry's index. A button click stores that index
 * in listPosionNo. Approve or cancel then posts the decision; on success the row is removed, the
 * stored waiting-approval counter drops by one, the table is rebuilt, and notification and mail
 * requests follow. The mail builders read selectedLeaveObjectForApprove, which the decision
 * request's getParams sets, so they must run only after that request was built.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import info.teldezo.ess.R;
import info.teldezo.ess.sqlitedb.dao.EmployeeInfoTableDAO;
import info.teldezo.ess.sqlitedb.dao.UserInfoDAO;
import info.teldezo.ess.sqlitedb.pojo.EmployeeInfo;
import info.teldezo.ess.sqlitedb.pojo.LeaveInfo;
import info.teldezo.ess.sqlitedb.pojo.UserInfo;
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
 * Activity for an approving authority. It does not keep its own list across restarts:
 * leaveInfoList is refilled from the server on every onResume.
 */
public class LeaveApproveByA extends AppCompatActivity {

    /**
     * The activity itself, used as the Context for DAOs, adapters, toasts, inflation and the
     * Volley queue.
     */
    private Context cxt;
    /**
     * Rows shown in the table, in server order. An entry's index here is the tag on its row's
     * buttons, so any removal must be followed by setTableLayout to renumber the tags.
     */
    private List<LeaveInfo> leaveInfoList;
    /**
     * Index into leaveInfoList of the row whose button was clicked last. Both the request
     * parameters and the success handler of approve and cancel read it, so it must not change
     * between them. While the non-cancelable dialog is showing, the rows cannot be clicked.
     */
    private int listPosionNo;
    /**
     * Source of the employee code, login ID, company ID, reporting person and the waiting-approval
     * counter that this screen keeps in step with the list.
     */
    private SharedPrefsHandler sharedPrefsHandler;
    /**
     * One queue, created in setGlobalVariable, carries every request on this screen. onDestroy
     * hands it to RequestQueueCloser.
     */
    private RequestQueue requestQueue;
    /**
     * Shared by the load, approve and cancel requests. Each of their listeners dismisses it. The
     * notification and mail requests run without it.
     */
    private ProgressDialog progressDialog;
    /**
     * The entry taken for the last approve or cancel. It is kept separately because the success
     * handler removes that entry from leaveInfoList before the mail request reads it.
     */
    private LeaveInfo selectedLeaveObjectForApprove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before setSpinnerValue and setTableLayout, because both look up
        // views by id.
        setContentView(R.layout.activity_leave_approve_by_a);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#CEC8C8"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // Must come first: setSpinnerValue needs cxt and sharedPrefsHandler, and onResume, which
        // runs after onCreate, needs the queue and the dialog.
        setGlobalVariable();
        // Fills the forward-to fields once. Unlike the table, they are not refreshed on resume.
        setSpinnerValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, and not only in onCreate, picks up changes made in LeaveEditByDH once
        // that screen closes and this one resumes.
        getLeaveApproveData();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are handed to RequestQueueCloser before the activity goes away.
        RequestQueueCloser.close(requestQueue);
        // Dismissing before super.onDestroy keeps the dialog window from outliving the activity it
        // belongs to.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * One listener for all rows. The row is known only from the Integer tag set in setTableLayout,
     * which the cast unboxes.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_approve:
                    // Stored in the field, not passed on, because the Volley callbacks inside
                    // onApproveLeave read the index later.
                    listPosionNo = (int) view.getTag();
                    onApproveLeave();
                    break;
                case R.id.btn_cancel:
                    listPosionNo = (int) view.getTag();
                    onCancelLeave();
                    break;
                case R.id.btn_edit:
                    listPosionNo = (int) view.getTag();
                    // The entry travels to LeaveEditByDH as a Serializable extra. This list is not
                    // changed here; onResume reloads it when the user comes back.
                    LeaveInfo leaveInfo = leaveInfoList.get(listPosionNo);
                    Intent i = new Intent(LeaveApproveByA.this, LeaveEditByDH.class);
                    Bundle b = new Bundle();
                    b.putSerializable(ExtraKey.LEAVE_OBJ_KEY, leaveInfo);
                    i.putExtras(b);
                    startActivity(i);

                    break;
            }
        }
    };

    /**
     * Posts the approval for the clicked row, with an optional forward-to employee code. On a true
     * STATUS it updates the local list and counter, then starts the notification and mail
     * requests. A false status or an unparsable reply only dismisses the dialog.
     */
    private void onApproveLeave() {
        progressDialog.setMessage(" Sending.... ");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.LEAVE_INFO_AUTHORITY_APPROVE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                System.out.println("onApproveLeave -> response: " + response);

                // A null or empty body is ignored silently, leaving the row in place so the user
                // can try again.
                if (response != null && !response.equals("")) {
                    JSONParser jsonParser = new JSONParser();
                    if (jsonParser.isValidData(response)) {
                        jsonParser.setJSONObject(response);

                        if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                            Toast.makeText(cxt, "Approved Successfully!", Toast.LENGTH_LONG).show();
                            // Keeps the stored waiting count in line with the rows shown, for
                            // example 3 becomes 2 after one approval.
                            sharedPrefsHandler.setNoOfWaitedAthurApprovals(sharedPrefsHandler.getNoOfWaitedAthurApprovals() - 1);
                            // Removes by the same index used to build the request. The rebuild on
                            // the next line retags the remaining rows, so after removing index 1
                            // from three rows the former index 2 becomes 1.
                            leaveInfoList.remove(listPosionNo);
                            setTableLayout();

                            // The field is read again at reply time. A forward-to SMS is sent only
                            // if a code is still entered; with no code, only the mail goes out.
                            String fwdToCode = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();
                            if(!fwdToCode.equals("")) {
                                String message = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                                // The reply's MESSAGE field holds a JSON array of recipient
                                // details. "ForwordToSMS" names the key inside it whose text is
                                // sent.
                                sendNotification(message, "ForwordToSMS");
                            }

                            // Sent on every successful approval, forwarded or not. It reads
                            // selectedLeaveObjectForApprove, which is still set even though the
                            // entry has left the list.
                            onSendMailForApprove();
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
            // Volley calls this when it builds the POST body, after the request has been queued,
            // so the selected entry is captured at that point and not when the button was clicked.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                selectedLeaveObjectForApprove = leaveInfoList.get(listPosionNo);
                String forwordEmpCode = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();
                // An empty forward-to field is sent as "0". For example, a blank field posts
                // FORWARD_TO=0 and a field holding a code posts that code.
                forwordEmpCode = (forwordEmpCode.equals("")) ? "0" : forwordEmpCode;

                Map<String, String> params = new HashMap<String, String>();
                params.put(WebMethodParameter.ID, "" + selectedLeaveObjectForApprove.getLeaveID());
                // The approver is identified by employee code here, while the list load sends the
                // login ID under the same key.
                params.put(WebMethodParameter.EMP_CODE, sharedPrefsHandler.getEmpCode());
                params.put(WebMethodParameter.FORWARD_TO, forwordEmpCode);
                params.put(WebMethodParameter.COMPANY_ID, "" + sharedPrefsHandler.getCompanyID());

                return params;
            }
        };
        // No retry: a slow reply must not make Volley post the approval a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    // ----------------SMS & GCM BY API --------------------------------------------------
    protected void sendNotification(String empDetailsArrayJson, final String notificationType){
        // Sends an SMS and/or push notification through the server for the first recipient in the
        // array. If the text is not valid data for the parser, nothing is sent and nothing is
        // shown.
        JSONParser jsonParser=new JSONParser();
        if(jsonParser.isValidData(empDetailsArrayJson)){
            jsonParser.setJSONArray(empDetailsArrayJson);
            // Only element 0 is used. Any further recipients in the array are ignored.
            jsonParser.setJSONObjectFromJSONArrayPosition(0);

            final String empCode=jsonParser.getStringValueFromJsonObj("EmpCode");
            final String recieverNumber=jsonParser.getStringValueFromJsonObj("ReciverMobileNo");
            // notificationType picks which field of that element is the message text,
            // "ForwordToSMS" on approve and "CancelLeave" on cancel.
            final String message=jsonParser.getStringValueFromJsonObj(notificationType);
            // The GCM and SMS values are passed through as the server gave them. This code does
            // not interpret them.
            final String sendGCM=jsonParser.getStringValueFromJsonObj("GCM");
            final String sendSMS=jsonParser.getStringValueFromJsonObj("SMS");

            // The reply is only logged. A failure shows a toast but does not undo the approval or
            // cancel that triggered it.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt)+ WebMethod.AppsSendGcmNotifications,new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println(" LeaveApply: onClickApply -> "+response );
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();
                    JSONObject jsonObject=new JSONObject();
                    try {
                        // Numbers shorter than 12 characters get "88" prepended. For example, an
                        // 11-character number goes out as 13 characters, and a 12-character one is
                        // sent unchanged.
                        if(recieverNumber.length() < 12){
                            jsonObject.put("number","88"+recieverNumber);
                        }else{
                            jsonObject.put("number",recieverNumber);
                        }
                        jsonObject.put("message",message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The recipient number and text travel together as one JSON string under
                    // "Cause", next to the flat fields.
                    params.put("Cause",jsonObject.toString());
                    params.put("EmpCode", empCode);
                    params.put("CompanyID", "" + sharedPrefsHandler.getCompanyID());
                    params.put("SMS",sendSMS);
                    params.put("GCM",sendGCM);

                    return params;
                }


            };

            // A single attempt with a 12.5-second timeout, like every other request on this
            // screen, so a slow reply cannot send the notification twice.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(stringRequest);
        }
    }
    // END----------------SMS & GCM BY API --------------------------------------------------

    private void onCancelLeave() {
        // Posts the cancellation for the clicked row. On success it mirrors the approve path, but
        // it always sends the cancel notification as well as the mail.
        progressDialog.setMessage(" Canceling.... ");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.CANCEL_LEAVE_INFO_BY_AUTHORITY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                System.out.println("onCancelLeave -> response: " + response);

                if (response != null && !response.equals("")) {
                    JSONParser jsonParser = new JSONParser();
                    if (jsonParser.isValidData(response)) {
                        jsonParser.setJSONObject(response);

                        // Only a true STATUS removes the row and decrements the counter. Anything
                        // else leaves both unchanged.
                        if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                            Toast.makeText(cxt, "Cenced Successfully!", Toast.LENGTH_LONG).show();
                            sharedPrefsHandler.setNoOfWaitedAthurApprovals(sharedPrefsHandler.getNoOfWaitedAthurApprovals() - 1);
                            leaveInfoList.remove(listPosionNo);
                            setTableLayout();

                            String message=jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                            // Unlike approval, this does not depend on the forward-to field:
                            // "CancelLeave" is always requested from the first array element.
                            sendNotification(message,"CancelLeave");
                            // Must follow the removal above only because it reads
                            // selectedLeaveObjectForApprove, which getParams set before the
                            // request went out.
                            onSendMailForCancel();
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
                // Captures the entry at body-build time, for the cancel mail to use after the row
                // is gone.
                selectedLeaveObjectForApprove = leaveInfoList.get(listPosionNo);

                Map<String, String> params = new HashMap<String, String>();
                System.out.println("onCancelLeave ->getParams -> LeaveID: "+selectedLeaveObjectForApprove.getLeaveID());
                params.put(WebMethodParameter.ID, ""+selectedLeaveObjectForApprove.getLeaveID());
                // FORWARD_TO carries the applicant's own employee code here, not the forward-to
                // field.
                params.put(WebMethodParameter.FORWARD_TO, selectedLeaveObjectForApprove.getEmpCode());
                params.put(WebMethodParameter.COMPANY_ID, ""+sharedPrefsHandler.getCompanyID());

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the data for the cancellation mail, built from the captured entry. The reply is only
     * logged and errors are ignored, so a failed mail is never shown to the user.
     */
    private void onSendMailForCancel() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.SEND_MAIL_AUTHORITY_CANCEL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("  onSendMail -> response:" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                String reportingPersonCode = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();

                // Dates go to the server as yyyy-MM-dd, formatted in the device's default time
                // zone. The table uses dd/MM/yy instead.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                Map<String, String> params = new HashMap<String, String>();
                // The cancel mail sends "0" for both EMP_DH and APPLY_TO_CODE, whatever is entered
                // in the forward-to fields.
                params.put(WebMethodParameter.EMP_DH, "0");
                params.put(WebMethodParameter.APPLY_TO_CODE, "0");
                params.put(WebMethodParameter.COMPANY_ID, "" + sharedPrefsHandler.getCompanyID());
                // Duration and dates come from the parsed entry. If its date parsing failed during
                // the load, these carry whatever LeaveInfo holds by default.
                params.put(WebMethodParameter.TOTAL_DAY, "" + selectedLeaveObjectForApprove.getAccepteDuration());
                params.put(WebMethodParameter.LEAVE_TYPE_NAME, selectedLeaveObjectForApprove.getLeaveName());
                params.put(WebMethodParameter.START_DATE, sdf.format(new Date(selectedLeaveObjectForApprove.getLeaveStart())));
                params.put(WebMethodParameter.END_DATE, sdf.format(new Date(selectedLeaveObjectForApprove.getLeaveEnd())));
                params.put(WebMethodParameter.EMP_NAME, selectedLeaveObjectForApprove.getEmpName());
                params.put(WebMethodParameter.DESIGNATION, selectedLeaveObjectForApprove.getEmpDesignation());
                params.put(WebMethodParameter.EMP_CODE, selectedLeaveObjectForApprove.getEmpCode());
                params.put(WebMethodParameter.PAY_TYPE, selectedLeaveObjectForApprove.getLeavePayType());

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Empties the three forward-to fields. Clearing the code field also fires its TextWatcher with
     * a count of zero.
     */
    private void clearFields() {
        ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText("");
        ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText("");
        ((EditText) findViewById(R.id.ed_designation)).setText("");
    }

    /**
     * Loads the requests waiting for this user for the current year, replaces leaveInfoList, sets
     * the waiting counter to the number of rows, and rebuilds the table. Called on every onResume.
     */
    private void getLeaveApproveData() {
        progressDialog.setMessage(" Loading.... ");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.WAIT_FOR_AUTHORITY_APPROVE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                System.out.println("response: " + response);

                if (response != null && !response.equals("")) {
                    JSONParser jsonParser = new JSONParser();
                    if (jsonParser.isValidData(response)) {
                        jsonParser.setJSONObject(response);

                        // A false STATUS does nothing: the dialog closes, and the old rows,
                        // counter and no-records label stay as they were.
                        if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                            String message = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                            System.out.println("messageData " + message);

                            // MESSAGE holds the rows as a JSON array. If it is not valid data, the
                            // screen switches to the empty state below.
                            if (jsonParser.isValidData(message)) {
                                jsonParser.setJSONArray(message);
                                // The list is cleared once a valid array has arrived, or below
                                // when nothing is waiting. A failed or false-status response
                                // leaves the old rows and table in place.
                                leaveInfoList.clear();
                                // The stored counter is reset to the server's count, so any
                                // earlier local decrements are replaced.
                                sharedPrefsHandler.setNoOfWaitedAthurApprovals(jsonParser.getArrayLength());

                                for (int i = 0; i < jsonParser.getArrayLength(); i++) {
                                    LeaveInfo leaveInfo = new LeaveInfo();
                                    // Moves the parser's current object to element i; every read
                                    // that follows in this pass comes from that element.
                                    jsonParser.setJSONObjectFromJSONArrayPosition(i);

                                    String applyDate = jsonParser.getStringValueFromJsonObj(JsonKey.LA_DATE);
                                    String leaveStart = jsonParser.getStringValueFromJsonObj(JsonKey.LS_DATE);
                                    String leaveEnd = jsonParser.getStringValueFromJsonObj(JsonKey.LE_DATE);

                                    leaveInfo.setLeaveID(jsonParser.getIntValueFromJsonObj(JsonKey.ID));
                                    leaveInfo.setEmpCode(jsonParser.getStringValueFromJsonObj(JsonKey.EMP_CODE));
                                    leaveInfo.setEmpName(jsonParser.getStringValueFromJsonObj(JsonKey.EMP_NAME));
                                    leaveInfo.setEmpDepartment(jsonParser.getStringValueFromJsonObj(JsonKey.DEPARTMENT));
                                    leaveInfo.setEmpDesignation(jsonParser.getStringValueFromJsonObj(JsonKey.DESIGNATION));
                                    try {
                                        // Characters 6 to 18 of each date string are read as a
                                        // 13-digit millisecond count. The three dates share one
                                        // try block, so if the apply date fails, the start and end
                                        // dates are skipped too.
                                        leaveInfo.setApplyDate(Long.valueOf(applyDate.substring(6, 19)));
                                        leaveInfo.setLeaveStart(Long.valueOf(leaveStart.substring(6, 19)));
                                        leaveInfo.setLeaveEnd(Long.valueOf(leaveEnd.substring(6, 19)));
                                    } catch (Exception e) {
                                        // The failure is only logged. The entry is still added,
                                        // and the table then formats whatever date values it
                                        // holds.
                                        Log.e("LeaveAppplyActivity", e.getMessage());
                                    }

                                    // The accepted duration is what the table shows and what the
                                    // mails send as TOTAL_DAY.
                                    leaveInfo.setAccepteDuration(jsonParser.getIntValueFromJsonObj(JsonKey.ACCEPTEDURATION));
                                    leaveInfo.setLeaveName(jsonParser.getStringValueFromJsonObj(JsonKey.TYPE_NAME));
                                    leaveInfo.setLeavePayType(jsonParser.getStringValueFromJsonObj(JsonKey.WITH_PAY));
                                    leaveInfo.setGradeValue(jsonParser.getIntValueFromJsonObj(JsonKey.GRADE_VALUE));

                                    leaveInfoList.add(leaveInfo);
                                }

                                ((TextView) findViewById(R.id.tv_no_records_found)).setVisibility(View.GONE);
                                // Rebuilt once after all rows are parsed, so the button tags match
                                // the new list indices.
                                setTableLayout();
                            }else {
                                // Nothing is waiting: the counter drops to zero, the table keeps
                                // only its header row, and the no-records label is shown.
                                sharedPrefsHandler.setNoOfWaitedAthurApprovals(0);
                                leaveInfoList.clear();
                                setTableLayout();
                                ((TextView) findViewById(R.id.tv_no_records_found)).setVisibility(View.VISIBLE);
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The login ID is sent under EMP_CODE here, while approve sends the employee code
                // under the same key.
                params.put(WebMethodParameter.EMP_CODE, sharedPrefsHandler.getLoginID());
                // Limits the request to the year DateUtilities reports. Requests from other years
                // are not loaded.
                params.put(WebMethodParameter.YEAR, DateUtilities.getYYYY());
                params.put(WebMethodParameter.COMPANY_ID, "" + sharedPrefsHandler.getCompanyID());

                return params;
            }
        };

        // 12.5-second timeout and no retries, so one click produces one POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }

    /**
     * Posts the data for the approval mail, built from the captured entry and the forward-to field
     * as it stands at build time. As with cancel, the reply is only logged and errors are dropped.
     */
    private void onSendMailForApprove() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.SEND_MAIL_AUTHORITY_APPROVE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("  onSendMail -> response:" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                String reportingPersonCode = ((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString();
                // The same empty-to-"0" rule as the approve request. For example, a blank field
                // posts APPLY_TO_CODE=0.
                reportingPersonCode = (reportingPersonCode.equals("")) ? "0" : reportingPersonCode;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                Map<String, String> params = new HashMap<String, String>();
                // Approve mail sends the approver's own code as EMP_DH, and the forward-to code or
                // "0" as APPLY_TO_CODE.
                params.put(WebMethodParameter.EMP_DH, sharedPrefsHandler.getEmpCode());
                params.put(WebMethodParameter.APPLY_TO_CODE, reportingPersonCode);
                params.put(WebMethodParameter.COMPANY_ID, "" + sharedPrefsHandler.getCompanyID());
                // Every field below comes from selectedLeaveObjectForApprove, so this must run
                // only after onApproveLeave's getParams has set it.
                params.put(WebMethodParameter.TOTAL_DAY, "" + selectedLeaveObjectForApprove.getAccepteDuration());
                params.put(WebMethodParameter.LEAVE_TYPE_NAME, selectedLeaveObjectForApprove.getLeaveName());
                params.put(WebMethodParameter.START_DATE, sdf.format(new Date(selectedLeaveObjectForApprove.getLeaveStart())));
                params.put(WebMethodParameter.END_DATE, sdf.format(new Date(selectedLeaveObjectForApprove.getLeaveEnd())));
                params.put(WebMethodParameter.EMP_NAME, selectedLeaveObjectForApprove.getEmpName());
                params.put(WebMethodParameter.DESIGNATION, selectedLeaveObjectForApprove.getEmpDesignation());
                params.put(WebMethodParameter.EMP_CODE, selectedLeaveObjectForApprove.getEmpCode());
                params.put(WebMethodParameter.PAY_TYPE, selectedLeaveObjectForApprove.getLeavePayType());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Opens the employee table, looks up one code and closes it again. The result is whatever the
     * DAO returns for that code.
     */
    private EmployeeInfo getEmployeeInfoFromSQLITE(String employeeCode) {
        EmployeeInfoTableDAO dao = new EmployeeInfoTableDAO(cxt);
        dao.open();
        EmployeeInfo employeeInfo = dao.getEmpInfoByEmpCode(employeeCode);
        dao.close();

        return employeeInfo;
    }

    /**
     * The same open, look up and close pattern, here against the user table by login ID.
     */
    private UserInfo getUserInfoFromSQLITE(String loginId) {
        UserInfoDAO dao = new UserInfoDAO(cxt);
        dao.open();
        UserInfo userInfo = dao.getUserInfoByLoginID(loginId);
        dao.close();

        return userInfo;
    }

    /**
     * Sets up the forward-to fields: code and name autocompletion from the local employee table,
     * pre-filled with the stored reporting person, and each field's selection filling in the other
     * two.
     */
    private void setSpinnerValue() {
        EmployeeInfoTableDAO dao = new EmployeeInfoTableDAO(cxt);
        dao.open();
        // Both adapters are filled while the DAO is open. They hold the lists the DAO returned, so
        // a later change to the table is not picked up until the activity is recreated.
        ArrayAdapter<String> empCodeToArrayAdapter = new ArrayAdapter<String>(cxt, android.R.layout.simple_dropdown_item_1line, dao.getAllEmpCode());
        ArrayAdapter<String> empNameToArrayAdapter = new ArrayAdapter<String>(cxt, android.R.layout.simple_dropdown_item_1line, dao.getAllEmpName());

        // Pre-filling happens only if a reporting person code is stored and found locally.
        // Otherwise the three fields start empty.
        if(sharedPrefsHandler.getReportingPersonCode() !=null ) {

            EmployeeInfo employeeInfo = dao.getEmpInfoByEmpCode(sharedPrefsHandler.getReportingPersonCode());

            if (employeeInfo != null) {
                ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText("" + employeeInfo.getEmpCode());
                ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText("" + employeeInfo.getEmpName());
                ((EditText) findViewById(R.id.ed_designation)).setText("" + employeeInfo.getEmpDesignation());
            }
        }
        // Closed after the lookups. The click listeners below open their own DAO each time.
        dao.close();

        AutoCompleteTextView autoCompleteTextViewCode = ((AutoCompleteTextView) findViewById(R.id.acv_code));
        autoCompleteTextViewCode.setAdapter(empCodeToArrayAdapter);
        // Watches the code field, so that deleting characters clears the name and designation,
        // which no longer match.
        autoCompleteTextViewCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this change. Zero means text was
                // only deleted, for example by backspace or clear. In that case the name and
                // designation are cleared, because they no longer match the code.
                if (count == 0) {
                    ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText("");
                    ((EditText) findViewById(R.id.ed_designation)).setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //Empty
            }
        });

        // By the time this runs, the field already holds the chosen code, so the lookup uses the
        // text and not the position.
        autoCompleteTextViewCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("LeaveApplyActivity -> setFieldValue -> onItemSelected ->posion:" + position);
                EmployeeInfoTableDAO dao = new EmployeeInfoTableDAO(cxt);
                dao.open();

                // Looks up by the exact code text. Setting the code field again on the next line
                // inserts characters, so the watcher does not clear the name.
                EmployeeInfo employeeInfo = dao.getEmpInfoByEmpCode(((AutoCompleteTextView) findViewById(R.id.acv_code)).getText().toString());
                dao.close();

                ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText("" + employeeInfo.getEmpCode());
                ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText("" + employeeInfo.getEmpName());
                ((EditText) findViewById(R.id.ed_designation)).setText("" + employeeInfo.getEmpDesignation());
            }
        });

        AutoCompleteTextView autoCompleteTextViewName = ((AutoCompleteTextView) findViewById(R.id.acv_name));
        autoCompleteTextViewName.setAdapter(empNameToArrayAdapter);
        // The mirror of the code listener: looks up by the chosen name and fills in the code and
        // designation.
        autoCompleteTextViewName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("LeaveApplyActivity -> setFieldValue -> onItemSelected ->posion:" + position);

                EmployeeInfoTableDAO dao = new EmployeeInfoTableDAO(cxt);
                dao.open();

                // If two employees share a name, which one comes back depends on
                // getEmpInfoByEmpName.
                EmployeeInfo employeeInfo = dao.getEmpInfoByEmpName(((AutoCompleteTextView) findViewById(R.id.acv_name)).getText().toString());
                dao.close();

                ((AutoCompleteTextView) findViewById(R.id.acv_code)).setText("" + employeeInfo.getEmpCode());
                ((AutoCompleteTextView) findViewById(R.id.acv_name)).setText("" + employeeInfo.getEmpName());
                ((EditText) findViewById(R.id.ed_designation)).setText("" + employeeInfo.getEmpDesignation());
            }
        });
    }

    /**
     * Rebuilds the whole table from leaveInfoList: the header row first, then one row per entry.
     * Each row's approve, edit and cancel buttons carry the entry's index as their tag.
     */
    private void setTableLayout() {
        // The short day/month/year format is used only for display. The mails use yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        ((TableLayout) findViewById(R.id.tl_leave_approve)).removeAllViews();

        {
            // The header is added even when the list is empty, so the empty state still shows
            // column titles.
            View view = View.inflate(cxt, R.layout.table_row_leave_approve_by_dh_header, null);
            ((TableLayout) findViewById(R.id.tl_leave_approve)).addView((TableRow) view);
        }

        // The row index i becomes the tag, so tag and list position always agree right after a
        // rebuild.
        for (int i = 0; i < leaveInfoList.size(); i++) {
            // The row layout is shared with another approval screen. The recommend button it
            // contains is hidden because this screen only approves, cancels or edits.
            View view = View.inflate(cxt, R.layout.table_row_leave_approve_by_dh_value, null);
            LeaveInfo leaveInfo = leaveInfoList.get(i);

            ((Button) view.findViewById(R.id.btn_recommend)).setVisibility(View.GONE);
            ((Button) view.findViewById(R.id.btn_approve)).setTag(i);
            ((Button) view.findViewById(R.id.btn_edit)).setTag(i);
            ((Button) view.findViewById(R.id.btn_cancel)).setTag(i);

            ((Button) view.findViewById(R.id.btn_approve)).setOnClickListener(listener);
            ((Button) view.findViewById(R.id.btn_edit)).setOnClickListener(listener);
            ((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(listener);

            ((TextView) view.findViewById(R.id.tv_code)).setText(leaveInfo.getEmpCode());
            ((TextView) view.findViewById(R.id.tv_name)).setText(leaveInfo.getEmpName());
            ((TextView) view.findViewById(R.id.tv_depertment)).setText(leaveInfo.getEmpDepartment());
            ((TextView) view.findViewById(R.id.tv_designation)).setText(leaveInfo.getEmpDesignation());
            ((TextView) view.findViewById(R.id.tv_leave_type)).setText(leaveInfo.getLeaveName());
            ((TextView) view.findViewById(R.id.tv_apply_leave)).setText(sdf.format(new Date(leaveInfo.getApplyDate())));
            ((TextView) view.findViewById(R.id.tv_leave_start)).setText(sdf.format(new Date(leaveInfo.getLeaveStart())));
            ((TextView) view.findViewById(R.id.tv_leave_end)).setText(sdf.format(new Date(leaveInfo.getLeaveEnd())));
            ((TextView) view.findViewById(R.id.tv_duration)).setText("" + leaveInfo.getAccepteDuration());
            ((TextView) view.findViewById(R.id.tv_pay_type)).setText(leaveInfo.getLeavePayType());
            ((TableLayout) findViewById(R.id.tl_leave_approve)).addView((TableRow) view);
        }
    }

    /**
     * Creates the shared state that every other method on this screen uses. It must run once,
     * before any view setup or request.
     */
    private void setGlobalVariable() {
        // Kept as a field so that the anonymous listeners and Volley callbacks can pass a Context
        // without LeaveApproveByA.this.
        cxt = this;
        leaveInfoList = new ArrayList<>();
        sharedPrefsHandler = new SharedPrefsHandler(cxt);
        // One queue for the activity's lifetime. Every request method adds to it, and onDestroy
        // closes it.
        requestQueue = Volley.newRequestQueue(cxt);

        // Created once and reused. Each request sets its own message before showing it.
        progressDialog = new ProgressDialog(cxt);
        // The dialog cannot be dismissed by the user. Every response and error listener that shows
        // it must call dismiss; onDestroy closes it with the screen.
        progressDialog.setCancelable(false);

    }
}
