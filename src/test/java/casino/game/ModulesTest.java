/*
 * Tests codjson, codconverter, codgamedata and main_2's click subs on the globals that a real app
 * start leaves. _mqtt's client is swapped for a wrapper that records publishes as "topic payload"
 * and unsubscribes as "unsubscribe topic" instead of sending them. Each test begins with
 * codgamedata._initialize so that game state from earlier tests does not carry over.
 */
package casino.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.MqttAsyncClientWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The modules as the started app has them, with the MQTT client recording what it is given. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    private final ArrayList<String> sent = new ArrayList<String>();
    private main_2 app;
    private BA ba;

    @Before
    public void startApp() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "ann");
        app = Robolectric.buildActivity(main_2.class).setup().get();
        ba = main_2.processBA;
        // The swap happens after setup, so every later publish or unsubscribe lands in sent in
        // call order.
        main_2._mqtt._client = new MqttAsyncClientWrapper() {
            public void Publish2(String topic, byte[] payload, int qos, boolean retained) {
                sent.add(topic + " " + new String(payload));
            }

            public void Unsubscribe(String topic) {
                sent.add("unsubscribe " + topic);
            }
        };
    }

    private static List list(Object... items) {
        // Wraps a new mutable ArrayList, so codgamedata can add to or remove from lists built
        // here.
        return (List) AbsObjectWrapper.ConvertToWrapper(new List(), new ArrayList<Object>(Arrays.asList(items)));
    }

    private Map gameData(int round, int current, long timestamp) {
        Map m = new Map();
        m.Initialize();
        m.Put("RoundNbr", round);
        m.Put("CurrentPlayer", current);
        m.Put("Timestamp", timestamp);
        return m;
    }

    @Test
    public void messageIsEncodedAndDecoded() throws Exception {
        Map msg = new Map();
        msg.Initialize();
        // Covers quotes, a newline and a backslash, a number above the int range, a boolean, null
        // and a nested list.
        msg.Put("Text", "say \"hi\"\nand \\ go");
        msg.Put("Number", 42);
        msg.Put("Big", 1797417335159L);
        msg.Put("Done", true);
        msg.Put("Nothing", null);
        msg.Put("Moves", list("3", 4, Arrays.asList(false)).getObject());
        Map back = codjson._convertfrombytes(ba, codjson._converttobytes(ba, (byte) 4, msg.getObject()));
        assertEquals(4, back.Get("Type"));
        Map m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) back.Get("Msg"));
        assertEquals(msg.getObject().keySet(), m.getObject().keySet());
        assertEquals("say \"hi\"\nand \\ go", m.Get("Text"));
        assertEquals(42, m.Get("Number"));
        // 1797417335159 does not fit in an int, so it must come back as a long and not be cut
        // short.
        assertEquals(1797417335159L, m.Get("Big"));
        assertEquals(true, m.Get("Done"));
        assertNull(m.Get("Nothing"));
        assertEquals(Arrays.asList("3", 4, Arrays.asList(false)), m.Get("Moves"));
        // A plain string as Msg must round-trip as well.
        assertEquals("ok", codjson._convertfrombytes(ba, codjson._converttobytes(ba, (byte) 0, "ok")).Get("Msg"));
    }

    @Test
    public void listIsPackedAndUnpacked() throws Exception {
        byte[] packed = codconverter._listtobytes(ba, list(1, "two é", Arrays.asList(3.5, true)));
        assertEquals(0x78, packed[0]);
        // The "é" checks multi-byte text, and the nested list checks a double and a boolean.
        assertEquals(Arrays.asList(1, "two é", Arrays.asList(3.5, true)), codconverter._bytestolist(ba, packed).getObject());
    }

    @Test
    public void turnWrapsIntoANewRound() throws Exception {
        codgamedata._initialize(ba, "ann");
        codgamedata._setplayers(ba, list("ann", "bob"));
        codgamedata._setgamedata(ba, gameData(3, 1, 1000));
        // With two players, CurrentPlayer 1 is still valid, so nothing changes.
        codgamedata._checknewround(ba);
        assertEquals(1, codgamedata._gamedatacurrentplayer(ba));
        codgamedata._gamedata.Put("CurrentPlayer", 2);
        // CurrentPlayer 2 is past the last index of [ann, bob], so the turn wraps to 0 and the
        // round goes from 3 to 4.
        codgamedata._checknewround(ba);
        assertEquals(4, codgamedata._gamedataroundnbr(ba));
        assertEquals(0, codgamedata._gamedatacurrentplayer(ba));
    }

    @Test
    public void onlyNewerGameDataIsTaken() throws Exception {
        codgamedata._initialize(ba, "ann");
        assertTrue(codgamedata._setgamedata(ba, gameData(1, 0, 1000)));
        // A higher round with an equal timestamp of 1000 is refused, and so is 999. Only 1001,
        // strictly newer, is taken.
        assertFalse(codgamedata._setgamedata(ba, gameData(2, 0, 1000)));
        assertFalse(codgamedata._setgamedata(ba, gameData(2, 0, 999)));
        assertEquals(1, codgamedata._gamedataroundnbr(ba));
        assertTrue(codgamedata._setgamedata(ba, gameData(2, 1, 1001)));
        assertEquals(2, codgamedata._gamedataroundnbr(ba));
    }

    @Test
    public void removingAPlayerMovesTheTurnOnAndPublishes() throws Exception {
        codgamedata._initialize(ba, "ann");
        codgamedata._setmatchid(ba, "m1");
        codgamedata._setplayers(ba, list("ann", "bob", "cid"));
        codgamedata._setgamedata(ba, gameData(1, 2, 1000));
        // An unknown name changes nothing and publishes nothing.
        codgamedata._removeplayer(ba, "nobody");
        assertEquals(0, sent.size());
        // Removing bob leaves [ann, cid]. The old index 2 is now past the end, so the turn wraps
        // to 0 (ann), the round becomes 2, and one update is published on m1.
        codgamedata._removeplayer(ba, "bob");
        assertEquals(Arrays.asList("ann", "cid"), codgamedata._getplayers(ba).getObject());
        assertEquals(2, codgamedata._gamedataroundnbr(ba));
        assertEquals(0, codgamedata._gamedatacurrentplayer(ba));
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).startsWith("m1 {"));
        assertEquals("ann", codgamedata._getcurrentplayer(ba));
    }

    @Test
    public void moveGoesOutAsGameData() throws Exception {
        codgamedata._initialize(ba, "ann");
        codgamedata._setmatchid(ba, "m1");
        codgamedata._setplayers(ba, list("ann", "bob"));
        main_2._yourname = "";
        app._txtmove.setText("3,4");
        main_2._btnplay_click();
        // substring(3) strips the "m1 " prefix that the recording wrapper put before the payload.
        Map out = codjson._convertfrombytes(ba, sent.get(0).substring(3).getBytes("UTF-8"));
        Map data = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) out.Get("Msg"));
        assertEquals(4, out.Get("Type"));
        assertEquals("ann", data.Get("WHO_SENT_MOVE"));
        assertEquals("Opponent", data.Get("OTHER_PLAYER"));
        // The move passes the turn from ann at 0 to bob at 1.
        assertEquals(1, data.Get("CurrentPlayer"));
        assertEquals(Arrays.asList("3", "4"), data.Get("Move_Array"));
        assertTrue(BA.ObjectToLongNumber(data.Get("Timestamp")) > 0);
    }

    @Test
    public void leavingShowsLeavingAndDropsThisPlayer() throws Exception {
        codgamedata._initialize(ba, "ann");
        // With no match id, leaving only unsubscribes from the waiting topic.
        main_2._btnleave_click();
        assertEquals("Leaving the game...", app._lblstate.getText().toString());
        assertArrayEquals(new Object[] {"unsubscribe waiting"}, sent.toArray());

        sent.clear();
        codgamedata._setmatchid(ba, "m1");
        codgamedata._setplayers(ba, list("ann", "bob"));
        // With match m1, ann unsubscribes from the match and from her own topic and is dropped
        // from the player list shown.
        main_2._btnleave_click();
        assertArrayEquals(new Object[] {"unsubscribe m1", "unsubscribe ann"}, sent.toArray());
        assertEquals("Players: [bob]", app._lblplayers.getText().toString());
    }
}
