// Stand-in for DataFixerUpper's Codec: decodes a value from JSON (Gson) and fails with a message
// that names what is wrong.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    /**
     * Unlike DataFixerUpper, whose codecs decode through DynamicOps and report failure in a
     * DataResult, this stub parses Gson JSON only and throws JsonParseException.
     */
    A parse(JsonElement json);

    default MapCodec<A> fieldOf(String name) {
        return object -> {
            if (!object.has(name)) {
                throw new JsonParseException("No key " + name + " in " + object);
            }
            try {
                return parse(object.get(name));
            } catch (JsonParseException e) {
                throw new JsonParseException(name + ": " + e.getMessage());
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return json -> {
            Number number = number(json);
            if (number.doubleValue() != number.intValue()) {
                throw new JsonParseException("Not an integer: " + json);
            }
            return inRange(number.intValue(), min, max);
        };
    }

    static Codec<Float> floatRange(float min, float max) {
        return json -> inRange(number(json).floatValue(), min, max);
    }

    /** Reads "type" through typeCodec, then decodes the whole object with that type's codec. */
    static <T, V> Codec<V> dispatch(Codec<T> typeCodec, Function<T, Codec<? extends V>> codecOfType) {
        return json -> {
            if (!json.isJsonObject() || !json.getAsJsonObject().has("type")) {
                throw new JsonParseException("No key type in " + json);
            }
            JsonObject object = json.getAsJsonObject();
            return codecOfType.apply(typeCodec.parse(object.get("type"))).parse(object);
        };
    }

    private static Number number(JsonElement json) {
        if (json instanceof JsonPrimitive primitive && primitive.isNumber()) {
            return primitive.getAsNumber();
        }
        throw new JsonParseException("Not a number: " + json);
    }

    private static <N extends Comparable<N>> N inRange(N value, N min, N max) {
        if (value.compareTo(min) < 0 || value.compareTo(max) > 0) {
            throw new JsonParseException("Value " + value + " outside of range [" + min + ":" + max + "]");
        }
        return value;
    }
}
