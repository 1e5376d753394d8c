/*
 * Defines a biome modifier, decoded from data through CODEC, that replaces placed features in
 * selected biomes. In the removal phase it filters the configured generation step's feature list
 * against removeFeatures. In the addition phase it adds each feature in addFeatures to that same
 * step. Both phases do nothing when replaceNaturalTrees is off or the biome fails the biomes test,
 * so removal and addition are skipped together. Only the one configured step is touched, so a
 * listed feature registered under another step is left in place.
 */
package fr.zalriza.bettertrees.worldgen.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalriza.bettertrees.config.SBTConfig;
import fr.zalriza.bettertrees.registry.SBTBiomeModifiers;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.common.world.BiomeGenerationSettingsBuilder;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;

public record TreeReplacementBiomeModifier(HolderSet<Biome> biomes,
                                           HolderSet<PlacedFeature> removeFeatures,
                                           HolderSet<PlacedFeature> addFeatures,
                                           GenerationStep.Decoration step) implements BiomeModifier {
    /**
     * All four fields are required, under the keys biomes, remove_features, add_features and step;
     * none has a default.
     */
    public static final Codec<TreeReplacementBiomeModifier> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Biome.f_47432_.fieldOf("biomes").forGetter(TreeReplacementBiomeModifier::biomes),
            PlacedFeature.f_191774_.fieldOf("remove_features").forGetter(TreeReplacementBiomeModifier::removeFeatures),
            PlacedFeature.f_191774_.fieldOf("add_features").forGetter(TreeReplacementBiomeModifier::addFeatures),
            GenerationStep.Decoration.f_224188_.fieldOf("step").forGetter(TreeReplacementBiomeModifier::step)
    ).apply(instance, TreeReplacementBiomeModifier::new));

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // The config value is checked on every call, so its current value applies separately to
        // each phase and each biome.
        if (!SBTConfig.replaceNaturalTrees() || !this.biomes.m_203333_(biome)) {
            return;
        }

        BiomeGenerationSettingsBuilder generationSettings = builder.getGenerationSettings();
        if (phase == Phase.REMOVE) {
            generationSettings.getFeatures(this.step).removeIf(this.removeFeatures::m_203333_);
        } else if (phase == Phase.ADD) {
            // Each holder in addFeatures is added in iteration order to the same step that removal
            // filtered.
            this.addFeatures.forEach(holder -> generationSettings.m_255419_(this.step, holder));
        }
    }

    @Override
    public Codec<? extends BiomeModifier> codec() {
        return SBTBiomeModifiers.TREE_REPLACEMENT.get();
    }
}
