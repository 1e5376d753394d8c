/*
 * Posts sapling growth events through the test game and reads which configured feature the mod
 * leaves on each event. An oak sapling must get one of the mod's two oaks, and that oak must then
 * grow. Once vanillaLikeIndex is 1.0, spruce must map to the plain mod spruce on all 50 seeds
 * tried. An unlisted feature, or an event with no feature, must be left unchanged. Config is reset
 * after each test.
 */
package fr.zalriza.bettertrees.worldgen.sapling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalriza.bettertrees.TestGame;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.event.level.SaplingGrowTreeEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class SaplingGrowthTest {
    @AfterEach
    void restoreConfig() {
        TestGame.loadConfig("");
    }

    private static ResourceLocation grown(String feature, long seed) {
        SaplingGrowTreeEvent event = Launcher.growSapling(TestGame.game(), ResourceLocation.parse(feature), RandomSource.create(seed));
        // Reading the key fails the test if the event ends up holding a feature with no registry
        // key.
        return event.getFeature().m_203543_().orElseThrow().m_135782_();
    }

    @Test
    void anOakSaplingGrowsOneOfTheModsOaks() {
        ResourceLocation chosen = grown("minecraft:oak", 0);
        assertTrue(Set.of("slightly_better_trees:oak", "slightly_better_trees:fancy_oak").contains(chosen.toString()));
        assertFalse(Launcher.grow(TestGame.game(), chosen, RandomSource.create(0)).placed().isEmpty());
    }

    @Test
    void vanillaLikeTreesHaveNoDecorativeVariants() {
        TestGame.loadConfig("vanillaLikeIndex = 1.0");
        for (long seed = 0; seed < 50; seed++) {
            assertEquals("slightly_better_trees:spruce", grown("minecraft:spruce", seed).toString());
        }
    }

    @Test
    void unlistedFeaturesAndEventsWithoutOneAreLeftAlone() {
        assertEquals("minecraft:azalea_tree", grown("minecraft:azalea_tree", 0).toString());
        SaplingGrowTreeEvent event = new SaplingGrowTreeEvent(RandomSource.create(0), null);
        TestGame.game().gameBus.post(event);
        assertNull(event.getFeature());
    }
}
