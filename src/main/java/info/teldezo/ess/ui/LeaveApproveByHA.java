/*
 * Shows the leave requests waiting for HA approval in a table and lets the user approve or cancel
 * each one. onCreate sets up shared state in setGlobalVariable and then POSTs for the pending
 * list, which getLeaveApproveData parses into leaveInfoList and setTableLayout draws as one row
 * per entry. A row button stores its row index in listPosionNo and starts an approve or cancel
 * POST. When the reply's status is true, the entry is removed, the table is redrawn, the stored
 * pending count drops by one, and a mail request is sent (plus a notification for cancel) using
 * the entry captured in selectedLeaveObjectForApprove. Every request goes through one Volley queue
 * that is closed in onDestroy.
 */
package info.teldezo.ess.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import info.teldezo.ess.R;
import info.teldezo.ess.sqlitedb.pojo.LeaveInfo;
import info.teldezo.ess.utility.DateUtilities;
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
 * Leave requests waiting for HA approval, with Approve/Cancel actions
 */
public class LeaveApproveByHA extends AppCompatActivity {

    /**
     * Set to this activity in setGlobalVariable. It serves as the Context for views, toasts, the
     * queue and the API URL.
     */
    private Context cxt;
    /**
     * Holds the pending entries in display order. An entry's index here equals the tag on its
     * row's buttons, so the list and the table must be rebuilt together.
     */
    private List<LeaveInfo> leaveInfoList;
    private SharedPrefsHandler sharedPrefsHandler;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    /**
     * Set inside the approve or cancel getParams from leaveInfoList at listPosionNo. The entry is
     * captured before the success handler removes it from the list, so the mail requests can still
     * read it afterwards.
     */
    private LeaveInfo selectedLeaveObjectForApprove;
    /**
     * The row index of the last tapped button. The approve and cancel getParams read it, and so do
     * their success handlers when they remove the entry.
     */
    private int listPosionNo;

