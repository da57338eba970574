/*
 * Wraps an asynchronous MQTT client for multiplayer play. connect initializes the client with the
 * event prefix Monitor, and the client's connected, disconnected and message-arrived events drive
 * everything else. Incoming JSON maps carry a Type and usually a Msg field, and are routed first
 * by topic (the player's own id topic, the shared waiting topic or the current match id topic) and
 * then by type. Handlers update codgamedata and call subs on main such as ChangeState,
 * UpdatePlayersList and ShowTurnState, while publishgamedata sends local game state to the match
 * topic. The main, codgamedata and codconstants references are dereferenced on every event and
 * call.
 */
package casino.game;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.lang.reflect.Method;
import java.util.HashMap;

public class clsmqtt extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub-name-to-method table, loaded on the first initialize of the class and reused by every
     * later instance.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    /**
     * Single client shared by every method; class_globals creates it, but it is only usable after
     * connect calls Initialize on it.
     */
    public anywheresoftware.b4j.objects.MqttAsyncClientWrapper _client = null;
public String _ipaddress = "";
public String _serveruri = "";
public casino.game.main_2 _main = null;
public casino.game.codgamedata _codgamedata = null;
public casino.game.codconstants _codconstants = null;
public casino.game.codjson _codjson = null;
public casino.game.codconverter _codconverter = null;

    /**
     * Dispatches the two subs called by name from other modules; any other name returns
     * SubNotFound. Arguments are positional: CHANGESTATE expects a Number and SHOWTURNSTATE a
     * String, and any other type throws a ClassCastException.
     */
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
	BA.senderHolder.set(sender);
	if (BA.fastSubCompare(sub, "CHANGESTATE"))
		return _changestate(((Number)args[0]).intValue());
	if (BA.fastSubCompare(sub, "SHOWTURNSTATE"))
		return _showturnstate((String)args[0]);
	return BA.SubDelegator.SubNotFound;
	}

/**
 * Creates the BA context only on the first call, so a second initialize keeps the first context.
 * It then runs class_globals, directly by reflection in shell mode or as a raised event otherwise.
 */
