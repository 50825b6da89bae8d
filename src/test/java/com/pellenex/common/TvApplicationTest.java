/*
 * Starts TvApplication the way the manifest does and checks its start-up. It reads Config from the
 * resources and installs a crash handler. It logs the core in with the stored key, or stays logged
 * out without one. The crash handler deletes app data, writes the trace to a file and then calls
 * the handler that was set before it.
 */
package com.pellenex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cyviria.ppcore.PPCore;
import com.pellenex.common.log.AppSettings;
import com.pellenex.stubs.Natives;
import com.pellenex.testing.LicensedBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** TvApplication as the manifest starts it: its part of the start-up, the stored login key, the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class TvApplicationTest {

    @Test
    public void startsFromTheManifestBehindTheLicence() throws Exception {
        TvApplication app = (TvApplication) RuntimeEnvironment.getApplication();
        // read again from the settings, whatever an earlier test of this JVM changed
        ReflectionHelpers.setStaticField(Config.class, "mInstance", null);
        // Config takes its web URL from the weburl string resource.
        assertEquals(app.getString(R.string.weburl), Config.getInstance().getWeburl());
        assertTrue(Config.getInstance().isStbApk());
        // A default uncaught-exception handler is in place once the application has been created.
        assertNotEquals(null, Thread.getDefaultUncaughtExceptionHandler());
        // a new device holds no key: the core stays logged out
        AppSettings.getPrefs().clearToken();
        // Logs the core out before onCreate runs again, so a serial of 0 afterwards comes from the
        // empty token and not from an earlier login.
        PPCore.logout();
        app.onCreate();
        assertEquals(0, PPCore.getSN());
    }

    @Test
    public void logsInWithTheStoredKey() {
        // Registers the key with Natives.Core so that onCreate's login with the stored token
        // yields LicensedBox.sn().
        Natives.Core.register(LicensedBox.KEY);
        AppSettings.getPrefs().setToken(LicensedBox.KEY);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(LicensedBox.sn(), PPCore.getSN());
    }

    @Test
    public void crashWipesDataThenLogsAndHandsOn() throws Exception {
        final List<Throwable> previous = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        TvApplication app = (TvApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        File data = new File(app.getFilesDir(), "channelInfo");
        new FileOutputStream(data).close();
        File db = app.getDatabasePath("TV.db");
        // getDatabasePath does not create the databases directory, so it is made here before the
        // empty TV.db is written.
        db.getParentFile().mkdirs();
        new FileOutputStream(db).close();

        // An exception thrown on a new thread goes to the default handler. That handler runs on
        // the thread before it ends, so join() waits for it.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        t.start();
        t.join();

        assertFalse(data.exists());
        assertFalse(db.exists());
        // The handler appends the trace to ex_log.txt in the files directory, and the trace
        // contains the exception class and message.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "ex_log.txt").toPath()));
        assertTrue(log.contains("IllegalStateException: boom"));
        assertEquals(1, previous.size());
    }
}
