/*
 * Binds each of four buttons to start one screen, using open to attach a click listener that
 * builds an Intent for the given class. init must run before listner, because open needs the
 * buttons it found.
 */
package com.ixvania.smx.cashzone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Home screen after sign-in: opens the tasks, the wallet, the withdraw request and the referral
 * screens, whose up and back lead here.
 */
public class MainScreen extends AppCompatActivity {

    Button btnTasks, btnWallet, btnRequest, btnRefferal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainscreen);
        init();
        listner();
    }

    public void init() {
        btnTasks = (Button) findViewById(R.id.btnTasks);
        btnWallet = (Button) findViewById(R.id.btnWallet);
        btnRequest = (Button) findViewById(R.id.btnRequest);
        btnRefferal = (Button) findViewById(R.id.btnRefferal);
    }

    public void listner() {
        open(btnTasks, TaskMainActivity.class);
        open(btnWallet, Wallet.class);
        open(btnRequest, Request.class);
        open(btnRefferal, Refferal.class);
    }

    /**
     * screen is final so the anonymous listener can capture it; each click starts that class
     * again.
     */
    private void open(Button button, final Class<?> screen) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainScreen.this, screen));
            }
        });
    }
}
