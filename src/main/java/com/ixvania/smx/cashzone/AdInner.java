/*
 * Runs one advertising "task" screen, chosen by the adtype extra: a download task that shows an
 * app image and reports a view once that package appears installed, a click task that shows a
 * rewarded video (or an interstitial if the video fails to load), and a fallback whose button
 * counts down repeated interstitials. Ad unit codes arrive asynchronously from the settings call
 * started in onCreate, which loads the rewarded video and builds the interstitial. Completed tasks
 * end in adView, which posts the ad id and stored username to the server. Progress is kept in
 * string flags ("true"/"false") shared between callbacks and lifecycle methods.
 */
package com.ixvania.smx.cashzone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.Message;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.ixvania.smx.cashzone.Utils.Logger;
import com.ixvania.smx.cashzone.Utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Receives rewarded-video callbacks itself, so every listener method below runs on this activity's
 * state and views.
 */
public class AdInner extends AppCompatActivity implements RewardedVideoAdListener {
    Handler ha;
    InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    ImageView imgAd;
    TextView tvTimer,tvtimer;
    /**
     * Set to "true" only when the download image is tapped, and read and reset in onResume so one
     * tap reports at most one view.
     */
    String install="false";
    @Override
    public void onRewardedVideoAdClosed() {

    }
    public static final String GOLMAALPREFS = "SMX";
    Bundle bundle;
    String adid,adtype,adimage,adlink;
    String adcode;
    /**
     * counter is the number of interstitials still to be shown in the btn1 flow; it starts at 10
     * and is decremented in onAdLoaded, not on the button press.
     */
    int i = 10,counter=10;
    private RewardedVideoAd mRewardedVideoAd;
    SharedPreferences shared;
    Button btn1,btn2;
    String user;
    private AdView mAdView;
    private AdView adview1;
    private AdView adview2;
    private AdView AD_TOP_BANNER = null;
    private AdView AD_CENTER_BANNER = null;
    private AdView AD_BOTTOM_BANNER = null;
    String ad1="false";
    String ad2="false";
    String ad3="false";
    String loaded="false";
    /**
     * videoad chooses what btn2 shows: "true" means the rewarded video, and it becomes "false"
     * once the fallback interstitial has loaded. adopen marks that the interstitial was opened so
     * onRestart can report the view.
     */
    String videoad="true",adopen="false";

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(rewardedcode,
                new AdRequest.Builder().build());
    }

    private static ProgressDialog progressDialog;
    String fulladcode,rewardedcode;

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Toast.makeText(this, "Task Completed.", Toast.LENGTH_SHORT).show();
                adView();
                btn2.setText("Completed");
                btn2.setEnabled(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adinner);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Complete this task");
        // Static, so the btn1 handler may replace it with a new dialog; each branch below
        // dismisses it, without waiting for the settings call to finish.
        progressDialog = ProgressDialog.show(AdInner.this, "", "Loading...",true);
        bundle = getIntent().getExtras();
        if (bundle!=null){
            adtype=bundle.getString("adtype");
            adid=bundle.getString("adid");
            adimage=bundle.getString("adimage");
            adlink=bundle.getString("adlink");
        }
        ad1="true";
        ad2="true";
        ad3="true";
        imgAd = (ImageView) findViewById(R.id.imgAd);
        tvTimer = (TextView) findViewById(R.id.tvTime);
        btn1= (Button) findViewById(R.id.btn1);
        btn2= (Button) findViewById(R.id.btn2);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // Starts the asynchronous settings request; rewardedcode and fulladcode stay null until
        // its response arrives, so nothing here may load ads directly.
        getSettings();
        listner();
        // The rewarded instance and listener are set up right after the request is queued; the
        // response callback runs later on the main thread, so mRewardedVideoAd is assigned before
        // the response uses it.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        shared = getSharedPreferences(GOLMAALPREFS,MODE_PRIVATE);
        user = shared.getString("SMX_username", "");
        // adtype comes only from the intent extras.
        if (adtype.equals("download"))
        {
            Log.i("Tag","not installed");
            tvTimer.setVisibility(View.VISIBLE);
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            imgAd.setVisibility(View.VISIBLE);
            tvTimer.setText("Install this application. Click on image.");
            tvTimer.setTextSize(18);
            // The image is fetched from the API base URL's app_image folder, and adlink is used as
            // the package id in both the store link and the install check in onResume.
            String url= APIHandler.getBaseUrl()+"app_image/"+adimage;
            Log.e("Image","image url "+url);
            Picasso.with(AdInner.this).load(url).into(imgAd);
            imgAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    install="true";
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+adlink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            progressDialog.dismiss();
        } else if (adtype.equals("click")){
            tvTimer.setVisibility(View.VISIBLE);
            btn1.setVisibility(View.GONE);
            tvTimer.setText("Click to view tasks");
            btn2.setVisibility(View.VISIBLE);
            btn2.setEnabled(false);
            btn2.setText("Please Wait...");
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until onAdLoaded in the failure path sets videoad to "false", a press shows
                    // the rewarded video if it is ready; otherwise nothing happens beyond
                    // disabling the button.
                    if (videoad.equals("true")){
                        btn2.setEnabled(false);
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        }
                    }else if (videoad.equals("false")){
                        showInterstitial();
                        Toast.makeText(AdInner.this, "Click on ad.", Toast.LENGTH_SHORT).show();
                        // Lets onRestart report the view when the user comes back to this screen
                        // after it was stopped.
                        adopen="true";
                    }

                }
            });
            progressDialog.dismiss();
        }
        else {
            imgAd.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            tvTimer.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        }
    }


    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // When no interstitial was built (settings not yet returned, or an empty interstitial
        // code), btn2 stays disabled with this failure text.
        btn2.setText("Failed to load task.");
        if (mInterstitialAd == null) {
            return;
        }
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // From here btn2 shows the interstitial; the listener is set after loadAd but
                // before the load can complete asynchronously.
                videoad="false";
                btn2.setText("Click Now");
                btn2.setEnabled(true);
            }
        });
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.e("Tag","Ad loaded");
        // Enables the button the click branch left disabled as "Please Wait...".
        btn2.setEnabled(true);
        btn2.setText("Click to view.");
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }


    private void getSettings() {
        APIHandler.getApiService().getSettings(getFiledMapForItemList2()).enqueue(new Callback<Admob_Model>() {
            @Override
            public void onResponse(Response<Admob_Model> response, Retrofit retrofit) {
                Admob_Model SMXResponse = response.body();
                if (SMXResponse == null) {
                    UIUtils.showToast(AdInner.this, "Server Error !");
                } else {
                    // Only the first admob entry is read, so a success reply must carry a
                    // non-empty admob list.
                    if (SMXResponse.getMsg().equals("success")) {
                        fulladcode=SMXResponse.getAdmob().get(0).getInterstitialAd();
                        rewardedcode=SMXResponse.getAdmob().get(0).getRewardedAd();
                        Log.e("Tag","Reward code "+rewardedcode);
                        mRewardedVideoAd.loadAd(rewardedcode,
                                new AdRequest.Builder().build());
                        // An empty interstitial code leaves mInterstitialAd null and btn1 without
                        // a listener.
                        if (!fulladcode.equals("")) {
                            mInterstitialAd = new InterstitialAd(AdInner.this);
                            mInterstitialAd.setAdUnitId(fulladcode);
                            adRequest =  new AdRequest.Builder().build();
                            btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    progressDialog = ProgressDialog.show(AdInner.this, "Wait", "Loading...",true);
                                    // Trace with counter 10: each press starts a load, and each
                                    // completed load shows the ad and drops counter by one. After
                                    // ten loads counter is 0, and the next press hides btn1 and
                                    // reports the view. Each press replaces the listener on the
                                    // same ad object.
                                    if (counter>0){
                                        mInterstitialAd.loadAd(adRequest);
                                        mInterstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdLoaded() {
                                                showInterstitial();
                                                counter--;
                                                tvTimer.setText("Click below button " + counter +" times to complete task.");
                                            }
                                        });
                                    } else {
                                        btn1.setVisibility(View.GONE);
                                        Toast.makeText(AdInner.this, "Task Completed", Toast.LENGTH_SHORT).show();
                                        adView();
                                    }
                                    // The dialog is dismissed as soon as the load is requested, so
                                    // it does not cover the wait for the ad.
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        Toast.makeText(AdInner.this, "Wrong User name or Password.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                UIUtils.showToast(AdInner.this, "Server Error !");
                Logger.logMessage("Login Execption --> ", t.getMessage());
            }
        });
    }

    /**
     * The settings request carries only type=admob.
     */
    private Map<String, String> getFiledMapForItemList2() {
        final Map<String, String> fields = new HashMap<String, String>();
        fields.put("type","admob");
        Log.v("log", " Item Map " + fields.toString());
        return fields;
    }



    private void showInterstitial() {
        // Calling show when no ad has loaded does nothing, so early presses are silently ignored.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void listner() {
    }

    private void adView() {
        // Sends the view report; a reply other than "success" only shows a toast, and a network
        // failure is only logged.
        APIHandler.getApiService().adView(getFiledMapForItemList()).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Response<Message> response, Retrofit retrofit) {
                Message SMXResponse = response.body();
                if (SMXResponse == null) {
                    UIUtils.showToast(AdInner.this, "Server Error !");
                } else {
                    if (!SMXResponse.getMsg().equals("success")) {
                        Toast.makeText(AdInner.this, "Something went wrong.Try again.", Toast.LENGTH_SHORT).show();
                    }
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

    private Map<String, String> getFiledMapForItemList() {
        final Map<String, String> fields = new HashMap<String, String>();
        fields.put("type","viewad");
        // The "" + concatenation turns a null adid or user into the text "null" rather than
        // failing.
        fields.put("adid",""+adid);
        fields.put("viewby",""+user);
        Log.v("log", " Item Map " + fields.toString());
        return fields;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // CLEAR_TOP brings an existing Tasks activity forward and finishes the activities
            // above it, including this one.
            Intent i = new Intent(AdInner.this,Tasks.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the same navigation as the Up button.
        Intent in = new Intent(this, Tasks.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
    }

    @Override
    public void onRestart(){
        // Reports a view only for the interstitial path and only once per opening, because adopen
        // is reset right after the call.
        if (videoad.equals("false")){
            if (adopen.equals("true")){
                adView();
                adopen="false";
            }
        }
        super.onRestart();
    }

    @Override
    public void onResume(){
        // adlink is treated as a package name; the report is sent only if the image was tapped and
        // the package is now found.
        if (appInstalledOrNot(""+adlink)){
            Log.e("Tag","installed");
            if (install.equals("true")){
                install="false";
                new Thread(){
                    @Override
                    public void run(){
                        try{
                            // The report is sent from a background thread after a three-second
                            // wait, and onResume returns without waiting for it.
                            Thread.sleep(3000);
                            adView();
                        }catch(InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } else {
            Log.i("Tag","not installed");
        }
        super.onResume();
    }

    private boolean appInstalledOrNot(String url) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the next line means it was found.
            packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

}
