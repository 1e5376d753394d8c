/*
 * Defines three common-config numbers (vanilla likeness, average height multiplier, height
 * variation) and derives tree-generation tuning values from them. The load/reload event handler
 * copies the spec values into static fields. Getters read those cached copies, so until the config
 * first loads they return the hard-coded defaults. Height scaling reads averageHeight and
 * heightVariation. The branch, bend, root and decorative-variant values all scale with exoticity,
 * which is one minus the vanilla-like index.
 */
package fr.zalriza.bettertrees.config;

import fr.zalriza.bettertrees.SlightlyBetterTreesMod;

import net.minecraft.util.RandomSource;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class SBTConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    private static final ForgeConfigSpec.DoubleValue VANILLA_LIKE_INDEX = BUILDER
            .comment(
                    "0.0 = the most stylized Slightly Better Trees look.",
                    "1.0 = the closest look to vanilla trees."
            )
            .defineInRange("vanillaLikeIndex", 0.25D, 0.0D, 1.0D);
    private static final ForgeConfigSpec.DoubleValue AVERAGE_HEIGHT = BUILDER
            .comment(
                    "Average height multiplier applied to generated trees.",
                    "1.0 keeps the vanilla-like average height, values above 1.0 make trees taller."
            )
            .defineInRange("averageHeight", 1.2D, 0.5D, 3.0D);
    private static final ForgeConfigSpec.DoubleValue HEIGHT_VARIATION = BUILDER
            .comment(
                    "Extra height variation multiplier between individual trees.",
                    "0.0 makes heights more uniform, higher values create more spread."
            )
            .defineInRange("heightVariation", 1.0D, 0.0D, 3.0D);
    /**
     * Built after all three defineInRange calls, so the spec contains every value defined on
     * BUILDER above.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();
    /**
     * These start equal to the spec defaults, so callers get sensible values before the config
     * event arrives.
     */
    private static double vanillaLikeIndex = 0.25D;
    private static double averageHeight = 1.2D;
    private static double heightVariation = 1.0D;

    private SBTConfig() {
    }

    public static void register(FMLJavaModLoadingContext context) {
        context.registerConfig(ModConfig.Type.COMMON, SPEC);
    }

    /**
     * Both replacement switches are constants and are not backed by the spec.
     */
    public static boolean replaceNaturalTrees() {
        return true;
    }

    public static boolean replaceSaplingGrowth() {
        return true;
    }

    public static float vanillaLikeIndex() {
        return (float) vanillaLikeIndex;
    }

    public static float averageHeight() {
        return (float) averageHeight;
    }

    public static float heightVariation() {
        return (float) heightVariation;
    }

    /**
     * Scales the base height by averageHeight, rounds it and floors it at 3. It then adds a random
     * offset of up to plus or minus 18% of the scaled height, times heightVariation. Example at
     * the defaults with base 10: scaled = round(12.0) = 12 and range = 12 * 0.18 * 1.0 = 2.16. If
     * m_188501_ yields 0.75, the offset is round(0.5 * 2.16) = 1, giving 13.
     */
    public static int applyConfiguredHeight(final RandomSource random, final int baseHeight) {
        final int scaledHeight = Math.max(3, Math.round(baseHeight * averageHeight()));
        final float randomRange = scaledHeight * 0.18F * heightVariation();

        // With heightVariation at 0 the range is 0, so the random source is not consulted at all.
        if (randomRange <= 0.0F) {
            return scaledHeight;
        }

        final int offset = Math.round((random.m_188501_() * 2.0F - 1.0F) * randomRange);
        // Floored again because a negative offset can push a small scaled height below 3.
        return Math.max(3, scaledHeight + offset);
    }

    /**
     * The root multiplier is 1.1 * (1 - index), so roots turn off only when the index is above
     * about 0.991.
     */
    public static boolean enableSurfaceRoots() {
        return rootMultiplier() > 0.01F;
    }

    public static float branchMultiplier() {
        return 1.35F * exoticity();
    }

    public static float bendMultiplier() {
        return 1.25F * exoticity();
    }

    public static float rootMultiplier() {
        return 1.1F * exoticity();
    }

    public static float decorativeVariantChance() {
        return 0.18F * exoticity();
    }

    /**
     * At the default index of 0.25 this is 0.75. That gives branch 1.0125, bend 0.9375, root 0.825
     * and variant chance 0.135.
     */
    private static float exoticity() {
        return 1.0F - vanillaLikeIndex();
    }

    /**
     * Subscribed on the mod bus to the base config event, so it handles both the initial load and
     * later reloads.
     */
    @Mod.EventBusSubscriber(modid = SlightlyBetterTreesMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Events {
        private Events() {
        }

        @SubscribeEvent
        public static void onConfigLoad(ModConfigEvent event) {
            // Ignores events for any config whose spec is not this one.
            if (event.getConfig().getSpec() != SPEC) {
                return;
            }

            vanillaLikeIndex = VANILLA_LIKE_INDEX.get();
            averageHeight = AVERAGE_HEIGHT.get();
            heightVariation = HEIGHT_VARIATION.get();
        }
    }
}
