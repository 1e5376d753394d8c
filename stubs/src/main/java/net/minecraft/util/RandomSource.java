// Stand-in for Minecraft's RandomSource: a seeded generator, so a run repeats. Nearby seeds give
// unrelated draws.
package net.minecraft.util;

import java.util.SplittableRandom;

public final class RandomSource {
    private final SplittableRandom random;

    private RandomSource(long seed) {
        this.random = new SplittableRandom(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public boolean m_188499_() {
        return random.nextBoolean();
    }
}
