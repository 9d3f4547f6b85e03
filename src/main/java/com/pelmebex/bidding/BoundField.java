/*
 * Abstract binding between one JSON property name and a Java field: subclasses supply writeField,
 * shouldWrite and readField, while the two flags record whether the property takes part in output
 * and input. ReflectionUtil.createBoundField builds the implementation shown here, which keeps one
 * type adapter and uses reflection on the field for each call.
 */
package com.pelmebex.bidding;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 绑定字段模型
 */
public abstract class BoundField {
    public final String fieldName;
    public final boolean serializable;
    public final boolean deserializable;

    public BoundField(String fieldName, boolean serializable, boolean deserializable) {
        this.fieldName = fieldName;
        this.serializable = serializable;
        this.deserializable = deserializable;
    }


    /**
     * 写入字段
     */
    public abstract void writeField(JsonWriter jsonWriter, Object obj) throws IOException, IllegalAccessException;

    /**
     * 判断是否需要写入该字段
     */
    public abstract boolean shouldWrite(Object obj) throws IllegalAccessException;

    /**
     * 读取对象
     */
    public abstract void readField(JsonReader jsonReader, Object obj) throws IOException, IllegalAccessException;

    public String getFieldName() {
        return this.fieldName;
    }

    public boolean isSerializable() {
        return this.serializable;
    }

    public boolean isDeserializable() {
        return this.deserializable;
    }

}
