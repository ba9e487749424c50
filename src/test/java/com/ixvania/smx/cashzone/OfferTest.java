/*
 * Robolectric tests for the offer wall: the offer list, the offer details, the screenshot upload
 * page in a `WebView`, and the list of the user's submissions. Tests run against the server
 * replacement with a fresh signed-in user. They read list rows through the adapter and wait for
 * Picasso to load row images. `upload` posts straight to the upload endpoint, creating a
 * submission without going through the `WebView`.
 */
package com.ixvania.smx.cashzone;

import static com.ixvania.smx.cashzone.Harness.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OfferTest {
    /**
     * Fresh per test, so the approved list starts empty.
     */
    private String user;

    @Before
    public void setUp() throws Exception {
        Harness.server();
        user = Harness.signedInUser();
    }

    /**
     * Pops the next started intent and checks its target, returning it so the caller can read
     * extras.
     */
    private static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Posts the bytes "image" with the offer id and user as query parameters; `getResponseCode`
     * sends the request and must return 200.
     */
    private static void upload(String offerId, String mobile) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Harness.server().baseUrl()
                + "offerwall-image-upload.php?offerid=" + offerId + "&mobile=" + mobile).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("image".getBytes());
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void offerListOpensDetailsAndApprovedList() throws Exception {
        Offer_activity a = Robolectric.buildActivity(Offer_activity.class).setup().get();
        ListView list = a.findViewById(R.id.gvOffers);
        Harness.waitUntil(() -> list.getAdapter() != null);
        // The server's seed holds two offers.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Example Game", text(row, R.id.offername));
        assertEquals("₹20", text(row, R.id.offerpoints));
        // Both rows must be laid out and both images loaded before clicking, so that Picasso's
        // loads finish inside the test.
        Harness.waitUntil(() -> list.getChildCount() == 2 && Harness.loaded(list.getChildAt(0).findViewById(R.id.offerimage))
                && Harness.loaded(list.getChildAt(1).findViewById(R.id.offerimage)));
        // Clicking position 1 opens the details of offer "2".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("2", next(a, OfferDownload.class).getStringExtra("offerid"));
        a.findViewById(R.id.btnApprovedlist).performClick();
        next(a, Offer_Approved_List_Activity.class);
    }

    @Test
    public void offerDetailsShowPointsStorePageAndScreenshot() throws Exception {
        OfferDownload a = Robolectric.buildActivity(OfferDownload.class,
                new Intent().putExtra("offerid", "1")).setup().get();
        TextView points = a.findViewById(R.id.tvPoints);
        // The points text appears only after the server replies.
        Harness.waitUntil(() -> "Points : 20".equals(points.getText().toString()));
        a.findViewById(R.id.btnDownload).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.game", store.getDataString());
        a.findViewById(R.id.btnScreenShot).performClick();
        assertEquals("1", next(a, OfferScreenShot_Activity.class).getStringExtra("offerid"));
    }

    @Test
    public void screenshotPageLoadsForOfferAndUserAndGetsPickedFile() throws Exception {
        OfferScreenShot_Activity a = Robolectric.buildActivity(OfferScreenShot_Activity.class,
                new Intent().putExtra("offerid", "1")).setup().get();
        WebView wv = a.findViewById(R.id.wvScreenShot);
        // The page is loaded for the given offer, with the signed-in user's name as `mobile`.
        assertEquals(Harness.server().baseUrl() + "offerwall-image-upload.php?offerid=1&mobile=" + user,
                shadowOf(wv).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        int found = 0;
        // Finds each declared `openFileChooser` overload by reflection and calls it with only the
        // callback argument set, leaving the rest null.
        for (Method m : chrome.getClass().getDeclaredMethods()) {
            if (!m.getName().equals("openFileChooser")) continue;
            found++;
            AtomicReference<Uri> got = new AtomicReference<>();
            Object[] args = new Object[m.getParameterCount()];
            args[0] = (ValueCallback<Uri>) got::set;
            m.setAccessible(true);
            m.invoke(chrome, args);
            // Each overload must start a chooser for result with request code 1.
            ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(1, started.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
            // A distinct URI per overload shows that each callback got its own result.
            Uri uri = Uri.parse("content://media/shot" + found);
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
            assertEquals(uri, got.get());
        }
        // Three overloads must exist and be exercised.
        assertEquals(3, found);
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // `onShowFileChooser` must claim the request by returning true; its params argument is
        // null here.
        assertTrue(chrome.onShowFileChooser(wv, picked::set, null));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Uri uri = Uri.parse("content://media/shot");
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The result is delivered as a one-element array.
        assertArrayEquals(new Uri[]{uri}, picked.get());
    }

    @Test
    public void approvedListShowsSubmissionsWithStatusOrNoneMessage() throws Exception {
        // Before any upload, the user has no submissions.
        Offer_Approved_List_Activity none = Robolectric.buildActivity(Offer_Approved_List_Activity.class).setup().get();
        TextView msg = none.findViewById(R.id.tvmsg);
        Harness.waitUntil(() -> "No offer available.".equals(msg.getText().toString()));
        assertEquals(View.GONE, none.findViewById(R.id.gvApprovedlist).getVisibility());

        upload("1", user);
        Offer_Approved_List_Activity a = Robolectric.buildActivity(Offer_Approved_List_Activity.class).setup().get();
        ListView list = a.findViewById(R.id.gvApprovedlist);
        Harness.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Example Game", text(row, R.id.offername));
        assertEquals("₹20", text(row, R.id.offerpoints));
        // A new submission is shown as Pending in the `offerlink` view.
        assertEquals("Pending", text(row, R.id.offerlink));
        Harness.waitUntil(() -> list.getChildCount() == 1 && Harness.loaded(list.getChildAt(0).findViewById(R.id.offerimage)));
    }
}
