/*
 * Gson adapter for Double that reads numbers, nulls and numeric strings, and rejects any other
 * token. Writing delegates to JsonWriter.value.
 */
package com.pelmebex.bidding;

import com.google.gson.stream.JsonToken;

import com.google.gson.stream.JsonWriter;

import com.google.gson.stream.JsonReader;

import com.google.gson.TypeAdapter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter<Double> {

    @Override
    public Double read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        switch (peek) {
            case NUMBER:
                return in.nextDouble();
            case NULL:
                // The null token must be consumed so that the reader moves past it.
                in.nextNull();
                return null;
            case STRING:
                String data = in.nextString();
                // An empty string becomes 0.0 and "2.5" becomes 2.5; non-numeric text makes
                // parseDouble throw NumberFormatException.
                if (data == null || "".equals(data)) {
                    return 0D;
                }
                return Double.parseDouble(data);
            default:
                // The value is skipped first so the reader sits after it when the error is raised.
                in.skipValue();
                throw new IllegalArgumentException(
                        "The current parser is of type Double, but the data is of type " + peek);
        }
    }

    public void writeDouble(JsonWriter out, Double value) throws IOException {
        // JsonWriter.value(Double) writes JSON null for a null value.
        out.value(value);
    }

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        writeDouble(out, value);
    }
}