private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "casino.game.clsmqtt");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", casino.game.clsmqtt.class).invoke(this, new Object[] {null});
        }
        else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
        }
            /**
             * Handles one arrived message as a resumable state machine. resume loops over the
             * state field; each case picks the next state and breaks. Sleep or WaitFor store a
             * resume state and return, and the sub continues later with its fields holding the
             * locals. catchState names the case to jump to on an exception, and 0 means rethrow.
             */
            public static class ResumableSub_Monitor_MessageArrived extends BA.ResumableSub {
        public ResumableSub_Monitor_MessageArrived(casino.game.clsmqtt parent,String _topic,byte[] _payload) {
            this.parent = parent;
            this._topic = _topic;
            this._payload = _payload;
        }
        casino.game.clsmqtt parent;
        String _topic;
        byte[] _payload;
        anywheresoftware.b4a.objects.collections.JSONParser _jp = null;
        anywheresoftware.b4a.objects.collections.Map _m = null;
        byte _msgtype = (byte)0;
        int _state = 0;
        anywheresoftware.b4a.objects.collections.Map _jm = null;
        anywheresoftware.b4a.objects.collections.List _wplayers = null;
        String _whosentmove = "";
        anywheresoftware.b4a.objects.collections.List _movearray = null;
        String _player = "";
        String _additionalinfo = "";
        int _result = 0;
        String _idtoremove = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
            try {
                switch (state) {
                    case -1:
                    return;

                    case 0:
					this.state = 1;
 // Logged before any check, so empty payloads are logged as well.
 anywheresoftware.b4a.keywords.Common.LogImpl("512124161","Message arrived: Topic=" + _topic + " / Length=" + BA.NumberToString(_payload.length),0);
 if (true) break;

case 1:
this.state = 113;
// An empty payload goes straight to the end state 113 without being parsed.
if (_payload.length==0) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 113;
 if (true) break;

case 5:
this.state = 6;
_jp = new anywheresoftware.b4a.objects.collections.JSONParser();
// The payload is decoded as UTF-8 JSON and must be an object. catchState is still 0 here, so a
// malformed payload throws out of resume instead of reaching the handler at 107.
_jp.Initialize(anywheresoftware.b4a.keywords.Common.BytesToString(_payload,(int) (0),_payload.length,"UTF-8"));
_m = new anywheresoftware.b4a.objects.collections.Map();
_m = _jp.NextObject();
anywheresoftware.b4a.keywords.Common.LogImpl("512124170","Message Arrived Map = "+BA.ObjectToString(_m),0);
// Type is narrowed to a byte and compared with the msg_type constants; a value outside byte range
// would wrap when narrowed.
_msgtype = (byte) (BA.ObjectToNumber(_m.Get((Object)("Type"))));
 if (true) break;

case 6:
// errors in the handlers below continue at state 107
this.state = 112;
// The state 112 set just above is overwritten at once, so the real next step is 8, with catchState
// 107 now active.
this.catchState = 107;
this.state = 8;
 if (true) break;

case 8:
this.state = 9;
this.catchState = 107;
if (true) break;

case 9:
this.state = 105;
// The player id topic is checked first, so it wins if ids coincide. It carries control messages,
// the waiting topic carries the waiting list and the match id topic carries moves; anything else
// is logged at 104.
if ((_topic).equals(parent._codgamedata._getplayerid(parent.getActivityBA()))) { 
this.state = 11;
}else if((_topic).equals(parent._codconstants._topic_waiting)) { 
this.state = 33;
}else if((_topic).equals(parent._codgamedata._getmatchid(parent.getActivityBA()))) { 
this.state = 39;
}else {
this.state = 104;
}if (true) break;

case 11:
this.state = 12;
if (true) break;

case 12:
this.state = 31;
// On the player topic, STATE changes the app state, JOIN or REJOIN load a match and END marks the
// player as too late. Other types are only logged.
if (_msgtype==parent._codconstants._msg_type_state) { 
this.state = 14;
}else if(_msgtype==parent._codconstants._msg_type_join || _msgtype==parent._codconstants._msg_type_rejoin) { 
this.state = 22;
}else if(_msgtype==parent._codconstants._msg_type_end) { 
this.state = 28;
}else {
this.state = 30;
}if (true) break;

case 14:
this.state = 15;
_state = (int)(BA.ObjectToNumber(_m.Get((Object)("Msg"))));
// The new state reaches main before the waiting-topic action below runs.
parent._changestate(_state);
 if (true) break;

case 15:
this.state = 20;
// switchObjectToInt returns 0 for joining, 1 for canceling and -1 for any other state. With -1 no
// case matches, state stays 20 and nothing more happens.
switch (BA.switchObjectToInt(_state,parent._codconstants._state_joining,parent._codconstants._state_canceling)) {
case 0: {
this.state = 17;
break; }
case 1: {
this.state = 19;
break; }
}
;
if (true) break;

case 17:
this.state = 20;
// Joining a match stops waiting-room updates.
parent._client.Unsubscribe(parent._codconstants._topic_waiting);
 if (true) break;

case 19:
this.state = 20;
// Canceling resubscribes to the waiting topic with QoS 2, which means exactly-once delivery.
parent._client.Subscribe(parent._codconstants._topic_waiting,(int) (2));
 if (true) break;

case 20:
this.state = 31;
;
 if (true) break;

case 22:
this.state = 23;
_jm = new anywheresoftware.b4a.objects.collections.Map();
// Here Msg is a nested map holding MatchID, Players and, for REJOIN, Data.
_jm = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_m.Get((Object)("Msg"))));
parent._codgamedata._setmatchid(parent.getActivityBA(),BA.ObjectToString(_jm.Get((Object)("MatchID"))));
parent._codgamedata._setplayers(parent.getActivityBA(),(anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_jm.Get((Object)("Players")))));
// The boolean tells main whether this is a fresh JOIN (true) or a REJOIN (false).
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(parent._main.getObject()),"UpdatePlayersList",(Object)(_msgtype==parent._codconstants._msg_type_join));
// give the board time to update before starting the game
anywheresoftware.b4a.keywords.Common.Sleep(parent.getActivityBA(),this,(int) (700));
// Execution resumes at 152 after the sleep and then continues with the REJOIN check at 23.
this.state = 152;
return;
case 152:
this.state = 23;
;
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(parent._main.getObject()),"Start_MultiPlayer_Game");
 if (true) break;

