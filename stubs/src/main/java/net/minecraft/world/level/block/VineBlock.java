// Stand-in for Minecraft's VineBlock: the class of minecraft:vine.
package net.minecraft.world.level.block;

public class VineBlock extends Block {
    public VineBlock(Properties properties) {
        super(properties);
    }
}
