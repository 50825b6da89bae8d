package com.pellenex.stubs;

import android.content.Context;

import com.cyviria.LibLoader;
import com.cyviria.Misc;
import com.cyviria.p2p.javaP2PAPI;
import com.cyviria.ppcore.Apple;
import com.cyviria.ppcore.AppleX;
import com.cyviria.ppcore.AsfApple;
import com.cyviria.ppcore.AvApple;
import com.cyviria.ppcore.FlvApple;
import com.cyviria.ppcore.PPCore;
import com.cyviria.ppcore.Rfp;
import com.cyviria.ppcore.TsApple;
import com.cyviria.ppcore.TslpApple;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-ins for the native libraries of com.cyviria, which can't be had here: libppcore (the P2P
 * core: login, SN, local HTTP server) with its players and codec libraries, libmisc_control (the
 * front-panel LED driver) and libP2pDownload (the P2P file engine). They are Robolectric shadows,
 * registered in src/test/resources/robolectric.properties; no library is loaded. The core logs in
 * only with a key that a test has registered (the SN follows from the key), hands a source's URL
 * through as its local play URL and reports progress and rate; the file engine reports itself
 * unavailable, so downloads take HTTP; the LED driver keeps what it was told to show.
 */
public final class Natives {
    /** The core's local HTTP server, which the players read from. */
    static final String LOCAL = "http://127.0.0.1:9906/";

    /** A source opened in the core: its URL, how often its progress was asked, where it was sought. */
    static final class Source {
        final String url;
        int polls, seek;

        Source(String url) {
            this.url = url;
        }

        int progress() {
            return Math.min(100, 25 * ++polls);
        }
    }

    static final Map<Integer, Source> sources = new ConcurrentHashMap<>();
    static final Map<String, Source> casts = new ConcurrentHashMap<>();
    static final AtomicInteger handles = new AtomicInteger();

    static boolean open(Object apple, String url) {
        int handle = handles.incrementAndGet();
        sources.put(handle, new Source(url));
        ReflectionHelpers.setField(apple, "mNativeContext", handle);
        return true;
    }

    static Source source(Object apple) {
        Integer handle = ReflectionHelpers.getField(apple, "mNativeContext");
        return sources.get(handle);
    }

    /** No library to copy or load. */
    @Implements(LibLoader.class)
    public static class Loader {
        @Implementation
        protected static void load(String soName) {
        }
    }

    @Implements(PPCore.class)
    public static class Core {
        static volatile long sn;
        static final Set<String> keys = ConcurrentHashMap.newKeySet();

        /** Lets the core log in with the key, as a licensed box's is; a test's own call. */
        public static void register(String key) {
            keys.add(key);
        }

        /** The SN that a key logs in with. */
        public static long snOf(String key) {
            return 10000000L + (key.hashCode() & 0x7fffff);
        }

        /** The core starts with the app's process: logged out, no sources. */
        @Implementation
        protected static int nativeInit(Context context) {
            sn = 0;
            sources.clear();
            casts.clear();
            return 0;
        }

        @Implementation
        protected static int nativeLogin4(Context context, int token) {
            if (!keys.contains(String.valueOf(token))) return -1;
            sn = token;
            return 0;
        }

        @Implementation
        protected static int nativeLogin5(Context context, String key, int flags) {
            if (key == null || !keys.contains(key)) return -1;
            sn = PPCore.mySN > 0 ? PPCore.mySN : snOf(key);
            return 0;
        }

        @Implementation
        protected static void nativeLogout() {
            sn = 0;
        }

        @Implementation
        protected static long nativeGetSN() {
            return sn;
        }

        @Implementation
        protected static String nativeGetHttpUrl() {
            return LOCAL;
        }

        @Implementation
        protected static String nativeGetLetvKey(String vid, int tm, int splat) {
            return Integer.toHexString((vid + tm + splat).hashCode());
        }

        @Implementation
        protected static String nativeGetMacKey() {
            return Long.toHexString(0x10000000000L + sn).substring(1);
        }
    }

    @Implements(Apple.class)
    public static class AppleShadow {
        @RealObject
        Object real;

        @Implementation
        protected String nativeGetUrl() {
            Source s = source(real);
            return s == null ? null : s.url;
        }

        @Implementation
        protected String nativeGetUrl(String processedUrl) {
            return source(real) == null ? null : processedUrl;
        }

        @Implementation
        protected void nativeSetParam(int id, int value) {
        }

        @Implementation
        protected int nativeGetDuration() {
            return source(real) == null ? 0 : 2 * 3600 * 1000;
        }

        @Implementation
        protected int nativeGetProgress() {
            Source s = source(real);
            return s == null ? 0 : s.progress();
        }

        @Implementation
        protected int nativeGetRate() {
            return source(real) == null ? 0 : 512;
        }

        @Implementation
        protected boolean nativeIsEof() {
            return false;
        }

        @Implementation
        protected boolean nativeIsFinish() {
            return false;
        }

        @Implementation
        protected void nativeStop() {
        }

        @Implementation
        protected void nativeRelease() {
            sources.remove((Integer) ReflectionHelpers.getField(real, "mNativeContext"));
        }
    }