case 23:
this.state = 26;
// Only REJOIN carries saved game data; a JOIN does not subscribe to the match topic in this
// handler.
if (_msgtype==parent._codconstants._msg_type_rejoin) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
parent._codgamedata._setgamedata(parent.getActivityBA(),(anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_jm.Get((Object)("Data")))));
parent._showturnstate("");
// This call has to follow the setmatchid call above, because it reads the match id just stored
// there.
parent._client.Subscribe(parent._codgamedata._getmatchid(parent.getActivityBA()),(int) (2));
 if (true) break;

case 26:
this.state = 31;
;
 if (true) break;

case 28:
this.state = 31;
// For END, Msg is a plain match id string, not a map.
parent._changestate(parent._codconstants._state_too_late);
parent._codgamedata._setmatchid(parent.getActivityBA(),BA.ObjectToString(_m.Get((Object)("Msg"))));
if (true) break;

case 30:
this.state = 31;
anywheresoftware.b4a.keywords.Common.LogImpl("512124213","??? "+_topic+" "+BA.NumberToString(_msgtype)+" "+BA.ObjectToString(_m.Get((Object)("Msg"))),0);
 if (true) break;

case 31:
this.state = 105;
;
 if (true) break;

case 33:
this.state = 34;
if (true) break;

case 34:
this.state = 37;
// Only WAIT is acted on, and its Msg list of waiting players is passed to main as it stands.
if (_msgtype==parent._codconstants._msg_type_wait) { 
this.state = 36;
}if (true) break;

case 36:
this.state = 37;
_wplayers = new anywheresoftware.b4a.objects.collections.List();
_wplayers = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m.Get((Object)("Msg"))));
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(parent._main.getObject()),"UpdateWaitingRoom",(Object)(_wplayers));
 if (true) break;

case 37:
this.state = 105;
;
 if (true) break;

case 39:
this.state = 40;
if (true) break;

case 40:
this.state = 102;
// Indexes 0 to 4 map to PLAY, MISS, BACK, QUIT and END. An unknown type matches no case and falls
// through to 102.
switch (BA.switchObjectToInt(_msgtype,parent._codconstants._msg_type_play,parent._codconstants._msg_type_miss,parent._codconstants._msg_type_back,parent._codconstants._msg_type_quit,parent._codconstants._msg_type_end)) {
case 0: {
this.state = 42;
break; }
case 1: {
this.state = 71;
break; }
case 2: {
this.state = 81;
break; }
case 3: {
this.state = 83;
break; }
case 4: {
this.state = 93;
break; }
}
;
if (true) break;

case 42:
this.state = 43;
 if (true) break;

case 43:
this.state = 48;
// A PLAY message may carry its game data under Msg or at its top level, and either form is stored.
// _m is then replaced by the inner map so the move fields below are read from the same level.
if (_m.ContainsKey((Object)("Msg"))) { 
this.state = 45;
}else {
this.state = 47;
}if (true) break;

case 45:
this.state = 48;
parent._codgamedata._setgamedata(parent.getActivityBA(),(anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_m.Get((Object)("Msg")))));
anywheresoftware.b4a.keywords.Common.LogImpl("512124226","First M = "+BA.ObjectToString(_m),0);
_m = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_m.Get((Object)("Msg"))));
anywheresoftware.b4a.keywords.Common.LogImpl("512124228","Second M = "+BA.ObjectToString(_m),0);
 if (true) break;

