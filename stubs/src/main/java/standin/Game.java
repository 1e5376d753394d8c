// Stand-in game: loads a mod the way Forge does and holds what it registered. Given the mod jar it
// loads the mod's classes from it; given none, it finds the mod on the class path, so that tests
// and the mod share one copy of each class.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.treedecorators.BeehiveDecorator;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public final class Game {
    public static final List<ResourceKey<? extends Registry<?>>> REGISTRIES = List.of(Registries.BLOCK,
            Registries.f_256963_, Registries.f_256905_, Registries.f_256845_,
            ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS);
    private static Game onClassPath;

    public final String modId;
    public final Class<?> modClass;
    public final IEventBus modBus = IEventBus.create();
    public final IEventBus gameBus = IEventBus.create();
    public final List<ModConfig> configs;
    private final Path root;
    private final List<Class<?>> classes = new ArrayList<>();

    private Game(Path root, ClassLoader loader) throws IOException, ReflectiveOperationException {
        this.root = root;
        Blocks.AIR.m_49966_(); // the game's own blocks are registered before any mod's
        Config mods = new TomlParser().parse(read("META-INF/mods.toml").orElseThrow(
                () -> new IllegalStateException("No META-INF/mods.toml in " + root)));
        // Only the first mods entry of mods.toml is taken, whereas Forge loads every entry the
        // file lists.
        this.modId = mods.<List<Config>>get("mods").get(0).get("modId");
        for (String file : files("")) {
            if (file.endsWith(".class")) {
                classes.add(Class.forName(file.replace('/', '.').replaceAll("\\.class$", ""), false, loader));
            }
        }
        this.modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)
                && c.getAnnotation(Mod.class).value().equals(modId)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));

        Registry.of(Registries.f_256845_).register(ResourceLocation.parse("beehive"), BeehiveDecorator.TYPE);
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modBus, modId);
        // Only a constructor taking FMLJavaModLoadingContext is looked up; Forge also builds a mod
        // class through its no-argument constructor.
        modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        this.configs = context.getConfigs();
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(type);
            }
        }
        // RegisterEvent is posted only for the five registries in REGISTRIES, in that order,
        // whereas Forge posts it once for every registry.
        REGISTRIES.forEach(key -> modBus.post(new RegisterEvent(key)));
        // Tags are bound once, at load, from this mod's tag files alone; the game builds them from
        // every data pack when a world loads.
        bindTags();
    }

    /** Loads the mod from its jar, or from the class path when modJar is null (once per run). */
    public static synchronized Game load(Path modJar) throws IOException, ReflectiveOperationException {
        if (modJar != null) {
            FileSystem jar = FileSystems.newFileSystem(modJar);
            return new Game(jar.getPath("/"), new URLClassLoader(new URL[]{modJar.toUri().toURL()}, Game.class.getClassLoader()));
        }
        if (onClassPath == null) {
            URL modsToml = Game.class.getClassLoader().getResource("META-INF/mods.toml");
            if (modsToml == null) {
                throw new IllegalStateException("No mod on the class path");
            }
            try {
                onClassPath = new Game(Path.of(modsToml.toURI()).getParent().getParent(), Game.class.getClassLoader());
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return onClassPath;
    }

    /** Reads config/&lt;file&gt; under workDir for each config the mod registered, then posts Loading. */
    public void loadConfig(Path workDir) throws IOException {
        for (ModConfig config : configs) {
            // Every config is read from workDir/config whatever its type, and a missing file only
            // gives an empty map; Forge writes that file with the defaults and keeps server
            // configs per world.
            Path file = workDir.resolve("config").resolve(config.getFileName());
            Map<String, Object> values = Files.exists(file)
                    ? new TomlParser().parse(Files.readString(file)).valueMap() : Map.of();
            config.getSpec().load(values);
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    /** The class that holds a registered config spec in a public static field. */
    public Optional<Class<?>> configClass() {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == ForgeConfigSpec.class && Modifier.isStatic(field.getModifiers())
                        && Modifier.isPublic(field.getModifiers())
                        && configs.stream().anyMatch(c -> c.getSpec() == get(field))) {
                    return Optional.of(type);
                }
            }
        }
        return Optional.empty();
    }

    private static Object get(Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mod's data file at path, if it has one. */
    public Optional<String> read(String path) {
        Path file = root.resolve(path);
        try {
            return Files.isRegularFile(file) ? Optional.of(Files.readString(file)) : Optional.empty();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<JsonElement> readJson(String path) {
        return read(path).map(JsonParser::parseString);
    }

    /** Paths of the mod's files under folder, relative to the mod's root. */
    public List<String> files(String folder) throws IOException {
        Path start = root.resolve(folder);
        if (!Files.isDirectory(start)) {
            return List.of();
        }
        try (Stream<Path> walk = Files.walk(start)) {
            return walk.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .sorted().toList();
        }
    }

    /** The file of a data entry such as data/ns/worldgen/configured_feature/path.json. */
    public static String dataPath(ResourceLocation id, String kind) {
        return "data/" + id.namespace() + "/" + kind + "/" + id.m_135815_() + ".json";
    }

    public List<BiomeModifier> biomeModifiers() throws IOException {
        Codec<BiomeModifier> codec = Codec.dispatch(
                Registry.of(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS).byNameCodec(), c -> c);
        List<BiomeModifier> modifiers = new ArrayList<>();
        for (String file : files("data")) {
            if (file.matches("data/[^/]+/forge/biome_modifier/.+\\.json")) {
                modifiers.add(codec.parse(readJson(file).orElseThrow()));
            }
        }
        return modifiers;
    }

    /** The game's tags hold the vanilla blocks; the mod's tag files add to them, or replace them. */
    private void bindTags() throws IOException {
        Registry<Block> blocks = Registry.of(Registries.BLOCK);
        for (String file : files("data")) {
            String[] parts = file.split("/", 5);
            if (parts.length < 5 || !parts[2].equals("tags") || !parts[3].equals("blocks")) {
                continue;
            }
            TagKey<Block> tag = BlockTags.create(parts[1] + ":" + parts[4].replaceAll("\\.json$", ""));
            var json = readJson(file).orElseThrow().getAsJsonObject();
            if (json.has("replace") && json.get("replace").getAsBoolean()) {
                blocks.keySet().forEach(id -> blocks.get(id).tags.remove(tag));
            }
            // Each value must be a plain string here, so the object form with id and required,
            // which the game accepts, fails on getAsString.
            for (JsonElement value : json.getAsJsonArray("values")) {
                String id = value.getAsString();
                for (ResourceLocation member : blocks.keySet()) {
                    Block block = blocks.get(member);
                    // A #tag entry matches only blocks given that tag by files walked earlier in
                    // sorted order, whereas the game resolves tag references whatever their order.
                    if (id.startsWith("#") ? block.tags.contains(BlockTags.create(id.substring(1)))
                            : member.equals(ResourceLocation.parse(id))) {
                        block.tags.add(tag);
                    }
                }
            }
        }
    }
}
