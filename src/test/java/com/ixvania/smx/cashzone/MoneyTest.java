/*
 * Robolectric tests for the wallet, payout request, request history and referral screens. Each
 * test creates its own user and seeds balances by posting the same forms the app sends. It then
 * opens a screen and waits until the server's data appears in it. `userWith` yields 24 task points
 * plus 10 per spin, so three spins give 54, above the minimum payout of 50 that the screen shows,
 * while zero spins stay below it. The last test checks that up and back on each screen start its
 * parent with `FLAG_ACTIVITY_CLEAR_TOP`.
 */
package com.ixvania.smx.cashzone;

import static com.ixvania.smx.cashzone.Harness.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    @Before
    public void setUp() throws Exception {
        // Starts the shared server replacement and points the app at it before any screen is
        // built.
        Harness.server();
    }

    /**
     * Runs the full setup lifecycle and returns the activity, so its views can be read straight
     * away.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A fresh user with 24 task points (ads 1..5) and the given number of 10-point spins. */
    private static String userWith(int spins) throws Exception {
        // Each call registers a new account, so balances never carry over between tests.
        String u = Harness.signedInUser();
        for (int ad = 1; ad <= 5; ad++) Harness.post("type=viewad&adid=" + ad + "&viewby=" + u);
        for (int i = 0; i < spins; i++) Harness.post("type=savespin&mobile=" + u + "&spinvalue=10");
        return u;
    }

    /**
     * The exact text the request screen puts in its points view for a given total.
     */
    private static String total(String points) {
        return "Total : ₹ " + points + "\nMinimum Payout is 50";
    }

    @Test
    public void walletShowsEachBalance() throws Exception {
        // Seeds one of each kind of balance: ad 3 gives 2 task points, one spin gives 7, and a
        // fully right level 1 gives 5 quiz points, with 4 then requested. The total is 2 + 7 + 5 −
        // 4 = 10.
        String u = Harness.signedInUser();
        Harness.post("type=viewad&adid=3&viewby=" + u);
        Harness.post("type=savespin&mobile=" + u + "&spinvalue=7");
        String right = "23124"; // level 1's answers
        for (int q = 0; q < 5; q++)
            Harness.post("type=answer&mobile=" + u + "&levelid=1&queid=10" + (q + 1) + "&answer=Option" + right.charAt(q));
        Harness.post("type=updatePoints&userid=" + u + "&levelid=1");
        Harness.post("type=request&mobile=" + u + "&amount=4");
        Wallet a = open(Wallet.class, null);
        // The leading "₹" shows that the balances have arrived from the server.
        Harness.waitUntil(() -> text(a, R.id.points).startsWith("₹"));
        int[] ids = {R.id.points, R.id.tasksbal, R.id.refbal, R.id.offerpoints, R.id.spinvalue,
                R.id.withdrawpoints, R.id.quizpoints};
        String[] want = {"10", "2", "0", "0", "7", "4", "5"};
        // `ids` and `want` are parallel arrays: points, tasks, referral, offer, spin, withdrawn
        // and quiz.
        for (int i = 0; i < ids.length; i++) assertEquals("₹ " + want[i], text(a, ids[i]));
    }

    @Test
    public void requestSendsValidAmountAndRefreshesTotal() throws Exception {
        // Three spins give 24 + 30 = 54.
        userWith(3);
        Request a = open(Request.class, null);
        Harness.waitUntil(() -> text(a, R.id.points).equals(total("54")));
        ((EditText) a.findViewById(R.id.amount)).setText("20");
        a.findViewById(R.id.btnSend).performClick();
        // Sending 20 leaves 54 − 20 = 34, and the amount field is cleared.
        Harness.waitUntil(() -> text(a, R.id.points).equals(total("34")));
        assertEquals("Request received.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.amount));
    }

    @Test
    public void requestRefusesEmptyTooLargeAndUnderPayout() throws Exception {
        // With no spins the total is 24, below the payout minimum of 50.
        userWith(0);
        // until the total has come (with no network it never does) nothing can be sent
        Request offline = Harness.via(Harness.OFFLINE, () -> open(Request.class, null));
        assertFalse(offline.findViewById(R.id.btnSend).isEnabled());
        Request a = open(Request.class, null);
        Harness.waitUntil(() -> text(a, R.id.points).equals(total("24")));
        EditText amount = a.findViewById(R.id.amount);
        // An empty amount is rejected with "Required".
        a.findViewById(R.id.btnSend).performClick();
        assertEquals("Required", amount.getError().toString());
        // 25 is more than the total of 24, so it is refused.
        amount.setText("25");
        a.findViewById(R.id.btnSend).performClick();
        // An amount equal to the total passes this check; the error is cleared first, so
        // `assertNull` proves that no new error is set.
        assertEquals("Enter less than Total amount", amount.getError().toString());
        amount.setText("24");
        amount.setError(null);
        a.findViewById(R.id.btnSend).performClick();
        assertNull(amount.getError());
        // 24 is still under the payout minimum, so a toast is shown instead of a request being
        // sent.
        assertEquals("your total points is less than minimum payout", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestWithEmptyWalletDisablesSend() throws Exception {
        // A fresh user has a total of 0, which disables Send and shows a toast.
        Harness.signedInUser();
        Request a = open(Request.class, null);
        Harness.waitUntil(() -> text(a, R.id.points).equals(total("0")));
        assertFalse(a.findViewById(R.id.btnSend).isEnabled());
        assertEquals("Your wallet is out of money. You can not send request", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsRequestsTintedByStatus() throws Exception {
        String u = userWith(3);
        // The request is posted directly, so the history holds exactly one entry.
        Harness.post("type=request&mobile=" + u + "&amount=20");
        Request r = open(Request.class, null);
        r.findViewById(R.id.btnViewHistory).performClick();
        Intent i = shadowOf(r).getNextStartedActivity();
        assertEquals(History.class.getName(), i.getComponent().getClassName());
        // History is opened with the intent that `Request` started, not a blank one.
        History a = open(History.class, i);
        ListView list = a.findViewById(R.id.lvHistory);
        Harness.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The date is expected in ISO form (yyyy-MM-dd) for today.
        assertEquals(LocalDate.now().toString(), text(row, R.id.tvDate));
        assertEquals("20", text(row, R.id.tvAmount));
        assertEquals("Pending", text(row, R.id.tvStatus));
        // A pending request is tinted with the yellow color resource.
        assertEquals(a.getResources().getColor(R.color.colorYellow),
                ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void historyWithoutRequestsSaysSo() throws Exception {
        // A fresh user with no requests gets the message, and the list is hidden.
        Harness.signedInUser();
        History a = open(History.class, null);
        Harness.waitUntil(() -> text(a, R.id.tvMSG).equals("No request found."));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvMSG).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lvHistory).getVisibility());
    }

    @Test
    public void referralShowsCodeInviteJoinersAndSharesCode() throws Exception {
        String u = Harness.signedInUser();
        Refferal a = open(Refferal.class, null);
        String none = "No list found. Refer your friends and get reward.";
        // Before anyone joins with the code, the screen shows the empty-list message.
        Harness.waitUntil(() -> text(a, R.id.tvMSG).equals(none));
        assertEquals("Invite your friends And get 10 points after your friend complete 5 Tasks.",
                text(a, R.id.invite));
        String code = text(a, R.id.tvrefferalcode);
        assertFalse(code.isEmpty());

        String f = u + "f";
        // The friend registers with this user's code as `reference`.
        Harness.post("type=register&name=F&email=" + f + "@mail.example&mobile=7" + f.hashCode()
                + "&username=" + f + "&password=secret&reference=" + code + "&mobileid=x");
        // The friend completes five tasks, which the invite text names as the condition for the
        // 10-point reward.
        for (int ad = 1; ad <= 5; ad++) Harness.post("type=viewad&adid=" + ad + "&viewby=" + f);
        // A new instance reloads the list, which now has one row.
        Refferal b = open(Refferal.class, null);
        ListView list = b.findViewById(R.id.lsRefferal);
        Harness.waitUntil(() -> list.getAdapter() != null);
        assertEquals(code, text(b, R.id.tvrefferalcode));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(f, text(row, R.id.tvRefuser));
        assertEquals("10", text(row, R.id.tvRefpoints));

        // Sharing starts a chooser wrapping an `ACTION_SEND` whose text contains the code.
        b.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void upAndBackLeadToParentScreen() {
        // `screens` and `parents` are parallel; History's parent is `Request`, while the others
        // return to `MainScreen`.
        Class<?>[] screens = {Wallet.class, Request.class, Refferal.class, History.class};
        Class<?>[] parents = {MainScreen.class, MainScreen.class, MainScreen.class, Request.class};
        for (int i = 0; i < screens.length; i++) {
            Activity a = open((Class<? extends Activity>) screens[i], null);
            a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            a.onBackPressed();
            // Up and back each start the parent, so two intents are popped and both must carry
            // `CLEAR_TOP`.
            for (int k = 0; k < 2; k++) {
                Intent next = shadowOf(a).getNextStartedActivity();
                assertEquals(parents[i].getName(), next.getComponent().getClassName());
                assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            }
        }
    }
}
