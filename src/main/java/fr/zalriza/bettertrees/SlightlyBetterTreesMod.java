/*
 * Mod entry point that wires the mod's content into the loader. The constructor takes the mod
 * event bus from the loading context and registers the common config. It then attaches five
 * deferred registers: blocks, trunk placers, foliage placers, tree decorators and biome modifier
 * codecs. Their entries are built only when the bus fires the matching registry events.
 */
package fr.zalriza.bettertrees;

import fr.zalriza.bettertrees.config.SBTConfig;
import fr.zalriza.bettertrees.registry.SBTBiomeModifiers;
import fr.zalriza.bettertrees.registry.SBTBlocks;
import fr.zalriza.bettertrees.registry.SBTFoliagePlacers;
import fr.zalriza.bettertrees.registry.SBTTreeDecorators;
import fr.zalriza.bettertrees.registry.SBTTrunkPlacers;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(SlightlyBetterTreesMod.MODID)
public class SlightlyBetterTreesMod {
    public static final String MODID = "slightly_better_trees";

    public SlightlyBetterTreesMod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();
        // Registers the config spec alone; its values are copied into SBTConfig's cached fields
        // later, by SBTConfig.Events on load.
        SBTConfig.register(context);
        // Touching each REGISTRY runs that class's static initialiser, which queues its entries;
        // they are created once the register is attached to the bus.
        SBTBlocks.REGISTRY.register(modEventBus);
        SBTTrunkPlacers.REGISTRY.register(modEventBus);
        SBTFoliagePlacers.REGISTRY.register(modEventBus);
        SBTTreeDecorators.REGISTRY.register(modEventBus);
        SBTBiomeModifiers.REGISTRY.register(modEventBus);
    }
}
