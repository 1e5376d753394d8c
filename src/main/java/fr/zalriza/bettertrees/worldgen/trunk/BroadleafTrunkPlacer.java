/*
 * Builds a broadleaf trunk in one pass: a column of height logs that may shift toward a single
 * per-tree direction, mainDir, in its middle, short side branches in its upper part, then support
 * branches near the top in up to two passes, a base flare and bark caps. Every log goes through
 * placeTrackedLog, which records the placed state in a per-call placedLogs map. The bark helpers
 * read that map and write the new state back to both the map and the setter, so later bark calls
 * build on earlier ones. Side-branch tips, successful support tips and the trunk top are returned
 * as foliage attachments.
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

/**
 * Broadleaf tree trunk with dominant bends, side branches and a few support branches.
 */
public class BroadleafTrunkPlacer extends TrunkPlacer {

    /**
     * m_70305_ supplies the three base height fields. The constructor must keep that order,
     * followed by bend_chance, branch_chance and branch_length. The codec limits the chances to
     * 0..1 and branch_length to 1..4.
     */
    public static final Codec<BroadleafTrunkPlacer> CODEC =
            RecordCodecBuilder.create(instance -> m_70305_(instance)
                    .and(instance.group(
                            Codec.floatRange(0.0F, 1.0F).fieldOf("bend_chance").forGetter(p -> p.bendChance),
                            Codec.floatRange(0.0F, 1.0F).fieldOf("branch_chance").forGetter(p -> p.branchChance),
                            Codec.intRange(1, 4).fieldOf("branch_length").forGetter(p -> p.branchLength)
                    )).apply(instance, BroadleafTrunkPlacer::new));

    /**
     * Unscaled values from the codec. m_213934_ multiplies them by config multipliers and the
     * organic factor on every call, so these fields are never changed.
     */
    private final float bendChance;
    private final float branchChance;
    private final int branchLength;

    public BroadleafTrunkPlacer(int baseHeight, int heightRandA, int heightRandB,
                                 float bendChance, float branchChance, int branchLength) {
        super(baseHeight, heightRandA, heightRandB);
        this.bendChance    = bendChance;
        this.branchChance  = branchChance;
        this.branchLength  = branchLength;
    }

    /**
     * Returns the type registered in SBTTrunkPlacers.BROADLEAF, which pairs this placer with
     * CODEC.
     */
    @Override
    protected TrunkPlacerType<?> m_7362_() {
        return SBTTrunkPlacers.BROADLEAF.get();
    }

