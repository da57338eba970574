/*
 * Builds JSON text by hand in one shared static StringBuilder and parses UTF-8 JSON bytes back
 * into a Map. _converttobytes clears the builder and writes an object with a numeric "Type" and a
 * "Msg". The Msg is either an object built from a map's entries or a single value, written through
 * _appendjsonvalue and _appendjsonlist, which recurse into nested lists. Because every helper
 * appends to the same _sb, the helpers give usable output only inside a _converttobytes call, and
 * two conversions must not interleave. _process_globals must create _sb first.
 */
package casino.game;

import anywheresoftware.b4a.BA;

public class codjson {
private static codjson mostCurrent = new codjson();
public static anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public casino.game.main_2 _main = null;
public casino.game.codgamedata _codgamedata = null;
public casino.game.codconstants _codconstants = null;
public casino.game.codconverter _codconverter = null;
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");
}
public static String  _appendjsonlist(BA _ba,anywheresoftware.b4a.objects.collections.List _l) throws Exception{
int _i = 0;
// An empty list yields "[  ]".
_sb.Append("[ ");
{
final int step2 = 1;
final int limit2 = (int) (_l.getSize()-1);
_i = (int) (0) ;
for (;(step2 > 0 && _i <= limit2) || (step2 < 0 && _i >= limit2) ;_i = ((int)(0 + _i + step2))  ) {
_appendjsonvalue(_ba,_l.Get(_i));
// Commas go only between items: a, b and c give "[ a, b, c ]".
if (_i<_l.getSize()-1) { 
_sb.Append(", ");};
 }
};
_sb.Append(" ]");
return "";
}
public static String  _appendjsonvalue(BA _ba,Object _value) throws Exception{
// Booleans and any other non-string, non-list values are written unquoted in their string form, so
// numbers appear as plain digits.
if (_value instanceof Boolean) { 
_sb.Append(BA.ObjectToString(_value));
 }else if(_value instanceof String) { 
// escape characters that would end or break the JSON string
_sb.Append("\"").Append(BA.ObjectToString(_value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")).Append("\"");
 }else if(_value instanceof java.util.List) { 
// Nested lists recurse, so a list of lists becomes nested brackets.
_appendjsonlist(_ba,(anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_value)));
 }else {
_sb.Append(BA.ObjectToString(_value));
 };
return "";
}
public static anywheresoftware.b4a.objects.collections.Map  _convertfrombytes(BA _ba,byte[] _bytes) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jp = null;
_jp = new anywheresoftware.b4a.objects.collections.JSONParser();
// The bytes are decoded as UTF-8, and NextObject expects the text to start with a JSON object.
_jp.Initialize(anywheresoftware.b4a.keywords.Common.BytesToString(_bytes,(int) (0),_bytes.length,"UTF-8"));
if (true) return _jp.NextObject();
return null;
}
public static byte[]  _converttobytes(BA _ba,byte _type,Object _msg) throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
int _i = 0;
String _key = "";
Object _v = null;
// Initialize discards whatever an earlier conversion left in the shared builder.
_sb.Initialize();
_sb.Append("{").Append(anywheresoftware.b4a.keywords.Common.CRLF);
// The type byte is written as a bare number, not a string.
_sb.Append("\"").Append("Type").Append("\"").Append(": ").Append(BA.NumberToString(_type)).Append(",").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb.Append("\"").Append("Msg").Append("\"").Append(": ");
if (_msg instanceof anywheresoftware.b4a.objects.collections.Map.MyMap) { 
_sb.Append("{").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_m = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (anywheresoftware.b4a.objects.collections.Map.MyMap)(_msg));
{
final int step10 = 1;
final int limit10 = (int) (_m.getSize()-1);
_i = (int) (0) ;
for (;(step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10) ;_i = ((int)(0 + _i + step10))  ) {
// Entries are read by position, so they are written in the map's own order.
_key = BA.ObjectToString(_m.GetKeyAt(_i));
_v = _m.GetValueAt(_i);
_sb.Append("\"").Append(_key).Append("\"").Append(": ");
// A null value becomes the JSON literal null.
if (_v== null) { 
_sb.Append("null");
 }else {
if (_v instanceof java.util.List) { 
_appendjsonlist(_ba,(anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(_v)));}
else {
_appendjsonvalue(_ba,_v);};
 };
// A comma goes after every entry except the last, and each entry gets its own line.
if (_i<_m.getSize()-1) { 
_sb.Append(",");};
_sb.Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }
};
_sb.Append("}");
 }else {
// A non-map message goes through the value writer, so a string becomes a quoted, escaped JSON
// string.
_appendjsonvalue(_ba,_msg);
 };
_sb.Append(anywheresoftware.b4a.keywords.Common.CRLF).Append("}");
// The JSON text is returned as UTF-8 bytes, which matches the decoding in _convertfrombytes.
if (true) return _sb.ToString().getBytes("UTF8");
return null;
}
public static String  _process_globals() throws Exception{
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
return "";
}
}
