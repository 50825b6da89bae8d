package com.pellenex.ui.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.base.version.VService;
import com.pellenex.stubs.Backend;
import com.pellenex.testing.Bench;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of the screens' job tests: the stand-ins, the screens opened, and their texts. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public abstract class ScreenTest {
    /**
     * Every screen opened, so closeScreens can tear each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    protected Backend backend;

    /** The backend stand-in, and the version service bound as Android would start it. */
    @Before
    public void host() throws Exception {
        backend = Bench.backend();
        Bench.bindable(VService.class);
        // Leaves touch mode, as on a box driven by a remote, so views take focus and receive D-pad
        // keys.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    /** Screens left open would still take this JVM's events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    protected <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    protected <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent);
        // Added before setup so the controller is in the list even if setup throws.
        opened.add(controller);
        return controller.setup().get();
    }

    /** Opens the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        // The last started intent must name exactly this class. A null intent or another screen
        // fails with the intent that was seen.
        if (i == null || !c.getName().equals(i.getComponent().getClassName())) throw new AssertionError("started " + i);
        return open(c, i);
    }

    /** A paid licensed box at its channel list (the class runs on LicensedBox). */
    protected BaseMainActivity ready() {
        backend.setPaid(com.pellenex.testing.LicensedBox.sn());
        BaseMainActivity a = open(com.pellenex.tv.TvLauncherActivity.class);
        until(a, () -> a.channelListView.getVisibility() == View.VISIBLE && a.channelListView.channelAdapter.getCount() > 0, 40);
        return a;
    }

    /** OK on the channel selected in the list. */
    protected static void okOnChannel(BaseMainActivity a) {
        android.widget.AdapterView<?> grid = a.findViewById(R.id.alv_channels);
        // With no selection the list gives -1, which is taken as the first row.
        int pos = Math.max(0, grid.getSelectedItemPosition());
        // getChildAt takes the on-screen index, so the first visible position is subtracted, e.g.
        // row 12 with row 10 on top is child 2.
        grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, 0);
        Bench.run(100);
    }

    /** A remote key pressed on the screen, or on the focusable popup over it. */
    protected static void key(Activity a, int code) {
        android.widget.PopupWindow p = popup();
        for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent e = new android.view.KeyEvent(action, code);
            // Keys go to a focusable popup when one shows: to its focused view, else to its first
            // EditText. Otherwise they go to the activity.
            View root = p != null && p.isShowing() && p.isFocusable() ? p.getContentView().getRootView() : null;
            View to = root == null ? null : root.findFocus() != null ? root.findFocus() : find(root, android.widget.EditText.class);
            if (to != null) to.dispatchKeyEvent(e);
            else a.dispatchKeyEvent(e);
        }
        Bench.run(100);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) {
        return (T) org.robolectric.util.ReflectionHelpers.getField(o, name);
    }

    /** Runs the looper until the condition holds; on failure tells what the screen shows. */
    protected void until(Activity a, BooleanSupplier c, int seconds) {
        try {
            Bench.await(c, seconds);
        } catch (AssertionError e) {
            // Adds the focused view, the screen's texts, the dialogs and every backend path called
            // to the failure.
            StringBuilder sb = new StringBuilder(e.getMessage()).append("\nfocus: " + a.getCurrentFocus() + "\nscreen:\n").append(texts(a.getWindow().getDecorView()))
                    .append("dialogs:\n").append(dialogs()).append("calls:");
            for (Backend.Call call : backend.calls) sb.append(' ').append(call.path);
            throw new AssertionError(sb.toString());
        }
    }

    /** OK on the row of a list under the view that shows the text. */
    static void pick(View root, String text) {
        View row = find(root, text);
        if (row == null) throw new AssertionError("no row " + text + " in:\n" + texts(root));
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        // Selected first, so lists that react to selection see the row, then clicked.
        list.setSelection(pos);
        Bench.run(100);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        Bench.run(100);
    }

    /** OK on the first row of the list shown in the view. */
    static void pickFirst(View root) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(root, android.widget.AdapterView.class);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Bench.run(100);
    }

    /** The popup window shown last. */
    static android.widget.PopupWindow popup() {
        // The latest popup may already be dismissed, so callers check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The texts of the dialogs shown. */
    static String dialogs() {
        StringBuilder sb = new StringBuilder();
        // Dismissed dialogs stay in ShadowDialog's list, so only those still showing count.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) sb.append(texts(d.getWindow().getDecorView()));
        return sb.toString();
    }

    /** The shown dialog that holds the text. */
    static View dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d.getWindow().getDecorView();
        }
        throw new AssertionError("no dialog with " + text + " in:\n" + dialogs());
    }

    /** Every text shown under the view, one a line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // A hidden view gives nothing for itself or its children, so the texts match what is on
        // screen.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Buttons and EditTexts are TextViews too, so their texts are included.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first shown view of the type, or whose text is the given one. */
    static View find(View v, Object typeOrText) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // A Class matches any instance of it. Any other value matches a TextView whose text equals
        // it exactly.
        if (typeOrText instanceof Class ? ((Class<?>) typeOrText).isInstance(v)
                : v instanceof TextView && typeOrText.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), typeOrText);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in:\n" + texts(root));
        v.performClick();
    }
}
