/*
 * Builds a wide, flat canopy from a fixed stack of up to six layers: a crown one above offset, the
 * widest layer at offset, and narrower layers below it. TreeShapeHelper scales topRadius and
 * undersideDepth from the trunk height. Each lower layer is added only when undersideDepth is deep
 * enough, the two deepest also require a non-branch attachment, and the last one also needs
 * organicity above 0.45. m_214203_ shapes each layer from a cell's offsets and the layer's range.
 */
package fr.zalriza.bettertrees.worldgen.foliage;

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

public class FlatCanopyFoliagePlacer extends FoliagePlacer {
    public static final Codec<FlatCanopyFoliagePlacer> CODEC = RecordCodecBuilder.create(instance ->
        m_68573_(instance).apply(instance, FlatCanopyFoliagePlacer::new));

    public FlatCanopyFoliagePlacer(IntProvider radius, IntProvider offset) {
        super(radius, offset);
    }

    @Override
    protected FoliagePlacerType<?> m_5897_() {
        return SBTFoliagePlacers.FLAT.get();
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
        boolean giant = attachment.m_68590_();
        BlockPos center = attachment.m_161451_();
        // A negative m_68589_ marks a branch cluster, which changes the scaling and blocks the
        // layers at offset - 3 and offset - 4.
        boolean branchCluster = attachment.m_68589_() < 0;
        int topRadius = TreeShapeHelper.scaledFoliageRadius(
            Math.max(1, radius + attachment.m_68589_()),
            trunkHeight,
            7,
            branchCluster,
            giant,
            0.82F,
            0.18F
        );
        // undersideDepth is floored at 2, so the layers at offset + 1, offset and offset - 1 are
        // always placed.
        int undersideDepth = Math.max(2, TreeShapeHelper.scaledFoliageHeight(3, trunkHeight, 7, branchCluster, 0.45F, 0.14F));
        // A deeper underside keeps the crown closer to topRadius: with topRadius 5, an
        // undersideDepth of 4 gives a crown of 4, while 3 gives a crown of 3.
        int crownRadius = Math.max(0, topRadius - (undersideDepth > 3 ? 1 : 2));
        m_225628_(level, foliageSetter, random, config, center, crownRadius, offset + 1, giant);
        m_225628_(level, foliageSetter, random, config, center, topRadius, offset, giant);
        m_225628_(level, foliageSetter, random, config, center, Math.max(1, topRadius - 1), offset - 1, giant);
        if (undersideDepth >= 3) {
            m_225628_(level, foliageSetter, random, config, center, Math.max(0, topRadius - 2), offset - 2, giant);
        }
        if (undersideDepth >= 4 && !branchCluster) {
            m_225628_(level, foliageSetter, random, config, center, Math.max(0, topRadius - 2), offset - 3, giant);
        }
        if (undersideDepth >= 5 && !branchCluster && TreeShapeHelper.organicity() > 0.45F) {
            m_225628_(level, foliageSetter, random, config, center, Math.max(0, topRadius - 3), offset - 4, giant);
        }
    }

    @Override
    public int m_214116_(RandomSource random, int height, TreeConfiguration config) {
        // Two less than a scaledFoliageHeight from base 2, using the same factors as
        // undersideDepth but with the branch flag false and without the floor of 2.
        return TreeShapeHelper.scaledFoliageHeight(2, height, 7, false, 0.45F, 0.14F) - 2;
    }

    @Override
    protected boolean m_214203_(RandomSource random, int localX, int localY, int localZ, int range, boolean large) {
        if (range <= 0) {
            return false;
        }
        int x = Math.abs(localX);
        int z = Math.abs(localZ);
        if (localY > 0) {
            return x + z > Math.max(1, range);
        }
        if (localY == 0) {
            if (x == range && z == range) {
                return true;
            }
            return range > 1 && x + z > range * 2 - 1 && random.m_188499_();
        }
        if (localY == -1) {
            return x == range && z == range && random.m_188503_(3) != 0;
        }
        return x + z > Math.max(0, range * 2 - 2);
    }
}
