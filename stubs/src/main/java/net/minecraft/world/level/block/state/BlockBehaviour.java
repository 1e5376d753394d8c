// Stand-in for Minecraft's BlockBehaviour: a block's properties.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    private final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /**
     * Holds only the air and replaceable flags, as public fields, unlike the game's many
     * builder-set settings.
     */
    public static class Properties {
        public boolean air;
        public boolean replaceable;

        public static Properties of() {
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties copy = new Properties();
            copy.air = block.properties.air;
            copy.replaceable = block.properties.replaceable;
            return copy;
        }
    }
}
