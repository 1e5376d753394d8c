// Stand-in for Minecraft's GenerationStep: the decoration steps, decoded by serialized name.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

import java.util.Arrays;

public final class GenerationStep {
    private GenerationStep() {
    }

    public enum Decoration implements StringRepresentable {
        RAW_GENERATION,
        LAKES,
        LOCAL_MODIFICATIONS,
        UNDERGROUND_STRUCTURES,
        SURFACE_STRUCTURES,
        STRONGHOLDS,
        UNDERGROUND_ORES,
        UNDERGROUND_DECORATION,
        FLUID_SPRINGS,
        VEGETAL_DECORATION,
        TOP_LAYER_MODIFICATION;

        public static final Codec<Decoration> f_224188_ = json -> Arrays.stream(values())
                .filter(step -> step.m_7912_().equals(json.getAsString())).findFirst()
                .orElseThrow(() -> new JsonParseException("Unknown element name: " + json.getAsString()));

        @Override
        public String m_7912_() {
            return name().toLowerCase();
        }
    }
}
