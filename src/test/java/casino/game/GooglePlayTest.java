/*
 * Checks the Google Play line, view 10 of main_2's screen, through sign-in, sign-out and network
 * changes made with Phone.setNetwork. label lets 50 ms of looper time pass before reading, so that
 * queued callbacks have run.
 */
package casino.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Phone;

/** Google Play sign-in from the app's screen, on the sign-in stand-in, with the phone's network switch. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    private static String label(main_2 app) throws Exception {
        Phone.runFor(50);
        return app._lblgoogleplay.getText().toString();
    }

    @Test
    public void signInAndOutFromTheScreen() throws Exception {
        ActivityController<main_2> controller = Robolectric.buildActivity(main_2.class).setup();
        main_2 app = controller.get();
        // No click was needed, because the app signs in during setup.
        assertEquals("Google Play: signed in", label(app));
        // View 9 is Sign out and view 8 is Sign in.
        Phone.view(app, 9).performClick();
        assertEquals("Google Play: signed out", label(app));
        Phone.view(app, 8).performClick();
        assertEquals("Google Play: signed in", label(app));
        Phone.setNetwork(false);
        assertEquals("Google Play: Connection loss", label(app));
        Phone.view(app, 8).performClick();
        assertEquals("Google Play: Not connected to a data network.", label(app));
        Phone.setNetwork(true);
        Phone.view(app, 8).performClick();
        assertEquals("Google Play: signed in", label(app));
        // finish comes before pause, so onPause sees isFinishing and signs out and disconnects.
        app.finish();
        controller.pause().stop().destroy();
        assertFalse(app._conn._isconnected());
    }

    @Test
    public void failuresAreReported() throws Exception {
        Phone.setNetwork(false);
        main_2 app = Robolectric.buildActivity(main_2.class).setup().get();
        assertEquals("Google Play: Not connected to a data network.", label(app));
        // The label is cleared so that an empty label below proves nothing new was written.
        app._lblgoogleplay.setText("");
        Phone.setNetwork(true);
        Phone.setNetwork(false);
        assertEquals("a loss while not signed in is not reported", "", label(app));
        // Calls the sign-out callback directly with a code that is taken as a failure.
        app._conn._gpc_onsignoutcomplete(3);
        assertEquals("Google Play: Error during sign-out", label(app));
    }
}
