/*
 * Fetches the signed-in user's request list from the server once, on creation, and fills the list
 * view through RequestHistory_Adapter, or swaps the list for a text message when the server sends
 * no list. onCreate reads the username that sign-in saved under "SMX_username" in the "SMX"
 * preferences before getHistory runs, because getFiledMapForItemList puts that value in the
 * request form. The reply handler writes to the views that init finds, so init has to run before
 * the request is sent. The action-bar home item goes through the same route as the back key.
 */
package com.ixvania.smx.cashzone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvania.smx.cashzone.Adapter.RequestHistory_Adapter;
import com.ixvania.smx.cashzone.Models.RequestList;
import com.ixvania.smx.cashzone.Models.RequestList_Model;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.ixvania.smx.cashzone.Utils.Logger;
import com.ixvania.smx.cashzone.Utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The user's withdraw requests with their date, amount and status. Up and back lead to Request.
 */
public class History extends AppCompatActivity {
    /**
     * Name of the preferences file; MainActivity stores the username this screen reads in the same
     * "SMX" file.
     */
    public static final String GOLMAALPREFS = "SMX";
    SharedPreferences shared;
    String user;
    ListView lvHistory;
    TextView tvMSG;
    /**
     * Set only when the server answers "success"; it stays null until then.
     */
    List<RequestList> requestList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Request History");
        shared = getSharedPreferences(GOLMAALPREFS, MODE_PRIVATE);
        // Empty when no one has signed in, and that empty value is then sent to the server.
        user = shared.getString("SMX_username", "");
        init();
        // Runs after init because the reply handler writes to lvHistory and tvMSG.
        getHistory();
    }

    public void init() {
        lvHistory = (ListView) findViewById(R.id.lvHistory);
        tvMSG = (TextView) findViewById(R.id.tvMSG);
    }

    private void getHistory() {
        APIHandler.getApiService().history(getFiledMapForItemList()).enqueue(new Callback<RequestList_Model>() {
            @Override
            public void onResponse(Response<RequestList_Model> response, Retrofit retrofit) {
                RequestList_Model model = response.body();
                // A null body means no parsed reply, so the server error toast is shown and the
                // list stays empty.
                if (model == null) {
                    UIUtils.showToast(History.this, "Server Error !");
                } else if (model.getMsg().equals("success")) {
                    requestList = model.getRequestList();
                    // Only a null list switches to the message; an empty list still sets the
                    // adapter and shows no rows.
                    if (requestList == null) {
                        tvMSG.setVisibility(View.VISIBLE);
                        lvHistory.setVisibility(View.GONE);
                        tvMSG.setText("No request found.");
                    } else {
                        lvHistory.setAdapter(new RequestHistory_Adapter(History.this, requestList));
                    }
                } else {
                    Toast.makeText(History.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                UIUtils.dismissDialog();
                Logger.logMessage("Login Execption --> ", t.getMessage());
            }
        });
    }

    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> filedMap = new HashMap<>();
        filedMap.put("type", "history");
        // The username is sent under the "mobile" key, and "" + user keeps the value a string even
        // if user were null.
        filedMap.put("mobile", "" + user);
        Log.v("log", " Item Map " + filedMap.toString());
        return filedMap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item reuses the back route, and the superclass result is still returned
            // afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; FLAG_ACTIVITY_CLEAR_TOP reuses a Request that is
        // already in the task and finishes the screens above it, this one included.
        Intent intent = new Intent(this, Request.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
