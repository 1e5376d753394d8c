/*
 * Deferred register for biome-modifier serializer codecs under the mod's namespace. It holds one
 * entry, tree_replacement, which supplies the codec of TreeReplacementBiomeModifier. Data files
 * whose type is slightly_better_trees:tree_replacement can then be decoded into that modifier. The
 * entry exists only after REGISTRY is attached to the mod bus.
 */
package fr.zalriza.bettertrees.registry;

import com.mojang.serialization.Codec;

import fr.zalriza.bettertrees.SlightlyBetterTreesMod;
import fr.zalriza.bettertrees.worldgen.biome.TreeReplacementBiomeModifier;

import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SBTBiomeModifiers {
    public static final DeferredRegister<Codec<? extends BiomeModifier>> REGISTRY =
            DeferredRegister.create(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, SlightlyBetterTreesMod.MODID);

    public static final RegistryObject<Codec<TreeReplacementBiomeModifier>> TREE_REPLACEMENT =
            REGISTRY.register("tree_replacement", () -> TreeReplacementBiomeModifier.CODEC);

    private SBTBiomeModifiers() {
    }
}
