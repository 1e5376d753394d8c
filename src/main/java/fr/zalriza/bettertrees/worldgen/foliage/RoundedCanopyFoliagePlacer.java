/*
 * Builds a rounded canopy: a cap one above offset, then layers from offset down to offset -
 * maxDepth. Their radius widens from the top, stays near canopyRadius through the middle and pulls
 * in again at the bottom. TreeShapeHelper scales radius and height from the trunk height, and a
 * radius of 5 or more switches to the largeCanopy profile with deeper insets. Branch clusters,
 * marked by a negative m_68589_, keep a fixed inset in the middle band and skip the organic
 * widening. m_214203_ adds more edge rounding once range reaches 4, and more again at 5.
 */
package fr.zalriza.bettertrees.worldgen.foliage;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalriza.bettertrees.registry.SBTFoliagePlacers;
import fr.zalriza.bettertrees.worldgen.TreeShapeHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacerType;

public class RoundedCanopyFoliagePlacer extends FoliagePlacer {
    public static final Codec<RoundedCanopyFoliagePlacer> CODEC = RecordCodecBuilder.create(instance ->
        roundedParts(instance).apply(instance, RoundedCanopyFoliagePlacer::new));

    /**
     * Appends the height field, held to 2..8, to the two IntProvider fields that m_68573_ yields.
     */
    private static <P extends RoundedCanopyFoliagePlacer> Products.P3<RecordCodecBuilder.Mu<P>, IntProvider, IntProvider, Integer> roundedParts(
        RecordCodecBuilder.Instance<P> instance
    ) {
        return m_68573_(instance)
            .and(Codec.intRange(2, 8).fieldOf("height").forGetter(RoundedCanopyFoliagePlacer::height));
    }

    private final int height;

    public RoundedCanopyFoliagePlacer(IntProvider radius, IntProvider offset, int height) {
        super(radius, offset);
        this.height = height;
    }

    private int height() {
        return height;
    }

    @Override
    protected FoliagePlacerType<?> m_5897_() {
        return SBTFoliagePlacers.ROUNDED.get();
    }

    @Override
    protected void m_213633_(
        LevelSimulatedReader level,
        FoliagePlacer.FoliageSetter foliageSetter,
        RandomSource random,
        TreeConfiguration config,
        int trunkHeight,
        FoliagePlacer.FoliageAttachment attachment,
        int foliageHeight,
        int radius,
        int offset
    ) {
        BlockPos center = attachment.m_161451_();
        boolean giant = attachment.m_68590_();
        boolean branchCluster = attachment.m_68589_() < 0;
        int canopyRadius = TreeShapeHelper.scaledFoliageRadius(
            Math.max(1, radius + attachment.m_68589_()),
            trunkHeight,
            7,
            branchCluster,
            giant,
            0.72F,
            0.16F
        );
        int canopyHeight = TreeShapeHelper.scaledFoliageHeight(height, trunkHeight, 7, branchCluster, 0.58F, 0.12F);
        // maxDepth is at least 1, so the layers at offset and offset - 1 are always placed.
        int maxDepth = Math.max(1, canopyHeight - 1);
        boolean largeCanopy = canopyRadius >= 5;
        // The cap is inset by 3 on a large canopy. Otherwise it is inset by 1 when scaling made
        // canopyHeight larger than the configured height, and by 2 if not; canopyRadius 4 with
        // canopyHeight 6 over a height of 5 gives a cap of 3.
        m_225628_(
            level,
            foliageSetter,
            random,
            config,
            center,
            Math.max(0, canopyRadius - (largeCanopy ? 3 : (canopyHeight > height ? 1 : 2))),
            offset + 1,
            giant
        );
        for (int depth = 0; depth <= maxDepth; depth++) {
            int layerY = offset - depth;
            int layerRadius;
            // With canopyRadius 4, no branch cluster and maxDepth 7, depths 0 to 7 get radii 2, 3,
            // 4, 3, 4, 3, 3, 3.
            if (depth == 0) {
                layerRadius = Math.max(0, canopyRadius - (largeCanopy ? 3 : 2));
            } else if (depth == 1) {
                layerRadius = Math.max(1, canopyRadius - (largeCanopy ? 2 : 1));
            } else if (depth < maxDepth / 2) {
                layerRadius = Math.max(1, canopyRadius - (largeCanopy ? 1 : 0));
            } else if (depth < maxDepth - 1) {
                // In this band a branch cluster is always inset by 1, while other canopies
                // alternate their inset with the parity of depth.
                layerRadius = Math.max(1, canopyRadius - (branchCluster ? 1 : (largeCanopy ? (depth % 2 == 0 ? 1 : 2) : (depth % 2 == 0 ? 0 : 1))));
            } else {
                layerRadius = Math.max(1, canopyRadius - (largeCanopy ? 2 : 1));
            }
            // Organicity above 0.55 widens depths that are multiples of 3, between 2 and maxDepth
            // - 2, by one, capped at canopyRadius + 1; in the example depth 3 goes from 3 to 4.
            if (!largeCanopy && !branchCluster && TreeShapeHelper.organicity() > 0.55F && depth > 1 && depth < maxDepth - 1 && depth % 3 == 0) {
                layerRadius = Math.min(canopyRadius + 1, layerRadius + 1);
            }
            m_225628_(level, foliageSetter, random, config, center, layerRadius, layerY, giant);
        }
    }

