// Stand-in for Minecraft's IntProvider: a constant or a uniform int, and its bounded codec.
package net.minecraft.util.valueproviders;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import net.minecraft.util.RandomSource;

/**
 * Only constant and uniform are modelled, both as one min-max record. The game's IntProvider is an
 * abstract class with further types, such as clamped and biased_to_bottom.
 */
public record IntProvider(int min, int max) {
    public int sample(RandomSource random) {
        return min == max ? min : min + random.m_188503_(max - min + 1);
    }

    /** A number, {"type":"minecraft:constant","value":n} or {"type":"minecraft:uniform","value":{min_inclusive, max_inclusive}}. */
    public static Codec<IntProvider> codec(int lowest, int highest) {
        Codec<Integer> bounded = Codec.intRange(lowest, highest);
        return json -> {
            if (!json.isJsonObject()) {
                int value = bounded.parse(json);
                return new IntProvider(value, value);
            }
            JsonObject object = json.getAsJsonObject();
            String type = object.has("type") ? object.get("type").getAsString() : "";
            JsonElement value = object.get("value");
            IntProvider provider = switch (type) {
                case "minecraft:constant", "constant" -> codec(lowest, highest).parse(value);
                case "minecraft:uniform", "uniform" -> new IntProvider(
                        bounded.fieldOf("min_inclusive").decode(value.getAsJsonObject()),
                        bounded.fieldOf("max_inclusive").decode(value.getAsJsonObject()));
                default -> throw new JsonParseException("Unknown int provider type: " + type);
            };
            if (provider.min > provider.max) {
                throw new JsonParseException("Max must be at least min: " + json);
            }
            return provider;
        };
    }
}
