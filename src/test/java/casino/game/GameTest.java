package casino.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.GameServer;
import standin.Phone;

/** The app from its start against the game server's stand-in, with a second player on a plain MQTT client. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final LinkedBlockingQueue<JSONObject> bobGets = new LinkedBlockingQueue<JSONObject>();

    private JSONObject next(String topic, int type) throws Exception {
        for (JSONObject m; (m = bobGets.poll(10, TimeUnit.SECONDS)) != null; )
            if (m.getString("topic").equals(topic) && m.getInt("Type") == type)
                return m;
        throw new AssertionError("bob got no message " + type + " on " + topic);
    }

    @Test
    public void twoPlayersPlayAndOneLeaves() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "ann");
        main_2 ann = Robolectric.buildActivity(main_2.class).setup().get();
        Phone.view(ann, 1).performClick();
        assertTrue(Phone.screen(ann), Phone.waitFor(ann, "Connection failed."));

        GameServer server = new GameServer(2);
        server.start();
        MqttClient bob = new MqttClient("tcp://127.0.0.1:51043", "bob", new MemoryPersistence());
        try {
            Phone.view(ann, 1).performClick();
            assertTrue(Phone.screen(ann), Phone.waitFor(ann, "Waiting for other players...\n3: Waiting room: [ann]"));
            bob.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
                public void connectionLost(Throwable cause) {
                }

                public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) throws Exception {
                    bobGets.add(new JSONObject(new String(message.getPayload(), "UTF-8")).put("topic", topic));
                }

                public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
                }
            });
            bob.connect();
            bob.subscribe("bob", 1);
            bob.subscribe("waiting", 2);
            String matchId = next("bob", 2).getJSONObject("Msg").getString("MatchID");
            bob.unsubscribe("waiting");
            bob.subscribe(matchId, 2);
            assertTrue(Phone.screen(ann), Phone.waitFor(ann, "The game has started with all the participants."));
            assertEquals(matchId, codgamedata._getmatchid(main_2.processBA));
            assertEquals("[ann, bob]", codgamedata._getplayers(main_2.processBA).toString());

            ((android.widget.EditText) Phone.view(ann, 5)).setText("1,2");
            Phone.view(ann, 6).performClick();
            JSONObject move = next(matchId, 4).getJSONObject("Msg");
            assertEquals("[\"1\",\"2\"]", move.getJSONArray("Move_Array").toString());
            assertEquals("Opponent", move.getString("OTHER_PLAYER"));
            assertEquals(1, move.getInt("CurrentPlayer"));

            bob.publish(matchId, ("{\"Type\": 4, \"Msg\": {\"RoundNbr\": 1, \"CurrentPlayer\": 0, \"Timestamp\": "
                    + (move.getLong("Timestamp") + 100) + ", \"WHO_SENT_MOVE\": \"bob\", \"OTHER_PLAYER\": \"Bob\", \"Move_Array\": [\"3\", \"4\"]}}").getBytes("UTF-8"), 1, false);
            assertTrue(Phone.screen(ann), Phone.waitFor(ann, "Round 1, turn of ann\n   Bob played [3, 4]"));

            bob.unsubscribe(matchId);
            assertTrue(Phone.screen(ann), Phone.waitFor(ann, "** Alert! bob has left the game."));
            assertTrue(Phone.screen(ann), Phone.waitFor(ann, "Game over."));
        } finally {
            bob.disconnect();
            server.stop();
        }
    }
}