    /**
     * One listener shared by every row's buttons. The Integer tag set in setTableLayout says which
     * entry was tapped.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_approve:
                    // The index has to be stored before the request starts, because getParams
                    // reads it later when Volley builds the request body.
                    listPosionNo = (int) v.getTag();
                    onApproveLeave();
                    break;
                case R.id.btn_cancel:
                    listPosionNo = (int) v.getTag();
                    onCancelLeave();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approve_by_ha);

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#CEC8C8"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // Must run first, since it creates the list, queue, dialog and prefs handler that
        // getLeaveApproveData uses at once.
        setGlobalVariable();
        getLeaveApproveData();
    }

    @Override
    protected void onDestroy() {
        // The queue is handed to RequestQueueCloser so pending requests stop calling back into a
        // destroyed activity.
        RequestQueueCloser.close(requestQueue);
        // The dialog may still be showing if a request is pending.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Fetches the pending list for the logged-in employee, company and year. On success it
     * replaces leaveInfoList and redraws the table. A false status or a rejected body leaves the
     * screen as it was, apart from closing the dialog.
     */
    private void getLeaveApproveData() {

        progressDialog.setMessage(" Loading.... ");
        progressDialog.show();

        StringRequest strReq = new StringRequest(
                Request.Method.POST,
                ConnectionURL.getAPIURL(cxt) + WebMethod.WAIT_FOR_HA_APPROVE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before any early return, so an empty or invalid
                        // reply never leaves it blocking the screen.
                        progressDialog.dismiss();

                        System.out.println("response: "+response);

                        if(response==null){return;}
                        if(response.equals("")){return;}


                        JSONParser jsonParser = new JSONParser();

                        if(!jsonParser.isValidData(response)){
                            return;
                        }
                        jsonParser.setJSONObject(response);
                        boolean status = jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS);
                        if(status) {
                            String msg = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                            // An invalid MESSAGE means there are no pending entries, so the stored
                            // count is set to 0 and the "no records" label is shown. The table is
                            // not cleared here.
                            if(!jsonParser.isValidData(msg)){
                                sharedPrefsHandler.setNoOfWaitedHAthurApprovals(0);
                                ((TextView) findViewById(R.id.tv_no_records_found)).setVisibility(View.VISIBLE);
                                return;

                            }
                            jsonParser.setJSONArray(msg);

                            // Cleared only after the reply is known to hold an array, so an
                            // earlier return keeps the old rows.
                            leaveInfoList.clear();
                            // The stored pending count is set to the number of array elements. For
                            // example, 3 elements store 3, and each later approve or cancel lowers
                            // it by one.
                            sharedPrefsHandler.setNoOfWaitedHAthurApprovals(jsonParser.getArrayLength());
                            for(int i=0; i<jsonParser.getArrayLength(); i++){
                                LeaveInfo leaveInfo = new LeaveInfo();

                                // Points the parser at element i, so the getters below read that
                                // element's fields.
                                jsonParser.setJSONObjectFromJSONArrayPosition(i);

                                String applyDate = jsonParser.getStringValueFromJsonObj(JsonKey.LA_DATE);
                                String leaveStart = jsonParser.getStringValueFromJsonObj(JsonKey.LS_DATE);
                                String leaveEnd = jsonParser.getStringValueFromJsonObj(JsonKey.LE_DATE);

                                leaveInfo.setLeaveID(jsonParser.getIntValueFromJsonObj(JsonKey.ID));
                                leaveInfo.setEmpCode(jsonParser.getStringValueFromJsonObj(JsonKey.EMP_CODE));
                                leaveInfo.setEmpName(jsonParser.getStringValueFromJsonObj(JsonKey.
                                        EMP_NAME));
                                leaveInfo.setEmpDepartment(jsonParser.getStringValueFromJsonObj(JsonKey.DEPARTMENT));
                                leaveInfo.setEmpDesignation(jsonParser.getStringValueFromJsonObj(JsonKey.DESIGNATION));

                                // the 13-digit epoch millis sit at characters 6 to 18 of each date string
                                try{
                                    // substring(6, 19) throws if the string is shorter than 19
                                    // characters or null. The catch then skips the setters after
                                    // the one that failed.
                                    leaveInfo.setApplyDate(Long.valueOf(applyDate.substring(6, 19)));
                                    leaveInfo.setLeaveStart(Long.valueOf(leaveStart.substring(6, 19)));
                                    leaveInfo.setLeaveEnd(Long.valueOf(leaveEnd.substring(6, 19)));
                                }catch (Exception ex){
                                    Log.e("LeaveAppplyActivity", ex.getMessage());
                                }

                                leaveInfo.setAccepteDuration(jsonParser.getIntValueFromJsonObj(JsonKey.ACCEPTEDURATION));

                                leaveInfo.setLeaveName(jsonParser.getStringValueFromJsonObj(JsonKey.TYPE_NAME));
                                leaveInfo.setLeavePayType(jsonParser.getStringValueFromJsonObj(JsonKey.WITH_PAY));
                                leaveInfo.setGradeValue(jsonParser.getIntValueFromJsonObj(JsonKey.GRADE_VALUE));
                                leaveInfoList.add(leaveInfo);
                            }
                            ((TextView) findViewById(R.id.tv_no_records_found)).setVisibility(View.GONE);
                            setTableLayout();
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Volley failures such as a timeout land here. The dialog is closed and
                        // the error text shown, and the list is left as it was.
                        Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The company ID is a number turned into a String by appending "". The year comes
                // from DateUtilities.getYYYY at the moment the request body is built.
                params.put(WebMethodParameter.EMP_CODE, sharedPrefsHandler.getLoginID());
                params.put(WebMethodParameter.YEAR, DateUtilities.getYYYY());
                params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");

                return params;
            }

        };

