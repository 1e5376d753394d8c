// Stand-in for Minecraft's Biome: only its holder-set codec is used.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;

public final class Biome {
    public static final Codec<HolderSet<Biome>> f_47432_ = HolderSet.codec(Registries.BIOME);

    private Biome() {
    }
}
