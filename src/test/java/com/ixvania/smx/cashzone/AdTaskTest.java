/*
 * Robolectric tests for the task and ad screens: the task chooser, the task grid, the ad detail
 * screen for click, download and view ads, and the how-to screen. Each test runs against the local
 * server replacement that Harness starts, with a freshly registered signed-in user. Tests check
 * the intents a screen starts, the texts and toasts it shows, and whether the server has credited
 * an ad view, which `credited` reads back from the server's ad list. Waits go through
 * `Harness.waitUntil`, which idles the main looper so that network callbacks posted to it run.
 */
package com.ixvania.smx.cashzone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AdTaskTest {
    /**
     * Set anew before each test, so ads viewed in one test never hide tasks from another.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, because it points the `cashzone.api.url` property
        // at the server replacement; the server itself is started only once per JVM.
        Harness.server();
        user = Harness.signedInUser();
    }

    /**
     * Pops the next started intent, so successive calls check successive navigations in the order
     * they happened.
     */
    private static void assertOpens(Activity a, Class<?> c) {
        assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Asks the server for the user's ad list and treats an ad as credited once it is gone from
     * that list. The closing quote in the match keeps id "1" from matching an entry with id "10".
     */
    private boolean credited(String adId) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Harness.server().baseUrl()
                    + "api.php?type=adlist&userid=" + user).openConnection();
            // `setDoOutput(true)` turns the request into a POST, and closing the stream at once
            // sends it with an empty body.
            c.setDoOutput(true);
            c.getOutputStream().close();
            return !new String(c.getInputStream().readAllBytes()).contains("\"adId\":\"" + adId + "\"");
        } catch (Exception e) {
            // Wraps checked exceptions because this method is called from `BooleanSupplier`
            // lambdas, which cannot throw them.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the controller rather than the activity, so tests can later drive pause, resume and
     * restart on the same instance.
     */
    private ActivityController<AdInner> adInner(String id, String type, String image, String link) {
        return Robolectric.buildActivity(AdInner.class, new Intent().putExtra("adid", id).putExtra("adtype", type)
                .putExtra("adimage", image).putExtra("adlink", link)).setup();
    }

    @Test
    public void chooseTaskOpensEachTaskAndShowsBanner() throws Exception {
        TaskMainActivity a = Robolectric.buildActivity(TaskMainActivity.class).setup().get();
        LinearLayout ads = a.findViewById(R.id.llads);
        // The banner is added only after the screen's load completes, so the test waits until the
        // container holds exactly one child before reading the ad unit id.
        Harness.waitUntil(() -> ads.getChildCount() == 1);
        assertEquals("ca-app-pub-test/banner", ((AdView) ads.getChildAt(0)).getAdUnitId());
        int[] ids = {R.id.llSpin, R.id.llView, R.id.llQuiz, R.id.llOffer};
        Class<?>[] screens = {SpinWheel1_activity.class, Tasks.class, QuizActivity.class, Offer_activity.class};
        // The two arrays are parallel: tile i must open screen i, and each `assertOpens` consumes
        // that click's intent.
        for (int i = 0; i < 4; i++) {
            a.findViewById(ids[i]).performClick();
            assertOpens(a, screens[i]);
        }
    }

    @Test
    public void taskListTilesOpenTheirAdAndNoneLeftShowsMessage() throws Exception {
        Tasks t = Robolectric.buildActivity(Tasks.class).setup().get();
        GridView grid = t.findViewById(R.id.gvTasks);
        Harness.waitUntil(() -> grid.getAdapter() != null);
        // A fresh user has not viewed any of the server's five seeded ads, so all five are
        // offered.
        assertEquals(5, grid.getAdapter().getCount());
        // the tiles the user sees: laid out by the grid below the banner
        Harness.waitUntil(() -> grid.getChildCount() == 5);
        for (int i = 0; i < 5; i++) {
            // Tile labels are 1-based positions, not ad ids.
            assertEquals("" + (i + 1), Harness.text(grid.getChildAt(i), R.id.btnad));
        }
        // Position 1 is the second tile, so the intent must carry ad "2" together with its type,
        // image and link.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent i = shadowOf(t).getNextStartedActivity();
        assertEquals(AdInner.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("adid"));
        assertEquals("download", i.getStringExtra("adtype"));
        assertEquals("ad_game.png", i.getStringExtra("adimage"));
        assertEquals("com.example.game", i.getStringExtra("adlink"));
        t.findViewById(R.id.btnhowtouse).performClick();
        assertOpens(t, Howto.class);

        // Viewing every ad directly on the server empties this user's list. A new `Tasks` instance
        // is needed because the first one has already loaded its list.
        for (int k = 1; k <= 5; k++) Harness.post("type=viewad&adid=" + k + "&viewby=" + user);
        Tasks none = Robolectric.buildActivity(Tasks.class).setup().get();
        TextView msg = none.findViewById(R.id.tvMSG);
        Harness.waitUntil(() -> "No tasks available.".equals(msg.getText().toString()));
        assertEquals(View.GONE, none.findViewById(R.id.gvTasks).getVisibility());
    }

    @Test
    public void clickAdPlaysRewardedVideoThenCredits() throws Exception {
        Button btn2 = adInner("1", "click", "ad_shop.png", "com.example.shop").get().findViewById(R.id.btn2);
        // The button is clicked only after it becomes enabled; clicking earlier would test
        // nothing.
        Harness.waitUntil(btn2::isEnabled);
        btn2.performClick();
        // The label changes at once on click, while the credit reaches the server asynchronously,
        // hence the wait that follows.
        assertEquals("Completed", btn2.getText().toString());
        Harness.waitUntil(() -> credited("1"));
    }

    @Test
    public void downloadAdOpensStoreAndCreditsOnReturnWhenInstalled() throws Exception {
        ActivityController<AdInner> c = adInner("2", "download", "ad_game.png", "com.example.game");
        // The click target is the ad image, so the test waits for the image to load before
        // clicking it.
        Harness.waitUntil(() -> Harness.loaded(c.get().findViewById(R.id.imgAd)));
        c.get().findViewById(R.id.imgAd).performClick();
        Intent store = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", store.getDataString());
        // Installing the package in the shadow package manager is what makes the check on return
        // find the app.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.example.game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        // A pause followed by resume stands in for the user coming back from the store.
        c.pause().resume();
        Harness.waitUntil(() -> credited("2"));
        // a later return reports the view no more (the server would refuse it: "Something went wrong")
        int shown = ShadowToast.shownToastCount();
        c.pause().resume();
        // Runs real time with no condition, so that a late toast would have time to show.
        Harness.runFor(4000);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void clickAdFallsBackToInterstitialWhenVideoFails() throws Exception {
        // settings without an interstitial code leave nothing to fall back to
        ApiServer bare = Harness.serverWithAdSetting("interstitialAd", "");
        try {
            // `via` sends the app's calls to the bare server and clears `APIHandler`'s cached
            // service, so the app picks up the new base URL.
            Harness.via(bare.baseUrl(), () -> {
                AdInner a = adInner("1", "click", "ad_shop.png", "com.example.shop").get();
                Button btn2 = a.findViewById(R.id.btn2);
                Harness.waitUntil(btn2::isEnabled);
                // Simulates the rewarded video failing; with no interstitial code, the button
                // reports the failure.
                a.onRewardedVideoAdFailedToLoad(3);
                assertEquals("Failed to load task.", btn2.getText().toString());
                return null;
            });
        } finally {
            // The bare server is stopped in `finally`, so a failed assertion does not leave it
            // running.
            bare.stop();
        }
        ActivityController<AdInner> c = adInner("5", "click", "ad_music.png", "com.example.music");
        Button btn2 = c.get().findViewById(R.id.btn2);
        Harness.waitUntil(btn2::isEnabled);
        c.get().onRewardedVideoAdFailedToLoad(3);
        // With the normal settings, the failure leads to a "Click Now" button instead.
        Harness.waitUntil(() -> "Click Now".equals(btn2.getText().toString()));
        btn2.performClick();
        assertEquals("Click on ad.", ShadowToast.getTextOfLatestToast());
        // A full stop/restart cycle stands in for the user leaving through the ad and returning.
        c.pause().stop().restart().start().resume();
        Harness.waitUntil(() -> credited("5"));
        // a later return reports the view no more
        int shown = ShadowToast.shownToastCount();
        c.pause().stop().restart().start().resume();
        Harness.runFor(1000);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void viewAdCountsInterstitialsDownThenCredits() throws Exception {
        AdInner a = adInner("3", "view", "ad_news.png", "com.example.news").get();
        Button btn1 = a.findViewById(R.id.btn1);
        TextView time = a.findViewById(R.id.tvTime);
        Harness.waitUntil(btn1::hasOnClickListeners);
        // Each of the first ten clicks lowers the shown count by one, from 9 down to 0; the screen
        // is waited on after every click.
        for (int n = 9; n >= 0; n--) {
            btn1.performClick();
            String want = "Click below button " + n + " times to complete task.";
            Harness.waitUntil(() -> want.equals(time.getText().toString()));
        }
        // After ten clicks nothing is credited yet; only the eleventh click completes the task.
        assertFalse(credited("3"));
        btn1.performClick();
        assertEquals("Task Completed", ShadowToast.getTextOfLatestToast());
        Harness.waitUntil(() -> credited("3"));
        // no interstitial follows the completion, so the count stays at 0
        assertEquals("Click below button 0 times to complete task.", time.getText().toString());
        assertEquals(0, a.counter);
    }

    @Test
    public void howtoExplainsTasksAndLeadsBackToTasks() throws Exception {
        Howto h = Robolectric.buildActivity(Howto.class).setup().get();
        String text = ((TextView) h.findViewById(R.id.tvHowto)).getText().toString();
        assertFalse(text.isEmpty());
        assertEquals(h.getString(R.string.howto), text);
        // Both the up item and back each start `Tasks`, and each `assertOpens` consumes one of
        // those intents.
        h.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertOpens(h, Tasks.class);
        h.onBackPressed();
        assertOpens(h, Tasks.class);
    }
}
