/*
 * Parses a JSON string into a Gson JsonObject; parseJson is an alias. Text whose root is not an
 * object throws IllegalStateException.
 */
package com.evberia.rgd.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GsonUtil {

    public static JsonObject parseStringToJsonObject(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static JsonObject parseJson(String json) {
        return parseStringToJsonObject(json);
    }
}
