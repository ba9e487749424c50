/*
 * Shows the outcome of a quiz level. It asks the server for the user's answers to that level,
 * counts the right and wrong ones and lists them, and asks the server to record the level when
 * exactly five are correct. Alongside this it fetches ad settings, which drive a banner and a
 * rewarded video, and falls back to a Unity video if the rewarded video fails to load. Both
 * requests are asynchronous Retrofit calls started in onCreate, and their callbacks later fill the
 * views and the ad fields. Every way off the screen leads back to QuizActivity with CLEAR_TOP.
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixvania.smx.cashzone.Adapter.UserAnswer_Adapter;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.Message;
import com.ixvania.smx.cashzone.Models.ScoreBoard_Model;
import com.ixvania.smx.cashzone.Models.Useranswer;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.ixvania.smx.cashzone.Utils.Logger;
import com.ixvania.smx.cashzone.Utils.UIUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Implements both ad listener interfaces, so the activity itself receives rewarded-video and Unity
 * ad events.
 */
public class ScoreBoard_Activity extends AppCompatActivity implements RewardedVideoAdListener, IUnityAdsListener {
    Button btnNextLevel;
    TextView tvScore, tvLevel, tvRupees, tvGrade, tvcorrect, tvfalse;
    /**
     * levelid and user are read in onCreate and sent with each request; adcode, fulladcode,
     * rewardedad and admobid are set only when the settings response reports success.
     */
    String ans, levelid, user, adcode, admobid, fulladcode, rewardedad;
    ListView lstAnswer;
    Bundle bundle;
    UserAnswer_Adapter categoryAdapter;
    SharedPreferences shared;
    private InterstitialAd mInterstitialAd;
    private AdView AD_TOP_BANNER = null;
    /**
     * Counters filled by the scoreboard response; a ctrue of exactly 5 triggers updateScore.
     */
    int ctrue = 0, cfalse = 0;

    /**
     * Name of the private preferences file, where the username is stored under "SMX_username".
     */
    public static final String GOLMAALPREFS = "SMX";
    List<Useranswer> userList = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    private RewardedVideoAd mRewardedVideoAd;

    private static ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scoreboard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Score Board");
        // Shown here and dismissed at the end of onCreate, once the requests are queued and before
        // any of them has answered.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        shared = getSharedPreferences(GOLMAALPREFS, Context.MODE_PRIVATE);
        // Falls back to an empty string when no username is stored, and that value is sent as is.
        user = shared.getString("SMX_username", "");

        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", this);

