/*
 * Shows one offer and sends the user to the store listing for the offer's app. onCreate reads the
 * offer id from the launching intent, then queues two asynchronous server requests: one for ad
 * settings, which sets up the banner, and one for the offer itself, which fills offerurl and the
 * points label and then shows a Unity ad. The download button uses offerurl as the package id, and
 * the screenshot button passes offerid on to OfferScreenShot_Activity. Up and back both return to
 * Offer_activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.OfferList;
import com.ixvania.smx.cashzone.Models.OfferList_Model;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.ixvania.smx.cashzone.Utils.Logger;
import com.ixvania.smx.cashzone.Utils.UIUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class OfferDownload extends AppCompatActivity implements IUnityAdsListener {
    /**
     * Name of the preferences file; the other activities here read the stored username from the
     * same file.
     */
    public static final String GOLMAALPREFS = "SMX";
    private static ProgressDialog progressDialog;
    /**
     * offerid comes from the intent; offerurl, adcode, fulladcode and admobid are set only inside
     * the network callbacks, so they stay null until those responses arrive.
     */
    String user,offerurl,offerid,adcode,fulladcode,admobid;
    SharedPreferences shared;
    Bundle bundle;
    Button btnDownload,btnScreenshot;
    List<OfferList> offerList = new ArrayList<>();
    private AdView AD_TOP_BANNER = null;
    TextView tvPoints;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offerdownload);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Download app now.");
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        shared = getSharedPreferences(GOLMAALPREFS, MODE_PRIVATE);
        user=shared.getString("SMX_username", "");
        // Registers this activity as the Unity Ads listener, so the callbacks below are the ones
        // invoked.
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", this);
        bundle=getIntent().getExtras();
        // Without extras, offerid stays null and the request map built in getFiledMapForItemList
        // carries the text "null".
        if (bundle!=null){
            offerid=bundle.getString("offerid");
        }
        // Both requests are enqueued and return at once; their callbacks run later, after onCreate
        // has finished.
        getSettings();
        // init must run before listner, which dereferences the buttons that init looks up.
        init();
        getOfferDetails();
        listner();
        // Dismissed as soon as the requests are queued, so the dialog does not wait for either
        // response.
        progressDialog.dismiss();
    }

    /**
     * The Unity Ads callbacks only log; none of them changes any field or the UI.
     */
    @Override
    public void onUnityAdsReady(String s) {
        Log.e("UNITY","Ads loaded unity");
    }

    @Override
    public void onUnityAdsStart(String s) {

        Log.e("UNITY","unity started");
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

        Log.e("UNITY","unity finished");
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        Log.e("UNITY","unity error");
    }

    public void init(){
        btnDownload=findViewById(R.id.btnDownload);
        btnScreenshot=findViewById(R.id.btnScreenShot);
        tvPoints=findViewById(R.id.tvPoints);
    }
    public void listner(){
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // offerurl is used as the app's package id. The market: scheme opens the store
                // app; if no activity handles it, ActivityNotFoundException falls back to the same
                // listing over https.
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+offerurl)));
                }catch(ActivityNotFoundException ex){
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+offerurl)));
                }
            }
        });
        btnScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ss=new Intent(OfferDownload.this,OfferScreenShot_Activity.class);
                // The "" + prefix turns a null offerid into the string "null" rather than a
                // missing extra.
                ss.putExtra("offerid",""+offerid);
                startActivity(ss);
            }
        });
    }
    /**
     * The banner is built in code because its unit id is known only after getSettings returns;
     * each call appends another AdView to the llads container.
     */
    public void LoadAds(){
        AD_TOP_BANNER = new AdView(this);
        AD_TOP_BANNER.setAdUnitId(adcode);
        AD_TOP_BANNER.setAdSize(AdSize.SMART_BANNER);
        LinearLayout layout = (LinearLayout) findViewById(R.id.llads);
        layout.addView(AD_TOP_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        AD_TOP_BANNER.loadAd(adRequest);
    }
    private void getSettings() {
        // Asks the server for ad settings with the type=admob map from getFiledMapForItemList2.
        APIHandler.getApiService().getSettings(this.getFiledMapForItemList2())
                .enqueue(new retrofit.Callback<Admob_Model>() {
                    @Override
                    public void onResponse(Response<Admob_Model> response, Retrofit retrofit) {
                        Admob_Model admob_model = response.body();
                        // response.body() is null when Retrofit gets an error status or cannot
                        // convert the reply.
                        if (admob_model == null) {
                            UIUtils.showToast(OfferDownload.this, "Server Error !");
                        } else {
                            if (admob_model.getMsg().equals("success")) {
                                // Only the first entry of the admob list is read; all three ids
                                // come from that one record.
                                adcode=admob_model.getAdmob().get(0).getBannerAd();
                                fulladcode=admob_model.getAdmob().get(0).getInterstitialAd();
                                admobid=admob_model.getAdmob().get(0).getAdmobAdId();
                                // MobileAds is initialized before the banner load below; "" +
                                // admobid passes "null" if the field is absent.
                                MobileAds.initialize(OfferDownload.this, ""+admobid);
                                // An empty banner id means no banner is added.
                                if(!adcode.equals(""))
                                    LoadAds();
                            } else {
                                Toast.makeText(OfferDownload.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        Logger.logMessage("loginResponse","ResponseFailure");
                        t.printStackTrace();
                        UIUtils.dismissDialog();
                        Logger.logMessage("Login Execption --> ", t.getMessage());
                    }
                });
    }
    private Map<String, String> getFiledMapForItemList2() {
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("type", "admob");
        Log.v("log", " Item Map " + itemMap.toString());
        return itemMap;
    }
    private void getOfferDetails() {
        // Sends type=getofferdetails with the offer id and expects a list whose first entry
        // describes this offer.
        APIHandler.getApiService().getOfferDetails(this.getFiledMapForItemList())
                .enqueue(new retrofit.Callback<OfferList_Model>() {
                    @Override
                    public void onResponse(Response<OfferList_Model> response, Retrofit retrofit) {
                        OfferList_Model offerlist_model = response.body();
                        if (offerlist_model == null) {
                            UIUtils.showToast(OfferDownload.this, "Server Error !");
                        } else {
                            if (offerlist_model.getMsg().equals("success")) {
                                offerList = offerlist_model.getOfferList();
                                // A success reply can still carry no list; that case is reported
                                // as an error.
                                if(offerList==null)
                                    Toast.makeText(OfferDownload.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                                else{
                                    // Only the first offer is used: its url becomes the package id
                                    // for the download button and its points fill the label, so
                                    // points 50 gives "Points : 50".
                                    offerurl=offerList.get(0).getUrl().toString();
                                    tvPoints.setText("Points : "+offerList.get(0).getPoints().toString());
                                    // The Unity ad is shown only after the offer loads, so a
                                    // failed or empty reply shows no ad.
                                    UnityAds.show(OfferDownload.this);
                                }
                            } else {
                                Toast.makeText(OfferDownload.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        Logger.logMessage("loginResponse","ResponseFailure");
                        t.printStackTrace();
                        UIUtils.dismissDialog();
                        Toast.makeText(OfferDownload.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                        Logger.logMessage("Login Execption --> ", t.getMessage());
                    }
                });
    }
    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("type", "getofferdetails");
        itemMap.put("offerid", ""+offerid);
        Log.v("log", " Item Map " + itemMap.toString());
        return itemMap;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The case has no break or return, so after starting Offer_activity control still
            // reaches the super call below.
            case android.R.id.home: {
                Intent act = new Intent(OfferDownload.this, Offer_activity.class);
                // With CLEAR_TOP, if Offer_activity is already in the task, the activities above
                // it, this one included, are closed.
                act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(act);
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        Intent act = new Intent(OfferDownload.this, Offer_activity.class);
        act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(act);
    }
}
