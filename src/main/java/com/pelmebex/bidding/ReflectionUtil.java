/*
 * Reflection helpers behind field-by-field JSON binding. createBoundField wraps one Java field in
 * a BoundField whose adapter comes from createFieldAdapter: a @JsonAdapter annotation wins,
 * otherwise Gson's registered adapter is used. Collection, reflective and map adapters are then
 * told the owning class and field name. getFieldNames supplies the JSON names a field answers to,
 * and isSimpleType lets CollectionTypeAdapterFactory skip value-like classes.
 */
package com.pelmebex.bidding;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * 反射工具类
 */
public abstract class ReflectionUtil {

    /**
     * Boxed, numeric, text, date and other value-like classes; isSimpleType matches them by exact
     * class, so a subclass not listed here, or a primitive such as int.class, is not simple.
     */
    public static final ArrayList<Class<?>> primitiveTypes = new ArrayList<>();

    static {
        primitiveTypes.add(String.class);
        primitiveTypes.add(Integer.class);
        primitiveTypes.add(Boolean.class);
        primitiveTypes.add(Byte.class);
        primitiveTypes.add(Short.class);
        primitiveTypes.add(Long.class);
        primitiveTypes.add(Double.class);
        primitiveTypes.add(Float.class);
        primitiveTypes.add(Number.class);

        primitiveTypes.add(AtomicInteger.class);
        primitiveTypes.add(AtomicBoolean.class);
        primitiveTypes.add(AtomicLong.class);
        primitiveTypes.add(AtomicLongArray.class);
        primitiveTypes.add(AtomicIntegerArray.class);
        primitiveTypes.add(Character.class);
        primitiveTypes.add(StringBuilder.class);
        primitiveTypes.add(StringBuffer.class);
        primitiveTypes.add(BigDecimal.class);
        primitiveTypes.add(BigInteger.class);
        primitiveTypes.add(URL.class);
        primitiveTypes.add(URI.class);
        primitiveTypes.add(UUID.class);
        primitiveTypes.add(Currency.class);
        primitiveTypes.add(Locale.class);
        primitiveTypes.add(InetAddress.class);
        primitiveTypes.add(BitSet.class);
        primitiveTypes.add(Date.class);
        primitiveTypes.add(GregorianCalendar.class);
        primitiveTypes.add(Calendar.class);
        primitiveTypes.add(Time.class);
        primitiveTypes.add(java.sql.Date.class);
        primitiveTypes.add(Timestamp.class);
        primitiveTypes.add(Class.class);
    }

    @SuppressWarnings("unchecked")
    public static TypeAdapter<?> createFieldAdapter(Gson gson, ConstructorConstructor constructorConstructor,
                                                     Field field, TypeToken fildType, String fieldName) {

        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        TypeAdapter<?> typeAdapter = null;

        // An annotation-supplied adapter takes precedence; if its factory returns null, the Gson
        // lookup below still runs.
        if (annotation != null) {

            typeAdapter = createAdapterFromAnnotation(constructorConstructor, gson, fildType, annotation);
        }

        if (typeAdapter == null) {
            typeAdapter = gson.getAdapter(fildType);
        }

        // Adapters of these three types also receive the field's declaring class and name; any
        // other adapter is returned unchanged.
        if (typeAdapter instanceof CollectionAdapter) {
            CollectionAdapter adapter = (CollectionAdapter) typeAdapter;
            adapter.init(TypeToken.get(field.getDeclaringClass()), fieldName);
        }

        if (typeAdapter instanceof ReflectiveTypeAdapter) {
            ReflectiveTypeAdapter adapter = (ReflectiveTypeAdapter) typeAdapter;
            adapter.init(TypeToken.get(field.getDeclaringClass()), fieldName);
        }

        if (typeAdapter instanceof MapTypeAdapter) {
            MapTypeAdapter adapter = (MapTypeAdapter) typeAdapter;
            adapter.setTypeInfo(TypeToken.get(field.getDeclaringClass()), fieldName);
        }

        return typeAdapter;
    }

