/*
 * Shows offers fetched from the server for the stored user, and sends taps either to the offer
 * download screen or to the approved-offers screen. onCreate reads the username from the "SMX"
 * preferences and enqueues two asynchronous Retrofit requests. The settings request reads ad unit
 * IDs, initializes the Mobile Ads SDK and may add a banner. The offers request fills the list
 * through Offerlist_Adapter or shows a "No offer available." message. offerList is shared: the
 * offers callback replaces it and the item click listener reads it by position.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixvania.smx.cashzone.Adapter.Offerlist_Adapter;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.OfferList;
import com.ixvania.smx.cashzone.Models.OfferList_Model;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.ixvania.smx.cashzone.Utils.Logger;
import com.ixvania.smx.cashzone.Utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class Offer_activity extends AppCompatActivity {


    WebView wvView;
    private ListView lsOffers;
    TextView tvmsg;
    /**
     * Static field, so the dialog reference is held by the class rather than by a single activity
     * instance.
     */
    private static ProgressDialog progressDialog;
    SharedPreferences shared;
    public static final String GOLMAALPREFS = "SMX";
    String user;
    /**
     * Starts empty and is replaced by the server list in getOffer; clicks before that response
     * arrive find no rows to select.
     */
    List<OfferList> offerList = new ArrayList<>();
    Offerlist_Adapter offerlist_adapter;
    Button btnApprovedlist;
    //ADS
    private AdView AD_TOP_BANNER = null;
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the interstitial unit ID read from the settings response.
     */
    String fulladcode;
    String adcode, admobid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select app to download");
        // Both requests below are only enqueued, so the dismiss at the end of onCreate runs before
        // either response arrives.
        progressDialog = ProgressDialog.show(Offer_activity.this, "", "Loading...", true);
        shared = getSharedPreferences(GOLMAALPREFS, Context.MODE_PRIVATE);
        // Falls back to an empty string when no username is saved; the value is sent as the
        // "mobile" field of the offers request.
        user = shared.getString("SMX_username", "");
        getSettings();
        // Must run before listner, which attaches listeners to the views found here, and before
        // the callbacks, which change tvmsg and lsOffers.
        init();
        getOffer();
        listner();
        progressDialog.dismiss();


    }

    public void init() {
        lsOffers = (ListView) findViewById(R.id.gvOffers);
        tvmsg = (TextView) findViewById(R.id.tvmsg);
        btnApprovedlist = (Button) findViewById(R.id.btnApprovedlist);
    }

    public void listner() {
        lsOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentgo = new Intent(Offer_activity.this, OfferDownload.class);
                // The ID is passed as a String extra, built by concatenating it with "".
                intentgo.putExtra("offerid", offerList.get(position).getId() + "");
                startActivity(intentgo);
            }
        });

        btnApprovedlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentgo = new Intent(Offer_activity.this, Offer_Approved_List_Activity.class);
                // If Offer_Approved_List_Activity is already on the back stack, the activities
                // above it are closed rather than adding a second copy.
                intentgo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentgo);
            }
        });

    }

    private void getOffer() {
        APIHandler.getApiService().getOffer(getFiledMapForItemList()).enqueue(new Callback<OfferList_Model>() {
            @Override
            public void onResponse(Response<OfferList_Model> response, Retrofit retrofitClient) {

                OfferList_Model model = response.body();
                // A null body means no parsable model came back, so the list stays empty and only
                // a toast is shown.
                if (model == null) {
                    UIUtils.showToast(Offer_activity.this, "Server Error !");
                } else if (model.getMsg().equals("success")) {
                    // The field is reassigned so the click listener indexes the same list the
                    // adapter shows.
                    offerList = model.getOfferList();
                    // A missing list is treated like a non-success reply: the message replaces the
                    // ListView.
                    if (offerList == null) {
                        tvmsg.setVisibility(View.VISIBLE);
                        lsOffers.setVisibility(View.GONE);
                        tvmsg.setText("No offer available.");
                    } else {

                        offerlist_adapter = new Offerlist_Adapter(Offer_activity.this, offerList);
                        lsOffers.setAdapter(offerlist_adapter);

                    }


                } else {
                    tvmsg.setVisibility(View.VISIBLE);
                    lsOffers.setVisibility(View.GONE);
                    tvmsg.setText("No offer available.");

                }

            }


            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                String msg = t.getMessage();
                UIUtils.dismissDialog();
                Logger.logMessage("Login Execption --> ", msg);
            }
        });
    }

    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> filedMap = new HashMap<String, String>();
        // The server chooses the action from "type"; here it asks for the offer list of the given
        // mobile user.
        filedMap.put("type", "getoffers");
        filedMap.put("mobile", user + "");

        Log.v("log", " Item Map " + filedMap.toString());
        return filedMap;
    }

    //Admob Ad

    public void LoadAds() {
        // Each call creates a new smart-banner AdView and appends it to the llads container, so
        // calling it twice shows two banners.
        AD_TOP_BANNER = new AdView(this);
        AD_TOP_BANNER.setAdUnitId(adcode);
        AD_TOP_BANNER.setAdSize(AdSize.SMART_BANNER);
        LinearLayout ll = (LinearLayout) findViewById(R.id.llads);
        ll.addView(AD_TOP_BANNER);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AD_TOP_BANNER.loadAd(adRequest);

    }

    private void getSettings() {
        APIHandler.getApiService().getSettings(getFiledMapForItemList2()).enqueue(new Callback<Admob_Model>() {
            @Override
            public void onResponse(Response<Admob_Model> response, Retrofit retrofitClient) {

                Admob_Model model = response.body();

                if (model == null) {
                    UIUtils.showToast(Offer_activity.this, "Server Error !");
                } else if (model.getMsg().equals("success")) {

                    // Only the first entry of the returned admob list is used, for the banner ID,
                    // the interstitial ID and the app ID.
                    adcode = model.getAdmob().get(0).getBannerAd();
                    fulladcode = model.getAdmob().get(0).getInterstitialAd();
                    admobid = model.getAdmob().get(0).getAdmobAdId();
                    // Concatenating with "" turns a null ID into the text "null" rather than
                    // passing null.
                    MobileAds.initialize(Offer_activity.this, admobid + "");

                    //BannerAd
                    if (adcode.equals("")) {
                    } else {
                        LoadAds();
                    }

                } else {

                    Toast.makeText(Offer_activity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();

                }

            }


            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                String msg = t.getMessage();
                UIUtils.dismissDialog();
                Logger.logMessage("Login Execption --> ", msg);
            }
        });
    }

    private Map<String, String> getFiledMapForItemList2() {
        Map<String, String> filedMap = new HashMap<String, String>();
        // The settings request carries only the type field and does not include the user.
        filedMap.put("type", "admob");

        Log.v("log", " Item Map " + filedMap.toString());
        return filedMap;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Intent go_main = new Intent(Offer_activity.this, TaskMainActivity.class);
            // CLEAR_TOP closes any activities above an existing TaskMainActivity instead of
            // stacking a new one.
            go_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(go_main);
        }

        // The superclass is still called, so other menu items keep their default handling.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behaviour: super is not called, and TaskMainActivity is
        // started with clear-top instead.
        Intent go_main = new Intent(Offer_activity.this, TaskMainActivity.class);
        go_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(go_main);
    }
}
