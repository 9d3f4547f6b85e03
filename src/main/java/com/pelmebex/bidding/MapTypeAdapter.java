/*
 * Reads and writes `Map` values in Gson's streaming API through wrapped key and value adapters.
 * Reading accepts either a JSON object, whose property names are read as keys, or an array of
 * `[key, value]` pairs. Writing uses a plain object unless `complexMapKeys` is set and at least
 * one key serializes to an array or object. In that case the whole map is written as an array of
 * pairs.
 */
package com.pelmebex.bidding;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public class MapTypeAdapter<K, V> extends TypeAdapter<Map<K, V>> {
	public final TypeAdapter<K> keyAdapter;
	public final TypeAdapter<V> valueAdapter;
	public final ObjectConstructor constructor;
	public final boolean complexMapKeys;
	public TypeToken typeToken;
	public String name;

	public MapTypeAdapter(Gson context, Type keyType, TypeAdapter<K> keyAdapter,
			Type valueType, TypeAdapter<V> valueAdapter, ObjectConstructor constructor, boolean complexMapKeys) {
		// Both adapters are wrapped with their declared types.
		this.keyAdapter = new TypeAdapterRuntimeWrapper(context, keyAdapter, keyType);

		this.valueAdapter = new TypeAdapterRuntimeWrapper(context, valueAdapter, valueType);
		this.constructor = constructor;
		this.complexMapKeys = complexMapKeys;
	}

	/**
	 * Turns a primitive or null key element into a property name: 1.5 becomes "1.5", true becomes
	 * "true", and JSON null becomes "null". Arrays and objects throw `AssertionError`, which
	 * cannot happen because this is only called when no key is complex.
	 */
	public final String keyToString(JsonElement keyElement) {
		if (keyElement.isJsonPrimitive()) {
			JsonPrimitive primitive = keyElement.getAsJsonPrimitive();
			if (primitive.isNumber()) {
				return String.valueOf(primitive.getAsNumber());
			}
			if (primitive.isBoolean()) {
				return Boolean.toString(primitive.getAsBoolean());
			}
			if (primitive.isString()) {
				return primitive.getAsString();
			}
			throw new AssertionError();
		}
		if (keyElement.isJsonNull()) {
			return "null";
		}
		throw new AssertionError();
	}

	@Override
	public Map<K, V> read(JsonReader in) throws IOException {
		JsonToken peek = in.peek();
		// The map is built before the null check, so a JSON null reads as an empty map rather than
		// null.
		Map<K, V> map = (Map<K, V>) this.constructor.construct();
		if (peek == JsonToken.NULL) {
			in.nextNull();
			return map;
		}
		if (peek == JsonToken.BEGIN_ARRAY) {
			in.beginArray();
			while (in.hasNext()) {
				// In array form each entry must itself be a two-element array; any other entry is
				// skipped and reported through `JsonErrors`.
				if (in.peek() == JsonToken.BEGIN_ARRAY) {
					in.beginArray();

					K key = (K) this.keyAdapter.read(in);
					V value = (V) this.valueAdapter.read(in);
					map.put(key, value);
					in.endArray();
				} else {
					in.skipValue();
					JsonErrors.reportUnexpected();
				}
			}
			in.endArray();
		} else if (peek == JsonToken.BEGIN_OBJECT) {
			in.beginObject();
			while (in.hasNext()) {
				// Promoting the property name to a value lets the key adapter parse it, so an
				// `Integer` key can read from "1".
				JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
				try {
					K key = (K) this.keyAdapter.read(in);
					in.peek();

					V value = (V) this.valueAdapter.read(in);
					map.put(key, value);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					JsonErrors.reportUnexpected();
				}
			}
			in.endObject();
		} else {
			// Any other top-level token, such as a string, is skipped and reported, and the empty
			// map is returned.
			in.skipValue();
			JsonErrors.reportUnexpected();
		}
		return map;
	}

	public void setTypeInfo(TypeToken typeToken, String name) {
		this.typeToken = typeToken;
		this.name = name;
	}

	public void writeMap(JsonWriter out, Map<K, V> map) throws IOException {
		if (map == null) {
			out.nullValue();
		} else if (!this.complexMapKeys) {
			// Without `complexMapKeys`, names come from `String.valueOf` of each key, bypassing
			// the key adapter, so a null key becomes "null".
			out.beginObject();
			for (Map.Entry<K, V> entry : map.entrySet()) {
				out.name(String.valueOf(entry.getKey()));
				this.valueAdapter.write(out, entry.getValue());
			}
			out.endObject();
		} else {
			List<JsonElement> keys = new ArrayList<JsonElement>(map.size());
			List<V> values = new ArrayList<V>(map.size());
			boolean hasComplexKeys = false;

			// All keys are serialized before writing because one complex key decides the form for
			// the whole map. For example, one key that becomes a JSON object switches every entry
			// to pair form.
			for (Map.Entry<K, V> entry : map.entrySet()) {
				JsonElement keyElement = this.keyAdapter.toJsonTree(entry.getKey());
				keys.add(keyElement);
				values.add(entry.getValue());
				hasComplexKeys |= ((keyElement.isJsonArray()) || (keyElement.isJsonObject()));
			}

			if (hasComplexKeys) {
				out.beginArray();
				for (int i = 0, size = keys.size(); i < size; i++) {
					out.beginArray();
					Streams.write(keys.get(i), out);
					this.valueAdapter.write(out, values.get(i));
					out.endArray();
				}
				out.endArray();
			} else {
				// When every key is primitive, the map is still written as an object, with names
				// from `keyToString`.
				out.beginObject();
				for (int i = 0, size = keys.size(); i < size; i++) {
					out.name(keyToString(keys.get(i)));
					this.valueAdapter.write(out, values.get(i));
				}
				out.endObject();
			}
		}
	}

	@Override
	public void write(JsonWriter out, Map<K, V> map) throws IOException {
		writeMap(out, map);
	}
}
