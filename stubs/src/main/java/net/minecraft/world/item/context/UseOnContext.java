// Stand-in for Minecraft's UseOnContext: who uses an item on which block; the stand-in game has
// no players, so it passes none.
package net.minecraft.world.item.context;

public class UseOnContext {
}
