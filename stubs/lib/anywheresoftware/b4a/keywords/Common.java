/*
 * Stand-in for the B4A runtime's keywords (no registry serves it): the members that the project
 * calls, on Android's own classes.
 */
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final String CRLF = "\n";

    public static boolean Not(boolean value) {
        return !value;
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) {
        return new String(data, start, length, Charset.forName(charset));
    }

    public static void LogImpl(String id, String message, int color) {
        // The id and color are dropped and every message goes to logcat as info, where B4A shows
        // LogColor messages in their color in the IDE's logs.
        Log.i("B4A", message);
    }

    public static Object CallSubNew(BA ba, Object component, String sub) throws Exception {
        return callSub(component, sub);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object argument) throws Exception {
        return callSub(component, sub, argument);
    }

    /** A module is named by its class, whose subs are static; a class by its instance. */
    private static Object callSub(Object component, String sub, Object... args) throws Exception {
        if (component instanceof B4AClass.ImplB4AClass)
            return ((B4AClass.ImplB4AClass) component).ba.raiseEvent2(null, true, sub, false, args);
        for (Method m : ((Class<?>) component).getDeclaredMethods())
            if (m.getName().equalsIgnoreCase("_" + sub) && m.getParameterTypes().length == args.length)
                return m.invoke(null, args);
        return null;
    }

    /** Goes on with the sub on the main thread once the time has passed. */
    public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
        BA.handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    rs.resume(ba, null);
                } catch (Exception e) {
                    ba.setLastException(e);
                }
            }
        }, milliseconds);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        ba.waitingFor.put(event.toLowerCase(), rs);
    }

    /** Shows the message; its button raises msgbox_result with the button's value. */
    public static void MsgboxAsync(CharSequence message, CharSequence title, final BA ba) {
        BA root = ba.processBA == null ? ba : ba.processBA;
        new AlertDialog.Builder(root.activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ba.raiseEvent2(null, true, "msgbox_result", false, which);
                    }
                }).show();
    }

    public static class DialogResponse {
        public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    }

    public static class DateTime {
        public static long getNow() {
            return System.currentTimeMillis();
        }
    }
}
