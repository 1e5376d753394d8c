// Stand-in for Minecraft's BlockTags: the block tags the mod and the stand-in game test.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13035_ = create("leaves");
    public static final TagKey<Block> f_278411_ = create("replaceable_by_trees");
    public static final TagKey<Block> LOGS = create("logs");

    private BlockTags() {
    }

    public static TagKey<Block> create(String id) {
        return new TagKey<>(Registries.BLOCK, ResourceLocation.parse(id));
    }
}
