/*
 * Checks what loading the mod through the test game produces. It expects set counts of entries
 * under the mod id in four registries, plus the tree_replacement biome modifier serializer. With
 * vanillaLikeIndex at 1.0 the tree variation settings should be zeroed and an out-of-range average
 * height clamped, and HeightBias should keep heights at or above three. After each test an empty
 * config file is loaded to restore every default, so one test's settings never reach the next.
 */
package fr.zalriza.bettertrees;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalriza.bettertrees.config.HeightBias;
import fr.zalriza.bettertrees.config.SBTConfig;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoadingTest {
    @AfterEach
    void restoreConfig() {
        TestGame.loadConfig("");
    }

    @Test
    void loadingRegistersEveryEntryUnderTheModId() {
        TestGame.game();
        assertEquals(8, modIds(Registries.BLOCK));
        assertEquals(5, modIds(Registries.f_256963_));
        assertEquals(4, modIds(Registries.f_256905_));
        assertEquals(2, modIds(Registries.f_256845_));
        assertTrue(Registry.of(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS).keySet().stream()
                .anyMatch(id -> id.toString().equals("slightly_better_trees:tree_replacement")));
    }

    private static <T> long modIds(ResourceKey<? extends Registry<T>> key) {
        // Counts only ids whose namespace is the mod id, so vanilla entries in the same registry
        // leave the totals unchanged.
        return Registry.of(key).keySet().stream().filter(id -> id.namespace().equals(SlightlyBetterTreesMod.MODID)).count();
    }

    @Test
    void vanillaLikeConfigZeroesEveryMultiplierAndOtherSpecsChangeNothing() {
        TestGame.loadConfig("vanillaLikeIndex = 1.0\naverageHeight = 9.0\n");
        assertEquals(0.0F, SBTConfig.branchMultiplier());
        assertEquals(0.0F, SBTConfig.bendMultiplier());
        assertEquals(0.0F, SBTConfig.rootMultiplier());
        assertEquals(0.0F, SBTConfig.decorativeVariantChance());
        assertFalse(SBTConfig.enableSurfaceRoots());
        assertEquals(3.0F, SBTConfig.averageHeight(), "a value above its range is brought to the maximum");

        // A second spec also defines vanillaLikeIndex and is loaded with no values, so it holds
        // 0.0. It is posted as a loading event, and SBTConfig must still report 1.0, which shows
        // it ignores load events for specs other than its own.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.defineInRange("vanillaLikeIndex", 0.0D, 0.0D, 1.0D);
        ForgeConfigSpec other = builder.build();
        other.load(Map.of());
        TestGame.game().modBus.post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, other, "other")));
        assertEquals(1.0F, SBTConfig.vanillaLikeIndex());
    }

    @Test
    void heightBiasNeverGivesLessThanThree() {
        assertEquals(3, HeightBias.SMALL.apply(3));
        assertEquals(3, HeightBias.NORMAL.apply(1));
        // The floor of three only shows when an input is small: NORMAL lifts 1 to 3, while TALLER
        // turns 10 into 12.
        assertEquals(12, HeightBias.TALLER.apply(10));
    }
}
