// Stand-in for Minecraft's minecraft:beehive decorator: it decodes, but placing hives and bees is
// left to the game, so the stand-in game reports it and does not run it.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import com.mojang.serialization.Codec;

public class BeehiveDecorator extends TreeDecorator {
    public static final TreeDecoratorType<BeehiveDecorator> TYPE = new TreeDecoratorType<>(json ->
            new BeehiveDecorator(Codec.floatRange(0.0F, 1.0F).fieldOf("probability").decode(json.getAsJsonObject())));

    public final float probability;

    public BeehiveDecorator(float probability) {
        this.probability = probability;
    }

    @Override
    protected TreeDecoratorType<?> m_6663_() {
        return TYPE;
    }

    @Override
    public void m_214187_(Context context) {
        throw new UnsupportedOperationException("minecraft:beehive is left to the game");
    }
}
