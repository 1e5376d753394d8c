// Stand-in for Minecraft's ConfiguredFeature: used as a registry type only; the stand-in game reads
// configured features from the mod's data.
package net.minecraft.world.level.levelgen.feature;

public final class ConfiguredFeature<FC, F> {
    private ConfiguredFeature() {
    }
}
