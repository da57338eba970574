/*
 * Stand-in for the game server (not rebuilt here): an embedded MQTT broker on 127.0.0.1 whose
 * intercept handler keeps the waiting room and the matches. Messages have codjson's shape
 * {"Type": n, "Msg": ...}, with codconstants' codes. Start: GameServer [match size, 2 by default].
 */
package standin;

import casino.game.codconstants;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

public class GameServer extends AbstractInterceptHandler {
    static class Match {
        String id;
        List<String> players;
        int left;
        boolean over;
        Object data = new JSONObject();
        HashSet<String> subscribed = new HashSet<String>();
        HashSet<String> missing = new HashSet<String>();
    }

    private final Server broker = new Server();
    private final int size;
    private final List<String> waiting = new ArrayList<String>();
    private final HashMap<String, Match> matchOf = new HashMap<String, Match>();
    private final HashSet<String> cleanlyGone = new HashSet<String>();
    private int matches;

    public GameServer(int size) throws Exception {
        this.size = size;
        codconstants._process_globals();
    }

    public static void main(String[] args) throws Exception {
        new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 2).start();
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(codconstants._port));
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        broker.startServer(new MemoryConfig(p), Collections.singletonList(this));
        System.out.println("Game server on 127.0.0.1:" + codconstants._port + ", " + size + " players a match");
    }

    public void stop() {
        broker.stopServer();
    }

    public String getID() {
        return "game-server";
    }

    public void onSessionLoopError(Throwable error) {
        error.printStackTrace();
    }

    private void send(String topic, int type, Object msg) {
        try {
            String json = new JSONObject().put("Type", type).put("Msg", msg).toString();
            System.out.println("-> " + topic + " " + json);
            broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                    .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), getID());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Match running(String player) {
        Match m = matchOf.get(player);
        return m == null || m.over ? null : m;
    }

    /** {"MatchID", "Players"}, and "Data" when given. */
    private JSONObject matchMsg(Match m, Object data) {
        try {
            return new JSONObject().put("MatchID", m.id).put("Players", new JSONArray(m.players)).putOpt("Data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendWaiting() {
        send(codconstants._topic_waiting, codconstants._msg_type_wait, new JSONArray(waiting));
    }

    public synchronized void onSubscribe(InterceptSubscribeMessage msg) {
        String player = msg.getClientID(), topic = msg.getTopicFilter();
        Match m = running(player);
        if (topic.equals(codconstants._topic_waiting)) {
            if (m != null)
                return;
            send(player, codconstants._msg_type_state, codconstants._state_waiting);
            if (!waiting.contains(player))
                waiting.add(player);
            if (waiting.size() >= size) {
                m = new Match();
                m.id = "match-" + (++matches) + "-" + System.currentTimeMillis();
                m.players = new ArrayList<String>(waiting.subList(0, size));
                waiting.removeAll(m.players);
                for (String p : m.players) {
                    matchOf.put(p, m);
                    send(p, codconstants._msg_type_state, codconstants._state_joining);
                    send(p, codconstants._msg_type_join, matchMsg(m, null));
                }
            }
            sendWaiting();
        } else if (m != null && topic.equals(m.id)) {
            m.subscribed.add(player);
            if (m.subscribed.containsAll(m.players))
                for (String p : m.players)
                    send(p, codconstants._msg_type_state, codconstants._state_playing);
        } else if (topic.equals(player) && matchOf.containsKey(player) && matchOf.get(player).missing.remove(player)) {
            m = matchOf.get(player);
            if (m.over) {
                matchOf.remove(player);
                send(player, codconstants._msg_type_end, m.id);
            } else
                send(player, codconstants._msg_type_rejoin, matchMsg(m, m.data));
        }
    }

    public synchronized void onUnsubscribe(InterceptUnsubscribeMessage msg) {
        String player = msg.getClientID(), topic = msg.getTopicFilter();
        Match m = running(player);
        if (topic.equals(codconstants._topic_waiting)) {
            waiting.remove(player);
            sendWaiting();
        } else if (m != null && topic.equals(m.id)) {
            matchOf.remove(player);
            m.left++;
            send(m.id, codconstants._msg_type_quit, player);
            if (m.players.size() - m.left < 2) {
                m.over = true;
                send(m.id, codconstants._msg_type_end, player);
            }
        }
    }

    public synchronized void onPublish(InterceptPublishMessage msg) {
        Match m = running(msg.getClientID());
        if (m == null || !msg.getTopicName().equals(m.id))
            return;
        try {
            JSONObject o = new JSONObject(msg.getPayload().toString(StandardCharsets.UTF_8));
            // Only Play messages are kept, and each one replaces the last, so a rejoining player
            // gets just the most recent Data.
            if (o.getInt("Type") == codconstants._msg_type_play)
                m.data = o.get("Msg");
        } catch (JSONException e) {
            System.out.println("not a game message from " + msg.getClientID());
        }
    }

    public synchronized void onDisconnect(InterceptDisconnectMessage msg) {
        cleanlyGone.add(msg.getClientID());
        if (waiting.remove(msg.getClientID()))
            sendWaiting();
    }

    /** Follows a clean disconnect as well; only a dropped connection makes a player missing. */
    public synchronized void onConnectionLost(InterceptConnectionLostMessage msg) {
        String player = msg.getClientID();
        Match m = running(player);
        if (!cleanlyGone.remove(player) && m != null) {
            m.missing.add(player);
            send(m.id, codconstants._msg_type_miss, player);
        }
        if (waiting.remove(player))
            sendWaiting();
    }
}
