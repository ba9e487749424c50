/*
 * Two independent requests feed this screen: one fills the grid with the user's ad tasks and one
 * supplies ids for a banner and a preloaded interstitial. Their callbacks run in whatever order
 * the server answers. userList is shared by getTasks() and the grid click listener, so a tap
 * always reads the list that was last given to the adapter. Up shows the interstitial if it is
 * ready, then returns to TaskMainActivity. Back returns there without it. onRestart queries the
 * list again.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixvania.smx.cashzone.Adapter.AdvertiseList_Adapter;
import com.ixvania.smx.cashzone.Models.AdList;
import com.ixvania.smx.cashzone.Models.AdList_Models;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.ixvania.smx.cashzone.Utils.Logger;
import com.ixvania.smx.cashzone.Utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Grid of ad tasks fetched for the stored user. Tapping one opens AdInner for that ad and
 * closes this screen.
 */
public class Tasks extends AppCompatActivity {
    private GridView gdAds;
    TextView tvMsg;
    /**
     * Starts empty and is replaced, not appended to, by each successful getTasks() reply; it
     * becomes null when the reply holds no list.
     */
    List<AdList> userList = new ArrayList<AdList>();
    AdvertiseList_Adapter categoryAdapter;
    /**
     * Static, so every instance shares one dialog reference; it is shown and dismissed within
     * onCreate.
     */
    private static ProgressDialog progressDialog;
    SharedPreferences shared;
    public static final String GOLMAALPREFS = "SMX";
    /**
     * Banner and interstitial unit ids from the settings reply; they stay null until a reply with
     * msg "success" arrives.
     */
    String user, adcode,fulladcode;
    Button howtouse;
    String admobid;
    private AdView mAdView;
    /**
     * Created only when the settings reply has a non-empty interstitial id, and null otherwise.
     */
    private InterstitialAd mInterstitialAd;

    private AdView AD_TOP_BANNER = null;

