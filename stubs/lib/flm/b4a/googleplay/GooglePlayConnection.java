/*
 * Stand-in for Google Play services' connection (a sign-in service, not rebuilt here): it connects
 * and signs in at once, with no account, and raises <prefix>_onClientConnected,
 * <prefix>_onSignInSucceeded and <prefix>_onSignOutComplete on the main thread.
 */
package flm.b4a.googleplay;

import android.util.Log;

import anywheresoftware.b4a.BA;

import java.util.HashMap;

public class GooglePlayConnection {
    /** the event prefix of the connection on each BA, which Network_Info's listener raises its event with */
    static final HashMap<BA, String> prefixes = new HashMap<BA, String>();
    public boolean DEBUG;
    private BA ba;
    private String prefix;
    private Options options;
    private int state;
    private boolean signedIn;

    public static class Options {
        public boolean GamesAPI;
        public boolean NearbyConnectionsAPI;
        public boolean SavedGamesAPI;
        public boolean ShowConnectionPopup;
    }

    public void Initialize(BA ba, Options options, String eventPrefix) {
        this.ba = ba;
        this.options = options;
        prefix = eventPrefix.toLowerCase();
        prefixes.put(ba, prefix);
    }

    /** Connects, and signs in when asked to or when the APIs need it. */
    public void Connect(boolean signIn) {
        // The state goes straight to connected and never reads 1, where the real connection stays
        // connecting until Google Play services answers.
        state = 2;
        ba.raiseEventFromDifferentThread(prefix + "_onclientconnected");
        if (signIn || RequiresAuthentication()) {
            signedIn = true;
            ba.raiseEventFromDifferentThread(prefix + "_onsigninsucceeded");
        }
    }

    public void Reconnect() {
        ba.raiseEventFromDifferentThread(prefix + "_onclientconnected");
    }

    public void SignOut() {
        signedIn = false;
        ba.raiseEventFromDifferentThread(prefix + "_onsignoutcomplete", 0);
    }

    public void Disconnect(boolean signOut) {
        if (signOut)
            signedIn = false;
        state = 0;
        Log.i("GooglePlay", "disconnected, signed out: " + signOut);
    }

    public boolean IsConnected() {
        return state == 2;
    }

    public boolean IsSignedIn() {
        return IsConnected() && signedIn;
    }

    public boolean RequiresAuthentication() {
        return options.GamesAPI || options.SavedGamesAPI;
    }

    /** 0 none, 1 connecting, 2 connected */
    public int getConnectionState() {
        return state;
    }

    public void ShowErrorDialog(int errorCode) {
        // Only logs the code in this stub, where the library shows Google Play services' error
        // dialog.
        Log.w("GooglePlay", "error " + errorCode);
    }
}
