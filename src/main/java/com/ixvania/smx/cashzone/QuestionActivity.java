/*
 * Runs one timed quiz level. It fetches the level's questions and the ad settings from the server,
 * shows the questions one at a time with a countdown from 00:10, and posts each answer (or a
 * timeout) back. Both requests are sent from onCreate and may finish in either order. Each
 * question goes through displayinterstitial, which shows an AdMob interstitial, or a Unity Ads
 * video if that fails to load, before setQuestion fills the screen. counter moves only on Next;
 * answering or timing out goes through disablebuttons, which stops the timer and sends the answer,
 * and after the last question the score button opens the scoreboard.
 */
package com.ixvania.smx.cashzone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ixvania.smx.cashzone.Adapter.Levellist_Adapter;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.Question;
import com.ixvania.smx.cashzone.Models.Question_Model;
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
 * Implementing IUnityAdsListener routes the Unity Ads callbacks below to this activity, which
 * registers itself in the initialize call in onCreate.
 */
public class QuestionActivity extends AppCompatActivity implements IUnityAdsListener {
    LinearLayout lloption1, lloption2, lloption3, lloption4;


    /**
     * Empty until getQuestions replaces it with the server's list, so every userList.get(counter)
     * depends on that response having arrived.
     */
    List<Question> userList = new ArrayList<>();
    TextView tvquestion,tvMsg;
    TextView tverror;
    Button btnOption1, btnOption2, btnOption3, btnOption4;
    Button btnNext, btnScore;
    /**
     * ans is the label sent to the server: "Option1" to "Option4" for a tapped button, or
     * "Option5" when the countdown runs out.
     */
    String levelid, ans, levelname ;

    CountDownTimer ctimer;
    TextView tv;

    private static ProgressDialog progressDialog;
    Bundle bundle;
    private AdView AD_TOP_BANNER = null;
    /**
     * counter is the 0-based index of the question on screen and qcounter the same position
     * counted from 1 for the title; with counter 2 and totalque 5 the title reads "3/5".
     */
    int counter = 0;
    int totalque=0;
    int qcounter=1;
    /**
     * Correct and wrong answers are tallied here on each tap; the counts stay in this activity and
     * are not sent with the answer.
     */
    int totaltrue=0;
    int totalfalse=0;
    Animation Shake;
    Vibrator vibrate;
    MediaPlayer trueSound, falseSound;
    Animation zoom;
    private GridView gdLevel;

    SharedPreferences shared;
    String user;
    public static final String GOLMAALPREFS = "SMX";
    Button btnPlayNow;
    Levellist_Adapter categoryAdapter;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    TextView tvLevel,tvTimer,tvTotalTrue,tvTotalFalse,tvqueno;
    String adcode, admobid,fulladcode;
    MediaPlayer bgSound;
    /**
     * Set only when a Unity video replaces a failed interstitial, so onUnityAdsFinish knows the
     * finished video should lead to the next question.
     */
    boolean unitywait = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The dialog is dismissed at the end of onCreate right after the requests are queued, so
        // it does not wait for any server response.
        progressDialog = ProgressDialog.show(QuestionActivity.this, "", "Loading...", true);

        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", this);

        shared = getSharedPreferences(GOLMAALPREFS, MODE_PRIVATE);
        // The stored username is sent as the "mobile" field of each answer; without a saved value
        // it is the empty string.
        user = shared.getString("SMX_username", "");

        bundle = getIntent().getExtras();
        if (bundle != null) {
            levelid = bundle.getString("levelid");
            levelname = bundle.getString("levelname");
        }

        bgSound = MediaPlayer.create(this, R.raw.backgroundsound);
        bgSound.start();

        // Concatenating with "" turns a missing levelname into the text "null" rather than passing
        // null to setTitle.
        getSupportActionBar().setTitle(levelname+"");

        // getSettings and getQuestions only queue requests; init binds the views that listner
        // attaches handlers to, so init must run before listner.
        getSettings();
        init();
        getQuestions();
        listner();