case 47:
this.state = 48;
parent._codgamedata._setgamedata(parent.getActivityBA(),_m);
 if (true) break;

case 48:
this.state = 49;
;
parent._showturnstate("");
if (true) break;

case 49:
this.state = 69;
// Move details are optional. Without WHO_SENT_MOVE, nothing happens after the turn display
// refresh.
if (_m.ContainsKey((Object)("WHO_SENT_MOVE"))) { 
this.state = 51;
}if (true) break;

case 51:
this.state = 52;
_whosentmove = "";
anywheresoftware.b4a.keywords.Common.LogImpl("512124237","Sent Move = "+BA.ObjectToString(_m.Get((Object)("WHO_SENT_MOVE"))),0);
_whosentmove = BA.ObjectToString(_m.Get((Object)("WHO_SENT_MOVE")));
 if (true) break;

case 52:
this.state = 68;
// The comparison ignores case. A move sent by this client itself is only logged and is not
// replayed.
if (parent._main._clientid.equalsIgnoreCase(_whosentmove)) { 
this.state = 54;
}else {
this.state = 56;
}if (true) break;

case 54:
this.state = 68;
anywheresoftware.b4a.keywords.Common.LogImpl("512124240","My move",0);
 if (true) break;

case 56:
this.state = 57;
 if (true) break;

case 57:
this.state = 60;
if (_m.ContainsKey((Object)("OTHER_PLAYER"))) { 
this.state = 59;
}if (true) break;

case 59:
this.state = 60;
// When OTHER_PLAYER is present, it overwrites main's record of the opponent before the move is
// forwarded.
parent._main._otherplayer = BA.ObjectToString(_m.Get((Object)("OTHER_PLAYER")));
 if (true) break;

case 60:
this.state = 67;
if (_m.ContainsKey((Object)("Move_Array"))) { 
this.state = 62;
}if (true) break;

case 62:
this.state = 63;
_movearray = new anywheresoftware.b4a.objects.collections.List();
_movearray.Initialize();
_movearray = (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_m.Get((Object)("Move_Array"))));
 if (true) break;

case 63:
this.state = 66;
// Moves are forwarded only while main's gameend flag is false, so moves that arrive after the game
// has ended are dropped.
if (parent._main._gameend==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 65;
}if (true) break;

case 65:
this.state = 66;
anywheresoftware.b4a.keywords.Common.LogImpl("512124252","Array 2= "+BA.ObjectToString(_movearray),0);
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(parent._main.getObject()),"NewMultiMove",(Object)(_movearray));
 if (true) break;

case 66:
this.state = 67;
;
 if (true) break;

case 67:
this.state = 68;
;
 if (true) break;

case 68:
this.state = 69;
;
 if (true) break;

case 69:
this.state = 102;
;
 if (true) break;

case 71:
this.state = 72;
// MISS: Msg names the inactive player, who is shown in the turn state and, while the game is
// running, in a dialog.
parent._codgamedata._removeplayer(parent.getActivityBA(),parent._codgamedata._getplayerid(parent.getActivityBA()));
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(parent._main.getObject()),"UpdatePlayersList",(Object)(parent.__c.False));
_player = BA.ObjectToString(_m.Get((Object)("Msg")));
_additionalinfo = _player+" is no longer active (disconnected ?).";
parent._showturnstate(_additionalinfo);
if (true) break;

case 72:
this.state = 79;
if (parent._main._gameend==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 74;
}if (true) break;

case 74:
this.state = 75;
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(_player+" is no longer active (disconnected ?)."),BA.ObjectToCharSequence("Alert!"),ba);
// WaitFor registers for msgbox_result and returns. resume is then called again with the dialog
// response in result[0] and continues at 153.
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, null);
this.state = 153;
return;
case 153:
this.state = 75;
_result = (Integer) result[0];
;
if (true) break;

case 75:
this.state = 78;
// Only a positive answer leaves the game through main's btnLeave_Click; any other answer keeps the
// player in the game.
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 77;
}if (true) break;

