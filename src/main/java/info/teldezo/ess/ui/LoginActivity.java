/*
 * Signs a user in and preloads local data before opening the next screen. onLogin checks
 * connectivity, the configured API URL and the two text fields, shows a blocking progress dialog
 * and posts the credentials. getLoginResponseData parses the first record of the reply and stores
 * it in the SQLite user table and shared preferences; then onLoginfoInsert posts a login record
 * and getEMPInfoFromWebService refreshes the employee list. Each step starts only from the
 * previous step's success callback, and all steps share the fields created in setGlobalVariable
 * and the push id in strGCMID. A failing step dismisses the dialog and stops; the last step opens
 * the home or change-password screen and finishes this activity.
 */
package info.teldezo.ess.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import info.teldezo.ess.R;
import info.teldezo.ess.sqlitedb.dao.EmployeeInfoTableDAO;
import info.teldezo.ess.sqlitedb.dao.UserInfoDAO;
import info.teldezo.ess.sqlitedb.pojo.EmployeeInfo;
import info.teldezo.ess.sqlitedb.pojo.UserInfo;
import info.teldezo.ess.utility.AlertDialogManager;
import info.teldezo.ess.utility.DateUtilities;
import info.teldezo.ess.utility.InternetConnManager;
import info.teldezo.ess.utility.RequestQueueCloser;
import info.teldezo.ess.utility.SharedPrefsHandler;
import info.teldezo.ess.utility.gcm.GCMClientManager;
import info.teldezo.ess.utility.gcm.GCMStaticValue;
import info.teldezo.ess.utility.parser.JSONParser;
import info.teldezo.ess.webservice.ConnectionURL;
import info.teldezo.ess.webservice.JsonKey;
import info.teldezo.ess.webservice.WebMethod;
import info.teldezo.ess.webservice.WebMethodParameter;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {

    /**
     * Holds this activity and serves as the Context for dialogs, toasts, preferences, DAOs and URL
     * lookups, including inside Volley callbacks.
     */
    private Context cxt;
    private SharedPrefsHandler sharedPrefsHandler;
    /**
     * One Volley queue carries all three requests of the login chain; it is created in onCreate
     * and handed to RequestQueueCloser in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Non-cancelable, so the user cannot dismiss it while the chain of requests runs; each failure
     * branch and both navigation methods dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null until push registration reports success; onLogin asks again if it is still null,
     * and onLoginfoInsert sends whatever value it holds when its request is built.
     */
    private String strGCMID= null;
    private AlertDialogManager alertDialogManager;
    /**
     * Copied from the saved user record before the second request; the text Yes routes to the home
     * screen, any other value to the change-password screen.
     */
    private String isChangedPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#CEC8C8"));

        // Set BackgroundDrawable
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        setContentView(R.layout.activity_login);
        // Creates the context, queue, dialogs and preferences handler that every later method
        // uses, so it must run before the layout's click handlers can fire.
        setGlobalVariable();
        // The id arrives through a callback, so strGCMID may still be null when the user taps
        // login.
        getGCMID();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("LoginActivity","API URL: "+ConnectionURL.getAPIURL(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress dialog whenever the activity stops being visible, including after
        // navigation away from the login form.
        if(progressDialog!=null) progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Released here because a new queue is created on every onCreate.
        RequestQueueCloser.close(requestQueue);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Opens SettingsActivity; onLogin reads the API URL afresh on each tap, so a URL set
            // there applies to the next attempt.
            Intent intent = new Intent(getBaseContext(),SettingsActivity.class);
            startActivity(intent);
        }

        // Returns true for every item, so the event is reported as handled even when it is not the
        // settings item.
        return true;
    }

    /**
     * Requests a push registration id and keeps it in strGCMID on success; on failure strGCMID
     * keeps its previous value, so onLogin calls this again while it is still null.
     */
    private void getGCMID(){
        final GCMClientManager pushClientManager = new GCMClientManager( this,
                GCMStaticValue.PROJECT_NUMBER);
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(String registrationId, boolean isNewRegistration) {
                Log.d("Registration id", registrationId);

                // kept for the log-info request sent after login
                strGCMID= registrationId;
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private void setGlobalVariable(){
        cxt = this;
        sharedPrefsHandler = new SharedPrefsHandler(cxt);
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(cxt);
        progressDialog.setCancelable(false);
        alertDialogManager = new AlertDialogManager(cxt);
    }

    /**
     * Takes a View so it can serve as a layout click handler; opens the fixed web address in
     * whatever app handles ACTION_VIEW.
     */
    public void onGogigTeldezo(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example"));
        startActivity(intent);
    }

    /**
     * Validates input, then starts the login chain; the progress dialog is shown only after every
     * check passes, so the early returns leave nothing to dismiss.
     */
    public void onLogin(View view) {

        /*------ check Internat Connectivity -------- */

        if(!InternetConnManager.isConnectingToInternet(cxt)){
            alertDialogManager.showAlertDialog("Internat  Connectivity","No internat connection , Check internet and try again",false);
            return;
        }

        /*------ check starAPI is Null or not -------- */

        String apiurl = ConnectionURL.getAPIURL(cxt);

        System.out.println(" LoginActivity -> onLogin -> starAPIURL :"+apiurl);

        // A null or blank URL stops here and offers the settings screen, since every request URL
        // is built as the API URL plus a method path.
        if(apiurl== null || apiurl.equals("")){
            alertDialogManager.showAlertDialogForSettings("API URL","API URL is not set yet. Please set API URL.");
            return;
        }

        /*------ check user name and pass word -------- */

        final String strUserName= ((EditText)findViewById(R.id.ed_email)).getText().toString().trim();
        final String strUserPassword= ((EditText)findViewById(R.id.ed_password)).getText().toString().trim();

        // Both fields are checked even if the first is empty, so each empty field gets its own
        // error mark.
        if(!checkEmptyFields(strUserName,strUserPassword))return;

        /*------ set Login data to server -------- */
        progressDialog.setMessage(" Loading.... ");
        progressDialog.show();

        // Retries push registration without waiting for it; if the id arrives before
        // onLoginfoInsert builds its parameters it is sent, otherwise the text null is sent.
        if(strGCMID== null)getGCMID();

        StringRequest loginReq = new StringRequest(Request.Method.POST,
                ConnectionURL.getAPIURL(cxt)+WebMethod.GET_USER_LOG_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw body goes to getLoginResponseData, which decides whether the
                        // chain continues.
                        getLoginResponseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures and timeouts end the chain here, showing Volley's
                        // error message in a toast.
                        progressDialog.dismiss();
                        Toast.makeText(cxt,error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> p = new HashMap<>();
                p.put( WebMethodParameter.USER_NAME, strUserName);
                p.put(WebMethodParameter.USER_PASSWORD,strUserPassword);
                return p;
            }
        };
        // Fixes the timeout at 30 seconds; retry rethrows the error, so Volley does not resend and
        // the first failure goes straight to the error listener.
        loginReq.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(loginReq);
    }

    /**
     * Parses the login reply: the top-level object must have a true status and a valid message,
     * and the message is itself parsed as a JSON array whose first element holds the user record.
     */
    protected void getLoginResponseData(String response){

        // the response carries the login password, so only its length is logged
        System.out.println("response length: "+(response== null ? 0 : response.length()));

        if(response== null || response.equals("")){
            progressDialog.dismiss();
            Toast.makeText(cxt, " Try agian ", Toast.LENGTH_LONG).show();
            return;
        }

        /* ---------- Check Data Json Response --------------  */

        JSONParser p = new  JSONParser();
        p.setJSONObject(response);

        // A false status is reported as wrong credentials and ends the chain.
        if(!p.getBooleanValueFromJsonObj(JsonKey.STATUS) ){
            progressDialog.dismiss();
            Toast.makeText(cxt, " Invalid User ID or Password ", Toast.LENGTH_LONG).show();
            return;
        }

        String messageData = p.getStringValueFromJsonObj(JsonKey.MESSAGE);
        // An invalid message ends the chain with a retry prompt before any attempt to parse it as
        // an array.
        if (!p.isValidData(messageData)){
            progressDialog.dismiss();
            Toast.makeText(cxt, " Try agian ", Toast.LENGTH_LONG).show();
            return;
        }

        p.setJSONArray(messageData);
        // Only element 0 is read; any further records in the array are ignored.
        p.setJSONObjectFromJSONArrayPosition(0);

        UserInfo userInfo = new UserInfo();
        userInfo.setLoginID(p.getStringValueFromJsonObj(JsonKey.LOGIN_ID));
        userInfo.setLoginPassword(p.getStringValueFromJsonObj(JsonKey.LOGIN_PASSWORD));
        userInfo.setUserName(p.getStringValueFromJsonObj(JsonKey.USER_NAME));
        userInfo.setUserTypeID(p.getIntValueFromJsonObj(JsonKey.USER_TYPE_ID));
        userInfo.setGender(p.getIntValueFromJsonObj(JsonKey.GERDER));
        userInfo.setIsActive(p.getStringValueFromJsonObj(JsonKey.IS_ACTIVE));
        userInfo.setIsChangedPassword(p.getStringValueFromJsonObj(JsonKey.IS_CHANGED_PASSWORD));
        userInfo.setEmpCode(p.getStringValueFromJsonObj(JsonKey.EMP_CODE));
        userInfo.setCompanyID(p.getIntValueFromJsonObj(JsonKey.COMPANY_ID));
        userInfo.setComparyName(p.getStringValueFromJsonObj(JsonKey.COMPARY_NAME));
        userInfo.setComapanyAddress(p.getStringValueFromJsonObj(JsonKey.COMPARY_ADDRESS));
        userInfo.setGradeValue(p.getIntValueFromJsonObj(JsonKey.GRADE_VALUE));
        userInfo.setReportTo(p.getStringValueFromJsonObj(JsonKey.REPORT_TO));

        //--------------set data to Database-------------------------

        long x = setLoginDatToDB(userInfo);
        if( x > 0){
            //--------------set Data To shared Perfs-------------------------
            setLoginDatToSharedPrefs(userInfo);
            // Kept in a field so getEMPInfoFromWebService can pick the next screen once its reply
            // arrives.
            isChangedPassword = userInfo.getIsChangedPassword();
            System.out.println("Login Data is Saved");
            onLoginfoInsert();
        }else {
            progressDialog.dismiss();
            System.out.println("Login Data is not Saved");
        }

    }

    /**
     * Copies the values that later requests and screens read from preferences, the password among
     * them; the other UserInfo fields are kept only in the database row.
     */
    private void setLoginDatToSharedPrefs(UserInfo uI){
        SharedPrefsHandler sp = new SharedPrefsHandler(cxt);
        sp.setLoginID(uI.getLoginID());
        sp.setLoginPassword(uI.getLoginPassword());
        sp.setCompanyID(uI.getCompanyID());
        sp.setCompanyName(uI.getComparyName());
        sp.setUserName(uI.getUserName());
        sp.setEmpCode(uI.getEmpCode());
        sp.setReportingPersonCode(uI.getReportTo());
    }

    /**
     * Opens the DAO, inserts one row, closes it and returns insertUserInfo's result; the initial 0
     * is always overwritten by the insert.
     */
    private long setLoginDatToDB(UserInfo uI){
        long x =0;
        UserInfoDAO uT = new UserInfoDAO(cxt);
        uT.open();
        x = uT.insertUserInfo(uI);
        uT.close();
        return x;
    }

    /**
     * Second step of the chain: posts a login record and, on any successful reply whatever its
     * content, moves on to the employee-list download.
     */
    private void onLoginfoInsert(){
        StringRequest logInfoReq = new StringRequest(Request.Method.POST,
                ConnectionURL.getAPIURL(cxt)+ WebMethod.LOGINFO_INSERT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(" onLoginfoInsert -> "+response);
                        getEMPInfoFromWebService();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(cxt,error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> p = new HashMap<>();
                SharedPrefsHandler sh = new SharedPrefsHandler(cxt);

                // Values are read from preferences when the request is sent, so they reflect what
                // setLoginDatToSharedPrefs just stored.
                p.put( WebMethodParameter.LOGON_ID,(sh.getLoginID()));
                p.put( WebMethodParameter.LOGIN_TIME,(DateUtilities.getLoginTime()));
                // Logout time is always sent empty from here.
                p.put( WebMethodParameter.LOGOUT_TIME,"");
                p.put( WebMethodParameter.COMPANY_ID,""+sh.getCompanyID());
                p.put( WebMethodParameter.EMP_cODE,sh.getEmpCode());
                // String concatenation turns a null strGCMID into the text null rather than
                // failing.
                p.put( WebMethodParameter.GCM_ID,""+ strGCMID);

                return p;
            }
        };
        requestQueue.add(logInfoReq);

    }

    /**
     * Last step: fetches the company's employee list, replaces the local employee table with it,
     * then opens the next screen.
     */
    private void getEMPInfoFromWebService(){
        StringRequest employeeListReq = new StringRequest(Request.Method.POST,
                ConnectionURL.getAPIURL(cxt)+ WebMethod.AUTO_COMPLETE_LIST_LEAVE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Empty body, invalid data, false status or invalid message each stop the
                        // chain with the dialog dismissed; only the false status shows a toast.
                        if(response== null || response.equals("")){
                            progressDialog.dismiss();
                            return;
                        }

                        JSONParser p = new JSONParser();
                        if (!p.isValidData(response)){
                            progressDialog.dismiss();
                            return;
                        }

                        p.setJSONObject(response);

                        if(!p.getBooleanValueFromJsonObj(JsonKey.STATUS) ){
                            progressDialog.dismiss();
                            Toast.makeText(cxt, "Please try again!", Toast.LENGTH_LONG).show();
                            return;
                        }

                        String message =  p.getStringValueFromJsonObj(JsonKey.MESSAGE);
                        if (!p.isValidData(message)){
                            progressDialog.dismiss();
                            return;
                        }

                        p.setJSONArray(message);
                        EmployeeInfoTableDAO dao= new EmployeeInfoTableDAO(cxt);
                        dao.open();
                        // The table is cleared only when the reply has at least one row, so an
                        // empty list keeps the previously stored employees.
                        if(p.getArrayLength()>0){
                            dao.clearallData();
                            for (int i = 0; i< p.getArrayLength(); i++ ){
                                EmployeeInfo empInfo = new EmployeeInfo();
                                // Loads element i into the parser's current object, so the four
                                // reads below take their values from that element.
                                p.setJSONObjectFromJSONArrayPosition(i);
                                empInfo.setEmpCode(p.getStringValueFromJsonObj(JsonKey.EMP_CODE));
                                empInfo.setEmpName(p.getStringValueFromJsonObj(JsonKey.EMP_NAME));
                                empInfo.setEmpDepartment(p.getStringValueFromJsonObj(JsonKey.DEPARTMENT));
                                empInfo.setEmpDesignation(p.getStringValueFromJsonObj(JsonKey.DESIGNATION));
                                dao.insert(empInfo);
                            }
                        }else {
                            // With no rows the dialog is dismissed here, but the method still goes
                            // on to open the next screen.
                            progressDialog.dismiss();
                        }
                        dao.close();

                        System.out.println(" All Employee Data Saved !");

                        // Only the exact text Yes opens the home screen; No, any other text or a
                        // different letter case opens the change-password screen.
                        if(isChangedPassword.equals("Yes"))onGoingHomeActivity();
                        else onGoingChangePasswordActivity();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(cxt,error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> p = new HashMap<>();
                System.out.println("Login ID:"+sharedPrefsHandler.getLoginID());
                // The list request is scoped by company id alone.
                p.put( WebMethodParameter.COMPANY_ID,""+sharedPrefsHandler.getCompanyID());
                return p;
            }
        };
        requestQueue.add(employeeListReq);

    }

    /**
     * Finishing this activity removes the login form from the back stack, so Back from the next
     * screen does not return to it.
     */
    protected void onGoingHomeActivity(){
        if(progressDialog!=null) progressDialog.dismiss();
        Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
        finish();
    }

    protected  void onGoingChangePasswordActivity(){
        if(progressDialog!=null) progressDialog.dismiss();
        Intent intent = new Intent(this,ChangePasswordActivity.class);
        startActivity(intent);
        finish();
    }

    //------------------------- Other Methods -------------------------

    private boolean checkEmptyFields(String email, String password){
        // Returns true only when both trimmed fields are non-empty; for example, a blank email
        // with a filled password gives counter 1, an error on the email field and false.
        int counter = 0;

        if(email.equals("")) {
            counter += 1;
            ((EditText) findViewById(R.id.ed_email)).setError("Empty");
        }

        if(password.equals("")) {
            counter += 1;
            ((EditText) findViewById(R.id.ed_password)).setError("Empty");
        }

        return counter == 0;
    }
}
