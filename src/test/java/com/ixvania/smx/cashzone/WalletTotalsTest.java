/*
 * Builds up credits for one user through screens and direct posts, withdraws part of them through
 * the Request screen, then checks each credit line on the Wallet screen. It also checks that the
 * total equals earned minus withdrawn.
 */
package com.ixvania.smx.cashzone;

import static com.ixvania.smx.cashzone.Harness.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTotalsTest {

    @Before
    public void setUp() throws Exception {
        Harness.server();
    }

    @Test
    public void walletShowsEachCreditAndTotalIsEarnedMinusWithdrawn() throws Exception {
        String user = Harness.signedInUser();
        // task: ad 1 (5) through AdInner's rewarded video, ad 2 (10) as set-up
        AdInner ad = Robolectric.buildActivity(AdInner.class, new Intent().putExtra("adid", "1")
                .putExtra("adtype", "click").putExtra("adimage", "ad_shop.png").putExtra("adlink", "com.example.shop")).setup().get();
        // An enabled btn2 means the rewarded video has loaded. Clicking it plays the video at once
        // through the ad stub's show().
        Harness.waitUntil(() -> ad.findViewById(R.id.btn2).isEnabled());
        ad.findViewById(R.id.btn2).performClick();
        Harness.post("type=viewad&viewby=" + user + "&adid=2");
        for (int i = 0; i < 3; i++) Harness.post("type=savespin&mobile=" + user + "&spinvalue=10");
        // Every question of level 1 must be answered right for the level's points to be credited,
        // so these five answers are posted for questions 101 to 105 before the score board asks
        // for the credit.
        String[] right = {"Option2", "Option3", "Option1", "Option2", "Option4"};
        for (int i = 0; i < 5; i++) Harness.post("type=answer&levelid=1&queid=" + (101 + i) + "&mobile=" + user + "&answer=" + right[i]);
        Robolectric.buildActivity(ScoreBoard_Activity.class, new Intent().putExtra("levelid", "1")).setup();
        Harness.waitUntil(() -> "Score updated !".equals(ShadowToast.getTextOfLatestToast()));
        // earned 15 + 30 + 5 = 50 (the payout); withdraw 12 through Request
        Request r = Robolectric.buildActivity(Request.class).setup().get();
        // Waiting for 50 makes sure every earlier credit is counted before 12 is withdrawn.
        Harness.waitUntil(() -> text(r, R.id.points).startsWith("Total : ₹ 50"));
        ((EditText) r.findViewById(R.id.amount)).setText("12");
        r.findViewById(R.id.btnSend).performClick();
        Harness.waitUntil(() -> "Request received.".equals(ShadowToast.getTextOfLatestToast()));
        Wallet w = Robolectric.buildActivity(Wallet.class).setup().get();
        Harness.waitUntil(() -> text(w, R.id.points).startsWith("₹"));
        // Referral and offer stay at 0 because this user has no referrer and submits no offer.
        assertEquals("₹ 15", text(w, R.id.tasksbal));
        assertEquals("₹ 0", text(w, R.id.refbal));
        assertEquals("₹ 0", text(w, R.id.offerpoints));
        assertEquals("₹ 30", text(w, R.id.spinvalue));
        assertEquals("₹ 5", text(w, R.id.quizpoints));
        assertEquals("₹ 12", text(w, R.id.withdrawpoints));
        // 50 earned less the 12 withdrawn gives 38.
        assertEquals("₹ 38", text(w, R.id.points));
    }
}
