/*
 * Stand-in for the Google Play library's network information (not rebuilt here): it answers from
 * Android's ConnectivityManager, and its listener raises <prefix>_onConnectivityChange(type,
 * connectedOrConnecting) on each connectivity broadcast.
 */
package flm.b4a.googleplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import anywheresoftware.b4a.BA;

import java.util.HashMap;

public class Network_Info {
    private static final HashMap<BA, BroadcastReceiver> listeners = new HashMap<BA, BroadcastReceiver>();

    public void Initialize() {
    }

    private static NetworkInfo active() {
        return ((ConnectivityManager) BA.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public boolean IsConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public boolean IsFailover() {
        NetworkInfo info = active();
        return info != null && info.isFailover();
    }

    public static void RegisterConnectivityChangeListener(final BA ba) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = active();
                ba.raiseEvent2(null, true, GooglePlayConnection.prefixes.get(ba) + "_onconnectivitychange", false,
                        info == null ? -1 : info.getType(), info != null && info.isConnectedOrConnecting());
            }
        };
        listeners.put(ba, receiver);
        BA.applicationContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
    }

    public static void UnregisterConnectivityChangeListener(BA ba) {
        BroadcastReceiver receiver = listeners.remove(ba);
        if (receiver != null)
            BA.applicationContext.unregisterReceiver(receiver);
    }
}
