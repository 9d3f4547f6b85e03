/*
 * Builds reflective Gson adapters for plain object types. `create` filters out types that other
 * factories handle, then pairs an object constructor with a map of bound fields keyed by JSON
 * name. `getBoundFields` fills that map by walking the class and each superclass, using the
 * excluder to decide which fields take part in each direction.
 */
package com.pelmebex.bidding;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reflection-based factory. It returns null for simple types, arrays, collections, maps, types
 * annotated with JsonAdapter, and enum subclasses, leaving those to other factories.
 */
public class ReflectiveTypeAdapterFactory2 implements TypeAdapterFactory {
	public final ConstructorConstructor contextAdapter;
	public final FieldNamingStrategy fieldNamingStrategy;
	public final Excluder excluder;

	public ReflectiveTypeAdapterFactory2(ConstructorConstructor contextAdapter, FieldNamingStrategy fieldNamingStrategy,
			Excluder excluder) {
		this.contextAdapter = contextAdapter;
		this.fieldNamingStrategy = fieldNamingStrategy;
		this.excluder = excluder;
	}

	/**
	 * A field takes part in a direction only if the excluder rejects neither its declared type nor
	 * the field itself.
	 */
	public static boolean shouldSerialize(Field field, boolean isSerialize, Excluder excluder) {
		return (!excluder.excludeClass(field.getType(), isSerialize)) && (!excluder.excludeField(field, isSerialize));
	}

	public final List getFieldNames(Field field) {
		return ReflectionUtil.getFieldNames(fieldNamingStrategy, field);
	}

	/**
	 * Walks from `raw` up to, but not including, `Object`, resolving each superclass against the
	 * requested type so that inherited generic fields get concrete types. Interfaces yield an
	 * empty map.
	 */
	public final Map getBoundFields(Gson context, TypeToken type, Class raw) {
		Map result = new LinkedHashMap();
		if (raw.isInterface()) {
			return result;
		}
		Type declaredType = type.getType();
		while (raw != Object.class) {
			for (Field field : raw.getDeclaredFields()) {
				boolean serialize = includeField(field, true);
				boolean deserialize = includeField(field, false);
				if ((serialize) || (deserialize)) {
					// Makes private fields readable and writable by the bound field.
					field.setAccessible(true);
					Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
					List<String> fieldNames = getFieldNames(field);
					BoundField previous = null;
					for (int i = 0, size = fieldNames.size(); i < size; i++) {
						String name = fieldNames.get(i);
						// Only a field's first name is used for serialization, while alternate
						// names only deserialize. For names ["id", "ID"], "id" does both and "ID"
						// only reads.
						if (i != 0) serialize = false;
						BoundField boundField = ReflectionUtil.createBoundField(
								context, contextAdapter, field, name,
								TypeToken.get(fieldType), serialize, deserialize);
						BoundField replaced = (BoundField) result.put(name, boundField);
						if (previous == null) previous = replaced;
					}
					// Any name already bound, whether by this field, another field or a superclass
					// field, throws and names the field that was bound first.
					if (previous != null) {
						throw new IllegalArgumentException(declaredType
								+ " declares multiple JSON fields named " + previous.getFieldName());
					}
				}
			}
			type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
			raw = type.getRawType();
		}
		return result;
	}

	public final boolean includeField(Field f, boolean serialize) {
		return shouldSerialize(f, serialize, excluder);
	}

	@Override
	public TypeAdapter create(Gson context, TypeToken type) {
		Class raw = type.getRawType();
		if (ReflectionUtil.isSimpleType(raw)) return null;

		if (((type.getType() instanceof GenericArrayType)) || (((type.getType() instanceof Class)) && (((Class) type.getType()).isArray()))) {
			return null;
		}

		// `Object.class.isAssignableFrom` is false for primitive classes such as `int.class`, so
		// those return null here.
		if (!Object.class.isAssignableFrom(raw)) return null;

		if (Collection.class.isAssignableFrom(raw)) return null;
		if (Map.class.isAssignableFrom(raw)) return null;

		Annotation annotation = raw.getAnnotation(JsonAdapter.class);
		if (annotation != null)
			return null;
		if ((Enum.class.isAssignableFrom(raw)) && (raw != Enum.class)) return null;


		// Bound fields are computed afresh on every `create` call for a type.
		ReflectiveTypeAdapter adapter = new ReflectiveTypeAdapter(this.contextAdapter.get(context, type),
				getBoundFields(context, type, raw));

		adapter.init(type, null);

		return adapter;
	}
}
