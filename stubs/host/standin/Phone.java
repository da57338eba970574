/*
 * Stand-in for the phone: runs main_2 under Robolectric as one device, whose ANDROID_ID is the
 * name given on the command line. It prints the screen whenever it changes and reads commands:
 * type N text, click N, ok, net off, net on, quit.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import casino.game.main_2;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * main hands the device name to the Robolectric test through a system property. The test loop then
 * advances the main looper in 100 ms steps and applies at most one queued command per step; a
 * daemon thread reads those commands from stdin.
 */
public class Phone {
    public static void main(String[] args) {
        System.setProperty("phone.device", args.length > 0 ? args[0] : "phone");
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure f : result.getFailures())
            System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Sets the device's network as Android reports it, and sends the connectivity broadcast. */
    public static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Lets time pass on the main looper, as it does on a phone. */
    public static void runFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets time pass until the screen shows the text, for ten seconds at most. */
    public static boolean waitFor(main_2 activity, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !screen(activity).contains(text); i++)
            runFor(50);
        return screen(activity).contains(text);
    }

    /** The screen's view number n, as the screen shows it. */
    public static View view(main_2 activity, int n) {
        // This assumes the content view's first child is a ViewGroup holding the screen's widgets.
        // An index past the end gives null from getChildAt, which ends the loop in screen.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(n);
    }

    public static String screen(main_2 activity) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view(activity, i) != null; i++) {
            TextView v = (TextView) view(activity, i);
            String text = v instanceof Button ? "(" + v.getText() + ")" : v instanceof EditText ? "[" + v.getText() + "]  " + v.getHint() : v.getText().toString();
            sb.append(i).append(": ").append(text.replace("\n", "\n   ")).append('\n');
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            sb.append("** ").append(shadowOf(dialog).getTitle()).append(" | ").append(shadowOf(dialog).getMessage())
                    .append(" | (").append(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()).append(")\n");
        return sb.toString();
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Device {
        @Test
        public void run() throws Exception {
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("phone.device"));
            ActivityController<main_2> controller = Robolectric.buildActivity(main_2.class).setup();
            main_2 activity = controller.get();
            final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<String>();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                    for (String line; (line = in.readLine()) != null; )
                        commands.add(line.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // quit is queued when input ends, so closing stdin shuts the device down the same
                // way as typing quit.
                commands.add("quit");
            });
            reader.setDaemon(true);
            reader.start();
            System.out.println("Device " + System.getProperty("phone.device") + ". Commands: type N text, click N, ok, net off, net on, quit");
            String shown = "";
            while (true) {
                runFor(100);
                String now = screen(activity);
                if (!now.equals(shown))
                    System.out.println("----\n" + (shown = now));
                String command = commands.poll(0, TimeUnit.MILLISECONDS);
                if (command == null || command.isEmpty())
                    continue;
                String[] w = command.split(" ", 3);
                try {
                    if (w[0].equals("type"))
                        ((EditText) view(activity, Integer.parseInt(w[1]))).setText(w.length > 2 ? w[2] : "");
                    else if (w[0].equals("click"))
                        view(activity, Integer.parseInt(w[1])).performClick();
                    else if (w[0].equals("ok"))
                        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    else if (w[0].equals("net"))
                        setNetwork(w[1].equals("on"));
                    else if (w[0].equals("quit")) {
                        activity.finish();
                        controller.pause().stop().destroy();
                        runFor(200);
                        System.out.println("Google Play connected: " + activity._conn._isconnected() + ", signed in: " + activity._conn._issignedin());
                        return;
                    } else
                        System.out.println("? " + command);
                } catch (RuntimeException e) {
                    System.out.println("? " + command + ": " + e);
                }
            }
        }
    }
}
