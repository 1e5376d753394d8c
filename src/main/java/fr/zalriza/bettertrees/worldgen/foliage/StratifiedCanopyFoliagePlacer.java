/*
 * Builds a tiered canopy: a cap one above offset, then at least three layers from offset down to
 * offset - maxDepth. Their radius narrows at the top, stays at full width in an upper band,
 * alternates with depth parity in a middle band and pulls in for the last three depths. When
 * organicity is above 0.5, even depths in the middle may grow by one, which strengthens the
 * alternating tiers. TreeShapeHelper scales radius and height from the trunk height with this
 * placer's own factors. m_214203_ shapes each layer's edges, trimming more once range reaches 4
 * and again at 5.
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

public class StratifiedCanopyFoliagePlacer extends FoliagePlacer {
    public static final Codec<StratifiedCanopyFoliagePlacer> CODEC = RecordCodecBuilder.create(instance ->
        stratifiedParts(instance).apply(instance, StratifiedCanopyFoliagePlacer::new));

    /**
     * Appends the height field, held to 3..10, to the two IntProvider fields that m_68573_ yields.
     */
    private static <P extends StratifiedCanopyFoliagePlacer> Products.P3<RecordCodecBuilder.Mu<P>, IntProvider, IntProvider, Integer> stratifiedParts(
        RecordCodecBuilder.Instance<P> instance
    ) {
        return m_68573_(instance)
            .and(Codec.intRange(3, 10).fieldOf("height").forGetter(StratifiedCanopyFoliagePlacer::height));
    }

    private final int height;

    public StratifiedCanopyFoliagePlacer(IntProvider radius, IntProvider offset, int height) {
        super(radius, offset);
        this.height = height;
    }

    private int height() {
        return height;
    }

    @Override
    protected FoliagePlacerType<?> m_5897_() {
        return SBTFoliagePlacers.STRATIFIED.get();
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
        int topRadius = TreeShapeHelper.scaledFoliageRadius(
            Math.max(1, radius + attachment.m_68589_()),
            trunkHeight,
            8,
            branchCluster,
            giant,
            0.78F,
            0.22F
        );
        int canopyHeight = TreeShapeHelper.scaledFoliageHeight(height, trunkHeight, 8, branchCluster, 0.68F, 0.18F);
        // maxDepth is at least 2, so at least three layers follow the cap.
        int maxDepth = Math.max(2, canopyHeight - 1);
        boolean largeCanopy = topRadius >= 5;
        // The cap is inset by 3 on a large canopy, otherwise by 1 or 2 depending on whether
        // scaling pushed canopyHeight above the configured height; unlike the layers below, it can
        // reach radius 0.
        m_225628_(
            level,
            foliageSetter,
            random,
            config,
            center,
            Math.max(0, topRadius - (largeCanopy ? 3 : (canopyHeight > height ? 1 : 2))),
            offset + 1,
            giant
        );
        for (int depth = 0; depth <= maxDepth; depth++) {
            int layerY = offset - depth;
            int layerRadius;
            // With topRadius 4, no branch cluster and maxDepth 8, depths 0 to 8 get radii 2, 3, 4,
            // 3, 4, 3, 3, 3, 3.
            if (depth == 0) {
                layerRadius = Math.max(1, topRadius - (largeCanopy ? 3 : 2));
            } else if (depth == 1) {
                layerRadius = Math.max(1, topRadius - (largeCanopy ? 2 : 1));
            } else if (depth < Math.max(2, maxDepth / 3)) {
                layerRadius = Math.max(1, topRadius - (largeCanopy ? 1 : 0));
            } else if (depth < maxDepth - 2) {
                layerRadius = Math.max(1, topRadius - (largeCanopy ? (depth % 2 == 0 ? 1 : 2) : (depth % 2 == 0 ? 0 : 1)));
            } else {
                layerRadius = Math.max(1, topRadius - (largeCanopy ? 2 : 1));
            }
            // Organicity above 0.5 widens even depths from 2 up to maxDepth - 2 by one, capped at
            // topRadius + 1; in the example depths 2, 4 and 6 become 5, 5 and 4.
            if (!largeCanopy && !branchCluster && TreeShapeHelper.organicity() > 0.5F && depth >= 2 && depth < maxDepth - 1 && depth % 2 == 0) {
                layerRadius = Math.min(topRadius + 1, layerRadius + 1);
            }
            m_225628_(level, foliageSetter, random, config, center, layerRadius, layerY, giant);
        }
    }

    @Override
    public int m_214116_(RandomSource random, int height, TreeConfiguration config) {
        return TreeShapeHelper.scaledFoliageHeight(this.height, height, 8, false, 0.68F, 0.18F);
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
        // For range 5 or more, the outer band x + z >= 2 * range - 2 returns true down to localY
        // -2, and lower down unless m_188503_(6) is 0.
        if (range >= 5) {
            if (edgeDistance >= range * 2 - 2) {
                return localY >= -2 || random.m_188503_(6) != 0;
            }
            // Cells on the outermost row or column that are at least range + 1 from the center are
            // decided by a random draw, with different odds at or above localY 0 than below it.
            if ((x == range || z == range) && edgeDistance >= range + 1) {
                return localY >= 0 ? random.m_188503_(4) != 0 : random.m_188503_(3) != 0;
            }
            // Other cells at or below the layer with x + z of at least range + range / 2 return
            // true unless m_188503_(3) is 0.
            if (localY <= 0 && edgeDistance >= range + Math.max(1, range / 2) && random.m_188503_(3) != 0) {
                return true;
            }
        }
        if (range >= 4) {
            // For range 4 this covers (4,3), (3,4) and (4,4), which return true at localY -1 and
            // above, and lower down unless m_188503_(5) is 0.
            if (edgeDistance >= range * 2 - 1) {
                return localY >= -1 || random.m_188503_(5) != 0;
            }
            // Outermost row or column cells at least range + 2 from the center stay at
            // m_188503_(3) != 0 down to localY -1 and use m_188499_ below that.
            if ((x == range || z == range) && edgeDistance >= range + 2) {
                return localY >= -1 ? random.m_188503_(3) != 0 : random.m_188499_();
            }
            if (range >= 5 && localY < -1 && edgeDistance > range * 2 - 2 && random.m_188503_(4) != 0) {
                return true;
            }
        }
        // Only ranges below 4 reach the exact corner here. It returns true at localY 0 and above,
        // and lower down when m_188503_(3) is non-zero.
        if (x == range && z == range) {
            return localY >= 0 || random.m_188503_(3) != 0;
        }
        return localY < -1 && edgeDistance > range * 2 && random.m_188503_(4) == 0;
    }
}
