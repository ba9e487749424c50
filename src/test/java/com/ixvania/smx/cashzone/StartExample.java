/*
 * Walks the app through register, OTP check, sign-in and the home screen as a user would. It
 * prints each step's toast and the texts the home screen shows, rather than asserting anything.
 * Each screen is built from the intent the previous one started, read from the shadow's
 * started-activity queue. The OTP is read back from the test server by the new account's email. A
 * Harness.waitUntil on a toast or a started intent sits between each click and the next screen,
 * because the replies arrive asynchronously.
 */
package com.ixvania.smx.cashzone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example (README): runs the app in its host as a user meets it. Not part of the normal
 * test run; start it with -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        System.out.println("Server replacement at " + Harness.server().baseUrl());
        // The launcher is found by resolving the launcher intent, so the example follows whichever
        // activity the manifest marks as launcher.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        Activity signIn = start(launch.setClassName(RuntimeEnvironment.getApplication(), launcher));
        System.out.println("Launcher: " + signIn.getClass().getSimpleName());

        signIn.findViewById(R.id.btnRegister).performClick();
        Activity register = start(shadowOf(signIn).getNextStartedActivity());
        // The clock-based suffixes make the username, email and mobile unlikely to match accounts
        // from earlier runs against the same server. A repeated mobile, username or email would be
        // refused at registration.
        String user = "newuser" + System.currentTimeMillis() % 100000;
        type(register, R.id.name, "New User");
        type(register, R.id.email, user + "@mail.example");
        type(register, R.id.mobile, "9" + System.currentTimeMillis() % 1000000000L);
        type(register, R.id.username, user);
        type(register, R.id.password, "secret1");
        type(register, R.id.cpassword, "secret1");
        register.findViewById(R.id.createaccount).performClick();
        Harness.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("Register: " + ShadowToast.getTextOfLatestToast());
        type(register, R.id.etOTP, Harness.server().otpOf(user + "@mail.example"));
        // Clearing the recorded toasts lets the next wait see only the OTP reply's toast, not the
        // register toast still on record.
        ShadowToast.reset();
        register.findViewById(R.id.checkOTP).performClick();
        Harness.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("OTP: " + ShadowToast.getTextOfLatestToast());

        // The last intent the register screen started is taken as the way back to sign-in.
        signIn = start(latest(register));
        type(signIn, R.id.username, user);
        type(signIn, R.id.password, "secret1");
        signIn.findViewById(R.id.btnLogin).performClick();
        // signIn is reassigned, and a lambda can only capture effectively final locals, so this
        // copy is what the wait below reads.
        Activity finalSignIn = signIn;
        // Peeking leaves the intent in the queue for latest to take.
        Harness.waitUntil(() -> shadowOf(finalSignIn).peekNextStartedActivity() != null);
        Activity home = start(latest(signIn));
        System.out.println("Signed in as " + user + "; " + home.getClass().getSimpleName() + " shows:");
        print(home.getWindow().getDecorView());
    }

    private static Activity start(Intent intent) {
        try {
            // The class is loaded by name from the intent's component, so the intent must name
            // one. An implicit intent gives a NullPointerException here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last activity started so far (Robolectric keeps one queue for the whole app). */
    private static Intent latest(Activity activity) {
        Intent last = null;
        // Each getNextStartedActivity call removes one intent. The loop therefore leaves the queue
        // empty, and it returns null if nothing was started.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void print(View view) {
        // Only visible TextViews are printed, which includes buttons and edit fields since they
        // extend TextView. ViewGroups are walked depth-first in child order; other views print
        // nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
