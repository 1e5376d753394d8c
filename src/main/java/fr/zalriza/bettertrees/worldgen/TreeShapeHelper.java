/*
 * Turns tree height, the configured average height and the vanilla-like setting into whole-number
 * shape values: foliage size, extra and support branch counts and lengths, and base flare size. It
 * also places the flare columns. Nearly every score is built from sizeFactor and organicity, so
 * both config values reach all of them, and speciesWeight multiplies in a per-species bias.
 * placeBaseFlare reads each column's top state back from placedLogs, so its VerticalLogPlacer must
 * record into that same map, as a setter from recordingSetter does.
 */
package fr.zalriza.bettertrees.worldgen;

import fr.zalriza.bettertrees.config.SBTConfig;
import fr.zalriza.bettertrees.worldgen.trunk.BarkLogHelper;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared structural heuristics used while finalizing generated trees.
 */
public final class TreeShapeHelper {

    /**
     * These are the bounds for sizeFactor. A tree at 40% of its original height still scores 0.55,
     * and no ratio goes above 3.0, so the size terms below stay bounded.
     */
    private static final float MIN_SIZE_FACTOR = 0.55f;
    private static final float MAX_SIZE_FACTOR = 3.0f;

    private TreeShapeHelper() {}

    /**
     * An index of 0 gives 1 and an index of 1 gives 0; for example, 0.25 gives 0.75. Every organic
     * bonus in this class scales with this value.
     */
    public static float organicity() {
        return 1.0f - SBTConfig.vanillaLikeIndex();
    }

    /**
     * Ratio of the current height to the original height, clamped.
     * Falls back to the configured average height when no original height is known.
     */
    public static float sizeFactor(int totalHeight, int originalHeight) {
        // A zero or negative originalHeight would divide by zero or flip the sign, so the
        // configured average height takes the ratio's place.
        if (originalHeight <= 0) {
            return Mth.m_14036_(SBTConfig.averageHeight(), MIN_SIZE_FACTOR, MAX_SIZE_FACTOR);
        }
        // For example, 15 over an original 10 gives 1.5, while 4 over 10 gives 0.4, which is
        // raised to 0.55.
        return Mth.m_14036_(totalHeight / (float) originalHeight, MIN_SIZE_FACTOR, MAX_SIZE_FACTOR);
    }

    public static int scaledFoliageRadius(int baseRadius, int trunkHeight, int tallThreshold,
                                          boolean branchCluster, boolean giant,
                                          float configWeight, float organicWeight) {
        // The scale starts at 1 and adds three weighted parts: the configured average above 1,
        // 0.045 per trunk block beyond tallThreshold, and organicity. For example, average 1.2
        // with configWeight 0.5, a 14-block trunk over threshold 10, and organicity 0.5 with
        // organicWeight 0.2 give 1 + 0.1 + 0.18 + 0.1 = 1.38.
        float scale = 1.0f + (SBTConfig.averageHeight() - 1.0f) * configWeight;
        scale += Math.max(0, trunkHeight - tallThreshold) * 0.045f;
        scale += organicity() * organicWeight;
        if (giant) {
            scale += 0.08f;
        }
        if (branchCluster) {
            // Branch clusters keep only 62% of the deviation from 1, so 1.38 becomes about 1.24.
            scale = 1.0f + (scale - 1.0f) * 0.62f;
        }

        scale = Mth.m_14036_(scale, 0.55f, 2.6f);
        // The result is at least 1 for branch clusters, so their foliage never vanishes, and at
        // least 0 otherwise. For example, baseRadius 3 at scale 1.38 rounds to 4.
        return Math.max(branchCluster ? 1 : 0, Math.round(baseRadius * scale));
    }

    /**
     * This follows the same scheme as scaledFoliageRadius, with a smaller per-block factor (0.04),
     * a smaller cluster factor (0.58) and no giant bonus. Non-cluster foliage keeps a height of at
     * least 2.
     */
    public static int scaledFoliageHeight(int baseHeight, int trunkHeight, int tallThreshold,
                                          boolean branchCluster, float configWeight, float organicWeight) {
        float scale = 1.0f + (SBTConfig.averageHeight() - 1.0f) * configWeight;
        scale += Math.max(0, trunkHeight - tallThreshold) * 0.04f;
        scale += organicity() * organicWeight;
        if (branchCluster) {
            scale = 1.0f + (scale - 1.0f) * 0.58f;
        }

        scale = Mth.m_14036_(scale, 0.6f, 2.4f);
        return Math.max(branchCluster ? 1 : 2, Math.round(baseHeight * scale));
    }

