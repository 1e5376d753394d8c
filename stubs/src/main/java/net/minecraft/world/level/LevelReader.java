// Stand-in for Minecraft's LevelReader: a world that can be read.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
