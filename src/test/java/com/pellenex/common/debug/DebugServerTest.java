/*
 * Starts the application's debug server fresh before each test and queries it over loopback HTTP
 * through get, which checks the status and returns the whole body. The tests cover the log, info,
 * result and URL-list pages, the 404 for an unknown path, the openDebug switch that stores a log
 * level in shared preferences, and the separate report server's playback trail.
 */
package com.pellenex.common.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pellenex.common.Config;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.data.ReportSequencer;
import com.pellenex.data.serve.ReportServer;
import com.pellenex.testing.Bench;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The debug server the application starts, its log-level switch, and the report server. */
@RunWith(RobolectricTestRunner.class)
public class DebugServerTest {

    @Before
    public void serveThisTestsApp() {
        // the server and the settings are process singletons: rebuild them for this test's app
        ReflectionHelpers.setStaticField(Config.class, "mInstance", null);
        // The old instance is stopped before its static field is cleared, because after that it
        // can no longer be reached.
        DebugServer.getInstance().stop();
        ReflectionHelpers.setStaticField(DebugServer.class, "instance", null);
        DebugServer.getInstance().start();
    }

    private static String get(int port, String path, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        assertEquals(path, status, c.getResponseCode());
        // HttpURLConnection throws from getInputStream for a status of 400 or above, so error
        // bodies are read from getErrorStream.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter matches only at the start of input, so next returns the whole stream as
        // a single token.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void servesLogsInfoAndResults() throws Exception {
        int port = DebugServer.getInstance().getPort();
        // Logs a unique marker that the /log page must then return inside its JSON.
        LogHelper.info("probe", "debug-server-probe");
        assertTrue(get(port, "/log", 200).contains("\"log\":\"debug-server-probe\""));
        // the logs are for the one who opens the address, not for scripts of other sites
        assertNull(new URL("http://127.0.0.1:" + port + "/log").openConnection().getHeaderField("Access-Control-Allow-Origin"));
        assertTrue(get(port, "/debug/info", 200).contains("{\"key\":\"isStbApk\",\"val\":true}"));
        // The buffer is emptied before the text is appended, so /debugresult returns exactly that
        // text.
        Config.getInstance().mSbLog.setLength(0);
        Config.getInstance().mSbLog.append("TokenRequester\tCode:200");
        assertEquals("TokenRequester\tCode:200", get(port, "/debugresult", 200));
        // the launcher drops the URL list when it closes
        Config.getInstance().list = null;
        // With the list set to null, the page returns the literal text NULL.
        assertEquals("NULL", get(port, "/debug/urls", 200));
        // The 404 body names the path that was asked for.
        assertTrue(get(port, "/nothing", 404).contains("/nothing"));
    }

    @Test
    public void openDebugRaisesTheLogLevel() throws Exception {
        get(DebugServer.getInstance().getPort(), "/debug/openDebug", 200);
        Context app = RuntimeEnvironment.getApplication();
        // The level may be stored after the response is sent, so the test waits for the value
        // instead of reading it once. -1 stands for a missing key.
        Bench.await(() -> app.getSharedPreferences("log", Context.MODE_PRIVATE).getInt("LOG_LEVEL", -1) == 1, 5);
    }

    @Test
    public void reportServerServesThePlaybackTrail() throws Exception {
        ReportServer.getInstance().startServer();
        Channel channel = new Channel();
        // A channel is set on the sequencer before reportOpen, and the trail must then hold an
        // open_url_report entry with the opened URL.
        ReportSequencer.getInstance().setChannel(channel);
        ReportSequencer.getInstance().reportOpen(3, "http://live.example/102");
        String trail = get(ReportServer.port, "/report", 200);
        assertTrue(trail, trail.contains("\"report\":\"open_url_report\"") && trail.contains("http://live.example/102"));
        // Any path on the report server other than /report answers 404.
        assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:" + ReportServer.port + "/x").openConnection()).getResponseCode());
    }
}
