/*
 * Grows the mod's configured tree features in the test game and reads the placed blocks as
 * one-character symbols: '#' and 'B' count as logs, '*' as leaves, and '=' is expected just below
 * the origin. Helpers grow a feature from a fixed seed, list the placed logs and trace the trunk
 * upward. The tests cover trunk, bark and branch shape, surface roots that vanish when
 * vanillaLikeIndex is 1.0, and canopy decoration that only adds logs near leaves. They also check
 * that every configured feature file decodes and grows, and that bad data fails with a message
 * naming the field or id. Config is reset to defaults after each test.
 */
package fr.zalriza.bettertrees.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import fr.zalriza.bettertrees.TestGame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.Game;
import standin.Launcher;
import standin.TreeFeature;

class TreeGrowthTest {
    @AfterEach
    void restoreConfig() {
        TestGame.loadConfig("");
    }

    /**
     * A seeded random source makes the growth repeatable for a given config, which lets tests
     * compare a feature across config changes or decorator lists.
     */
    static TreeFeature.Grown grow(String path, long seed) {
        return Launcher.grow(TestGame.game(), id(path), RandomSource.create(seed));
    }

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("slightly_better_trees", path);
    }

    static List<BlockPos> logs(TreeFeature.Grown grown) {
        // indexOf on "#B" is -1 for any symbol other than '#' or 'B', so leaves and every other
        // block are filtered out.
        return grown.placed().stream().filter(p -> "#B".indexOf(symbol(grown, p)) >= 0).toList();
    }

    static char symbol(TreeFeature.Grown grown, BlockPos pos) {
        return Launcher.symbol(grown.world().m_8055_(pos));
    }

    /** Follows upright logs up from the origin, one step sideways where the trunk bends. */
    static BlockPos trunkTop(TreeFeature.Grown grown) {
        BlockPos top = Launcher.ORIGIN;
        while (true) {
            BlockPos above = top.m_6630_(1);
            // Straight up wins. Only when the block above is not an upright log are that block's
            // four horizontal neighbours tried, in Plane.HORIZONTAL order, and the first upright
            // one is taken.
            BlockPos next = upright(grown, above) ? above : null;
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                if (next == null && upright(grown, above.m_121945_(direction))) {
                    next = above.m_121945_(direction);
                }
            }
            // Stops once neither the spot above nor any spot beside it holds an upright log, so
            // sideways branch logs never extend the trunk. A trunk that bends east at y=4 and
            // rises to y=6 returns the y=6 log one step east.
            if (next == null) {
                return top;
            }
            top = next;
        }
    }

    private static boolean upright(TreeFeature.Grown grown, BlockPos pos) {
        BlockState state = grown.world().m_8055_(pos);
        // The symbol check comes first, so the axis is read only from log states, which have it;
        // branch logs along X or Z fail the Y test.
        return "#B".indexOf(Launcher.symbol(state)) >= 0 && state.m_61143_(RotatedPillarBlock.f_55923_) == Direction.Axis.Y;
    }

    /** Trunk placer, foliage placer: oak broadleaf + rounded, spruce conifer + conical, and so on. */
    @ParameterizedTest
    @CsvSource({"oak, false", "spruce, false", "acacia, true", "fancy_oak, true", "tall_mangrove, true", "jungle_tree, true"})
    void trunkRisesFromTheOriginWithBarkOnItsTopAndBranchTipsUnderLeaves(String feature, boolean branches) {
        TreeFeature.Grown grown = grow(feature, 0);
        assertTrue("#B".indexOf(symbol(grown, Launcher.ORIGIN)) >= 0, "a log at the origin");
        assertEquals('=', symbol(grown, Launcher.ORIGIN.m_7495_()));

        BlockPos top = trunkTop(grown);
        assertTrue(Set.of("top", "both").contains(Launcher.barkEnd(grown.world().m_8055_(top))), "top bark at " + top);
        assertEquals('*', symbol(grown, top.m_6630_(1)), "leaves above the top log");

        // A branch tip is a sideways log with bark on both ends. The boolean column says whether
        // one must exist, so oak and spruce need none and the other four need at least one.
        List<BlockPos> branchTips = logs(grown).stream().filter(p -> {
            BlockState state = grown.world().m_8055_(p);
            return "both".equals(Launcher.barkEnd(state)) && state.m_61143_(RotatedPillarBlock.f_55923_) != Direction.Axis.Y;
        }).toList();
        assertEquals(branches, !branchTips.isEmpty(), "sideways logs with bark on both ends");
    }

    @Test
    void surfaceRootsLieBesideTheBaseUnlessTreesAreVanillaLike() {
        assertTrue(roots(grow("mega_spruce", 0)) > 0);
        TestGame.loadConfig("vanillaLikeIndex = 1.0");
        assertEquals(0, roots(grow("mega_spruce", 0)));
    }

    private static long roots(TreeFeature.Grown grown) {
        // A root is a log on the origin's level that does not stand along Y, which leaves out the
        // upright trunk logs on that level.
        return logs(grown).stream().filter(p -> p.m_123342_() == Launcher.ORIGIN.m_123342_()
                && grown.world().m_8055_(p).m_61143_(RotatedPillarBlock.f_55923_) != Direction.Axis.Y).count();
    }

    @Test
    void canopySupportBranchesAddLogsInsideTheCanopy() {
        TreeConfiguration config = Launcher.config(TestGame.game(), id("fancy_oak"));
        // Every argument but the list is copied from fancy_oak and the list is empty, so the two
        // growths from seed 20 differ only by what that list adds.
        TreeConfiguration bare = new TreeConfiguration(config.f_68185_, config.trunkPlacer, config.foliageProvider,
                config.foliagePlacer, config.dirtProvider, List.of(), config.forceDirt);
        // With seed 20 a branch starts from a side log that has air below it.
        TreeFeature.Grown decorated = TreeFeature.place(config, RandomSource.create(20), Launcher.ORIGIN);
        TreeFeature.Grown plain = TreeFeature.place(bare, RandomSource.create(20), Launcher.ORIGIN);

        // added holds the decorated tree's logs at spots where the plain tree has no log.
        List<BlockPos> added = logs(decorated).stream().filter(p -> "#B".indexOf(symbol(plain, p)) < 0).toList();
        assertFalse(added.isEmpty());
        // Every spot the decorated tree placed must match the plain tree's symbol or be an added
        // log, so decoration can only add wood.
        for (BlockPos changed : decorated.placed()) {
            assertTrue(symbol(plain, changed) == symbol(decorated, changed) || added.contains(changed), changed + " is wood");
        }
        for (BlockPos log : added) {
            // An added log passes if it replaced leaves or has leaves on any of its six sides,
            // which keeps the new branches within the canopy.
            assertTrue(symbol(plain, log) == '*' || List.of(Direction.values()).stream()
                    .anyMatch(d -> symbol(decorated, log.m_121945_(d)) == '*'), log + " inside the canopy");
        }
    }

    @Test
    void everyConfiguredFeatureDecodesAndGrowsLogsAndLeaves() throws Exception {
        List<String> files = TestGame.game().files("data/slightly_better_trees/worldgen/configured_feature");
        // The count pins the number of configured feature files, so adding or removing one fails
        // here until the number is updated.
        assertEquals(19, files.size());
        for (String file : files) {
            TreeFeature.Grown grown = grow(file.replaceAll(".*/|\\.json$", ""), 0);
            assertFalse(logs(grown).isEmpty(), file);
            assertTrue(grown.placed().stream().anyMatch(p -> symbol(grown, p) == '*'), file);
        }
    }

    @Test
    void badDataFailsToDecodeNamingTheFieldOrId() throws Exception {
        Game game = TestGame.game();
        JsonObject oak = game.readJson(Game.dataPath(id("oak"), "worldgen/configured_feature")).orElseThrow()
                .getAsJsonObject().getAsJsonObject("config");
        // A branch_length of 9 must fall outside the trunk placer's range. The stub fieldOf puts
        // the field name before the inner message, which is how the name reaches the error.
        oak.getAsJsonObject("trunk_placer").addProperty("branch_length", 9);
        JsonParseException range = assertThrows(JsonParseException.class, () -> TreeConfiguration.CODEC.parse(oak));
        assertTrue(range.getMessage().contains("branch_length"), range.getMessage());

        // branch_length goes back to 2, which the test takes as valid, so the next failure can
        // come only from the unknown foliage placer type.
        oak.getAsJsonObject("trunk_placer").addProperty("branch_length", 2);
        oak.getAsJsonObject("foliage_placer").addProperty("type", "slightly_better_trees:no_such_placer");
        JsonParseException type = assertThrows(JsonParseException.class, () -> TreeConfiguration.CODEC.parse(oak));
        assertTrue(type.getMessage().contains("slightly_better_trees:no_such_placer"), type.getMessage());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Placing an unknown tree through the launcher is expected to return 1 and print a message
        // naming the missing id.
        assertEquals(1, Launcher.run(game, List.of("place", "slightly_better_trees:no_such_tree"), new PrintStream(out)));
        assertTrue(out.toString().contains("No configured feature slightly_better_trees:no_such_tree"));
    }
}