case 77:
this.state = 78;
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(parent._main.getObject()),"btnLeave_Click");
 if (true) break;

case 78:
this.state = 79;
;
 if (true) break;

case 79:
this.state = 102;
;
 if (true) break;

// BACK is accepted and otherwise ignored.
case 81:
this.state = 102;
if (true) break;

// QUIT: Msg is the id of the departing player, who is removed from the players list before main
// refreshes it.
case 83:
this.state = 84;
parent._codgamedata._removeplayer(parent.getActivityBA(),parent._codgamedata._getplayerid(parent.getActivityBA()));
_idtoremove = BA.ObjectToString(_m.Get((Object)("Msg")));
parent._codgamedata._removeplayer(parent.getActivityBA(),_idtoremove);
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(parent._main.getObject()),"UpdatePlayersList",(Object)(parent.__c.False));
_additionalinfo = _idtoremove+" has left the game.";
parent._showturnstate(_additionalinfo);
if (true) break;

case 84:
this.state = 91;
if (parent._main._gameend==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 86;
}if (true) break;

case 86:
this.state = 87;
// gameend is set before the dialog opens, so a later QUIT or END that arrives while the dialog is
// open skips its own dialog.
parent._main._gameend = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(_idtoremove+" has left the game."),BA.ObjectToCharSequence("Alert!"),ba);
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, null);
this.state = 154;
return;
case 154:
this.state = 87;
_result = (Integer) result[0];
;
if (true) break;

case 87:
this.state = 90;
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 89;
}if (true) break;

case 89:
this.state = 90;
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(parent._main.getObject()),"btnLeave_Click");
 if (true) break;

case 90:
this.state = 91;
;
 if (true) break;

case 91:
this.state = 102;
;
 if (true) break;

case 93:
this.state = 94;
_idtoremove = BA.ObjectToString(_m.Get((Object)("Msg")));
parent._codgamedata._removeplayer(parent.getActivityBA(),parent._codgamedata._getplayerid(parent.getActivityBA()));
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(parent._main.getObject()),"UpdatePlayersList",(Object)(parent.__c.False));
// END on the match topic moves the app to the game-over state. Because of the gameend flag, its
// dialog appears at most once per game, as with QUIT.
parent._changestate(parent._codconstants._state_gameover);
if (true) break;

case 94:
this.state = 101;
if (parent._main._gameend==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 96;
}if (true) break;

case 96:
this.state = 97;
parent._main._gameend = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(_idtoremove+" has left the game."),BA.ObjectToCharSequence("Alert!"),ba);
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, null);
this.state = 155;
return;
case 155:
this.state = 97;
_result = (Integer) result[0];
;
if (true) break;

case 97:
this.state = 100;
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 99;
}if (true) break;

case 99:
this.state = 100;
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(parent._main.getObject()),"btnLeave_Click");
 if (true) break;

case 100:
this.state = 101;
;
 if (true) break;

case 101:
this.state = 102;
;
 if (true) break;

case 102:
this.state = 105;
;
 if (true) break;

case 104:
this.state = 105;
// Messages on unrecognised topics are logged and ignored.
anywheresoftware.b4a.keywords.Common.LogImpl("512124312","??? "+_topic+" "+BA.NumberToString(_msgtype)+" "+BA.ObjectToString(_m.Get((Object)("Msg"))),0);
 if (true) break;

case 105:
this.state = 112;
;
 if (true) break;

case 107:
this.state = 108;
// catchState is cleared first, so an exception inside this handler is rethrown instead of looping
// back to 107. The handler marks the game as ended and offers to leave.
this.catchState = 0;
parent._main._gameend = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.MsgboxAsync(BA.ObjectToCharSequence(_idtoremove+" has left the game."),BA.ObjectToCharSequence("Alert!"),ba);
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, null);
this.state = 156;
return;
case 156:
this.state = 108;
_result = (Integer) result[0];
;
if (true) break;

