/*
 * Shows a pushed notification's text and refreshes three pending-approval counts kept in shared
 * preferences. onCreate puts the intent's notification_message extra on screen, wires a button
 * that opens StartUpActivity and a cancel text that just closes this screen. Every onResume sends
 * three independent POST requests, each carrying the login id, current year and company id. A
 * reply with a true status and a valid message array stores the array's length as a count; any
 * other reply leaves the stored count unchanged, and network errors only show a toast.
 */
package info.teldezo.ess.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import info.teldezo.ess.R;
import info.teldezo.ess.utility.DateUtilities;
import info.teldezo.ess.utility.RequestQueueCloser;
import info.teldezo.ess.utility.SharedPrefsHandler;
import info.teldezo.ess.utility.parser.JSONParser;
import info.teldezo.ess.webservice.ConnectionURL;
import info.teldezo.ess.webservice.JsonKey;
import info.teldezo.ess.webservice.WebMethod;
import info.teldezo.ess.webservice.WebMethodParameter;

import java.util.HashMap;
import java.util.Map;

public class NotificationReceiverActivity extends Activity{

    private Context cxt;
    /**
     * Supplies the request parameters and receives the three counts.
     */
    private SharedPrefsHandler sharedPrefsHandler;
    /**
     * Created in onCreate and handed to RequestQueueCloser in onDestroy; onResume may add requests
     * to it several times during the activity's life.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        // Must come before onResume, which uses the queue and preferences; Android calls onCreate
        // first.
        setGlobalVariable();

        TextView tvMessage = (TextView) findViewById(R.id.textView1);
        // Show the message passed in with the notification intent
        tvMessage.setText(this.getIntent().getExtras().getString("notification_message"));

        Button button = (Button)findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens StartUpActivity and finishes this one, so Back does not return to the
                // notification text.
                Intent intent = new Intent(NotificationReceiverActivity.this,StartUpActivity.class);
                startActivity(intent);
                finish();
            }
        });

        TextView tv = (TextView) findViewById(R.id.tv_cancel);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen without starting anything else.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the counts refresh each time; the three requests
        // complete in no fixed order and each writes its own preference.
        super.onResume();
        getNoOfWaitedDHApprovals();
        getNoOfWaitedAthurApprovals();
        getNoOfWaitedHAthurApprovals();
    }

    @Override
    protected void onDestroy() {
        RequestQueueCloser.close(requestQueue);
        super.onDestroy();
    }

    /**
     * Counts the entries in the WAIT_FOR_DH_APPROVE list for this user and year and stores the
     * count.
     */
    private void getNoOfWaitedDHApprovals(){

        StringRequest dhApprovalsReq = new StringRequest(Request.Method.POST,
                ConnectionURL.getAPIURL(cxt)+ WebMethod.WAIT_FOR_DH_APPROVE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response: "+response);

                        // Empty, invalid or false-status replies and an invalid message all return
                        // early, keeping the previously stored count.
                        if(response== null || response.equals("")){
                            return;
                        }

                        JSONParser p = new JSONParser();
                        if (!p.isValidData(response))return;

                        p.setJSONObject(response);

                        if(!p.getBooleanValueFromJsonObj(JsonKey.STATUS) ){
                            return;
                        }

                        String messageData= p.getStringValueFromJsonObj(JsonKey.MESSAGE);
                        System.out.println("messageData "+messageData);
                        if (!p.isValidData(messageData))return;

                        p.setJSONArray(messageData);
                        // Only the array length is stored; for example, a message array of 3
                        // entries stores 3.
                        sharedPrefsHandler.setNoOfWaitedDHApprovals(p.getArrayLength());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors only show a toast; the stored count is not reset.
                        Toast.makeText(cxt,error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> p = new HashMap<>();
                // The employee-code parameter is filled with the login id from preferences.
                p.put( WebMethodParameter.EMP_CODE, sharedPrefsHandler.getLoginID());
                p.put(WebMethodParameter.YEAR, DateUtilities.getYYYY());
                p.put(WebMethodParameter.COMPANY_ID,""+sharedPrefsHandler.getCompanyID());
                return p;
            }
        };

        // A 5-second timeout with no retries, so a slow server falls quickly through to the error
        // listener.
        dhApprovalsReq.setRetryPolicy(new DefaultRetryPolicy(5000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(dhApprovalsReq);
    }

    /**
     * Same parsing as the DH request but for the HA list; it sets no retry policy, so Volley's
     * default policy applies.
     */
    private void getNoOfWaitedHAthurApprovals(){

        StringRequest haApprovalsReq = new StringRequest(Request.Method.POST,
                ConnectionURL.getAPIURL(cxt)+ WebMethod.WAIT_FOR_HA_APPROVE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response: "+response);

                        if(response== null || response.equals("")){
                            return;
                        }

                        JSONParser p = new JSONParser();
                        if (!p.isValidData(response))return;

                        p.setJSONObject(response);

                        if(!p.getBooleanValueFromJsonObj(JsonKey.STATUS) ){
                            return;
                        }

                        String messageData= p.getStringValueFromJsonObj(JsonKey.MESSAGE);
                        if (!p.isValidData(messageData))return;

                        p.setJSONArray(messageData);
                        // Stored under its own preference, independent of the other two counts.
                        sharedPrefsHandler.setNoOfWaitedHAthurApprovals(p.getArrayLength());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(cxt,error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> p = new HashMap<>();
                p.put( WebMethodParameter.EMP_CODE, sharedPrefsHandler.getLoginID());
                p.put(WebMethodParameter.YEAR, DateUtilities.getYYYY());
                p.put(WebMethodParameter.COMPANY_ID,""+sharedPrefsHandler.getCompanyID());
                return p;
            }
        };
        requestQueue.add(haApprovalsReq);
    }

    /**
     * Same flow for the authority list, with the same short no-retry policy as the DH request.
     */
    private void getNoOfWaitedAthurApprovals(){

        StringRequest authorityApprovalsReq = new StringRequest(Request.Method.POST,
                ConnectionURL.getAPIURL(cxt)+ WebMethod.WAIT_FOR_AUTHORITY_APPROVE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("response: "+response);

                        if(response== null || response.equals("")){
                            return;
                        }

                        JSONParser p = new JSONParser();
                        if (!p.isValidData(response))return;

                        p.setJSONObject(response);

                        if(!p.getBooleanValueFromJsonObj(JsonKey.STATUS) ){
                            return;
                        }

                        String messageData= p.getStringValueFromJsonObj(JsonKey.MESSAGE);
                        System.out.println("messageData "+messageData);
                        if (!p.isValidData(messageData))return;

                        p.setJSONArray(messageData);
                        sharedPrefsHandler.setNoOfWaitedAthurApprovals(p.getArrayLength());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(cxt,error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> p = new HashMap<>();
                p.put( WebMethodParameter.EMP_CODE, sharedPrefsHandler.getLoginID());
                p.put(WebMethodParameter.YEAR, DateUtilities.getYYYY());
                p.put(WebMethodParameter.COMPANY_ID,""+sharedPrefsHandler.getCompanyID());
                return p;
            }
        };

        authorityApprovalsReq.setRetryPolicy(new DefaultRetryPolicy(5000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(authorityApprovalsReq);
    }

    private void setGlobalVariable(){
        cxt = this;
        sharedPrefsHandler = new SharedPrefsHandler(this);
        // A new queue per activity instance, released in onDestroy.
        requestQueue = Volley.newRequestQueue(cxt);
    }
}
