/*
 * Drives the launcher under Robolectric as a scripted session. start builds the first activity,
 * then for each requested key sends a press to the focused window and calls show. show idles the
 * looper and lets host stand in for the system, and once things settle it prints and draws each
 * visible window. The activities list is the back stack, with the last entry on top, and focused
 * is the window that receives keys; host updates both, and windows reads the stack to hide covered
 * activities. A trapped System.exit or an empty stack makes show throw, which start takes as the
 * app's normal end.
 */
package com.pellenex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.lordara.base.version.VService;
import com.pellenex.stubs.Backend;
import com.pellenex.tv.TvLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's host for ./start, left out of the default test run: starts the backend stand-in and
 * the launcher on a 1920x1080 TV screen, sends each key of -Dkeys to the focused window, and after
 * each step prints the texts of every window ("*" marks the focus) and the toast shown since the
 * last step, and saves each window as a PNG under target/screens/, with the app's log and stderr
 * in log.txt. Like Android it starts the activities and services that the app asks for, gives the
 * top window the focus, and ends the run when the app finishes or calls System.exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * The output folder sits under the build.dir property, falling back to target.
     */
    private final File screens = new File(System.getProperty("build.dir", "target"), "screens");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Back stack in start order: the last controller is the top activity, which host and windows
     * both rely on.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Keyed by class name, so a second start of the same service reuses its created controller and
     * only delivers another start command.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Set inside checkExit on whichever thread calls System.exit and read on the test thread,
     * hence volatile.
     */
    private volatile boolean exited;
    /**
     * How many toasts had been shown when the last step was reported; show prints a toast only
     * when the count has grown past this.
     */
    private int toasts;
    private Backend backend;
    /**
     * Root view of the window that last got window focus from host; key events go to its view
     * root, and it is null until the first host call.
     */
    private View focused;

    @Test
    public void start() throws Exception {
        // Clears the previous run's pictures and log so the folder holds only this run.
        screens.mkdirs();
        for (File old : screens.listFiles()) old.delete();
        // Auto-flush is on, so log lines reach log.txt as they happen even if the run stops
        // abruptly.
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(screens, "log.txt")), true);
        // Stack traces and stderr go into the same log, which leaves stdout for the step report
        // alone.
        System.setErr(ShadowLog.stream);
        backend = Bench.backend();
        Bench.bindable(VService.class);
        // Leaves touch mode as a remote would, so views that are focusable only outside touch mode
        // can take D-pad focus.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // Allows every permission check except exit, which is turned into an exception after
        // marking exited, so an app's System.exit unwinds the test instead of stopping the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited = true;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        String keys = System.getProperty("keys", "").trim();
        try {
            activities.add(Robolectric.buildActivity(TvLauncherActivity.class).setup());
            show(0, "start");
            int step = 1;
            // Key names may be split by spaces or commas and carry no prefix: "DPAD_DOWN, ENTER"
            // becomes KEYCODE_DPAD_DOWN and KEYCODE_ENTER. An empty property gives no steps,
            // leaving only the start report.
            for (String key : keys.isEmpty() ? new String[0] : keys.split("[\\s,]+")) {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("no key " + key);
                // A down then an up event, sent through the focused window's view root as a real
                // press would arrive.
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    focused.getViewRootImpl().dispatchInputEvent(new KeyEvent(action, code));
                }
                show(step++, key);
            }
        } catch (Throwable t) {
            // An error counts as the app ending, and is swallowed, only if the app exited or has
            // no activity left; this includes the "ended" exception from show. Any other failure
            // fails the run.
            if (!exited && !activities.isEmpty()) throw t;
        } finally {
            // Removed even after a failure, so the rest of the JVM can exit normally.
            System.setSecurityManager(null);
        }
        if (exited || activities.isEmpty()) System.out.println("== the app has ended");
    }

    /** Runs until the texts and the network stay still for 2 s (60 s at most), then shows every window. */
    private void show(int step, String key) throws Exception {
        String last = null;
        // still holds the time of the last change seen; end caps the wait at 60 s from the start
        // of the step.
        long still = System.currentTimeMillis(), end = still + 60000;
        while (System.currentTimeMillis() - still < 2000 && System.currentTimeMillis() < end) {
            // Each round runs the looper for about 100 ms and then lets host react to starts,
            // finishes and focus moves.
            Bench.run(100);
            host();
            // The snapshot is the backend call count followed by every window's texts, with focus
            // marks. Any change, for example the count going from 3 to 4 or the focus mark moving,
            // restarts the 2 s quiet period.
            StringBuilder now = new StringBuilder().append(backend.calls.size());
            for (View root : windows()) texts(root, false, now);
            if (!now.toString().equals(last)) still = System.currentTimeMillis();
            last = now.toString();
        }
        System.out.println("== " + step + " " + key);
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            // A window not yet laid out is skipped, since a bitmap of zero width or height can't
            // be created.
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            // Step, window index and owner, for example step 3, index 1, owner InputDialog giving
            // 03-1-InputDialog. The index counts skipped windows too.
            String name = String.format("%02d-%d-%s", step, i, owner(root));
            StringBuilder sb = new StringBuilder("-- ").append(name).append(root == focused ? " (focused)\n" : "\n");
            texts(root, false, sb);
            System.out.print(sb);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Only the latest toast is printed, even when several were shown during the step.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        // Thrown after the report so that start's key loop stops.
        if (exited || activities.isEmpty()) throw new IllegalStateException("ended");
    }

    /** Android's part: starts what the app asked for, ends finished activities, focuses the top window. */
    private void host() throws Exception {
        // Drains every activity start queued by Robolectric since the last round.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            Class<?> type = component(app.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY), next);
            if (type == null) continue;
            // The current top is paused and stopped before the new one is created and resumed on
            // top of it.
            if (!activities.isEmpty()) activities.get(activities.size() - 1).pause().stop();
            activities.add(Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup());
        }
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> type = component(app.getPackageManager().resolveService(next, 0), next);
            if (type == null) continue;
            ServiceController<? extends Service> s = services.get(type.getName());
            // Created on the first start only; the start id passed is the map's size.
            if (s == null) services.put(type.getName(), s = Robolectric.buildService(type.asSubclass(Service.class), next).create());
            s.withIntent(next).startCommand(0, services.size());
        }
        // Walks from the top down, so removing an entry doesn't shift the ones still to be
        // visited.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) continue;
            ActivityController<? extends Activity> done = activities.remove(i);
            // i equals the new size only when the removed activity was the top. Example: stack [A,
            // B] with B finishing, i is 1 and the size is now 1, so B is paused and stopped and A
            // is restarted and resumed. A covered activity was already stopped and is only
            // destroyed.
            if (i == activities.size()) {
                done.pause().stop();
                if (i > 0) activities.get(i - 1).restart().resume();
            }
            done.destroy();
        }
        View top = null;
        // Windows come bottom to top, so the last one without FLAG_NOT_FOCUSABLE becomes the focus
        // target.
        for (View root : windows()) {
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) top = root;
        }
        if (top != focused) {
            // The old window is told only while it still has a view root; a removed window has
            // none.
            if (focused != null && focused.getViewRootImpl() != null) focused.getViewRootImpl().windowFocusChanged(false);
            if (top != null) top.getViewRootImpl().windowFocusChanged(true);
            focused = top;
        }
    }

    /** The windows shown, bottom to top: as on Android, those of the activities below the top one are hidden. */
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        // Every root view the window manager holds, in the order the windows were added.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            IBinder token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
            boolean below = false;
            // A root is hidden when its layout token is the window token of any activity below the
            // top.
            for (int i = 0; i < activities.size() - 1; i++) below |= token != null && token == activities.get(i).get().getWindow().getAttributes().token;
            // isShown also drops roots that are not visible themselves.
            if (root.isShown() && !below) shown.add(root);
        }
        return shown;
    }

    /** The app's class that the intent resolves to, or null (said) when it leaves the app. */
    private Class<?> component(ResolveInfo resolved, Intent intent) throws ClassNotFoundException {
        // Activity lookups fill activityInfo and service lookups fill serviceInfo.
        ComponentInfo c = resolved == null ? null : resolved.activityInfo != null ? resolved.activityInfo : resolved.serviceInfo;
        // The intent was already taken from the queue, so a start outside the app is reported and
        // then dropped by the caller.
        if (c == null || !app.getPackageName().equals(c.packageName)) {
            System.out.println("-- not in the app: " + intent);
            return null;
        }
        // For an activity alias, targetActivity names the class that really runs.
        String name = resolved.activityInfo != null && resolved.activityInfo.targetActivity != null ? resolved.activityInfo.targetActivity : c.name;
        return Class.forName(name);
    }

    /** The dialog, activity or popup that owns the window. */
    private static String owner(View root) {
        // mWindow is tried first, giving the Window whose callback is the activity or dialog, then
        // this$0, the outer object of an inner-class root. A missing or null field throws a
        // RuntimeException and moves on to the next name.
        for (String field : new String[]{"mWindow", "this$0"}) {
            try {
                Object o = ReflectionHelpers.getField(root, field);
                // The greedy pattern strips everything up to the last dot, so a.b.InputDialog
                // gives InputDialog.
                return (o instanceof Window ? ((Window) o).getCallback() : o).getClass().getName().replaceAll(".*\\.", "");
            } catch (RuntimeException e) {
                // not this kind of window
            }
        }
        return root.getClass().getSimpleName();
    }

    /**
     * Depth-first, skipping any subtree that isn't VISIBLE; once a view is focused, every text
     * below it is marked with "*". Only non-empty TextViews, including buttons and edit fields,
     * add a line.
     */
    private static void texts(View v, boolean focus, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        focus |= v.isFocused();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(focus ? "* " : "  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), focus, sb);
        }
    }
}
