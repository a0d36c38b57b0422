package com.google.gson.internal.bind;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.reflect.ReflectionAccessor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A reflective adapter factory that binds JSON objects to the fields of a class, as Gson's own
 * reflective factory does (field names from {@link SerializedName} or the naming strategy, fields
 * left out by the {@link Excluder}, {@link JsonAdapter} on fields honoured), but reads
 * null-safely: a JSON null, or a value of the wrong JSON type that can not be read for the field
 * (for example "" or an object where a number or a list is expected), leaves that field at the
 * value it has after construction instead of failing the whole response. Writing is unchanged.
 *
 * <p>RetrofitPresenter installs it in place of the reflective factory, so it is the last
 * factory and serves every class that no earlier factory handles, nested objects included.
 */
public final class NullSafeReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;
    private final FieldNamingStrategy fieldNamingPolicy;
    private final Excluder excluder;
    private final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;
    private final ReflectionAccessor accessor = ReflectionAccessor.getInstance();

    public NullSafeReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor,
                                                FieldNamingStrategy fieldNamingPolicy, Excluder excluder,
                                                JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        // Primitives are served by the built-in adapters.
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }
        ObjectConstructor<T> constructor = constructorConstructor.get(type);
        return new Adapter<>(constructor, getBoundFields(gson, type, raw));
    }

    /**
     * Whether the field takes part in serializing (or deserializing), as the Excluder decides.
     */
    private boolean includeField(Field field, boolean serialize) {
        return !excluder.excludeClass(field.getType(), serialize) && !excluder.excludeField(field, serialize);
    }

    /**
     * The JSON names of a field: the {@link SerializedName} value and its alternates, or else the
     * name from the naming strategy.
     */
    private List<String> getFieldNames(Field field) {
        SerializedName annotation = field.getAnnotation(SerializedName.class);
        if (annotation == null) {
            return Collections.singletonList(fieldNamingPolicy.translateName(field));
        }
        String[] alternates = annotation.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(annotation.value());
        }
        List<String> names = new ArrayList<>(alternates.length + 1);
        names.add(annotation.value());
        Collections.addAll(names, alternates);
        return names;
    }

    /**
     * The fields of the class and its superclasses by JSON name. Only the first name of a field
     * is written; every name is read.
     */
    private Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw) {
        Map<String, BoundField> result = new LinkedHashMap<>();
        if (raw.isInterface()) {
            return result;
        }
        Type declaredType = type.getType();
        while (raw != Object.class) {
            for (Field field : raw.getDeclaredFields()) {
                boolean serialize = includeField(field, true);
                boolean deserialize = includeField(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                accessor.makeAccessible(field);
                Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                for (int i = 0; i < fieldNames.size(); i++) {
                    String name = fieldNames.get(i);
                    // Only the first name is written.
                    if (i != 0) {
                        serialize = false;
                    }
                    BoundField boundField = createBoundField(context, field, name,
                            TypeToken.get(fieldType), serialize, deserialize);
                    BoundField replaced = result.put(name, boundField);
                    if (previous == null) {
                        previous = replaced;
                    }
                }
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private BoundField createBoundField(final Gson context, final Field field, final String name,
                                        final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        TypeAdapter<?> mapped = null;
        if (annotation != null) {
            mapped = jsonAdapterFactory.getTypeAdapter(constructorConstructor, context, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) {
            mapped = context.getAdapter(fieldType);
        }
        final TypeAdapter<Object> typeAdapter = (TypeAdapter<Object>) mapped;
        return new BoundField(name, serialize, deserialize) {
            @Override
            void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                // The declared type's adapter when @JsonAdapter names one; otherwise the adapter
                // of the value's runtime type where that is more specific.
                TypeAdapter t = jsonAdapterPresent ? typeAdapter
                        : new TypeAdapterRuntimeTypeWrapper(context, typeAdapter, fieldType.getType());
                t.write(writer, fieldValue);
            }

            @Override
            void read(JsonReader reader, Object value) throws IOException, IllegalAccessException {
                // null keeps the field as constructed.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return;
                }
                // The value is taken out whole first, so a value that can not be read for this
                // field is skipped cleanly, leaving the reader at the next name.
                JsonElement element = TypeAdapters.JSON_ELEMENT.read(reader);
                Object fieldValue;
                try {
                    fieldValue = typeAdapter.fromJsonTree(element);
                } catch (JsonParseException | IllegalStateException | NumberFormatException
                        | ClassCastException e) {
                    return;
                }
                if (fieldValue != null || !fieldType.getRawType().isPrimitive()) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            boolean writeField(Object value) throws IOException, IllegalAccessException {
                if (!serialized) {
                    return false;
                }
                Object fieldValue = field.get(value);
                // A field that refers to its own object is not written, which avoids endless
                // recursion.
                return fieldValue != value;
            }
        };
    }

    abstract static class BoundField {
        final String name;
        final boolean serialized;
        final boolean deserialized;

        protected BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }

        abstract boolean writeField(Object value) throws IOException, IllegalAccessException;

        abstract void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException;

        abstract void read(JsonReader reader, Object value) throws IOException, IllegalAccessException;
    }

    public static final class Adapter<T> extends TypeAdapter<T> {
        private final ObjectConstructor<T> constructor;
        private final Map<String, BoundField> boundFields;

        Adapter(ObjectConstructor<T> constructor, Map<String, BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        @Override
        public T read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            T instance = constructor.construct();

            try {
                in.beginObject();
                while (in.hasNext()) {
                    String name = in.nextName();
                    BoundField field = boundFields.get(name);
                    if (field == null || !field.deserialized) {
                        in.skipValue();
                    } else {
                        field.read(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            in.endObject();
            return instance;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try {
                for (BoundField boundField : boundFields.values()) {
                    if (boundField.writeField(value)) {
                        out.name(boundField.name);
                        boundField.write(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.endObject();
        }
    }
}
