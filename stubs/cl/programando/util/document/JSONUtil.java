/*
 * Stand-in for the JSONUtil class of the cl.programando.util library (not served by any
 * registry): only the members this project calls, on json-simple. A null text (a call that failed)
 * gives nothing back: null for an object, an empty list for an array.
 */
package cl.programando.util.document;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSONUtil {

	public static JSONObject searchJSONObject4JSONFromString(String json) throws ParseException {
		return json == null ? null : (JSONObject) new JSONParser().parse(json);
	}

	public static Object searchObject4JSONFromString(String json, String key) throws ParseException {
		JSONObject object = searchJSONObject4JSONFromString(json);
		return object == null ? null : object.get(key);
	}

	@SuppressWarnings("unchecked")
	public static List<Object> searchArray4JSONFromString(String json, String key) throws ParseException {
		Object array = searchObject4JSONFromString(json, key);
		return array instanceof JSONArray ? (JSONArray) array : new ArrayList<Object>();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<JSONObject> searchJSONArray4JSONFromString(String json, String key) throws ParseException {
		return (List) searchArray4JSONFromString(json, key);
	}

}
