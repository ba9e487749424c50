/*
 * Robolectric tests that drive the sign-in, home, registration, OTP, email and first-launch
 * screens by setting fields and clicking buttons, then check field errors, toasts, started
 * activities and stored preferences. setUp calls Harness.server() before each test, and tests that
 * need a reply poll with Harness.waitUntil because the call finishes asynchronously. started reads
 * and consumes the next started Intent, so each check sees only what happened since the previous
 * one.
 */
package com.ixvania.smx.cashzone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        Harness.server();
    }

    /**
     * Sets a field's text and clears any error left on it, so the next error check sees only the
     * result of the next click.
     */
    private static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.setText(text);
        e.setError(null); // setText keeps an old error
    }

    /**
     * Returns the field's current error text, or null when none is set.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Clicks and waits for the next toast from the server reply. */
    private static void clickForToast(Activity a, int id, String toast) throws Exception {
        // Counting toasts before the click makes the wait end only on a new toast, not on an older
        // one with the same text.
        int n = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        Harness.waitUntil(() -> ShadowToast.shownToastCount() > n);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static Class<?> started(Activity a) {
        // getNextStartedActivity removes the Intent it returns, so a second call with no new start
        // gives null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : shadowOf(i).getIntentClass();
    }

    @Test
    public void signInStoresUserAndOpensMainScreen() throws Exception {
        String user = Harness.signedInUser();
        Context c = RuntimeEnvironment.getApplication();
        // Clearing the "SMX" file first ensures that the stored username comes from this sign-in.
        c.getSharedPreferences("SMX", 0).edit().clear().commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(a, R.id.username, user);
        type(a, R.id.password, "secret");
        a.findViewById(R.id.btnLogin).performClick();
        // peek does not consume the Intent, so started still sees it on the next line.
        Harness.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainScreen.class, started(a));
        assertEquals(user, c.getSharedPreferences("SMX", 0).getString("SMX_username", null));
    }

    @Test
    public void signInRejectsEmptyFieldsAndWrongPasswordAndOpensRegister() throws Exception {
        String user = Harness.signedInUser();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With both fields empty only the username error appears, because the check stops at the
        // first empty field.
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals("Username required.", error(a, R.id.username));
        type(a, R.id.username, user);
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals("Password required.", error(a, R.id.password));
        type(a, R.id.password, "wrong");
        clickForToast(a, R.id.btnLogin, "Wrong User name or Password.");
        // A rejected password starts no screen.
        assertNull(started(a));
        a.findViewById(R.id.btnRegister).performClick();
        assertEquals(Register.class, started(a));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainScreen a = Robolectric.buildActivity(MainScreen.class).setup().get();
        int[] ids = {R.id.btnTasks, R.id.btnWallet, R.id.btnRequest, R.id.btnRefferal};
        Class<?>[] screens = {TaskMainActivity.class, Wallet.class, Request.class, Refferal.class};
        // started consumes each click's Intent, so button i is checked only against screens[i].
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i], started(a));
        }
    }

    private static Register filledRegister(String u) {
        Register a = Robolectric.buildActivity(Register.class).setup().get();
        type(a, R.id.name, "N");
        type(a, R.id.email, u + "@mail.example");
        // The mobile is derived from the username's hash, so each fresh username gets its own
        // number.
        type(a, R.id.mobile, "8" + u.hashCode());
        type(a, R.id.username, u);
        type(a, R.id.password, "secret");
        type(a, R.id.cpassword, "secret");
        return a;
    }

    @Test
    public void registerCreatesAccountThenRefusesTakenMobileUsernameEmail() throws Exception {
        // nanoTime makes the username new on each run, so the first registration succeeds.
        String u = "reg" + System.nanoTime();
        Register a = filledRegister(u);
        clickForToast(a, R.id.createaccount, "Registered successfully.");
        assertEquals(MainActivity.class, started(a));
        // The same data again: the mobile is refused first; changing only the mobile then exposes
        // the username clash, and changing the username exposes the email clash, so the checks run
        // in that order.
        clickForToast(a, R.id.createaccount, "Mobile number already exists");
        type(a, R.id.mobile, "7" + u.hashCode());
        clickForToast(a, R.id.createaccount, "User Name already exists");
        type(a, R.id.username, u + "x");
        clickForToast(a, R.id.createaccount, "Email id already registered");
        // Null because the success Intent was already consumed and no refusal starts a screen.
        assertNull(started(a));
    }

    @Test
    public void registerFormRules() {
        Register a = Robolectric.buildActivity(Register.class).setup().get();
        int[] fields = {R.id.name, R.id.email, R.id.email, R.id.mobile, R.id.username, R.id.password,
                R.id.cpassword};
        String[] errors = {"Enter Name", "Enter email", "Email not valid", "Mobile Required",
                "Username required.", "Minimum 5 character required", "Re Enter Passwrod"};
        String[] fixes = {"N", "bad@mail", "a.b@mail-2.example.co", "81234", "someone", "secret", "secreX"};
        // Each click reports the first remaining problem and typing its fix moves on; for example
        // "bad@mail" still fails as an invalid email while "a.b@mail-2.example.co" passes. The
        // loop ends with "secret" in password and "secreX" in cpassword.
        for (int i = 0; i < errors.length; i++) {
            a.findViewById(R.id.createaccount).performClick();
            assertEquals(errors[i], error(a, fields[i]));
            type(a, fields[i], fixes[i]);
        }
        // Four characters fail the five-character minimum even when the confirm field is filled.
        type(a, R.id.password, "abcd");
        a.findViewById(R.id.createaccount).performClick();
        assertEquals("Minimum 5 character required", error(a, R.id.password));
        type(a, R.id.password, "secret");
        // Six characters pass, so the mismatch with "secreX" is reported as a toast, not as a
        // field error.
        a.findViewById(R.id.createaccount).performClick();
        assertEquals("Password and Confirm Password not matched.", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
    }

    @Test
    public void checkOtpAcceptsOnlyTheMailedOtp() throws Exception {
        String u = "otp" + System.nanoTime();
        Register a = filledRegister(u);
        clickForToast(a, R.id.createaccount, "Registered successfully.");
        // Discards the Intent from registration so that the last assertion sees only the one after
        // the OTP check.
        started(a);
        // Three digits fail the four-digit length check before any request is sent.
        type(a, R.id.etOTP, "123");
        a.findViewById(R.id.checkOTP).performClick();
        assertEquals("Enter 4 digit OTP", error(a, R.id.etOTP));
        // Right length but not the issued code, so the wrong-OTP toast follows.
        type(a, R.id.etOTP, "0000");
        clickForToast(a, R.id.checkOTP, "Wrong OTP.");
        // otpOf returns the code that the test server holds for that email.
        type(a, R.id.etOTP, Harness.server().otpOf(u + "@mail.example"));
        clickForToast(a, R.id.checkOTP, "Email Verified.");
        assertEquals(MainActivity.class, started(a));
    }

    @Test
    public void verifyEmailFlagsEmptyEmailOnly() {
        VerifyEmail a = Robolectric.buildActivity(VerifyEmail.class).setup().get();
        a.findViewById(R.id.sendOTP).performClick();
        assertEquals("Enter email id", error(a, R.id.etemail));
        assertNull(started(a));
        // No toast either, so an empty email is rejected on the field alone.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstLaunchFlagPersists() {
        Context c = RuntimeEnvironment.getApplication();
        PrefManager p = new PrefManager(c);
        // A fresh preferences store reports a first launch.
        assertTrue(p.isFirstTimeLaunch());
        p.setFirstTimeLaunch(false);
        assertFalse(p.isFirstTimeLaunch());
        // A new PrefManager on the same context still reads false, so the flag is stored outside
        // the instance.
        assertFalse(new PrefManager(c).isFirstTimeLaunch());
    }
}
