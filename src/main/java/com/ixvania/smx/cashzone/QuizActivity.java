/*
 * Shows a grid of quiz levels for the stored user and opens the question screen for the level that
 * is tapped. onCreate reads the username from the "SMX" preferences and then enqueues two Retrofit
 * requests: one for ad settings, which adds a banner when a banner unit is returned, and one for
 * the level list, which fills the grid or shows a message. The userList field is shared by the
 * level callback, which replaces it, and the grid click listener, which indexes it by position.
 * Back and Up both start TaskMainActivity with CLEAR_TOP instead of finishing normally.
 */
package com.ixvania.smx.cashzone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.ixvania.smx.cashzone.Adapter.Levellist_Adapter;
import com.ixvania.smx.cashzone.Models.Admob_Model;
import com.ixvania.smx.cashzone.Models.Level;
import com.ixvania.smx.cashzone.Models.Level_Model;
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

public class QuizActivity extends AppCompatActivity {


    /**
     * Name of the preferences file; the username kept there under "SMX_username" is sent as userid
     * with the level request.
     */
    public  static  final  String GOLMAALPREFS = "SMX";
    /**
     * Starts as an empty list so the click listener never sees null; the level callback swaps in
     * the server's list, which is also the list the adapter is built from.
     */
    List<Level> userList = new ArrayList<>();
    private GridView gdLevel;
    private static ProgressDialog progressDialog;
    Levellist_Adapter categoryAdapter;
    TextView tvMsg;
    Button btnRules;
    SharedPreferences shared;
    String user;
    private InterstitialAd mInterstitialAd;
    private com.google.android.gms.ads.AdView AD_TOP_BANNER = null;
    /**
     * admobid, adcode and fulladcode stay null until the settings callback assigns them from the
     * first settings entry.
     */
    String admobid;

