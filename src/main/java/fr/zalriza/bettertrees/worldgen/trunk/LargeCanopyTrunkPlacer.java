/*
 * Builds a tree with a straight trunk, a ring of main branches near the top and shorter support
 * branches below them. It then adds a base flare, and returns foliage attachments for the trunk
 * top and for every branch end. Trunk height and branch sizes scale with the configured height
 * from SBTConfig compared with freeTreeHeight. Every log placed is recorded in one placedLogs map,
 * which is shared by all helpers and the flare. Bark variants from BarkLogHelper are looked up in
 * that map, so they must be applied after the logs at that position are placed.
 */
package fr.zalriza.bettertrees.worldgen.trunk;

import com.google.common.collect.Lists;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalriza.bettertrees.config.SBTConfig;
import fr.zalriza.bettertrees.registry.SBTTrunkPlacers;
import fr.zalriza.bettertrees.worldgen.TreeShapeHelper;

import java.util.EnumSet;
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

public class LargeCanopyTrunkPlacer extends TrunkPlacer {
    /**
     * Extends the base trunk fields from m_70305_ with branch_count (1 to 4) and branch_length (2
     * to 6), so decoding rejects values outside those ranges.
     */
    public static final Codec<LargeCanopyTrunkPlacer> CODEC = RecordCodecBuilder.create(instance ->
            m_70305_(instance).and(instance.group(
                    Codec.intRange(1, 4).fieldOf("branch_count").forGetter(placer -> placer.branchCount),
                    Codec.intRange(2, 6).fieldOf("branch_length").forGetter(placer -> placer.branchLength)
            )).apply(instance, LargeCanopyTrunkPlacer::new)
    );

    private final int branchCount;
    private final int branchLength;

    public LargeCanopyTrunkPlacer(int baseHeight, int heightRandA, int heightRandB, int branchCount, int branchLength) {
        super(baseHeight, heightRandA, heightRandB);
        this.branchCount = branchCount;
        this.branchLength = branchLength;
    }

    @Override
    protected TrunkPlacerType<?> m_7362_() {
        return SBTTrunkPlacers.LARGE_CANOPY.get();
    }

    @Override
    public List<FoliagePlacer.FoliageAttachment> m_213934_(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> blockSetter,
                                                            RandomSource random, int freeTreeHeight, BlockPos pos, TreeConfiguration config) {
        this.m_226169_(level, blockSetter, random, pos.m_7495_(), config);
        int totalHeight = SBTConfig.applyConfiguredHeight(random, freeTreeHeight);
        int branchLength = this.branchLength + TreeShapeHelper.extraBranchLength(totalHeight, freeTreeHeight, 1.15F);
        // Capped at 4, the top of the branch_count codec range, however much extraBranchCount adds
        // for tall trees.
        int branchCount = Math.min(4, this.branchCount + TreeShapeHelper.extraBranchCount(totalHeight, freeTreeHeight, 1.0F));
        int supportBranchCount = TreeShapeHelper.supportBranchCount(totalHeight, freeTreeHeight, 1.15F);
        int supportBranchLength = Math.max(2, TreeShapeHelper.supportBranchLength(totalHeight, freeTreeHeight, 1.0F));
        // Never below 3. For example, totalHeight 12 with an extra length of 2 gives max(3, 12 - 3
        // - 2) = 7 trunk logs before branching.
        int branchBase = Math.max(3, totalHeight - 3 - TreeShapeHelper.extraBranchLength(totalHeight, freeTreeHeight, 0.7F));
        List<FoliagePlacer.FoliageAttachment> attachments = Lists.newArrayList();
        // Holds every recorded log state by position, so that bark helpers and the flare see what
        // the trunk and branches placed.
        Map<BlockPos, BlockState> placedLogs = new HashMap<>();
        EnumSet<Direction> usedDirections = EnumSet.noneOf(Direction.class);

        for (int y = 0; y < branchBase; ++y) {
            placeTrackedLog(level, blockSetter, random, pos.m_6630_(y), config, placedLogs, null);
        }

        // The last trunk log placed by the loop above (y = branchBase - 1), used as the anchor for
        // support branches.
        BlockPos trunkTop = pos.m_6630_(branchBase - 1);
        // applyBark writes only when BarkLogHelper returns a non-null state, so a missing log at
        // trunkTop leaves nothing changed.
        applyBark(blockSetter, placedLogs, trunkTop, BarkLogHelper.addTopBark(placedLogs.get(trunkTop)));
        attachments.add(new FoliagePlacer.FoliageAttachment(trunkTop, 0, false));

        Direction[] mainDirections = TreeShapeHelper.spreadDirections(random, branchCount, null);
        for (Direction branchDirection : mainDirections) {
            usedDirections.add(branchDirection);
            // Each main branch starts at trunkTop or below it by a random draw, and the draw's
            // range grows with extraBranchCount for taller trees.
            BlockPos.MutableBlockPos branchCursor = pos.m_6630_(branchBase - 1 - random.m_188503_(2 + TreeShapeHelper.extraBranchCount(totalHeight, freeTreeHeight, 0.5F))).m_122032_();
            // Whatever the draw, a main branch is at least 2 logs long.
            int length = Math.max(2, branchLength - random.m_188503_(2));
            for (int step = 0; step < length; ++step) {
                branchCursor.m_122173_(branchDirection);
                // The first step stays level, and each later step may also rise one block with
                // chance 0.5F.
                if (step > 0 && random.m_188501_() < 0.5F) {
                    branchCursor.m_122173_(Direction.UP);
                }
                placeTrackedLog(level, blockSetter, random, branchCursor, config, placedLogs, state -> state.m_61124_(RotatedPillarBlock.f_55923_, branchDirection.m_122434_()));
            }
            BlockPos branchEnd = branchCursor.m_7949_();
            applyBark(blockSetter, placedLogs, branchEnd, BarkLogHelper.addBothBark(placedLogs.get(branchEnd)));
            // Main branch ends get foliage offset -1, the trunk top gets 0 and support branches
            // get -2.
            attachments.add(new FoliagePlacer.FoliageAttachment(branchEnd, -1, false));
        }

        // The count passed is clamped to 1..4. If supportBranchCount is 0, one direction is still
        // drawn, but both loops place nothing because supportPlaced >= 0 already holds.
        Direction[] supportDirections = TreeShapeHelper.spreadDirections(random, Math.max(1, Math.min(4, supportBranchCount)), branchCount > 0 ? mainDirections[0] : null);
        int supportPlaced = 0;
        for (Direction supportDirection : supportDirections) {
            // The first pass skips any direction already taken by a main branch, so support
            // branches avoid overlapping them at this height.
            if (supportPlaced >= supportBranchCount || usedDirections.contains(supportDirection)) {
                continue;
            }
            BlockPos supportEnd = placeSupportBranch(level, blockSetter, random, trunkTop.m_6625_(random.m_188503_(2)).m_7949_(), supportDirection, supportBranchLength, config, placedLogs);
            if (supportEnd != null) {
                attachments.add(new FoliagePlacer.FoliageAttachment(supportEnd, -2, false));
                supportPlaced++;
            }
        }
        // The second pass reuses the same directions with no exclusion. It starts one to two
        // blocks lower with a branch one log shorter (minimum 2), and it runs only until
        // supportBranchCount branches exist in total.
        for (Direction supportDirection : supportDirections) {
            if (supportPlaced >= supportBranchCount) {
                break;
            }
            BlockPos supportEnd = placeSupportBranch(level, blockSetter, random, trunkTop.m_6625_(1 + random.m_188503_(2)).m_7949_(), supportDirection, Math.max(2, supportBranchLength - 1), config, placedLogs);
            if (supportEnd != null) {
                attachments.add(new FoliagePlacer.FoliageAttachment(supportEnd, -2, false));
                supportPlaced++;
            }
        }
        // The flare's placement callback goes through placeTrackedLog, so flare logs land in
        // placedLogs as well.
        TreeShapeHelper.placeBaseFlare(random, pos, totalHeight, freeTreeHeight, 1.15F, branchCount > 0 ? mainDirections[0] : null, placedLogs, blockSetter,
                supportPos -> placeTrackedLog(level, blockSetter, random, supportPos, config, placedLogs, null));
        return attachments;
    }

