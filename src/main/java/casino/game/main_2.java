/*
 * Builds the game's only screen in code and holds process-wide state (the MQTT client, the device
 * id, the player's name, a game-over flag) in public static fields that code outside this class
 * can reach. onCreate builds the BA process object and every module's globals once per process,
 * then _activity_create makes the views and a new clsconnection. onResume asks that connection to
 * auto-connect, and onPause, only when the activity is finishing, signs out and closes MQTT.
 * Buttons reach the _btn…_click subs through CallSubNew by name, and those subs pass work on to
 * _mqtt and codgamedata, while _changestate, _update…, _showturnstate and _newmultimove rewrite
 * the labels.
 */
package casino.game;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.lang.reflect.Field;

/**
 * The app's start: the activity of the Main module in its shortest form. Its process globals are
 * read by the other modules, which call its subs by name; its views are made in code.
 */
public class main_2 extends Activity {
/**
 * The activity now on screen. The static subs reach views only through it, so onCreate sets it
 * before _activity_create runs.
 */
public static main_2 mostCurrent;
/**
 * Null until the first onCreate of a process. Setting it back to null, as GameTest does, makes the
 * next onCreate take the first-time path again.
 */
public static BA processBA = null;
public static boolean _debug = false;
public static casino.game.clsmqtt _mqtt = null;
/**
 * Filled from ANDROID_ID on the first creation, then passed to codgamedata._initialize and to
 * _mqtt._connect.
 */
public static String _clientid = "";
public static String _yourname = "";
public static String _otherplayer = "";
/**
 * Cleared by _process_globals and again each time _start_multiplayer_game runs.
 */
public static boolean _gameend = false;
public anywheresoftware.b4a.keywords.Common __c = null;
public casino.game.clsconnection _conn = null;
public EditText _txtname = null;
public EditText _txtmove = null;
public TextView _lblstate = null;
public TextView _lblplayers = null;
public TextView _lblturn = null;
public TextView _lblgoogleplay = null;
public static Object getObject() {
return main_2.class;
}
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
mostCurrent = this;
// A recreated activity in the same process finds processBA set, so the globals, _clientid and
// _mqtt keep their values.
boolean _firsttime = processBA == null;
try {
if (_firsttime) { 
processBA = new BA(null, null, null, "casino.game.main_2");
BA.applicationContext = getApplicationContext();
// Nothing else runs the modules' process globals.
codconstants._process_globals();
codgamedata._process_globals();
codjson._process_globals();
codconverter._process_globals();
_process_globals();
};
// Runs on every creation, so processBA always points at the newest activity.
processBA.activity = this;
_activity_create(_firsttime);
 } 
       catch (Exception e) {
			// A failure while creating is rethrown and crashes the activity. The lifecycle and
			// click handlers instead only record theirs with setLastException.
			throw new RuntimeException(e);
 };
}
@Override
protected void onResume() {
super.onResume();
try {
mostCurrent._conn._autoconnect();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
}
@Override
protected void onPause() {
super.onPause();
try {
// isFinishing is false for a rotation or a move to the background, so the sessions survive those
// pauses. GooglePlayTest checks that the connection is down after finish.
if (isFinishing()) { 
mostCurrent._conn._signoutanddisconnect();
_mqtt._close();
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
}
public static String  _process_globals() throws Exception{
// The clsmqtt made here is not initialized until _activity_create runs on a first start, so
// _activity_create must follow this call.
_debug = Common.False;
_mqtt = new casino.game.clsmqtt();
_clientid = "";
_yourname = "";
_otherplayer = "";
_gameend = Common.False;
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
if (_firsttime) { 
// The device's id, so a restarted app is the same player.
_clientid = Settings.Secure.getString(mostCurrent.getContentResolver(),Settings.Secure.ANDROID_ID);
codgamedata._initialize(processBA,_clientid);
_mqtt._initialize(processBA);
};
// The order of addView fixes each view's child index: 0 name, 1 Connect, 2 state, 3 players, 4
// turn, 5 move, 6 Play, 7 Leave, 8 Sign in, 9 Sign out, 10 Google Play. The tests find views by
// these numbers.
LinearLayout _layout = new LinearLayout(mostCurrent);
_layout.setOrientation(LinearLayout.VERTICAL);
mostCurrent._txtname = (EditText) _addview(_layout,new EditText(mostCurrent),"Your name");
_addbutton(_layout,"Connect","btnConnect_Click");
mostCurrent._lblstate = _addview(_layout,new TextView(mostCurrent),"");
mostCurrent._lblplayers = _addview(_layout,new TextView(mostCurrent),"");
mostCurrent._lblturn = _addview(_layout,new TextView(mostCurrent),"");
mostCurrent._txtmove = (EditText) _addview(_layout,new EditText(mostCurrent),"Move, e.g. 3,4");
_addbutton(_layout,"Play","btnPlay_Click");
_addbutton(_layout,"Leave","btnLeave_Click");
_addbutton(_layout,"Sign in","btnSignIn_Click");
_addbutton(_layout,"Sign out","btnSignOut_Click");
mostCurrent._lblgoogleplay = _addview(_layout,new TextView(mostCurrent),"");
mostCurrent.setContentView(_layout);
// Unlike _mqtt, a new connection object is made on every creation, including a recreated activity.
mostCurrent._conn = new casino.game.clsconnection();
// The class object and the two sub names tell clsconnection which subs of this module to call back
// with the results.
mostCurrent._conn._initialize(processBA,Common.True,Common.False,Common.False,getObject(),"GooglePlay_Success","GooglePlay_Failure",Common.False,_debug);
return "";
}
public static TextView  _addview(LinearLayout _layout,TextView _view,String _hint) throws Exception{
_view.setHint(_hint);
_layout.addView(_view);
return _view;
}
/**
 * A button whose click calls the sub of this module with that name.
 */
public static String  _addbutton(LinearLayout _layout,String _text,final String _sub) throws Exception{
Button _btn = new Button(mostCurrent);
_btn.setText(_text);
_btn.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) {
try {
Common.CallSubNew(processBA,getObject(),_sub);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
}
});
_layout.addView(_btn);
return "";
}
public static String  _btnconnect_click() throws Exception{
_yourname = mostCurrent._txtname.getText().toString();
_mqtt._connect(_clientid);
return "";
}
public static String  _btnplay_click() throws Exception{
anywheresoftware.b4a.objects.collections.Map _datatosend = new anywheresoftware.b4a.objects.collections.Map();
_datatosend.Initialize();
// The move text is split on commas only: "3,4" gives ["3","4"], "3, 4" keeps the space in " 4",
// and an empty field gives [""].
_datatosend.Put((Object)("Move_Array"),(Object)(java.util.Arrays.asList((Object[]) mostCurrent._txtmove.getText().toString().split(","))));
codgamedata._simulgameturn(processBA,_datatosend);
return "";
}
public static String  _btnleave_click() throws Exception{
// A non-empty match id means a game is running, so that game is left. Otherwise the waiting room
// is left. In both cases _mqtt is closed afterwards.
if (codgamedata._getmatchid(processBA).length()>0) { 
_mqtt._leavegame();
 }else {
_mqtt._leavewaitingroom();
 };
_mqtt._close();
return "";
}
public static String  _btnsignin_click() throws Exception{
mostCurrent._conn._signin();
return "";
}
public static String  _btnsignout_click() throws Exception{
mostCurrent._conn._signout();
return "";
}
/**
 * Shows codconstants' text for the state code, with the server's address for "@".
 */
public static String  _changestate(int _iid) throws Exception{
// Scans codconstants' public int fields named _state_… for one equal to the id, then shows the
// field with the same name plus "_txt". No match leaves the label as it is, and with several
// matches the last one wins. A missing _txt companion makes getField throw.
for (Field _f : codconstants.class.getFields()) {
if (_f.getName().startsWith("_state_") && _f.getType()==int.class && _f.getInt(null)==_iid) { 
mostCurrent._lblstate.setText(BA.ObjectToString(codconstants.class.getField(_f.getName()+"_txt").get(null)).replace("@",_mqtt._ipaddress));
 };
}
return "";
}
public static String  _updatewaitingroom(anywheresoftware.b4a.objects.collections.List _wplayers) throws Exception{
mostCurrent._lblplayers.setText("Waiting room: "+BA.ObjectToString(_wplayers));
return "";
}
public static String  _updateplayerslist(boolean _newgame) throws Exception{
mostCurrent._lblplayers.setText("Players: "+BA.ObjectToString(codgamedata._getplayers(processBA)));
return "";
}
public static String  _start_multiplayer_game() throws Exception{
_gameend = Common.False;
_mqtt._joingame();
return "";
}
public static String  _showturnstate(String _info) throws Exception{
// Example: round 1 with ann's turn and an empty info gives "Round 1, turn of ann". Info is added
// on a new line only when it is not empty.
mostCurrent._lblturn.setText("Round "+BA.NumberToString(codgamedata._gamedataroundnbr(processBA))+", turn of "+codgamedata._getcurrentplayer(processBA)+(_info.length()>0 ? Common.CRLF+_info : ""));
return "";
}
public static String  _newmultimove(anywheresoftware.b4a.objects.collections.List _move) throws Exception{
// Appends rather than replaces, so moves pile up under the turn line until the next _showturnstate
// rewrites it.
mostCurrent._lblturn.append(Common.CRLF+_otherplayer+" played "+BA.ObjectToString(_move));
return "";
}
public static String  _googleplay_success(byte _code) throws Exception{
// A code equal to neither of clsconnection's sign-in or sign-out success values is shown as
// "connected".
String _what = _code==mostCurrent._conn._success_signin ? "signed in" : _code==mostCurrent._conn._success_signout ? "signed out" : "connected";
mostCurrent._lblgoogleplay.setText("Google Play: "+_what);
return "";
}
public static String  _googleplay_failure(casino.game.clsconnection._typerror _error) throws Exception{
mostCurrent._lblgoogleplay.setText("Google Play: "+_error.Msg);
return "";
}
}
