/*
 * Lets the signed-in user change their password. The onChangePassword handler reads three trimmed
 * fields and checks them locally against the password held in shared preferences. Only when every
 * check passes does it post the new password, with the stored login and company IDs, to the
 * change-password endpoint. A true status in the reply saves the new password locally, shows a
 * confirmation and replaces this screen with the home screen. cxt and sharedPrefsHandler are set
 * in onCreate, so the handler and its callbacks depend on onCreate having run first.
 */
package info.teldezo.ess.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import info.teldezo.ess.R;
import info.teldezo.ess.utility.SharedPrefsHandler;
import info.teldezo.ess.utility.parser.JSONParser;
import info.teldezo.ess.webservice.ConnectionURL;
import info.teldezo.ess.webservice.JsonKey;
import info.teldezo.ess.webservice.WebMethod;
import info.teldezo.ess.webservice.WebMethodParameter;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity{

    /**
     * Activity context used by the Volley callbacks and toasts; assigned in onCreate.
     */
    private Context cxt;

    /**
     * Source of the stored login ID, company ID and password; used both to check the old password
     * and to save the new one after success.
     */
    private SharedPrefsHandler sharedPrefsHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);


        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#CEC8C8"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        cxt=this;
        sharedPrefsHandler=new SharedPrefsHandler(ChangePasswordActivity.this);

    }

    public void onChangePassword(View view) {
        // Each value is trimmed, so "  abc " is compared and sent as "abc".
        final String strOldPassword=((EditText)findViewById(R.id.ed_old_password)).getText().toString().trim();
        final String strNewPassword=((EditText)findViewById(R.id.ed_new_password)).getText().toString().trim();
        String strReEnterPassword=((EditText)findViewById(R.id.ed_re_enter_password)).getText().toString().trim();


        // A fresh queue is made on each tap and stopped in whichever callback runs, or at once
        // when validation fails, so each queue serves at most one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        if(checkValidateFields(strOldPassword,strNewPassword,strReEnterPassword)){
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    ConnectionURL.getAPIURL(cxt)+ WebMethod.GET_CHANGE_PASSWORD,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The queue has done its single job once any reply arrives.
                            requestQueue.stop();

                            System.out.println(" ChangePasswordActivity  -> "+ response);
                            // A null or empty body does nothing, and the user stays on this screen
                            // with the fields unchanged.
                            if (response != null && !response.equals("")) {
                                JSONParser jsonParser = new JSONParser();
                                jsonParser.setJSONObject(response);

                                // A false status shows nothing and leaves the screen open.
                                if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {

                                    // The local copy is updated before leaving so that later
                                    // old-password checks in checkValidateFields compare against
                                    // the new value.
                                    sharedPrefsHandler.setLoginPassword(strNewPassword);    //  set new password

                                    Toast.makeText(cxt,"Password Changed Successfully!", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ChangePasswordActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    // Finishing removes this screen from the back stack, so
                                    // pressing back from home does not return here.
                                    finish();

                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();


                            // Failures are reported only by a toast with the Volley error message;
                            // the queue has already been stopped.
                            Toast.makeText(cxt,error.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }
            ){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    SharedPrefsHandler sharedPrefsHandler=new SharedPrefsHandler(cxt);
                    params.put(WebMethodParameter.LOGIN_ID, sharedPrefsHandler.getLoginID());
                    params.put(WebMethodParameter.USER_PASSWORD, strNewPassword);
                    // Appending "" turns the company ID into its string form, whatever its type.
                    params.put(WebMethodParameter.COMPANY_ID, sharedPrefsHandler.getCompanyID() + "");

                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }else{
            // Validation failed, so the unused queue is shut down.
            requestQueue.stop();
        }


    }

    /**
     * Every field is checked without stopping at the first failure, so each bad field gets its own
     * error marker; the result is true only when the count stays at zero. Example: old empty and
     * re-entry "b" against new "a" gives errorCount 2 and returns false.
     */
    private boolean checkValidateFields(String strOldPassword, String strNewPassword, String strReEnterPassword) {

        int errorCount=0;
        if(strOldPassword.equals("")){
            ((EditText) findViewById(R.id.ed_old_password)).setError("Empty");
            errorCount++;
        }
        else if(!sharedPrefsHandler.isLoginPassword(strOldPassword)){
            ((EditText) findViewById(R.id.ed_old_password)).setError("Invalid Password");
            errorCount++;
        }
        if(strNewPassword.equals("")){
            ((EditText) findViewById(R.id.ed_new_password)).setError("Empty");
            errorCount++;
        }
        if(strReEnterPassword.equals("")){
            ((EditText) findViewById(R.id.ed_re_enter_password)).setError("Empty");
            errorCount++;
        }
        else if(!strNewPassword.equals(strReEnterPassword)){
            ((EditText) findViewById(R.id.ed_re_enter_password)).setError("Mismatch Password");
            errorCount++;
        }

        if(errorCount>0){
            return false;
        }else{
            return true;
        }
    }
}
