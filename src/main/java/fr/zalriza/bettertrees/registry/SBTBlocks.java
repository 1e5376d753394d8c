/*
 * Registers eight bark-log blocks named after wood types and keeps a map from each base log block
 * to its bark variant. Each bark log copies the base log's block properties and is given the block
 * passed as strippedLog. barkVariantFor lets generation code swap a log for its bark form. It
 * returns null for any block that is not in the map. It resolves a RegistryObject, so it can be
 * used only after block registration has run.
 */
package fr.zalriza.bettertrees.registry;

import fr.zalriza.bettertrees.SlightlyBetterTreesMod;
import fr.zalriza.bettertrees.world.block.BarkLogBlock;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SBTBlocks {
    public static final DeferredRegister<Block> REGISTRY =
        DeferredRegister.create(ForgeRegistries.BLOCKS, SlightlyBetterTreesMod.MODID);

    /**
     * Each line passes the vanilla base log used for properties and the map key, then the block
     * handed to BarkLogBlock as strippedLog.
     */
    public static final RegistryObject<Block> OAK_BARK_LOG = barkLog("oak_bark_log", Blocks.f_49999_, Blocks.f_50010_);
    public static final RegistryObject<Block> BIRCH_BARK_LOG = barkLog("birch_bark_log", Blocks.f_50001_, Blocks.f_50006_);
    public static final RegistryObject<Block> SPRUCE_BARK_LOG = barkLog("spruce_bark_log", Blocks.f_50000_, Blocks.f_50005_);
    public static final RegistryObject<Block> ACACIA_BARK_LOG = barkLog("acacia_bark_log", Blocks.f_50003_, Blocks.f_50008_);
    public static final RegistryObject<Block> JUNGLE_BARK_LOG = barkLog("jungle_bark_log", Blocks.f_50002_, Blocks.f_50007_);
    public static final RegistryObject<Block> DARK_OAK_BARK_LOG = barkLog("dark_oak_bark_log", Blocks.f_50004_, Blocks.f_50009_);
    public static final RegistryObject<Block> MANGROVE_BARK_LOG = barkLog("mangrove_bark_log", Blocks.f_220832_, Blocks.f_220835_);
    public static final RegistryObject<Block> CHERRY_BARK_LOG = barkLog("cherry_bark_log", Blocks.f_271170_, Blocks.f_271326_);

    /**
     * Identity lookup works because vanilla block instances are singletons. This map and the
     * static block must stay below the fields above, since static initialisers run in textual
     * order.
     */
    private static final Map<Block, RegistryObject<Block>> LOOKUP = new IdentityHashMap<>();

    static {
        LOOKUP.put(Blocks.f_49999_, OAK_BARK_LOG);
        LOOKUP.put(Blocks.f_50001_, BIRCH_BARK_LOG);
        LOOKUP.put(Blocks.f_50000_, SPRUCE_BARK_LOG);
        LOOKUP.put(Blocks.f_50003_, ACACIA_BARK_LOG);
        LOOKUP.put(Blocks.f_50002_, JUNGLE_BARK_LOG);
        LOOKUP.put(Blocks.f_50004_, DARK_OAK_BARK_LOG);
        LOOKUP.put(Blocks.f_220832_, MANGROVE_BARK_LOG);
        LOOKUP.put(Blocks.f_271170_, CHERRY_BARK_LOG);
    }

    private SBTBlocks() {
    }

    public static Block barkVariantFor(final Block block) {
        final RegistryObject<Block> barkVariant = LOOKUP.get(block);
        // Unmapped blocks, and null input, return null, so callers must check the result before
        // placing it.
        return barkVariant != null ? barkVariant.get() : null;
    }

    private static RegistryObject<Block> barkLog(final String name, final Block baseLog, final Block strippedLog) {
        // The supplier runs only when the block registry event fires, so the BarkLogBlock is built
        // lazily. Its properties come from baseLog through m_60926_.
        return REGISTRY.register(name, () -> new BarkLogBlock(strippedLog, BlockBehaviour.Properties.m_60926_(baseLog)));
    }
}
