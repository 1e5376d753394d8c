/*
 * Grows a trunk straight up for the full configured height, with chance-based side branches from a
 * height threshold upward. It then adds support branches near the top and a base flare, and
 * returns foliage attachments for every branch end plus the trunk top. When a normal log placement
 * returns false, a fallback writes the trunk provider's state directly if canReplaceMangrove
 * accepts the position. Every log goes through a recording setter into one placedLogs map. Bark
 * variants are applied from that map after the logs exist, and the top bark only after the flare.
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

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacerType;

public class MangroveBranchingTrunkPlacer extends TrunkPlacer {
    /**
     * Extends the base trunk fields from m_70305_ with branch_chance (0 to 1) and branch_length (1
     * to 4).
     */
    public static final Codec<MangroveBranchingTrunkPlacer> CODEC = RecordCodecBuilder.create(instance ->
            m_70305_(instance).and(instance.group(
                    Codec.floatRange(0.0F, 1.0F).fieldOf("branch_chance").forGetter(placer -> placer.branchChance),
                    Codec.intRange(1, 4).fieldOf("branch_length").forGetter(placer -> placer.branchLength)
            )).apply(instance, MangroveBranchingTrunkPlacer::new)
    );

    private final float branchChance;
    private final int branchLength;

    public MangroveBranchingTrunkPlacer(int baseHeight, int heightRandA, int heightRandB, float branchChance, int branchLength) {
        super(baseHeight, heightRandA, heightRandB);
        this.branchChance = branchChance;
        this.branchLength = branchLength;
    }

    @Override
    protected TrunkPlacerType<?> m_7362_() {
        return SBTTrunkPlacers.MANGROVE.get();
    }

    @Override
    public List<FoliagePlacer.FoliageAttachment> m_213934_(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> blockSetter,
                                                            RandomSource random, int freeTreeHeight, BlockPos pos, TreeConfiguration config) {
        this.m_226169_(level, blockSetter, random, pos.m_7495_(), config);
        int totalHeight = SBTConfig.applyConfiguredHeight(random, freeTreeHeight);
        float shapeFactor = TreeShapeHelper.organicBranchingFactor(totalHeight, freeTreeHeight, 1.0F);
        // The configured branch length plus a bonus that grows with extraBranchLength for trees
        // taller than freeTreeHeight.
        int branchLength = this.branchLength + TreeShapeHelper.extraBranchLength(totalHeight, freeTreeHeight, 0.85F);
        int supportBranchCount = TreeShapeHelper.supportBranchCount(totalHeight, freeTreeHeight, 1.15F);
        int supportBranchLength = Math.max(2, TreeShapeHelper.supportBranchLength(totalHeight, freeTreeHeight, 0.8F));
        // For example, with totalHeight 10 and organicity() at 0.5, round(10 * (0.48 - 0.04)) =
        // round(4.4) = 4, so branching may start at y = 4. The result is never below 3.
        int branchStart = Math.max(3, Math.round(totalHeight * (0.48F - TreeShapeHelper.organicity() * 0.08F)));
        List<FoliagePlacer.FoliageAttachment> attachments = Lists.newArrayList();
        BlockPos.MutableBlockPos cursor = pos.m_122032_();
        Map<BlockPos, BlockState> placedLogs = new HashMap<>();
        BlockPos trunkTop = null;

        // trunkTop is reassigned every level, whether or not placement succeeded, so after the
        // loop it is the position of the final level.
        for (int y = 0; y < totalHeight; ++y) {
            placeMangroveLog(level, blockSetter, random, cursor, config, placedLogs);
            trunkTop = cursor.m_7949_();

            // Branches can occur only from branchStart up to the second-highest level. For
            // example, branch_chance 0.3 with a multiplier and shape factor of 1 gives a threshold
            // of 0.3 at each eligible level.
            if (y >= branchStart && y < totalHeight - 1 && random.m_188501_() < this.branchChance * SBTConfig.branchMultiplier() * shapeFactor) {
                Direction branchDirection = Direction.Plane.HORIZONTAL.m_235690_(random);
                BlockPos attachment = placeMangroveBranch(level, blockSetter, random, cursor.m_7949_(), branchDirection, branchLength, config, placedLogs);
                attachments.add(new FoliagePlacer.FoliageAttachment(attachment, -1, false));
            }

            cursor.m_122173_(Direction.UP);
        }

        // trunkTop stays null only when totalHeight is 0 or less, and then no support branches are
        // placed.
        if (trunkTop != null) {
            int remainingSupportBranches = supportBranchCount;
            for (Direction supportDirection : TreeShapeHelper.spreadDirections(random, Math.max(1, Math.min(4, remainingSupportBranches)), null)) {
                if (remainingSupportBranches <= 0) {
                    break;
                }
                // The first pass starts each support branch one to two blocks below trunkTop, and
                // it decrements the remaining count only for a non-null end.
                BlockPos supportEnd = placeMangroveBranch(level, blockSetter, random, trunkTop.m_6625_(1 + random.m_188503_(2)).m_7949_(), supportDirection, supportBranchLength, config, placedLogs);
                if (supportEnd != null) {
                    attachments.add(new FoliagePlacer.FoliageAttachment(supportEnd, -2, false));
                    remainingSupportBranches--;
                }
            }
            // A second set of directions is drawn for whatever the first pass left. These branches
            // start two to three blocks below trunkTop and are one log shorter, with a minimum of
            // 2.
            if (remainingSupportBranches > 0) {
                for (Direction supportDirection : TreeShapeHelper.spreadDirections(random, Math.max(1, Math.min(4, remainingSupportBranches)), null)) {
                    if (remainingSupportBranches <= 0) {
                        break;
                    }
                    BlockPos supportEnd = placeMangroveBranch(level, blockSetter, random, trunkTop.m_6625_(2 + random.m_188503_(2)).m_7949_(), supportDirection, Math.max(2, supportBranchLength - 1), config, placedLogs);
                    if (supportEnd != null) {
                        attachments.add(new FoliagePlacer.FoliageAttachment(supportEnd, -2, false));
                        remainingSupportBranches--;
                    }
                }
            }
        }

        TreeShapeHelper.placeBaseFlare(random, pos, totalHeight, freeTreeHeight, 0.95F, null, placedLogs, blockSetter,
                supportPos -> {
                    int before = placedLogs.size();
                    placeMangroveLog(level, blockSetter, random, supportPos, config, placedLogs);
                    // Counts as success if the map grew, or if the position was already recorded
                    // by an earlier placement.
                    return placedLogs.size() > before || placedLogs.containsKey(supportPos.m_7949_());
                });
        // Top bark is applied after the flare, so it overwrites whatever state the map holds for
        // trunkTop by then.
        applyBark(blockSetter, placedLogs, trunkTop, BarkLogHelper.addTopBark(placedLogs.get(trunkTop)));
        // After the loop the cursor sits one Direction.UP step past the final level, so the top
        // attachment is built from cursor.m_7495_().
        attachments.add(new FoliagePlacer.FoliageAttachment(cursor.m_7495_().m_7949_(), 0, false));
        return attachments;
    }

    private BlockPos placeMangroveBranch(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> blockSetter, RandomSource random,
                                         BlockPos start, Direction direction, int branchLength, TreeConfiguration config, Map<BlockPos, BlockState> placedLogs) {
        BlockPos.MutableBlockPos branchCursor = start.m_122032_();
        // The branch always has at least one log, with the random draw adding to that.
        int length = 1 + random.m_188503_(branchLength);
        for (int i = 0; i < length; ++i) {
            branchCursor.m_122173_(direction);
            // Unlike the support branches in the canopy placer, every step, including the first,
            // may rise, with chance 0.65F.
            if (random.m_188501_() < 0.65F) {
                branchCursor.m_122173_(Direction.UP);
            }
            placeMangroveLog(level, blockSetter, random, branchCursor, config, direction, placedLogs);
        }
        BlockPos branchEnd = branchCursor.m_7949_();
        applyBark(blockSetter, placedLogs, branchEnd, BarkLogHelper.addBothBark(placedLogs.get(branchEnd)));
        return branchEnd;
    }

    /**
     * The state placed is recorded whether the base call placed it or the canReplaceMangrove
     * fallback forced it, and nothing is recorded when both fail.
     */
    private void placeMangroveLog(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> blockSetter, RandomSource random,
                                  BlockPos pos, TreeConfiguration config, Map<BlockPos, BlockState> placedLogs) {
        BlockPos immutablePos = pos.m_7949_();
        BiConsumer<BlockPos, BlockState> trackingSetter = TreeShapeHelper.recordingSetter(placedLogs, blockSetter);
        // The fallback runs only when the base call returns false and canReplaceMangrove accepts
        // the position. It then sends the state from config.f_68185_ through the same tracking
        // setter, so it is recorded too.
        if (!this.m_226187_(level, trackingSetter, random, pos, config) && canReplaceMangrove(level, pos)) {
            trackingSetter.accept(immutablePos, config.f_68185_.m_213972_(random, immutablePos));
        }
    }

    private void placeMangroveLog(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> blockSetter, RandomSource random,
                                  BlockPos pos, TreeConfiguration config, Direction axisDirection, Map<BlockPos, BlockState> placedLogs) {
        BlockPos immutablePos = pos.m_7949_();
        BiConsumer<BlockPos, BlockState> trackingSetter = TreeShapeHelper.recordingSetter(placedLogs, blockSetter);
        if (!this.m_226175_(level, trackingSetter, random, pos, config, state -> state.m_61124_(RotatedPillarBlock.f_55923_, axisDirection.m_122434_()))
                && canReplaceMangrove(level, pos)) {
            // Same fallback as the overload above, but the forced state also gets its axis set
            // from axisDirection, matching branch logs placed the normal way.
            trackingSetter.accept(immutablePos, config.f_68185_.m_213972_(random, immutablePos).m_61124_(RotatedPillarBlock.f_55923_, axisDirection.m_122434_()));
        }
    }

    private void applyBark(BiConsumer<BlockPos, BlockState> blockSetter, Map<BlockPos, BlockState> placedLogs, BlockPos pos, BlockState barkState) {
        if (barkState != null) {
            placedLogs.put(pos, barkState);
            blockSetter.accept(pos, barkState);
        }
    }

    private boolean canReplaceMangrove(LevelSimulatedReader level, BlockPos pos) {
        // Only a LevelReader can be queried for the block state. For any other reader the method
        // returns false, so no fallback log is forced.
        if (level instanceof LevelReader levelReader) {
            BlockState state = levelReader.m_8055_(pos);
            return state.m_60795_()
                    || state.m_278721_()
                    || state.m_204336_(BlockTags.f_13035_)
                    || state.m_204336_(BlockTags.f_278411_);
        }
        return false;
    }
}
