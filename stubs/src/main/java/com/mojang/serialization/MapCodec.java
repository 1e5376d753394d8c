// Stand-in for DataFixerUpper's MapCodec: decodes one field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

@FunctionalInterface
public interface MapCodec<A> {
    A decode(JsonObject object);

    /** A missing field, or one that fails to decode, gives value instead. */
    default MapCodec<A> orElse(A value) {
        return object -> {
            try {
                return decode(object);
            } catch (JsonParseException e) {
                return value;
            }
        };
    }

    /** The getter serves encoding, which the stand-in game never does. */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this::decode);
    }
}
