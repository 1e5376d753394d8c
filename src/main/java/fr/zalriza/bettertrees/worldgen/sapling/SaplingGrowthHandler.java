/*
 * Swaps the tree feature a growing sapling would place for one of this mod's own configured
 * features, chosen by the path part of the original feature's registry key. The handler runs on
 * the Forge event bus for every sapling growth event. It does nothing when the config turns the
 * swap off, when the event carries no feature, or when the path is not one it knows. Some paths go
 * to a fixed feature. Others roll the random source against the configured decorative chance to
 * pick between a plain and a decorated variant.
 */
package fr.zalriza.bettertrees.worldgen.sapling;

import fr.zalriza.bettertrees.SlightlyBetterTreesMod;
import fr.zalriza.bettertrees.config.SBTConfig;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraftforge.event.level.SaplingGrowTreeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = SlightlyBetterTreesMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SaplingGrowthHandler {
    /**
     * Every key is built by feature() in this mod's namespace when the class loads, so each
     * replacement points at this mod's definitions, never at the feature the event started with.
     */
    private static final ResourceKey<ConfiguredFeature<?, ?>> OAK = feature("oak");
    private static final ResourceKey<ConfiguredFeature<?, ?>> FANCY_OAK = feature("fancy_oak");
    private static final ResourceKey<ConfiguredFeature<?, ?>> OAK_BEES_005 = feature("oak_bees_005");
    private static final ResourceKey<ConfiguredFeature<?, ?>> FANCY_OAK_BEES_005 = feature("fancy_oak_bees_005");
    private static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH = feature("birch");
    private static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH_BEES_002 = feature("birch_bees_002");
    private static final ResourceKey<ConfiguredFeature<?, ?>> SPRUCE = feature("spruce");
    private static final ResourceKey<ConfiguredFeature<?, ?>> PINE = feature("pine");
    private static final ResourceKey<ConfiguredFeature<?, ?>> MEGA_SPRUCE = feature("mega_spruce");
    private static final ResourceKey<ConfiguredFeature<?, ?>> MEGA_PINE = feature("mega_pine");
    private static final ResourceKey<ConfiguredFeature<?, ?>> JUNGLE_TREE = feature("jungle_tree");
    private static final ResourceKey<ConfiguredFeature<?, ?>> MEGA_JUNGLE_TREE = feature("mega_jungle_tree");
    private static final ResourceKey<ConfiguredFeature<?, ?>> ACACIA = feature("acacia");
    private static final ResourceKey<ConfiguredFeature<?, ?>> DARK_OAK = feature("dark_oak");
    private static final ResourceKey<ConfiguredFeature<?, ?>> SWAMP_OAK = feature("swamp_oak");
    private static final ResourceKey<ConfiguredFeature<?, ?>> MANGROVE = feature("mangrove");
    private static final ResourceKey<ConfiguredFeature<?, ?>> TALL_MANGROVE = feature("tall_mangrove");
    private static final ResourceKey<ConfiguredFeature<?, ?>> CHERRY = feature("cherry");
    private static final ResourceKey<ConfiguredFeature<?, ?>> CHERRY_BEES_005 = feature("cherry_bees_005");

    private SaplingGrowthHandler() {
    }

    @SubscribeEvent
    public static void onSaplingGrow(SaplingGrowTreeEvent event) {
        // Both checks must pass before the key is read, because the lookup below dereferences the
        // feature.
        if (!SBTConfig.replaceSaplingGrowth() || event.getFeature() == null) {
            return;
        }

        // Only the path of the key is kept, so a feature with that path in any namespace matches.
        // A feature with no registry key yields no path and is left as it is.
        String featurePath = event.getFeature().m_203543_().map(key -> key.m_135782_().m_135815_()).orElse("");
        if (featurePath.isEmpty()) {
            return;
        }

        RandomSource random = event.getRandomSource();
        float enhancedChance = SBTConfig.decorativeVariantChance();
        // The rolls use the event's own random source. For a plain oak with a chance of 0.3, a
        // roll under 0.3 gives FANCY_OAK and any other roll gives OAK.
        ResourceKey<ConfiguredFeature<?, ?>> replacement = switch (featurePath) {
            case "oak" -> random.m_188501_() < enhancedChance ? FANCY_OAK : OAK;
            case "fancy_oak" -> FANCY_OAK;
            // All three bee paths fold into the single _005 bee feature, rolling for the fancy
            // shape the same way plain oak does.
            case "oak_bees_005", "oak_bees_002", "oak_bees_0002" ->
                    random.m_188501_() < enhancedChance ? FANCY_OAK_BEES_005 : OAK_BEES_005;
            case "fancy_oak_bees_005", "fancy_oak_bees_002", "fancy_oak_bees_0002" -> FANCY_OAK_BEES_005;
            // Birch rolls against half the chance. With a chance of 0.4, only rolls under 0.2 give
            // the bee birch, so the two super birch paths usually come back as plain birch.
            case "birch", "super_birch_bees", "super_birch_bees_0002" ->
                    random.m_188501_() < enhancedChance * 0.5F ? BIRCH_BEES_002 : BIRCH;
            case "birch_bees_005", "birch_bees_002", "birch_bees_0002" -> BIRCH_BEES_002;
            case "spruce" -> random.m_188501_() < enhancedChance ? PINE : SPRUCE;
            case "pine" -> PINE;
            case "mega_spruce" -> random.m_188501_() < enhancedChance ? MEGA_PINE : MEGA_SPRUCE;
            case "mega_pine" -> MEGA_PINE;
            case "jungle_tree", "jungle_tree_no_vine" -> JUNGLE_TREE;
            case "mega_jungle_tree" -> MEGA_JUNGLE_TREE;
            case "acacia" -> ACACIA;
            case "dark_oak" -> DARK_OAK;
            case "swamp_oak" -> SWAMP_OAK;
            case "mangrove" -> random.m_188501_() < enhancedChance ? TALL_MANGROVE : MANGROVE;
            case "tall_mangrove" -> TALL_MANGROVE;
            case "cherry" -> CHERRY;
            case "cherry_bees_005" -> CHERRY_BEES_005;
            // Unknown paths give null, which leaves the event's feature untouched below.
            default -> null;
        };

        if (replacement != null) {
            event.setFeature(replacement);
        }
    }

    /**
     * Keys go into the configured feature registry under the mod id, so a lookup only resolves if
     * this mod defines a feature at that path.
     */
    private static ResourceKey<ConfiguredFeature<?, ?>> feature(String path) {
        return ResourceKey.m_135785_(Registries.f_256911_,
                ResourceLocation.fromNamespaceAndPath(SlightlyBetterTreesMod.MODID, path));
    }
}
