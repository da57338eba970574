/*
 * Stand-in for the B4A runtime's JSONParser and JSONGenerator (no registry serves them), on org.json:
 * objects are read as Map.MyMap, arrays as java.util.List, null as null.
 */
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class JSONParser {
    private String text;

    public void Initialize(String text) {
        this.text = text;
    }

    public Map NextObject() throws JSONException {
        return (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) convert(new JSONObject(text)));
    }

    public List NextArray() throws JSONException {
        return (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List<Object>) convert(new JSONArray(text)));
    }

    private static Object convert(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            Map.MyMap m = new Map.MyMap();
            JSONObject jo = (JSONObject) o;
            for (Iterator<String> keys = jo.keys(); keys.hasNext(); ) {
                String key = keys.next();
                m.put(key, convert(jo.get(key)));
            }
            return m;
        }
        if (o instanceof JSONArray) {
            ArrayList<Object> l = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) o).length(); i++)
                l.add(convert(((JSONArray) o).get(i)));
            return l;
        }
        return o == JSONObject.NULL ? null : o;
    }

    /**
     * Unlike the B4A JSONGenerator, which also takes a Map through Initialize, this one only has
     * Initialize2 for a List.
     */
    public static class JSONGenerator {
        private JSONArray array;

        public void Initialize2(List list) {
            array = new JSONArray(list.getObject());
        }

        public String ToString() {
            return array.toString();
        }

        public String ToPrettyString(int indent) throws JSONException {
            return array.toString(indent);
        }
    }
}
