// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-in game use, registered
// under their ids, with the vanilla tags they belong to.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

import java.util.List;

public final class Blocks {
    public static final Block AIR = register("air", new Block(flags(true, true)));
    /**
     * Grass block and dirt get no tags here, though the game puts both in #dirt.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of()));
    public static final Block GRASS = register("grass", new Block(flags(false, true)), BlockTags.f_278411_);
    public static final Block VINE = register("vine", new VineBlock(flags(false, true)), BlockTags.f_278411_);

    public static final Block f_49999_ = log("oak_log");
    public static final Block f_50000_ = log("spruce_log");
    public static final Block f_50001_ = log("birch_log");
    public static final Block f_50002_ = log("jungle_log");
    public static final Block f_50003_ = log("acacia_log");
    public static final Block f_50004_ = log("dark_oak_log");
    public static final Block f_220832_ = log("mangrove_log");
    public static final Block f_271170_ = log("cherry_log");

    public static final Block f_50010_ = log("stripped_oak_log");
    public static final Block f_50005_ = log("stripped_spruce_log");
    public static final Block f_50006_ = log("stripped_birch_log");
    public static final Block f_50007_ = log("stripped_jungle_log");
    public static final Block f_50008_ = log("stripped_acacia_log");
    public static final Block f_50009_ = log("stripped_dark_oak_log");
    public static final Block f_220835_ = log("stripped_mangrove_log");
    public static final Block f_271326_ = log("stripped_cherry_log");

    static {
        for (String wood : new String[]{"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"}) {
            // Leaves here are plain blocks with no state properties, unlike the game's
            // LeavesBlock, which has distance, persistent and waterlogged.
            register(wood + "_leaves", new Block(Properties.of()), BlockTags.f_13035_, BlockTags.f_278411_);
        }
    }

    private Blocks() {
    }

    private static Properties flags(boolean air, boolean replaceable) {
        Properties properties = Properties.of();
        properties.air = air;
        properties.replaceable = replaceable;
        return properties;
    }

    private static Block log(String name) {
        return register(name, new RotatedPillarBlock(Properties.of()), BlockTags.LOGS, BlockTags.create("mineable/axe"));
    }

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        block.tags.addAll(List.of(tags));
        Registry.of(Registries.BLOCK).register(ResourceLocation.parse(name), block);
        return block;
    }
}
