package com.ixvania.smx.cashzone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.ixvania.smx.cashzone.RestApi.APIHandler;

import server.ApiServer;

/** Test helpers: the server replacement on 127.0.0.1 behind cashzone.api.url, and bounded waits. */
final class Harness {
    private static ApiServer server;
    private static final AtomicInteger counter = new AtomicInteger();
    /** An address where nothing answers: the app's calls fail as with no network. */
    static final String OFFLINE = "http://127.0.0.1:1/";

    static synchronized ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("cashzone.api.url", server.baseUrl());
        }
        return server;
    }

    /** A second server replacement whose ad settings give key that value (e.g. no interstitial code). */
    static ApiServer serverWithAdSetting(String key, String value) throws Exception {
        JsonObject seed = ApiServer.seed();
        seed.getAsJsonObject("admob").addProperty(key, value);
        return new ApiServer(seed, 0);
    }

    /** Runs body with the app's calls going to baseUrl, then back to the server replacement. */
    static <T> T via(String baseUrl, Callable<T> body) throws Exception {
        Field service = APIHandler.class.getDeclaredField("apiService");
        service.setAccessible(true);
        System.setProperty("cashzone.api.url", baseUrl);
        service.set(null, null);
        try {
            return body.call();
        } finally {
            System.setProperty("cashzone.api.url", server().baseUrl());
            service.set(null, null);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether Picasso has put an image loaded from the server replacement into the view. */
    static boolean loaded(View image) {
        return ((ImageView) image).getDrawable() instanceof BitmapDrawable;
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in 10 s");
    }

    /** Runs the main looper for that much real time, to see that something does not happen. */
    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** A fresh account made on the server, stored as the signed-in user the way MainActivity does. */
    static String signedInUser() throws Exception {
        String name = "user" + System.nanoTime() % 1_000_000_000 + counter.incrementAndGet();
        post("type=register&name=N&email=" + name + "@mail.example&mobile=9" + name.hashCode()
                + "&username=" + name + "&password=secret&reference=&mobileid=x");
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("SMX", Context.MODE_PRIVATE).edit().putString("SMX_username", name).commit();
        return name;
    }

    /** Posts a form to the server replacement as the app would, for set-up. */
    static void post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "api.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }
}