    String adcode;
    String fulladcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.levellist);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Quiz Task");


        // Indeterminate dialog with no cancel; it is dismissed at the end of onCreate, since both
        // requests below are only enqueued there and return later.
        progressDialog = ProgressDialog.show(this,"", "Loading...", true);
        shared=getSharedPreferences(GOLMAALPREFS, Context.MODE_PRIVATE);
        // Falls back to an empty string when no username is stored, so the level request then
        // sends userid as "".
        user = shared.getString("SMX_username", "");

        getSettings();

        MobileAds.initialize(QuizActivity.this, "" + admobid);

        // Must run before getQuestions and listner, because the level callback and both listeners
        // use the views found in init.
        init();
        getQuestions();
        listner();
        progressDialog.dismiss();
    }

    public void init(){
        gdLevel = (GridView) findViewById(R.id.gvLevels);
        tvMsg = (TextView) findViewById(R.id.tvMSG);
        btnRules = (Button) findViewById(R.id.btnRules);
    }


    public void listner(){
        gdLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(QuizActivity.this, QuestionActivity.class);
                // CLEAR_TOP reuses an existing QuestionActivity in the task and drops whatever
                // sits above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("levelid", ""+userList.get(i).getLevelId());
                intent.putExtra("levelname", ""+userList.get(i).getLevelName());
                startActivity(intent);
            }
        });




        btnRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new rules dialog is built on each tap; the text is fixed and nothing is
                // fetched for it.
                AlertDialog alertDialog = new AlertDialog.Builder(QuizActivity.this).create();
                alertDialog.setTitle("Quiz Rules");
                alertDialog.setMessage("Real Cash Zone Quiz\n" +
                        "अपको Daily 10 Quiz मिलेगे उन सब को अगर आप सही उत्तर देते हो तो आप 10rs जीत सकते हो I 1 Quiz के 5 Question के सही Answer देने से आपको 1rs मिलेगा , कोई भी 5 Que मैं से गलत होने से नहीं मिलेगा अप्पको सभी Que सही होना चाहिए 1 Quiz मैं I \n" +
                        "Ex- 1 Quiz = 1rs (5Que)\n" +
                        "       10 Quiz = 10rs a day \n" +
                        "Good Luck Keep Earning 😍");

                // The listener is empty, so OK only closes the dialog through the default dismiss
                // behaviour of AlertDialog buttons.
                alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                alertDialog.show();
            }
        });

    }

    //Get quiz levels
    public void getQuestions(){

        // Posts type=getlevel plus userid; the callback changes views directly, relying on
        // Retrofit to deliver it on the main thread.
        APIHandler.getApiService().getLevels(getFiledMapForItemList()).enqueue(new Callback<Level_Model>() {
            @Override
            public void onResponse(retrofit.Response<Level_Model> response, Retrofit retrofit) {

                Level_Model levelModel = response.body();
                // body() is null when the HTTP call did not succeed or the body could not be
                // converted, which is reported as a server error.
                if(levelModel==null){
                    UIUtils.showToast(QuizActivity.this,"Server Error !");
                }else {
                    // Only the exact msg "success" fills the grid; any other value shows a toast
                    // and leaves the grid as it was.
                    if (levelModel.getMsg().equals("success")) {

                        userList = levelModel.getLevels();
                        // A null list shows the "No tasks available." message; an empty but
                        // non-null list takes the else branch and shows an empty grid.
                        if (userList == null) {
                            tvMsg.setVisibility(View.VISIBLE);
                            gdLevel.setVisibility(View.GONE);
                            tvMsg.setText("No tasks available.");
                        } else {
                            tvMsg.setVisibility(View.GONE);
                            gdLevel.setVisibility(View.VISIBLE);
                            categoryAdapter = new Levellist_Adapter(QuizActivity.this, userList);
                            gdLevel.setAdapter(categoryAdapter);
                        }

                    } else {
                        Toast.makeText(QuizActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or conversion failures are only logged and UIUtils' dialog dismissed;
                // the user sees no message and the grid stays empty.
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                t.getMessage();
                UIUtils.dismissDialog();
                Logger.logMessage("Login Execption --> ", t.getMessage());

            }
        });
    }

    /**
     * Form fields for the level request, e.g. user "abc" gives {type=getlevel, userid=abc}.
     */
    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> kvPairsMap = new HashMap<>();
        kvPairsMap.put("type", "getlevel");
        kvPairsMap.put("userid", ""+user);

        Log.v("log", " Item Map " + kvPairsMap.toString());
        return kvPairsMap;
    }


    private void getSettings(){

        APIHandler.getApiService().getSettings(getFiledMapForItemList2()).enqueue(new Callback<Admob_Model>() {
            @Override
            public void onResponse(retrofit.Response<Admob_Model> response, Retrofit retrofit) {

                Admob_Model model = response.body();
                if(model==null){
                    UIUtils.showToast(QuizActivity.this,"Server Error !");
                }else {
                    if (model.getMsg().equals("success")) {
                        // Only the first entry of the admob list is read; fulladcode is stored but
                        // not used anywhere in this class.
                        adcode = model.getAdmob().get(0).getBannerAd();
                        fulladcode = model.getAdmob().get(0).getInterstitialAd();
                        admobid = model.getAdmob().get(0).getAdmobAdId();

                        // An empty banner unit id skips the banner, so the llads container stays
                        // empty.
                        if(!adcode.equals(""))
                            LoadAds();

                    } else {
                        Toast.makeText(QuizActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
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
     * The settings request carries only type=admob and no user field.
     */
    private Map<String, String> getFiledMapForItemList2() {
        Map<String, String> kvPairsMap = new HashMap<>();
        kvPairsMap.put("type", "admob");
        Log.v("log", " Item Map " + kvPairsMap.toString());
        return kvPairsMap;
    }

    public void LoadAds(){
        // The banner is created in code and appended to the llads container; each call adds one
        // more AdView.
        AD_TOP_BANNER = new AdView(this);
        AD_TOP_BANNER.setAdUnitId(adcode);

        AD_TOP_BANNER.setAdSize(AdSize.SMART_BANNER);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.llads);
        adContainer.addView(AD_TOP_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();

        AD_TOP_BANNER.loadAd(adRequest);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up starts TaskMainActivity explicitly, then still hands the item to the superclass.
        if (item.getItemId() == android.R.id.home){
                Intent intent = new Intent(this, TaskMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
        }


        return super.onOptionsItemSelected(item);
    }
    /**
     * Back starts TaskMainActivity with CLEAR_TOP instead of calling super.onBackPressed, so this
     * method does not finish the activity itself; CLEAR_TOP removes it only if an existing
     * TaskMainActivity sits beneath it in the task.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, TaskMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}
