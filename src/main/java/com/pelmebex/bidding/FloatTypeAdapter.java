/*
 * Gson adapter that reads a Float from a JSON number, a numeric string or null, turning an empty
 * string into 0 and rejecting any other token.
 */
package com.pelmebex.bidding;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class FloatTypeAdapter extends TypeAdapter<Float> {

    @Override
    public Float read(JsonReader jsonReader) throws IOException {
        JsonToken peek = jsonReader.peek();
        switch (peek) {
            case NUMBER:
                double value = jsonReader.nextDouble();
                return (float) value;
            case STRING:
                String number = jsonReader.nextString();
                if (number == null || "".equals(number)) {
                    return 0f;
                }

                // Non-numeric text such as "abc" makes Float.parseFloat throw
                // NumberFormatException.
                return Float.parseFloat(number);
            case NULL:
                jsonReader.nextNull();
                return null;
            default:
                String format = "The current parser is of type Float, but the data is of type " + peek;
                // Skipping first moves the reader past the bad value before the exception is
                // raised.
                jsonReader.skipValue();
                throw new IllegalArgumentException(format);
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, Float number) throws IOException {
        jsonWriter.value(number);
    }
}
