/*
 * Robolectric tests for the quiz: the level grid, playing a level's questions, and the score
 * board. Questions come from the server replacement's level 1, whose right answers are Option2,
 * Option3, Option1, Option2 and Option4 for questions 101–105. The score board is fed by answers
 * posted directly for a fresh user. Quiz points are checked on the wallet, where only a fully
 * right level earns 5.
 */
package com.ixvania.smx.cashzone;

import static com.ixvania.smx.cashzone.Harness.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.unity3d.ads.UnityAds;

import java.time.Duration;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    @Before
    public void setUp() throws Exception {
        Harness.server();
        // Every media file the screens play is reported as lasting 500 ms with no preparation
        // delay, so playback cannot hold up the looper.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Returns the resource id the background was inflated from, so it can be compared with
     * `R.drawable` ids.
     */
    private static int bg(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void levelTileOpensItsQuestionsAndRulesShowDialog() throws Exception {
        Harness.signedInUser();
        QuizActivity a = Robolectric.buildActivity(QuizActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gvLevels);
        Harness.waitUntil(() -> grid.getAdapter() != null);
        // The seed holds two levels.
        assertEquals(2, grid.getAdapter().getCount());
        // the tiles the user sees: laid out by the grid below the banner
        Harness.waitUntil(() -> grid.getChildCount() == 2);
        assertEquals("1", text(grid.getChildAt(0), R.id.btnad));
        View tile = grid.getChildAt(1);
        assertEquals("2", text(tile, R.id.btnad));
        // Clicking the second tile passes level id "2" and name "Level 2".
        grid.performItemClick(tile, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("levelid"));
        assertEquals("Level 2", next.getStringExtra("levelname"));
        a.findViewById(R.id.btnRules).performClick();
        // The rules button opens a dialog titled "Quiz Rules".
        assertEquals("Quiz Rules", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void playLevelRightWrongAndTimeOutThenScore() throws Exception {
        Harness.signedInUser();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putExtra("levelid", "1").putExtra("levelname", "Level 1");
        QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class, in).setup().get();
        TextView err = a.findViewById(R.id.tvError);
        String[] questions = {"2 + 3 = ?", "What is the capital of France?", "How many days are there in a week?",
                "Which planet is called the Red Planet?", "How many legs does a spider have?"};
        // per question: option clicked (0 = time out), expected background
        int[] clicks = {R.id.btnOption2, R.id.btnOption1, 0, R.id.btnOption2, R.id.btnOption4};
        // Parallel to `clicks` and `bgs`; 0 marks the question left to time out.
        int[] rows = {R.id.llOption2, R.id.llOption1, 0, R.id.llOption2, R.id.llOption4};
        // Right answers turn green (`corner_selected`) and wrong ones red. Options 2, 1, 2 and 4
        // give right, wrong, right and right, so with the time-out the score is 3 correct and 2
        // wrong.
        int[] bgs = {R.drawable.corner_selected, R.drawable.corner_selected_red, 0,
                R.drawable.corner_selected, R.drawable.corner_selected};
        for (int q = 0; q < 5; q++) {
            String question = questions[q];
            Harness.waitUntil(() -> question.equals(text(a, R.id.tvQuestion)));
            if (q == 0) {
                // Question 1's options are read in order, so Option2 is "5", the right answer.
                assertEquals("4|5|6|7", text(a, R.id.btnOption1) + "|" + text(a, R.id.btnOption2) + "|"
                        + text(a, R.id.btnOption3) + "|" + text(a, R.id.btnOption4));
            }
            if (clicks[q] == 0) {
                // Advances the looper clock by 12 s with no click, past the question's time limit,
                // after which the options are disabled.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
                assertFalse(a.findViewById(R.id.btnOption1).isEnabled());
            } else {
                a.findViewById(clicks[q]).performClick();
                assertEquals(bgs[q], bg(a, rows[q]));
            }
            // Answering and timing out both end with "Click Next." shown.
            Harness.waitUntil(() -> err.getVisibility() == View.VISIBLE && "Click Next.".equals(err.getText().toString()));
            a.findViewById(R.id.btnNext).performClick();
            // Next is disabled right after use until the next question arrives.
            assertFalse(a.findViewById(R.id.btnNext).isEnabled());
        }
        // After the fifth question, Next gives way to the score button.
        assertEquals(View.GONE, a.findViewById(R.id.btnNext).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnScore).getVisibility());
        a.findViewById(R.id.btnScore).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScoreBoard_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("levelid"));
        ScoreBoard_Activity board = Robolectric.buildActivity(ScoreBoard_Activity.class, next).setup().get();
        // The counts arrive from the server, so the test waits until they are non-empty.
        Harness.waitUntil(() -> !text(board, R.id.tvcorrect).isEmpty());
        assertEquals("Total Correct : 3", text(board, R.id.tvcorrect));
        assertEquals("Total Wrong : 2", text(board, R.id.tvfalse));
    }

    @Test
    public void questionsWaitForTheirListAndNeedNoInterstitial() throws Exception {
        Harness.signedInUser();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putExtra("levelid", "1").putExtra("levelname", "Level 1");
        // no network: no question comes, so there is nothing to answer, and a video's end shows none
        Harness.via(Harness.OFFLINE, () -> {
            QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class, in).setup().get();
            // Runs briefly to show that no question arrives, so the options stay disabled.
            Harness.runFor(300);
            assertFalse(a.findViewById(R.id.btnOption1).isEnabled());
            // Even a finished video does not show a question when none was loaded.
            a.onUnityAdsFinish("video", UnityAds.FinishState.COMPLETED);
            assertEquals("", text(a, R.id.tvQuestion));
            return null;
        });
        // settings without an interstitial code: the first question comes without one
        ApiServer bare = Harness.serverWithAdSetting("interstitialAd", "");
        try {
            Harness.via(bare.baseUrl(), () -> {
                QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class, in).setup().get();
                // With no interstitial code, the first question arrives by itself and can be
                // answered.
                Harness.waitUntil(() -> "2 + 3 = ?".equals(text(a, R.id.tvQuestion)));
                assertTrue(a.findViewById(R.id.btnOption1).isEnabled());
                return null;
            });
        } finally {
            // Stopped in `finally`, so the bare server does not outlive a failed assertion.
            bare.stop();
        }
    }

    /**
     * Registers a fresh user, posts the given answers for questions 101 onward of level 1, then
     * opens the board and waits for its list.
     */
    private static ScoreBoard_Activity board(String... answers) throws Exception {
        String user = Harness.signedInUser();
        for (int i = 0; i < answers.length; i++) {
            Harness.post("type=answer&levelid=1&queid=" + (101 + i) + "&mobile=" + user + "&answer=" + answers[i]);
        }
        ScoreBoard_Activity b = Robolectric.buildActivity(ScoreBoard_Activity.class,
                new Intent().putExtra("levelid", "1")).setup().get();
        ListView list = b.findViewById(R.id.lvAnswerList);
        Harness.waitUntil(() -> list.getAdapter() != null);
        return b;
    }

    /**
     * Reads the row's tint from the `ColorDrawable` behind `llAnswerList`.
     */
    private static int tint(ScoreBoard_Activity b, int row) {
        ListView list = b.findViewById(R.id.lvAnswerList);
        View v = list.getAdapter().getView(row, null, list).findViewById(R.id.llAnswerList);
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Opens a new wallet and waits for the "₹" prefix before reading quiz points.
     */
    private static String quizPoints() throws Exception {
        Wallet w = Robolectric.buildActivity(Wallet.class).setup().get();
        Harness.waitUntil(() -> text(w, R.id.quizpoints).startsWith("₹"));
        return text(w, R.id.quizpoints);
    }

    @Test
    public void scoreBoardCountsTintsAndCreditsOnlyAFullyRightLevel() throws Exception {
        int green = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.darkgreen);
        int red = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.red);
        // The last answer is Option1 instead of Option4, giving 4 right and 1 wrong; row 0 is
        // green and row 4 red.
        ScoreBoard_Activity b = board("Option2", "Option3", "Option1", "Option2", "Option1");
        assertEquals("Total Correct : 4", text(b, R.id.tvcorrect));
        assertEquals("Total Wrong : 1", text(b, R.id.tvfalse));
        assertEquals(green, tint(b, 0));
        assertEquals(red, tint(b, 4));
        // A level with any wrong answer earns nothing, and no score toast appears.
        assertEquals("₹ 0", quizPoints());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A new user via `board`, so the full score is credited fresh: 5 points and a toast.
        b = board("Option2", "Option3", "Option1", "Option2", "Option4");
        assertEquals("Total Correct : 5", text(b, R.id.tvcorrect));
        assertEquals("Total Wrong : 0", text(b, R.id.tvfalse));
        assertEquals("₹ 5", quizPoints());
        assertEquals("Score updated !", ShadowToast.getTextOfLatestToast());
    }
}
