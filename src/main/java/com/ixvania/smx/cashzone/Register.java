/*
 * Collects sign-up details, checks them on the device, and posts them to the server through the
 * shared Retrofit API service, opening MainActivity when the server replies "success". onCreate
 * binds the views through init and attaches the two click handlers through listner. Those handlers
 * copy the field text into the s-prefixed string fields, which the map builders then read, so each
 * request carries only what the last click captured. The OTP request reuses semail from the last
 * create-account click. Back and home both start MainActivity with CLEAR_TOP instead of finishing
 * this activity.
 */
package com.ixvania.smx.cashzone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class Register extends AppCompatActivity {

    Button btncreateaccount,checkotp;
    EditText name,email,mobile,password,cpassword,refercode,username,otp;

    LinearLayout llOtp,llRegister;

    /**
     * Snapshots of the field text, written by the click handlers and read later by the map
     * builders; each stays null until its button has been clicked.
     */
    String sname,semail,smobile,spassword,scpassword,srefercode,susername,sotp;

    /**
     * Static, so every instance of this activity shares it; it only spans the synchronous setup in
     * onCreate.
     */
    private static ProgressDialog progressDialog;
    /**
     * Device ANDROID_ID, read once in onCreate and sent with the registration form under
     * "mobileid".
     */
    private String mobileid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Complete this task");
        // Shown and dismissed within the same onCreate, so it never waits on a network reply.
        progressDialog= ProgressDialog.show(Register.this, "", "Loading...", true);
        mobileid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // init must run before listner, because listner attaches handlers to the buttons that init
        // looks up.
        init();
        listner();
        progressDialog.dismiss();
    }

    public void init(){
        name =(EditText) findViewById(R.id.name);
        email =(EditText) findViewById(R.id.email);
        mobile =(EditText) findViewById(R.id.mobile);
        password =(EditText) findViewById(R.id.password);
        cpassword =(EditText) findViewById(R.id.cpassword);
        refercode =(EditText) findViewById(R.id.refercode);
        username =(EditText) findViewById(R.id.username);
        otp =(EditText) findViewById(R.id.etOTP);

        btncreateaccount =(Button) findViewById(R.id.createaccount);
        checkotp =(Button) findViewById(R.id.checkOTP);

        llOtp = (LinearLayout) findViewById(R.id.llOTP);
        llRegister = (LinearLayout) findViewById(R.id.llregister);

    }



    public void listner(){
        btncreateaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is read again on each click, so the later map holds the current text
                // rather than an earlier attempt.
                sname = name.getText().toString();
                semail = email.getText().toString();
                smobile = mobile.getText().toString();
                spassword = password.getText().toString();
                scpassword = cpassword.getText().toString();
                srefercode = refercode.getText().toString();
                susername = username.getText().toString();

                // Checks run in order and stop at the first failure, which gets its own error. For
                // example a password of "abcd" (4 characters) stops at the length check even if
                // the confirmation differs. Only when every check passes does userRegister send
                // the request.
                if ( sname.isEmpty() ){
                    name.setError("Enter Name");
                }
                else if ( semail.isEmpty() ){
                    email.setError("Enter email");
                }
                else if ( !validateEmail(email) ){
                    email.setError("Email not valid");
                }
                else if ( smobile.isEmpty() ){
                    mobile.setError("Mobile Required");
                }
                else if ( susername.isEmpty() ){
                    username.setError("Username required.");
                }
                else if ( spassword.isEmpty() || spassword.length()<5){
                    password.setError("Minimum 5 character required");
                }
                else if ( scpassword.isEmpty() || scpassword.length()<5 ){
                    cpassword.setError("Re Enter Passwrod");
                }
                else if ( !spassword.equals(scpassword)){
                    Toast.makeText(Register.this, "Password and Confirm Password not matched.", Toast.LENGTH_SHORT).show();
                }
                else {
                    userRegister();
                }
            }
        });

        checkotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sotp = otp.getText().toString();
                // Accepts any text of 4 or more characters; "12345" passes and goes to the server,
                // which decides whether it matches.
                if (sotp.isEmpty() || sotp.length()<4){
                    otp.setError("Enter 4 digit OTP");
                }else {
                    checkOTP();
                }
            }
        });
    }

    /**
     * Posts the OTP check asynchronously; the callback later either opens MainActivity on
     * "success" or shows a Wrong OTP toast.
     */
    private void checkOTP() {


        Call<Message> messageCall = APIHandler.getApiService().checkOTP(getFiledMapForItemList2());
        messageCall.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Response<Message> response, Retrofit retrofitClient) {
                Message model = response.body();
                // A null body, for instance from an error status or an unparsable reply, ends with
                // a toast before getMsg is called.
                if (model == null) {
                    UIUtils.showToast(Register.this, "Server Error !");
                    return;
                }
                if (model.getMsg().equals("success")) {
                    Toast.makeText(Register.this, "Email Verified.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Register.this,MainActivity.class);
                    // CLEAR_TOP removes the activities above an existing MainActivity in the task,
                    // so going back from there does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(Register.this, "Wrong OTP.", Toast.LENGTH_SHORT).show();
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
     * Builds the OTP form: semail from the last create-account click goes under the "mobile" key,
     * next to the entered OTP.
     */
    private Map<String, String> getFiledMapForItemList2() {
        Map<String, String> filedMap = new HashMap<>();

        filedMap.put("type", "otp");
        filedMap.put("mobile", "" + semail);
        filedMap.put("otp", "" + sotp);
        // Only the keys are logged so the OTP stays out of the log
        Log.v("log", " Item Map " + filedMap.keySet().toString());

        return filedMap;
    }

    /**
     * Sends the registration and turns the server's msg word into a toast: "mobile", "username" or
     * "email" name the duplicate field, "success" opens MainActivity, and any other word reaches
     * the final else.
     */
    private void userRegister() {


        Call<Message> messageCall = APIHandler.getApiService().userRegister(getFiledMapForItemList1());
        messageCall.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Response<Message> response, Retrofit retrofitClient) {
                Message model = response.body();
                if (model == null) {
                    UIUtils.showToast(Register.this, "Server Error !");
                    return;
                }
                String msg = model.getMsg();
                if (msg.equals("mobile")) {
                    Toast.makeText(Register.this, "Mobile number already exists", Toast.LENGTH_SHORT).show();
                }
                else if (msg.equals("username")) {
                    Toast.makeText(Register.this, "User Name already exists", Toast.LENGTH_SHORT).show();

                }
                else if (msg.equals("email")) {
                    Toast.makeText(Register.this, "Email id already registered", Toast.LENGTH_SHORT).show();

                }
                else if (msg.equals("success")) {
                    Toast.makeText(Register.this, "Registered successfully.", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Register.this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(Register.this, "Wrong User name or Password.", Toast.LENGTH_SHORT).show();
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
     * Each value is prefixed with "" so a null field becomes the string "null" rather than a null
     * map value; srefercode may be empty because it is never checked.
     */
    private Map<String, String> getFiledMapForItemList1() {
        Map<String, String> filedMap = new HashMap<>();

        filedMap.put("type", "register");
        filedMap.put("name", "" + sname);
        filedMap.put("email", "" + semail);
        filedMap.put("mobile", "" + smobile);
        filedMap.put("username", "" + susername);
        filedMap.put("password", "" + spassword);
        filedMap.put("reference", "" + srefercode);
        filedMap.put("mobileid", "" + mobileid);
        // Only the keys are logged so the password stays out of the log
        Log.v("log", " Item Map " + filedMap.keySet().toString());

        return filedMap;
    }


    private boolean validateEmail(EditText e) {
        String email = e.getText().toString().trim();
        String emailPattern = "[a-zA-Z0-9._-]+@([a-z0-9-]+\\.)+[a-z]+";
        if (email.matches(emailPattern)){
            return true;
        }else{
            return false;
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home only adds navigation; the call still falls through to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
