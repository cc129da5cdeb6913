/*
 * Small helpers over org.json: copying an object's top-level entries into a HashMap, and reading a
 * string or a boolean with a fallback.
 */
package com.nortator.games.sdk.core.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * JSON 读取工具
 */
public class JsonUtils {

    public static HashMap<String, Object> jsonToMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Values are copied as stored, so nested objects stay JSONObject or JSONArray and are
            // not converted.
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * 不存在时返回 ""
     */
    public static String getJsonString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    public static boolean getJsonBoolean(JSONObject json, String key, boolean def) {
        // The strings "true" and "false" are also accepted; any other value gives def.
        return json.optBoolean(key, def);
    }
}
