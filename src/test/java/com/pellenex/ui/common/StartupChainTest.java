package com.pellenex.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellenex.stubs.Backend;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;
import com.pellenex.tv.TvLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J1-J3: the launcher's start-up chain. */
@RunWith(RobolectricTestRunner.class)
public class StartupChainTest {

    @Test
    @Config(application = LicensedBox.class)
    public void licensedBoxStartsToTheChannelList() throws Exception {
        Backend backend = Screens.start();
        BaseMainActivity a = Robolectric.buildActivity(TvLauncherActivity.class).setup().get();
        Screens.until(a, () -> a.channelListView.getVisibility() == View.VISIBLE, 60);
        assertTrue(a.channelListView.typeAdapter.getCount() > 1);
        assertEquals(LicensedBox.sn() + "", backend.calls("token").get(0).box.get("sn").getAsString());
        assertFalse(backend.calls("snInfo").isEmpty());
        Screens.until(a, () -> !backend.calls("newInfo").isEmpty() && !backend.calls("adList").isEmpty(), 20);
    }

    @Test
    public void newDeviceStopsAtTheLicenceRefusal() throws Exception {
        Backend backend = Screens.start();
        BaseMainActivity a = Robolectric.buildActivity(TvLauncherActivity.class).setup().get();
        Screens.until(a, () -> Screens.dialogs().contains("code: 20"), 30);
        assertFalse(backend.calls("license").isEmpty());
        assertTrue(Screens.dialogs().contains("Retry"));
        assertTrue(backend.calls("token").isEmpty());
    }

    @Test
    public void hiddenCodeOpensTheTestScreen() throws Exception {
        Screens.start();
        ReflectionHelpers.setField(com.pellenex.common.Config.getInstance(), "isStbApk", false);
        BaseMainActivity a = Robolectric.buildActivity(TvLauncherActivity.class).setup().get();
        Screens.until(a, () -> Screens.dialogs().contains("activation code"), 30);
        View root = Screens.dialog("activation code");
        ((EditText) Screens.find(root, EditText.class)).setText("896523");
        Screens.click(root, "Activate");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(application = LicensedBox.class)
    public void tokenRefusalOpensTheTokenErrorScreen() throws Exception {
        Backend backend = Screens.start();
        backend.setReason(LicensedBox.sn(), "forbidRegion");
        BaseMainActivity a = Robolectric.buildActivity(TvLauncherActivity.class).setup().get();
        Screens.until(a, () -> Screens.dialogs().contains("code: 301"), 30);
    }
}