        // Without extras levelid stays null, and the request maps then turn it into the text
        // "null" through string concatenation.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            levelid = bundle.getString("levelid");
        }
        getSettings();
        // The settings callback uses this instance, so it must be set before that response is
        // delivered; the callback comes on the main thread after onCreate returns.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);


        // Views must be bound before listner attaches the click handler and before the scoreboard
        // callback writes to them.
        init();
        getScoreBoard();
        listner();
        progressDialog.dismiss();
    }

    @Override
    public void onUnityAdsReady(String s) {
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

    /**
     * Binds the views written by the scoreboard callback and the button that listner wires up.
     */
    public void init() {

        tvLevel = (TextView) findViewById(R.id.tvQueNo);
        tvRupees = (TextView) findViewById(R.id.tvRupees);
        lstAnswer = (ListView) findViewById(R.id.lvAnswerList);
        tvcorrect = (TextView) findViewById(R.id.tvcorrect);
        tvfalse = (TextView) findViewById(R.id.tvfalse);
        btnNextLevel = (Button) findViewById(R.id.btnNextLevel);

    }

    public void listner() {
        // CLEAR_TOP brings an existing QuizActivity back to the front and finishes the activities
        // above it, this one included.
        btnNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent quiz = new Intent(ScoreBoard_Activity.this, QuizActivity.class);
                quiz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(quiz);
            }
        });
    }

    /**
     * Posts type=admob and, on success, takes all ad unit ids from the first entry of the returned
     * admob list.
     */
    private void getSettings() {

        APIHandler.getApiService().getSettings(getFiledMapForItemList2()).enqueue(new Callback<Admob_Model>() {
            @Override
            public void onResponse(Response<Admob_Model> response, Retrofit retrofit) {
                Admob_Model model = response.body();
                if (model == null) {
                    UIUtils.showToast(ScoreBoard_Activity.this, "Server Error !");
                } else if (model.getMsg().equals("success")) {


                    // Expects at least one admob entry; only index 0 is read.
                    adcode = model.getAdmob().get(0).getBannerAd();
                    fulladcode = model.getAdmob().get(0).getInterstitialAd();
                    rewardedad = model.getAdmob().get(0).getRewardedAd();
                    admobid = model.getAdmob().get(0).getAdmobAdId();

                    // The "" prefix turns a null id into the text "null" rather than passing null.
                    MobileAds.initialize(ScoreBoard_Activity.this, "" + admobid);
                    Log.e("Rewarded ad", "" + rewardedad);
                    // loadAd is asynchronous, so the video is shown here only if it is already
                    // loaded; otherwise onRewardedVideoAdLoaded shows it when loading finishes.
                    mRewardedVideoAd.loadAd(rewardedad, new AdRequest.Builder().build());
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    }


                    // The banner is built only when a banner unit id is configured.
                    if (!adcode.equals("")) {
                        LoadAds();
                    }

                } else {
                    Toast.makeText(ScoreBoard_Activity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(Throwable t) {
                // Unlike the other failure handlers, this one shows no toast and only logs and
                // dismisses the UIUtils dialog.
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                Logger.logMessage("Login Execption --> ", t.getMessage());

            }
        });
    }

    /**
     * Form fields for the settings request.
     */
    private Map<String, String> getFiledMapForItemList2() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "admob");
        Log.v("log", " Item Map " + map.toString());
        return map;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the video as soon as it loads, with no user action.
        mRewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The Mobile Ads error code is logged, and a Unity video is shown in its place.
        Log.e("Ad code : ", "" + i);
        UnityAds.show(this);
    }

    /**
     * Creates a smart banner in code, adds it to the llads container and requests an ad for it.
     */
    public void LoadAds() {

        this.AD_TOP_BANNER = new AdView(this);
        this.AD_TOP_BANNER.setAdUnitId(adcode);
        this.AD_TOP_BANNER.setAdSize(AdSize.SMART_BANNER);
        ((LinearLayout) findViewById(R.id.llads)).addView(this.AD_TOP_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.AD_TOP_BANNER.loadAd(adRequest);

    }

    /**
     * Posts the level and user, then counts and lists the returned answers.
     */
    private void getScoreBoard() {

        APIHandler.getApiService().scoreBoard(getFiledMapForItemList()).enqueue(new Callback<ScoreBoard_Model>() {
            @Override
            public void onResponse(Response<ScoreBoard_Model> response, Retrofit retrofit) {
                ScoreBoard_Model model = response.body();
                if (model == null) {
                    UIUtils.showToast(ScoreBoard_Activity.this, "Server Error !");
                } else {

                    // The server list replaces userList before msg is checked.
                    userList = model.getUseranswer();
                    if (model.getMsg().equals("success")) {

                        // Any answer whose text is not exactly "true" counts as wrong. For
                        // example, true, true, false, true, true, true gives ctrue 5 and cfalse 1.
                        for (int i = 0; i < userList.size(); i++) {

                            if (model.getUseranswer().get(i).getAns().toString().equals("true")) {
                                ctrue++;

                            } else {
                                cfalse++;

                            }
                        }
                        tvRupees.setText("");

                        // Only exactly five correct answers trigger the update, so 4 or 6 do not.
                        if (ctrue == 5) {
                            updateScore();
                        }
                        // The adapter shows the same list that was counted above.
                        categoryAdapter = new UserAnswer_Adapter(ScoreBoard_Activity.this, userList);
                        lstAnswer.setAdapter(categoryAdapter);
                        tvcorrect.setText("Total Correct : " + ctrue);
                        tvfalse.setText("Total Wrong : " + cfalse);

                    } else {
                        Toast.makeText(ScoreBoard_Activity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                Toast.makeText(ScoreBoard_Activity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                Logger.logMessage("Login Execption --> ", t.getMessage());

            }
        });
    }

    /**
     * Scoreboard request fields; the stored username is sent under the key "mobile".
     */
    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "scoreboard");
        map.put("levelid", "" + levelid);
        map.put("mobile", "" + user);
        Log.v("log", " Item Map " + map.toString());
        return map;
    }

    /**
     * Asks the server to record the level for this user and reports the result in a toast.
     */
    private void updateScore() {

        APIHandler.getApiService().updateScore(getFiledMapForItemList1()).enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Response<Message> response, Retrofit retrofit) {
                Message mess = response.body();
                if (mess == null) {
                    UIUtils.showToast(ScoreBoard_Activity.this, "Server Error !");
                } else {

                    if (mess.getMsg().equals("success")) {

                        Toast.makeText(ScoreBoard_Activity.this, "Score updated !", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(ScoreBoard_Activity.this, "Error updating score.", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                Toast.makeText(ScoreBoard_Activity.this, "Error updating score.", Toast.LENGTH_SHORT).show();
                Logger.logMessage("Login Execption --> ", t.getMessage());

            }
        });
    }

    /**
     * The same stored username is sent here under "userid".
     */
    private Map<String, String> getFiledMapForItemList1() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "updatePoints");
        map.put("levelid", "" + levelid);
        map.put("userid", "" + user);
        Log.v("log", " Item Map " + map.toString());
        return map;
    }

    /**
     * The Up arrow returns to QuizActivity the same way the button does, then still defers to the
     * superclass for the return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Intent intent = new Intent(ScoreBoard_Activity.this, QuizActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back does not call super, so this activity is not finished directly; CLEAR_TOP finishes it
     * when QuizActivity is already below it in the task.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ScoreBoard_Activity.this, QuizActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
