package com.miui.video.framework.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads from org.json objects, and walks over JSON arrays that hand each element to a
 * parse listener together with the result built so far.
 */
public class JsonUtils {

    public interface IParseJsonObjectListener<T> {
        T onParseJson(JSONObject jsonObject, T entity);
    }

    public interface IParseJsonObjectEachListener<T> {
        T onParseJson(JSONObject jsonObject, T entity, int index);
    }

    public interface IParseJsonArrayEachListener<T> {
        T onParseJson(Object object, T entity, int index);
    }

    /** True when the object has the key with a value other than JSON null. */
    public static boolean isNotNull(JSONObject jsonObject, String key) {
        return null != jsonObject && null != key && jsonObject.has(key) && !jsonObject.isNull(key);
    }

    /** The value as text, "" when missing or null. */
    public static String getString(JSONObject jsonObject, String key) {
        return isNotNull(jsonObject, key) ? jsonObject.optString(key, "") : "";
    }

    public static int getInt(JSONObject jsonObject, String key) {
        return isNotNull(jsonObject, key) ? jsonObject.optInt(key, 0) : 0;
    }

    public static long getLong(JSONObject jsonObject, String key) {
        return isNotNull(jsonObject, key) ? jsonObject.optLong(key, 0L) : 0L;
    }

    public static boolean getBoolean(JSONObject jsonObject, String key) {
        return isNotNull(jsonObject, key) && jsonObject.optBoolean(key, false);
    }

    /** The nested object, or null when missing or not an object. */
    public static JSONObject getJsonObject(JSONObject jsonObject, String key) throws JSONException {
        return isNotNull(jsonObject, key) ? jsonObject.optJSONObject(key) : null;
    }

    /**
     * Parses the object under the key; the entity comes back unchanged when the key is missing, and
     * null when the value is not an object.
     */
    public static <T> T parseJsonObject(JSONObject jsonObject, String key, T entity, IParseJsonObjectListener<T> listener) throws JSONException {
        if (isNotNull(jsonObject, key) && null != listener) {
            JSONObject child = jsonObject.optJSONObject(key);
            return null == child ? null : listener.onParseJson(child, entity);
        }
        return entity;
    }

    /**
     * Hands each object of the array under the key to the listener with its index; the value it
     * returns is passed to the next one and returned at the end.
     */
    public static <T> T parseJsonObjectEach(JSONObject jsonObject, String key, T entity, IParseJsonObjectEachListener<T> listener) throws JSONException {
        if (!isNotNull(jsonObject, key) || null == listener) {
            return entity;
        }
        JSONArray array = jsonObject.getJSONArray(key);
        T result = entity;
        for (int i = 0; i < array.length(); i++) {
            JSONObject child = array.optJSONObject(i);
            if (null != child) {
                result = listener.onParseJson(child, result, i);
            }
        }
        return result;
    }

    /** Hands each element of the array to the listener, as parseJsonObjectEach does. */
    public static <T> T parseJsonArrayEach(JSONArray array, T entity, IParseJsonArrayEachListener<T> listener) throws JSONException {
        if (null == array || null == listener) {
            return entity;
        }
        T result = entity;
        for (int i = 0; i < array.length(); i++) {
            result = listener.onParseJson(array.get(i), result, i);
        }
        return result;
    }
}