        // A 12.5 s timeout with zero retries, so a slow POST is not sent twice. The approve, cancel
        // and mail requests do the same.
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);


        requestQueue.add(strReq);

    }

    /**
     * Rebuilds the whole table from leaveInfoList: the old rows are removed, the header is added
     * again, and then one row per entry is added. Button tags are set again each time, so after a
     * removal they match the shifted indices. For example, removing index 1 of 3 entries leaves
     * the old index-2 entry tagged 1.
     */
    private void setTableLayout(){

        // Dates are shown as day/month/two-digit year in the device's default time zone.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");

        ((TableLayout)findViewById(R.id.tl_leave_approve)).removeAllViews();
        // Each rebuild inflates a fresh header, because removeAllViews just dropped the old one.
        View rowHeader = View.inflate(cxt, R.layout.table_row_leave_approve_by_ha_header, null);
        ((TableLayout)findViewById(R.id.tl_leave_approve)).addView((TableRow) rowHeader);

        for(int i=0; i<leaveInfoList.size(); i++) {
            View row = View.inflate(cxt, R.layout.table_row_leave_approve_by_ha_value, null);
            LeaveInfo leaveInfo = leaveInfoList.get(i);

            ((Button)row.findViewById(R.id.btn_approve)).setTag(i);
            ((Button)row.findViewById(R.id.btn_cancel)).setTag(i);


            ((Button)row.findViewById(R.id.btn_approve)).setOnClickListener(listener);
            ((Button)row.findViewById(R.id.btn_cancel)).setOnClickListener(listener);

            ((TextView) row.findViewById(R.id.tv_code)).setText(leaveInfo.getEmpCode());
            ((TextView) row.findViewById(R.id.tv_name)).setText(leaveInfo.getEmpName());
            ((TextView) row.findViewById(R.id.tv_depertment)).setText(leaveInfo.getEmpDepartment());
            ((TextView) row.findViewById(R.id.tv_designation)).setText(leaveInfo.getEmpDesignation());
            ((TextView) row.findViewById(R.id.tv_leave_type)).setText(leaveInfo.getLeaveName());
            ((TextView)row.findViewById(R.id.tv_apply_leave)).setText(dateFormatter.format(new Date(leaveInfo.getApplyDate())));
            ((TextView)row.findViewById(R.id.tv_leave_start)).setText(dateFormatter.format(new Date(leaveInfo.getLeaveStart())));
            ((TextView)row.findViewById(R.id.tv_leave_end)).setText(dateFormatter.format(new Date(leaveInfo.getLeaveEnd())));
            ((TextView) row.findViewById(R.id.tv_duration)).setText(leaveInfo.getAccepteDuration()+"");
            ((TextView) row.findViewById(R.id.tv_pay_type)).setText(leaveInfo.getLeavePayType());

            ((TableLayout)findViewById(R.id.tl_leave_approve)).addView((TableRow) row);
        }

    }

    /**
     * Asks the server to approve the entry at listPosionNo, sending only its leave ID. On a true
     * status it updates the count, list and table, then sends the approval mail.
     */
    private void onApproveLeave() {
        progressDialog.setMessage(" Sending.... ");
        progressDialog.show();

        StringRequest strReq = new StringRequest(
            Request.Method.POST,
            ConnectionURL.getAPIURL(cxt) + WebMethod.LEAVE_INFO_HA_APPROVE,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed first, so the non-cancelable dialog closes even when the reply is
                    // rejected below.
                    progressDialog.dismiss();

                    System.out.println("onApproveLeave -> response: "+response);

                    // Only a reply whose status is true means the leave was approved.
                    JSONParser jsonParser = new JSONParser();
                    if(!jsonParser.isValidData(response)){ return; }
                    jsonParser.setJSONObject(response);
                    if(!jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)){ return; }

                    Toast.makeText(cxt, "Approved Successfully!", Toast.LENGTH_LONG).show();

                    // An approval lowers the stored pending count by one.
                    sharedPrefsHandler.setNoOfWaitedHAthurApprovals(sharedPrefsHandler.getNoOfWaitedHAthurApprovals()-1);

                    // This must come before setTableLayout, which redraws from the list. The mail
                    // request that follows reads selectedLeaveObjectForApprove, not the list.
                    leaveInfoList.remove(listPosionNo);
                    setTableLayout();
                    onSendMailForApprove();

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
                // This runs when Volley builds the body, so it reads the index stored by the last
                // tap. The dialog blocks new taps until then.
                selectedLeaveObjectForApprove = leaveInfoList.get(listPosionNo);

                Map<String, String> params = new HashMap<String, String>();

                params.put(WebMethodParameter.ID, selectedLeaveObjectForApprove.getLeaveID()+"");

                return params;
            }

        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);

    }

    /**
     * Asks the server to cancel the entry at listPosionNo. It sends the leave ID, the employee
     * code as FORWARD_TO and the company ID. On a true status it updates the count, list and
     * table, then sends a notification and a cancel mail.
     */
    private void onCancelLeave() {
        progressDialog.setMessage(" Canceling.... ");
        progressDialog.show();

        StringRequest strReq = new StringRequest(
            Request.Method.POST,
            ConnectionURL.getAPIURL(cxt) + WebMethod.CANCEL_LEAVE_INFO_BY_HA,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();

                    System.out.println("onApproveLeave -> response: "+response);

                    // Empty or null replies end the handler with the dialog already closed and the
                    // row still listed.
                    if(response==null){return;}
                    if(response.equals("")){return;}


                    JSONParser jsonParser = new JSONParser();

                    if(!jsonParser.isValidData(response)){
                        return;
                    }
                    jsonParser.setJSONObject(response);
                    boolean status = jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS);
                    if(status){
                        Toast.makeText(cxt, "Cenced Successfully!", Toast.LENGTH_LONG).show();
                        sharedPrefsHandler.setNoOfWaitedHAthurApprovals(sharedPrefsHandler.getNoOfWaitedHAthurApprovals() - 1);
                        leaveInfoList.remove(listPosionNo);
                        setTableLayout();

                        // On success MESSAGE holds a JSON array of employee details.
                        // sendNotification reads its first element, where the "CancelLeave" field
                        // gives the notification text.
                        String empDetailsArrayJson = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                        sendNotification(empDetailsArrayJson, "CancelLeave");
                        onSendMailForCancel();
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
                // Captures the entry before the success handler removes it, so onSendMailForCancel
                // can still read it.
                selectedLeaveObjectForApprove = leaveInfoList.get(listPosionNo);

                Map<String, String> params = new HashMap<String, String>();

                System.out.println("onCancelLeave ->getParams -> LeaveID: "+selectedLeaveObjectForApprove.getLeaveID());

                params.put(WebMethodParameter.ID, selectedLeaveObjectForApprove.getLeaveID()+"");
                params.put(WebMethodParameter.FORWARD_TO, selectedLeaveObjectForApprove.getEmpCode());
                params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");

                return params;
            }

        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(12500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Sends one notification request built from the first element of the JSON array in
     * empDetailsArrayJson.
     */
    protected void sendNotification(String empDetailsArrayJson, String msgType) {
        // A separate parser is used, so the cancel handler's parser and its state are left alone.
        JSONParser jsonParser = new JSONParser();

        if(!jsonParser.isValidData(empDetailsArrayJson)){return; }

        jsonParser.setJSONArray(empDetailsArrayJson);
        jsonParser.setJSONObjectFromJSONArrayPosition(0);

        // These fields are final locals so the anonymous request can read them later in getParams.
        final String empCode= jsonParser.getStringValueFromJsonObj("EmpCode");
        final String number = jsonParser.getStringValueFromJsonObj("ReciverMobileNo");
        final String message = jsonParser.getStringValueFromJsonObj(msgType);
        final String GCM=jsonParser.getStringValueFromJsonObj("GCM");
        final String SMS=jsonParser.getStringValueFromJsonObj("SMS");



        StringRequest strReq = new StringRequest(Request.Method.POST,
                ConnectionURL.getAPIURL(cxt)+ WebMethod.AppsSendGcmNotifications, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println(" LeaveApply: onClickApply -> "+response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast is shown. The cancel has already succeeded and been removed from
                // the table before this request is sent.
                Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                JSONObject jobj= new JSONObject();
                try {
                    // A number shorter than 12 characters gets "88" put in front. An 11-character
                    // number is therefore sent as 13 characters, while one of 12 or more is sent
                    // unchanged.
                    if(number.length()<12) {
                        jobj.put("number", "88"+number);
                    }else{
                        jobj.put("number", number);
                    }
                    jobj.put("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Number and message travel together as one JSON string under "Cause". The other
                // values are sent as plain form fields.
                params.put("Cause",jobj.toString());
                params.put("EmpCode",empCode);
                params.put("CompanyID",sharedPrefsHandler.getCompanyID()+"");
                params.put("SMS",SMS);
                params.put("GCM",GCM);

                return params;
            }

        };
        // Adding request to request queue
        int socketTimeout = 12500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }

    /**
     * Sends the approval mail for the entry captured in selectedLeaveObjectForApprove. It is
     * called only after a successful approval, so that field is already set.
     */
    private void onSendMailForApprove() {

        StringRequest strReq = new StringRequest(
                Request.Method.POST,
                ConnectionURL.getAPIURL(cxt) + WebMethod.SEND_MAIL_HA_APPROVE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("  onSendMail -> response:" + response);
                    }
                },
                new Response.ErrorListener() {
                    // Left empty, so a failed mail shows no message and does not change the list.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The mail dates use year-month-day, not the table's dd/MM/yy format.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

                // EMP_DH and APPLY_TO_CODE are always sent as the fixed string "0".
                params.put(WebMethodParameter.EMP_DH, "0");
                params.put(WebMethodParameter.APPLY_TO_CODE, "0");
                params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");

                // The duration is an int, sent as a String by appending "".
                params.put(WebMethodParameter.TOTAL_DAY, selectedLeaveObjectForApprove.getAccepteDuration()+"");
                params.put(WebMethodParameter.LEAVE_TYPE_NAME, selectedLeaveObjectForApprove.getLeaveName());
                params.put(WebMethodParameter.START_DATE, dateFormatter.format(new Date(selectedLeaveObjectForApprove.getLeaveStart())));
                params.put(WebMethodParameter.END_DATE, dateFormatter.format(new Date(selectedLeaveObjectForApprove.getLeaveEnd())));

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
     * Sends the cancel mail with the same fields as the approval mail but to SEND_MAIL_HA_CANCEL.
     * It runs only after a successful cancel, so selectedLeaveObjectForApprove holds the cancelled
     * entry.
     */
    private void onSendMailForCancel() {

        StringRequest strReq = new StringRequest(
                Request.Method.POST,
                ConnectionURL.getAPIURL(cxt) + WebMethod.SEND_MAIL_HA_CANCEL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("  onSendMail -> response:" + response);
                    }
                },
                new Response.ErrorListener() {
                    // As with the approval mail, a failure is ignored.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

                params.put(WebMethodParameter.EMP_DH, "0");
                params.put(WebMethodParameter.APPLY_TO_CODE, "0");
                params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");

                params.put(WebMethodParameter.TOTAL_DAY, selectedLeaveObjectForApprove.getAccepteDuration()+"");
                params.put(WebMethodParameter.LEAVE_TYPE_NAME, selectedLeaveObjectForApprove.getLeaveName());
                params.put(WebMethodParameter.START_DATE, dateFormatter.format(new Date(selectedLeaveObjectForApprove.getLeaveStart())));
                params.put(WebMethodParameter.END_DATE, dateFormatter.format(new Date(selectedLeaveObjectForApprove.getLeaveEnd())));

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
     * Creates the per-activity state every other method relies on: one list, one prefs handler,
     * one Volley queue and one progress dialog, which all requests share.
     */
    private void setGlobalVariable() {
        cxt = this;
        leaveInfoList = new ArrayList<>();
        sharedPrefsHandler = new SharedPrefsHandler(cxt);
        requestQueue = Volley.newRequestQueue(cxt);
        progressDialog = new ProgressDialog(cxt);
        // Because the dialog is not cancelable, it blocks another tap until a response or error
        // arrives, or onDestroy closes it. That keeps listPosionNo on the same row while a request
        // is pending.
        progressDialog.setCancelable(false);
    }

}