    /**
     * Rises at most one block, never on the first step. Returns null at the first log whose
     * placement returns false, leaving earlier logs in place with no bark and no attachment.
     */
    private BlockPos placeSupportBranch(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> blockSetter, RandomSource random,
                                        BlockPos start, Direction direction, int length, TreeConfiguration config, Map<BlockPos, BlockState> placedLogs) {
        BlockPos.MutableBlockPos branchCursor = start.m_122032_();
        int climbed = 0;
        for (int step = 0; step < length; ++step) {
            branchCursor.m_122173_(direction);
            if (step > 0 && climbed < 1 && random.m_188501_() < 0.4F) {
                branchCursor.m_122173_(Direction.UP);
                climbed++;
            }
            if (!placeTrackedLog(level, blockSetter, random, branchCursor, config, placedLogs, state -> state.m_61124_(RotatedPillarBlock.f_55923_, direction.m_122434_()))) {
                return null;
            }
        }
        BlockPos branchEnd = branchCursor.m_7949_();
        applyBark(blockSetter, placedLogs, branchEnd, BarkLogHelper.addBothBark(placedLogs.get(branchEnd)));
        return branchEnd;
    }

    /**
     * Updates both the map and the world, so later lookups in placedLogs return the bark state,
     * not the plain log.
     */
    private void applyBark(BiConsumer<BlockPos, BlockState> blockSetter, Map<BlockPos, BlockState> placedLogs, BlockPos pos, BlockState barkState) {
        if (barkState != null) {
            placedLogs.put(pos, barkState);
            blockSetter.accept(pos, barkState);
        }
    }

    /**
     * Records a state only when placement reports success. The recorded state is the one handed
     * to blockSetter, not read back from the world.
     */
    private boolean placeTrackedLog(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> blockSetter, RandomSource random,
                                    BlockPos pos, TreeConfiguration config, Map<BlockPos, BlockState> placedLogs,
                                    Function<BlockState, BlockState> stateModifier) {
        // A null modifier selects m_226187_, and otherwise m_226175_ applies the modifier, which
        // here sets the log axis to the branch direction.
        BiConsumer<BlockPos, BlockState> trackingSetter = TreeShapeHelper.recordingSetter(placedLogs, blockSetter);
        return stateModifier == null
                ? this.m_226187_(level, trackingSetter, random, pos, config)
                : this.m_226175_(level, trackingSetter, random, pos, config, stateModifier);
    }
}
