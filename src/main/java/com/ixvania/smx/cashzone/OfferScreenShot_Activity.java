/*
 * Lets the user upload a screenshot for an offer through a server page shown in a WebView.
 * onCreate builds a query from the intent's offer id and the stored username. It then sets a
 * WebViewClient that keeps navigation inside the view and toggles a progress bar, and a
 * WebChromeClient that answers the page's file inputs by opening the system content picker. The
 * picked file comes back through onActivityResult, which hands it to whichever WebView callback is
 * pending. Storage permission is requested at start, and back and Up both return to
 * Offer_activity.
 */
package com.ixvania.smx.cashzone;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.ixvania.smx.cashzone.Models.OfferList;
import com.ixvania.smx.cashzone.RestApi.APIHandler;

import java.util.ArrayList;
import java.util.List;

public class OfferScreenShot_Activity extends AppCompatActivity {
    public static final String GOLMAALPREFS = "SMX";
    private static ProgressDialog progressDialog;
    /**
     * screenshoturl holds the query string appended to the upload page address.
     */
    String user,offerurl,offerid,adcode,fulladcode,admobid,screenshoturl;
    SharedPreferences shared;
    Bundle bundle;
    Button btnDownload,btnScreenshot;
    List<OfferList> offerList = new ArrayList<>();
    private AdView AD_TOP_BANNER = null;
    TextView tvPoints;
    WebView wvScreenShot;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenshot);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Download app now.");
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        shared = getSharedPreferences(GOLMAALPREFS, MODE_PRIVATE);
        user=shared.getString("SMX_username", "");
        // Starts the permission request when storage access is missing; onCreate carries on
        // without waiting for the answer.
        isStoragePermissionGranted();

        bundle=getIntent().getExtras();
        if (bundle!=null){
            offerid=bundle.getString("offerid");
        }
        // Values are joined without URL encoding: offer id 12 and username 555 give
        // "offerid=12&mobile=555", and a missing extra puts "null" after offerid=.
        screenshoturl="offerid="+offerid+"&mobile="+user;
        // init must come before the client setup below, which uses wvScreenShot and progressBar.
        init();
        listner();

        wvScreenShot.setWebViewClient(new WebViewClient() {


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(OfferScreenShot_Activity.this, description, Toast.LENGTH_SHORT).show();
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link followed in the page shows the progress bar and loads in this same
                // WebView; returning true tells WebView the URL was handled here, so no other app
                // opens it.
                progressBar.setVisibility(View.VISIBLE);

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar when any page load completes, pairing with
                // shouldOverrideUrlLoading.
                progressBar.setVisibility(View.GONE);
            }


        });
        wvScreenShot.setWebChromeClient(new WebChromeClient() {
            // These openFileChooser forms carry no @Override; each stores its callback in
            // mUploadMessage and opens the chooser with request code 1, which onActivityResult
            // matches.
            public void openFileChooser(
                    ValueCallback<Uri> uploadMsg) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"),
                        1);
            }

            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // This form accepts any file type, while the other two limit the picker to images.
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        1);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"),
                        1);
            }

            // The form WebView calls from API 21 on: the same image picker, its callback kept apart.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The one-argument form is called with null, which clears mUploadMessage and opens
                // the image picker; filePathCallback is stored afterwards, so only it receives the
                // result.
                openFileChooser(null);
                mFilePathCallback = filePathCallback;
                // Returning true means this code takes charge of answering filePathCallback, which
                // onActivityResult does.
                return true;
            }
        });
        // The upload page is requested from the same base address the REST API uses, with the
        // query built above.
        wvScreenShot.loadUrl(APIHandler.getBaseUrl()+"offerwall-image-upload.php?"+screenshoturl);

        // loadUrl returns before the page loads, so the dialog closes right away; the progress bar
        // covers later navigation.
        progressDialog.dismiss();
    }
    /**
     * Pending file callbacks: mUploadMessage for the openFileChooser forms and mFilePathCallback
     * for onShowFileChooser. Each is set to null once answered, so a callback receives only one
     * result.
     */
    ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> mFilePathCallback;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request code 1 is the file picker; the permission request also uses 1, but its result
        // arrives in onRequestPermissionsResult instead.
        if (requestCode == 1) {
            // A cancelled pick or a missing intent yields null, which tells the WebView that no
            // file was chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (mFilePathCallback != null) {
                // The newer callback takes an array; a null result is passed as null rather than
                // as an array holding null.
                mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                mFilePathCallback = null;
            }
            // Returns early when only the newer callback was pending.
            if (null == mUploadMessage)
                return;
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }

    }
    public  boolean isStoragePermissionGranted() {
        // Runtime permission checks exist only from API 23. When the permission is missing, this
        // starts the request and returns false, so false does not mean the user refused.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request yields empty arrays, hence the length check; only a grant is
        // logged, and a denial does nothing.
        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Log.v("TAG","Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }

    public void init(){
        wvScreenShot=findViewById(R.id.wvScreenShot);
        progressBar = (ProgressBar) findViewById(R.id.wvProgress);
    }

    public void listner(){

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // As in the other activities, the case has no break, so super.onOptionsItemSelected
            // still runs after Offer_activity is started.
            case android.R.id.home: {
                Intent act = new Intent(OfferScreenShot_Activity.this, Offer_activity.class);
                act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(act);
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back does not call super; it goes to Offer_activity with CLEAR_TOP, like the Up button.
        Intent act = new Intent(OfferScreenShot_Activity.this, Offer_activity.class);
        act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(act);
    }
}
