/*
 * Runs a prize wheel that the user may spin once for each rewarded video watched. onCreate
 * disables both buttons and sends three asynchronous requests: the twelve segment prizes and wheel
 * image, the AdMob settings (which then load a rewarded video), and the user's spin count. A
 * loaded AdMob video, or the Unity Ads fallback when AdMob fails to load, enables an ad button; a
 * finished video reaches onRewarded, which enables the spin button. A spin animates to a random
 * angle, maps it through currentNumber to one of val1..val12, then setSpinValue saves it,
 * refreshes the count and loads the next video. The spinover flag, set when the count reads "10",
 * stops a freshly loaded AdMob video from enabling btnAd again.
 */
package com.ixvania.smx.cashzone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.Message;
import com.ixvania.smx.cashzone.Models.SpinDetails;
import com.ixvania.smx.cashzone.Models.Spindetails_model;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.ixvania.smx.cashzone.Utils.Logger;
import com.ixvania.smx.cashzone.Utils.UIUtils;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit.Retrofit;

public class SpinWheel1_activity extends AppCompatActivity implements RewardedVideoAdListener, IUnityAdsListener {
    private static final float FACTOR = 12.8F;
    /**
     * Name of the preferences file; onCreate reads the logged-in user's "SMX_username" from it,
     * and that value is sent as "mobile" in the spin requests.
     */
    public static final String GOLMAALPREFS = "SMX";
    /**
     * degree is the last random rotation in degrees (0..3599) and is read again in onAnimationEnd;
     * degree_old keeps the previous landing angle modulo 360; spinover becomes 1 once the daily
     * count reads "10".
     */
    int degree = 0, degree_old = 0, spinover = 0;
    SharedPreferences shared;
    Button btnSpin, btnAd, btAd1;
    TextView tvSpinText;
    TextView tvTotalSpin;
    Random r;
    ImageView iv_wheel;
    Animation Shake;
    Vibrator vibrate;
    private RewardedVideoAd mRewardedVideoAd;
    String user;
    String spinvalue;
    String spin, adcode, fulladcode, rewardad, admobid, spinimage;
    /**
     * Prizes for the twelve 30-degree wheel segments, filled by getSpinValues; they stay null
     * until that response arrives, which is what the spin click checks through val1.
     */
    String val1, val2, val3, val4, val5, val6, val7, val8, val9, val10, val11, val12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wheel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Spin The Wheel");

        shared = getSharedPreferences(GOLMAALPREFS, MODE_PRIVATE);
        user = shared.getString("SMX_username", "");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        btnSpin = (Button) findViewById(R.id.btnSpin);
        btnAd = (Button) findViewById(R.id.btnAd);
        btAd1 = (Button) findViewById(R.id.btnAd1);
        tvSpinText = (TextView) findViewById(R.id.tvSpinText);
        tvTotalSpin = (TextView) findViewById(R.id.tvTotalSpin);
        iv_wheel = (ImageView) findViewById(R.id.iv_wheel);
        // Both buttons start disabled: btnAd waits for a loaded AdMob video and btnSpin waits for
        // a finished one in onRewarded.
        btnAd.setEnabled(false);
        btnAd.setBackgroundColor(getResources().getColor(R.color.btnDisabled));
        btnSpin.setEnabled(false);
        btnSpin.setBackgroundColor(getResources().getColor(R.color.btnDisabled));
        tvSpinText.setText("Wait video is loading...");

        // The three requests run asynchronously, so their responses fill the fields later and in
        // no fixed order; a spin before getSpinValues answers is caught by the val1 check in the
        // click handler.
        getSpinValues();
        getSettings();
        getSpinDetails();


        Shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        vibrate = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        r = new Random();

        //on spin click start the spin animation
        btnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the wheel's values have not come: ask for them again, the spin waits for them
                if (val1 == null) {
                    Toast.makeText(SpinWheel1_activity.this, "error getting settings.", Toast.LENGTH_SHORT).show();
                    getSpinValues();
                    return;
                }
                //get the next random number
                degree_old = degree % 360;
                // A value in 0..3599, up to ten full turns; each animation starts from 0 degrees,
                // so the landing position depends only on this number.
                degree = r.nextInt(3600);


                //rotate the knob

                RotateAnimation rotate = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // Duration of 3600 ms with a decelerating interpolator, so the wheel slows to a
                // stop; setFillAfter keeps it drawn at its final angle after the animation ends.
                rotate.setDuration(3600);
                rotate.setFillAfter(true);
                rotate.setInterpolator(new DecelerateInterpolator());

