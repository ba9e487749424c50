/*
 * Shows the user's point balances by category, fetched for the stored username. A banner ad is
 * added once ad settings arrive, and a Unity ad is shown when the user leaves. onCreate sets up
 * Unity Ads with this activity as listener, queues the settings and wallet requests, and looks up
 * the seven balance views. The wallet reply then writes each value with a rupee prefix. Back and
 * Up both call UnityAds.show and then start MainScreen.
 */
package com.ixvania.smx.cashzone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.Wallet_Model;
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

public class Wallet extends AppCompatActivity implements IUnityAdsListener {
    SharedPreferences shared;
    TextView tbal, rbal,quizpoints,spinvalue, points,offerpoints,withdrawpoints;
    /**
     * Static, so one dialog reference is shared by all instances; onCreate shows it and dismisses
     * it right after queuing the requests.
     */
    private static ProgressDialog progressDialog;
    private AdView mAdView;
    private AdView AD_TOP_BANNER = null;
    public static final String GOLMAALPREFS = "SMX";
    /**
     * adcode and admobid come from the settings reply; this screen reads no interstitial id.
     */
    String user, adcode, admobid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Wallet");
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        shared = getSharedPreferences(GOLMAALPREFS, Context.MODE_PRIVATE);
        user = shared.getString("SMX_username", "");

        // Registers this activity as the listener, so the callbacks below receive Unity's ready,
        // start, finish and error events.
        UnityAds.initialize(Wallet.this, "UNITY_GAME_ID", this);

