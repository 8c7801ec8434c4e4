/*
 * Stand-in for the Android host (the device's activity manager) when the app runs under
 * Robolectric: it starts the activities and services the app asks for, keeps the back stack and
 * the running-task list on the front activity, runs the main looper and timers in step with real
 * time, and finishes the task when an activity calls finishAffinity(). It does the host's part
 * and no more. Used by the launcher (AppLauncher) and by the tests.
 */
package launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    private static final long STEP_MS = 20;

    /** Gives finishAffinity() its device meaning: the host then finishes the whole task. */
    @Implements(Activity.class)
    public static class TaskShadow extends ShadowActivity {
        static volatile boolean affinityFinished;

        @Implementation
        @Override
        protected void finishAffinity() {
            super.finishAffinity();
            affinityFinished = true;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final PrintStream out;
    private String shownScreen = "";
    private long screenSince;
    private boolean screenPending;
    private int shownToasts;

    /** out: where screens and toasts are printed as they appear, or null. */
    public Host(PrintStream out) {
        this.out = out;
        TaskShadow.affinityFinished = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            list.add(c.get());
        }
        return Collections.unmodifiableList(list);
    }

    /** Starts an activity as the launcher or a shell would, and lets it settle. */
    public void start(Intent intent) {
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        run(200);
    }

    /** Runs the looper and the host for about ms of real time. */
    public void run(long ms) {
        long end = now() + ms;
        do {
            step();
        } while (now() < end);
    }

    /** Runs until the condition holds or timeoutMs passes; tells which. */
    public boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = now() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (now() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    private void step() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        ShadowApplication shadowApp = shadowOf(app);
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            startService(service);
        }
        Intent intent;
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            launch(intent);
        }
        if (TaskShadow.affinityFinished) {
            TaskShadow.affinityFinished = false;
            // Every activity in the stack is finished, whatever its affinity; on a device
            // finishAffinity finishes only the caller and the activities below it in its task that
            // share its affinity.
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        removeFinished();
        setRunningTask();
        report();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>)
                    Class.forName(intent.getComponent().getClassName());
            // Each started service is built and created afresh and given start id 1 with no flags;
            // on a device a service already running gets only onStartCommand again, with a start
            // id that counts up.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            print("[host] no service for " + intent);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        ComponentName component = intent.getComponent();
        // An intent without an explicit component is dropped with a message; a device would
        // resolve it through intent filters, or the startActivity call would throw
        // ActivityNotFoundException.
        if (component == null) {
            print("[host] no activity here handles " + intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getClass().getName().equals(component.getClassName()) && !c.get().isFinishing()) {
                    ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                    if (top == c) {
                        return;
                    }
                    top.pause();
                    stack.remove(c);
                    stack.add(c);
                    c.restart().resume();
                    top.stop();
                    return;
                }
            }
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            print("[host] no activity " + component.getClassName());
            return;
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        // Apart from FLAG_ACTIVITY_REORDER_TO_FRONT, launch flags such as CLEAR_TOP, SINGLE_TOP or
        // CLEAR_TASK and manifest launch modes are ignored, so each start pushes a new instance,
        // unlike on a device.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
    }

    private void removeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) {
                continue;
            }
            boolean wasFront = i == stack.size() - 1;
            stack.remove(i);
            if (wasFront) {
                c.pause();
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
            c.stop().destroy();
        }
    }

    private void setRunningTask() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).get().getComponentName();
            task.topActivity = front().getComponentName();
            tasks.add(task);
        }
        // All activities are reported as one task; on a device an activity of another affinity
        // started with FLAG_ACTIVITY_NEW_TASK gets a task of its own.
        shadowOf(am).setTasks(tasks);
    }

    /** The dialog shown over the front screen, if any. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && owner(dialog.getContext()) == front() ? dialog : null;
    }

    /** The screen a dialog was made for: a dialog goes away with its screen, as on a device. */
    private static Context owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The front screen's window content, or the dialog's when one is showing. */
    public View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return front() == null ? null : front().getWindow().getDecorView();
    }

    /** The front screen, its texts and a showing dialog's texts, one per line. */
    public String screen() {
        if (front() == null) {
            return "[screen] none";
        }
        StringBuilder b = new StringBuilder("[screen] " + front().getClass().getSimpleName() + "\n");
        texts(front().getWindow().getDecorView(), b);
        Dialog dialog = dialog();
        if (dialog != null) {
            b.append("[dialog]\n");
            texts(dialog.getWindow().getDecorView(), b);
        }
        return b.toString();
    }

    private void texts(View view, StringBuilder b) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view.getId() != View.NO_ID)) {
            b.append("  ");
            if (view.getId() != View.NO_ID && view.getId() > 0) {
                try {
                    b.append(view.getResources().getResourceEntryName(view.getId())).append(": ");
                } catch (RuntimeException e) {
                    // an id made at run time has no name
                }
            }
            b.append('"').append(((TextView) view).getText()).append('"').append(view.isFocused() ? " (focused)" : "").append('\n');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable image = ((ImageView) view).getDrawable();
            b.append("  [image ").append(image.getIntrinsicWidth()).append('x').append(image.getIntrinsicHeight()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), b);
            }
        }
    }

    private void report() {
        if (out == null) {
            return;
        }
        if (ShadowToast.shownToastCount() > shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            print("[toast] " + ShadowToast.getTextOfLatestToast().trim());
        }
        // A screen that came to the front is printed once it has had a second to load.
        String key = screenKey();
        if (!key.equals(shownScreen)) {
            shownScreen = key;
            screenSince = now();
            screenPending = true;
        } else if (screenPending && now() - screenSince >= 1000) {
            screenPending = false;
            print(screen());
        }
    }

    private String screenKey() {
        return (front() == null ? "" : front().toString()) + dialog();
    }

    /** Prints the front screen now, instead of once it has loaded. */
    public void printScreen() {
        shownScreen = screenKey();
        screenPending = false;
        print(screen());
    }

    /** Real time: calls made here to System.currentTimeMillis() would read the looper's clock. */
    private static long now() {
        return java.time.Instant.now().toEpochMilli();
    }

    public void print(String line) {
        if (out != null) {
            out.println(line);
            out.flush();
        }
    }

    public View byId(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id == 0 ? null : root().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return view;
    }

    public void click(String target) {
        press(target, false);
    }

    /** Long-presses what click would click, as holding OK on a remote does. */
    public void longClick(String target) {
        press(target, true);
    }

    private void press(String target, boolean hold) {
        View view;
        try {
            view = byId(target);
        } catch (IllegalArgumentException e) {
            view = byText(target);
        }
        while (view != null && !view.isClickable()) {
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to click named " + target);
        }
        if (hold) {
            view.performLongClick();
        } else {
            view.performClick();
        }
    }

    /** The shown text view with this text on the front screen or dialog, or null. */
    public View byText(String text) {
        return byText(root(), text);
    }

    private View byText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sends the key to the dialog or the front screen; arrows the screen leaves alone move focus, as a device's input stage does. */
    public void key(int code) {
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown key");
        }
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
        boolean handled;
        if (dialog() != null) {
            handled = dialog().dispatchKeyEvent(down);
            dialog().dispatchKeyEvent(up);
        } else {
            Activity front = front();
            handled = front.dispatchKeyEvent(down);
            front.dispatchKeyEvent(up);
        }
        int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        if (!handled && direction != 0) {
            View focused = root().findFocus();
            View next = focused == null ? null : focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
    }

    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
        // The broadcast carries no extras; a device's CONNECTIVITY_ACTION also carries
        // network-info extras, and EXTRA_NO_CONNECTIVITY when nothing is connected.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

}