                rotate.setAnimationListener(new Animation.AnimationListener() {

                    //start animation

                    public void onAnimationStart(Animation animation) {
                        tvSpinText.setText("");
                    }


                    //end animation
                    public void onAnimationEnd(Animation animation) {
                        //show the result and save it
                        int i = degree % 360;
                        // Turns the rotation into the opposite-direction angle used by
                        // currentNumber, giving 1..360. Example: degree 1000 gives 1000 % 360 =
                        // 280, then 360 - 280 = 80, which is val4's band (75..105); a rotation of
                        // a whole number of turns gives 360, which is val1's band.
                        i = 360 - i % 360;

                        spinvalue = currentNumber(i);
                        // A prize of "0" shows the consolation text instead of an amount.
                        if (spinvalue.equals("0")) {
                            tvSpinText.setText("Sorry, Better luck next time.");
                        } else {
                            tvSpinText.setText("You earned : " + spinvalue);
                        }

                        // Both buttons are disabled after every spin, so another spin needs
                        // another watched video; setSpinValue then saves the result and starts
                        // loading the next one.
                        btnAd.setEnabled(false);
                        btnAd.setBackgroundColor(getResources().getColor(R.color.btnDisabled));
                        btnSpin.setEnabled(false);
                        btnSpin.setBackgroundColor(getResources().getColor(R.color.btnDisabled));
                        setSpinValue();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                });
                //start animation
                iv_wheel.startAnimation(rotate);
            }
        });

        // Shows the AdMob video loaded in getSettings or setSpinValue; watching it to the reward
        // reaches onRewarded.
        btnAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRewardedVideoAd.show();
            }
        });

        btAd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Initializes Unity Ads and shows a video; its outcome comes back through
                // onUnityAdsFinish.
                UnityAds.initialize(SpinWheel1_activity.this, "YOUR_UNITY_GAME_ID", SpinWheel1_activity.this);
                UnityAds.show(SpinWheel1_activity.this);
            }
        });
    }

    @Override
    public void onUnityAdsReady(String s) {
        Log.e("UNITY", "Ads loaded unity");
        // Called when a Unity video is ready, which is what enables the fallback button that
        // onRewardedVideoAdFailedToLoad left disabled.
        vibrate.vibrate(500);
        tvSpinText.setText("Watch video to enable spin.");
        btAd1.setEnabled(true);
        btAd1.setBackgroundColor(getResources().getColor(R.color.btnColor));
    }

    @Override
    public void onUnityAdsStart(String s) {
        Log.e("UNITY", "unity started");
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        Log.e("UNITY", "unity finished");
        // Only a video watched to the end grants a spin; skipped or failed videos leave btnSpin
        // disabled. onRewarded ignores its argument, so passing null reuses the AdMob reward path.
        if (finishState == UnityAds.FinishState.COMPLETED) {
            onRewarded(null);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        Log.e("UNITY", "unity error");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Once the daily limit is reached, later loads (for example the reload in setSpinValue) no
        // longer enable btnAd.
        if (spinover != 1) {
            vibrate.vibrate(500);
            tvSpinText.setText("Watch video to enable spin.");
            // Puts the AdMob button in place of the Unity fallback button when an AdMob video is
            // available again.
            btnAd.setVisibility(View.VISIBLE);
            btAd1.setVisibility(View.GONE);
            btnAd.setEnabled(true);
            btnAd.setBackgroundColor(getResources().getColor(R.color.btnColor));
        }

    }


    /**
     * Request body asking the server for the ad settings.
     */
    private Map<String, String> getFiledMapForItemList2() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "admob");
        Log.v("log", " Item Map " + map.toString());
        return map;
    }

    private void getSettings() {
        APIHandler.getApiService().getSettings(getFiledMapForItemList2()).enqueue(new retrofit.Callback<Admob_Model>() {
            @Override
            public void onResponse(retrofit.Response<Admob_Model> response, Retrofit retrofit) {
                Admob_Model model = response.body();
                if (model == null) {
                    UIUtils.showToast(SpinWheel1_activity.this, "Server Error !");
                } else {
                    String msg = model.getMsg();
                    if (msg.equals("success")) {
                        // Reads the banner, interstitial, rewarded and app ids from the first
                        // entry of the admob list; only the app id and the rewarded unit are used
                        // here, and rewardad is kept for the reloads in setSpinValue.
                        adcode = model.getAdmob().get(0).getBannerAd();
                        fulladcode = model.getAdmob().get(0).getInterstitialAd();
                        rewardad = model.getAdmob().get(0).getRewardedAd();
                        admobid = model.getAdmob().get(0).getAdmobAdId();

                        // The "" + concatenation passes the text "null" rather than a null
                        // reference when an id is missing; loadAd then leads to
                        // onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
                        MobileAds.initialize(SpinWheel1_activity.this, "" + admobid);
                        mRewardedVideoAd.loadAd("" + rewardad, new AdRequest.Builder().build());
                        mRewardedVideoAd.isLoaded();
                    } else {
                        Toast.makeText(SpinWheel1_activity.this, "error getting settings.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure no video is requested, so both buttons stay disabled and the text
                // stays at its loading message.
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                Logger.logMessage("Login Execption --> ", t.getMessage());
            }
        });
    }

    /**
     * Request body asking the server for the twelve segment prizes and the wheel image.
     */
    private Map<String, String> getFiledMapForItemList3() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "getSpinValue");
        Log.v("log", " Item Map " + map.toString());
        return map;
    }

    private void getSpinValues() {
        APIHandler.getApiService().getSpinValues(getFiledMapForItemList3()).enqueue(new retrofit.Callback<Spindetails_model>() {
            @Override
            public void onResponse(retrofit.Response<Spindetails_model> response, Retrofit retrofit) {
                Spindetails_model model = response.body();
                if (model == null) {
                    UIUtils.showToast(SpinWheel1_activity.this, "Server Error !");
                } else {
                    String msg = model.getMsg();
                    if (msg.equals("success")) {
                        // All values come from the first entry of the spin details list; val1
                        // becoming non-null is what lets the spin click proceed.
                        val1 = model.getSpinDetails().get(0).getVal1();
                        val2 = model.getSpinDetails().get(0).getVal2();
                        val3 = model.getSpinDetails().get(0).getVal3();
                        val4 = model.getSpinDetails().get(0).getVal4();
                        val5 = model.getSpinDetails().get(0).getVal5();
                        val6 = model.getSpinDetails().get(0).getVal6();
                        val7 = model.getSpinDetails().get(0).getVal7();
                        val8 = model.getSpinDetails().get(0).getVal8();
                        val9 = model.getSpinDetails().get(0).getVal9();
                        val10 = model.getSpinDetails().get(0).getVal10();
                        val11 = model.getSpinDetails().get(0).getVal11();
                        val12 = model.getSpinDetails().get(0).getVal12();
                        spinimage = model.getSpinDetails().get(0).getSpinImage();
                        // Loads the wheel picture from the API base URL plus "app_image/" and the
                        // returned file name, scaled to fit iv_wheel.
                        Picasso.with(SpinWheel1_activity.this).load(APIHandler.getBaseUrl() + "app_image/" + spinimage).fit().into(iv_wheel);
                    } else {
                        Toast.makeText(SpinWheel1_activity.this, "error getting settings.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                // On failure val1 stays null, so the next spin click shows a toast and calls
                // getSpinValues again.
                UIUtils.dismissDialog();
                Logger.logMessage("Login Execption --> ", t.getMessage());
            }
        });
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Shared reward handler for both AdMob and Unity videos: it swaps the enabled state from
        // the ad button to the spin button.
        btnAd.setEnabled(false);
        btnAd.setBackgroundColor(getResources().getColor(R.color.btnDisabled));
        btnSpin.setEnabled(true);
        btnSpin.setBackgroundColor(getResources().getColor(R.color.btnColor));
        tvSpinText.setTextColor(getResources().getColor(R.color.darkgreen));
        tvSpinText.setText("Spin now.");
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // AdMob failed to load: show the Unity button but keep it disabled until onUnityAdsReady
        // fires for the initialization below.
        tvSpinText.setText("Still loading...");
        btnAd.setVisibility(View.GONE);
        btAd1.setVisibility(View.VISIBLE);
        btAd1.setEnabled(false);
        btAd1.setBackgroundColor(getResources().getColor(R.color.btnDisabled));
        // the fallback button is enabled once a Unity video is ready
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", this);

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    //to get the current number in with roulette wheel (12 segments of 30 degrees)
    private String currentNumber(int degrees) {

        String value = "";

        // Bands are 30 degrees wide and centred on multiples of 30, with val1 wrapping around
        // 0/360. Example: 15 gives val2 and 344 gives val12. The conditions together cover every
        // int, so the initial "" is never returned, though a value may be null if that field was
        // never filled.
        if (degrees >= 345 || degrees < 15)
            value = val1;
        else if (degrees >= 15 && degrees < 45)
            value = val2;
        else if (degrees >= 45 && degrees < 75)
            value = val3;
        else if (degrees >= 75 && degrees < 105)
            value = val4;
        else if (degrees >= 105 && degrees < 135)
            value = val5;
        else if (degrees >= 135 && degrees < 165)
            value = val6;
        else if (degrees >= 165 && degrees < 195)
            value = val7;
        else if (degrees >= 195 && degrees < 225)
            value = val8;
        else if (degrees >= 225 && degrees < 255)
            value = val9;
        else if (degrees >= 255 && degrees < 285)
            value = val10;
        else if (degrees >= 285 && degrees < 315)
            value = val11;
        else if (degrees >= 315 && degrees < 345)
            value = val12;

        return value;
    }

    /**
     * Request body for the user's spin count; the username read in onCreate is sent as "mobile".
     */
    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "getSpin");
        map.put("mobile", "" + user);
        Log.v("log", " Item Map " + map.toString());
        return map;
    }

    private void getSpinDetails() {
        APIHandler.getApiService().getSpinDetails(getFiledMapForItemList()).enqueue(new retrofit.Callback<SpinDetails>() {
            @Override
            public void onResponse(retrofit.Response<SpinDetails> response, Retrofit retrofit) {
                SpinDetails model = response.body();
                if (model == null) {
                    UIUtils.showToast(SpinWheel1_activity.this, "Server Error !");
                } else {
                    String msg = model.getMsg();

                    if (msg.equals("success")) {
                        // The count is handled as text, and exactly "10" is treated as the daily
                        // limit, matching the "/10" shown to the user.
                        spin = model.getSpindetails().toString();
                        Log.e("SPIN_VALUE", ": " + spin);
                        if (spin.equals("10")) {
                            // At the limit both buttons are disabled and spinover is set so
                            // onRewardedVideoAdLoaded will not enable btnAd again.
                            tvSpinText.setText("Spin is over for today. Come back tomorrow.");
                            tvTotalSpin.setText("Total spin : " + spin + "/10");
                            btnAd.setEnabled(false);
                            btnSpin.setEnabled(false);
                            spinover = 1;
                        } else {
                            tvTotalSpin.setText("Total spin : " + spin + "/10");
                        }

                    } else {
                        Toast.makeText(SpinWheel1_activity.this, "Error getting details.", Toast.LENGTH_SHORT).show();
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

    /**
     * Saves the last spin result. On success it refreshes the count, which may set spinover, and
     * then loads the next video; on failure it still loads the next video so the user can try
     * again.
     */
    private void setSpinValue() {
        APIHandler.getApiService().setSpinValue(getFiledMapForItemList1()).enqueue(new retrofit.Callback<Message>() {
            @Override
            public void onResponse(retrofit.Response<Message> response, Retrofit retrofit) {
                Message model = response.body();
                if (model == null) {
                    UIUtils.showToast(SpinWheel1_activity.this, "Server Error !");
                } else {
                    String msg = model.getMsg();
                    if (msg.equals("success")) {
                        getSpinDetails();
                        mRewardedVideoAd.loadAd("" + rewardad, new AdRequest.Builder().build());
                    } else {
                        Toast.makeText(SpinWheel1_activity.this, "Error updating points.", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                Toast.makeText(SpinWheel1_activity.this, "Error updating points.", Toast.LENGTH_SHORT).show();
                mRewardedVideoAd.loadAd("" + rewardad, new AdRequest.Builder().build());
                Logger.logMessage("Login Execption --> ", t.getMessage());
            }
        });

    }

    /**
     * Request body for saving a spin; spinvalue is the prize chosen in onAnimationEnd, and the ""
     * + concatenation sends "null" if none was set.
     */
    private Map<String, String> getFiledMapForItemList1() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "savespin");
        map.put("mobile", "" + user);
        map.put("spinvalue", "" + spinvalue);

        Log.v("log", " Item Map " + map.toString());
        return map;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing TaskMainActivity to the front and
                // finishes the activities above it, this one included; the event still goes on to
                // super.
                Intent intent = new Intent(this, TaskMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called: back always returns to TaskMainActivity through CLEAR_TOP, the same
        // way as the Up button.
        Intent intent = new Intent(this, TaskMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
