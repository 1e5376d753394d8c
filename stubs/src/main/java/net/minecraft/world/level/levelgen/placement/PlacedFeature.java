// Stand-in for Minecraft's PlacedFeature: only its holder-set codec is used; the stand-in game
// reads placed features from the mod's data.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;

public final class PlacedFeature {
    public static final Codec<HolderSet<PlacedFeature>> f_191774_ = HolderSet.codec(Registries.PLACED_FEATURE);

    private PlacedFeature() {
    }
}
