/*
 * Collects a complaint text and posts it to the server, and shows the company's mail address,
 * fetched from the server each time the screen resumes. setGlobalVariable, called from onCreate,
 * creates the context, preferences handler, one shared Volley queue, a non-cancelable progress
 * dialog, the alert helper and both field references, and every later call uses these.
 * onSubmitComplain checks the complaint field and hands its text to onSubmit, which builds the
 * request body from the locally stored user record at send time. Both requests use a 12.5 second
 * timeout with no retries and report failures by toast.
 */
package info.teldezo.ess.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import info.teldezo.ess.sqlitedb.dao.UserInfoDAO;
import info.teldezo.ess.sqlitedb.pojo.UserInfo;
import info.teldezo.ess.utility.AlertDialogManager;
import info.teldezo.ess.utility.DateUtilities;
import info.teldezo.ess.utility.MD5;
import info.teldezo.ess.utility.SharedPrefsHandler;
import info.teldezo.ess.utility.parser.JSONParser;
import info.teldezo.ess.webservice.ConnectionURL;
import info.teldezo.ess.webservice.JsonKey;
import info.teldezo.ess.webservice.WebMethod;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ComplainBox extends AppCompatActivity {

    /**
     * edtEmail displays the fetched company address; edtComplain holds the text to send.
     */
    private EditText edtEmail, edtComplain;
    private Context cxt;
    private SharedPrefsHandler sharedPrefsHandler;
    /**
     * Shown only by onSubmit and dismissed by either of its callbacks; it cannot be cancelled by
     * the user.
     */
    private ProgressDialog progressDialog;
    /**
     * One queue, created in setGlobalVariable, serves both the submit and the mail requests.
     */
    private RequestQueue requestQueue;
    private AlertDialogManager alertDialogManager;
    /**
     * Last address read from the mail reply; the same value is written into edtEmail.
     */
    private String companyMainAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_box);

        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#CEC8C8"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // Must run before onResume, since onGetCompanyMail needs requestQueue and edtEmail.
        setGlobalVariable();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The address is fetched again on every resume, so coming back to this screen sends one
        // more request and refreshes the field.
        onGetCompanyMail();
    }

    public void onSubmitComplain(View view) {

        int error = 0;
        // Only a zero-length text fails here; text made only of spaces counts as content and is
        // sent.
        if (edtComplain.getText().toString().isEmpty()) {
            edtComplain.setError("Empty complain box");
            error++;
        }

        if (error == 0) {
            onSubmit(edtComplain.getText().toString());
        } else {
            Toast.makeText(cxt, "Empty Field(s)", Toast.LENGTH_LONG).show();
        }
    }

    private void onSubmit(String complainText) {

        // The non-cancelable dialog stays up until one of the two callbacks below dismisses it.
        progressDialog.setMessage("Loading.... ");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ConnectionURL.getAPIURL(cxt) + WebMethod.SEND_COMPLAIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed before the body is inspected, so the dialog closes for every
                        // reply, including an empty one.
                        progressDialog.dismiss();
                        System.out.println("response" + response);
                        // An empty or null body closes the dialog without any message.
                        if (response != null && !response.equals("")) {
                            JSONParser jsonParser = new JSONParser();
                            jsonParser.setJSONObject(response);

                            if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {

                                String message = jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                                // The field is cleared only on success, so after a failure the
                                // text stays for another try.
                                edtComplain.setText("");
                                // Concatenating with "" turns a null message into the text "null".
                                alertDialogManager.showAlertDialog("Complain Apply",""+message,true);
                            } else {
                                Toast.makeText(cxt, "Please try again!", Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        Toast.makeText(cxt,error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The user record is looked up by the stored login ID when the body is built, with
                // the DAO opened just for this read and closed after it.
                UserInfoDAO userInfoDAO = new UserInfoDAO(cxt);
                userInfoDAO.open();
                UserInfo info = userInfoDAO.getUserInfoByLoginID(sharedPrefsHandler.getLoginID());
                userInfoDAO.close();
                // With no matching record the body is empty, and the request is still sent.
                if (info != null) {
                    System.out.println("Login ID:" + info.getLoginID());

                    try {
                        MD5.getMD5Hex(info.getEmpCode().toString() + DateUtilities.getDataTimeInLong());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    // Parameter names are literal keys; the company ID and employee code are sent
                    // in string form.
                    params.put("CompCod", info.getCompanyID() + "");
                    params.put("EmpCode", info.getEmpCode() + "");
                    params.put("Message", complainText);
                }
                return params;
            }
        };

        // 12500 ms timeout and 0 retries, so a single attempt; with no retries the backoff
        // multiplier has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * The MESSAGE field of the reply holds a nested JSON object; the address is read from its
     * MAIN_ID field.
     */
    private void onGetCompanyMail() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ConnectionURL.getAPIURL(cxt) + WebMethod.GET_COMPANY_MAIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        System.out.println("response" + response);
                        if (response != null && !response.equals("")) {
                            JSONParser jsonParser = new JSONParser();
                            jsonParser.setJSONObject(response);

                            if (jsonParser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {

                                // Re-points the same parser at the nested object, so the next read
                                // comes from it and no longer from the outer reply.
                                jsonParser.setJSONObject(jsonParser.getStringValueFromJsonObj(JsonKey.MESSAGE));
                                companyMainAddress = jsonParser.getStringValueFromJsonObj(JsonKey.MAIN_ID);
                                System.out.println("Main address : "+ companyMainAddress);
                                // Concatenating with "" shows the text "null" when the read value
                                // is null.
                                edtEmail.setText(""+companyMainAddress);
                            } else {
                                Toast.makeText(cxt, "Please try again!", Toast.LENGTH_LONG).show();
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
        );
        // Same single-attempt 12.5 second policy as the submit request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    private void setGlobalVariable() {
        // The context is set first because the queue, dialog and alert helper below are all built
        // from it.
        cxt = ComplainBox.this;
        sharedPrefsHandler = new SharedPrefsHandler(ComplainBox.this);
        requestQueue = Volley.newRequestQueue(cxt);
        progressDialog = new ProgressDialog(cxt);
        // A non-cancelable dialog keeps back presses from closing it while a submit is pending.
        progressDialog.setCancelable(false);

        alertDialogManager = new AlertDialogManager(cxt);

        // These lookups work only because onCreate has already called setContentView.
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtComplain = (EditText) findViewById(R.id.edt_complain);
    }
}
