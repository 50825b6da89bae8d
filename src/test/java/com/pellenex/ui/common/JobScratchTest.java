package com.pellenex.ui.common;

import android.view.View;
import com.pellenex.testing.LicensedBox;
import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(application = LicensedBox.class)
public class JobScratchTest extends ScreenTest {
    @Test
    public void scratch() {
        BaseMainActivity a = ready();
        until(a, () -> dialogs().contains("new version"), 10);
        click(dialog("new version"), "Cancel");
        com.pellenex.testing.Bench.run(300);
        System.out.println("SCRATCH after cancel focus=" + a.getCurrentFocus() + " hasWF=" + a.hasWindowFocus());
        key(a, android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
        System.out.println("SCRATCH after right focus=" + a.getCurrentFocus() + " hasWF=" + a.hasWindowFocus());
        View g = a.findViewById(R.id.alv_channels);
        for (View v = g; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            System.out.println("SCRATCH " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + " dfa=" + (v instanceof android.view.ViewGroup ? ((android.view.ViewGroup) v).getDescendantFocusability() : -1));
        System.out.println("SCRATCH focusable=" + g.isFocusable() + " touch=" + g.isInTouchMode() + " shown=" + g.isShown() + " w=" + g.getWidth()
                + " rf=" + g.requestFocus() + " focus=" + a.getCurrentFocus() + " hasWF=" + a.hasWindowFocus());
    }
}
