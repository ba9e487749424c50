/*
 * Static help screen built from the howto layout with an action-bar up arrow; both the home item
 * and the back key start Tasks with FLAG_ACTIVITY_CLEAR_TOP instead of using the default back
 * behaviour.
 */
package com.ixvania.smx.cashzone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Tells how the ad tasks work. Up and back lead to Tasks.
 */
public class Howto extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.howto);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("How to use");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // There is no super call, so this screen closes only when CLEAR_TOP finds Tasks below it
        // in the task.
        Intent intent = new Intent(this, Tasks.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
