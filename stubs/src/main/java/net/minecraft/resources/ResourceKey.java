// Stand-in for Minecraft's ResourceKey: an id within one registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * As a record, its toString differs from the game's ResourceKey[registry / location] form.
 */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return new ResourceKey<>(registryKey.location(), location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(String path) {
        return new ResourceKey<>(ResourceLocation.parse("root"), ResourceLocation.parse(path));
    }

    public ResourceLocation m_135782_() {
        return location;
    }
}
