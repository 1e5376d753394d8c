// Stand-in for Forge's ModifiableBiomeInfo: what biome modifiers may change.
package net.minecraftforge.common.world;

public final class ModifiableBiomeInfo {
    private ModifiableBiomeInfo() {
    }

    public static final class BiomeInfo {
        private BiomeInfo() {
        }

        public static final class Builder {
            /**
             * Starts empty, whereas Forge fills the builder with a copy of the biome's existing
             * features.
             */
            private final BiomeGenerationSettingsBuilder generationSettings = new BiomeGenerationSettingsBuilder();

            public BiomeGenerationSettingsBuilder getGenerationSettings() {
                return generationSettings;
            }
        }
    }
}
