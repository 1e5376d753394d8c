// Stand-in for Minecraft's TreeConfiguration: the minecraft:tree feature's settings and their codec.
// Placers and decorators are looked up by their "type" in the registries the mods filled.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

import java.util.ArrayList;
import java.util.List;

public class TreeConfiguration {
    /** minimum_size is required as in the game; the stand-in grows in open air and does not use it. */
    public static final Codec<TreeConfiguration> CODEC = json -> {
        if (!json.isJsonObject()) {
            throw new JsonParseException("Not an object: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        Codec<JsonElement> anything = element -> element;
        anything.fieldOf("minimum_size").decode(object);
        List<TreeDecorator> decorators = new ArrayList<>();
        // A missing decorators field gives an empty list here, though the game's codec requires
        // it.
        for (JsonElement decorator : object.has("decorators") ? object.getAsJsonArray("decorators") : new com.google.gson.JsonArray()) {
            decorators.add(TreeDecorator.CODEC.parse(decorator));
        }
        Codec<Boolean> bool = JsonElement::getAsBoolean;
        // Reads no root_placer or ignore_vines, both optional in the game's codec, so any values
        // given are dropped without error.
        return new TreeConfiguration(
                BlockStateProvider.CODEC.fieldOf("trunk_provider").decode(object),
                TrunkPlacer.CODEC.fieldOf("trunk_placer").decode(object),
                BlockStateProvider.CODEC.fieldOf("foliage_provider").decode(object),
                FoliagePlacer.CODEC.fieldOf("foliage_placer").decode(object),
                BlockStateProvider.CODEC.fieldOf("dirt_provider").decode(object),
                decorators,
                bool.fieldOf("force_dirt").orElse(false).decode(object));
    };

    public final BlockStateProvider f_68185_;
    public final TrunkPlacer trunkPlacer;
    public final BlockStateProvider foliageProvider;
    public final FoliagePlacer foliagePlacer;
    public final BlockStateProvider dirtProvider;
    public final List<TreeDecorator> decorators;
    public final boolean forceDirt;

    public TreeConfiguration(BlockStateProvider trunkProvider, TrunkPlacer trunkPlacer, BlockStateProvider foliageProvider,
                             FoliagePlacer foliagePlacer, BlockStateProvider dirtProvider, List<TreeDecorator> decorators,
                             boolean forceDirt) {
        this.f_68185_ = trunkProvider;
        this.trunkPlacer = trunkPlacer;
        this.foliageProvider = foliageProvider;
        this.foliagePlacer = foliagePlacer;
        this.dirtProvider = dirtProvider;
        this.decorators = List.copyOf(decorators);
        this.forceDirt = forceDirt;
    }
}
