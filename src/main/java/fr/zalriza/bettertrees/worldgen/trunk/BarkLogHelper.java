/*
 * Turns a log state into its bark form with bark on the top, bottom or both ends. A state that
 * already has bark is merged with the new end rather than overwritten. A null state, or a block
 * with no registered bark variant, gives null, which callers treat as nothing to place.
 */
package fr.zalriza.bettertrees.worldgen.trunk;

import fr.zalriza.bettertrees.registry.SBTBlocks;
import fr.zalriza.bettertrees.world.block.BarkEnd;
import fr.zalriza.bettertrees.world.block.BarkLogBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class BarkLogHelper {
    private BarkLogHelper() {
    }

    public static BlockState addTopBark(BlockState state) {
        return apply(state, BarkEnd.TOP);
    }

    public static BlockState addBottomBark(BlockState state) {
        return apply(state, BarkEnd.BOTTOM);
    }

    public static BlockState addBothBark(BlockState state) {
        return apply(state, BarkEnd.BOTH);
    }

    private static BlockState apply(BlockState state, BarkEnd barkEnd) {
        if (state == null) {
            return null;
        }

        // A log that already has bark keeps its other properties, and only the bark end is
        // combined.
        if (state.m_60734_() instanceof BarkLogBlock) {
            BarkEnd merged = merge(state.m_61143_(BarkLogBlock.BARK_END), barkEnd);
            return state.m_61124_(BarkLogBlock.BARK_END, merged);
        }

        // Other logs are swapped for their bark block from its default state, with the log's axis
        // copied across when it has one.
        Block barkBlock = SBTBlocks.barkVariantFor(state.m_60734_());
        if (barkBlock == null) {
            return null;
        }

        BlockState barkState = barkBlock.m_49966_().m_61124_(BarkLogBlock.BARK_END, barkEnd);
        if (state.m_61138_(RotatedPillarBlock.f_55923_)) {
            barkState = barkState.m_61124_(RotatedPillarBlock.f_55923_, state.m_61143_(RotatedPillarBlock.f_55923_));
        }
        return barkState;
    }

    /**
     * Any two different single ends combine into BOTH. For example, TOP added to BOTTOM gives
     * BOTH, while TOP added to TOP stays TOP.
     */
    private static BarkEnd merge(BarkEnd existing, BarkEnd added) {
        if (existing == BarkEnd.BOTH || existing == added) {
            return existing;
        }
        return BarkEnd.BOTH;
    }
}
