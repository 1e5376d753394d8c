// Stand-in for Minecraft's TrunkPlacer: trunk heights, their codec fields, and placing logs and dirt.
package net.minecraft.world.level.levelgen.feature.trunkplacers;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class TrunkPlacer {
    public static final Codec<TrunkPlacer> CODEC =
            Codec.dispatch(Registry.of(Registries.f_256963_).byNameCodec(), TrunkPlacerType::codec);

    protected final int baseHeight;
    protected final int heightRandA;
    protected final int heightRandB;

    public TrunkPlacer(int baseHeight, int heightRandA, int heightRandB) {
        this.baseHeight = baseHeight;
        this.heightRandA = heightRandA;
        this.heightRandB = heightRandB;
    }

    protected static <P extends TrunkPlacer> Products.P3<RecordCodecBuilder.Mu<P>, Integer, Integer, Integer> m_70305_(
            RecordCodecBuilder.Instance<P> instance) {
        return instance.group(
                Codec.intRange(0, 32).fieldOf("base_height").forGetter(placer -> placer.baseHeight),
                Codec.intRange(0, 24).fieldOf("height_rand_a").forGetter(placer -> placer.heightRandA),
                Codec.intRange(0, 24).fieldOf("height_rand_b").forGetter(placer -> placer.heightRandB));
    }

    protected abstract TrunkPlacerType<?> m_7362_();

    public abstract List<FoliagePlacer.FoliageAttachment> m_213934_(LevelSimulatedReader level,
            BiConsumer<BlockPos, BlockState> blockSetter, RandomSource random, int freeTreeHeight, BlockPos pos,
            TreeConfiguration config);

    public int getTreeHeight(RandomSource random) {
        return baseHeight + random.m_188503_(heightRandA + 1) + random.m_188503_(heightRandB + 1);
    }

    protected static void m_226169_(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> blockSetter,
                                    RandomSource random, BlockPos pos, TreeConfiguration config) {
        // Only the plain dirt block counts as dirt here, while Minecraft keeps any block in the
        // dirt tag other than grass block and mycelium, so coarse dirt or podzol stays there.
        if (config.forceDirt || !level.m_7433_(pos, state -> state.m_60734_() == Blocks.DIRT)) {
            blockSetter.accept(pos, config.dirtProvider.m_213972_(random, pos));
        }
    }

    protected boolean m_226187_(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> blockSetter,
                                RandomSource random, BlockPos pos, TreeConfiguration config) {
        return m_226175_(level, blockSetter, random, pos, config, Function.identity());
    }

    protected boolean m_226175_(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> blockSetter,
                                RandomSource random, BlockPos pos, TreeConfiguration config,
                                Function<BlockState, BlockState> modifier) {
        // Minecraft's check here leaves out the log tag, so a spot that already holds a log makes
        // it return false, while this stub overwrites the log and returns true.
        if (!level.m_7433_(pos, state -> state.m_60795_() || state.m_204336_(BlockTags.f_278411_)
                || state.m_204336_(BlockTags.LOGS))) {
            return false;
        }
        blockSetter.accept(pos, modifier.apply(config.f_68185_.m_213972_(random, pos)));
        return true;
    }
}
