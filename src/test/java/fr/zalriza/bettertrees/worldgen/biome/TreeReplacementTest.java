/*
 * Runs the mod's biome modifiers on a biome's feature list through the test game and compares the
 * results by feature id. Plains tree features must be replaced by the mod's placed features, with
 * the other features kept first and the mod's appended. A biome no modifier lists keeps its
 * features. Across all ten modifiers each added feature must be distinct, have a placed-feature
 * data file, and name a tree that places at least one block.
 */
package fr.zalriza.bettertrees.worldgen.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalriza.bettertrees.TestGame;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.common.world.BiomeModifier;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

class TreeReplacementTest {
    private static List<String> modify(String biome, String... features) throws Exception {
        // Each returned holder is mapped to its key's id string; a holder without a key makes
        // orElseThrow fail the test.
        return Launcher.modifyBiome(TestGame.game(), ResourceLocation.parse(biome),
                        List.of(features).stream().map(ResourceLocation::parse).toList())
                .stream().map(h -> h.m_203543_().orElseThrow().m_135782_().toString()).toList();
    }

    @Test
    void plainsTreesAreSwappedForTheModsAndOtherFeaturesStay() throws Exception {
        assertEquals(List.of("minecraft:flower_plains", "slightly_better_trees:plains_oak", "slightly_better_trees:plains_fancy_oak"),
                modify("minecraft:plains", "minecraft:trees_plains", "minecraft:flower_plains"));
    }

    @Test
    void aBiomeNoModifierListsKeepsItsFeatures() throws Exception {
        assertEquals(List.of("minecraft:dark_forest_vegetation"), modify("minecraft:dark_forest", "minecraft:dark_forest_vegetation"));
    }

    @Test
    void everyAddedFeatureIsPlacedDataWhoseTreeDecodesAndEachIsAddedOnce() throws Exception {
        Game game = TestGame.game();
        List<BiomeModifier> modifiers = game.biomeModifiers();
        assertEquals(10, modifiers.size());
        Set<Holder<PlacedFeature>> added = new HashSet<>();
        for (BiomeModifier modifier : modifiers) {
            // The cast expects every modifier the game returns to be a
            // TreeReplacementBiomeModifier; any other type fails with ClassCastException.
            for (Holder<PlacedFeature> feature : ((TreeReplacementBiomeModifier) modifier).addFeatures()) {
                // HashSet.add returns false for a holder already seen, which catches a feature
                // added by two modifiers or twice by one.
                assertTrue(added.add(feature), feature + " added twice");
                ResourceLocation id = feature.m_203543_().orElseThrow().m_135782_();
                String tree = game.readJson(Game.dataPath(id, "worldgen/placed_feature")).orElseThrow(() -> new AssertionError(id))
                        .getAsJsonObject().get("feature").getAsString();
                assertFalse(Launcher.grow(game, ResourceLocation.parse(tree), RandomSource.create(0)).placed().isEmpty(), tree);
            }
        }
    }
}
