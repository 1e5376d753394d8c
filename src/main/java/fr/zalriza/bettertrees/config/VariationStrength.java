/*
 * Three preset multiplier triples for branches, bends and roots. They run from LOW (0.75, 0.80,
 * 0.75) through MEDIUM (all 1.0) to HIGH (1.30, 1.25, 1.25), and each is read through a plain
 * getter.
 */
package fr.zalriza.bettertrees.config;

public enum VariationStrength {
    LOW(0.75F, 0.80F, 0.75F),
    MEDIUM(1.0F, 1.0F, 1.0F),
    HIGH(1.30F, 1.25F, 1.25F);

    private final float branchMultiplier;
    private final float bendMultiplier;
    private final float rootMultiplier;

    VariationStrength(
            final float branchMultiplier,
            final float bendMultiplier,
            final float rootMultiplier
    ) {
        this.branchMultiplier = branchMultiplier;
        this.bendMultiplier = bendMultiplier;
        this.rootMultiplier = rootMultiplier;
    }

    public float branchMultiplier() {
        return branchMultiplier;
    }

    public float bendMultiplier() {
        return bendMultiplier;
    }

    public float rootMultiplier() {
        return rootMultiplier;
    }
}