case 108:
this.state = 111;
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
this.state = 110;
}if (true) break;

case 110:
this.state = 111;
anywheresoftware.b4a.keywords.Common.CallSubNew(ba,(Object)(parent._main.getObject()),"btnLeave_Click");
 if (true) break;

case 111:
this.state = 112;
;
 if (true) break;

case 112:
this.state = 113;
// Leaving the guarded region: clearing catchState makes any later exception propagate to the
// caller.
this.catchState = 0;
;
 if (true) break;

case 113:
this.state = -1;
;
if (true) break;

            }
            } catch (Exception e) {
                // With no handler active, the exception leaves resume. Otherwise the loop
                // continues at the handler state, and the exception is stored on ba as the last
                // exception.
                if (this.catchState == 0)
                    throw e;
                this.state = this.catchState;
                ba.setLastException(e);
            }
        }
    }
    }
/**
 * Event sub for arrived messages. Each message gets its own state machine, which runs
 * synchronously until its first Sleep or WaitFor, so several messages can be in progress at once.
 */
public void  _monitor_messagearrived(String _topic,byte[] _payload) throws Exception{
ResumableSub_Monitor_MessageArrived rsub = new ResumableSub_Monitor_MessageArrived(this,_topic,_payload);
rsub.resume(ba, null);
}

/**
 * After a successful connect, clears what is left of any previous match, subscribes to the
 * player's own topic, waits and then enters the waiting room. After a failed connect, it only
 * reports connection_failed.
 */
public static class ResumableSub_Monitor_Connected extends BA.ResumableSub {
public ResumableSub_Monitor_Connected(casino.game.clsmqtt parent,boolean _success) {
this.parent = parent;
this._success = _success;
}
casino.game.clsmqtt parent;
boolean _success;
String _checkmatchid = "";
anywheresoftware.b4a.objects.collections.List _checkplayers = null;
String _player = "";
BA.IterableList group8;
int index8;
int groupLen8;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
             return;

            case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 18;
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}else {
this.state = 17;
}if (true) break;

case 3:
this.state = 4;
// Reads the matchid field directly instead of through getmatchid; an empty string means there was
// no previous match.
_checkmatchid = parent._codgamedata._matchid;
if (true) break;

case 4:
this.state = 7;
if (_checkmatchid.length()>0) { 
this.state = 6;
}if (true) break;

case 6:
// a match id is still set: drop it from the previous game
this.state = 7;
parent._codgamedata._removeplayer(parent.getActivityBA(),parent._codgamedata._getplayerid(parent.getActivityBA()));
parent._client.Unsubscribe(parent._codgamedata._getmatchid(parent.getActivityBA()));
 if (true) break;

case 7:
this.state = 8;
;
_checkplayers = new anywheresoftware.b4a.objects.collections.List();
_checkplayers.Initialize();
// The loop walks this new list, so removeplayer inside the loop never changes the list being
// iterated.
_checkplayers.AddAll(parent._codgamedata._getplayers(parent.getActivityBA()));
 if (true) break;

case 8:
this.state = 15;
group8 = _checkplayers;
index8 = 0;
// group8, index8 and groupLen8 are fields so the loop survives across resume calls, and the length
// is fixed when the loop starts.
groupLen8 = group8.getSize();
this.state = 19;
if (true) break;

case 10:
this.state = 11;
_player = BA.ObjectToString(group8.Get(index8));
if (true) break;

case 11:
this.state = 14;
if (_player.equalsIgnoreCase(parent._codgamedata._getplayerid(parent.getActivityBA()))) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
parent._codgamedata._removeplayer(parent.getActivityBA(),parent._codgamedata._getplayerid(parent.getActivityBA()));
 if (true) break;

case 14:
this.state = 20;
;
 if (true) break;

