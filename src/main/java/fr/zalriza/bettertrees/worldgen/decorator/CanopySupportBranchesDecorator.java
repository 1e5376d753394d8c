/*
 * Grows short log branches out of the top three log layers of a generated tree. A first pass sends
 * up to four radial branches in spread-out directions, each gated by chance. When the context has
 * leaf positions, a second pass spends a budget of targeted branches, each aimed at the leaf
 * farthest from any log. One set, seeded with the tree's logs and extended by every branch block,
 * feeds both passes, so each branch changes which leaf is picked next. Branch blocks copy the
 * anchor's state, turned to the branch axis, with bark on the tip.
 */
package fr.zalriza.bettertrees.worldgen.decorator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalriza.bettertrees.registry.SBTTreeDecorators;
import fr.zalriza.bettertrees.world.block.BarkEnd;
import fr.zalriza.bettertrees.world.block.BarkLogBlock;
import fr.zalriza.bettertrees.worldgen.TreeShapeHelper;
import fr.zalriza.bettertrees.worldgen.trunk.BarkLogHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;

/**
 * Adds short supporting branches from the upper trunk toward weak or thin
 * leaf areas.
 */
public class CanopySupportBranchesDecorator extends TreeDecorator {

    public static final Codec<CanopySupportBranchesDecorator> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.floatRange(0.0F, 1.0F).fieldOf("chance").orElse(0.85F)
                    .forGetter(decorator -> decorator.chance),
            Codec.intRange(1, 8).fieldOf("branch_count").orElse(3)
                    .forGetter(decorator -> decorator.branchCount),
            Codec.intRange(1, 6).fieldOf("max_length").orElse(3)
                    .forGetter(decorator -> decorator.maxLength),
            Codec.intRange(4, 32).fieldOf("min_height").orElse(8)
                    .forGetter(decorator -> decorator.minHeight)
    ).apply(instance, CanopySupportBranchesDecorator::new));

    /**
     * chance is compared with a random draw for each radial direction; a draw above it skips that
     * branch.
     */
    private final float chance;
    /**
     * branchCount gives the radial pass at most 4 branches, and the leaf pass gets branchCount -
     * 1, but never fewer than 1.
     */
    private final int branchCount;
    /**
     * maxLength limits radial branches to 1 to maxLength blocks, and targeted branches to at most
     * maxLength + 2 steps.
     */
    private final int maxLength;
    /**
     * minHeight is compared with the tree's inclusive log span; shorter trees get no branches.
     */
    private final int minHeight;

    public CanopySupportBranchesDecorator(float chance, int branchCount, int maxLength, int minHeight) {
        this.chance = chance;
        this.branchCount = branchCount;
        this.maxLength = maxLength;
        this.minHeight = minHeight;
    }

    @Override
    protected TreeDecoratorType<?> m_6663_() {
        return SBTTreeDecorators.CANOPY_SUPPORT_BRANCHES.get();
    }

    @Override
    public void m_214187_(Context context) {
        // Without log positions there is no height to measure and nothing to anchor to.
        if (context.m_226068_().isEmpty()) return;

        int minY = context.m_226068_().stream().mapToInt(Vec3i::m_123342_).min().orElse(Integer.MAX_VALUE);
        int maxY = context.m_226068_().stream().mapToInt(Vec3i::m_123342_).max().orElse(Integer.MIN_VALUE);
        // The span is inclusive, so logs at y 64 and y 73 give a height of 10.
        int treeHeight = maxY - minY + 1;
        if (treeHeight < minHeight) return;

        // Anchors are logs from maxY - 2 up to maxY, which is the top three layers.
        List<BlockPos> anchors = context.m_226068_().stream()
                .filter(pos -> pos.m_123342_() >= maxY - 2)
                .toList();
        if (anchors.isEmpty()) return;

        RandomSource random = context.m_226067_();
        Set<BlockPos> supportLogs = new HashSet<>(context.m_226068_());
        // spreadDirections returns at most four headings, so the radial count is capped at 4.
        int radialBranches = Math.min(4, branchCount);
        for (Direction direction : TreeShapeHelper.spreadDirections(random, radialBranches, null)) {
            if (random.m_188501_() > chance) continue;

            // The anchor is lowered by 0 or 1 block, only onto another log, and made immutable before
            // branching.
            BlockPos topAnchor = anchors.get(random.m_188503_(anchors.size()));
            BlockPos anchor = topAnchor.m_6625_(random.m_188503_(2)).m_7949_();
            if (!supportLogs.contains(anchor)) anchor = topAnchor.m_7949_();
            // By the same kind of draw as the anchor drop, the branch length ranges from 1 to
            // maxLength.
            BlockPos placed = placeSupportBranch(context, anchor, direction, 1 + random.m_188503_(maxLength), supportLogs);
            if (placed != null) supportLogs.add(placed);
        }

        if (!context.m_226069_().isEmpty()) {
            // The budget is branchCount - 1, kept at least 1; for example, the default of 3 gives
            // 2 targeted branches.
            reinforceLeafClusters(context, anchors, supportLogs, maxY, Math.max(1, branchCount - 1));
        }
    }

    private void reinforceLeafClusters(Context context, List<BlockPos> anchors, Set<BlockPos> supportLogs, int canopyTopY, int branchBudget) {
        // Each pass picks the leaf again against the updated set, so earlier branches count. The
        // loop ends early when no leaf is far enough from the logs.
        for (int i = 0; i < branchBudget; i++) {
            BlockPos targetLeaf = mostUnsupportedLeaf(context, supportLogs, canopyTopY);
            if (targetLeaf == null) return;

            BlockPos anchor = nearestAnchor(anchors, targetLeaf);
            if (anchor != null) {
                placeBranchTowardLeaf(context, anchor, targetLeaf, supportLogs);
            }
        }
    }

    private BlockPos mostUnsupportedLeaf(Context context, Set<BlockPos> supportLogs, int canopyTopY) {
        BlockPos bestLeaf = null;
        // A leaf must be more than 4 away from every log to be chosen. Because the comparison is
        // strict, ties keep the first leaf found.
        int bestScore = 4;

        for (BlockPos leafPos : context.m_226069_()) {
            // Only leaves within 6 layers below the canopy top are considered.
            if (leafPos.m_123342_() < canopyTopY - 6) continue;

            int score = supportDistanceScore(leafPos, supportLogs, bestScore);
            if (score > bestScore) {
                bestScore = score;
                bestLeaf = leafPos.m_7949_();
            }
        }

        return bestLeaf;
    }

    // Distance from the leaf to the closest support log; 0 when it cannot beat currentBest.
    private int supportDistanceScore(BlockPos leafPos, Set<BlockPos> supportLogs, int currentBest) {
        int nearest = Integer.MAX_VALUE;
        for (BlockPos logPos : supportLogs) {
            int dx = Math.abs(leafPos.m_123341_() - logPos.m_123341_());
            int dy = Math.abs(leafPos.m_123342_() - logPos.m_123342_());
            int dz = Math.abs(leafPos.m_123343_() - logPos.m_123343_());
            // A one-layer height gap costs nothing. For example, dx 2, dz 1 and dy 3 score 2 + 1 +
            // 2 = 5.
            int score = dx + dz + Math.max(0, dy - 1);
            if (score < nearest) {
                nearest = score;
                // A distance of 2 or less is under every threshold the callers test (above 4 when
                // picking a leaf, at most 3 when stopping a branch), so the scan ends here.
                if (nearest <= 2) return nearest;
            }
        }

        return nearest > currentBest ? nearest : 0;
    }

    private BlockPos nearestAnchor(List<BlockPos> anchors, BlockPos targetLeaf) {
        BlockPos bestAnchor = null;
        int bestScore = Integer.MAX_VALUE;

        for (BlockPos anchor : anchors) {
            int dx = Math.abs(targetLeaf.m_123341_() - anchor.m_123341_());
            int dy = Math.abs(targetLeaf.m_123342_() - anchor.m_123342_());
            int dz = Math.abs(targetLeaf.m_123343_() - anchor.m_123343_());
            // Height difference counts double, so an anchor on the leaf's layer beats a nearer one
            // on another layer. Ties keep the first anchor, and the result is null only for an
            // empty list.
            int score = dx + dz + dy * 2;
            if (score < bestScore) {
                bestScore = score;
                bestAnchor = anchor;
            }
        }

        return bestAnchor;
    }

    private BlockPos placeBranchTowardLeaf(Context context, BlockPos anchor, BlockPos targetLeaf, Set<BlockPos> supportLogs) {
        BlockPos.MutableBlockPos current = anchor.m_122032_();
        BlockPos last = null;
        Direction lastDirection = Direction.UP;
        // The step count is the larger horizontal gap, at least 2 and at most maxLength + 2. For
        // example, a leaf 5 east and 2 south with maxLength 3 allows 5 steps.
        int maxSteps = Math.min(maxLength + 2, Math.max(2, horizontalDistance(anchor, targetLeaf)));
        int upwardMoves = 0;

        for (int i = 0; i < maxSteps; i++) {
            Direction direction = dominantHorizontalDirection(current, targetLeaf);
            if (direction == null) break;

            current.m_122173_(direction);
            // The branch climbs at most twice and only while the leaf is higher. On the first step
            // it climbs only when the leaf is more than one block up, so a branch aimed one layer
            // up starts out level.
            if (targetLeaf.m_123342_() > current.m_123342_() && upwardMoves < 2 && (targetLeaf.m_123342_() - current.m_123342_() > 1 || i > 0)) {
                current.m_122173_(Direction.UP);
                upwardMoves++;
            }

            // The first blocked position ends the branch; nothing is placed there or beyond it.
            if (!canPlaceBranch(context, current, i)) break;

            BlockPos placed = current.m_7949_();
            context.m_226061_(placed, branchState(context, anchor, direction, false));
            supportLogs.add(placed);
            last = placed;
            lastDirection = direction;

            // The walk stops once the target leaf is within distance 3 of any log, counting the
            // block just placed.
            if (supportDistanceScore(targetLeaf, supportLogs, 3) <= 3) break;
        }

        if (last != null) {
            // The last block is rewritten as a tip, with the axis of its own step and bark on both
            // ends.
            context.m_226061_(last, branchState(context, anchor, lastDirection, true));
        }
        return last;
    }

    private int horizontalDistance(BlockPos from, BlockPos to) {
        // This is the larger of the x and z gaps; height is ignored.
        return Math.max(Math.abs(to.m_123341_() - from.m_123341_()), Math.abs(to.m_123343_() - from.m_123343_()));
    }

    private Direction dominantHorizontalDirection(BlockPos from, BlockPos to) {
        int dx = to.m_123341_() - from.m_123341_();
        int dz = to.m_123343_() - from.m_123343_();
        if (dx == 0 && dz == 0) return null;
        // When the two gaps are equal, the x axis wins.
        if (Math.abs(dx) >= Math.abs(dz)) return dx >= 0 ? Direction.EAST : Direction.WEST;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Unlike placeBranchTowardLeaf, the heading stays fixed. From the second step onward the
     * branch may rise one block, once, when a draw falls below 0.4.
     */
    private BlockPos placeSupportBranch(Context context, BlockPos anchor, Direction direction, int length, Set<BlockPos> supportLogs) {
        BlockPos.MutableBlockPos current = anchor.m_122032_();
        BlockPos last = null;
        int upwardMoves = 0;

        for (int i = 0; i < length; i++) {
            current.m_122173_(direction);
            if (i > 0 && upwardMoves < 1 && context.m_226067_().m_188501_() < 0.4f) {
                current.m_122173_(Direction.UP);
                upwardMoves++;
            }

            if (!canPlaceBranch(context, current, i)) break;

            context.m_226061_(current, branchState(context, anchor, direction, false));
            last = current.m_7949_();
            supportLogs.add(last);
        }

        // As in placeBranchTowardLeaf, the final block becomes the tip.
        if (last != null) {
            context.m_226061_(last, branchState(context, anchor, direction, true));
        }
        return last;
    }

    /**
     * With a level reader, the spot must pass the empty-state check, carry tag f_13035_ or
     * f_278411_, or hold a vine. From the second step on, it must also carry f_13035_ or touch
     * such a block on one of its six sides.
     */
    private boolean canPlaceBranch(Context context, BlockPos pos, int step) {
        if (context.m_226058_() instanceof LevelReader levelReader) {
            BlockState state = levelReader.m_8055_(pos);
            boolean candidateSpace = state.m_60795_()
                    || state.m_204336_(BlockTags.f_13035_)
                    || state.m_204336_(BlockTags.f_278411_)
                    || state.m_60734_() instanceof VineBlock;
            if (!candidateSpace) return false;
            return step == 0 || state.m_204336_(BlockTags.f_13035_) || hasNearbyLeaves(levelReader, pos);
        }

        // Without a level reader, the context's m_226059_ test decides alone, and the step is
        // ignored.
        return context.m_226059_(pos);
    }

    private boolean hasNearbyLeaves(LevelReader levelReader, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (levelReader.m_8055_(pos.m_121945_(direction)).m_204336_(BlockTags.f_13035_)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tips get bark on both ends when addBothBark returns a state; otherwise they keep the turned
     * log. Other blocks of a BarkLogBlock are set to BOTTOM.
     */
    private BlockState branchState(Context context, BlockPos anchor, Direction direction, boolean tip) {
        BlockState state = logState(context, anchor);
        if (state.m_61138_(RotatedPillarBlock.f_55923_)) {
            state = state.m_61124_(RotatedPillarBlock.f_55923_, direction.m_122434_());
        }

        if (tip) {
            BlockState barkState = BarkLogHelper.addBothBark(state);
            return barkState != null ? barkState : state;
        }

        if (state.m_60734_() instanceof BarkLogBlock) {
            return state.m_61124_(BarkLogBlock.BARK_END, BarkEnd.BOTTOM);
        }
        return state;
    }

    /**
     * The anchor's current block provides the wood, so branches match the trunk. Without a level
     * reader, a fixed default state from Blocks.f_49999_ is used instead.
     */
    private BlockState logState(Context context, BlockPos anchor) {
        if (context.m_226058_() instanceof LevelReader levelReader) {
            return levelReader.m_8055_(anchor);
        }
        return Blocks.f_49999_.m_49966_();
    }
}
