/*
 * Grows a leaning acacia-style trunk. It builds a vertical column that shifts one block sideways
 * per step over a short stretch near the top, and may add a branch leaning the opposite way. Each
 * log that is really placed is recorded in a map by position. Where the column shifts, and at the
 * trunk top and branch tip, the recorded state is then replaced with a bark variant through
 * BarkLogHelper. The method returns one foliage attachment for the top and one more if the branch
 * grows.
 */
package fr.zalriza.bettertrees.worldgen.trunk;

import com.google.common.collect.Lists;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalriza.bettertrees.config.SBTConfig;
import fr.zalriza.bettertrees.registry.SBTTrunkPlacers;
import fr.zalriza.bettertrees.worldgen.TreeShapeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacerType;

public class AcaciaTrunkPlacer extends TrunkPlacer {
    /**
     * Extends the base height fields with a lean length limited to 1 to 4 and a second-branch
     * chance limited to 0 to 1, so decoded values outside those ranges are rejected.
     */
    public static final Codec<AcaciaTrunkPlacer> CODEC = RecordCodecBuilder.create(instance ->
            m_70305_(instance).and(instance.group(
                    Codec.intRange(1, 4).fieldOf("lean_length").forGetter(placer -> placer.leanLength),
                    Codec.floatRange(0.0f, 1.0f).fieldOf("second_branch_chance").forGetter(placer -> placer.secondBranchChance)
            )).apply(instance, AcaciaTrunkPlacer::new)
    );

    private final int leanLength;
    private final float secondBranchChance;

    public AcaciaTrunkPlacer(int baseHeight, int heightRandA, int heightRandB, int leanLength, float secondBranchChance) {
        super(baseHeight, heightRandA, heightRandB);
        this.leanLength = leanLength;
        this.secondBranchChance = secondBranchChance;
    }

    @Override
    protected TrunkPlacerType<?> m_7362_() {
        return SBTTrunkPlacers.ACACIA.get();
    }