        getSettings();
        init();
        // The wallet callback writes to the views found by init(); init() runs first, so they are
        // set before any reply can arrive.
        getBalance();
        listner();
        // Dismissed as soon as both requests are queued, because enqueue returns without waiting
        // for the replies.
        progressDialog.dismiss();
    }


    @Override
    public void onUnityAdsReady(String s) {
        // The four Unity callbacks only write to the log; none of them changes the screen or
        // navigation.
        Log.e("UNITY", "Ads loaded unity");
    }

    @Override
    public void onUnityAdsStart(String s) {
        Log.e("UNITY", "unity started");
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        Log.e("UNITY", "unity finished");
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        Log.e("UNITY", "unity error");
    }

    private void getSettings() {

        Call<Admob_Model> call = APIHandler.getApiService().getSettings(getFiledMapForItemList2());
        call.enqueue(new Callback<Admob_Model>() {

                                      @Override
                                      public void onResponse(Response<Admob_Model> response, Retrofit retrofit) {
                                          Admob_Model model = response.body();

                                          if (model == null) {
                                              UIUtils.showToast(Wallet.this, "Server Error !");
                                          } else {
                                              // Only the first admob entry is read, and only its
                                              // banner and app ids.
                                              if (model.getMsg().equals("success")) {
                                                  adcode = model.getAdmob().get(0).getBannerAd();
                                                  admobid = model.getAdmob().get(0).getAdmobAdId();

                                                  // admobid+"" passes the text "null" when the reply
                                                  // carried no app id.
                                                  MobileAds.initialize(Wallet.this,
                                                          admobid+"");
                                                  // An empty banner id leaves llads empty.
                                                  if (!adcode.equals("")) {
                                                      LoadAds();
                                                  }

                                              } else {
                                                  // Any msg other than "success" only shows a toast;
                                                  // no banner is created.
                                                  Toast.makeText(Wallet.this, "Wrong User name or Password.", Toast.LENGTH_SHORT).show();
                                              }

                                          }
                                      }

                                      @Override
                                      public void onFailure(Throwable t) {

                                          // A failed settings call only logs and calls
                                          // UIUtils.dismissDialog(); the balances request is
                                          // independent and is unaffected.
                                          Logger.logMessage("loginResponse", "ResponseFailure");
                                          t.printStackTrace();
                                          UIUtils.dismissDialog();

                                          Logger.logMessage("Login Execption --> ", t.getMessage());
                                      }
                                  }
        );

    }

    private Map<String, String> getFiledMapForItemList2() {
        Map<String, String> filedMap = new HashMap<>();
        filedMap.put("type", "admob");
        Log.v("log", " Item Map " + filedMap.toString());
        return filedMap;

    }


    /**
     * Builds the banner in code so the server's unit id can be set; each call appends another
     * AdView to llads.
     */
    public void LoadAds() {

        AD_TOP_BANNER = new AdView(this);
        AD_TOP_BANNER.setAdUnitId(adcode);
        AD_TOP_BANNER.setAdSize(AdSize.SMART_BANNER);

        LinearLayout layout = (LinearLayout) findViewById(R.id.llads);
        layout.addView(AD_TOP_BANNER);

        AdRequest request = new AdRequest.Builder().build();
        AD_TOP_BANNER.loadAd(request);
    }


    public void init()
    {

        tbal = (TextView) findViewById(R.id.tasksbal);
        rbal = (TextView) findViewById(R.id.refbal);
        points = (TextView) findViewById(R.id.points);
        offerpoints = (TextView) findViewById(R.id.offerpoints);
        spinvalue = (TextView) findViewById(R.id.spinvalue);
        withdrawpoints = (TextView) findViewById(R.id.withdrawpoints);
        quizpoints = (TextView) findViewById(R.id.quizpoints);
    }

    public  void listner(){

    }

    /**
     * Requests the balances with type=wallet and the stored username.
     */
    private void getBalance() {

        Call<Wallet_Model> call = APIHandler.getApiService().getWallet(getFiledMapForItemList());
        call.enqueue(new Callback<Wallet_Model>() {

                                      @Override
                                      public void onResponse(Response<Wallet_Model> response, Retrofit retrofit) {
                                          Wallet_Model model = response.body();

                                          if (model == null) {
                                              UIUtils.showToast(Wallet.this, "Server Error !");
                                          } else {
                                              if (model.getMsg().equals("success")) {
                                                  // Each value is converted with toString() and
                                                  // prefixed with "₹ ", so a value whose text is 120
                                                  // shows as "₹ 120". All seven views are set only
                                                  // when msg is "success".
                                                  points.setText("₹ "+model.getTotalPoints().toString());
                                                  tbal.setText("₹ "+model.getTasksPoints().toString());
                                                  rbal.setText("₹ "+model.getReferalPoints().toString());
                                                  offerpoints.setText("₹ "+model.getOfferPoints().toString());
                                                  spinvalue.setText("₹ "+model.getSpintPoints().toString());
                                                  withdrawpoints.setText("₹ "+model.getWithdrawPoints().toString());
                                                  quizpoints.setText("₹ "+model.getQuizPoints().toString());

                                              } else {
                                                  // A non-success reply and a failed call show the
                                                  // same toast, and the views keep their earlier text.
                                                  Toast.makeText(Wallet.this, "Something Went wrong. Tray again.", Toast.LENGTH_SHORT).show();
                                              }

                                          }
                                      }

                                      @Override
                                      public void onFailure(Throwable t) {

                                          Logger.logMessage("loginResponse", "ResponseFailure");
                                          t.printStackTrace();
                                          UIUtils.dismissDialog();
                                          Toast.makeText(Wallet.this, "Something Went wrong. Tray again.", Toast.LENGTH_SHORT).show();

                                          Logger.logMessage("Login Execption --> ", t.getMessage());
                                      }
                                  }
        );

    }

    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> filedMap = new HashMap<>();
        filedMap.put("type", "wallet");
        // The stored username is sent under the key mobile.
        filedMap.put("mobile", user + "");
        Log.v("log", " Item Map " + filedMap.toString());
        return filedMap;
    }


    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // UnityAds.show is called before navigating, and MainScreen is started in the same
            // call. onUnityAdsFinish only logs, so leaving is not tied to the ad finishing.
            UnityAds.show(Wallet.this);
            Intent _intent = new Intent(Wallet.this,
                    MainScreen.class);
            _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(_intent);

        }
        return super.onOptionsItemSelected(item);
    }


   @Override
    public void onBackPressed() {

         // super.onBackPressed() is not called; Back shows the Unity ad and opens MainScreen with
         // FLAG_ACTIVITY_CLEAR_TOP, just like Up.
         UnityAds.show(Wallet.this);
        Intent intent = new Intent(Wallet.this, MainScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