        progressDialog.dismiss();
    }


    @Override
    public void onUnityAdsReady(String placementId) {
        Log.e("UNITY", "Ads loaded unity");
        // Shows a video as soon as any placement is ready, whether or not unitywait is set, so a
        // video can also appear once Unity Ads finishes initializing.
        UnityAds.show(this);
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        Log.e("UNITY", "unity started");
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        //When UnityVideoAd is finished.
        Log.e("UNITY", "unity finished");
        // only a video shown in place of a failed interstitial leads to the next question
        if (unitywait) {
            unitywait = false;
            setQuestion();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        Log.e("UNITY", "unity error");
        // Only the text changes here; the view's visibility is left as it was.
        tverror.setText("Failed to load...");
    }


    /**
     * Binds the views and loads the shake and zoom animations and the vibrator; it must run before
     * any handler or callback touches these fields.
     */
    public void init(){
        tvMsg = (TextView) findViewById(R.id.tvMSG);
        tverror = (TextView) findViewById(R.id.tvError);
        tvquestion = (TextView) findViewById(R.id.tvQuestion);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnOption1 = (Button) findViewById(R.id.btnOption1);
        btnOption2 = (Button) findViewById(R.id.btnOption2);
        btnOption3 = (Button) findViewById(R.id.btnOption3);
        btnOption4 = (Button) findViewById(R.id.btnOption4);
        btnScore = (Button) findViewById(R.id.btnScore);

        Shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        zoom= AnimationUtils.loadAnimation(this, R.anim.zoom_in);

        vibrate=(Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);

        lloption1=(LinearLayout)findViewById(R.id.llOption1);
        lloption2=(LinearLayout)findViewById(R.id.llOption2);
        lloption3=(LinearLayout)findViewById(R.id.llOption3);
        lloption4=(LinearLayout)findViewById(R.id.llOption4);
    }



    /**
     * The four option handlers share one pattern and differ only in the label and the layout they
     * colour.
     */
    public void listner(){

        btnOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ans = "Option1";
                // counter still points at the question on screen because it moves only on Next; a
                // match turns the layout green, a miss turns it red and shakes it.
                if (ans.equals(userList.get(counter).getCorrectAns())) {
                    lloption1.setBackgroundResource(R.drawable.corner_selected);
                    totaltrue++;
                    startTrueSound();
                } else {
                    lloption1.setBackgroundResource(R.drawable.corner_selected_red);
                    totalfalse++;
                    startFalseSound();
                    lloption1.startAnimation(Shake);
                }

                // Locks the options so one question gets one answer, then stops the timer and
                // records ans.
                disablebuttons();
            }
        });

        btnOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ans = "Option2";
                if (ans.equals(userList.get(counter).getCorrectAns())) {
                    lloption2.setBackgroundResource(R.drawable.corner_selected);
                    totaltrue++;
                    startTrueSound();
                } else {
                    lloption2.setBackgroundResource(R.drawable.corner_selected_red);
                    totalfalse++;
                    startFalseSound();
                    lloption2.startAnimation(Shake);
                }

                disablebuttons();
            }
        });

        btnOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ans = "Option3";
                if (ans.equals(userList.get(counter).getCorrectAns())) {
                    lloption3.setBackgroundResource(R.drawable.corner_selected);
                    totaltrue++;
                    startTrueSound();
                } else {
                    lloption3.setBackgroundResource(R.drawable.corner_selected_red);
                    totalfalse++;

                    startFalseSound();

                    lloption3.startAnimation(Shake);
                }

                disablebuttons();
            }
        });

        btnOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ans = "Option4";
                if (ans.equals(userList.get(counter).getCorrectAns())) {
                    lloption4.setBackgroundResource(R.drawable.corner_selected);
                    totaltrue++;
                    startTrueSound();
                } else {
                    lloption4.setBackgroundResource(R.drawable.corner_selected_red);
                    totalfalse++;

                    startFalseSound();
                    lloption4.startAnimation(Shake);
                }

                disablebuttons();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // one tap a question: a second one before it shows would skip the next question
                btnNext.setEnabled(false);
                // Both positions advance together; with totalque 5, answering the fifth question
                // moves counter from 4 to 5, which fails the check below and shows the score
                // button instead.
                counter++;
                qcounter++;
                tverror.setVisibility(View.GONE);
                if(counter < totalque) {
                    displayinterstitial();
                }else{
                    btnNext.setVisibility(View.GONE);
                    btnScore.setVisibility(View.VISIBLE);
                }

            }
        });

        btnScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionActivity.this, ScoreBoard_Activity.class);
                // The level id goes on as a string, so a null levelid arrives as "null".
                intent.putExtra("levelid", ""+levelid);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Shared end of a question for both a tap and a timeout: options off, Next on, timer stopped,
     * answer sent.
     */
    public void disablebuttons(){
        btnOption1.setEnabled(false);
        btnOption2.setEnabled(false);
        btnOption3.setEnabled(false);
        btnOption4.setEnabled(false);
        btnNext.setEnabled(true);
        // Cancelling stops a later onFinish from recording a second, "Option5" answer for the same
        // question; on the timeout path the timer has already finished, so the cancel does
        // nothing.
        ctimer.cancel();
        storeanswer();
    }

    /**
     * Next stays disabled until the question is answered or times out.
     */
    public void enablebuttons(){
        btnOption1.setEnabled(true);
        btnOption2.setEnabled(true);
        btnOption3.setEnabled(true);
        btnOption4.setEnabled(true);
        btnNext.setEnabled(false);
    }



    /**
     * The reply only sets the status line; the next question does not wait for it, because Next is
     * already enabled.
     */
    public void storeanswer() {
        // The field map is built at this call, before the request is queued, so the question id
        // and answer sent are fixed even if Next moves counter before the reply arrives.
        APIHandler.getApiService().getQuetions(getFiledMapForItemList1()).enqueue(new Callback<Question_Model>() {
            @Override
            public void onResponse(Response<Question_Model> response, Retrofit retrofit) {
                Question_Model model = response.body();
                if (model == null) {
                    UIUtils.showToast(QuestionActivity.this, "Server Error !");
                } else if (model.getMsg().equals("success")) {
                    tverror.setVisibility(View.VISIBLE);
                    tverror.setText("Click Next.");
                    tverror.setTextColor(ContextCompat.getColor(getApplication(), R.color.darkgreen));
                } else {
                    tverror.setVisibility(View.VISIBLE);
                    tverror.setText("Something went wrong. Please try again.");
                    tverror.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                tverror.setVisibility(View.VISIBLE);
                tverror.setText("Something went wrong. Please try again.");
                tverror.setTextColor(ContextCompat.getColor(getApplication(), R.color.red));
                Logger.logMessage("Login Execption --> ", t.getMessage());
            }
        });
    }


    /**
     * Builds the answer payload: type "answer", level, id of the question at counter, the saved
     * username and ans, each concatenated with "" so a null becomes the text "null".
     */
    private Map<String, String> getFiledMapForItemList1() {
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("type", "answer");
        itemMap.put("levelid", ""+levelid);
        itemMap.put("queid", ""+userList.get(counter).getId().toString());
        itemMap.put("mobile", ""+user);
        itemMap.put("answer", ""+ans);

        Log.v("log", " Item Map " + itemMap.toString());
        return itemMap;
    }

    /**
     * On success it stores the list and starts the first question through displayinterstitial; a
     * null body, a non-success message or a network failure only shows a message.
     */
    private void getQuestions(){
        APIHandler.getApiService().getQuetions(getFiledMapForItemList()).enqueue(new Callback<Question_Model>() {
            @Override
            public void onResponse(Response<Question_Model> response, Retrofit retrofit) {
                Question_Model model = response.body();
                if (model == null) {
                    UIUtils.showToast(QuestionActivity.this, "Server Error !");
                } else if (model.getMsg().equals("success")) {

                    userList = model.getQuestions();

                    // With no questions no timer starts and the option buttons never get their
                    // texts from setQuestion.
                    if (userList == null || userList.isEmpty()) {
                        tverror.setVisibility(View.VISIBLE);
                        tverror.setText("No tasks available.");
                    } else {
                        totalque = model.getQuestions().size();
                        displayinterstitial();
                    }

                } else {
                    Toast.makeText(QuestionActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                Toast.makeText(QuestionActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                Logger.logMessage("Login Execption --> ", t.getMessage());

            }
        });
    }


    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("type", "getquestion");
        itemMap.put("levelid", levelid+"");

        Log.v("log", " Item Map " + itemMap.toString());
        return itemMap;
    }


    public void startTimer(){
         // Runs for 11 seconds with a tick each second; a tick with 9400 ms left gives second 9,
         // shown as "00:09", and the title is refreshed on every tick.
         ctimer = new CountDownTimer(11000, 1000) {
            public void onTick(long millisUntilFinished) {
                getSupportActionBar().setTitle(qcounter+"/"+totalque);
                long second = millisUntilFinished/1000;
                // Pads single digits so the display keeps the "00:0x" form.
                if(second<=9){
                    tv.setText("00:0"+second+"\t");
                }else {
                    tv.setText("00:" + second +"\t");
                }
            }

            public void onFinish() {
                getSupportActionBar().setTitle(qcounter+"/"+totalque);
                tv.setText("00:00" +getString(R.string.tab));
                // time ran out without an answer
                ans="Option5";
                disablebuttons();
            }
        }.start();
    }

    /**
     * Fills the screen from userList at counter, restarts the countdown and re-enables the
     * options; it runs once per question, either directly or after an ad.
     */
    public void setQuestion(){

        tvquestion.setText(""+userList.get(counter).getQuestion().toString());
        btnOption1.setText(userList.get(counter).getAns1().toString());
        btnOption2.setText(userList.get(counter).getAns2().toString());
        btnOption3.setText(userList.get(counter).getAns3().toString());
        btnOption4.setText(userList.get(counter).getAns4().toString());

        getSupportActionBar().setTitle(qcounter+"/"+totalque);

        // tv is created only in onCreateOptionsMenu, so the options menu must have been built
        // before the first question is shown.
        tv.setText("00:10" +getString(R.string.tab));
        startTimer();

        enablebuttons();
        // The first question keeps the layouts' initial backgrounds; later ones clear the green or
        // red left by the previous answer.
        if(counter!=0){
            lloption1.setBackgroundResource(R.drawable.corner);
            lloption2.setBackgroundResource(R.drawable.corner);
            lloption3.setBackgroundResource(R.drawable.corner);
            lloption4.setBackgroundResource(R.drawable.corner);
        }
    }


    /**
     * Reads the ad setup from the server; until it succeeds mInterstitialAd stays null and
     * questions appear without an interstitial.
     */
    private void getSettings(){
        APIHandler.getApiService().getSettings(getFiledMapForItemList2()).enqueue(new Callback<Admob_Model>() {
            @Override
            public void onResponse(Response<Admob_Model> response, Retrofit retrofit) {
                Admob_Model model = response.body();
                if (model == null) {
                    UIUtils.showToast(QuestionActivity.this, "Server Error !");
                } else if (model.getMsg().equals("success")) {

                    // Only the first entry of the returned ad list is used.
                    adcode = model.getAdmob().get(0).getBannerAd();
                    fulladcode = model.getAdmob().get(0).getInterstitialAd();
                    admobid = model.getAdmob().get(0).getAdmobAdId();

                    MobileAds.initialize(QuestionActivity.this, ""+admobid);

                    // An empty banner code leaves the banner area empty.
                    if(!adcode.equals("")){
                        LoadAds();
                    }

                    // An empty interstitial code leaves mInterstitialAd null, so
                    // displayinterstitial goes straight to setQuestion.
                    if(!fulladcode.equals("")){
                        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(QuestionActivity.this);
                        mInterstitialAd.setAdUnitId(fulladcode);
                    }

                } else {
                    Toast.makeText(QuestionActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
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
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("type", "admob");

        Log.v("log", " Item Map " + itemMap.toString());
        return itemMap;
    }

    /**
     * Gate before each question: with an interstitial configured, the question appears only after
     * the ad is closed, or after a fallback video or a failed load.
     */
    public void displayinterstitial(){
        // no interstitial code, or the settings have not come yet: the question comes without one
        if (mInterstitialAd == null) {
            setQuestion();
            return;
        }

        // The same InterstitialAd object is reused, with a fresh request and listener for each
        // question.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                tverror.setVisibility(View.VISIBLE);
                tverror.setText("Error Loading...");

                // If a Unity video is ready it stands in for the interstitial and unitywait makes
                // onUnityAdsFinish call setQuestion; otherwise the question is shown at once.
                if (UnityAds.isReady()) {
                    unitywait = true;
                    UnityAds.show(QuestionActivity.this);
                } else {
                    tverror.setText("Something went wrong. try again.");
                    setQuestion();
                }
            }

            @Override
            public void onAdClosed() {
                // The next question appears only once the user dismisses the interstitial.
                setQuestion();
            }
        });
    }



    /**
     * Adds a smart banner, using the code from getSettings, to the llads container and requests an
     * ad for it.
     */
    public void LoadAds(){
        AD_TOP_BANNER = new AdView(this);
        AD_TOP_BANNER.setAdUnitId(adcode);
        AD_TOP_BANNER.setAdSize(AdSize.SMART_BANNER);

        final LinearLayout adView = (LinearLayout) findViewById(R.id.llads);
        adView.addView(AD_TOP_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        AD_TOP_BANNER.loadAd(adRequest);
    }



    /**
     * Resumes the background sound started in onCreate whenever the activity returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bgSound.start();
    }

    /**
     * Pauses rather than stops the sound, so onResume can continue it.
     */
    @Override
    protected void onPause() {
        bgSound.pause();
        super.onPause();

    }

    public void startstopSound(){
    }

    @Override
    protected void onDestroy() {
        // ctimer is still null if no question was ever shown.
        if (ctimer != null) ctimer.cancel();
        bgSound.release();
        super.onDestroy();
    }


    /**
     * Releasing the previous player first keeps at most one correct-answer player alive however
     * many questions are answered.
     */
    public void startTrueSound(){
        if (trueSound != null) trueSound.release();
        trueSound = MediaPlayer.create(this, R.raw.truesound);
        trueSound.start();
    }

    /**
     * Same release-then-create pattern as startTrueSound, for the wrong-answer sound.
     */
    public void startFalseSound(){
        if (falseSound != null) falseSound.release();
        falseSound = MediaPlayer.create(this, R.raw.falsesound);
        falseSound.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // This TextView is the countdown display that startTimer and setQuestion write to; it
        // lives in the action bar as a menu item's action view.
        tv = new TextView(this);
        tv.setText("00:00");
        tv.setTextColor(getResources().getColor(R.color.colorwhite));
        tv.setPadding(5, 0, 15, 0);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextSize(18);

        MenuItem item = menu.add(Menu.NONE, 1, 1, "title");
        item.setActionView(tv);
        // SHOW_AS_ACTION_ALWAYS keeps the countdown in the action bar rather than the overflow
        // menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow returns to QuizActivity; CLEAR_TOP closes the activities above it in the
        // task, this one included.
        if(id == android.R.id.home){
            startstopSound();
            Intent intent = new Intent(QuestionActivity.this, QuizActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back does not call the superclass; it goes to QuizActivity with CLEAR_TOP in the same way as
     * the up arrow.
     */
    @Override
    public void onBackPressed() {
        startstopSound();
        Intent intent = new Intent(QuestionActivity.this, QuizActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
