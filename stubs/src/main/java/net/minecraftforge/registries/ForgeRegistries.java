// Stand-in for Forge's ForgeRegistries: the registries the mod registers into by Forge's names.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.world.BiomeModifier;

public final class ForgeRegistries {
    /**
     * Gives only the block registry's key; Forge's BLOCKS also holds and looks up entries.
     */
    public static final IForgeRegistry<Block> BLOCKS = () -> Registries.BLOCK;

    private ForgeRegistries() {
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Codec<? extends BiomeModifier>>> BIOME_MODIFIER_SERIALIZERS =
                ResourceKey.createRegistryKey("forge:biome_modifier_serializers");

        private Keys() {
        }
    }
}