    public static float organicBranchingFactor(int totalHeight, int originalHeight, float speciesWeight) {
        // Only growth above the original size counts, so shrunk trees add nothing here. For
        // example, sizeFactor 1.4, organicity 0.5 and weight 1 give 1 + 0.14 + 0.225 = 1.365.
        float factor = 1.0f + Math.max(0.0f, sizeFactor(totalHeight, originalHeight) - 1.0f) * 0.35f;
        factor += organicity() * 0.45f * speciesWeight;
        return Mth.m_14036_(factor, 1.0f, 1.9f);
    }

    public static int extraBranchLength(int totalHeight, int originalHeight, float speciesWeight) {
        // The score blends size growth, organicity and 0.05 per block above 8 before speciesWeight
        // scales it; the result is capped between 0 and 3. For example, 14 blocks over an original
        // 10 with organicity 0 gives 0.54 + 0.3 = 0.84 before weighting.
        float score = Math.max(0.0f, sizeFactor(totalHeight, originalHeight) - 1.0f) * 1.35f;
        score += organicity() * 0.9f;
        score += Math.max(0, totalHeight - 8) * 0.05f;
        return Math.max(0, Math.min(3, Mth.m_14143_(score * speciesWeight)));
    }

    public static int extraBranchCount(int totalHeight, int originalHeight, float speciesWeight) {
        // This uses the same pattern as extraBranchLength, with lower weights, the height bonus
        // starting above 9 and a cap of 2.
        float score = Math.max(0.0f, sizeFactor(totalHeight, originalHeight) - 1.0f) * 1.1f;
        score += organicity() * 0.75f;
        score += Math.max(0, totalHeight - 9) * 0.04f;
        return Math.max(0, Math.min(2, Mth.m_14143_(score * speciesWeight)));
    }

    /**
     * Taller trees and larger size factors earn more background support branches.
     */
    public static int supportBranchCount(int totalHeight, int originalHeight, float speciesWeight) {
        // Trees under 9 blocks get no support branches, whatever the other inputs are.
        if (totalHeight < 9) return 0;
        // Only growth beyond 1.08 counts. For example, 15 blocks over an original 10 with
        // organicity 0 and weight 1 gives 0.42 × 3.2 + 6 × 0.26 = 2.904.
        float score = Math.max(0.0f, sizeFactor(totalHeight, originalHeight) - 1.08f) * 3.2f;
        score += Math.max(0, totalHeight - 9) * 0.26f;
        score += organicity() * 0.4f;
        score *= speciesWeight;
        // The 0.75 offset is taken off before the final call, which is given the bounds 0 and 6,
        // so a small score yields no branches.
        return Mth.m_14045_(Mth.m_14167_(score - 0.75f), 0, 6);
    }

    public static int supportBranchLength(int totalHeight, int originalHeight, float speciesWeight) {
        // Short trees still return a length of 1, even though supportBranchCount gives them no
        // branches.
        if (totalHeight < 9) return 1;
        // The length starts at 1 and grows with size beyond 1.08, with 0.1 per block above 9 and
        // with organicity. It is then weighted by species, rounded, and passed with the bounds 1
        // and 5.
        float score = 1.0f + Math.max(0.0f, sizeFactor(totalHeight, originalHeight) - 1.08f) * 2.8f;
        score += Math.max(0, totalHeight - 9) * 0.1f;
        score += organicity() * 0.35f;
        score *= speciesWeight;
        return Mth.m_14045_(Math.round(score), 1, 5);
    }

    public static Direction[] spreadDirections(RandomSource random, int count, Direction preferredDirection) {
        // The seed is the preferred direction or, when that is null, a direction drawn from the
        // horizontal plane. Every returned array starts with the seed.
        Direction seed = preferredDirection != null ? preferredDirection : Direction.Plane.HORIZONTAL.m_235690_(random);
        Direction clockwise = seed.m_122427_();
        Direction counterClockwise = seed.m_122428_();
        Direction opposite = seed.m_122424_();

        // For 3 or 4 entries a coin flip swaps the order of clockwise and counterClockwise.
        return switch (Mth.m_14045_(count, 1, 4)) {
            case 1 -> new Direction[]{seed};
            // With two entries, the seed and its opposite balance each other across the trunk.
            case 2 -> new Direction[]{seed, opposite};
            case 3 -> random.m_188499_()
                    ? new Direction[]{seed, clockwise, counterClockwise}
                    : new Direction[]{seed, counterClockwise, clockwise};
            default -> random.m_188499_()
                    ? new Direction[]{seed, clockwise, opposite, counterClockwise}
                    : new Direction[]{seed, counterClockwise, opposite, clockwise};
        };
    }

    /**
     * Places a single log at the given position and reports whether it was placed.
     */
    @FunctionalInterface
    public interface VerticalLogPlacer {
        boolean place(BlockPos current);
    }

