/*
 * Converts between Gson JSON streams and org.json JSONArray. It does this by parsing through
 * Gson's JsonElement adapter and re-serializing the text.
 */
package com.pelmebex.bidding;

import com.google.gson.stream.JsonWriter;

import com.google.gson.stream.JsonReader;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray 类型适配器.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class JsonArrayTypeAdapter extends TypeAdapter {
	
	public static final TypeAdapter JSON_ARRAY_ADAPTER = TypeAdapters.JSON_ELEMENT;
	
	@Override
	public JSONArray read(JsonReader in) throws IOException {
		JsonElement json = (JsonElement) JSON_ARRAY_ADAPTER.read(in);
		// Objects, primitives and JSON null all read as null, and so does text that JSONArray
		// rejects, after its stack trace is printed.
		if (json.isJsonArray()) {
			try {
				return new JSONArray(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}
	
	public void writeJsonArray(JsonWriter out, JSONArray value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		
		// The array is turned into text, parsed back into a JsonElement, and written as a tree, so
		// its nested values are copied as JSON.
		Object json = JSON_ARRAY_ADAPTER.fromJson(value.toString());
		JSON_ARRAY_ADAPTER.write(out, json);
	}
	
	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		writeJsonArray(out, (JSONArray) value);
	}
}
