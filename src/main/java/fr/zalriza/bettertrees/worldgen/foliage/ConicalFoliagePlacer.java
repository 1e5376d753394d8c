/*
 * Builds a cone-shaped canopy from layers stacked downward from the attachment point.
 * TreeShapeHelper scales both the widest radius and the canopy depth from the trunk height. A
 * radius-0 cap goes one above offset, then each depth from 0 to canopyHeight gets its own radius:
 * near widestRadius for the first two layers, then restarting small and growing toward the base.
 * m_214203_ judges each cell of a layer from its offsets and range, partly at random. m_214116_
 * returns the same scaled height that sets the layer count.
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

public class ConicalFoliagePlacer extends FoliagePlacer {
    public static final Codec<ConicalFoliagePlacer> CODEC = RecordCodecBuilder.create(instance ->
        conicalParts(instance).apply(instance, ConicalFoliagePlacer::new));

    /**
     * Appends the height field, held to 3..12, to the two IntProvider fields that m_68573_ yields.
     */
    private static <P extends ConicalFoliagePlacer> Products.P3<RecordCodecBuilder.Mu<P>, IntProvider, IntProvider, Integer> conicalParts(
        RecordCodecBuilder.Instance<P> instance
    ) {
        return m_68573_(instance)
            .and(Codec.intRange(3, 12).fieldOf("height").forGetter(ConicalFoliagePlacer::height));
    }

    private final int height;

    public ConicalFoliagePlacer(IntProvider radius, IntProvider offset, int height) {
        super(radius, offset);
        this.height = height;
    }

    private int height() {
        return height;
    }

    @Override
    protected FoliagePlacerType<?> m_5897_() {
        return SBTFoliagePlacers.CONICAL.get();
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
        // The base radius is floored at 1 even when m_68589_ is negative, before TreeShapeHelper
        // scales it.
        int widestRadius = TreeShapeHelper.scaledFoliageRadius(
            Math.max(1, radius + attachment.m_68589_()),
            trunkHeight,
            9,
            false,
            giant,
            0.58F,
            0.08F
        );
        int canopyHeight = TreeShapeHelper.scaledFoliageHeight(height, trunkHeight, 10, false, 0.64F, 0.08F);
        m_225628_(level, foliageSetter, random, config, center, 0, offset + 1, giant);
        // The loop includes canopyHeight, so canopyHeight + 1 layers run from offset down to
        // offset - canopyHeight.
        for (int depth = 0; depth <= canopyHeight; depth++) {
            int layerY = offset - depth;
            int layerRadius;
            // With widestRadius 4 and canopyHeight 8, depths 0 to 8 get radii 2, 3, 1, 2, 2, 3, 3,
            // 4, 4 before the adjustments below.
            if (depth == 0) {
                layerRadius = Math.max(0, widestRadius - 2);
            } else if (depth == 1) {
                layerRadius = Math.max(1, widestRadius - 1);
            } else {
                layerRadius = Math.min(widestRadius, 1 + (depth - 1) / 2);
            }
            // The last two depths shrink by one but never below 1; in the example, depths 7 and 8
            // drop from 4 to 3.
            if (depth >= canopyHeight - 1) {
                layerRadius = Math.max(1, layerRadius - 1);
            }
            // When organicity is above 0.45, interior depths that are multiples of 3 grow by one,
            // capped at widestRadius; in the example only depth 3 qualifies and goes from 2 to 3.
            if (TreeShapeHelper.organicity() > 0.45F && depth > 2 && depth < canopyHeight - 2 && depth % 3 == 0) {
                layerRadius = Math.min(widestRadius, layerRadius + 1);
            }
            m_225628_(level, foliageSetter, random, config, center, layerRadius, layerY, giant);
        }
    }

    @Override
    public int m_214116_(RandomSource random, int height, TreeConfiguration config) {
        return TreeShapeHelper.scaledFoliageHeight(this.height, height, 10, false, 0.64F, 0.08F);
    }

    @Override
    protected boolean m_214203_(RandomSource random, int localX, int localY, int localZ, int range, boolean large) {
        if (range <= 0) {
            return false;
        }
        int x = Math.abs(localX);
        int z = Math.abs(localZ);
        if (localY > 0) {
            return x + z > range;
        }
        if (x == range && z == range) {
            return localY >= 0 || random.m_188503_(3) != 0;
        }
        return x + z > range * 2 - 1 && random.m_188503_(4) == 0;
    }
}
