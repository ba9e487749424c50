/*
 * Shows the task menu, where four layout rows each open a different task screen, and adds a banner
 * ad once the server's ad settings arrive. onCreate reads the stored username, queues the settings
 * request, looks up the rows and wires their clicks, in that order. listner() must run after
 * init() because it uses the views that init() found. The settings reply arrives later and fills
 * the ad ids that LoadAds() reads. Back and the Up arrow both lead to MainScreen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.ixvania.smx.cashzone.Utils.Logger;
import com.ixvania.smx.cashzone.Utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TaskMainActivity extends AppCompatActivity {

    Button spin, offer, btnview, quiz;
    TextView tvMsg;
    /**
     * Static, so one dialog reference is shared by every instance of this activity; onCreate shows
     * it and dismisses it in the same call.
     */
    private static ProgressDialog progressDialog;
    SharedPreferences shared;
    /**
     * Name of the preferences file; Tasks and Wallet declare the same value, so all three screens
     * read SMX_username from one file.
     */
    public static final String GOLMAALPREFS = "SMX";
    /**
     * adcode, fulladcode and admobid stay null until getSettings() receives a reply whose msg is
     * "success".
     */
    String user, adcode, fulladcode, admobid;
    LinearLayout llspin, llview, lloffer, llquiz;

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * Banner created by LoadAds(); stays null unless the settings reply carries a non-empty banner
     * id.
     */
    private AdView AD_TOP_BANNER = null;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskbefore);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Choose Task");

        // The dialog is dismissed at the end of onCreate, right after the request is queued,
        // because enqueue returns without waiting for the server.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        shared = getSharedPreferences(GOLMAALPREFS, Context.MODE_PRIVATE);
        // Falls back to an empty string when no username has been stored.
        user = shared.getString("SMX_username", "");

        // getSettings() only queues the request; its callback may later call LoadAds(), which
        // needs the llads container from the layout set above.
        getSettings();
        init();
        listner();
        progressDialog.dismiss();

    }

    public void init() {
        llspin = (LinearLayout) findViewById(R.id.llSpin);
        llview = (LinearLayout) findViewById(R.id.llView);
        lloffer = (LinearLayout) findViewById(R.id.llOffer);
        llquiz = (LinearLayout) findViewById(R.id.llQuiz);

    }

    public void listner() {
        llspin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskMainActivity.this, SpinWheel1_activity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a SpinWheel1_activity is already in the task,
                // the activities above it are closed; otherwise the new screen simply starts on
                // top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            }
        });

        llview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskMainActivity.this, Tasks.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        llquiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskMainActivity.this, QuizActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lloffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskMainActivity.this, Offer_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * Builds the banner in code so the unit id from the server can be set before loading; it needs
     * adcode to be set and llads to be present. Each call appends another AdView to that
     * container.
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

    private void getSettings() {

        // Asks for the ad settings with the single field type=admob built by
        // getFiledMapForItemList2().
        Call<Admob_Model> call = APIHandler.getApiService().getSettings(getFiledMapForItemList2());
        call.enqueue(new Callback<Admob_Model>() {

                                      @Override
                                      public void onResponse(Response<Admob_Model> response, Retrofit retrofit) {
                                          Admob_Model model = response.body();

                                          if (model == null) {
                                              UIUtils.showToast(TaskMainActivity.this, "Server Error !");
                                          } else {
                                              // Only the first entry of the admob list is read;
                                              // any further entries are ignored.
                                              if (model.getMsg().equals("success")) {
                                                  adcode = model.getAdmob().get(0).getBannerAd();
                                                  fulladcode = model.getAdmob().get(0).getInterstitialAd();
                                                  admobid = model.getAdmob().get(0).getAdmobAdId();

                                                  // admobid+"" passes the text "null" rather than a
                                                  // null reference when the reply had no app id.
                                                  MobileAds.initialize(TaskMainActivity.this,
                                                          admobid+"");

                                                  // An empty banner id means no banner, and llads is
                                                  // left empty.
                                                  if (!adcode.equals("")) {
                                                      LoadAds();
                                                  }

                                              } else {
                                                  // Any msg other than "success" only shows a toast;
                                                  // the ad ids stay null.
                                                  Toast.makeText(TaskMainActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                                              }

                                          }
                                      }

                                      @Override
                                      public void onFailure(Throwable t) {

                                          // A failed call only logs and calls
                                          // UIUtils.dismissDialog(), so the ad ids stay null and
                                          // no banner is added.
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

    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the Up arrow enabled in onCreate. MainScreen is started with
        // FLAG_ACTIVITY_CLEAR_TOP, which closes this screen when MainScreen is already lower in
        // the task.
        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(TaskMainActivity.this,
                    MainScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed() is not called, so Back does not just finish this activity; it
        // launches MainScreen the same way Up does.
        Intent intent = new Intent(TaskMainActivity.this,
                MainScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
