package com.pellenex.stubs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the app talks to; it runs only in the test JVM. It plays the channel
 * API (/channel/v2/hwaEx/...), the licence, activation and serial services (always refuse), sign-in (a
 * token for the SN asked), billing (unpaid unless a test calls {@link #setPaid}), the feedback,
 * report and ad-report collectors, the update host with its apk, the image hosts, and the UDP/TCP
 * event collectors on port 8080. HTTP reaches it through the JVM's http.proxyHost/proxyPort, the
 * event hosts through the test JVM's hosts file (stubs/hosts). It speaks the app's V2 wire format
 * (AES/CBC with the SECOND key pair of src/main/assets/keys.properties, Base64; "i" and "e" carry
 * a 4-character salt, POST bodies and answers none), answers from stubs/backend.json and the
 * request, and keeps every call and event for tests to inspect.
 */
public final class Backend {
    /** A request as received: "param" is the decrypted "e" of a GET or the body of a POST. */
    public static final class Call {
        public final String method, path, token;
        public final JsonObject box, param;
        /** The HTTP status answered. */
        public volatile int status;

        Call(String method, String path, String token, JsonObject box, JsonObject param) {
            this.method = method;
            this.path = path;
            this.token = token;
            this.box = box;
            this.param = param;
        }
    }

    private static final class Account {
        boolean paid, registered = true;
        String reason;
        JsonObject profile;
        float balance;
        final JsonArray expenses = new JsonArray();
    }

    private static Backend running;

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /** UDP datagrams and TCP streams sent to the event hosts, as bytes. */
    public final List<byte[]> events = eventLog();
    private final JsonObject data;
    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final byte[] apk;
    private final String apkMd5;
    private int issued;
    private int port;

    /** Starts the stand-in once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            running = new Backend();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port));
        return running;
    }

    /** Forgets accounts (paid, states, registrations) and what was received. */
    public synchronized void reset() {
        accounts.clear();
        calls.clear();
        events.clear();
    }

    public int port() {
        return port;
    }

    /** Billing: this SN now holds every plan of the data, valid for planDays. */
    public synchronized void setPaid(long sn) {
        account(sn).paid = true;
    }

    /** Sign-in: this SN's token requests fail with the reason (forbidRegion, disable, bug, nonActivated). */
    public synchronized void setReason(long sn, String reason) {
        Account a = account(sn);
        a.reason = reason;
        a.registered = !"nonActivated".equals(reason);
    }

    /** The calls received whose path ends with the given text. */
    public List<Call> calls(String pathEnd) {
        List<Call> list = new ArrayList<>();
        for (Call c : calls) {
            if (c.path.endsWith(pathEnd)) list.add(c);
        }
        return list;
    }

    private Backend() throws Exception {
        data = JsonParser.parseReader(new FileReader("stubs/backend.json")).getAsJsonObject();
        Properties keys = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/keys.properties")) {
            keys.load(in);
        }
        key = new SecretKeySpec(keys.getProperty("12288").getBytes(StandardCharsets.US_ASCII), "AES");
        iv = new IvParameterSpec(keys.getProperty("16384").getBytes(StandardCharsets.US_ASCII));
        JsonObject up = data.getAsJsonObject("update");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            ZipEntry entry = new ZipEntry("AndroidManifest.xml");
            entry.setTime(315532800000L);
            z.putNextEntry(entry);
            z.write(("package=" + s(up, "packname") + " versionCode=" + s(up, "versionCode")).getBytes(StandardCharsets.UTF_8));
        }
        apk = zip.toByteArray();
        apkMd5 = hex(MessageDigest.getInstance("MD5").digest(apk));

        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        server.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "backend-http")));
        server.createContext("/", this::handle);
        port = server.getAddress().getPort();
        // threads inherit daemon status, so the server's dispatcher never holds the JVM
        Thread starter = daemon(server::start, "backend-start");
        starter.start();
        starter.join();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /**
     * The events log of the JVM: the event port is taken once, and the stand-ins of every
     * Robolectric sandbox (each loads its own Backend) share what arrives.
     */
    @SuppressWarnings("unchecked")
    private static List<byte[]> eventLog() {
        Properties jvm = System.getProperties();
        synchronized (jvm) {
            List<byte[]> log = (List<byte[]>) jvm.get("backend.events");
            if (log == null) {
                log = new CopyOnWriteArrayList<>();
                jvm.put("backend.events", log);
                listen(log);
            }
            return log;
        }
    }

    private static void listen(final List<byte[]> log) {
        try {
            final DatagramSocket udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080));
            final ServerSocket tcp = new ServerSocket(8080, 50, InetAddress.getLoopbackAddress());
            daemon(() -> {
                byte[] buf = new byte[65536];
                while (true) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        udp.receive(p);
                    } catch (IOException e) {
                        return;
                    }
                    log.add(Arrays.copyOf(p.getData(), p.getLength()));
                }
            }, "backend-udp").start();
            daemon(() -> {
                while (true) {
                    try (Socket s = tcp.accept()) {
                        log.add(readAll(s.getInputStream()));
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "backend-tcp").start();
        } catch (IOException e) {
            // another test JVM holds the event port: its stand-in takes the events
            System.err.println("backend: event port 8080 busy: " + e);
        }
    }

    private void handle(HttpExchange x) throws IOException {
        int status = 200;
        byte[] out = new byte[0];
        Call call = null;
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            String raw = x.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            boolean post = "POST".equals(x.getRequestMethod());
            byte[] body = readAll(x.getRequestBody());
            JsonObject param = post ? open(new String(body, StandardCharsets.UTF_8), false) : open(q.get("e"), true);
            call = new Call(x.getRequestMethod(), path, q.get("token"), open(q.get("i"), true), param);
            calls.add(call);
            Object reply = answer(call, path.substring(path.lastIndexOf('/') + 1), x.getRemoteAddress().getAddress().getHostAddress());
            if (reply instanceof Integer) {
                status = (Integer) reply;
            } else if (reply instanceof byte[]) {
                out = (byte[]) reply;
            } else {
                out = seal(new GsonBuilder().disableHtmlEscaping().create().toJson((JsonElement) reply));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
        }
        if (call != null) call.status = status;
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Object answer(Call c, String name, String remoteIp) throws Exception {
        JsonObject e = c.param == null ? new JsonObject() : c.param;
        JsonObject r = new JsonObject();
        if (c.path.startsWith("/channel/v2/hwaEx/")) {
            switch (name) {
                case "license":
                    r.addProperty("code", 2);
                    r.addProperty("sn", 0);
                    r.add("chipid", e.get("chipid"));
                    r.addProperty("mac", c.box == null ? null : s(c.box, "mac"));
                    r.addProperty("key", "");
                    return r;
                case "activation":
                    r.addProperty("code", 2);
                    r.addProperty("sn", "0");
                    r.addProperty("key", "");
                    return r;
                case "token":
                    return token(num(e, "p2pSn"));
                case "activeAccount":
                    return activeAccount(e);
                default:
            }
            Long sn = c.token == null ? null : tokens.get(c.token);
            if (sn == null) return 403;
            Account a = account(sn);
            switch (name) {
                case "snInfo":
                    return myPlan(a);
                case "planlist":
                    r.add("list", data.get("plans"));
                    return r;
                case "orderPlan":
                    return order(a, num(e, "id"));
                case "recharge":
                    return recharge(a, s(e, "id"));
                case "expenseHistory":
                    r.add("list", a.expenses);
                    return r;
                case "channelList":
                    return num(e, "version") == data.get("liveUpdateTime").getAsLong() ? (Object) 204 : channelInfo();
                case "epg":
                    int days = (int) Math.max(1, num(e, "day"));
                    return epg(null, e.has("isShift") ? 1 - days : 0, days);
                case "epgChannel":
                    JsonArray one = new JsonArray();
                    one.add(e.get("id"));
                    return epg(one, 0, (int) Math.max(1, num(e, "day")));
                case "epgChannels":
                    long date;
                    try {
                        date = new SimpleDateFormat("yyyyMMdd").parse(s(e, "date")).getTime();
                    } catch (java.text.ParseException bad) {
                        return epg(new JsonArray(), 0, 1);
                    }
                    return epg(e.getAsJsonArray("ids"), (int) Math.round((date - midnight(0)) / 86400000.0), 1);
                case "adList":
                    JsonArray ads = new JsonArray();
                    for (JsonElement ad : data.getAsJsonArray("ads")) {
                        JsonObject o = ad.getAsJsonObject().deepCopy();
                        if (num(o, "adType") != num(e, "adType")) continue;
                        JsonArray hours = new JsonArray();
                        for (int h = 0; h < 24; h++) hours.add(String.valueOf(h));
                        o.add("time", hours);
                        ads.add(o);
                    }
                    r.add("ad", ads);
                    return r;
                case "newInfo":
                    JsonArray info = new JsonArray();
                    for (JsonElement n : data.getAsJsonArray("news")) {
                        JsonObject o = n.getAsJsonObject().deepCopy();
                        o.addProperty("startTime", midnight(0));
                        o.addProperty("endTime", midnight(1));
                        info.add(o);
                    }
                    r.add("version", data.get("newsVersion"));
                    r.add("info", info);
                    return r;
                case "channelIssueList":
                    r.add("list", data.get("issues"));
                    return r;
                case "channelIssueReport":
                    boolean known = find(data.getAsJsonArray("channels"), num(e, "channelReleaseId")) != null
                            && find(data.getAsJsonArray("issues"), num(e, "issueId")) != null;
                    r.addProperty("result", known ? "ok" : "fail");
                    return r;
                case "chReport":
                    r.addProperty("result", "ok");
                    return r;
                case "alive":
                    r.addProperty("isAlive", !"disable".equals(a.reason));
                    r.addProperty("clientAddressIp", remoteIp);
                    r.addProperty("md5Key", hex(MessageDigest.getInstance("MD5").digest((sn + ":" + a.paid).getBytes())));
                    return r;
                default:
                    return 404;
            }
        }
        if (c.path.startsWith("/license/")) {
            return 403; // the serial service of the licence: refuses, no key
        }
        if (c.path.endsWith("/v2/update/app")) {
            return update(c.box, e);
        }
        if (c.path.equals(java.net.URI.create(s(data.getAsJsonObject("update"), "download")).getPath())) {
            return apk;
        }
        if (c.path.endsWith(".png") || c.path.endsWith(".jpg")) {
            return image(c.path);
        }
        if ("POST".equals(c.method)) {
            // feedback, reports, ad reports: kept in calls and acknowledged
            if (c.path.endsWith("/feedBack2")) {
                r.addProperty("code", c.param != null && c.param.has("event") ? 200 : 400);
            } else {
                r.addProperty("result", c.param != null ? "ok" : "fail");
            }
            return r;
        }
        return 404;
    }

    private JsonObject token(long sn) {
        JsonObject r = new JsonObject();
        Account a = sn > 0 ? account(sn) : null;
        if (a == null || a.reason != null) {
            r.addProperty("result", "fail");
            r.addProperty("reason", a == null ? "invalidSn" : a.reason);
            return r;
        }
        String t = "T" + sn + "x" + (++issued);
        tokens.put(t, sn);
        r.addProperty("result", "ok");
        r.addProperty("customerId", String.valueOf(sn));
        r.addProperty("token", t);
        return r;
    }

    private JsonObject activeAccount(JsonObject e) {
        Account a = account(num(e, "sn"));
        String[] fields = {"userName", "country", "email", "phone"};
        boolean filled = true;
        for (String f : fields) filled &= e.has(f) && !e.get(f).isJsonNull() && !s(e, f).isEmpty();
        if (filled) {
            for (String f : fields) a.profile.add(f.equals("country") ? "region" : f, e.get(f));
            a.registered = true;
            if ("nonActivated".equals(a.reason)) a.reason = null;
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", a.registered ? 1 : 0);
        return r;
    }

    private JsonObject myPlan(Account a) {
        JsonObject r = a.profile.deepCopy();
        long now = System.currentTimeMillis() / 1000;
        long left = a.paid ? data.get("planDays").getAsLong() * 86400 : 0;
        JsonArray list = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("plans")) {
            JsonObject plan = p.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String f : new String[]{"name", "price", "unit", "liveChannelIds", "expirationReminderDayCount"}) o.add(f, plan.get(f));
            o.addProperty("expiry", !a.paid);
            o.addProperty("dateOfExpiry", a.paid ? now + left : now - 86400);
            list.add(o);
        }
        r.addProperty("balance", String.valueOf(a.balance));
        r.addProperty("leftTime", left);
        r.addProperty("remindDayCount", 3);
        r.add("planList", list);
        return r;
    }

    private JsonObject order(Account a, long planId) {
        JsonObject plan = find(data.getAsJsonArray("plans"), planId);
        JsonObject r = new JsonObject();
        boolean ok = a.paid && plan != null && a.balance >= plan.get("price").getAsFloat();
        if (ok) {
            a.balance -= plan.get("price").getAsFloat();
            expense(a, "2", plan.get("price").getAsFloat(), s(plan, "name"));
        }
        r.addProperty("code", ok ? 1 : 2);
        r.addProperty("balance", a.balance);
        return r;
    }

    private JsonObject recharge(Account a, String card) {
        boolean ok = a.paid && card != null && !card.isEmpty();
        if (ok) {
            float amount = data.get("rechargeAmount").getAsFloat();
            a.balance += amount;
            expense(a, "1", amount, "card " + card);
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", ok ? 1 : 2);
        r.addProperty("balance", a.balance);
        r.add("planList", myPlan(a).get("planList"));
        return r;
    }

    private void expense(Account a, String type, float amount, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("amount", String.valueOf(amount));
        o.addProperty("balance", String.valueOf(a.balance));
        o.addProperty("spendingTime", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("description", description);
        a.expenses.add(o);
    }

    private JsonObject channelInfo() {
        JsonObject r = new JsonObject();
        JsonArray channels = new JsonArray();
        for (JsonElement ch : data.getAsJsonArray("channels")) {
            JsonObject o = ch.getAsJsonObject().deepCopy();
            o.remove("epg");
            if (!o.has("logo")) o.addProperty("logo", "http://img.example/logo/" + s(o, "id") + ".png");
            channels.add(o);
        }
        for (String f : new String[]{"isShowChannelNo", "timeShiftSync", "liveUpdateTime"}) r.add(f, data.get(f));
        r.add("releaseList", channels);
        r.add("typeList", data.get("types"));
        return r;
    }

    /** Programmes of the channels (all when ids is null) for "days" days from today + first. */
    private JsonObject epg(JsonArray ids, int first, int days) {
        int minutes = data.get("epgMinutes").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonElement ch : data.getAsJsonArray("channels")) {
            JsonObject c = ch.getAsJsonObject();
            if (ids != null && !ids.toString().replace("\"", "").matches(".*\\b" + s(c, "id") + "\\b.*")) continue;
            JsonArray names = c.getAsJsonArray("epg");
            JsonArray programs = new JsonArray();
            for (int d = first; d < first + days; d++) {
                long start = midnight(d) / 1000;
                for (int k = 0; k * minutes < 1440; k++) {
                    JsonObject p = new JsonObject();
                    p.addProperty("beginTime", start + k * minutes * 60L);
                    p.addProperty("endTime", start + (k + 1) * minutes * 60L);
                    p.add("name", names.get(k % names.size()));
                    p.add("channelId", c.get("id"));
                    programs.add(p);
                }
            }
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("name", c.get("name"));
            o.add("programs", programs);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("version", String.valueOf(data.get("liveUpdateTime")));
        r.add("list", list);
        return r;
    }

    private Object update(JsonObject box, JsonObject appInfo) {
        JsonObject up = data.getAsJsonObject("update");
        int current;
        try {
            current = Integer.parseInt(s(box, "softVersion"));
        } catch (RuntimeException e) {
            current = 0;
        }
        if (!s(up, "packname").equals(s(appInfo, "packname")) || current >= up.get("versionCode").getAsInt()) {
            return 204;
        }
        JsonObject r = up.deepCopy();
        r.addProperty("md5", apkMd5);
        JsonObject p2p = new JsonObject();
        p2p.addProperty("fileId", apkMd5);
        for (String f : new String[]{"trackIp", "trackId", "trackPort", "noData", "shareTime", "timeout"}) p2p.add(f, r.remove(f));
        p2p.addProperty("path", "");
        p2p.addProperty("size", apk.length);
        r.add("p2p", p2p);
        return r;
    }

    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(0x404040 | (path.hashCode() & 0xbfbfbf));
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Account account(long sn) {
        Account a = accounts.get(sn);
        if (a == null) {
            a = new Account();
            a.profile = data.getAsJsonObject("account").deepCopy();
            a.balance = data.get("balance").getAsFloat();
            accounts.put(sn, a);
        }
        return a;
    }

    /** Base64(AES) of the text, as every answer is sent. */
    public byte[] seal(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key, iv);
        return Base64.getEncoder().encode(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The JSON inside a Base64(AES) text, less the salt; null when there is none. */
    public JsonObject open(String text, boolean salted) {
        if (text == null || text.isEmpty()) return null;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, iv);
            String json = new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
            return JsonParser.parseString(salted ? json.substring(4) : json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject find(JsonArray items, long id) {
        for (JsonElement i : items) {
            if (i.getAsJsonObject().get("id").getAsLong() == id) return i.getAsJsonObject();
        }
        return null;
    }

    private static long num(JsonObject o, String f) {
        try {
            return o.get(f).getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String s(JsonObject o, String f) {
        return o == null || !o.has(f) || o.get(f).isJsonNull() ? "" : o.get(f).getAsString();
    }

    private static long midnight(int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, dayOffset);
        return c.getTimeInMillis();
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
