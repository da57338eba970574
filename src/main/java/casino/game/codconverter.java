/*
 * Converts a List to compressed bytes and back. _listtobytes serializes the list to JSON, encodes
 * it as UTF-8 and compresses it with zlib; _bytestolist undoes those steps in reverse order. The
 * generator, parser, byte converter and compressor are static objects shared by both methods and
 * created in _process_globals, which must run first. When main's debug flag is set, each stage
 * logs its size or its JSON.
 */
package casino.game;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class codconverter {
private static codconverter mostCurrent = new codconverter();

public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _jsongen = null;
public static anywheresoftware.b4a.objects.collections.JSONParser _jsonprs = null;
public static anywheresoftware.b4a.agraham.byteconverter.ByteConverter _converter = null;
public static anywheresoftware.b4a.randomaccessfile.CompressedStreams _compress = null;
public static String _encoding = "";
public static String _compression_method = "";
public casino.game.main_2 _main = null;
public casino.game.codgamedata _codgamedata = null;
public casino.game.codconstants _codconstants = null;
public casino.game.codjson _codjson = null;
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");
}
/**
 * Expects bytes produced by _listtobytes, or any zlib data holding UTF-8 JSON whose top level is
 * an array, since NextArray reads an array. The shared parser is re-initialized with each call's
 * text.
 */
public static anywheresoftware.b4a.objects.collections.List  _bytestolist(anywheresoftware.b4a.BA _ba,byte[] _bytes) throws Exception{
anywheresoftware.b4a.objects.collections.List _l = null;
String _json = "";
if (mostCurrent._main._debug) { 
Common.LogImpl("515073286","Compressed data="+BA.NumberToString(_bytes.length)+" bytes",0);};
final byte[] _uncompressed = _compress.DecompressBytes(_bytes,_compression_method);
if (mostCurrent._main._debug) { 
Common.LogImpl("515073288","Uncompressed data="+BA.NumberToString(_uncompressed.length)+" bytes",0);};
_json = _converter.StringFromBytes(_uncompressed,_encoding);
if (mostCurrent._main._debug) { 
Common.LogImpl("515073292","JSON="+_json,0);};
_jsonprs.Initialize(_json);
_l = _jsonprs.NextArray();
return _l;
}
/**
 * Fixes the encoding and compression method used in both directions; changing one without the
 * matching decode or encode side breaks round trips.
 */
public static String  _process_globals() throws Exception{
_jsongen = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_jsonprs = new anywheresoftware.b4a.objects.collections.JSONParser();
_converter = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_compress = new anywheresoftware.b4a.randomaccessfile.CompressedStreams();
_encoding = "";
_encoding = "UTF-8";
_compression_method = "";
_compression_method = "zlib";
return "";
}
/**
 * Example: a list holding 1 and 2 becomes the JSON text [1,2], which is five UTF-8 bytes before
 * zlib compresses them. The pretty form with indent 3 is built only for the debug log.
 */
public static byte[]  _listtobytes(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.collections.List _l) throws Exception{
byte[] _compressed = null;
byte[] _uncompressed = null;
String _json = "";
_jsongen.Initialize2(_l);
if (mostCurrent._main._debug) { 
Common.LogImpl("515007752","JSON="+_jsongen.ToPrettyString((int) (3)),0);};
_json = _jsongen.ToString();
_uncompressed = _converter.StringToBytes(_json,_encoding);
if (mostCurrent._main._debug) { 
Common.LogImpl("515007757","Uncompressed data="+BA.NumberToString(_uncompressed.length)+" bytes",0);};
_compressed = _compress.CompressBytes(_uncompressed,_compression_method);
if (mostCurrent._main._debug) { 
Common.LogImpl("515007762","Compressed data="+BA.NumberToString(_compressed.length)+" bytes",0);};
return _compressed;
}
}
