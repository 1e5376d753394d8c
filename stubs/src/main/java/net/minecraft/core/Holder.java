// Stand-in for Minecraft's Holder: a registry entry known by its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface Holder<T> {
    Optional<ResourceKey<T>> m_203543_();

    static <T> Holder<T> of(ResourceKey<T> key) {
        return new Reference<>(key);
    }

    record Reference<T>(ResourceKey<T> key) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }

        /**
         * Prints only the id, unlike the game's Reference, which also shows its value.
         */
        @Override
        public String toString() {
            return key.m_135782_().toString();
        }
    }
}
