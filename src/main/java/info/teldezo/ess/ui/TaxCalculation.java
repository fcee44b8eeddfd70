/*
 * Lets the user pick a tax year, then fetches a tax calculation PDF for that year and opens it.
 * setGlobalVariable builds the context, Volley queue, progress dialog and tax-year list. onCreate
 * then posts a request that fills the year spinner and asks for storage permission. A report
 * request posts the stored user's company and employee fields with the chosen year's ID. A
 * successful reply names a PDF path, which a background task downloads into a DocsPDF folder on
 * external storage and then hands to a PDF viewer through a FileProvider URI.
 */
package info.teldezo.ess.ui;

import android.Manifest;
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
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import info.teldezo.ess.BuildConfig;
import info.teldezo.ess.R;
import info.teldezo.ess.sqlitedb.dao.UserInfoDAO;
import info.teldezo.ess.sqlitedb.pojo.TaxYear;
import info.teldezo.ess.sqlitedb.pojo.UserInfo;
import info.teldezo.ess.utility.DateUtilities;
import info.teldezo.ess.utility.FileDownloader;
import info.teldezo.ess.utility.MD5;
import info.teldezo.ess.utility.RequestQueueCloser;
import info.teldezo.ess.utility.SharedPrefsHandler;
import info.teldezo.ess.utility.parser.JSONParser;
import info.teldezo.ess.webservice.ConnectionURL;
import info.teldezo.ess.webservice.JsonKey;
import info.teldezo.ess.webservice.WebMethod;
import info.teldezo.ess.webservice.WebMethodParameter;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaxCalculation extends AppCompatActivity {

    /**
     * Set to this activity in setGlobalVariable; the Volley callbacks and the download task use it
     * for toasts, DAO access and URL lookup.
     */
    private Context cxt;
    private ProgressDialog progressDialog;
    private SharedPrefsHandler sharedPrefsHandler;
    private RequestQueue requestQueue;
    /**
     * Filled from the tax-year reply; getTaxYearID maps the spinner's selected name back to an ID
     * through this list.
     */
    private List<TaxYear> taxYears;
    /**
     * Ties the storage permission request to its result in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_calculation);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#CEC8C8"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        // Must run before getTaxYear, which needs the queue, context and list created here.
        setGlobalVariable();
        getTaxYear();
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        RequestQueueCloser.close(requestQueue);
        // Dismissed here so the dialog does not stay attached to the window of a destroyed
        // activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Runtime permissions are requested only on API 23 and later, and only when read or write
     * access is missing; earlier versions grant them at install.
     */
    private void checkPermission() {
        int hasReadPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWritePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED || hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    @Override
    //To check the permission
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only the first result is checked, which is the write permission because it is
                // listed first in the request; an empty array means the request was cancelled.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(cxt, "Show PDF Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Public with a View parameter so it can be bound as a click handler; the view itself is not
     * used.
     */
    public void onShowReport(View view) {
        onShowReportTaxCalculation();
    }

    /**
     * The progress dialog shown here is dismissed on each failure path below, but on success it
     * stays up until the download task finishes.
     */
    private void onShowReportTaxCalculation() {
        progressDialog.setMessage(" Loading.... ");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.REPORT_TAX_CALCULATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response" + response);
                if (response != null && !response.equals("")) {
                    JSONParser parser = new JSONParser();
                    parser.setJSONObject(response);
                    if (parser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                        // On success MESSAGE holds a report path, which is appended to the report
                        // base URL.
                        String pdfUrl = ConnectionURL.getReportURL(cxt) + parser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                        System.out.println("pdf_url : " + pdfUrl);
                        download(pdfUrl);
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
                error.printStackTrace();
                Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String md5Hex = null;
                Map<String, String> parm = new HashMap<>();
                UserInfoDAO userInfoDAO = new UserInfoDAO(cxt);
                userInfoDAO.open();
                UserInfo userInfo = userInfoDAO.getUserInfoByLoginID(sharedPrefsHandler.getLoginID());
                userInfoDAO.close();
                System.out.println("Login ID:" + (userInfo != null ? userInfo.getLoginID() : null));
                if (userInfo != null) {
                    try {
                        // The token is the MD5 hex of the employee code followed by the current
                        // epoch milliseconds, e.g. code E1 at 5000 ms hashes "E15000"; if MD5 is
                        // unavailable the token stays null.
                        md5Hex = MD5.getMD5Hex(userInfo.getEmpCode().toString() + DateUtilities.getDataTimeInLong());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    parm.put(WebMethodParameter.TOKEN, md5Hex);
                    parm.put(WebMethodParameter.COMPANY_ID, "" + userInfo.getCompanyID());
                    parm.put(WebMethodParameter.EMP_CODE, "" + userInfo.getEmpCode());
                    parm.put(WebMethodParameter.COMPANY_NAME, userInfo.getComparyName());
                    parm.put(WebMethodParameter.COMPANY_ADDRESS, userInfo.getComapanyAddress());
                    parm.put(WebMethodParameter.TAX_YEAR_ID, "" + getTaxYearID());
                }
                System.out.println("getParams " + Arrays.asList(parm));
                Log.d(TaxCalculation.class.getName(), "getParams " + Arrays.asList(parm));
                return parm;
            }
        };
        // Each attempt gets a 30-second timeout, and retry rethrows the error, so a failure goes
        // straight to the error listener with no further attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(stringRequest);
    }

    /**
     * The fixed file name means each report replaces the previous download.
     */
    private void download(String pdfUrl) {
        new DownloadFile().execute(pdfUrl, "TaxCalculation.pdf");
    }

    /**
     * Runs the download off the main thread; doInBackground returns the file name on success and
     * null on failure, and onPostExecute acts on that on the main thread.
     */
    private class DownloadFile extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "DocsPDF");
            // The result of mkdir is ignored because the folder may already exist; if it cannot be
            // made, writing fails later and the download returns false.
            folder.mkdir();
            File pdfFile = new File(folder, fileName);
            try {
                // An IOException here is only logged; the download still tries to write the file.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!FileDownloader.downloadFile(fileUrl, pdfFile)) return null;
            return fileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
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
        // Rebuilds the same DocsPDF path the download task used, so the two folder names must stay
        // in step; the authority must match the FileProvider declared for this app.
        Uri path = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", new File(Environment.getExternalStorageDirectory() + "/DocsPDF/" + fileName) );
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(path, "application/pdf");
        // setFlags replaces all flags, so the intent carries no URI grant flags; the loop below
        // instead grants read and write access to each app that can handle it.
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, path, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        try {
            startActivity(pdfIntent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(TaxCalculation.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }

    private void setTaxYears() {
        List<String> taxYearNames = new ArrayList<String>();
        for (TaxYear year : taxYears) {
            taxYearNames.add(year.getTaxYearName());
        }
        // With no names the spinner is given no adapter.
        if (!taxYearNames.isEmpty()) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, taxYearNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spTaxYear = findViewById(R.id.sp_tax_year);
            spTaxYear.setAdapter(dataAdapter);
        }
    }

    /**
     * Finds the ID by a linear search on names: for duplicate names the first match wins, and 0 is
     * returned when nothing matches.
     */
    private int getTaxYearID() {
        Spinner spTaxYear = findViewById(R.id.sp_tax_year);
        String taxYearName = spTaxYear.getSelectedItem().toString();
        int TaxYearID = 0;
        for (TaxYear year : taxYears) {
            if (year.getTaxYearName().equals(taxYearName)) {
                TaxYearID = year.getTaxYearID();
                break;
            }
        }
        return TaxYearID;
    }

    private void getTaxYear() {
        // The reply's MESSAGE is itself a JSON array string whose items carry ID and
        // TAX_YEAR_NAME. Each item is appended to taxYears, then the spinner is filled once at the
        // end. An empty or invalid reply, or a false STATUS, leaves the list and the spinner
        // unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionURL.getAPIURL(cxt) + WebMethod.GET_TAX_YEAR, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                System.out.println("response: " + response);
                if (response != null && !response.equals("")) {
                    JSONParser parser = new JSONParser();
                    if (parser.isValidData(response)) {
                        parser.setJSONObject(response);
                        if (parser.getBooleanValueFromJsonObj(JsonKey.STATUS)) {
                            String message = parser.getStringValueFromJsonObj(JsonKey.MESSAGE);
                            if (parser.isValidData(message)) {
                                parser.setJSONArray(message);
                                for (int i = 0; i < parser.getArrayLength(); i++) {
                                    TaxYear taxYear = new TaxYear();
                                    parser.setJSONObjectFromJSONArrayPosition(i);
                                    taxYear.setTaxYearID(parser.getIntValueFromJsonObj(JsonKey.ID));
                                    taxYear.setTaxYearName(parser.getStringValueFromJsonObj(JsonKey.TAX_YEAR_NAME));
                                    taxYears.add(taxYear);
                                }
                                setTaxYears();
                            }
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only show a toast; no retry is made and the spinner stays empty.
                Toast.makeText(cxt, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(stringRequest);
    }

    private void setGlobalVariable() {
        cxt = TaxCalculation.this;
        taxYears = new ArrayList<>();
        sharedPrefsHandler = new SharedPrefsHandler(cxt);
        requestQueue = Volley.newRequestQueue(cxt);
        progressDialog = new ProgressDialog(cxt);
        // Not cancelable, so the user cannot back out of the dialog while a request or download
        // runs.
        progressDialog.setCancelable(false);
    }
}
