/*
 * Reads an email address and checks its format: tapping the send button marks the field with an
 * error when it is empty, then runs the pattern check in validateEmail().
 */
package com.ixvania.smx.cashzone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class VerifyEmail  extends AppCompatActivity {

    EditText etEmail, etOtp;
    Button sendOTP, verifyOTP;
    LinearLayout llemail, llotp;
    String email, otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify);
        init();
        listner();

    }

    public void init()
    {
        sendOTP = (Button) findViewById(R.id.sendOTP);
        verifyOTP = (Button) findViewById(R.id.checkOTP);
        etEmail = (EditText) findViewById(R.id.etemail);
        etOtp = (EditText) findViewById(R.id.etOTP);
        llemail = (LinearLayout) findViewById(R.id.llemail);
        llotp = (LinearLayout) findViewById(R.id.llOTP);

    }

    public void listner()
    {
        sendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email = etEmail.getText().toString();
                // An empty field gets an error mark, but the pattern check below still runs.
                if(email.isEmpty()){
                    etEmail.setError("Enter email id");
                }
                validateEmail(etEmail);
            }
        });

    }

    private boolean validateEmail(EditText email) {
        if (email.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+"))
            return true;
        else
            return false;

    }
}
