/*
 * Wraps a GooglePlayConnection and a Network_Info so that callers get connection, sign-in and
 * sign-out outcomes through two named subs on a callback module. _initialize must run first: it
 * sets up the runtime, creates both objects via class_globals, stores the callback target and sub
 * names, and registers a connectivity listener. _autoconnect and _signin check the data network
 * before touching the connection. The GPC_* event subs then turn library events into either a
 * success byte sent to the success sub or a _typerror sent to the failure sub. Success and error
 * bytes reuse the same small numbers, so only the receiving sub tells them apart.
 */
package casino.game;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import flm.b4a.googleplay.GooglePlayConnection;
import flm.b4a.googleplay.Network_Info;

import java.lang.reflect.Method;
import java.util.HashMap;

public class clsconnection extends B4AClass.ImplB4AClass implements BA.SubDelegator {
/**
 * Failure payload passed to the failure sub: Code carries the library's code (or 7 when there is
 * no network), Msg the text, and Error one of the _error_* bytes.
 */
public static class _typerror{
public boolean IsInitialized;
public int Code;
public String Msg;
public byte Error;

/**
 * Resets every field to its default and marks the instance initialized; each failure path calls it
 * before filling in the fields.
 */
public void Initialize() {
IsInitialized = true;
Code = 0;
Msg = "";
Error = (byte)(0);
}

@Override
public String toString() {
return BA.TypeToString(this, false);}
}
/**
 * Sub lookup table shared by all instances; the first instance loads it from the class and later
 * ones reuse it.
 */
private static HashMap<String, Method> htSubs;
public anywheresoftware.b4a.keywords.Common __c = null;
public flm.b4a.googleplay.GooglePlayConnection _gpc = null;
public flm.b4a.googleplay.Network_Info _ni = null;
/**
 * Error kinds 0 to 4 and success kinds 0 to 2 overlap, e.g. 0 means connection failed or sign-in
 * succeeded depending on which sub receives it; all of these read 0 until _class_globals assigns
 * them.
 */
public byte _error_connection_failed = 0;
public byte _error_connection_suspended = 0;
public byte _error_no_network = 0;
public byte _error_signin_failed = 0;
public byte _error_signout = 0;
public byte _success_signin = 0;
public byte _success_signout = 0;
public byte _success_connected = 0;
/**
 * Target module and sub names for results; _initialize sets them only after class_globals has
 * reset them to empty values.
 */
public Object _clbkmodule = null;
public String _clbksuccess = "";
public String _clbkfailure = "";
public casino.game.main_2 _main = null;
public casino.game.codgamedata _codgamedata = null;
public casino.game.codconstants _codconstants = null;
public casino.game.codjson _codjson = null;
public casino.game.codconverter _codconverter = null;
/**
 * Builds the BA only once per instance, then runs class_globals, which recreates _gpc and _ni and
 * resets all fields to their defaults.
 */
private void innerInitialize(BA _ba) throws Exception {
if (ba == null) {
ba = new BA(_ba, this, htSubs, "casino.game.clsconnection");
if (htSubs == null) {
ba.loadHtSubs(this.getClass());
htSubs = ba.htSubs;
}
}
// In shell mode the globals are initialised through reflection
if (BA.isShellModeRuntimeCheck(ba))
this.getClass().getMethod("_class_globals", casino.game.clsconnection.class).invoke(this, new Object[] {null});
else
ba.raiseEvent2(null, true, "class_globals", false);
}
/**
 * Connects only when a data network is up and _isalreadyconnected is false, passing False to
 * Connect where _signin passes True. With no network it disconnects and reports no_network unless
 * the connection state is 1. With a network and an existing connection it does nothing.
 */
public String  _autoconnect() throws Exception{
if (_ni.IsConnected()) { 
if (__c.Not(_isalreadyconnected())) { 
_gpc.Connect(__c.False);
 };
 }else {
// Connection state 1 is left untouched, any other state is reset
if (_gpc.getConnectionState()!=1) { 
_gpc.Disconnect(__c.False);
casino.game.clsconnection._typerror _error = new casino.game.clsconnection._typerror();
_error.Initialize();
_error.Code = 7;
_error.Msg = "Not connected to a data network.";
_error.Error /*byte*/  = _error_no_network;
__c.CallSubNew2(ba,_clbkmodule,_clbkfailure,(Object)(_error));
 };
 };
return "";
}
/**
 * Assigns the error and success byte values and fresh library objects; calling it again discards
 * the current connection objects and callback settings.
 */
public String  _class_globals() throws Exception{
_gpc = new flm.b4a.googleplay.GooglePlayConnection();
_ni = new flm.b4a.googleplay.Network_Info();
_error_connection_failed = (byte) (0);
_error_connection_suspended = (byte) (1);
_error_no_network = (byte) (2);
_error_signin_failed = (byte) (3);
_error_signout = (byte) (4);
_success_signin = (byte) (0);
_success_signout = (byte) (1);
_success_connected = (byte) (2);
_clbkmodule = new Object();
_clbksuccess = "";
_clbkfailure = "";
return "";
}
/**
 * Reports a plain connection as success with _success_connected (2).
 */
public String  _gpc_onclientconnected() throws Exception{
if (_gpc.DEBUG) { 
__c.LogImpl("514024705","GPC_onClientConnected",0);};
__c.CallSubNew2(ba,_clbkmodule,_clbksuccess,(Object)(_success_connected));
return "";
}
public String  _gpc_onconnectionfailed(int _errorcode,String _errormsg,boolean _resolvable) throws Exception{
if (_gpc.DEBUG) { 
__c.LogImpl("514090241","GPC_onConnectionFailed: ErrorMsg=\""+_errormsg+"\" Resolvable="+BA.ObjectToString(_resolvable),0);};
// A resolvable failure is never passed to the failure sub; at most it shows the library's error
// dialog. A non-resolvable one goes to the failure sub with the given code and message.
if (_resolvable) { 
// The error dialog is only shown while in connection state 1
if (_gpc.getConnectionState()==1) { 
_gpc.ShowErrorDialog(_errorcode);
 };
 }else {
casino.game.clsconnection._typerror _error = new casino.game.clsconnection._typerror();
_error.Initialize();
_error.Code = _errorcode;
_error.Msg = _errormsg;
_error.Error /*byte*/  = _error_connection_failed;
__c.CallSubNew2(ba,_clbkmodule,_clbkfailure,(Object)(_error));
 };
return "";
}
public String  _gpc_onconnectionsuspended(int _errorcode,String _errormsg) throws Exception{
if (_gpc.DEBUG) { 
__c.LogImpl("514155777","GPC_onConnectionSuspended: Cause=\""+_errormsg+"\"",0);};
// Every suspension is forwarded as a failure of kind _error_connection_suspended (1), whatever its
// cause.
casino.game.clsconnection._typerror _error = new casino.game.clsconnection._typerror();
_error.Initialize();
_error.Code = _errorcode;
_error.Msg = _errormsg;
_error.Error /*byte*/  = _error_connection_suspended;
__c.CallSubNew2(ba,_clbkmodule,_clbkfailure,(Object)(_error));
return "";
}
public String  _gpc_onconnectivitychange(int _networktype,boolean _isconnectedorconnecting) throws Exception{
if (_gpc.DEBUG) { 
__c.LogImpl("514417921","GPC_onConnectivityChange: NetworkType="+BA.NumberToString(_networktype)+" IsConnectedOrConnecting="+BA.ObjectToString(_isconnectedorconnecting),0);};
// Acts only on a loss that is not a failover while signed in. For example, connectivity drops
// (false), there is no failover and the user is signed in: it disconnects and reports code 7
// "Connection loss". A drop while not signed in is only logged.
if (__c.Not(_isconnectedorconnecting) && __c.Not(_ni.IsFailover()) && _gpc.IsSignedIn()) { 
_gpc.Disconnect(__c.False);
casino.game.clsconnection._typerror _error = new casino.game.clsconnection._typerror();
_error.Initialize();
_error.Code = 7;
_error.Msg = "Connection loss";
_error.Error /*byte*/  = _error_no_network;
__c.CallSubNew2(ba,_clbkmodule,_clbkfailure,(Object)(_error));
 };
return "";
}
/**
 * Giving up is only logged; no callback is made.
 */
public String  _gpc_ongivingup(int _errorcode,String _errormsg,int _diagcode,String _diagmsg) throws Exception{
if (_gpc.DEBUG) { 
__c.LogImpl("514221313","GPC_onGivingUp: ErrorMsg=\""+_errormsg+"\" ResolveMsg=\""+_diagmsg+"\"",0);};
return "";
}
public String  _gpc_onsigninfailed(int _errorcode,String _errormsg) throws Exception{
if (_gpc.DEBUG) { 
__c.LogImpl("514286849","GPC_onSignInFailed: Reason=\""+_errormsg+"\"",0);};
casino.game.clsconnection._typerror _error = new casino.game.clsconnection._typerror();
_error.Initialize();
_error.Code = _errorcode;
_error.Msg = _errormsg;
_error.Error /*byte*/  = _error_signin_failed;
__c.CallSubNew2(ba,_clbkmodule,_clbkfailure,(Object)(_error));
return "";
}
public String  _gpc_onsigninsucceeded() throws Exception{
if (_gpc.DEBUG) { 
__c.LogImpl("514352385","GPC_onSignInSucceeded",0);};
__c.CallSubNew2(ba,_clbkmodule,_clbksuccess,(Object)(_success_signin));
return "";
}
public String  _gpc_onsignoutcomplete(int _statuscode) throws Exception{
if (_gpc.DEBUG) { 
__c.LogImpl("514483457","GPC_onSignOutComplete: StatusCode="+BA.NumberToString(_statuscode),0);};
// Status 0 is reported as success; any other status is passed on as the Code of an _error_signout
// failure.
if (_statuscode==0) { 
__c.CallSubNew2(ba,_clbkmodule,_clbksuccess,(Object)(_success_signout));
 }else {
casino.game.clsconnection._typerror _error = new casino.game.clsconnection._typerror();
_error.Initialize();
_error.Code = _statuscode;
_error.Msg = "Error during sign-out";
_error.Error /*byte*/  = _error_signout;
__c.CallSubNew2(ba,_clbkmodule,_clbkfailure,(Object)(_error));
 };
return "";
}
/**
 * Must run before any other method, because _gpc and _ni exist only after innerInitialize. The
 * callback fields are stored afterwards so that class_globals does not overwrite them. The event
 * prefix "GPC" matches the _gpc_on* subs that receive the library events.
 */
public String  _initialize(anywheresoftware.b4a.BA ba,boolean _usegamesapi,boolean _usesavedgamesapi,boolean _usenearbyconnectionsapi,Object _callbackmodule,String _clcallbacksuccess,String _clcallbackfailure,boolean _showconnectionpopup,boolean _debug) throws Exception{
innerInitialize(ba);
_clbkmodule = _callbackmodule;
_clbksuccess = _clcallbacksuccess;
_clbkfailure = _clcallbackfailure;
_gpc.DEBUG = _debug;
GooglePlayConnection.Options _options = new GooglePlayConnection.Options();
_options.GamesAPI /*boolean*/  = _usegamesapi;
_options.NearbyConnectionsAPI /*boolean*/  = _usenearbyconnectionsapi;
_options.SavedGamesAPI /*boolean*/  = _usesavedgamesapi;
_options.ShowConnectionPopup /*boolean*/  = _showconnectionpopup;
_gpc.Initialize(this.ba,_options,"GPC");
_ni.Initialize();
// Registers the listener that _signoutanddisconnect later unregisters.
Network_Info.RegisterConnectivityChangeListener(this.ba);
return "";
}
public boolean  _isalreadyconnected() throws Exception{
boolean _connected = _gpc.IsConnected();
// When authentication is required, being connected also means being signed in
return _connected && _gpc.RequiresAuthentication() ? _gpc.IsSignedIn() : _connected;
}
public boolean  _isconnected() throws Exception{
return _gpc.IsConnected();
}
public boolean  _issignedin() throws Exception{
return _gpc.IsSignedIn();
}
/**
 * Reconnects an already connected session and otherwise connects with True. Unlike _autoconnect,
 * the no-network branch disconnects and reports failure regardless of the connection state.
 */
public String  _signin() throws Exception{
if (_ni.IsConnected()) { 
if (_isalreadyconnected()) { 
_gpc.Reconnect();
 }else {
_gpc.Connect(__c.True);
 };
 }else {
_gpc.Disconnect(__c.False);
casino.game.clsconnection._typerror _error = new casino.game.clsconnection._typerror();
_error.Initialize();
_error.Code = 7;
_error.Msg = "Not connected to a data network.";
_error.Error /*byte*/  = _error_no_network;
__c.CallSubNew2(ba,_clbkmodule,_clbkfailure,(Object)(_error));
 };
return "";
}
public String  _signout() throws Exception{
_gpc.SignOut();
return "";
}
public String  _signoutanddisconnect() throws Exception{
// Passes the current sign-in state to Disconnect and removes the connectivity listener registered
// in _initialize.
_gpc.Disconnect(_gpc.IsSignedIn());
Network_Info.UnregisterConnectivityChangeListener(ba);
return "";
}
@Override
public Object callSub(String methodName, Object sender, Object[] args) throws Exception {
	// Stores the sender, then answers SubNotFound for every method name.
	BA.senderHolder.set(sender);
	return BA.SubDelegator.SubNotFound;
}
}
