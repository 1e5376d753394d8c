// Stand-in game launcher: loads the mod jar named first, then runs one command, or with none prints
// what the mod registered and its config. Commands: place, grow, biome, strip.
package standin;

import com.google.gson.JsonParseException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.common.world.ModifiableBiomeInfo;
import net.minecraftforge.event.level.SaplingGrowTreeEvent;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Launcher {
    public static final BlockPos ORIGIN = new BlockPos(0, World.GROUND_Y + 1, 0);
    private static final String USAGE = "usage: <mod jar> [place <feature id> [seed] | grow <feature id> [seed]"
            + " | biome <biome id> <placed feature id>... | strip <block id> [axis]]";

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println(USAGE);
            System.exit(2);
        }
        Game game = Game.load(Path.of(args[0]));
        game.loadConfig(Path.of(""));
        System.out.println("Loaded mod " + game.modId + " (" + game.modClass.getName() + ")");
        System.exit(run(game, Arrays.asList(args).subList(1, args.length), System.out));
    }

    public static int run(Game game, List<String> command, PrintStream out) throws Exception {
        try {
            if (command.isEmpty()) {
                printLoaded(game, out);
                return 0;
            }
            RandomSource random = RandomSource.create(command.size() > 2 && command.get(0).matches("place|grow")
                    ? Long.parseLong(command.get(2)) : 0L);
            switch (command.get(0)) {
                case "place" -> print(grow(game, ResourceLocation.parse(command.get(1)), random), out);
                case "grow" -> {
                    SaplingGrowTreeEvent event = growSapling(game, ResourceLocation.parse(command.get(1)), random);
                    ResourceLocation chosen = event.getFeature() == null ? null
                            : event.getFeature().m_203543_().orElseThrow().m_135782_();
                    out.println("The sapling of " + command.get(1) + " grows " + chosen);
                    // Unlike the game, a chosen feature that the mod's data does not define is not
                    // grown; only tree features from the mod's own data are placed.
                    if (chosen != null && game.read(Game.dataPath(chosen, "worldgen/configured_feature")).isPresent()) {
                        print(grow(game, chosen, event.getRandomSource()), out);
                    } else {
                        out.println("The game's own feature is kept.");
                    }
                }
                case "biome" -> biome(game, command.subList(1, command.size()), out);
                case "strip" -> {
                    Direction.Axis axis = Arrays.stream(Direction.Axis.values())
                            .filter(a -> a.m_7912_().equals(command.size() > 2 ? command.get(2) : "y")).findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("No axis " + command.get(2)));
                    BlockState before = state(game, ResourceLocation.parse(command.get(1)), axis);
                    BlockState after = strip(before, ToolActions.AXE_STRIP);
                    out.println("before: " + before);
                    out.println("after:  " + (after == null ? before + " (unchanged)" : after));
                }
                default -> {
                    out.println(USAGE);
                    return 2;
                }
            }
            return 0;
        } catch (IllegalArgumentException | IndexOutOfBoundsException | JsonParseException e) {
            out.println("Failed: " + e.getMessage());
            return 1;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void printLoaded(Game game, PrintStream out) throws Exception {
        out.println("Registered:");
        for (var key : Game.REGISTRIES) {
            for (ResourceLocation id : (Iterable<ResourceLocation>) Registry.of((ResourceKey) key).keySet()) {
                if (id.namespace().equals(game.modId)) {
                    out.println("  " + key.m_135782_() + "  " + id);
                }
            }
        }
        Class<?> configClass = game.configClass().orElse(null);
        if (configClass == null) {
            return;
        }
        out.println("Config, as " + configClass.getSimpleName() + " returns it:");
        Method[] getters = configClass.getDeclaredMethods();
        Arrays.sort(getters, Comparator.comparing(Method::getName));
        for (Method getter : getters) {
            if (Modifier.isPublic(getter.getModifiers()) && Modifier.isStatic(getter.getModifiers())
                    && getter.getParameterCount() == 0 && getter.getReturnType().isPrimitive()) {
                out.println("  " + getter.getName() + " = " + getter.invoke(null));
            }
        }
    }

    /** Reads the configured feature from the mod's data, decodes it and grows it at ORIGIN. */
    public static TreeFeature.Grown grow(Game game, ResourceLocation featureId, RandomSource random) {
        return TreeFeature.place(config(game, featureId), random, ORIGIN);
    }

    public static TreeConfiguration config(Game game, ResourceLocation featureId) {
        var json = game.readJson(Game.dataPath(featureId, "worldgen/configured_feature"))
                .orElseThrow(() -> new IllegalArgumentException("No configured feature " + featureId + " in the mod's data"));
        if (!json.getAsJsonObject().get("type").getAsString().equals("minecraft:tree")) {
            throw new IllegalArgumentException(featureId + " is not a minecraft:tree feature");
        }
        try {
            return TreeConfiguration.CODEC.fieldOf("config").decode(json.getAsJsonObject());
        } catch (JsonParseException e) {
            throw new JsonParseException(featureId + ": " + e.getMessage());
        }
    }

    /** Posts the event on the game's bus as the game does when a sapling of that feature grows. */
    public static SaplingGrowTreeEvent growSapling(Game game, ResourceLocation featureId, RandomSource random) {
        // The game's event also carries the level and the sapling's position; this one is built
        // from the random source and the feature key alone.
        SaplingGrowTreeEvent event = new SaplingGrowTreeEvent(random,
                Holder.of(ResourceKey.<ConfiguredFeature<?, ?>>m_135785_(Registries.f_256911_, featureId)));
        game.gameBus.post(event);
        return event;
    }

    /** A biome holding features in vegetal_decoration, after every biome modifier of the mod, phase by phase. */
    public static List<Holder<PlacedFeature>> modifyBiome(Game game, ResourceLocation biome, List<ResourceLocation> features)
            throws Exception {
        ModifiableBiomeInfo.BiomeInfo.Builder builder = new ModifiableBiomeInfo.BiomeInfo.Builder();
        List<Holder<PlacedFeature>> step = builder.getGenerationSettings().getFeatures(GenerationStep.Decoration.VEGETAL_DECORATION);
        // The biome starts with just the given placed features, as bare key holders, instead of
        // the game's own feature list for that biome.
        features.forEach(id -> step.add(Holder.of(ResourceKey.m_135785_(Registries.PLACED_FEATURE, id))));
        Holder<Biome> holder = Holder.of(ResourceKey.m_135785_(Registries.BIOME, biome));
        List<BiomeModifier> modifiers = game.biomeModifiers();
        for (BiomeModifier.Phase phase : BiomeModifier.Phase.values()) {
            modifiers.forEach(modifier -> modifier.modify(holder, phase, builder));
        }
        return step;
    }

    private static void biome(Game game, List<String> args, PrintStream out) throws Exception {
        List<ResourceLocation> before = args.subList(1, args.size()).stream().map(ResourceLocation::parse).toList();
        List<ResourceLocation> after = modifyBiome(game, ResourceLocation.parse(args.get(0)), before).stream()
                .map(h -> h.m_203543_().orElseThrow().m_135782_()).toList();
        out.println(args.get(0) + " vegetal_decoration before: " + before);
        out.println(args.get(0) + " vegetal_decoration after:  " + after);
        for (ResourceLocation added : after) {
            if (before.contains(added)) {
                continue;
            }
            var placed = game.readJson(Game.dataPath(added, "worldgen/placed_feature"))
                    .orElseThrow(() -> new IllegalArgumentException("No placed feature " + added + " in the mod's data"));
            ResourceLocation feature = ResourceLocation.parse(placed.getAsJsonObject().get("feature").getAsString());
            out.println();
            out.println(added + " places " + feature + ":");
            print(grow(game, feature, RandomSource.create(0L)), out);
        }
    }

    public static BlockState state(Game game, ResourceLocation blockId, Direction.Axis axis) {
        Block block = Registry.of(Registries.BLOCK).get(blockId);
        if (block == null) {
            throw new IllegalArgumentException("No block " + blockId);
        }
        BlockState state = block.m_49966_();
        return state.m_61138_(RotatedPillarBlock.f_55923_) ? state.m_61124_(RotatedPillarBlock.f_55923_, axis) : state;
    }

    /** The state a tool turns this one into, or null where it leaves it as it is. */
    public static BlockState strip(BlockState state, ToolAction action) {
        // The context is null and simulate is false, where the game passes the context of the
        // axe's use; a block that reads the context gets null here.
        return state.m_60734_().getToolModifiedState(state, null, action, false);
    }

    /** A side view from the south, one character per block, then what the tree placed. */
    public static void print(TreeFeature.Grown grown, PrintStream out) {
        World world = grown.world();
        int minX = grown.placed().stream().mapToInt(Vec3i::m_123341_).min().orElse(0) - 1;
        int maxX = grown.placed().stream().mapToInt(Vec3i::m_123341_).max().orElse(0) + 1;
        int minZ = grown.placed().stream().mapToInt(Vec3i::m_123343_).min().orElse(0) - 1;
        int maxZ = grown.placed().stream().mapToInt(Vec3i::m_123343_).max().orElse(0) + 1;
        int maxY = grown.placed().stream().mapToInt(Vec3i::m_123342_).max().orElse(World.GROUND_Y);
        for (int y = maxY; y >= World.GROUND_Y; y--) {
            StringBuilder row = new StringBuilder();
            for (int x = minX; x <= maxX; x++) {
                char seen = '.';
                for (int z = maxZ; z >= minZ && seen == '.'; z--) {
                    seen = symbol(world.m_8055_(new BlockPos(x, y, z)));
                }
                row.append(seen);
            }
            out.println(row);
        }
        out.println("(# log, B bark log, * leaves, = ground, ? other, . air)");
        Map<String, Integer> counts = new TreeMap<>();
        for (BlockPos pos : grown.placed()) {
            BlockState state = world.m_8055_(pos);
            String kind = switch (symbol(state)) {
                case 'B' -> "bark logs (" + barkEnd(state) + ")";
                case '#' -> "logs";
                case '*' -> "leaves";
                default -> "other blocks (" + state + ")";
            };
            counts.merge(kind, 1, Integer::sum);
        }
        counts.forEach((kind, count) -> out.println(count + " " + kind));
        grown.leftToGame().forEach(decorator -> out.println(decorator + " is left to the game"));
    }

    public static char symbol(BlockState state) {
        if (barkEnd(state) != null) {
            return 'B';
        }
        if (state.m_204336_(BlockTags.LOGS)) {
            return '#';
        }
        if (state.m_204336_(BlockTags.f_13035_)) {
            return '*';
        }
        if (state.m_60734_() == Blocks.GRASS_BLOCK || state.m_60734_() == Blocks.DIRT) {
            return '=';
        }
        return state.m_60795_() ? '.' : '?';
    }

    /** The bark_end value of a bark log, or null for any other block. */
    public static String barkEnd(BlockState state) {
        List<String> ends = new ArrayList<>();
        state.getValues().forEach((property, value) -> {
            if (property.getName().equals("bark_end")) {
                ends.add(value.toString().toLowerCase());
            }
        });
        return ends.isEmpty() ? null : ends.get(0);
    }
}