    /**
     * A setter that records each state in placedLogs, under an immutable copy of its position,
     * before handing it on to blockSetter, so placedLogs holds the very state placed.
     */
    public static BiConsumer<BlockPos, BlockState> recordingSetter(Map<BlockPos, BlockState> placedLogs,
                                                                   BiConsumer<BlockPos, BlockState> blockSetter) {
        return (pos, state) -> {
            // The key is an immutable copy, so a mutable position that the caller moves later
            // cannot change an entry that is already stored.
            placedLogs.put(pos.m_7949_(), state);
            blockSetter.accept(pos, state);
        };
    }

    /**
     * Mimics buttresses with a few short trunk columns around the base.
     */
    public static void placeBaseFlare(RandomSource random, BlockPos basePos, int totalHeight,
                                      int originalHeight, float speciesWeight, Direction preferredDirection,
                                      Map<BlockPos, BlockState> placedLogs, BiConsumer<BlockPos, BlockState> blockSetter,
                                      VerticalLogPlacer verticalPlacer) {
        int flareColumns = baseFlareColumns(totalHeight, originalHeight, speciesWeight);
        // When there are no columns, the method returns before orderedDirections, so no random
        // values are drawn.
        if (flareColumns <= 0) return;

        int flareHeight = baseFlareHeight(totalHeight, originalHeight, speciesWeight);
        Direction[] horizontalDirections = orderedDirections(random, preferredDirection);

        // Columns follow the order from orderedDirections, so there are at most four. Later
        // columns are shorter, as set by columnHeightForIndex.
        for (int i = 0; i < flareColumns && i < horizontalDirections.length; i++) {
            Direction direction = horizontalDirections[i];
            int columnHeight = columnHeightForIndex(i, flareHeight);
            BlockPos top = null;

            for (int y = 0; y < columnHeight; y++) {
                BlockPos logPos = basePos.m_121945_(direction).m_6630_(y);
                // Each block is offered to the placer from the base level upward. top keeps the
                // highest accepted position, even if some lower placements failed.
                if (verticalPlacer.place(logPos)) {
                    top = logPos.m_7949_();
                }
            }

            // Only the top accepted log gets top bark. Its state is looked up in placedLogs, and
            // when addTopBark returns null the log stays as placed.
            if (top != null) {
                BlockState logState = placedLogs.get(top);
                BlockState barkState = BarkLogHelper.addTopBark(logState);
                if (barkState != null) {
                    placedLogs.put(top, barkState);
                    blockSetter.accept(top, barkState);
                }
            }
        }
    }

    private static int baseFlareColumns(int totalHeight, int originalHeight, float speciesWeight) {
        // For example, 14 blocks over an original 10, organicity 0.5 and weight 1 give 0.56 +
        // 0.425 + 0.42 = 1.405. That falls in the middle band, and because 0.5 is not above 0.55
        // it yields 2 columns.
        float score = Math.max(0.0f, sizeFactor(totalHeight, originalHeight) - 1.05f) * 1.6f;
        score += organicity() * 0.85f;
        score += Math.max(0, totalHeight - 8) * 0.07f;
        score *= speciesWeight;
        if (score < 0.9f) return 0;
        if (score < 1.7f) return organicity() > 0.55f ? 3 : 2;
        return 4;
    }

    private static int baseFlareHeight(int totalHeight, int originalHeight, float speciesWeight) {
        float score = Math.max(0.0f, sizeFactor(totalHeight, originalHeight) - 1.0f) * 2.0f;
        score += organicity() * 1.15f;
        score += Math.max(0, totalHeight - 9) * 0.08f;
        score *= speciesWeight;
        // The height starts at 2 and grows with the weighted score.
        int height = 2 + Mth.m_14143_(score);
        // Math.max keeps the upper bound at least 2, so for a tree of 3 blocks or fewer the bounds
        // cannot cross.
        return Mth.m_14045_(height, 2, Math.max(2, totalHeight - 2));
    }

    /**
     * Column 0 keeps the full height, columns 1 and 2 lose 1 block, and column 3 loses 2, never
     * going below 1. For example, flareHeight 3 gives 3, 2, 2, 1.
     */
    private static int columnHeightForIndex(int index, int flareHeight) {
        int drop = index == 0 ? 0 : (index + 1) / 2;
        return Math.max(1, flareHeight - drop);
    }

    /**
     * The result holds first, a randomly chosen side (second), the other side (third) and the
     * opposite (back), each exactly once.
     */
    private static Direction[] orderedDirections(RandomSource random, Direction preferredDirection) {
        Direction first = preferredDirection != null ? preferredDirection : Direction.Plane.HORIZONTAL.m_235690_(random);
        Direction second = random.m_188499_() ? first.m_122427_() : first.m_122428_();
        Direction third = second == first.m_122427_() ? first.m_122428_() : first.m_122427_();
        Direction back = first.m_122424_();

        // With low organicity, back comes second, so a two-column flare sits on opposite sides of
        // the trunk; otherwise both sides come before back.
        if (organicity() < 0.35f) {
            return new Direction[]{first, back, second, third};
        }

        return new Direction[]{first, second, third, back};
    }
}
