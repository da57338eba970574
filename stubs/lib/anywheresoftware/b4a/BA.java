/*
 * Stand-in for the B4A runtime's BA (no registry serves it): events raised by name on a module or
 * class, resumable subs, and the conversion helpers that the generated code calls. Only the members
 * that the project calls.
 */
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BA {
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
    public static Context applicationContext;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public final Object eventsTarget;
    public final String className;
    public HashMap<String, Method> htSubs;
    /** the activity's BA, or null for the activity's own */
    public final BA processBA;
    public Activity activity;
    public Exception lastException;
    /** resumable subs waiting for an event, by event name */
    public final HashMap<String, ResumableSub> waitingFor = new HashMap<String, ResumableSub>();

    public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        this.processBA = parent == null ? null : parent.processBA == null ? parent : parent.processBA;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
        this.className = className;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<String, Method>();
        for (Method m : cls.getDeclaredMethods())
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
    }

    /** Calls the target's sub named after the event, or resumes the sub that waits for it. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        // allowDuringPause is ignored, so the event runs even while the activity is paused, where
        // B4A's BA drops events to a paused activity unless it is true.
        event = event.toLowerCase();
        try {
            ResumableSub rs = waitingFor.remove(event);
            if (rs != null) {
                rs.resume(this, params);
                return null;
            }
            Method m = htSubs == null ? null : htSubs.get(event);
            if (m == null) {
                if (throwErrorIfMissingSub)
                    throw new RuntimeException("Sub " + event + " was not found.");
                return null;
            }
            senderHolder.set(sender);
            return m.invoke(eventsTarget, params);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Raises the event on the main thread, as the libraries do for what arrives on their threads. */
    public void raiseEventFromDifferentThread(final String event, final Object... params) {
        handler.post(new Runnable() {
            public void run() {
                raiseEvent2(null, true, event, false, params);
            }
        });
    }

    public void setLastException(Exception e) {
        lastException = e;
        Log.w("B4A", className, e);
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    public static String NumberToString(long value) {
        return String.valueOf(value);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static long ObjectToLongNumber(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o));
    }

    /** The index of the first value equal to o, or -1: what a Select Case branches on. */
    public static int switchObjectToInt(Object o, Object... values) {
        for (int i = 0; i < values.length; i++)
            if (o instanceof Number && values[i] instanceof Number ? ((Number) o).doubleValue() == ((Number) values[i]).doubleValue() : o.equals(values[i]))
                return i;
        return -1;
    }

    public static String TypeToString(Object type, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        try {
            for (Field f : type.getClass().getDeclaredFields())
                sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append("=").append(f.get(type));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return sb.append("]").toString();
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    /** A sub that stops at Sleep or Wait For and goes on from its state when resumed. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }
}
