package com.pellenex.ui.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordara.base.version.VService;
import com.pellenex.stubs.Backend;
import com.pellenex.testing.Bench;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Finds and works the views of a screen by what they show. */
final class Screens {
    private Screens() {
    }

    /** The backend stand-in, and the version service bound as Android would start it. */
    static Backend start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, VService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VService.class),
                Robolectric.buildService(VService.class, i).create().get().onBind(i));
        return Bench.backend();
    }

    /** Runs the looper until the condition holds; on failure tells what the screen shows. */
    static void until(android.app.Activity a, java.util.function.BooleanSupplier c, int seconds) {
        try {
            Bench.await(c, seconds);
        } catch (AssertionError e) {
            StringBuilder sb = new StringBuilder(e.getMessage()).append("\nscreen:\n").append(texts(a.getWindow().getDecorView()))
                    .append("dialogs:\n").append(dialogs()).append("calls:");
            try {
                for (Backend.Call call : Backend.start().calls) sb.append(' ').append(call.path);
            } catch (Exception ignored) {
            }
            throw new AssertionError(sb.toString());
        }
    }

    /** The texts of the dialogs shown. */
    static String dialogs() {
        StringBuilder sb = new StringBuilder();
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
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first shown view of the type, or whose text is the given one. */
    static View find(View v, Object typeOrText) {
        if (v.getVisibility() != View.VISIBLE) return null;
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
