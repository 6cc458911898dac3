// Stand-in for the app's helper library (not served by any registry): ordered key/value parameters, as JSON or a query string.
package core.kit.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams implements Parcelable {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public RequestParams() {
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, Integer.valueOf(value));
    }

    /** The value as a string, or def when it is absent or null. */
    public String getString(String key, String def) {
        Object value = values.get(key);
        if (value == null || value == JSONObject.NULL) {
            return def;
        }
        return String.valueOf(value);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            try {
                json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            } catch (JSONException ex) {
                // Only a null key or a NaN/infinite number gets here.
                throw new IllegalArgumentException("Bad parameter " + e.getKey(), ex);
            }
        }
        return json;
    }

    /** URL-encoded k=v&k2=v2 (null values become empty). */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = e.getValue();
            String text = value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
            sb.append(encode(e.getKey())).append('=').append(encode(text));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every field of the object, values kept as their JSON types. */
    public static RequestParams fromJson(JSONObject json) throws JSONException {
        RequestParams params = new RequestParams();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, json.get(key));
        }
        return params;
    }

    /** Nothing to prepare: the parameters are always ready to send. */
    public RequestParams build() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson().toString());
    }

    public static final Parcelable.Creator<RequestParams> CREATOR = new Parcelable.Creator<RequestParams>() {
        @Override
        public RequestParams createFromParcel(Parcel source) {
            try {
                return fromJson(new JSONObject(source.readString()));
            } catch (JSONException e) {
                // Written by writeToParcel, so always valid JSON.
                return new RequestParams();
            }
        }

        @Override
        public RequestParams[] newArray(int size) {
            return new RequestParams[size];
        }
    };
}
