/*
 * Holds shared static constants for the game's messaging: a port number, message type codes,
 * connection and game state codes with their status texts, and a topic name. Every field stays
 * zero or empty until _process_globals assigns it, so that must run before anything reads them.
 * The module offers only static members, and getObject always throws.
 */
package casino.game;

public class codconstants {
private static codconstants mostCurrent = new codconstants();

public anywheresoftware.b4a.keywords.Common __c = null;
public static int _port = 0;
/**
 * Message types are numbered 0 to 8 in declaration order; _msg_type_rejoin (3) is declared int
 * while the others are byte, so comparing a byte against it widens the byte to int.
 */
public static byte _msg_type_state = 0;
public static byte _msg_type_wait = 0;
public static byte _msg_type_join = 0;
public static int _msg_type_rejoin = 0;
public static byte _msg_type_play = 0;
public static byte _msg_type_miss = 0;
public static byte _msg_type_back = 0;
public static byte _msg_type_quit = 0;
public static byte _msg_type_end = 0;
/**
 * State codes are not contiguous: 0 to 2, then 5 and 6, then 10 to 13, 15 and 16, then 20 and 21,
 * and 99. Each code has a matching _txt field holding its status text.
 */
public static int _state_connecting = 0;
public static String _state_connecting_txt = "";
public static int _state_connected = 0;
public static String _state_connected_txt = "";
public static int _state_connection_failed = 0;
public static String _state_connection_failed_txt = "";
public static int _state_subscribe_waiting = 0;
public static String _state_subscribe_waiting_txt = "";
public static int _state_subscribe_gametopic = 0;
public static String _state_subscribe_gametopic_txt = "";
public static int _state_must_wait = 0;
public static String _state_must_wait_txt = "";
public static int _state_waiting = 0;
public static String _state_waiting_txt = "";
public static int _state_joining = 0;
public static String _state_joining_txt = "";
public static int _state_playing = 0;
public static String _state_playing_txt = "";
public static int _state_canceling = 0;
public static String _state_canceling_txt = "";
public static int _state_leaving = 0;
public static String _state_leaving_txt = "";
public static int _state_gameover = 0;
public static String _state_gameover_txt = "";
public static int _state_too_late = 0;
public static String _state_too_late_txt = "";
public static int _state_disconnected = 0;
public static String _state_disconnected_txt = "";
public static String _topic_waiting = "";
public casino.game.main_2 _main = null;
public casino.game.codgamedata _codgamedata = null;
public casino.game.codjson _codjson = null;
public casino.game.codconverter _codconverter = null;
public static Object getObject() {
// Always throws, because this code module is used only through its static members.
throw new RuntimeException("Code module does not support this method.");
}
/**
 * Assigns every constant. Until it runs, distinct states are indistinguishable: e.g.
 * _state_disconnected reads 0, the same value as _state_connecting.
 */
public static String  _process_globals() throws Exception{
_port = (int) (51043);
_msg_type_state = (byte) (0);
_msg_type_wait = (byte) (1);
_msg_type_join = (byte) (2);
_msg_type_rejoin = (int) (3);
_msg_type_play = (byte) (4);
_msg_type_miss = (byte) (5);
_msg_type_back = (byte) (6);
_msg_type_quit = (byte) (7);
_msg_type_end = (byte) (8);
_state_connecting = (int) (0);
// The text keeps a literal "@" exactly as stored here.
_state_connecting_txt = "Connecting to @...";
_state_connected = (int) (1);
_state_connected_txt = "Connected. Waiting for current state...";
_state_connection_failed = (int) (2);
_state_connection_failed_txt = "Connection failed.";
_state_subscribe_waiting = (int) (5);
_state_subscribe_waiting_txt = "Entering the waiting room...";
_state_subscribe_gametopic = (int) (6);
_state_subscribe_gametopic_txt = "Waiting for the other participants to start the game...";
_state_must_wait = (int) (10);
_state_must_wait_txt = "You have no game in progress. You have to wait for other players to start a game.";
_state_waiting = (int) (11);
_state_waiting_txt = "Waiting for other players...";
_state_joining = (int) (12);
_state_joining_txt = "Joining a game...";
_state_playing = (int) (13);
_state_playing_txt = "The game has started with all the participants.";
_state_canceling = (int) (15);
_state_canceling_txt = "A player has left the game or lost his connection. Returning to the waiting room...";
_state_leaving = (int) (16);
_state_leaving_txt = "Leaving the game...";
_state_gameover = (int) (20);
_state_gameover_txt = "Game over.";
_state_too_late = (int) (21);
_state_too_late_txt = "The game ended while you were disconnected.";
_state_disconnected = (int) (99);
_state_disconnected_txt = "Disconnected.";
_topic_waiting = "waiting";
return "";
}
}