    @Override
    public List<FoliagePlacer.FoliageAttachment> m_213934_(
            LevelSimulatedReader level,
            BiConsumer<BlockPos, BlockState> blockSetter,
            RandomSource random,
            int freeTreeHeight,
            BlockPos pos,
            TreeConfiguration config) {

        m_226169_(level, blockSetter, random, pos.m_7495_(), config);
        // The loop below runs exactly height times, and height may differ from freeTreeHeight.
        // Both values are passed to the TreeShapeHelper calls, which size the branches and the
        // flare.
        int height = SBTConfig.applyConfiguredHeight(random, freeTreeHeight);
        float crownOrganic = TreeShapeHelper.organicity();
        float organicFactor = TreeShapeHelper.organicBranchingFactor(height, freeTreeHeight, 1.0F);

        // Worked example for height 10 and crownOrganic 0.5: bendStartH = round(10 × 0.35) = 4 and
        // branchStartH = round(10 × 0.64) = 6. Bends are then possible for i in 4..7, and side
        // branches for i in 6..7. The minimums of 2 and 3 keep short trees from bending or
        // branching at the base.
        int bendStartH       = Math.max(2, Math.round(height * (0.40F - crownOrganic * 0.10F)));
        int branchStartH     = Math.max(3, Math.round(height * (0.70F - crownOrganic * 0.12F)));
        // Trees of height 9 or more get extra side-branch length on top of the codec value.
        int branchLength = this.branchLength
                + (height >= 9 ? TreeShapeHelper.extraBranchLength(height, freeTreeHeight, 0.95F) : 0);
        int supportBranchCount = TreeShapeHelper.supportBranchCount(height, freeTreeHeight, 1.0F);
        int supportBranchLength = Math.max(2, TreeShapeHelper.supportBranchLength(height, freeTreeHeight, 0.75F));

        float bendChance = this.bendChance * SBTConfig.bendMultiplier() * organicFactor;
        float branchChance = this.branchChance * SBTConfig.branchMultiplier() * organicFactor;
        // Short trees branch less often. For example, a scaled branchChance of 0.5 drops to 0.325.
        if (height < 9) {
            branchChance *= 0.65F;
        }
        // Chosen once per tree and reused by every bend, the side-branch direction choice, both
        // support spreads and the base flare, so the trunk leans and spreads consistently.
        Direction mainDir = Direction.Plane.HORIZONTAL.m_235690_(random);

        BlockPos.MutableBlockPos cursor = pos.m_122032_();
        List<FoliagePlacer.FoliageAttachment> tips = Lists.newArrayList();
        Map<BlockPos, BlockState> placedLogs = new HashMap<>();
        BlockPos lastLogPos = null;

        for (int i = 0; i < height; i++) {

            // The last two layers never bend. This keeps the top section straight under the crown
            // attachment.
            if (i >= bendStartH && i < height - 2
                    && random.m_188501_() < bendChance) {
                cursor.m_122173_(mainDir);
            }

            // The result is not checked here, so lastLogPos and the bark pairing advance even
            // where placement failed.
            placeTrackedLog(level, blockSetter, random, cursor, config, placedLogs, null);

            // Taken from the mutable cursor before the cursor is moved again, so the position
            // survives the next iteration.
            BlockPos currentLogPos = cursor.m_7949_();

            // The two positions differ in one of the compared coordinates only when this layer's
            // bend step ran. The log under the shift gets top bark and the shifted log gets bottom
            // bark.
            if (lastLogPos != null
                    && (lastLogPos.m_123341_() != currentLogPos.m_123341_()
                    || lastLogPos.m_123343_() != currentLogPos.m_123343_())) {

                addTopBark(blockSetter, placedLogs, lastLogPos);
                addBottomBark(blockSetter, placedLogs, currentLogPos);
            }

            // Side branches share the same window rule as bends, starting higher and stopping two
            // layers below the top.
            if (i >= branchStartH && i < height - 2
                    && random.m_188501_() < branchChance) {

                // Picks one of the two directions derived from mainDir. A branch therefore never
                // grows along mainDir itself.
                Direction branchDir = random.m_188499_()
                        ? mainDir.m_122427_()
                        : mainDir.m_122428_();

                BlockPos tip = placeSideBranch(
                        level,
                        blockSetter,
                        random,
                        cursor,
                        branchDir,
                        branchLength,
                        config,
                        placedLogs
                );

                // Side tips use a second argument of -1, support tips use -2 and the trunk top
                // uses 0.
                tips.add(new FoliagePlacer.FoliageAttachment(tip, -1, false));
            }

            lastLogPos = currentLogPos;

            cursor.m_122173_(Direction.UP);
        }

        // Derived from the cursor after the loop, so the support branches start from wherever the
        // bends left the top.
        BlockPos supportBase = cursor.m_7495_().m_7949_();
        // Only successful branches decrement this count. A failed branch leaves its share to the
        // next direction or to the second pass. Example: a count of 6 asks for 4 directions here;
        // if all 4 succeed, the second pass asks for 2.
        int remainingSupportBranches = supportBranchCount;
        // At least one direction is requested even when the count is 0. The check below then exits
        // at once, and the second pass is skipped.
        for (Direction supportDir : TreeShapeHelper.spreadDirections(
                random,
                Math.max(1, Math.min(4, remainingSupportBranches)),
                mainDir
        )) {
            if (remainingSupportBranches <= 0) {
                break;
            }
            // The first pass passes 0 or 1 to m_6625_. The second pass uses 1 or 2, so its
            // branches start from a different offset than the first ring.
            BlockPos supportStart = supportBase
                    .m_6625_(random.m_188503_(2))
                    .m_7949_();
            BlockPos tip = placeSupportBranch(
                    level,
                    blockSetter,
                    random,
                    supportStart,
                    supportDir,
                    supportBranchLength,
                    config,
                    placedLogs
            );
            if (tip != null) {
                tips.add(new FoliagePlacer.FoliageAttachment(tip, -2, false));
                remainingSupportBranches--;
            }
        }
        // This runs only if the first pass fell short. It spreads around mainDir.m_122424_() with
        // branches one shorter, but never under 2.
        if (remainingSupportBranches > 0) {
            for (Direction supportDir : TreeShapeHelper.spreadDirections(
                    random,
                    Math.max(1, Math.min(4, remainingSupportBranches)),
                    mainDir.m_122424_()
            )) {
                if (remainingSupportBranches <= 0) {
                    break;
                }
                BlockPos supportStart = supportBase
                        .m_6625_(1 + random.m_188503_(2))
                        .m_7949_();
                BlockPos tip = placeSupportBranch(
                        level,
                        blockSetter,
                        random,
                        supportStart,
                        supportDir,
                        Math.max(2, supportBranchLength - 1),
                        config,
                        placedLogs
                );
                if (tip != null) {
                    tips.add(new FoliagePlacer.FoliageAttachment(tip, -2, false));
                    remainingSupportBranches--;
                }
            }
        }

        // Runs after all branches. The callback routes flare logs through placeTrackedLog so they
        // are recorded in placedLogs like every other log.
        TreeShapeHelper.placeBaseFlare(random, pos, height, freeTreeHeight, 0.90F, mainDir,
                placedLogs, blockSetter, trunkPos -> placeTrackedLog(level, blockSetter, random, trunkPos, config, placedLogs, null));

        // The final trunk log gets top bark even if the trunk never bent.
        addTopBark(blockSetter, placedLogs, lastLogPos);

        // Based on the cursor after the loop, so this attachment follows every bend.
        tips.add(new FoliagePlacer.FoliageAttachment(
                cursor.m_7495_().m_7949_(), 0, false));

        return tips;
    }

