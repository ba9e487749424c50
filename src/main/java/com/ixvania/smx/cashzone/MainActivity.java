/*
 * Checks the two fields, posts them to the server with type "login", and on a "success" reply
 * saves the username, starts MainScreen and finishes itself. onCreate opens the "SMX" preferences,
 * then init finds the views and listner attaches the click handlers, so the handlers can rely on
 * both. susername and spassword are captured on each click and read later by
 * getFiledMapForItemList, so they must be set before login runs. The register button opens
 * Register without signing in.
 */
package com.ixvania.smx.cashzone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvania.smx.cashzone.Models.Message;
import com.ixvania.smx.cashzone.RestApi.APIHandler;
import com.ixvania.smx.cashzone.Utils.Logger;
import com.ixvania.smx.cashzone.Utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Sign-in screen, started from the launcher. A match stores the username under "SMX_username",
 * which every other screen sends to the server, and opens MainScreen.
 */
public class MainActivity extends AppCompatActivity {

    EditText username, password;
    Button btnLogin, btnRegister;
    /**
     * Filled from the text fields on each login click; the request map and the saved preference
     * both read these values.
     */
    String susername, spassword;
    SharedPreferences shared;
    public static final String GOLMAALPREFS = "SMX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        shared = getSharedPreferences(GOLMAALPREFS, Context.MODE_PRIVATE);
        init();
        listner();
    }

    public void init() {
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
    }

    public void listner() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                susername = username.getText().toString();
                spassword = password.getText().toString();
                // The username is checked first, so an empty form flags only the username field;
                // the request is sent only when both fields are non-empty.
                if (susername.isEmpty()) {
                    username.setError("Username required.");
                } else if (spassword.isEmpty()) {
                    password.setError("Password required.");
                } else {
                    login();
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Register.class));
            }
        });
    }

    private void login() {

        // The call is queued rather than run inline; its result arrives later in onResponse or
        // onFailure.
        Call<Message> messageCall = APIHandler.getApiService().login(getFiledMapForItemList());
        messageCall.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Response<Message> response, Retrofit retrofitClient) {
                Message loginResponse = response.body();
                // A null body means no parsed reply; the early return keeps getMsg from being
                // called on it.
                if (loginResponse == null) {
                    UIUtils.showToast(MainActivity.this, "Server Error !");
                    return;
                }
                if (loginResponse.getMsg().equals("success")) {
                    // commit writes synchronously, so the username is stored before MainScreen and
                    // the later screens read it.
                    shared.edit().putString("SMX_username", susername).commit();
                    startActivity(new Intent(MainActivity.this, MainScreen.class));
                    // Finishing removes the sign-in screen from the back stack, so back from
                    // MainScreen does not return here.
                    finish();
                } else {
                    // Any msg other than "success" is treated as wrong credentials.
                    Toast.makeText(MainActivity.this, "Wrong User name or Password.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Failures are only logged; no toast tells the user.
                Logger.logMessage("loginResponse", "ResponseFailure");
                t.printStackTrace();
                UIUtils.dismissDialog();
                Logger.logMessage("Login Execption --> ", t.getMessage());
            }
        });
    }

    private Map<String, String> getFiledMapForItemList() {
        Map<String, String> filedMap = new HashMap<>();
        filedMap.put("type", "login");
        filedMap.put("username", "" + susername);
        filedMap.put("password", "" + spassword);
        // Only the keys are logged so the password stays out of the log
        Log.v("log", " Item Map " + filedMap.keySet().toString());
        return filedMap;
    }
}
