// Stand-in for Minecraft's Registries: the keys of the registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacerType;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacerType;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Holds only seven of the game's many registry keys. Their paths match the game's registry ids.
 */
public final class Registries {
    public static final ResourceKey<Registry<Block>> BLOCK = ResourceKey.createRegistryKey("block");
    public static final ResourceKey<Registry<Biome>> BIOME = ResourceKey.createRegistryKey("worldgen/biome");
    public static final ResourceKey<Registry<PlacedFeature>> PLACED_FEATURE =
            ResourceKey.createRegistryKey("worldgen/placed_feature");
    public static final ResourceKey<Registry<TrunkPlacerType<?>>> f_256963_ =
            ResourceKey.createRegistryKey("worldgen/trunk_placer_type");
    public static final ResourceKey<Registry<FoliagePlacerType<?>>> f_256905_ =
            ResourceKey.createRegistryKey("worldgen/foliage_placer_type");
    public static final ResourceKey<Registry<TreeDecoratorType<?>>> f_256845_ =
            ResourceKey.createRegistryKey("worldgen/tree_decorator_type");
    public static final ResourceKey<Registry<ConfiguredFeature<?, ?>>> f_256911_ =
            ResourceKey.createRegistryKey("worldgen/configured_feature");

    private Registries() {
    }
}