    /** Place a short horizontal side branch and return its outer tip. */
    private BlockPos placeSideBranch(LevelSimulatedReader level,
                                      BiConsumer<BlockPos, BlockState> blockSetter,
                                      RandomSource random,
                                      BlockPos start,
                                      Direction dir,
                                      int maxLength,
                                      TreeConfiguration config,
                                      Map<BlockPos, BlockState> placedLogs) {
        // The branch starts from the trunk position and never places a log at start itself.
        BlockPos.MutableBlockPos cur = start.m_122032_();
        // maxLength is raised to at least 1 before the random call.
        int len = 1 + random.m_188503_(Math.max(1, maxLength));
        for (int i = 0; i < len; i++) {
            cur.m_122173_(dir);
            // Only the last step can rise. It always rises when len is 1 or 2, and otherwise rises
            // only when random.m_188499_() is true.
            if (i == len - 1 && (len <= 2 || random.m_188499_())) {
                cur.m_122173_(Direction.UP);
            }
            // Each branch log gets RotatedPillarBlock.f_55923_ set from dir.m_122434_(). Logs
            // placed after a rise keep that same value.
            placeTrackedLog(level,
                    blockSetter,
                    random,
                    cur,
                    config,
                    placedLogs,
                    state -> state.m_61124_(RotatedPillarBlock.f_55923_, dir.m_122434_()));
        }

        BlockPos tip = cur.m_7949_();
        // Bark is applied only at the tip. This happens even if the tip log failed, in which case
        // the map lookup finds no state.
        addBothBark(blockSetter, placedLogs, tip);

        return tip;
    }

