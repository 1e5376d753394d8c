// Stand-in for Minecraft's FoliagePlacer: radius and offset providers, and placing rows of leaves.
package net.minecraft.world.level.levelgen.feature.foliageplacers;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public abstract class FoliagePlacer {
    public static final Codec<FoliagePlacer> CODEC =
            Codec.dispatch(Registry.of(Registries.f_256905_).byNameCodec(), FoliagePlacerType::codec);

    protected final IntProvider radius;
    protected final IntProvider offset;

    public FoliagePlacer(IntProvider radius, IntProvider offset) {
        this.radius = radius;
        this.offset = offset;
    }

    protected static <P extends FoliagePlacer> Products.P2<RecordCodecBuilder.Mu<P>, IntProvider, IntProvider> m_68573_(
            RecordCodecBuilder.Instance<P> instance) {
        return instance.group(
                IntProvider.codec(0, 16).fieldOf("radius").forGetter(placer -> placer.radius),
                IntProvider.codec(0, 16).fieldOf("offset").forGetter(placer -> placer.offset));
    }

    protected abstract FoliagePlacerType<?> m_5897_();

    public int foliageRadius(RandomSource random) {
        return radius.sample(random);
    }

    public void createFoliage(LevelSimulatedReader level, FoliageSetter foliageSetter, RandomSource random,
                              TreeConfiguration config, int trunkHeight, FoliageAttachment attachment,
                              int foliageHeight, int radius) {
        m_213633_(level, foliageSetter, random, config, trunkHeight, attachment, foliageHeight, radius, offset.sample(random));
    }

    protected abstract void m_213633_(LevelSimulatedReader level, FoliageSetter foliageSetter, RandomSource random,
                                      TreeConfiguration config, int trunkHeight, FoliageAttachment attachment,
                                      int foliageHeight, int radius, int offset);

    public abstract int m_214116_(RandomSource random, int height, TreeConfiguration config);

    protected abstract boolean m_214203_(RandomSource random, int localX, int localY, int localZ, int range, boolean large);

    protected void m_225628_(LevelSimulatedReader level, FoliageSetter foliageSetter, RandomSource random,
                             TreeConfiguration config, BlockPos center, int range, int y, boolean large) {
        int extra = large ? 1 : 0;
        for (int dx = -range; dx <= range + extra; dx++) {
            for (int dz = -range; dz <= range + extra; dz++) {
                // For a large row this passes the plain distances |dx| and |dz|, while Minecraft
                // first takes the smaller of |dx| and |dx-1| (and likewise for z), so its skipped
                // pattern is centred on the 2x2 trunk.
                if (m_214203_(random, Math.abs(dx), y, Math.abs(dz), range, large)) {
                    continue;
                }
                BlockPos pos = center.offset(dx, y, dz);
                if (level.m_7433_(pos, state -> state.m_60795_() || state.m_204336_(BlockTags.f_278411_))) {
                    // The state is set exactly as the provider gives it, while Minecraft also sets
                    // a waterlogged property, where the state has one, from water at that spot.
                    foliageSetter.set(pos, config.foliageProvider.m_213972_(random, pos));
                }
            }
        }
    }

    public interface FoliageSetter {
        void set(BlockPos pos, BlockState state);
    }

    public static final class FoliageAttachment {
        private final BlockPos pos;
        private final int radiusOffset;
        private final boolean doubleTrunk;

        public FoliageAttachment(BlockPos pos, int radiusOffset, boolean doubleTrunk) {
            this.pos = pos;
            this.radiusOffset = radiusOffset;
            this.doubleTrunk = doubleTrunk;
        }

        public BlockPos m_161451_() {
            return pos;
        }

        public int m_68589_() {
            return radiusOffset;
        }

        public boolean m_68590_() {
            return doubleTrunk;
        }
    }
}
