/*
 * Builds a conifer trunk as one continuous column of height logs. The column may shift toward a
 * single per-tree direction, leanDir, in the upper half, but never in the top three layers. Logs
 * go through placeTrackedLog, which records each placed state in a per-call placedLogs map. Bark
 * is applied where consecutive placed logs are offset sideways, then on the topmost log, after a
 * base flare is placed. The trunk top is returned as the only foliage attachment.
 */
package fr.zalriza.bettertrees.worldgen.trunk;

import com.google.common.collect.ImmutableList;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacerType;

/**
 * Conifer trunk: a single main axis with continuous log placement and subtle lean.
 */
public class ConiferTrunkPlacer extends TrunkPlacer {

    /**
     * m_70305_ supplies the three base height fields. The constructor must take them first,
     * followed by lean_chance, which the codec limits to 0..1.
     */
    public static final Codec<ConiferTrunkPlacer> CODEC =
            RecordCodecBuilder.create(instance -> m_70305_(instance)
                    .and(Codec.floatRange(0.0F, 1.0F).fieldOf("lean_chance")
                            .forGetter(p -> p.leanChance))
                    .apply(instance, ConiferTrunkPlacer::new));

    private final float leanChance;

    public ConiferTrunkPlacer(int baseHeight, int heightRandA, int heightRandB,
                               float leanChance) {
        super(baseHeight, heightRandA, heightRandB);
        this.leanChance = leanChance;
    }

    /**
     * Returns the type registered in SBTTrunkPlacers.CONIFER, which pairs this placer with CODEC.
     */
    @Override
    protected TrunkPlacerType<?> m_7362_() {
        return SBTTrunkPlacers.CONIFER.get();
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
        int height = SBTConfig.applyConfiguredHeight(random, freeTreeHeight);
        Direction leanDir = Direction.Plane.HORIZONTAL.m_235690_(random);
        // The codec chance is scaled by the config bend multiplier and an organic factor weighted
        // 0.45. A conifer therefore leans less than a broadleaf tree, which uses a weight of 1.0.
        float organicLean = this.leanChance
                * SBTConfig.bendMultiplier()
                * TreeShapeHelper.organicBranchingFactor(height, freeTreeHeight, 0.45F);

        BlockPos.MutableBlockPos cursor = pos.m_122032_();
        Map<BlockPos, BlockState> placedLogs = new HashMap<>();
        BlockPos lastLogPos = null;

        for (int i = 0; i < height; i++) {
            // The window uses integer division. At height 12, i can be 7 or 8. At heights of 8 or
            // less, the window is empty and the trunk stays straight.
            if (i > height / 2 && i < height - 3
                    && random.m_188501_() < organicLean) {
                cursor.m_122173_(leanDir);
            }

            // Unlike the broadleaf placer, a failed log here leaves lastLogPos unchanged. Bark
            // pairs then skip the gap and compare the next placed log with the last one that
            // succeeded.
            if (placeTrackedLog(level, blockSetter, random, cursor, config, placedLogs, null)) {
                BlockPos currentLogPos = cursor.m_7949_();

                if (lastLogPos != null
                        && (lastLogPos.m_123341_() != currentLogPos.m_123341_()
                        || lastLogPos.m_123343_() != currentLogPos.m_123343_())) {
                    // Bark is applied before lastLogPos moves on. The lower log gets its top face
                    // barked and the shifted log gets its bottom face barked, and each result is
                    // written back into placedLogs.
                    applyBark(blockSetter, placedLogs, lastLogPos, BarkLogHelper.addTopBark(placedLogs.get(lastLogPos)));
                    applyBark(blockSetter, placedLogs, currentLogPos, BarkLogHelper.addBottomBark(placedLogs.get(currentLogPos)));
                }

                lastLogPos = currentLogPos;
            }

            cursor.m_122173_(Direction.UP);
        }

        // Uses a flare weight of 0.40, lower than the broadleaf 0.90. Flare logs are recorded
        // through the same tracking callback.
        TreeShapeHelper.placeBaseFlare(random, pos, height, freeTreeHeight, 0.40F, leanDir,
                placedLogs, blockSetter, trunkPos -> placeTrackedLog(level, blockSetter, random, trunkPos, config, placedLogs, null));

        // Runs after the flare. If no trunk log was placed, lastLogPos is null, the lookup finds
        // nothing and applyBark skips the null state.
        applyBark(blockSetter, placedLogs, lastLogPos, BarkLogHelper.addTopBark(placedLogs.get(lastLogPos)));

        // A single attachment derived from the cursor after the loop, so it follows any lean.
        return ImmutableList.of(
                new FoliagePlacer.FoliageAttachment(
                        cursor.m_7495_().m_7949_(), 0, false));
    }

    private void applyBark(BiConsumer<BlockPos, BlockState> blockSetter,
                            Map<BlockPos, BlockState> placedLogs,
                            BlockPos pos,
                            BlockState state) {
        // The map is updated before the setter is called, so a later bark call at the same
        // position reads this state.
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
        // lookups return null for positions that failed.
        BiConsumer<BlockPos, BlockState> trackingSetter = TreeShapeHelper.recordingSetter(placedLogs, blockSetter);
        // Without a modifier the plain base-class placement is used. The boolean result decides
        // whether the trunk loop records the position for bark.
        return stateModifier == null
                ? m_226187_(level, trackingSetter, random, pos, config)
                : m_226175_(level, trackingSetter, random, pos, config, stateModifier);
    }
}
