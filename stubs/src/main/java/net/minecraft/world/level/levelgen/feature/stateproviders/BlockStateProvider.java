// Stand-in for Minecraft's BlockStateProvider, with the one provider the stand-in game decodes:
// minecraft:simple_state_provider.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.Map;
import java.util.Optional;

public abstract class BlockStateProvider {
    public static final Codec<BlockStateProvider> CODEC = json -> {
        String type = json.getAsJsonObject().has("type") ? json.getAsJsonObject().get("type").getAsString() : "";
        // Any other type is rejected here, including a missing one, while Minecraft accepts every
        // registered provider type, such as weighted or rotated ones.
        if (!type.equals("minecraft:simple_state_provider")) {
            throw new JsonParseException("Unknown state provider type: " + type);
        }
        BlockState state = stateCodec().fieldOf("state").decode(json.getAsJsonObject());
        return new BlockStateProvider() {
            @Override
            public BlockState m_213972_(RandomSource random, BlockPos pos) {
                return state;
            }
        };
    };

    public abstract BlockState m_213972_(RandomSource random, BlockPos pos);

    /** {"Name": block id, "Properties": {name: value}}; properties left out keep the default state's. */
    public static Codec<BlockState> stateCodec() {
        return json -> {
            JsonObject object = json.getAsJsonObject();
            Block block = Registry.of(Registries.BLOCK).byNameCodec().fieldOf("Name").decode(object);
            BlockState state = block.m_49966_();
            if (object.has("Properties")) {
                for (Map.Entry<String, JsonElement> entry : object.getAsJsonObject("Properties").entrySet()) {
                    state = withValue(state, entry.getKey(), entry.getValue().getAsString(), block);
                }
            }
            return state;
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState withValue(BlockState state, String propertyName, String value, Block block) {
        Property property = state.getValues().keySet().stream().filter(p -> p.getName().equals(propertyName))
                .findFirst().orElseThrow(() -> new JsonParseException(block + " has no property " + propertyName));
        Optional<?> parsed = property.getValue(value);
        return state.m_61124_(property, (Comparable) parsed.orElseThrow(() -> new JsonParseException("Bad value for " + propertyName + ": " + value)));
    }
}