    @SuppressWarnings("unchecked")
    public static TypeAdapter<?> createAdapterFromAnnotation(ConstructorConstructor constructorConstructor, Gson gson, TypeToken fildType, JsonAdapter annotation) {
        TypeAdapter<?> typeAdapter;
        // The annotation may name either an adapter or a factory; both are instantiated through
        // ConstructorConstructor.
        Class<?> value = annotation.value();
        if (TypeAdapter.class.isAssignableFrom(value)) {

            Class<TypeAdapter<?>> typeAdapterClass = (Class<TypeAdapter<?>>) value;
            typeAdapter = (TypeAdapter<?>) constructorConstructor.get(gson, TypeToken.get(typeAdapterClass)).construct();

        } else if (TypeAdapterFactory.class.isAssignableFrom(value)) {
            Class<TypeAdapterFactory> typeAdapterClass = (Class<TypeAdapterFactory>) value;
            TypeAdapterFactory typeAdapterFactory = (TypeAdapterFactory) constructorConstructor.get(gson, TypeToken.get(typeAdapterClass)).construct();
            // A factory may return null for this field type, in which case this method returns
            // null.
            typeAdapter = typeAdapterFactory.create(gson, fildType);

        } else {
            throw new IllegalArgumentException("@JsonAdapter value must be TypeAdapter or TypeAdapterFactory reference.");
        }

        if (typeAdapter != null) {
            // nullSafe makes the adapter write JSON null for a null value, and return null for a
            // JSON null without calling the wrapped adapter.
            typeAdapter = typeAdapter.nullSafe();
        }
        return typeAdapter;
    }

    public static BoundField createBoundField(Gson gson, ConstructorConstructor constructorConstructor, Field field,
                                       String name, TypeToken fieldType, boolean serialize, boolean deserialize) {

        // The anonymous BoundField captures the field, Gson and the declared type; get and set
        // throw IllegalAccessException unless the field is accessible, e.g. after
        // setAccessible(true).
        return new BoundField(name, serialize, deserialize) {

            // Resolved once when the bound field is created, not on each read or write.
            public final TypeAdapter typeAdapter = ReflectionUtil.createFieldAdapter(gson, constructorConstructor, field, fieldType, name);

            @Override
            public void readField(JsonReader reader, Object recipient) throws IOException, IllegalAccessException {
                Object fieldValue = typeAdapter.read(reader);
                // A null result, such as from a JSON null, leaves the field's current value in
                // place instead of writing null.
                if (fieldValue == null) {
                    return;
                }
                field.set(recipient, fieldValue);
            }

            @Override
            public void writeField(JsonWriter writer, Object source) throws IOException, IllegalAccessException {
                Object fieldValue = field.get(source);
                // A new runtime wrapper is built for each write around the cached adapter and the
                // field's declared type.
                new TypeAdapterRuntimeWrapper(gson, typeAdapter, fieldType.getType()).write(writer, fieldValue);
            }

            @Override
            public boolean shouldWrite(Object source) throws IllegalAccessException {
                if (!isSerializable()) {
                    return false;
                }
                // Skips a field whose value is the source object itself; any other value,
                // including null, is written.
                return field.get(source) != source;
            }
        };
    }

    public static List<String> getFieldNames(FieldNamingStrategy policy, Field field) {
        SerializedName annotation = field.getAnnotation(SerializedName.class);
        if (annotation == null) {
            // No annotation: one name from the naming policy, e.g. LOWER_CASE_WITH_UNDERSCORES
            // turns userName into user_name.
            return Collections.singletonList(policy.translateName(field));
        }
        String serializedNameString = annotation.value();
        String[] alternateNames = annotation.alternate();
        if (alternateNames.length == 0) {
            // Lists from Collections.singletonList cannot be modified, unlike the ArrayList built
            // below.
            return Collections.singletonList(serializedNameString);
        }

        // Primary name first, then alternates in order: value "id" with alternate {"uid",
        // "user_id"} gives [id, uid, user_id].
        List<String> fieldNames = new ArrayList<>(alternateNames.length + 1);
        fieldNames.add(serializedNameString);
        Collections.addAll(fieldNames, alternateNames);
        return fieldNames;
    }

    public static boolean isSimpleType(Class clazz) {
        return primitiveTypes.contains(clazz);
    }
}