    @Override
    public List<FoliagePlacer.FoliageAttachment> m_213934_(
            LevelSimulatedReader level,
            BiConsumer<BlockPos, BlockState> blockSetter,
            RandomSource random,
            int freeTreeHeight,
            BlockPos pos,
            TreeConfiguration config
    ) {
        m_226169_(level, blockSetter, random, pos.m_7495_(), config);
        // The configured height can differ from freeTreeHeight. Both are passed to every shape
        // helper so they can scale extras by the difference.
        int totalHeight = SBTConfig.applyConfiguredHeight(random, freeTreeHeight);
        float shapeFactor = TreeShapeHelper.organicBranchingFactor(totalHeight, freeTreeHeight, 0.85f);
        // The helper can add at most 2 blocks to the configured lean length.
        int effectiveLeanLength = leanLength + Math.min(2, TreeShapeHelper.extraBranchLength(totalHeight, freeTreeHeight, 0.55f));

        List<FoliagePlacer.FoliageAttachment> attachments = Lists.newArrayList();
        BlockPos.MutableBlockPos mutablePos = pos.m_122032_();
        Direction leanDirection = Direction.Plane.HORIZONTAL.m_235690_(random);
        // The lean ends just under the top, less a random offset bounded by 2 plus the extra
        // branch count. For example, a height of 8, a lean of 2 and an offset of 0 or 1 give a
        // start of 6 or 5. The max keeps the lowest log over the sapling.
        int leanStart = Math.max(1, totalHeight - effectiveLeanLength - random.m_188503_(2 + TreeShapeHelper.extraBranchCount(totalHeight, freeTreeHeight, 0.4f)));
        Map<BlockPos, BlockState> placedLogs = new HashMap<>();
        BlockPos previousLogPos = null;

        for (int i = 0; i < totalHeight; ++i) {
            // During lean steps the position moves sideways before the log is placed and still
            // moves up afterwards, so each lean step is a diagonal.
            if (i >= leanStart && i < leanStart + effectiveLeanLength) {
                mutablePos.m_122173_(leanDirection);
            }
            placeTrackedLog(level, blockSetter, random, mutablePos, config, placedLogs, null);
            BlockPos currentLogPos = mutablePos.m_7949_();
            // A change in x or z means the two logs meet at a bend. The lower one gets top bark
            // and the upper one bottom bark. A position that was skipped has no entry, so its bark
            // call does nothing.
            if (previousLogPos != null && (previousLogPos.m_123341_() != currentLogPos.m_123341_() || previousLogPos.m_123343_() != currentLogPos.m_123343_())) {
                applyBark(blockSetter, placedLogs, previousLogPos, BarkLogHelper.addTopBark(placedLogs.get(previousLogPos)));
                applyBark(blockSetter, placedLogs, currentLogPos, BarkLogHelper.addBottomBark(placedLogs.get(currentLogPos)));
            }
            previousLogPos = currentLogPos;
            mutablePos.m_122173_(Direction.UP);
        }

        // Flare supports go through the same tracking path so they are recorded like trunk logs.
        TreeShapeHelper.placeBaseFlare(random, pos, totalHeight, freeTreeHeight, 0.65f, leanDirection, placedLogs, blockSetter,
                supportPos -> placeTrackedLog(level, blockSetter, random, supportPos, config, placedLogs, null));

        // Caps the topmost trunk log with top bark. It is merged with any bottom bark it already
        // got at a bend.
        applyBark(blockSetter, placedLogs, previousLogPos, BarkLogHelper.addTopBark(placedLogs.get(previousLogPos)));
        // After the loop the position sits one above the last log, so stepping down points at the
        // top log.
        attachments.add(new FoliagePlacer.FoliageAttachment(mutablePos.m_7495_().m_7949_(), 0, false));

        // The branch chance is scaled by the config multiplier and the shape factor. For example,
        // 0.5 × 1.0 × 0.8 gives a 40% chance.
        if (random.m_188501_() < secondBranchChance * SBTConfig.branchMultiplier() * shapeFactor) {
            Direction branchDirection = leanDirection.m_122424_();
            // The branch starts one block below the top log and heads away from the lean, so it
            // balances the crown.
            BlockPos.MutableBlockPos branchPos = mutablePos.m_6625_(2).m_122032_();
            int branchLength = 1 + random.m_188503_(2 + TreeShapeHelper.extraBranchLength(totalHeight, freeTreeHeight, 0.5f));
            for (int i = 0; i < branchLength; ++i) {
                branchPos.m_122173_(branchDirection);
                // Each step may also rise one block, and every branch log is turned to lie along
                // the branch's horizontal axis.
                if (random.m_188499_()) {
                    branchPos.m_122173_(Direction.UP);
                }
                placeTrackedLog(level, blockSetter, random, branchPos, config, placedLogs,
                        state -> state.m_61124_(RotatedPillarBlock.f_55923_, branchDirection.m_122434_()));
            }
            BlockPos branchEnd = branchPos.m_7949_();
            // The tip is closed with bark at both ends, and its foliage is attached one level
            // lower than the crown's.
            applyBark(blockSetter, placedLogs, branchEnd, BarkLogHelper.addBothBark(placedLogs.get(branchEnd)));
            attachments.add(new FoliagePlacer.FoliageAttachment(branchEnd, -1, false));
        }
        return attachments;
    }

    /**
     * A null state means nothing was placed there or there is no bark variant, so neither the
     * world nor the map changes. Otherwise the map is updated so a later bark call merges with
     * this state.
     */
    private void applyBark(BiConsumer<BlockPos, BlockState> blockSetter, Map<BlockPos, BlockState> placedLogs, BlockPos pos, BlockState barkState) {
        if (barkState == null) {
            return;
        }
        placedLogs.put(pos, barkState);
        blockSetter.accept(pos, barkState);
    }

    private boolean placeTrackedLog(LevelSimulatedReader level,
                                    BiConsumer<BlockPos, BlockState> blockSetter,
                                    RandomSource random,
                                    BlockPos pos,
                                    TreeConfiguration config,
                                    Map<BlockPos, BlockState> placedLogs,
                                    Function<BlockState, BlockState> stateModifier) {
        // Only successful placements reach the setter and are recorded, as the very state placed,
        // so later bark lookups on skipped positions find nothing and do nothing.
        BiConsumer<BlockPos, BlockState> trackingSetter = TreeShapeHelper.recordingSetter(placedLogs, blockSetter);
        // With no modifier the plain base placement is used. Otherwise the base variant that
        // passes the placed state through the modifier runs.
        return stateModifier == null
                ? m_226187_(level, trackingSetter, random, pos, config)
                : m_226175_(level, trackingSetter, random, pos, config, stateModifier);
    }
}