    /**
     * Appends a new AdView to llads on each call; here it runs at most once per successful
     * settings reply.
     */
    public void LoadAds()
    {

        AD_TOP_BANNER = new AdView(this);
        AD_TOP_BANNER.setAdUnitId(adcode);
        AD_TOP_BANNER.setAdSize(AdSize.SMART_BANNER);

        LinearLayout layout = (LinearLayout)findViewById(R.id.llads);
        layout.addView(AD_TOP_BANNER);

        AdRequest request = new AdRequest.Builder().build();
        AD_TOP_BANNER.loadAd(request);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tasks);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Tasks");
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        // getSettings() may run before the username is read because its request carries only
        // type=admob; getTasks() must come after the read because its map sends user.
        getSettings();
        shared = getSharedPreferences(GOLMAALPREFS, Context.MODE_PRIVATE);
        user = shared.getString("SMX_username", "");
        // init() must come before listner(), which attaches listeners to gdAds and howtouse, and
        // before any reply reaches the getTasks() callback, which uses gdAds and tvMsg.
        init();
        getTasks();
        listner();
        // Dismissed as soon as both requests are queued, because enqueue does not wait for the
        // replies.
        progressDialog.dismiss();
    }

    private void getSettings() {

        Call<Admob_Model> call = APIHandler.getApiService().getSettings(getFiledMapForItemList2());
        call.enqueue(new Callback<Admob_Model>() {

                                      @Override
                                      public void onResponse(Response<Admob_Model> response, Retrofit retrofit) {
                                          Admob_Model model = response.body();

                                          if (model == null) {
                                              UIUtils.showToast(Tasks.this, "Server Error !");
                                          } else {
                                              // Only the first entry of the admob list is used.
                                              if (model.getMsg().equals("success")) {
                                                  adcode = model.getAdmob().get(0).getBannerAd();
                                                  fulladcode = model.getAdmob().get(0).getInterstitialAd();
                                                  admobid = model.getAdmob().get(0).getAdmobAdId();

                                                  MobileAds.initialize(Tasks.this,
                                                          admobid+"");

                                                  if (!adcode.equals("")) {
                                                      LoadAds();

                                                  }

                                                  // A non-empty interstitial id starts loading the ad
                                                  // right away, so it may be ready by the time Up is
                                                  // pressed.
                                                  if(!fulladcode.equals("")) {
                                                      mInterstitialAd = new InterstitialAd(Tasks.this);
                                                      mInterstitialAd.setAdUnitId(fulladcode);

                                                      AdRequest adRequest = new AdRequest.Builder().build();
                                                      mInterstitialAd.loadAd(adRequest);
                                                  }

                                              } else {
                                                  // Any msg other than "success" only shows a toast;
                                                  // the ad ids stay null and neither ad is created.
                                                  Toast.makeText(Tasks.this, "Wrong User name or Password.", Toast.LENGTH_SHORT).show();
                                              }

                                          }
                                      }

                                      @Override
                                      public void onFailure(Throwable t) {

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
     * Shows the interstitial only once loading has finished; mInterstitialAd is set only after a
     * settings reply with a non-empty interstitial id.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void init() {
        gdAds = (GridView) findViewById(R.id.gvTasks);
        tvMsg = (TextView) findViewById(R.id.tvMSG);
        howtouse = (Button) findViewById(R.id.btnhowtouse);
    }

    public void listner() {
        howtouse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Tasks.this,Howto.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        gdAds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes userList, the same list handed to the adapter in getTasks(), so
                // the values read here belong to the tapped cell.
                String adType = userList.get(position).getAdType().toString();
                String adId = userList.get(position).getAdId().toString();
                String adImg = userList.get(position).getAdImage();
                String adLink = userList.get(position).getAdLink();

                Intent intent = new Intent(Tasks.this, AdInner.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // All four extras are sent as Strings. Appending "" turns a null into "null".
                intent.putExtra("adid", adId + "");
                intent.putExtra("adtype", adType + "");
                intent.putExtra("adimage", adImg + "");
                intent.putExtra("adlink", adLink + "");
                startActivity(intent);
                // This screen is finished, so leaving AdInner does not return to this
                // instance.
                Tasks.this.finish();

            }
        });
    }

    private void getTasks() {

        // Requests the ad list with type=adlist and the stored username sent as userid.
        Call<AdList_Models> call = APIHandler.getApiService().getAdList(getFiledMapForItemList());
        call.enqueue(new Callback<AdList_Models>() {

                                      @Override
                                      public void onResponse(Response<AdList_Models> response, Retrofit retrofit) {
                                          AdList_Models model = response.body();

                                          if (model == null) {
                                              UIUtils.showToast(Tasks.this, "Server Error !");
                                          } else {
                                              // A null list replaces the grid with the "No tasks
                                              // available." message; an empty but non-null list
                                              // shows an empty grid.
                                              userList = model.getAdList();
                                              if (userList == null) {
                                                  tvMsg.setVisibility(View.VISIBLE);
                                                  gdAds.setVisibility(View.GONE);
                                                  tvMsg.setText("No tasks available.");
                                              } else {
                                                  tvMsg.setVisibility(View.GONE);
                                                  gdAds.setVisibility(View.VISIBLE);

                                                  // A new adapter is built for every reply, so a
                                                  // reload from onRestart replaces the grid's
                                                  // contents.
                                                  categoryAdapter = new AdvertiseList_Adapter(Tasks.this, userList);

                                                  gdAds.setAdapter(categoryAdapter);
                                              }
                                          }
                                      }

                                      @Override
                                      public void onFailure(Throwable t) {

                                          // On failure the grid and message keep their current
                                          // state, and a toast reports the error.
                                          Logger.logMessage("loginResponse", "ResponseFailure");
                                          t.printStackTrace();
                                          UIUtils.dismissDialog();
                                          UIUtils.showToast(Tasks.this, "Server Error !");

                                          Logger.logMessage("Login Execption --> ", t.getMessage());
                                      }
                                  }
        );

    }

    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> filedMap = new HashMap<>();
        filedMap.put("type", "adlist");
        // user + "" turns a null into the text "null"; because user is read with a "" default, it
        // is normally sent as stored.
        filedMap.put("userid", user + "");

        Log.v("log", " Item Map " + filedMap.toString());
        return filedMap;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // The interstitial only exists once the settings call has returned an ad unit.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            // Navigation does not wait for the interstitial: TaskMainActivity is started in the
            // same call that shows it.
            Intent _intent = new Intent(Tasks.this,
                    TaskMainActivity.class);
            _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(_intent);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {

        // Skips super.onBackPressed() and, unlike Up, shows no interstitial before returning to
        // TaskMainActivity.
        Intent _intent = new Intent(Tasks.this,
                TaskMainActivity.class);
        _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(_intent);
    }

    @Override
    public void onRestart() {
        // Reloads the tasks whenever this stopped instance comes back, for example from Howto. A
        // grid tap finishes this instance, so returning from AdInner does not pass through here.
        getTasks();
        super.onRestart();
    }

}
