package com.pellenex.ui.common;

import android.view.KeyEvent;
import android.widget.AbsListView;
import com.pellenex.testing.Bench;
import com.pellenex.testing.LicensedBox;
import org.junit.Test;

@org.robolectric.annotation.Config(application = LicensedBox.class)
public class Jobs6cScratchTest extends ScreenTest {
    @Test
    public void t() {
        BaseMainActivity a = ready();
        AbsListView types = field(a.channelListView, "typeView");
        AbsListView ch = field(a.channelListView, "channelView");
        System.out.println("XX focus " + a.getCurrentFocus() + " types " + types.getSelectedItemPosition() + " ch " + ch.getSelectedItemPosition() + " count " + types.getCount()+ " types focusable " + types.isFocusable() + " vis " + types.getVisibility() + " h " + types.getHeight());
        System.out.println("XX hasFocus " + ch.hasFocus() + " wf " + a.hasWindowFocus() + " sel " + a.channelListView.getCurSelectChannel());
        types.requestFocus();
        System.out.println("XX after request " + a.getCurrentFocus());
        for (int k : new int[]{1, 2}) {
            types.setSelection(k);
            Bench.run(800);
            System.out.println("XX lr " + types.isLayoutRequested() + " root lr " + a.getWindow().getDecorView().isLayoutRequested() + " attached " + types.isAttachedToWindow() + " shown " + types.isShown() + " parentvis " + ((android.view.View) types.getParent()).getVisibility());
            System.out.println("XX stp " + a.channelListView.selectedTypePos + " type " + types.getSelectedItem());
            System.out.println("XX focus " + a.getCurrentFocus() + " types " + types.getSelectedItemPosition() + " ch " + ch.getSelectedItemPosition() + " box " + a.findViewById(R.id.rlPasswordInput).getVisibility());
        }
    }
}