case 15:
this.state = 18;
;
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(parent._main.getObject()),"UpdatePlayersList",(Object)(parent.__c.False));
parent._changestate(parent._codconstants._state_connected);
// The own id topic is where the message handler expects STATE, JOIN, REJOIN and END. QoS 1 means
// at-least-once delivery.
parent._client.Subscribe(parent._codgamedata._getplayerid(parent.getActivityBA()),(int) (1));
// give the subscription time to complete
anywheresoftware.b4a.keywords.Common.Sleep(parent.getActivityBA(),this,(int) (1000));
this.state = 21;
return;
case 21:
this.state = 18;
;
// Runs once the 1000 ms sleep resumes at case 21.
parent._enterwaitingroom();
 if (true) break;

case 17:
this.state = 18;
parent._changestate(parent._codconstants._state_connection_failed);
 if (true) break;

case 18:
this.state = -1;
;
if (true) break;

case 19:
this.state = 15;
// Loop test: case 10 runs for each index, and the loop exits to 15 after the last player. An empty
// list goes straight to 15.
if (index8 < groupLen8) {
this.state = 10;
}
if (true) break;

case 20:
this.state = 19;
index8++;
if (true) break;

            }
        }
    }
}
/**
 * Raised by the client, under the prefix Monitor, once Connect completes.
 */
public void  _monitor_connected(boolean _success) throws Exception{
ResumableSub_Monitor_Connected rsub = new ResumableSub_Monitor_Connected(this,_success);
rsub.resume(ba, null);
}
/**
 * Only reports the disconnected state; subscriptions and game data are left as they are.
 */
public String  _monitor_disconnected() throws Exception{
_changestate(_codconstants._state_disconnected);
return "";
}
public void  _msgbox_result(int _result) throws Exception{
}

/**
 * Every state change goes through main's ChangeState sub, and the return value is always an empty
 * string.
 */
public String  _changestate(int _iid) throws Exception{
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(_main.getObject()),"ChangeState",(Object)(_iid));
return "";
}
/**
 * Runs during initialize. _codconstants must already be set here, because its port is read.
 */
public String  _class_globals() throws Exception{
_client = new anywheresoftware.b4j.objects.MqttAsyncClientWrapper();
// the server's address is a setting, with the game server's address as its default
_ipaddress = System.getProperty("casino.game.server","203.0.113.4");
_serveruri = "tcp://"+_ipaddress+":"+BA.NumberToString(_codconstants._port);
return "";
}
public String  _close() throws Exception{
_client.Close();
return "";
}
public String  _connect(String _playerid) throws Exception{
// The player id is used as the client id, and the prefix Monitor routes events to the monitor_
// subs. Connect is asynchronous, and its result arrives in monitor_connected.
_client.Initialize(ba,"Monitor",_serveruri,_playerid);
_changestate(_codconstants._state_connecting);
_client.Connect();
return "";
}
public String  _enterwaitingroom() throws Exception{
anywheresoftware.b4a.objects.collections.List _players = null;
String _player = "";
_changestate(_codconstants._state_subscribe_waiting);
try {
// An empty waiting topic skips both the subscription and the players cleanup.
if ((_codconstants._topic_waiting).length()>0) { 
if (_client.getConnected()==anywheresoftware.b4a.keywords.Common.True) { 
_client.Subscribe(_codconstants._topic_waiting,(int) (2));
 }else {
// When disconnected, this connects instead. monitor_connected calls this method again after a
// successful connect, and the subscription happens then.
_connect(_codgamedata._getplayerid(getActivityBA()));
 };
_players = new anywheresoftware.b4a.objects.collections.List();
_players.Initialize();
_players.AddAll(_codgamedata._getplayers(getActivityBA()));
// remove this player from the list and refresh the players list
{
final anywheresoftware.b4a.BA.IterableList group14 = _players;
final int groupLen14 = group14.getSize()
;int index14 = 0;
;
// UpdatePlayersList runs once per player inside the loop: three players give three refreshes, and
// an empty list gives none.
for (; index14 < groupLen14;index14++){
_player = BA.ObjectToString(group14.Get(index14));
if (_player.equalsIgnoreCase(_codgamedata._getplayerid(getActivityBA()))) { 
_codgamedata._removeplayer(getActivityBA(),_codgamedata._getplayerid(getActivityBA()));
 };
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(_main.getObject()),"UpdatePlayersList",(Object)(__c.False));
 }
};
 };
 } 
       catch (Exception e) {
			// Any failure, including one from connect, is logged and swallowed, and the state
			// stays at subscribe_waiting.
			ba.setLastException(e);Common.LogImpl("511599896","Subscribe Error",0);
 };
