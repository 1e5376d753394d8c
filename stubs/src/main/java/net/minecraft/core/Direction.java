// Stand-in for Minecraft's Direction: the six faces of a block, with axes and horizontal turns.
package net.minecraft.core;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

import java.util.Iterator;
import java.util.List;

/**
 * Unlike the game's Direction, this enum does not implement StringRepresentable, and its Plane has
 * no VERTICAL constant.
 */
public enum Direction {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    private static final List<Direction> CLOCKWISE = List.of(NORTH, EAST, SOUTH, WEST);

    final int stepX;
    final int stepY;
    final int stepZ;
    private final Axis axis;

    Direction(int stepX, int stepY, int stepZ, Axis axis) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
    }

    public Direction m_122427_() {
        return turn(1);
    }

    public Direction m_122428_() {
        return turn(3);
    }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            default -> turn(2);
        };
    }

    public Axis m_122434_() {
        return axis;
    }

    private Direction turn(int quarters) {
        if (axis == Axis.Y) {
            throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
        return CLOCKWISE.get((CLOCKWISE.indexOf(this) + quarters) % 4);
    }

    public enum Axis implements StringRepresentable {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return name;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        @Override
        public Iterator<Direction> iterator() {
            return CLOCKWISE.iterator();
        }

        public Direction m_235690_(RandomSource random) {
            return CLOCKWISE.get(random.m_188503_(CLOCKWISE.size()));
        }
    }
}
