// Stand-in of the institute's .asmx web service (EduApplet3/UserDetails.asmx), written from the
// app's callers: the data of one run (loaded fresh from stubs/server/data on every start and
// changed by what the app sends) and the helpers the area handlers share.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long DAY = 24L * 60 * 60 * 1000;

    final JsonObject login, tests, comm, att;
    /** Files served under /files/ that were uploaded in this run (discussion media). */
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();

    Store(File dir) throws IOException {
        long now = System.currentTimeMillis();
        login = load(new File(dir, "login.json"), now);
        tests = load(new File(dir, "tests.json"), now);
        comm = load(new File(dir, "comm.json"), now);
        att = load(new File(dir, "att.json"), now);
    }

    private static JsonObject load(File f, long now) throws IOException {
        JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        stamp(o, now);
        return o;
    }

    /** Items in the data give their age as DAYS_AGO; they get an absolute time AT from the start time. */
    private static void stamp(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) stamp(c, now);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("DAYS_AGO")) o.addProperty("AT", now - (long) (o.get("DAYS_AGO").getAsDouble() * DAY));
            for (Map.Entry<String, JsonElement> c : o.entrySet()) stamp(c.getValue(), now);
        }
    }

    // ---- JSON helpers ----

    /** An object from key/value pairs; values are strings or JSON elements. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            r.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String.valueOf(v)));
        }
        return r;
    }

    static JsonObject reply(String key, JsonArray rows) {
        JsonObject r = new JsonObject();
        r.add(key, rows);
        return r;
    }

    static JsonObject reply(String key, JsonObject row) {
        JsonArray a = new JsonArray();
        a.add(row);
        return reply(key, a);
    }

    /** The app's refusal: MSG carries the reason, LOGERR "true" means nothing to report. */
    static JsonObject refuse(String key, String reason) {
        return reply(key, o("MSG", reason, "LOGERR", "true"));
    }

    /** UploadAns refusals: the feedback screen shows RESULT, the test upload shows MSG. */
    static JsonObject uploadRefused(String reason) {
        return reply("UPLOAD ANS", o("MSG", reason, "RESULT", reason, "LOGERR", "true"));
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static List<JsonObject> list(JsonObject root, String k) {
        List<JsonObject> r = new ArrayList<>();
        if (root.has(k)) for (JsonElement e : root.getAsJsonArray(k)) r.add(e.getAsJsonObject());
        return r;
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> r = new ArrayList<>();
        if (o.has(k) && o.get(k).isJsonArray()) for (JsonElement e : o.getAsJsonArray(k)) r.add(e.getAsString());
        return r;
    }

    /** A row from the data whose fields equal the given pairs, or null. */
    static JsonObject find(JsonObject root, String k, String... kv) {
        for (JsonObject x : list(root, k)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) ok &= s(x, kv[i]).equals(kv[i + 1]);
            if (ok) return x;
        }
        return null;
    }

    static void add(JsonObject root, String k, JsonObject row) {
        if (!root.has(k)) root.add(k, new JsonArray());
        root.getAsJsonArray(k).add(row);
    }

    /** Next free number for a numeric id field of a list. */
    static String nextId(JsonObject root, String k, String idField) {
        int max = 0;
        for (JsonObject x : list(root, k)) max = Math.max(max, Integer.parseInt(s(x, idField)));
        return String.valueOf(max + 1);
    }

    // ---- dates ----

    static long at(JsonObject o) {
        return o.has("AT") ? o.get("AT").getAsLong() : System.currentTimeMillis();
    }

    /** Month first, as the app parses with new Date(String). */
    static String date(long t) {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date(t));
    }

    static String day(long t) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(t));
    }

    static void newestFirst(List<JsonObject> l) {
        l.sort((a, b) -> Long.compare(at(b), at(a)));
    }

    // ---- institutes and members ----

    JsonObject institute(String cid) {
        return find(login, "institutes", "CID", cid);
    }

    JsonObject user(String mid) {
        return find(login, "users", "MID", mid);
    }

    /** A member of the institute, or null. */
    JsonObject member(String cid, String mid) {
        JsonObject u = user(mid);
        return u != null && s(u, "CID").equals(cid) ? u : null;
    }

    static String name(JsonObject u) {
        return u == null ? "" : s(u.getAsJsonObject("PROFILE"), "9");
    }

    /** The institute's registration form: the fields of GetRegister and of the profile. */
    JsonArray form(JsonObject inst) {
        return login.getAsJsonObject("forms").getAsJsonArray(s(inst, "FORM"));
    }

    /** Host (and port) the request came to, for URLs that point back at this server. */
    static String url(String host, String path) {
        return "http://" + host + path;
    }
}