    @Override
    public int m_214116_(RandomSource random, int height, TreeConfiguration config) {
        return TreeShapeHelper.scaledFoliageHeight(this.height, height, 7, false, 0.58F, 0.12F);
    }

    @Override
    protected boolean m_214203_(RandomSource random, int localX, int localY, int localZ, int range, boolean large) {
        if (range <= 0) {
            return false;
        }
        int x = Math.abs(localX);
        int z = Math.abs(localZ);
        int edgeDistance = x + z;
        // Above the layer, any cell with x + z > range returns true.
        if (localY > 0) {
            if (range >= 4 && edgeDistance > range + Math.max(1, range / 2)) {
                return true;
            }
            return edgeDistance > range;
        }
        // For range 5 or more, cells with x + z >= 2 * range - 2 return true at localY -1 and
        // above, and lower down unless m_188503_(6) is 0; for range 5 this covers (4,4) and (5,3).
        if (range >= 5) {
            if (edgeDistance >= range * 2 - 2) {
                return localY >= -1 || random.m_188503_(6) != 0;
            }
            // Cells on the outermost row or column that are at least range + 1 from the center are
            // decided by a random draw, with different odds at or above localY 0 than below it.
            if ((x == range || z == range) && edgeDistance >= range + 1) {
                return localY >= 0 ? random.m_188503_(4) != 0 : random.m_188503_(3) != 0;
            }
            // Other cells at or below the layer with x + z of at least range + range / 2 return
            // true unless m_188503_(3) is 0; for range 6 this starts at x + z = 9.
            if (localY <= 0 && edgeDistance >= range + Math.max(1, range / 2) && random.m_188503_(3) != 0) {
                return true;
            }
        }
        if (range >= 4) {
            // For range 4 this covers (4,3), (3,4) and (4,4), which return true at localY -1 and
            // above.
            if (edgeDistance >= range * 2 - 1) {
                return localY >= -1 || random.m_188503_(4) != 0;
            }
            if ((x == range || z == range) && edgeDistance >= range + 2) {
                return localY >= 0 ? random.m_188503_(3) != 0 : random.m_188499_();
            }
        }
        // Only ranges below 4 reach the exact corner here, because larger ranges already decide it
        // through the 2 * range - 1 check. It uses m_188499_ at localY 0 and m_188503_(3) != 0
        // elsewhere.
        if (x == range && z == range) {
            return localY == 0 ? random.m_188499_() : random.m_188503_(3) != 0;
        }
        return localY < 0 && edgeDistance > range * 2 && random.m_188503_(3) == 0;
    }
}
