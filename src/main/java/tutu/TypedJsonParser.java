/*
 * Gson-based parser that picks a concrete subclass based on a type field in the JSON. The Builder
 * fills in a private instance. build() registers a TypedDeserializer for targetClass and, when
 * targetType is set, an ObjectDeserializer for targetType. ObjectDeserializer stores the outer
 * object's type value on the parser and then parses the whole object as targetType with a second
 * Gson. Nested targetClass objects that have no type field of their own fall back to that stored
 * value.
 */
package tutu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;

public class TypedJsonParser<T> {

    /**
     * Maps each type value to the class it is parsed as; adding the same value again replaces the
     * earlier class.
     */
    private HashMap<String, Class<? extends T>> subtypes = new HashMap<>();
    private String typeKey;
    private Builder<T> builder;
    private Type targetType;
    private Class<T> targetClass;
    /**
     * Built lazily and registers only the TypedDeserializer; ObjectDeserializer uses it so that
     * parsing targetType does not call ObjectDeserializer again.
     */
    private Gson cachedGson;
    private Gson gson;
    /**
     * Last type value read by ObjectDeserializer, and the fallback for TypedDeserializer when an
     * object has no type key; null until an outer object has been parsed.
     */
    private String typeValue;

    public static class Builder<T> {
        private TypedJsonParser<T> instance = new TypedJsonParser<>();
        private TypedDeserializer deserializer;

        public Builder() {
            // This back-reference lets the parser reach the deserializer and the overridable parse
            // hooks.
            this.instance.builder = this;
        }

        public Builder<T> setTypeKey(String key) {
            this.instance.typeKey = key;
            return this;
        }

        public Builder<T> addSubtype(String type, Class<? extends T> subtype) {
            this.instance.subtypes.put(type, subtype);
            return this;
        }

        public Builder<T> setTargetClass(Class<T> clazz) {
            this.instance.targetClass = clazz;
            return this;
        }

        public Builder<T> setTargetType(Type targetType) {
            this.instance.targetType = targetType;
            return this;
        }

        public TypedJsonParser<T> build() {
            this.deserializer = new TypedDeserializer(instance);
            GsonBuilder builder = new GsonBuilder();
            // targetClass is the only setting build() checks; without it, build() throws
            // IllegalStateException.
            if (instance.targetClass == null) {
                throw new IllegalStateException("targetClass can not be Null: ");
            }
            // Both deserializers hold this same instance, so the type value stored by one is read
            // by the other.
            builder.registerTypeAdapter(instance.targetClass, deserializer);
            if (instance.targetType != null) {
                builder.registerTypeAdapter(instance.targetType, new ObjectDeserializer(instance));

            }
            instance.gson = builder.create();
            // Returns the builder's single instance, so calling build() again reconfigures that
            // same object.
            return this.instance;
        }

        /**
         * Hooks for a Builder subclass, called after a successful parse together with the type
         * value used; the default versions do nothing.
         */
        protected void onTypedParsed(T typedObject, String type) {
        }

        protected void onObjectParsed(Object object, String type) {
        }

        private TypedDeserializer getDeserializer() {
            return this.deserializer;
        }

        private String readTypeValue(JsonElement typeElement) {
            // A JSON null becomes the empty string. A type value that is a JSON object or array
            // makes getAsString throw.
            return typeElement.isJsonNull() ? "" : typeElement.getAsString();
        }

        private boolean hasSubtype(String type) {
            return this.instance.subtypes.containsKey(type);
        }

        private class TypedDeserializer implements JsonDeserializer<T> {

            private final TypedJsonParser<T> parser;

            private TypedDeserializer(TypedJsonParser<T> parser) {
                this.parser = parser;
            }

            @Override
            public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
                T obj = null;
                Gson gson = this.parser.gson;
                // Non-object JSON, such as an array, makes this cast throw ClassCastException.
                JsonObject element = (JsonObject) json;
                JsonElement typeElement = element.get(this.parser.typeKey);
                String t;
                // An explicit type field wins. For example, after an outer {"type":"a"}, a nested
                // object with no type parses as the class registered for "a".
                if (typeElement != null) {
                    t = readTypeValue(typeElement);
                } else {
                    t = this.parser.getTypeValue();
                }
                // An unknown type yields null instead of an exception. A known type is parsed with
                // the main Gson, which does not call this deserializer again because
                // registerTypeAdapter matches targetClass exactly, not its subclasses.
                if (!hasSubtype(t)) {
                    return obj;
                }
                // handle sub class parse directly
                obj = gson.fromJson(json, this.parser.subtypes.get(t));
                onTypedParsed(obj, t);
                return obj;
            }
        }

        private class ObjectDeserializer implements JsonDeserializer<Object> {

            private final TypedJsonParser parser;

            private ObjectDeserializer(TypedJsonParser parser) {
                this.parser = parser;
            }

            @Override
            public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
                Object obj = null;
                Gson gson = this.parser.getGson();
                JsonObject element = (JsonObject) json;
                String t = null;
                // Only a present type key updates the stored value; without one, t stays null and
                // the lookup normally fails, so null is returned.
                if (element.has(this.parser.typeKey)) {
                    t = readTypeValue(element.get(this.parser.typeKey));
                    this.parser.setTypeValue(t);
                }

                if (!hasSubtype(t)) {
                    return obj;
                }

                // Because the secondary Gson lacks this deserializer, targetType's own fields are
                // bound reflectively while targetClass fields go through TypedDeserializer.
                obj = gson.fromJson(json, this.parser.targetType);
                onObjectParsed(obj, t);
                return obj;
            }

        }
    }

    /**
     * Both fromJson methods declare their own type variable, which shadows the class's T, and they
     * parse with the Gson made by build().
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
    private void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    private String getTypeValue() {
        return this.typeValue;
    }

    private Builder<T> getBuilder() {
        return this.builder;
    }

    private Gson getGson() {
        // Created on the first call and reused after that.
        if (this.cachedGson != null) {
            return this.cachedGson;
        }
        this.cachedGson = new GsonBuilder().registerTypeAdapter(this.targetClass, getBuilder().getDeserializer()).create();
        return this.cachedGson;
    }
}
