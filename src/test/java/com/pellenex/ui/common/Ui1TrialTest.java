package com.pellenex.ui.common;

import android.view.KeyEvent;
import android.view.View;

import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;
import com.pellenex.tv.TvLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class Ui1TrialTest {
    static void shot(View v, String name) throws Exception {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/ui1/" + name + ".png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    @Config(application = LicensedBox.class, qualifiers = "w1920dp-h1080dp-mdpi")
    public void trial() throws Exception {
        Bench.backend();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.lordara.base.version.VService svc = Robolectric.setupService(com.lordara.base.version.VService.class);
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.lordara.base.version.VService.class), svc.onBind(new android.content.Intent(app, com.lordara.base.version.VService.class)));
        BaseMainActivity a = Robolectric.buildActivity(TvLauncherActivity.class).setup().get();
        for (int i = 0; i < 60 && a.channelListView.getVisibility() != View.VISIBLE; i++) Bench.run(1000);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shot(d.getWindow().getDecorView(), "dialog"); System.out.println("UI1 START:\n" + texts(a.getWindow().getDecorView()) + "\nUI1 DIALOG " + (d == null ? "" : d.isShowing() + texts(d.getWindow().getDecorView())));
        Bench.run(3000);
        if (d != null && d.isShowing()) {
            click(d.getWindow().getDecorView(), "Continue");
            for (int i = 0; i < 30 && a.channelListView.getVisibility() != View.VISIBLE; i++) Bench.run(1000);
            Bench.run(3000);
        }
        View root = a.getWindow().getDecorView();
        shot(root, "small"); System.out.println("UI1 SMALL:\n" + texts(root));
        System.out.println("UI1 focus " + root.findFocus() + " status " );
        a.channelListView.onChannelListLoaded();
        Bench.run(2000);
        System.out.println("UI1 focus2 " + root.findFocus());
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        Bench.run(3000);
        System.out.println("UI1 FULL:\n" + texts(root) + " playView " + a.playView.getVisibility());
        key(a, KeyEvent.KEYCODE_F6);
        Bench.run(500);
        shot(root, "f6"); System.out.println("UI1 F6:\n" + texts(a.playView));
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        Bench.run(3000);
        System.out.println("UI1 UP:\n" + texts(a.playView));
        key(a, KeyEvent.KEYCODE_BACK);
        Bench.run(2000);
        System.out.println("UI1 BACK:\n" + texts(root) + " playView " + a.playView.getVisibility());
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static boolean click(View v, String t) {
        if (v instanceof android.widget.TextView && t.equals(((android.widget.TextView) v).getText().toString())) { v.performClick(); return true; }
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (click(((android.view.ViewGroup) v).getChildAt(i), t)) return true;
        return false;
    }

    static void key(BaseMainActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
