/*
 * Shows the user's referral code and the list of people they referred, and lets them share the
 * code as plain text. onCreate enqueues two requests: the settings response initializes Mobile
 * Ads, fills the invite text with the referral points and may add a banner, and the referral-list
 * response fills the code, the list or an empty-state message. The refcode field is written by the
 * list callback and read by the share button, so sharing before that response builds the message
 * with null, which Java string concatenation writes as "null". Back and Up both start MainScreen
 * with CLEAR_TOP.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ixvania.smx.cashzone.Adapter.RefferalList_Adapter;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.RefferalList;
import com.ixvania.smx.cashzone.Models.RefferalList_Model;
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

public class Refferal extends AppCompatActivity {
    /**
     * Replaced by the server's list in the referral callback and handed to the adapter there.
     */
    List<RefferalList> userList = new ArrayList<>();
    public static final String GOLMAALPREFS = "SMX";
    SharedPreferences shared;
    String user;
    /**
     * Set from every non-null list response, whatever its msg is, and read only by the share
     * button.
     */
    String refcode;
    private ListView refList;
    private static ProgressDialog progressDialog;
    RefferalList_Adapter categoryAdapter;
    private com.google.android.gms.ads.AdView mAdView;
    private com.google.android.gms.ads.AdView AD_TOP_BANNER = null;
    TextView tvRefCode;
    TextView tvMSG;
    TextView tvinvite;
    Button share;

    String adcode;
    String admobid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refferal);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Refferal History");

        // Dismissed at the end of onCreate, before either enqueued request has answered.
        progressDialog = ProgressDialog.show(this,"", "Loading...", true);
        shared=getSharedPreferences(GOLMAALPREFS, Context.MODE_PRIVATE);
        user = shared.getString("SMX_username", "");

        // The callback writes to tvinvite, which init assigns below; this works because the
        // callback can only arrive after onCreate has returned.
        getSettings();

        init();
        getRefferalList();
        listner();
        progressDialog.dismiss();
    }

    /**
     * Adds a smart banner for adcode to the llads container; each call appends one more AdView.
     */
    public void LoadAds(){
        AD_TOP_BANNER = new AdView(this);
        AD_TOP_BANNER.setAdUnitId(adcode);

        AD_TOP_BANNER.setAdSize(AdSize.SMART_BANNER);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.llads);
        adContainer.addView(AD_TOP_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();

        AD_TOP_BANNER.loadAd(adRequest);
    }

    private void getSettings(){
        APIHandler.getApiService().getSettings(getFiledMapForItemList2()).enqueue(new Callback<Admob_Model>() {
            @Override
            public void onResponse(retrofit.Response<Admob_Model> response, Retrofit retrofit) {

                Admob_Model model = response.body();
                if(model==null){
                    UIUtils.showToast(Refferal.this,"Server Error !");
                }else {
                    if (model.getMsg().equals("success")) {
                        // Only the first settings entry is read, for the banner unit, the app id
                        // and the referral points.
                        adcode = model.getAdmob().get(0).getBannerAd();
                        admobid = model.getAdmob().get(0).getAdmobAdId();

                        // Mobile Ads is initialized here with the returned app id, before LoadAds
                        // requests any banner.
                        MobileAds.initialize(Refferal.this, "" + admobid);

                        // The points value comes from getRefferalPoints().toString(), e.g. 50
                        // gives "Invite your friends And get 50 points after your friend complete
                        // 5 Tasks."
                        tvinvite.setText("Invite your friends And get "+ model.getAdmob().get(0).getRefferalPoints().toString() +" points after your friend complete 5 Tasks.");

                        // An empty banner unit id skips the banner entirely.
                        if(!adcode.equals(""))
                            LoadAds();



                    } else {
                        // Any msg other than "success" shows this toast and leaves the invite text
                        // and banner unset.
                        Toast.makeText(Refferal.this, "Wrong User name or Password.", Toast.LENGTH_SHORT).show();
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

    private Map<String, String> getFiledMapForItemList2() {
        Map<String, String> kvPairsMap = new HashMap<>();
        kvPairsMap.put("type", "admob");
        Log.v("log", " Item Map " + kvPairsMap.toString());
        return kvPairsMap;
    }

    public void init(){
        tvRefCode = (TextView) findViewById(R.id.tvrefferalcode);
        tvinvite = (TextView) findViewById(R.id.invite);
        tvMSG = (TextView) findViewById(R.id.tvMSG);
        refList = (ListView) findViewById(R.id.lsRefferal);
        share = (Button) findViewById(R.id.share);
    }

    public void listner(){

        // Builds a plain-text SEND intent and shows a chooser; any exception while building or
        // launching it is caught and ignored, so a failed share does nothing visible.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Earn Paytm Cash");
                    // The message is a leading newline, a recommendation line, the referral code
                    // and the store address built from this app's package name, separated by blank
                    // lines.
                    String shareMessage= "\n";
                    shareMessage+= "Let me recommend you this application.\n\n";
                    shareMessage+= " Join using Refferal code : "+refcode+"\n\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()+"\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch(Exception e) {

                }

            }
        });
    }

    private void getRefferalList(){
        // Posts type=refferallist with the stored username as mobile; every branch of the callback
        // below updates views directly.
        APIHandler.getApiService().getRefferalList(getFiledMapForItemList()).enqueue(new Callback<RefferalList_Model>() {
            @Override
            public void onResponse(retrofit.Response<RefferalList_Model> response, Retrofit retrofit) {

                RefferalList_Model model = response.body();
                if(model==null){
                    UIUtils.showToast(Refferal.this,"Server Error !");
                }else {
                    // Visibility is first reset to show the list, so each response decides the
                    // final state on its own, no matter what an earlier one showed.
                    refList.setVisibility(View.VISIBLE);
                    tvMSG.setVisibility(View.GONE);
                    String resultView = model.getMsg();
                    // refcode is taken before msg is checked, so the code is shown and shareable
                    // even when there are no referrals.
                    refcode=model.getRefCode().toString();
                    if (resultView.equals("success")) {

                        tvRefCode.setText(model.getRefCode().toString());

                        userList = model.getRefferalList();
                        // A null list shows the empty message; an empty but non-null list is set
                        // on the adapter and simply shows no rows.
                        if(userList == null){
                            tvMSG.setVisibility(View.VISIBLE);
                            refList.setVisibility(View.GONE);
                            tvMSG.setText("No list found. Refer your friends and get reward.");
                        }else{
                            categoryAdapter = new RefferalList_Adapter(Refferal.this, userList);
                            refList.setAdapter(categoryAdapter);
                        }

                    } else {
                        // A msg other than "success" is treated like having no referrals, and the
                        // code is still displayed.
                        tvMSG.setVisibility(View.VISIBLE);
                        refList.setVisibility(View.GONE);
                        tvMSG.setText("No list found. Refer your friends and get reward.");
                        tvRefCode.setText(model.getRefCode().toString());
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // Failures are only logged and UIUtils' dialog dismissed; the code, list and
                // message views keep their layout defaults.
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                Logger.logMessage("Login Execption --> ", t.getMessage());

            }
        });
    }

    /**
     * Form fields for the referral request, e.g. user "abc" gives {type=refferallist, mobile=abc}.
     */
    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> kvPairsMap = new HashMap<>();
        kvPairsMap.put("type", "refferallist");
        kvPairsMap.put("mobile", ""+user);
        Log.v("log", " Item Map " + kvPairsMap.toString());
        return kvPairsMap;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Up starts MainScreen explicitly, then still hands the item to the superclass.
        if (item.getItemId() == android.R.id.home){
                Intent intent = new Intent(this, MainScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {


            // Back starts MainScreen with CLEAR_TOP instead of calling super.onBackPressed, so
            // this method never finishes the activity itself.
            Intent intent = new Intent(this, MainScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

    }

}
