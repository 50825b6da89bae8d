package com.lordara.base.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lordara.base.R;
import com.lordara.base.version.widget.VDialog;
import com.pellenex.stubs.Backend;
import com.pellenex.testing.Bench;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** A new version is offered in VDialog, downloaded by VService, checked and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VManagerTest {

    @Test
    public void newVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Backend backend = Bench.backend();
        // VManager binds VService, so the service must be made bindable first.
        Bench.bindable(VService.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        VManager.INSTANCE.check(activity);
        Bench.await(() -> ShadowDialog.getLatestDialog() instanceof VDialog, 30);
        VDialog dialog = (VDialog) ShadowDialog.getLatestDialog();
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.version_version)).getText().toString());
        // Exactly one update call, so the check asks the backend only once.
        assertEquals(1, backend.calls("/v2/update/app").size());

        dialog.findViewById(R.id.version_ok).performClick();
        // P2P can't fetch it here: after its noData limit the download goes over HTTP
        Intent install = null;
        // This allows up to 1500 × 200 ms = 300 s of looper time, enough for the P2P limit to run
        // out and HTTP to finish.
        for (int i = 0; i < 1500 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(5);
            install = shadowOf(activity).getNextStartedActivity();
        }
        // ACTION_VIEW with the APK MIME type opens the package installer. It is started from the
        // activity given to check().
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // only a file whose MD5 matched the version info reaches the installer
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
