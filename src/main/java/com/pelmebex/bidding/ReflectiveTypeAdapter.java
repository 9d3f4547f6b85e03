/*
 * Gson type adapter that reads and writes an object through a map from names to BoundField. read
 * creates the instance with objectCreator and fills each known field from the JSON object,
 * skipping names that are unknown or not deserializable. write emits every field whose shouldWrite
 * accepts the value. init only records a type token and a name, and neither read nor write uses
 * them.
 */
package com.pelmebex.bidding;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

public class ReflectiveTypeAdapter extends TypeAdapter {

    public final ObjectConstructor objectCreator;//作用为使用 objectCreator#construct() 方法获取反射的实例
    public final Map boundFields;//字段集合

    public TypeToken typeToken;
    public String typeName;

    public ReflectiveTypeAdapter(ObjectConstructor objectCreator, Map boundFields) {
        this.objectCreator = objectCreator;
        this.boundFields = boundFields;
    }

    public void init(TypeToken gson, String typeAdapter) {
        typeToken = gson;
        typeName = typeAdapter;
    }

    public Object read(JsonReader reader) throws IOException {
        JsonToken t = reader.peek();

        // A JSON null yields a null result without calling objectCreator.
        if (t == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // Any other non-object token, such as an array or a string, is consumed so the reader
        // moves past it, then reported and mapped to null instead of thrown.
        if(t != JsonToken.BEGIN_OBJECT){
            reader.skipValue();
            JsonErrors.reportUnexpected();
            return null;
        }

        // The instance is created before any field is read, so an empty object {} still yields a
        // constructed instance with no fields set from JSON.
        Object instance = objectCreator.construct();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Lookup is by exact JSON name; if a name repeats in the input, each occurrence is
            // passed to readField in order.
            BoundField field = (BoundField) boundFields.get(name);
            if (field == null || !field.isDeserializable()) {//如果没有找到对应字段或字段不参与反序列化，则忽略
                reader.skipValue();
            } else {
                reader.peek();
                try {
                    field.readField(reader, instance);
                } catch (IllegalStateException e) {
                    // Reader state errors surface as Gson's JsonSyntaxException.
                    throw new JsonSyntaxException(e);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                } catch (IllegalArgumentException e) {
                    // A bad argument while setting one field is printed and reported but does not
                    // abort, and parsing continues with the next name.
                    e.printStackTrace();
                    JsonErrors.reportUnexpected();
                    continue;
                }

            }
        }
        reader.endObject();

        return instance;
    }


    public void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        writer.beginObject();
        try {
            // Fields are written in the map's iteration order; the object is opened and closed
            // even when no field qualifies, which gives {}.
            for (Object o : boundFields.values()) {
                BoundField boundField = (BoundField) o;
                if (boundField.shouldWrite(value)) {
                    writer.name(boundField.getFieldName());
                    boundField.writeField(writer, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        writer.endObject();
    }
    
}
