/* Stand-in for net.minecraft.core.Direction (stubs/: not the real host; only what the mod calls). */
package net.minecraft.core;

/** The six block faces. Horizontal 2D values: 0 south, 1 west, 2 north, 3 east (yaw = value * 90). */
public enum Direction {
    DOWN(-1, "down", 0, -1, 0),
    UP(-1, "up", 0, 1, 0),
    NORTH(2, "north", 0, 0, -1),
    SOUTH(0, "south", 0, 0, 1),
    WEST(1, "west", -1, 0, 0),
    EAST(3, "east", 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int data2d;
    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int data2d, String name, int stepX, int stepY, int stepZ) {
        this.data2d = data2d;
        this.name = name;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** The horizontal direction with this 2D value (taken modulo 4). */
    public static Direction from2DDataValue(int value) {
        return BY_2D[Math.floorMod(value, 4)];
    }

    /** 0..3 for horizontal directions, -1 for up and down. */
    public int get2DDataValue() {
        return data2d;
    }

    /** Yaw of a horizontal direction in degrees (south 0, west 90, north 180, east 270); 0 for up/down. */
    public float toYRot() {
        return data2d < 0 ? 0f : (data2d & 3) * 90f;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
