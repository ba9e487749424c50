/*
 * Lets the signed-in user ask for a payout from their balance, while showing a banner ad and a
 * Unity ad. onCreate reads the username stored under SMX_username, starts Unity Ads, and enqueues
 * the settings and profile calls. The settings reply sets up the banner, and the profile reply
 * fills points and payout and enables the send button. The send handler compares the typed amount
 * with points and payout, posts the request, and on success fetches the profile again so the shown
 * total follows the new balance. Back and home start MainScreen with CLEAR_TOP.
 */
package com.ixvania.smx.cashzone;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.Message;
import com.ixvania.smx.cashzone.Models.Profile_Models;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.ixvania.smx.cashzone.Utils.Logger;
import com.ixvania.smx.cashzone.Utils.UIUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Implements IUnityAdsListener so Unity Ads reports its ad lifecycle to the four callbacks below,
 * each of which only logs.
 */
public class Request extends AppCompatActivity implements IUnityAdsListener {

    Button btnSend,btnHistory,btnrate;
    EditText etMobile,etAmount;
    /**
     * points and payout hold the profile reply as strings and are parsed with Float.parseFloat on
     * each send click; adcode and admobid come from the settings reply.
     */
    String amount,mobile,points,payout,rate,adcode,admobid;
    TextView tvPoints;
    /**
     * Username read from preferences in onCreate, defaulting to empty; it fills the locked mobile
     * field and is sent as "mobile" in the profile form.
     */
    String user;
    SharedPreferences shared;
    /**
     * Name of the SharedPreferences file that holds the stored username.
     */
    public static final String GOLMAALPREFS="SMX";
    private static ProgressDialog progressDialog;



    private AdView mAdView;