    @Implements(AsfApple.class)
    public static class AsfAppleShadow extends AppleShadow {
        @Implementation
        protected boolean nativeSetup(String src) {
            return open(real, src);
        }
    }

    @Implements(FlvApple.class)
    public static class FlvAppleShadow extends AppleShadow {
        @Implementation
        protected boolean nativeSetup(String src, String cacheDir) {
            return open(real, src);
        }
    }

    @Implements(TsApple.class)
    public static class TsAppleShadow extends AppleShadow {
        @Implementation
        protected boolean nativeSetup(String src, String cacheDir) {
            return open(real, src);
        }
    }

    @Implements(AppleX.class)
    public static class AppleXShadow {
        @RealObject
        Object real;

        @Implementation
        protected static void nativeInit() {
        }

        @Implementation
        protected int nativePrepare() {
            return source(real) == null ? 0 : 1;
        }

        @Implementation
        protected void nativeSeek(int msec) {
            Source s = source(real);
            if (s != null) s.seek = msec;
        }

        @Implementation
        protected int nativeGetDuration() {
            return source(real) == null ? 0 : 2 * 3600 * 1000;
        }

        @Implementation
        protected void nativeStop() {
        }

        @Implementation
        protected void nativeCleanUp() {
        }

        @Implementation
        protected void nativeRelease() {
            sources.remove((Integer) ReflectionHelpers.getField(real, "mNativeContext"));
        }
    }

    @Implements(AvApple.class)
    public static class AvAppleShadow extends AppleXShadow {
        @Implementation
        protected boolean nativeSetup(String src) {
            return open(real, src);
        }

        @Implementation
        protected static void nativeSetLog(int level) {
        }
    }

    @Implements(TslpApple.class)
    public static class TslpAppleShadow extends AppleXShadow {
        @Implementation
        protected boolean nativeSetup(String host) {
            return open(real, LOCAL + "Tslp/" + host);
        }

        @Implementation
        protected void nativeAddHost(String name, int from, int to) {
        }
    }

    /** RFP transfers, one per host, served on the core's local server as RfpCast/host. */
    @Implements(Rfp.class)
    public static class RfpShadow {
        @Implementation
        protected static void nativeStart(String host) {
            casts.put(host, new Source(LOCAL + "RfpCast/" + host));
        }

        @Implementation
        protected static void nativeStop(String host) {
            casts.remove(host);
        }

        @Implementation
        protected static void nativeAddPeer(String host, int id, String role, String addr, short port, boolean local) {
        }

        @Implementation
        protected static int nativeGetProgress(String host) {
            Source s = casts.get(host);
            return s == null ? 0 : s.progress();
        }

        @Implementation
        protected static int nativeGetRate(String host) {
            return casts.containsKey(host) ? 512 : 0;
        }
    }

    /** The front-panel LED: what it shows stays readable in the public fields. */
    @Implements(Misc.class)
    public static class Led {
        /** Digit shown at each position. */
        public static final Map<Integer, Integer> digits = new TreeMap<>();
        /** Power level of each light. */
        public static final Map<Integer, Integer> lights = new TreeMap<>();
        public static volatile int all = -1, frame = -1;

        /** The digits shown, in position order, e.g. "0007". */
        public static synchronized String number() {
            StringBuilder sb = new StringBuilder();
            for (int d : digits.values()) sb.append(d);
            return sb.toString();
        }

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static synchronized int showCharacter(int position, int data) {
            digits.put(position, data);
            return 0;
        }

        @Implementation
        protected static synchronized int showLight(int led, int powerLevel) {
            lights.put(led, powerLevel);
            return 0;
        }

        @Implementation
        protected static int showAll(int powerLevel) {
            all = powerLevel;
            return 0;
        }

        @Implementation
        protected static int showAnimation(int leds) {
            frame = leds;
            return 0;
        }

        /** Blanks the panel. */
        public static synchronized void reset() {
            digits.clear();
            lights.clear();
            all = -1;
            frame = -1;
        }
    }

    /** The P2P file engine: it runs its loop but takes no download, so callers fall back to HTTP. */
    @Implements(javaP2PAPI.class)
    public static class P2p {
        @Implementation
        protected static void __staticInitializer__() {
            ReflectionHelpers.setStaticField(javaP2PAPI.class, "enabled", true);
            ReflectionHelpers.setStaticField(javaP2PAPI.class, "lock", new byte[1]);
        }

        @Implementation
        protected static void OneClick() {
        }

        @Implementation
        protected static void Init(int machineId) {
        }

        @Implementation
        protected static void DeInit() {
        }

        @Implementation
        protected static boolean Download(String address, String savePath, int threadCount, int cacheSize, String version) {
            return false;
        }

        @Implementation
        protected static boolean Stop(String address) {
            return false;
        }

        @Implementation
        protected static boolean IsComplete(String address) {
            return false;
        }

        @Implementation
        protected static void StopAll() {
        }

        @Implementation
        protected static int Progress(String address) {
            return 0;
        }

        @Implementation
        protected static boolean IsFailed(String address) {
            return true;
        }
    }
}
