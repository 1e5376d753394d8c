/*
 * Fixed height offsets added to a base tree height; the result is never below 3.
 */
package fr.zalriza.bettertrees.config;

public enum HeightBias {
    SMALL(-1),
    NORMAL(0),
    TALLER(2);

    private final int heightOffset;

    HeightBias(final int heightOffset) {
        this.heightOffset = heightOffset;
    }

    public int apply(final int baseHeight) {
        // For example, SMALL on a base of 3 gives 2, which is raised to 3.
        return Math.max(3, baseHeight + heightOffset);
    }
}
