// Stand-in of the host's type net.minecraft.core.Vec3i, written from the mod's own calls.
package net.minecraft.core;

public class Vec3i {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public double distSqr(Vec3i o) {
        double dx = x - o.getX(), dy = y - o.getY(), dz = z - o.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public int distManhattan(Vec3i o) {
        return Math.abs(o.getX() - x) + Math.abs(o.getY() - y) + Math.abs(o.getZ() - z);
    }

    /** Strictly closer than the distance (from the positions themselves). */
    public boolean closerThan(Vec3i o, double distance) {
        return distSqr(o) < distance * distance;
    }

    /** Squared distance from this block's centre to a point. */
    public double distToCenterSqr(net.minecraft.world.phys.Vec3 p) {
        double dx = x + 0.5 - p.x, dy = y + 0.5 - p.y, dz = z + 0.5 - p.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean closerToCenterThan(net.minecraft.world.phys.Vec3 p, double distance) {
        return distToCenterSqr(p) < distance * distance;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && v.getX() == x && v.getY() == y && v.getZ() == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        // In this stub the text is "[x, y, z]", for example "[1, 2, 3]", unlike the host, whose
        // text names the class and each axis.
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
