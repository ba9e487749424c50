/*
 * Lists the offers the server has approved for the logged-in user. onCreate reads the stored
 * username, then queues one request. Its reply either fills the ListView through
 * OfferApprovedList_Adapter or, when the list is absent, hides the list and shows a message.
 * getSettings and LoadAds follow the same flow as in OfferDownload: getSettings fetches the banner
 * id and LoadAds adds a banner to llads. Up and back return to Offer_activity.
 */
package com.ixvania.smx.cashzone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixvania.smx.cashzone.Adapter.OfferApprovedList_Adapter;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.ApprovedList;
import com.ixvania.smx.cashzone.Models.ApprovedList_Model;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.ixvania.smx.cashzone.Utils.Logger;
import com.ixvania.smx.cashzone.Utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class Offer_Approved_List_Activity extends AppCompatActivity{
    public static final String GOLMAALPREFS = "SMX";
    private static ProgressDialog progressDialog;
    /**
     * adcode, fulladcode and admobid are written only by the getSettings callback.
     */
    String user,fulladcode,adcode,admobid;
    SharedPreferences shared;
    private ListView gvApprovedlist;
    TextView tvmsg;
    List<ApprovedList> offerList = new ArrayList<>();
    OfferApprovedList_Adapter offerlist_adapter;
    private InterstitialAd mInterstitialAd;
    private AdView AD_TOP_BANNER = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offerapprovedlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select app to download");
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        shared = getSharedPreferences(GOLMAALPREFS, MODE_PRIVATE);
        // Username from the shared SMX preferences, empty when none was saved; it becomes the
        // mobile field of the request.
        user=shared.getString("SMX_username", "");
        init();
        // The request is queued asynchronously; the list is filled later in the callback, after
        // the dialog below has been dismissed.
        getOfferApprovedList();
        listner();
        progressDialog.dismiss();
    }
    public void init(){
        tvmsg=findViewById(R.id.tvmsg);
        gvApprovedlist=(ListView) findViewById(R.id.gvApprovedlist);
    }
    public void listner(){

    }
    private void getOfferApprovedList() {
        // The request body is type=getofferapproved plus the username, from
        // getFiledMapForItemList.
        APIHandler.getApiService().getOfferApprovedList(this.getFiledMapForItemList())
                .enqueue(new retrofit.Callback<ApprovedList_Model>() {
                    @Override
                    public void onResponse(Response<ApprovedList_Model> response, Retrofit retrofit) {
                        ApprovedList_Model offerlist_model = response.body();
                        // A null body, from an error status or an unconvertible reply, gives a
                        // toast and leaves the list without an adapter.
                        if (offerlist_model == null) {
                            UIUtils.showToast(Offer_Approved_List_Activity.this, "Server Error !");
                        } else {
                            if (offerlist_model.getMsg().equals("success")) {
                                offerList = offerlist_model.getApprovedList();
                                // Only a null list switches to the message view; an empty non-null
                                // list still gets an adapter and shows no rows.
                                if(offerList==null){
                                    tvmsg.setVisibility(View.VISIBLE);
                                    gvApprovedlist.setVisibility(View.GONE);
                                    tvmsg.setText("No offer available.");
                                }
                                else{
                                    // A new adapter is built on each successful reply, over the
                                    // list taken from the response.
                                    offerlist_adapter=new OfferApprovedList_Adapter(Offer_Approved_List_Activity.this,offerList);
                                    gvApprovedlist.setAdapter(offerlist_adapter);
                                }
                            } else {
                                Toast.makeText(Offer_Approved_List_Activity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        Logger.logMessage("loginResponse","ResponseFailure");
                        t.printStackTrace();
                        UIUtils.dismissDialog();
                        // On failure the user gets a generic toast, and the exception message goes
                        // to the log.
                        Toast.makeText(Offer_Approved_List_Activity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                        Logger.logMessage("Login Execption --> ", t.getMessage());
                    }
                });
    }
    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("type", "getofferapproved");
        itemMap.put("mobile", ""+user);
        Log.v("log", " Item Map " + itemMap.toString());
        return itemMap;
    }
    /**
     * The banner is created in code because its unit id comes only from getSettings; each call
     * adds another AdView to llads.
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
    /**
     * Reads only the first admob record, initializes MobileAds with its app id, then loads a
     * banner if the banner id is not empty.
     */
    private void getSettings() {
        APIHandler.getApiService().getSettings(this.getFiledMapForItemList2())
                .enqueue(new retrofit.Callback<Admob_Model>() {
                    @Override
                    public void onResponse(Response<Admob_Model> response, Retrofit retrofit) {
                        Admob_Model admob_model = response.body();
                        if (admob_model == null) {
                            UIUtils.showToast(Offer_Approved_List_Activity.this, "Server Error !");
                        } else {
                            if (admob_model.getMsg().equals("success")) {
                                adcode=admob_model.getAdmob().get(0).getBannerAd();
                                fulladcode=admob_model.getAdmob().get(0).getInterstitialAd();
                                admobid=admob_model.getAdmob().get(0).getAdmobAdId();
                                MobileAds.initialize(Offer_Approved_List_Activity.this, ""+admobid);
                                // An empty banner id from the server means no banner is added.
                                if(!adcode.equals(""))
                                    LoadAds();
                            } else {
                                Toast.makeText(Offer_Approved_List_Activity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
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
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The case has no break; control falls through to super after Offer_activity is
            // started.
            case android.R.id.home: {
                Intent act = new Intent(Offer_Approved_List_Activity.this, Offer_activity.class);
                act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(act);
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back goes to Offer_activity with CLEAR_TOP rather than finishing through super.
        Intent act = new Intent(Offer_Approved_List_Activity.this, Offer_activity.class);
        act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(act);
    }
}