return "";
}
public String  _initialize(BA ba) throws Exception{
innerInitialize(ba);
return "";
}
/**
 * Subscribes to the match topic with QoS 2 only when a match id is set; errors are logged and
 * swallowed.
 */
public String  _joingame() throws Exception{
try {
_changestate(_codconstants._state_subscribe_gametopic);
if (_codgamedata._getmatchid(getActivityBA()).length()>0) { 
_client.Subscribe(_codgamedata._getmatchid(getActivityBA()),(int) (2));
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);Common.LogImpl("511730954","Join Game Error",0);
 };
return "";
}
public String  _leavegame() throws Exception{
anywheresoftware.b4a.objects.collections.List _players = null;
String _player = "";
try {
_changestate(_codconstants._state_leaving);
// The check uses the raw matchid field, while the topic names come from the getters. Both topics
// are dropped only when a match is set.
if (_codgamedata._matchid.length()>0) { 
_client.Unsubscribe(_codgamedata._getmatchid(getActivityBA()));
_client.Unsubscribe(_codgamedata._getplayerid(getActivityBA()));
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);Common.LogImpl("511862028","MQTT - Leave Game Error",0);
// The unsubscribe from the match topic runs again outside the try, so a second failure throws to
// the caller.
_client.Unsubscribe(_codgamedata._getmatchid(getActivityBA()));
 };
// The player cleanup runs whether or not unsubscribing succeeded.
_players = new anywheresoftware.b4a.objects.collections.List();
_players.Initialize();
_players.AddAll(_codgamedata._getplayers(getActivityBA()));
// remove this player from the list and refresh the players list
{
final anywheresoftware.b4a.BA.IterableList group10 = _players;
final int groupLen10 = group10.getSize()
;int index10 = 0;
;
for (; index10 < groupLen10;index10++){
_player = BA.ObjectToString(group10.Get(index10));
if (_player.equalsIgnoreCase(_codgamedata._getplayerid(getActivityBA()))) { 
_codgamedata._removeplayer(getActivityBA(),_codgamedata._getplayerid(getActivityBA()));
 };
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(_main.getObject()),"UpdatePlayersList",(Object)(__c.False));
 }
};
return "";
}
public String  _leavewaitingroom() throws Exception{
_changestate(_codconstants._state_leaving);
try {
// An empty waiting topic is never unsubscribed.
if ((_codconstants._topic_waiting).length()!=0) { 
_client.Unsubscribe(_codconstants._topic_waiting);
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);Common.LogImpl("511665418","UnSubscribe Error",0);
 };
return "";
}
public String  _publishgamedata() throws Exception{
// The timestamp is refreshed before serialising, so the published data carries the current time.
_codgamedata._updatetimestamp(getActivityBA());
// Game data goes out as a PLAY message, the type that the match-topic handler stores on arrival.
byte[] _data = _codjson._converttobytes(getActivityBA(),_codconstants._msg_type_play,_codgamedata._getgamedata(getActivityBA()).getObject());
// QoS 1 with retained false: delivered at least once and not kept by the broker for later
// subscribers.
_client.Publish2(_codgamedata._getmatchid(getActivityBA()),_data,(int) (1),__c.False);
return "";
}
public String  _showturnstate(String _info) throws Exception{
// The message handler passes an empty string to refresh the turn display without any extra text.
anywheresoftware.b4a.keywords.Common.CallSubNew2(ba,(Object)(_main.getObject()),"ShowTurnState",(Object)(_info));
return "";
}
}
