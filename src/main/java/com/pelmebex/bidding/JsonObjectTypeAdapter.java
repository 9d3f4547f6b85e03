/*
 * Lets Gson read and write org.json JSONObject values by converting them through Gson's
 * JsonElement as a JSON string.
 */
package com.pelmebex.bidding;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject 适配器
 */
public class JsonObjectTypeAdapter extends TypeAdapter<JSONObject> {

    public static final TypeAdapter<JsonElement> jsonElementAdapter = TypeAdapters.JSON_ELEMENT;

    public JsonObjectTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, JSONObject jsonObject) throws IOException {
        // A null object is written as JSON null rather than skipped.
        if (jsonObject == null) {
            jsonWriter.nullValue();
            return;
        } else {
            // Serializes the object to text, parses it back into a JsonElement, then writes that
            // element, so keys and values pass through unchanged.
            jsonElementAdapter.write(jsonWriter, jsonElementAdapter.fromJson(jsonObject.toString()));
        }
    }

    @Override
    public JSONObject read(JsonReader jsonReader) throws IOException {
        JSONObject resultJson = null;
        JsonElement jsonElement = jsonElementAdapter.read(jsonReader);
        // Arrays, primitives and JSON null yield null; text that org.json fails to parse also
        // yields null after its stack trace is printed.
        if (jsonElement.isJsonObject()) {
            try {
                resultJson = new JSONObject(jsonElement.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultJson;
    }
}
