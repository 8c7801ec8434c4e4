/*
 * Launcher: runs the app under Robolectric as a device would (see Host), starting at its launcher
 * activity, and reads commands from standard input until it ends:
 *   type <view id> <text> | click <view id or shown text> | longclick <view id or shown text>
 *   key <KEYCODE name without KEYCODE_>
 *   start <activity class> | net on|off | wait <seconds> | screen
 * It is a stand-in for the device, not part of the app.
 */
package launcher;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mitavex.tv.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.TaskShadow.class)
public class AppLauncher {
    private static final String END = "\u0000end";

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Host host;

    @Test
    public void run() throws Exception {
        final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        commands.add(line.trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                commands.add(END);
            }
        });
        reader.setDaemon(true);
        reader.start();

        host = new Host(System.out);
        host.start(new Intent(host.app, SplashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        while (true) {
            String line = commands.poll(20, TimeUnit.MILLISECONDS);
            if (line == null) {
                host.run(20);
            } else if (line.equals(END)) {
                break;
            } else if (!line.isEmpty()) {
                host.print("> " + line);
                try {
                    command(line);
                } catch (RuntimeException e) {
                    host.print("[launcher] " + e);
                }
            }
            if (host.isEmpty()) {
                host.print("[host] the app has no screen left");
                break;
            }
        }
    }

    private void command(String line) {
        String[] parts = line.split("\\s+", 3);
        String verb = parts[0];
        String arg = parts.length > 1 ? line.substring(verb.length()).trim() : "";
        if (verb.equals("type") && parts.length == 3) {
            ((TextView) host.byId(parts[1])).setText(parts[2]);
        } else if (verb.equals("click")) {
            host.click(arg);
        } else if (verb.equals("longclick")) {
            host.longClick(arg);
        } else if (verb.equals("key")) {
            host.key(KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase()));
        } else if (verb.equals("start")) {
            host.start(new Intent().setClassName(host.app, className(arg)));
        } else if (verb.equals("net")) {
            host.network(arg.equals("on"));
        } else if (verb.equals("wait")) {
            host.run((long) (Double.parseDouble(arg) * 1000));
            return;
        } else if (!verb.equals("screen")) {
            host.print("[launcher] unknown command; use type, click, longclick, key, start, net, wait, screen");
            return;
        }
        host.run(500);
        host.printScreen();
    }

    private static String className(String name) {
        for (String prefix : new String[]{"", "com.mitavex.tv.", "com.mitavex.tv.activity.", "com.mitavex.tv.widget."}) {
            try {
                Class.forName(prefix + name);
                return prefix + name;
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new IllegalArgumentException("no class " + name);
    }
}
