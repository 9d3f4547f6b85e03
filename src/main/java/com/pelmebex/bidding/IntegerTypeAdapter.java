/*
 * Gson adapter that reads JSON null, numbers and numeric strings into Integer, and writes an
 * Integer back as a JSON number.
 */
package com.pelmebex.bidding;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

public class IntegerTypeAdapter extends TypeAdapter<Integer> {

  @Override
  public Integer read(JsonReader reader) throws IOException {
    JsonToken peek = reader.peek();
    switch (peek) {
      case NULL:
        reader.nextNull();
        return null;
      case STRING:
        String flashString = reader.nextString();
        // An empty string reads as 0, while JSON null reads as null.
        if (flashString == null || "".equals(flashString)) {
          return 0;
        }
        try {
          // A non-numeric string such as "abc" fails in BigDecimal too, and that
          // NumberFormatException propagates.
          return Integer.parseInt(flashString);
        } catch (NumberFormatException e) {
          // Decimal strings truncate toward zero, so "3.9" gives 3.
          return (new BigDecimal(flashString)).intValue();
        }

      case NUMBER:
        try {
          // Non-integral or out-of-range numbers fall back to a double cast, so 2.7 gives 2 and
          // 1e10 clamps to Integer.MAX_VALUE.
          return reader.nextInt();
        } catch (NumberFormatException e) {
          return (int) reader.nextDouble();
        }
      default:
        reader.skipValue();
        throw new IllegalArgumentException(
                "The current parser is of type Integer, but the data is of type " + peek);
    }
  }

  @Override
  public void write(JsonWriter writer, Integer value) throws IOException {
    writer.value(value);
  }
}
