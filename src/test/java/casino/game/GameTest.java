/*
 * Runs main_2 end to end under Robolectric against a local GameServer broker. A second player,
 * bob, uses a plain Paho client whose incoming payloads are parsed as JSON, tagged with their
 * topic and queued. startMatch takes ann through a failed connect, a good one and matchmaking. The
 * tests then play moves, drop and restart players, and check ann's screen text and bob's messages.
 * View numbers follow the order in which main_2 adds its views.
 */
package casino.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.EditText;

import anywheresoftware.b4j.objects.MqttAsyncClientWrapper;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.GameServer;
import standin.Phone;

/** The app from its start against the game server's stand-in, with a second player on a plain MQTT client. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Paho's callback thread fills this queue and next() drains it on the test thread, so it has
     * to be a blocking queue.
     */
    private final LinkedBlockingQueue<JSONObject> bobGets = new LinkedBlockingQueue<JSONObject>();
    private GameServer server;
    private MqttClient bob;
    private main_2 ann;

    /** Starts ann's app as a new process would. */
    private void startAnn() {
        // Clearing processBA makes onCreate rebuild every global as a new process would. The
        // ANDROID_ID "ann" becomes her client id and player name.
        main_2.processBA = null;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "ann");
        ann = Robolectric.buildActivity(main_2.class).setup().get();
    }

    private void seen(String text) throws Exception {
        boolean shown = Phone.waitFor(ann, text);
        // On failure, the assertion message is the whole printed screen.
        assertTrue(Phone.screen(ann), shown);
    }

    private JSONObject next(String topic, int type) throws Exception {
        // Messages that do not match are thrown away. Each poll waits up to ten seconds.
        for (JSONObject m; (m = bobGets.poll(10, TimeUnit.SECONDS)) != null; )
            if (m.getString("topic").equals(topic) && m.getInt("Type") == type)
                return m;
        throw new AssertionError("bob got no message " + type + " on " + topic);
    }

    private void connectBob() throws Exception {
        // Uses the app's own port constant, and the client id "bob" is the name that GameServer
        // uses for him and for his own topic.
        bob = new MqttClient("tcp://127.0.0.1:" + codconstants._port, "bob", new MemoryPersistence());
        bob.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) throws Exception {
                bobGets.add(new JSONObject(new String(message.getPayload(), "UTF-8")).put("topic", topic));
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        bob.connect();
        bob.subscribe("bob", 1);
    }

    /** ann's app and bob wait, get matched and start the game; gives the MatchID. */
    private String startMatch() throws Exception {
        startAnn();
        // View 1 is Connect. Before any server runs, the click must show the failure text.
        Phone.view(ann, 1).performClick();
        seen("Connection failed.");
        // A match size of 2 means ann and bob are paired as soon as both are waiting.
        server = new GameServer(2);
        server.start();
        Phone.view(ann, 1).performClick();
        seen("Waiting for other players...\n3: Waiting room: [ann]");
        connectBob();
        bob.subscribe("waiting", 2);
        // The message of type 2 on bob's own topic carries the new match's id.
        String matchId = next("bob", 2).getJSONObject("Msg").getString("MatchID");
        bob.unsubscribe("waiting");
        // Only once every player of the match has subscribed to its topic does the server announce
        // the start, so this subscription is what lets the next check pass.
        bob.subscribe(matchId, 2);
        seen("The game has started with all the participants.");
        assertEquals(matchId, codgamedata._getmatchid(main_2.processBA));
        assertEquals("[ann, bob]", codgamedata._getplayers(main_2.processBA).toString());
        return matchId;
    }

    private JSONObject annPlays(String matchId, String move) throws Exception {
        ((EditText) Phone.view(ann, 5)).setText(move);
        Phone.view(ann, 6).performClick();
        return next(matchId, 4).getJSONObject("Msg");
    }

    /** Drops ann's connection with no DISCONNECT, as when her app is killed. */
    private void killAnn() throws Exception {
        // Reaches the Paho client inside the wrapper by reflection and drops it without a
        // DISCONNECT, so the broker sees a lost connection, not a clean leave.
        Field client = MqttAsyncClientWrapper.class.getDeclaredField("client");
        client.setAccessible(true);
        ((MqttAsyncClient) client.get(main_2._mqtt._client)).disconnectForcibly(1000, 100, false);
    }

    @After
    public void stopServer() throws Exception {
        // Some tests have already disconnected bob, and disconnect would fail on a closed client.
        if (bob.isConnected())
            bob.disconnect();
        server.stop();
    }

    @Test
    public void twoPlayersPlayAndOneLeaves() throws Exception {
        String matchId = startMatch();
        JSONObject move = annPlays(matchId, "1,2");
        assertEquals("[\"1\",\"2\"]", move.getJSONArray("Move_Array").toString());
        assertEquals("Opponent", move.getString("OTHER_PLAYER"));
        // The turn moved from ann at index 0 to bob at index 1.
        assertEquals(1, move.getInt("CurrentPlayer"));

        // The timestamp is 100 ms after ann's, because only newer game data is taken.
        // CurrentPlayer 0 hands the turn back to ann.
        bob.publish(matchId, ("{\"Type\": 4, \"Msg\": {\"RoundNbr\": 1, \"CurrentPlayer\": 0, \"Timestamp\": "
                + (move.getLong("Timestamp") + 100) + ", \"WHO_SENT_MOVE\": \"bob\", \"OTHER_PLAYER\": \"Bob\", \"Move_Array\": [\"3\", \"4\"]}}").getBytes("UTF-8"), 1, false);
        seen("Round 1, turn of ann\n   Bob played [3, 4]");

        // Unsubscribing from the match topic counts as leaving. With fewer than two players left,
        // the match also ends.
        bob.unsubscribe(matchId);
        seen("** Alert! | bob has left the game.");
        seen("Game over.");
    }

    @Test
    public void lostPlayersComeBackUntilTheGameIsOver() throws Exception {
        String matchId = startMatch();
        annPlays(matchId, "1,2");
        // A forced drop without DISCONNECT marks bob missing in the match.
        bob.disconnectForcibly(0, 0, false);
        seen("** Alert! | bob is no longer active (disconnected ?).");

        killAnn();
        // Ann's new process reconnects while she is marked missing, so the server resends the
        // match with its last game data and her screen returns to the round.
        startAnn();
        Phone.view(ann, 1).performClick();
        seen("Round 1, turn of ann");
        assertEquals(matchId, codgamedata._getmatchid(main_2.processBA));
        seen("Entering the waiting room...");

        killAnn();
        connectBob();
        // Bob, who was missing, also gets the match back on reconnecting. Joining and leaving its
        // topic then ends the match while ann is away.
        next("bob", 3);
        bob.subscribe(matchId, 2);
        bob.unsubscribe(matchId);
        startAnn();
        Phone.view(ann, 1).performClick();
        // Ann comes back to an ended match, so she is told so and then enters the waiting room.
        seen("The game ended while you were disconnected.");
        seen("Waiting for other players...");

        server.stop();
        seen("Disconnected.");
        server.start();
    }
}
