package com.pelmebex.bidding;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/** Reads a JSON array into a collection, element by element; any other value is skipped and reported. */
public class CollectionAdapter extends TypeAdapter<Collection> {
    public final TypeAdapter elementTypeAdapter;
    public final ObjectConstructor constructor;
    public TypeToken typeToken;
    public String name;

    public CollectionAdapter(Gson context, Type elementType, TypeAdapter elementTypeAdapter, ObjectConstructor constructor) {
        this.elementTypeAdapter = new TypeAdapterRuntimeWrapper(context, elementTypeAdapter, elementType);
        this.constructor = constructor;
    }

    public void init(TypeToken typeToken, String name) {
        this.typeToken = typeToken;
        this.name = name;
    }

    @Override
    public Collection read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        if (peek == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (peek != JsonToken.BEGIN_ARRAY) {
            in.skipValue();
            JsonErrors.reportUnexpected();
            return null;
        }
        Collection collection = (Collection) constructor.construct();
        in.beginArray();
        while (in.hasNext()) {
            collection.add(elementTypeAdapter.read(in));
        }
        in.endArray();
        return collection;
    }

    @Override
    public void write(JsonWriter out, Collection collection) throws IOException {
        if (collection == null) {
            out.nullValue();
            return;
        }
        out.beginArray();
        for (Object element : collection) {
            elementTypeAdapter.write(out, element);
        }
        out.endArray();
    }
}