    /**
     * Places a support branch of exactly maxLength logs that may rise once. It never rises on the
     * first step, and each later step has a 0.55 chance until it does. If any log fails it stops
     * and returns null, so the caller does not count the branch or attach foliage to it. The logs
     * already placed stay.
     */
    private BlockPos placeSupportBranch(LevelSimulatedReader level,
                                        BiConsumer<BlockPos, BlockState> blockSetter,
                                        RandomSource random,
                                        BlockPos start,
                                        Direction dir,
                                        int maxLength,
                                        TreeConfiguration config,
                                        Map<BlockPos, BlockState> placedLogs) {
        BlockPos.MutableBlockPos cur = start.m_122032_();
        int climbed = 0;
        for (int i = 0; i < maxLength; i++) {
            cur.m_122173_(dir);
            if (i > 0 && climbed < 1 && random.m_188501_() < 0.55F) {
                cur.m_122173_(Direction.UP);
                climbed++;
            }
            if (!placeTrackedLog(
                    level,
                    blockSetter,
                    random,
                    cur,
                    config,
                    placedLogs,
                    state -> state.m_61124_(RotatedPillarBlock.f_55923_, dir.m_122434_()))) {
                return null;
            }
        }

        BlockPos tip = cur.m_7949_();
        addBothBark(blockSetter, placedLogs, tip);

        return tip;
    }

    /**
     * The three bark wrappers differ only in which BarkLogHelper variant converts the recorded
     * state at pos.
     */
    private void addTopBark(BiConsumer<BlockPos, BlockState> blockSetter,
                             Map<BlockPos, BlockState> placedLogs,
                             BlockPos pos) {
        applyBark(blockSetter, placedLogs, pos, BarkLogHelper.addTopBark(placedLogs.get(pos)));
    }

    private void addBottomBark(BiConsumer<BlockPos, BlockState> blockSetter,
                                Map<BlockPos, BlockState> placedLogs,
                                BlockPos pos) {
        applyBark(blockSetter, placedLogs, pos, BarkLogHelper.addBottomBark(placedLogs.get(pos)));
    }

    private void addBothBark(BiConsumer<BlockPos, BlockState> blockSetter,
                              Map<BlockPos, BlockState> placedLogs,
                              BlockPos pos) {
        applyBark(blockSetter, placedLogs, pos, BarkLogHelper.addBothBark(placedLogs.get(pos)));
    }

    /**
     * A null state is skipped. Otherwise the map is updated before the setter is called, so a
     * later bark call at the same position starts from this barked state.
     */
    private void applyBark(BiConsumer<BlockPos, BlockState> blockSetter,
                            Map<BlockPos, BlockState> placedLogs,
                            BlockPos pos,
                            BlockState state) {
        if (state != null) {
            placedLogs.put(pos, state);
            blockSetter.accept(pos, state);
        }
    }

    private boolean placeTrackedLog(LevelSimulatedReader level,
                                    BiConsumer<BlockPos, BlockState> blockSetter,
                                    RandomSource random,
                                    BlockPos pos,
                                    TreeConfiguration config,
                                    Map<BlockPos, BlockState> placedLogs,
                                    Function<BlockState, BlockState> stateModifier) {
        // Only placed logs reach the setter and are recorded, as the very state placed, so bark
        // helpers read null for positions that failed.
        BiConsumer<BlockPos, BlockState> trackingSetter = TreeShapeHelper.recordingSetter(placedLogs, blockSetter);
        // Without a modifier the plain base-class placement is used. Otherwise the modifier is
        // applied to the state. The boolean result is what placeSupportBranch checks.
        return stateModifier == null
                ? m_226187_(level, trackingSetter, random, pos, config)
                : m_226175_(level, trackingSetter, random, pos, config, stateModifier);
    }
}
