// A stand-in for the app's own back end, which can't be had: a small working replacement used by the
// tests and the start example. It answers the app's form POSTs to <base>api.php (field "type" says what
// is asked), serves the seed's images at <base>app_image/<name> and the offer screenshot upload page,
// computing every answer from seed.json and from what the app sent, with all state kept in memory. It
// prints each new account's OTP on stdout, standing in for the mail that would carry it; otpOf(email)
// reads it back the way a user reads their mail.
// See shared/SERVER.md for the list of requests.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    private static final String SEED = "stubs/server/seed.json";
    private static final String IMAGES = "stubs/server/app_image";
    private static final int TASKS_FOR_REFERRAL = 5;
    private static final int SPINS_PER_DAY = 10;

    /** One account and everything it has done. */
    private static final class User {
        String name, email, mobile, username, password, mobileid, refCode, otp;
        boolean verified;
        User referrer;
        BigDecimal tasks = BigDecimal.ZERO, referral = BigDecimal.ZERO, offer = BigDecimal.ZERO,
                spin = BigDecimal.ZERO, quiz = BigDecimal.ZERO, withdrawn = BigDecimal.ZERO;
        int tasksDone;                                   // credited ad views, all days
        BigDecimal earnedForReferrer = BigDecimal.ZERO;  // what this user earned its referrer
        final Map<String, LocalDate> adViews = new HashMap<>();        // adId -> day last credited
        LocalDate spinDay;
        int spinsThatDay;
        final List<JsonObject> requests = new ArrayList<>();           // {date, amount, status}
        final Map<String, String> answers = new HashMap<>();           // questionId -> Option1..5
        final Map<String, LocalDate> levelsCredited = new HashMap<>(); // levelId -> day credited
        final Map<String, String> submissions = new LinkedHashMap<>(); // offerId -> status

        BigDecimal total() {
            return tasks.add(referral).add(offer).add(spin).add(quiz).subtract(withdrawn);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;

    // Seed data.
    private final JsonObject admob;
    private final BigDecimal refferalPoints, minimumPayout;
    private final Map<String, JsonObject> ads = new LinkedHashMap<>(), offers = new LinkedHashMap<>(),
            levels = new LinkedHashMap<>();
    private final JsonArray spinValues;
    private final String spinImage;

    // State.
    private final List<User> users = new ArrayList<>();
    private int codeCounter = 100;

    /** Starts on the port (0 = any free one) with the given seed data. */
    public ApiServer(JsonObject seed, int port) throws IOException {
        admob = seed.getAsJsonObject("admob");
        refferalPoints = dec(seed, "refferalPoints");
        minimumPayout = dec(seed, "minimumPayout");
        for (JsonElement e : seed.getAsJsonArray("ads")) ads.put(str(e, "adId"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("offers")) offers.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("levels")) levels.put(str(e, "levelId"), e.getAsJsonObject());
        spinValues = seed.getAsJsonArray("spinValues");
        if (spinValues.size() != 12) throw new IOException("seed: spinValues must hold 12 values");
        spinImage = seed.get("spinImage").getAsString();

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0 = any free one), reading the seed from stubs/server/seed.json under the working dir. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(seed(), port);
    }

    /** The seed data from stubs/server/seed.json under the working dir. */
    public static JsonObject seed() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** "http://127.0.0.1:<port>/"; the app appends "api.php". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The OTP "mailed" for the account with that email, or null. */
    public synchronized String otpOf(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email)) return u.otp;
        return null;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Server replacement running at " + s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (path.endsWith("offerwall-image-upload.php")) {
                upload(ex, query);
            } else if (path.contains("/app_image/") && ex.getRequestMethod().equals("GET")) {
                image(ex, path.substring(path.lastIndexOf('/') + 1));
            } else if (path.endsWith("api.php") && ex.getRequestMethod().equals("POST")) {
                Map<String, String> fields = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                query.forEach(fields::putIfAbsent);
                JsonObject reply;
                try {
                    reply = api(fields);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = msg("failed");
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } finally {
            ex.close();
        }
    }

    private void upload(HttpExchange ex, Map<String, String> q) throws IOException {
        String offerId = q.getOrDefault("offerid", ""), mobile = q.getOrDefault("mobile", "");
        String self = esc(ex.getRequestURI().toString());
        if (ex.getRequestMethod().equals("POST")) {
            readAll(ex.getRequestBody()); // the screenshot itself; only the fact that it came is kept
            boolean ok = submitScreenshot(offerId, mobile);
            send(ex, ok ? 200 : 404, "text/html; charset=utf-8", page(ok
                    ? "<h3>Screenshot received</h3><p>Your screenshot for this offer is Pending approval.</p>"
                    : "<h3>Unknown offer or user</h3>"));
        } else {
            send(ex, 200, "text/html; charset=utf-8", page("<h3>Upload screenshot</h3>"
                    + "<form method=\"post\" enctype=\"multipart/form-data\" action=\"" + self + "\">"
                    + "<input type=\"file\" name=\"image\" accept=\"image/*\"> "
                    + "<input type=\"submit\" value=\"Upload\"></form>"));
        }
    }

    /** The seed's images, one file each in stubs/server/app_image/. */
    private static void image(HttpExchange ex, String name) throws IOException {
        Path file = Paths.get(IMAGES, name);
        if (name.isEmpty() || name.startsWith(".") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file));
    }

    private synchronized boolean submitScreenshot(String offerId, String mobile) {
        User u = find(mobile);
        if (u == null || !offers.containsKey(offerId)) return false;
        u.submissions.put(offerId, "Pending"); // one record per user and offer
        return true;
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Offer screenshot</title></head><body>"
                + body + "</body></html>";
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- the app's requests ----

    private synchronized JsonObject api(Map<String, String> f) {
        switch (f.getOrDefault("type", "")) {
            case "register": return register(f);
            case "otp": return otp(f);
            case "login": return login(f);
            case "admob": return admob();
            case "adlist": return adList(find(f.get("userid")));
            case "viewad": return viewAd(find(f.get("viewby")), f.get("adid"));
            case "wallet": return wallet(find(f.get("mobile")));
            case "profile": return profile(find(f.get("mobile")));
            case "request": return request(find(f.get("mobile")), f.get("amount"));
            case "history": return history(find(f.get("mobile")));
            case "refferallist": return refferalList(find(f.get("mobile")));
            case "getoffers": return offerList(new ArrayList<>(offers.values()));
            case "getofferdetails": {
                JsonObject o = offers.get(f.get("offerid"));
                return o == null ? msg("failed") : offerList(List.of(o));
            }
            case "getofferapproved": return approved(find(f.get("mobile")));
            case "getlevel": return levelList();
            case "getquestion": return questions(f.get("levelid"));
            case "answer": return answer(find(f.get("mobile")), f.get("levelid"), f.get("queid"), f.get("answer"));
            case "scoreboard": return scoreboard(find(f.get("mobile")), f.get("levelid"));
            case "updatePoints": return updatePoints(find(f.get("userid")), f.get("levelid"));
            case "getSpinValue": return spinValues();
            case "getSpin": return getSpin(find(f.get("mobile")));
            case "savespin": return saveSpin(find(f.get("mobile")), f.get("spinvalue"));
            default: return msg("failed");
        }
    }

    private JsonObject register(Map<String, String> f) {
        String mobile = f.getOrDefault("mobile", "").trim(), username = f.getOrDefault("username", "").trim(),
                email = f.getOrDefault("email", "").trim(), reference = f.getOrDefault("reference", "").trim();
        if (username.isEmpty() || mobile.isEmpty() || email.isEmpty()) return msg("failed");
        for (User u : users) if (u.mobile.equals(mobile)) return msg("mobile");
        for (User u : users) if (u.username.equalsIgnoreCase(username)) return msg("username");
        for (User u : users) if (u.email.equalsIgnoreCase(email)) return msg("email");
        User u = new User();
        u.name = f.getOrDefault("name", "");
        u.email = email;
        u.mobile = mobile;
        u.username = username;
        u.password = f.getOrDefault("password", "");
        u.mobileid = f.getOrDefault("mobileid", "");
        u.refCode = newRefCode(username);
        u.otp = String.valueOf(1000 + random.nextInt(9000));
        if (!reference.isEmpty()) {
            for (User r : users) if (r.refCode.equalsIgnoreCase(reference)) u.referrer = r;
        }
        users.add(u);
        System.out.println("OTP for " + email + " (" + username + "): " + u.otp);
        return msg("success");
    }

    private String newRefCode(String username) {
        String prefix = username.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
        prefix = prefix.substring(0, Math.min(6, prefix.length()));
        while (true) {
            String code = prefix + (codeCounter++);
            boolean taken = false;
            for (User u : users) taken |= u.refCode.equalsIgnoreCase(code);
            if (!taken) return code;
        }
    }

    private JsonObject otp(Map<String, String> f) {
        String who = f.getOrDefault("mobile", f.getOrDefault("username", ""));
        User u = null;
        for (User x : users) if (x.email.equalsIgnoreCase(who)) u = x;
        if (u == null) u = find(who);
        if (u == null || !u.otp.equals(f.getOrDefault("otp", "").trim())) return msg("failed");
        u.verified = true;
        return msg("success");
    }

    private JsonObject login(Map<String, String> f) {
        User u = find(f.get("username"));
        return msg(u != null && u.password.equals(f.getOrDefault("password", "")) ? "success" : "failed");
    }

    private JsonObject admob() {
        JsonObject a = new JsonObject();
        for (Map.Entry<String, JsonElement> e : admob.entrySet()) a.add(e.getKey(), e.getValue());
        a.add("refferalPoints", num(refferalPoints));
        return withList(msg("success"), "admob", List.of(a));
    }

    private JsonObject adList(User u) {
        if (u == null) return msg("failed");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ad : ads.values()) {
            if (LocalDate.now().equals(u.adViews.get(str(ad, "adId")))) continue;
            list.add(pick(ad, "adId", "adType", "adImage", "adLink"));
        }
        return withList(msg("success"), "adList", list);
    }

    private JsonObject viewAd(User u, String adId) {
        JsonObject ad = ads.get(adId);
        if (u == null || ad == null || LocalDate.now().equals(u.adViews.get(adId))) return msg("failed");
        u.adViews.put(adId, LocalDate.now());
        u.tasks = u.tasks.add(dec(ad, "points"));
        u.tasksDone++;
        if (u.tasksDone == TASKS_FOR_REFERRAL && u.referrer != null) {
            u.referrer.referral = u.referrer.referral.add(refferalPoints);
            u.earnedForReferrer = u.earnedForReferrer.add(refferalPoints);
        }
        return msg("success");
    }

    private JsonObject wallet(User u) {
        if (u == null) return msg("failed");
        JsonObject o = msg("success");
        o.add("totalPoints", num(u.total()));
        o.add("tasksPoints", num(u.tasks));
        o.add("referalPoints", num(u.referral));
        o.add("offerPoints", num(u.offer));
        o.add("spintPoints", num(u.spin));
        o.add("withdrawPoints", num(u.withdrawn));
        o.add("quizPoints", num(u.quiz));
        return o;
    }

    private JsonObject profile(User u) {
        if (u == null) return msg("failed");
        JsonObject o = msg("success");
        o.addProperty("points", plain(u.total()));
        o.addProperty("payout", plain(minimumPayout));
        return o;
    }

    private JsonObject request(User u, String amountText) {
        BigDecimal amount = parse(amountText);
        if (u == null || amount == null || amount.signum() <= 0 || amount.compareTo(u.total()) > 0) return msg("failed");
        JsonObject r = new JsonObject();
        r.addProperty("date", LocalDate.now().toString()); // yyyy-MM-dd
        r.add("amount", num(amount));
        r.addProperty("status", "Pending");
        u.requests.add(r);
        u.withdrawn = u.withdrawn.add(amount);
        return msg("success");
    }

    private JsonObject history(User u) {
        if (u == null) return msg("failed");
        return withList(msg("success"), "requestList", u.requests); // records never change once made
    }

    private JsonObject refferalList(User u) {
        JsonObject o = msg(u == null ? "failed" : "success");
        o.addProperty("refCode", u == null ? "" : u.refCode);
        if (u == null) return o;
        List<JsonObject> list = new ArrayList<>();
        for (User x : users) {
            if (x.referrer != u) continue;
            JsonObject e = new JsonObject();
            e.addProperty("username", x.username);
            e.add("points", num(x.earnedForReferrer));
            list.add(e);
        }
        return withList(o, "refferalList", list);
    }

    private JsonObject offerList(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(pick(o, "id", "name", "points", "icon", "url"));
        return withList(msg("success"), "offerList", out);
    }

    private JsonObject approved(User u) {
        if (u == null) return msg("failed");
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, String> s : u.submissions.entrySet()) {
            JsonObject offer = offers.get(s.getKey());
            JsonObject e = new JsonObject();
            e.addProperty("offername", str(offer, "name"));
            e.add("points", num(dec(offer, "points")));
            e.addProperty("approve", s.getValue());
            e.addProperty("image", str(offer, "icon"));
            list.add(e);
        }
        return withList(msg("success"), "approvedList", list);
    }

    private JsonObject levelList() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : levels.values()) list.add(pick(l, "levelId", "levelName"));
        return withList(msg("success"), "levels", list);
    }

    private JsonObject questions(String levelId) {
        JsonObject level = levels.get(levelId);
        if (level == null) return msg("failed");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : questionsOf(level)) list.add(pick(q, "id", "question", "ans1", "ans2", "ans3", "ans4", "correctAns"));
        return withList(msg("success"), "questions", list);
    }

    private JsonObject answer(User u, String levelId, String queId, String answer) {
        JsonObject level = levels.get(levelId);
        if (u == null || level == null || answer == null || !answer.matches("Option[1-5]")) return msg("failed");
        for (JsonObject q : questionsOf(level)) {
            if (str(q, "id").equals(queId)) {
                u.answers.put(queId, answer);
                return msg("success");
            }
        }
        return msg("failed");
    }

    private JsonObject scoreboard(User u, String levelId) {
        JsonObject level = levels.get(levelId);
        if (u == null || level == null) return msg("failed");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : questionsOf(level)) {
            String chosen = u.answers.get(str(q, "id"));
            if (chosen == null) continue;
            String right = str(q, "correctAns");
            JsonObject e = new JsonObject();
            e.addProperty("useranswer", chosen.equals("Option5") ? "Time out" : optionText(q, chosen));
            e.addProperty("correctanswer", optionText(q, right));
            e.addProperty("ans", String.valueOf(chosen.equals(right)));
            list.add(e);
        }
        // No answers: "failed", since the screen would read the missing list on a success reply.
        return list.isEmpty() ? msg("failed") : withList(msg("success"), "useranswer", list);
    }

    private JsonObject updatePoints(User u, String levelId) {
        JsonObject level = levels.get(levelId);
        if (u == null || level == null || LocalDate.now().equals(u.levelsCredited.get(levelId))) return msg("failed");
        for (JsonObject q : questionsOf(level)) {
            if (!str(q, "correctAns").equals(u.answers.get(str(q, "id")))) return msg("failed");
        }
        u.levelsCredited.put(levelId, LocalDate.now());
        u.quiz = u.quiz.add(dec(level, "points"));
        return msg("success");
    }

    private JsonObject spinValues() {
        JsonObject d = new JsonObject();
        for (int i = 0; i < 12; i++) d.addProperty("val" + (i + 1), spinValues.get(i).getAsString());
        d.addProperty("spinImage", spinImage);
        return withList(msg("success"), "spinDetails", List.of(d));
    }

    private int spinsToday(User u) {
        return LocalDate.now().equals(u.spinDay) ? u.spinsThatDay : 0;
    }

    private JsonObject getSpin(User u) {
        if (u == null) return msg("failed");
        JsonObject o = msg("success");
        o.addProperty("spindetails", String.valueOf(spinsToday(u)));
        return o;
    }

    private JsonObject saveSpin(User u, String valueText) {
        BigDecimal value = parse(valueText);
        if (u == null || value == null || value.signum() < 0 || spinsToday(u) >= SPINS_PER_DAY) return msg("failed");
        u.spinsThatDay = spinsToday(u) + 1;
        u.spinDay = LocalDate.now();
        u.spin = u.spin.add(value);
        return msg("success");
    }

    // ---- helpers ----

    /** The account named by username or, failing that, by mobile. */
    private User find(String who) {
        if (who == null || who.trim().isEmpty()) return null;
        String w = who.trim();
        for (User u : users) if (u.username.equalsIgnoreCase(w)) return u;
        for (User u : users) if (u.mobile.equals(w)) return u;
        return null;
    }

    private static List<JsonObject> questionsOf(JsonObject level) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : level.getAsJsonArray("questions")) list.add(e.getAsJsonObject());
        return list;
    }

    private static String optionText(JsonObject q, String option) {
        return str(q, "ans" + option.substring("Option".length()));
    }

    private static JsonObject msg(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", m);
        return o;
    }

    /** Adds the list under key unless it is empty: the screens show their "none" message on a missing list. */
    private static JsonObject withList(JsonObject o, String key, List<JsonObject> list) {
        if (list.isEmpty()) return o;
        JsonArray a = new JsonArray();
        for (JsonObject e : list) a.add(e);
        o.add(key, a);
        return o;
    }

    /** A copy of the given members of a seed object; points become plain numbers. */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, k.equals("points") ? num(dec(src, k)) : src.get(k));
        return o;
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    private static BigDecimal dec(JsonObject o, String key) {
        return new BigDecimal(o.get(key).getAsString());
    }

    private static BigDecimal parse(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whole values without a decimal point (25, not 25.0); others as a plain decimal. */
    private static String plain(BigDecimal v) {
        BigDecimal s = v.stripTrailingZeros();
        return s.scale() <= 0 ? s.toBigInteger().toString() : s.toPlainString();
    }

    private static JsonPrimitive num(BigDecimal v) {
        return new JsonPrimitive(new LazilyParsedNumber(plain(v))); // written as is, never as 1E+1
    }
}
