// Stand-in for Minecraft's HolderSet: a set of registry entries, and its codec for an id or a
// list of ids.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    boolean m_203333_(Holder<T> holder);

    static <T> HolderSet<T> of(List<Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    /** "#tag" needs the game's tag contents, which the stand-in lacks, so it fails naming the tag. */
    static <T> Codec<HolderSet<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        return json -> {
            List<Holder<T>> holders = new ArrayList<>();
            for (JsonElement id : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
                String name = id.getAsString();
                if (name.startsWith("#")) {
                    throw new JsonParseException("Tag " + name + " needs the game's tag contents, which the stand-in lacks");
                }
                holders.add(Holder.of(ResourceKey.m_135785_(registry, ResourceLocation.parse(name))));
            }
            return of(holders);
        };
    }

    record Direct<T>(List<Holder<T>> holders) implements HolderSet<T> {
        @Override
        public boolean m_203333_(Holder<T> holder) {
            return holders.contains(holder);
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return holders.iterator();
        }
    }
}
