/*
 * Adds short runs of blocks that start next to the positions sharing the smallest m_123342_ value
 * in the context's m_226068_ list. m_214187_ picks those base positions and rolls once for each of
 * the four horizontal directions around each one. placeRootRun walks each run that passes its
 * roll, and nextRootPosition can shift the following step by m_7495_. Every placed block is a copy
 * of the block read at the base, turned to the run's axis when it has the RotatedPillarBlock axis
 * property. SBTConfig.enableSurfaceRoots gates the whole pass, and SBTConfig.rootMultiplier scales
 * the per-direction chance.
 */
package fr.zalriza.bettertrees.worldgen.decorator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalriza.bettertrees.config.SBTConfig;
import fr.zalriza.bettertrees.registry.SBTTreeDecorators;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;

public class SurfaceRootsDecorator extends TreeDecorator {
    /**
     * Both fields are optional: a missing chance decodes as 0.45 and a missing max_length as 2.
     * The range codecs hold chance to 0..1 and max_length to 1..3.
     */
    public static final Codec<SurfaceRootsDecorator> CODEC = RecordCodecBuilder.create(builder -> builder.group(
        Codec.floatRange(0.0F, 1.0F).fieldOf("chance").orElse(0.45F).forGetter(decorator -> decorator.chance),
        Codec.intRange(1, 3).fieldOf("max_length").orElse(2).forGetter(decorator -> decorator.maxLength)
    ).apply(builder, SurfaceRootsDecorator::new));

    /**
     * Per-direction threshold before scaling; with 0.45 and a rootMultiplier of 2 the effective
     * threshold is 0.9.
     */
    private final float chance;
    private final int maxLength;

    public SurfaceRootsDecorator(float chance, int maxLength) {
        this.chance = chance;
        this.maxLength = maxLength;
    }

    @Override
    protected TreeDecoratorType<?> m_6663_() {
        return SBTTreeDecorators.SURFACE_ROOTS.get();
    }

    @Override
    public void m_214187_(TreeDecorator.Context context) {
        // Returning on an empty list means the min below always comes from a real position and
        // never from the Integer.MAX_VALUE fallback.
        if (!SBTConfig.enableSurfaceRoots() || context.m_226068_().isEmpty()) {
            return;
        }

        // For positions at 64, 64, 65 and 70, baseY is 64 and bases keeps the two positions at 64.
        int baseY = context.m_226068_().stream().mapToInt(Vec3i::m_123342_).min().orElse(Integer.MAX_VALUE);
        List<BlockPos> bases = context.m_226068_().stream()
            .filter(pos -> pos.m_123342_() == baseY)
            .toList();
        if (bases.isEmpty()) {
            return;
        }

        for (BlockPos base : bases) {
            // Each base rolls separately in each horizontal direction, so two bases can start up
            // to eight runs.
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                // A draw above chance * rootMultiplier skips this direction; with 0.45 and a
                // multiplier of 1, a draw of 0.5 skips and 0.3 places.
                if (context.m_226067_().m_188501_() > chance * SBTConfig.rootMultiplier()) {
                    continue;
                }

                // Run length is one more than m_188503_(maxLength).
                int length = 1 + context.m_226067_().m_188503_(maxLength);
                placeRootRun(context, base, direction, length);
            }
        }
    }

    /**
     * The first block goes one step from base in direction. The run stops at the first position
     * that m_226059_ rejects or whose m_7495_ neighbour fails hasSupport, so a run can end early
     * or place nothing.
     */
    private void placeRootRun(TreeDecorator.Context context, BlockPos base, Direction direction, int length) {
        BlockPos current = base.m_121945_(direction);
        for (int i = 0; i < length; i++) {
            if (!context.m_226059_(current) || !hasSupport(context, current.m_7495_())) {
                return;
            }
            // rootState uses the same base and direction on every step, so all blocks of one run
            // get the same state.
            context.m_226061_(current, rootState(context, base, direction));
            current = nextRootPosition(context, current, direction);
        }
    }

    /**
     * Normally steps once along direction. When m_226059_ accepts the m_7495_ position of that
     * step and a draw falls below 0.45, the run moves there instead, and later steps continue from
     * the new level.
     */
    private BlockPos nextRootPosition(TreeDecorator.Context context, BlockPos current, Direction direction) {
        BlockPos forward = current.m_121945_(direction);
        if (!context.m_226059_(forward.m_7495_()) || context.m_226067_().m_188501_() >= 0.45F) {
            return forward;
        }
        return forward.m_7495_();
    }

    private boolean hasSupport(TreeDecorator.Context context, BlockPos pos) {
        return context.m_226058_().m_7433_(pos, state -> !state.m_60795_());
    }

    /**
     * Copies the block at base and sets its RotatedPillarBlock axis to the direction's m_122434_
     * when that property is present; other states are copied unchanged. When m_226058_ is not a
     * LevelReader, the base cannot be read, so Blocks.f_49999_ with that axis is used instead.
     */
    private BlockState rootState(TreeDecorator.Context context, BlockPos base, Direction direction) {
        if (context.m_226058_() instanceof LevelReader levelReader) {
            BlockState trunk = levelReader.m_8055_(base);
            if (trunk.m_61138_(RotatedPillarBlock.f_55923_)) {
                return trunk.m_61124_(RotatedPillarBlock.f_55923_, direction.m_122434_());
            }
            return trunk;
        }
        return Blocks.f_49999_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, direction.m_122434_());
    }
}
