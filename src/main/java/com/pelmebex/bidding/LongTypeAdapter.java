/*
 * Gson adapter that reads a Long from a JSON number, a numeric string or null; values that are not
 * plain integers are parsed as BigDecimal and truncated, and an empty string becomes 0.
 */
package com.pelmebex.bidding;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;

public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public Long read(JsonReader jsonReader) throws IOException {
        JsonToken peek = jsonReader.peek();
        switch (peek) {
            case NUMBER:
                try {
                    return jsonReader.nextLong();
                } catch (NumberFormatException e) {
                    // Gson leaves the token unconsumed when nextLong fails, so nextString reads
                    // the same number as text, e.g. 12.7 becomes 12.
                    return new BigDecimal(jsonReader.nextString()).longValue();
                }
            case STRING:
                String number = jsonReader.nextString();
                if (number == null || "".equals(number)) {
                    return 0L;
                }

                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    // Covers decimals and exponents, e.g. "1e3" gives 1000; text that is not a
                    // number at all still throws NumberFormatException.
                    return new BigDecimal(number).longValue();
                }

            case NULL:
                jsonReader.nextNull();
                return null;
            default:
                String format = "The current parser is of type Long, but the data is of type " + peek;
                jsonReader.skipValue();
                throw new IllegalArgumentException(format);
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, Long number) throws IOException {
        jsonWriter.value(number);
    }
}
