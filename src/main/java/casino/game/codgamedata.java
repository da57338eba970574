/*
 * Holds the state of one match in static fields: the local player id, the match id, a game-data
 * map and the ordered list of player ids. Turn and round counters live in the map under
 * "CurrentPlayer" and "RoundNbr", and each reads as 0 when its key is missing; the current player
 * is the list entry at the CurrentPlayer index. _simulgameturn merges a move into the map,
 * advances the turn, lets _checknewround wrap it into a new round and then publishes through
 * main's mqtt object. _setgamedata swaps in an incoming map only when its Timestamp is newer.
 * _process_globals must run before _initialize, because _initialize only initializes the map and
 * list that _process_globals creates.
 */
package casino.game;

import anywheresoftware.b4a.BA;

public class codgamedata {
/**
 * The static methods reach main and its mqtt object through the _main field of this single
 * instance.
 */
private static codgamedata mostCurrent = new codgamedata();
public static String _playerid = "";
public static String _matchid = "";
public static anywheresoftware.b4a.objects.collections.Map _gamedata = null;
public static anywheresoftware.b4a.objects.collections.List _players = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public casino.game.main_2 _main = null;
public casino.game.codconstants _codconstants = null;
public casino.game.codjson _codjson = null;
public casino.game.codconverter _codconverter = null;
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");
}
public static String  _checknewround(BA _ba) throws Exception{
// CurrentPlayer indexes _players, so reaching the size means every player has moved. With 3
// players and CurrentPlayer 3, RoundNbr goes from 1 to 2 and CurrentPlayer resets to 0. An empty
// list starts a new round on every call.
if (_gamedatacurrentplayer(_ba)>=_players.getSize()) { 
_gamedata.Put((Object)("RoundNbr"),(Object)(_gamedataroundnbr(_ba)+1));
_gamedata.Put((Object)("CurrentPlayer"),(Object)(0));
};
return "";
}
public static int  _gamedatacurrentplayer(BA _ba) throws Exception{
// A missing key counts as index 0, so a fresh map starts with the first player.
return (int) (_gamedata.ContainsKey((Object)("CurrentPlayer"))?BA.ObjectToNumber(_gamedata.Get((Object)("CurrentPlayer"))):(int)(0));
}
public static int  _gamedataroundnbr(BA _ba) throws Exception{
return (int) (_gamedata.ContainsKey((Object)("RoundNbr"))?BA.ObjectToNumber(_gamedata.Get((Object)("RoundNbr"))):(int)(0));
}
public static long  _gamedatatimestamp(BA _ba) throws Exception{
// A missing Timestamp reads as 0, so any positive incoming timestamp counts as newer.
return (long) (_gamedata.ContainsKey((Object)("Timestamp"))?BA.ObjectToLongNumber(_gamedata.Get((Object)("Timestamp"))):(long)(0));
}
public static String  _getcurrentplayer(BA _ba) throws Exception{
// An empty list gives "" instead of indexing. Otherwise the index comes from CurrentPlayer, which
// _checknewround resets to 0 once it reaches the list size.
return _players.getSize()>0?BA.ObjectToString(_players.Get(_gamedatacurrentplayer(_ba))):"";
}
public static anywheresoftware.b4a.objects.collections.Map  _getgamedata(BA _ba) throws Exception{
return _gamedata;
}
public static String  _getmatchid(BA _ba) throws Exception{
return _matchid;
}
public static String  _getplayerid(BA _ba) throws Exception{
return _playerid;
}
public static int  _getplayernbr(BA _ba,String _playerid) throws Exception{
int _idx = 0;
// IndexOf gives -1 for an id that is not in the list.
_idx = _players.IndexOf((Object)(_playerid));
if (_idx>-1) { 
if (true) return _idx;
};
// unknown players map to index 0
if (true) return (int) (0);
return 0;
}
public static anywheresoftware.b4a.objects.collections.List  _getplayers(BA _ba) throws Exception{
return _players;
}
public static String  _initialize(BA _ba,String _playerid) throws Exception{
codgamedata._playerid = _playerid;
_matchid = "";
_gamedata.Initialize();
_players.Initialize();
return "";
}
public static String  _process_globals() throws Exception{
_playerid = "";
_matchid = "";
_gamedata = new anywheresoftware.b4a.objects.collections.Map();
_players = new anywheresoftware.b4a.objects.collections.List();
return "";
}
public static String  _removeallplayers(BA _ba) throws Exception{
int _i = 0;
{
final int step6 = 1;
// The limit is fixed before the loop starts, so the loop runs once for each player that was
// present at the start.
final int limit6 = (int) (_players.getSize()-1);
_i = (int) (0) ;
for (;(step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6) ;_i = ((int)(0 + _i + step6))  ) {
// Each removal shifts the list down, so index 0 always holds the next remaining player. Removing
// at _i would skip every other entry.
_players.RemoveAt((int) (0));
 }
};
// Publishes even when the list was already empty.
mostCurrent._main._mqtt._publishgamedata();
return "";
}
public static String  _removeplayer(BA _ba,String _playerid) throws Exception{
int _idx = 0;
int _current = 0;
_idx = _players.IndexOf((Object)(_playerid));
if (_idx>-1) { 
// An unknown id leaves the list unchanged, but the round check below still runs.
_players.RemoveAt(_idx);
 };
// The index is saved before _checknewround so a reset can be detected. With 3 players and
// CurrentPlayer 2, removing one leaves size 2; since 2 >= 2, the index resets to 0 and the data is
// published.
_current = _gamedatacurrentplayer(_ba);
_checknewround(_ba);
// publish only when the turn moved on
if (_current!=_gamedatacurrentplayer(_ba)) { 
mostCurrent._main._mqtt._publishgamedata();
 };
return "";
}
public static boolean  _setgamedata(BA _ba,anywheresoftware.b4a.objects.collections.Map _gamedata1) throws Exception{
try {
// The Timestamp is read before the comparison, so a conversion failure lands in the catch block.
long _ts = BA.ObjectToLongNumber(_gamedata1.Get((Object)("Timestamp")));
// accept the data only if nothing is stored yet or it is newer
if (_gamedata.getSize()==0 || _gamedatatimestamp(_ba)<_ts) { 
// The caller's map object itself becomes the state, so changes made through either reference are
// shared.
_gamedata = _gamedata1;
anywheresoftware.b4a.keywords.Common.LogImpl("512582927","Game data updated (round_nbr="+BA.NumberToString(_gamedataroundnbr(_ba))+" current_player_idx="+BA.NumberToString(_gamedatacurrentplayer(_ba))+")",0);
if (_getgamedata(_ba).Get((Object)("Data"))!= null && _getgamedata(_ba).ContainsKey((Object)("Data"))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("512582931","New data="+BA.ObjectToString((anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_getgamedata(_ba).Get((Object)("Data")))))+"",0);
 };
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
 } 
       catch (Exception e18) {
			(_ba.processBA == null ? _ba : _ba.processBA).setLastException(e18);
mostCurrent._main._mqtt._leavegame();
 };
if (true) return anywheresoftware.b4a.keywords.Common.False;
return false;
}
public static String  _setmatchid(BA _ba,String _matchid1) throws Exception{
_matchid = _matchid1;
anywheresoftware.b4a.keywords.Common.LogImpl("512713986","MatchID is set to "+_matchid,0);
return "";
}
public static String  _setplayers(BA _ba,anywheresoftware.b4a.objects.collections.List _players1) throws Exception{
// Clearing and refilling keeps the same _players object, and later changes to _players1 do not
// affect it.
_players.Clear();
_players.AddAll(_players1);
return "";
}
public static String  _simulgameturn(BA _ba,anywheresoftware.b4a.objects.collections.Map _datatosend) throws Exception{
int _i = 0;
String _key = "";
// The sender's client id and the other player's name are stamped into the data before the move is
// merged.
_gamedata.Put((Object)("WHO_SENT_MOVE"),(Object)(mostCurrent._main._clientid));
// An empty name is replaced and written back into main, so later calls see "Opponent".
if (mostCurrent._main._yourname.length()==0) { 
mostCurrent._main._yourname = "Opponent";};
_gamedata.Put((Object)("OTHER_PLAYER"),(Object)(mostCurrent._main._yourname));
// The turn advances before the round check below can wrap it.
_gamedata.Put((Object)("CurrentPlayer"),(Object)(_gamedatacurrentplayer(_ba)+1));
{
final int step5 = 1;
// Only five keys are copied, matched case-insensitively; any other key is only logged. "game_over"
// is stored as "Game_Over", so the map always uses the same spelling.
final int limit5 = (int) (_datatosend.Keys().getSize()-1);
_i = (int) (0) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i = ((int)(0 + _i + step5))  ) {
_key = BA.ObjectToString(_datatosend.Keys().Get(_i));
anywheresoftware.b4a.keywords.Common.LogImpl("513172745",_key,0);
if (_key.equalsIgnoreCase("Move_Array")) { 
_gamedata.Put((Object)("Move_Array"),(Object)(_datatosend.Get((Object)(_key))));
 }else if(_key.equalsIgnoreCase("Game_Begin")) { 
_gamedata.Put((Object)("Game_Begin"),(Object)(_datatosend.Get((Object)(_key))));
 }else if(_key.equalsIgnoreCase("Game_over")) { 
_gamedata.Put((Object)("Game_Over"),(Object)(_datatosend.Get((Object)(_key))));
 }else if(_key.equalsIgnoreCase("Send_Random")) { 
_gamedata.Put((Object)("Send_Random"),(Object)(_datatosend.Get((Object)(_key))));
 }else if(_key.equalsIgnoreCase("Random_Number")) { 
_gamedata.Put((Object)("Random_Number"),(Object)(_datatosend.Get((Object)(_key))));
 };
 }
};
// A wrap into a new round happens before publishing, so receivers get the reset index.
_checknewround(_ba);
mostCurrent._main._mqtt._publishgamedata();
return "";
}
public static String  _updatetimestamp(BA _ba) throws Exception{
// keep the timestamp strictly increasing even if the clock lags behind
long _t = (long) (anywheresoftware.b4a.keywords.Common.Max(_gamedatatimestamp(_ba)+100,anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_gamedata.Put((Object)("Timestamp"),(Object)(_t));
return "";
}
}
