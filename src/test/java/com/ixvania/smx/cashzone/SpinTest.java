/*
 * Drives the spin-wheel screen under Robolectric. A rewarded video unlocks one spin. A failed
 * video load falls back to the Unity button. A failed settings load or save shows a toast and
 * leaves the screen usable. Ten saved spins end the day. Each screen test signs a user in through
 * Harness, builds the activity and polls with Harness.waitUntil until the asynchronous replies
 * show on screen. The last test checks the wheel's image adapter on its own, without an activity.
 */
package com.ixvania.smx.cashzone;

import static com.ixvania.smx.cashzone.Harness.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.ixvania.smx.cashzone.Adapter.SimpleImageAdapter;
import com.ixvania.smx.cashzone.data.ImageData;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpinTest {

    @Before
    public void setUp() throws Exception {
        Harness.server();
    }

    @Test
    public void rewardedVideoEnablesOneSpinThatIsSavedAndCounted() throws Exception {
        Harness.signedInUser();
        SpinWheel1_activity a = Robolectric.buildActivity(SpinWheel1_activity.class).setup().get();
        View ad = a.findViewById(R.id.btnAd), spin = a.findViewById(R.id.btnSpin);
        // Waiting on both the ad button and the counter means the video load and the day's spin
        // count have both arrived before anything is clicked.
        Harness.waitUntil(() -> ad.isEnabled() && text(a, R.id.tvTotalSpin).equals("Total spin : 0/10"));
        // the wheel image the settings name, fetched from the server's app_image/
        Harness.waitUntil(() -> Harness.loaded(a.findViewById(R.id.iv_wheel)));
        // The spin button stays disabled until a video is watched. The ad stub's show() calls
        // onRewarded synchronously, so the click enables the spin at once without a wait.
        assertFalse(spin.isEnabled());
        ad.performClick();
        assertTrue(spin.isEnabled());
        assertEquals("Spin now.", text(a, R.id.tvSpinText));
        spin.performClick();
        // run the wheel's animation to its end now: once the spin is saved, the next video's load overwrites the result
        Animation anim = a.findViewById(R.id.iv_wheel).getAnimation();
        // The first call, at time 0, starts the animation. The call 4000 ms later lands past its
        // end, so the end handling runs now instead of after real time passes.
        anim.getTransformation(0, new Transformation());
        anim.getTransformation(4000, new Transformation());
        String result = text(a, R.id.tvSpinText);
        // The losing text maps to 0, and any other text must be "You earned : " plus the value;
        // for example, "You earned : 5" gives "5". The whole text is the failure message if the
        // value is not in the list.
        String value = result.equals("Sorry, Better luck next time.") ? "0" : result.replace("You earned : ", "");
        assertTrue(result, List.of("0", "1", "2", "3", "5", "10").contains(value));
        assertFalse(spin.isEnabled());
        // 1/10 shows the server counted the saved spin. The Wallet then has to show the same value
        // as the spin credit.
        Harness.waitUntil(() -> text(a, R.id.tvTotalSpin).equals("Total spin : 1/10"));
        Wallet w = Robolectric.buildActivity(Wallet.class).setup().get();
        // Waiting for the ₹ prefix skips whatever the view shows before the wallet reply arrives.
        Harness.waitUntil(() -> text(w, R.id.spinvalue).startsWith("₹"));
        assertEquals("₹ " + value, text(w, R.id.spinvalue));
    }

    @Test
    public void videoFailureFallsBackToUnityVideoThenToTheNextVideo() throws Exception {
        Harness.signedInUser();
        SpinWheel1_activity a = Robolectric.buildActivity(SpinWheel1_activity.class).setup().get();
        View ad = a.findViewById(R.id.btnAd), unity = a.findViewById(R.id.btnAd1), spin = a.findViewById(R.id.btnSpin);
        Harness.waitUntil(ad::isEnabled);
        // The failure is delivered by calling the callback directly, because the ad stub never
        // fails a load. The error code is only passed through.
        a.onRewardedVideoAdFailedToLoad(3);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.VISIBLE, unity.getVisibility());
        // The Unity stub never reports readiness and never completes a video, so the test calls
        // both callbacks itself to play out a completed Unity video.
        a.onUnityAdsReady("rewardedVideo");
        assertTrue(unity.isEnabled());
        a.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
        assertTrue(spin.isEnabled());
        assertEquals("Spin now.", text(a, R.id.tvSpinText));
        // a rewarded video that loads later brings its button back
        a.onRewardedVideoAdLoaded();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.isEnabled());
    }

    @Test
    public void spinAfterFailedLoadOrSaveSaysSoAndGoesOn() throws Exception {
        Harness.signedInUser();
        // no network on opening: the wheel's values never come
        SpinWheel1_activity a = Harness.via(Harness.OFFLINE, () -> {
            SpinWheel1_activity s = Robolectric.buildActivity(SpinWheel1_activity.class).setup().get();
            Harness.runFor(300);
            return s;
        });
        View ad = a.findViewById(R.id.btnAd), spin = a.findViewById(R.id.btnSpin);
        // onRewarded(null) unlocks a spin without waiting for a video. The spin that follows finds
        // no wheel values, which gives the settings toast.
        a.onRewarded(null);
        spin.performClick();
        assertEquals("error getting settings.", ShadowToast.getTextOfLatestToast());
        // asked for again, they come with the wheel
        Harness.waitUntil(() -> Harness.loaded(a.findViewById(R.id.iv_wheel)));
        // the network goes while the spin is saved
        Harness.via(Harness.OFFLINE, () -> {
            // The click and the animation's end both run inside the offline block, so the save
            // started at the end of the animation fails and gives the points toast. The ad button
            // coming back enabled shows the screen moves on to the next video.
            spin.performClick();
            Animation anim = a.findViewById(R.id.iv_wheel).getAnimation();
            anim.getTransformation(0, new Transformation());
            anim.getTransformation(4000, new Transformation());
            Harness.waitUntil(() -> "Error updating points.".equals(ShadowToast.getTextOfLatestToast()));
            Harness.waitUntil(ad::isEnabled);
            return null;
        });
    }

    @Test
    public void tenSpinsEndTheDay() throws Exception {
        String user = Harness.signedInUser();
        // Ten savespin posts fill the day's allowance before the screen opens, so it should read
        // 10/10 as soon as its count arrives.
        for (int i = 0; i < 10; i++) Harness.post("type=savespin&mobile=" + user + "&spinvalue=1");
        SpinWheel1_activity a = Robolectric.buildActivity(SpinWheel1_activity.class).setup().get();
        Harness.waitUntil(() -> text(a, R.id.tvTotalSpin).equals("Total spin : 10/10"));
        // Idling the main looper runs every task still queued there, so the day-over text and the
        // buttons are checked after the screen has handled the full count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spin is over for today. Come back tomorrow.", text(a, R.id.tvSpinText));
        assertFalse(a.findViewById(R.id.btnSpin).isEnabled());
        assertFalse(a.findViewById(R.id.btnAd).isEnabled());
    }

    @Test
    public void wheelAdapterGivesOneImagePerEntry() {
        ImageData d = new ImageData();
        d.mImageRes = R.drawable.corner;
        // The same ImageData twice gives a two-entry adapter. getView is then called with a null
        // parent for position 1, and a null list must count as zero entries.
        SimpleImageAdapter adapter = new SimpleImageAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(d, d));
        assertEquals(2, adapter.getCount());
        ImageView iv = adapter.getView(null, 1).findViewById(R.id.wheel_menu_item_iv);
        assertEquals(R.drawable.corner, shadowOf(iv.getDrawable()).getCreatedFromResId());
        assertEquals(0, new SimpleImageAdapter(RuntimeEnvironment.getApplication(), null).getCount());
    }
}
