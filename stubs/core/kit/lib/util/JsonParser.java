// Stand-in for the app's helper library (not served by any registry): parses JSON text and turns JSON arrays into RequestParams lists.
package core.kit.lib.util;

import core.kit.lib.model.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    private JsonParser() {
    }

    public static JSONArray parseArray(String text) throws JSONException {
        return new JSONArray(text);
    }

    public static JSONObject parseObject(String text) throws JSONException {
        return new JSONObject(text);
    }

    /** One RequestParams per object in the array, keeping every field. */
    public static ArrayList<RequestParams> toParamsList(JSONArray array) throws JSONException {
        ArrayList<RequestParams> list = new ArrayList<RequestParams>();
        for (int i = 0; i < array.length(); i++) {
            list.add(RequestParams.fromJson(array.getJSONObject(i)));
        }
        return list;
    }
}
