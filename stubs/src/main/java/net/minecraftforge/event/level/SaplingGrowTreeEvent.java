// Stand-in for Forge's SaplingGrowTreeEvent: posted on the game's bus when a sapling grows; a
// listener may swap the tree feature it chose.
package net.minecraftforge.event.level;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraftforge.eventbus.api.Event;

public class SaplingGrowTreeEvent extends Event {
    private final RandomSource randomSource;
    private Holder<ConfiguredFeature<?, ?>> feature;

    public SaplingGrowTreeEvent(RandomSource randomSource, Holder<ConfiguredFeature<?, ?>> feature) {
        this.randomSource = randomSource;
        this.feature = feature;
    }

    public RandomSource getRandomSource() {
        return randomSource;
    }

    /** The feature the sapling grows into, or null for none. */
    public Holder<ConfiguredFeature<?, ?>> getFeature() {
        return feature;
    }

    public void setFeature(ResourceKey<ConfiguredFeature<?, ?>> featureKey) {
        this.feature = Holder.of(featureKey);
    }
}
