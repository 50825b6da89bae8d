/*
 * Checks two paths through the app's base layer. A log-level broadcast switches LogManager to file
 * output. Reporter posts a report to the recorded backend and hands the parsed answer to its
 * callback.
 */
package com.lordara.base.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.http.RestfulTask;
import com.pellenex.stubs.Backend;
import com.pellenex.testing.Bench;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The log level set by broadcast, and reports with the event of their result. */
@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    @Test
    public void logLevelBroadcastSendsTheLogToAFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LogManager writes the file under the external storage directory, so storage must read as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.sendBroadcast(new Intent("com.cyviria.LOG_LEVEL").putExtra(LogManager.LOG_LEVEL_KEY, LogManager.LEVEL_FILE)
                .putExtra("PACKAGE_NAME", app.getPackageName()));
        // Runs the main looper so the registered receiver handles the broadcast before anything is
        // logged.
        shadowOf(Looper.getMainLooper()).idle();
        LogManager.info("ReporterTest", "to the file");
        // Puts LogManager back to console output after the line has been written to the file.
        LogManager.setLevel(app, LogManager.LEVEL_CONSOLE);
        // The log file sits in the external storage root and is named after the package, as
        // "<package>.txt".
        File log = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".txt");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("to the file"));
    }

    @Test
    public void authorizeReportIsPostedAndAnswered() throws Exception {
        Backend backend = Bench.backend();
        // The anonymous callback cannot assign a local, so it writes into a one-element array;
        // null means no answer yet.
        final Object[] result = new Object[1];
        // The backend records this call under the path "/v2/report", which the lookup below uses.
        Reporter.getInstance().init("http://report.example/v2/report");
        Reporter.getInstance().reporter(new ReportParam(RuntimeEnvironment.getApplication(), ReportType.TvAuthorizes,
                Collections.singletonMap("key", "K1")), new RestfulTask.RestfulCallback() {
            @Override
            protected Class classOfResponse() {
                return ReportResult.class;
            }

            @Override
            protected void onTaskFinish(boolean successful, Object data) {
                // A failed call stores the string "failed", so the wait still ends and the cast
                // below fails at once instead of timing out.
                result[0] = successful ? data : "failed";
            }
        });
        Bench.await(() -> result[0] != null, 20);
        assertEquals("ok", ((ReportResult) result[0]).getResult());
        // The report type TvAuthorizes goes out as the "report" field "live.authorizes", and the
        // parameter map is nested under "content".
        Backend.Call call = backend.calls("/v2/report").get(0);
        assertEquals("live.authorizes", call.param.get("report").getAsString());
        assertEquals("K1", call.param.getAsJsonObject("content").get("key").getAsString());
        // the result code goes out as a UDP event too
        Bench.await(() -> !backend.events.isEmpty(), 10);
    }
}
