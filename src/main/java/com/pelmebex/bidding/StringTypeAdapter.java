/*
 * Gson adapter that reads JSON strings, numbers and booleans as Java text, and writes text back as
 * a JSON string.
 */
package com.pelmebex.bidding;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 文本适配器
 */
public class StringTypeAdapter extends TypeAdapter<String> {

    @Override
    public String read(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        switch (peek) {
            case NULL:
                reader.nextNull();
                return null;
            case BOOLEAN:
                return Boolean.toString(reader.nextBoolean());
            case STRING:
            case NUMBER:
                // A number keeps its literal text, e.g. 1.50 stays "1.50".
                return reader.nextString();
            default:
                // The array or object is skipped before throwing, so the reader is already past
                // it.
                reader.skipValue();
                throw new IllegalArgumentException("The current parser is of type String, but the data is of type " + peek);
        }
    }

    public void writeString(JsonWriter writer, String value) throws IOException {
        writer.value(value);
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        writeString(out, value);
    }
}
