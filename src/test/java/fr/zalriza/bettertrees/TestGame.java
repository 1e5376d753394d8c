package fr.zalriza.bettertrees;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Game;

/**
 * The mod loaded once by the stand-in game from the class path, and its config set from a file.
 */
public final class TestGame {
    private TestGame() {
    }

    public static Game game() {
        try {
            return Game.load(null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads the config from a file holding toml; an empty text restores every default. */
    public static void loadConfig(String toml) {
        try {
            Path workDir = Files.createTempDirectory("sbt");
            Files.createDirectories(workDir.resolve("config"));
            Files.writeString(workDir.resolve("config/slightly_better_trees-common.toml"), toml);
            game().loadConfig(workDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
