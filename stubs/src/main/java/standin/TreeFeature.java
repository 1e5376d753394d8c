// Stand-in for the game's minecraft:tree feature: grows a decoded tree configuration in a World.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.treedecorators.BeehiveDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

public final class TreeFeature {
    private TreeFeature() {
    }

    /** What one growth wrote: every position set, and the decorators left to the game. */
    public record Grown(World world, Set<BlockPos> placed, List<String> leftToGame) {
    }

    public static Grown place(TreeConfiguration config, RandomSource random, BlockPos origin) {
        World world = new World();
        Set<BlockPos> trunk = new LinkedHashSet<>();
        Set<BlockPos> leaves = new LinkedHashSet<>();
        Set<BlockPos> placed = new LinkedHashSet<>();
        BiConsumer<BlockPos, BlockState> trunkSetter = (pos, state) -> {
            trunk.add(pos.m_7949_());
            placed.add(pos.m_7949_());
            world.set(pos, state);
        };
        FoliagePlacer.FoliageSetter foliageSetter = (pos, state) -> {
            leaves.add(pos.m_7949_());
            placed.add(pos.m_7949_());
            world.set(pos, state);
        };

        // Blocks are written with no check for free space or valid ground, which the game's tree
        // feature makes before growing.
        int height = config.trunkPlacer.getTreeHeight(random);
        int foliageHeight = config.foliagePlacer.m_214116_(random, height, config);
        int radius = config.foliagePlacer.foliageRadius(random);
        List<FoliagePlacer.FoliageAttachment> attachments =
                config.trunkPlacer.m_213934_(world, trunkSetter, random, height, origin, config);
        for (FoliagePlacer.FoliageAttachment attachment : attachments) {
            config.foliagePlacer.createFoliage(world, foliageSetter, random, config, height, attachment, foliageHeight, radius);
        }

        // The trunk setter also puts dirt under the trunk; decorators see only the logs among it.
        Comparator<BlockPos> byY = Comparator.comparingInt(Vec3i::m_123342_);
        List<BlockPos> logs = trunk.stream().filter(p -> world.m_8055_(p).m_204336_(BlockTags.LOGS)).sorted(byY).toList();
        // Leaf distances are not recomputed after placing, as the game does, so leaves keep the
        // state their placer gave.
        List<BlockPos> leafList = leaves.stream().filter(p -> world.m_8055_(p).m_204336_(BlockTags.f_13035_)).sorted(byY).toList();
        TreeDecorator.Context context = new TreeDecorator.Context(world, (pos, state) -> {
            placed.add(pos.m_7949_());
            world.set(pos, state);
        }, random, logs, leafList);
        List<String> leftToGame = new ArrayList<>();
        for (TreeDecorator decorator : config.decorators) {
            // Beehives are never placed here, only reported, unlike the game, which runs this
            // decorator too.
            if (decorator instanceof BeehiveDecorator beehive) {
                leftToGame.add("minecraft:beehive (probability " + beehive.probability + ")");
            } else {
                decorator.m_214187_(context);
            }
        }
        return new Grown(world, placed, leftToGame);
    }
}