    private AdView AD_TOP_BANNER = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Refferal History");
        // Dismissed at the end of onCreate, before either enqueued call has replied.
        progressDialog= ProgressDialog.show(Request.this, "", "Loading...", true);
        shared = getSharedPreferences(GOLMAALPREFS,MODE_PRIVATE);
        user = shared.getString("SMX_username","");
        UnityAds.initialize (this,"YOUR_UNITY_GAME_ID", this);
        // getSettings and getProfile only enqueue, so their replies arrive after init has bound
        // the views that the callbacks use.
        getSettings();
        init();
        getProfile();
        listner();
        progressDialog.dismiss();
    }
    @Override
    public void onUnityAdsReady(String zoneId) {
        Log.e("UNITY","Ads loaded unity");
    }

    @Override
    public void onUnityAdsStart(String zoneId) {
        Log.e("UNITY","unity started");
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
        Log.e("UNITY","unity finished");
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        Log.e("UNITY","unity error");
    }
    /**
     * Fetches the ad settings and, on "success", uses only the first admob entry: its ad id
     * initialises MobileAds, and its banner code, if not empty, is passed to LoadAds.
     */
    private void getSettings() {

        Call<Admob_Model> call = APIHandler.getApiService().getSettings(getFiledMapForItemList2());
        call.enqueue(new Callback<Admob_Model>() {
            @Override
            public void onResponse(Response<Admob_Model> response, Retrofit retrofitClient) {
                Admob_Model model = response.body();
                if (model == null) {
                    UIUtils.showToast(Request.this, "Server Error !");
                    return;
                }
                if (model.getMsg().equals("success")) {
                    adcode = model.getAdmob().get(0).getBannerAd();
                    admobid = model.getAdmob().get(0).getAdmobAdId();
                    MobileAds.initialize(Request.this, "" + admobid);
                    if (!adcode.equals("")){
                        LoadAds();
                    }
                } else {
                    Toast.makeText(Request.this, "Wrong User name or Password.", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                Logger.logMessage("Login Execption --> ", t.getMessage());
            }
        });

    }

    /**
     * The settings form has a single field, type=admob.
     */
    private Map<String, String> getFiledMapForItemList2() {
        Map<String, String> filedMap = new HashMap<>();

        filedMap.put("type", "admob");
        Log.v("log", " Item Map " + filedMap.toString());
        return filedMap;
    }

    /**
     * Builds the banner in code as a SMART_BANNER, adds it to the llads container, then loads it
     * with a default request; adcode must already be set by the settings reply.
     */
    public void LoadAds() {
        AD_TOP_BANNER  = new AdView(this);
        AD_TOP_BANNER.setAdUnitId (adcode);
        AD_TOP_BANNER.setAdSize (AdSize.SMART_BANNER);
        LinearLayout bannerAdsContainer = (LinearLayout) findViewById(R.id.llads);
        bannerAdsContainer.addView (AD_TOP_BANNER);

        AdRequest adRequest = new AdRequest.Builder().build();
        AD_TOP_BANNER.loadAd (adRequest);
    }

    public void init(){
        etMobile =(EditText) findViewById(R.id.mobile);
        // The field shows the stored username and is disabled, so the send handler always reads
        // that value back as mobile.
        etMobile.setText(""+user);
        etMobile.setEnabled(false);
        etAmount =(EditText) findViewById(R.id.amount);
        btnSend =(Button) findViewById(R.id.btnSend);
        btnHistory = (Button) findViewById(R.id.btnViewHistory);
        tvPoints = (TextView) findViewById(R.id.points);
        btnrate =(Button) findViewById(R.id.btnRate);
        btnrate.setVisibility(View.GONE);
        btnSend.setVisibility(View.VISIBLE);
        // enabled once the profile has given the total and the minimum payout
        btnSend.setEnabled(false);
        btnSend.setBackgroundColor(getResources().getColor(R.color.btnColor));

    }
    public void listner(){
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = etMobile.getText().toString();
                amount = etAmount.getText().toString();

                // Order matters: amount is compared with points before points is compared with
                // payout. With points "120", payout "100" and amount "150" the first comparison
                // fails; with points "80", payout "100" and amount "50" the minimum-payout toast
                // shows. amount, points and payout must all parse as floats.
                if(mobile.isEmpty()){
                    etMobile.setError("Required");
                }
                else if(amount.isEmpty()){
                    etAmount.setError("Required");
                }
                else if (Float.parseFloat(amount)>Float.parseFloat(points)){
                    etAmount.setError("Enter less than Total amount");
                }
                else if(Float.parseFloat(points)<(Float.parseFloat(payout)))
                {

                    Toast.makeText(Request.this, "your total points is less than minimum payout", Toast.LENGTH_SHORT).show();

                }
                else {

                    // The request is enqueued first, then the Unity ad is shown while the request
                    // is in flight.
                    getRequest();
                    UnityAds.show(Request.this);
                    btnSend.setEnabled(true);
                }

            }
        });
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Request.this,History.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing for this package through the market scheme, as its own
                // document with no history entry.
                rate="true";
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    // No store app installed, open the store page in a browser instead
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getApplicationContext().getPackageName())));
                }
                Toast.makeText(Request.this, "Rate this app.", Toast.LENGTH_SHORT).show();


                // When rate is "true" the send button is shown, enabled and given its colour
                // again.
                if(rate.equals("true"))
                {
                    btnrate.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                    btnSend.setEnabled(true);
                    btnSend.setBackgroundColor(getResources().getColor(R.color.btnColor));


                }
            }
        });
    }

    /**
     * Posts the payout request; on "success" the amount field is cleared and getProfile runs
     * again, so points and the shown total are refreshed.
     */
    private void getRequest() {


        Call<Message> messageCall = APIHandler.getApiService().getRequest(getFiledMapForItemList());
        messageCall.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Response<Message> response, Retrofit retrofitClient) {
                Message model = response.body();
                if (model == null) {
                    UIUtils.showToast(Request.this, "Server Error !");
                    return;
                }
                if (model.getMsg().equals("success")) {
                    Toast.makeText(Request.this, "Request received.", Toast.LENGTH_SHORT).show();
                    etAmount.setText("");
                    getProfile();
                } else {
                    Toast.makeText(Request.this, "Something Went wrong. Try again.", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                // Unlike the settings and profile calls, a failed request also tells the user with
                // a toast.
                Toast.makeText(Request.this, "Something Went wrong. Try again.", Toast.LENGTH_SHORT).show();
                Logger.logMessage("Login Execption --> ", t.getMessage());
            }
        });

    }
    /**
     * Sends the amount text as typed and the locked field's value under "mobile".
     */
    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> filedMap = new HashMap<>();

        filedMap.put("type", "request");
        filedMap.put("amount", "" + amount);
        filedMap.put("mobile", "" + mobile);
        Log.v("log", " Item Map " + filedMap.toString());

        return filedMap;
    }


    /**
     * Loads points and payout for the stored user; this reply is what first enables the send
     * button.
     */
    private void getProfile() {


        Call<Profile_Models> call = APIHandler.getApiService().getProfile(getFiledMapForItemList1());
        call.enqueue(new Callback<Profile_Models>() {
            @Override
            public void onResponse(Response<Profile_Models> response, Retrofit retrofitClient) {
                Profile_Models model = response.body();
                if (model == null) {
                    UIUtils.showToast(Request.this, "Server Error !");
                    return;
                }
                if (model.getMsg().equals("success")) {

                    points = model.getPoints();
                    // Exact string comparison: "0" disables sending with a toast, while any other
                    // value, such as "0.00" or "25", enables it.
                    if(points.equals("0")){

                        Toast.makeText(Request.this, "Your wallet is out of money. You can not send request", Toast.LENGTH_SHORT).show();
                        btnSend.setEnabled(false);
                    } else {
                        btnSend.setEnabled(true);
                    }


                    // payout is set in the same callback as points, so the label shows the two
                    // together.
                    payout = model.getPayout();
                    tvPoints.setText("Total : ₹ "+points+"\nMinimum Payout is "+payout);

                }
                else
                {
                    Toast.makeText(Request.this, "Wrong User name or Password.", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                Logger.logMessage("Login Execption --> ", t.getMessage());
            }
        });

    }

    /**
     * The profile is looked up by the stored username under the "mobile" key.
     */
    private Map<String, String> getFiledMapForItemList1() {
        Map<String, String> filedMap = new HashMap<>();

        filedMap.put("type", "profile");
        filedMap.put("mobile", "" + user);
        Log.v("log", " Item Map " + filedMap.toString());
        return filedMap;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home leads to MainScreen and still returns the super result.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRestart() {
        super.onRestart();
    }



}
