/*
 * Checks the bark logs both against game code and against the mod's resource files. One test
 * strips a cherry bark log lying along X and expects the vanilla stripped cherry log along X, and
 * null for a non-axe action. The other walks every block registered under the mod id. Each needs a
 * blockstate file listing exactly one variant per axis and bark-end pair, an existing file for
 * each model it names, a loot table naming the matching vanilla log, and a default state in both
 * the logs and axe-mineable tags.
 */
package fr.zalriza.bettertrees.world.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import fr.zalriza.bettertrees.SlightlyBetterTreesMod;
import fr.zalriza.bettertrees.TestGame;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Launcher;

class BarkLogBlockTest {
    @Test
    void anAxeStripsABarkLogToTheVanillaStrippedLogAlongTheSameAxis() {
        Game game = TestGame.game();
        BlockState barkLog = Launcher.state(game, ResourceLocation.parse("slightly_better_trees:cherry_bark_log"), Direction.Axis.X);
        BlockState stripped = Launcher.strip(barkLog, ToolActions.AXE_STRIP);
        assertEquals("minecraft:stripped_cherry_log", stripped.m_60734_().toString());
        assertEquals(Direction.Axis.X, stripped.m_61143_(RotatedPillarBlock.f_55923_));
        // Any action other than AXE_STRIP goes to the parent handler, which the test expects to
        // give no new state for a bark log.
        assertNull(Launcher.strip(barkLog, ToolAction.get("shovel_flatten")));
    }

    @Test
    void everyBarkLogHasItsStatesModelsLootAndTags() {
        Game game = TestGame.game();
        Registry<Block> blocks = Registry.of(Registries.BLOCK);
        for (ResourceLocation id : blocks.keySet()) {
            if (!id.namespace().equals(SlightlyBetterTreesMod.MODID)) {
                continue;
            }
            JsonObject variants = game.readJson("assets/" + id.namespace() + "/blockstates/" + id.m_135815_() + ".json")
                    .orElseThrow(() -> new AssertionError(id)).getAsJsonObject().getAsJsonObject("variants");
            Set<String> states = new HashSet<>();
            // The expected keys are one per axis and bark-end pair, three axes times every BarkEnd
            // value. Comparing sets means a missing or an extra variant in the file fails.
            for (Direction.Axis axis : Direction.Axis.values()) {
                for (BarkEnd end : BarkEnd.values()) {
                    states.add("axis=" + axis.m_7912_() + ",bark_end=" + end.m_7912_());
                }
            }
            assertEquals(states, variants.keySet(), id.toString());
            for (String state : states) {
                ResourceLocation model = ResourceLocation.parse(variants.getAsJsonObject(state).get("model").getAsString());
                assertTrue(game.read("assets/" + model.namespace() + "/models/" + model.m_135815_() + ".json").isPresent(), model.toString());
            }
            // Removing the suffix gives the wood name: cherry_bark_log gives cherry, so its loot
            // table must name minecraft:cherry_log.
            String wood = id.m_135815_().replace("_bark_log", "");
            assertTrue(game.read(Game.dataPath(id, "loot_tables/blocks")).orElseThrow().contains("\"minecraft:" + wood + "_log\""), id.toString());
            BlockState state = blocks.get(id).m_49966_();
            assertTrue(state.m_204336_(BlockTags.LOGS) && state.m_204336_(BlockTags.create("mineable/axe")), id.toString());
        }
    }
}
