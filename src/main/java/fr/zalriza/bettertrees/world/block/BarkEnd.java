/*
 * Enumerates which ends of a log carry bark; each constant serialises as its lowercase name
 * through m_7912_.
 */
package fr.zalriza.bettertrees.world.block;

import net.minecraft.util.StringRepresentable;

public enum BarkEnd implements StringRepresentable {
    TOP("top"),
    BOTTOM("bottom"),
    BOTH("both");

    private final String name;

    BarkEnd(String name) {
        this.name = name;
    }

    @Override
    public String m_7912_() {
        return this.name;
    }
}
