// Stand-in of the host's type com.mojang.math.Axis, written from the mod's own calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A rotation axis; gives the quaternion of a rotation about it. */
@FunctionalInterface
public interface Axis {
    Axis XP = a -> new Quaternionf().rotationAxis(a, new Vector3f(1, 0, 0));
    Axis YP = a -> new Quaternionf().rotationAxis(a, new Vector3f(0, 1, 0));
    Axis ZP = a -> new Quaternionf().rotationAxis(a, new Vector3f(0, 0, 1));

    /** The rotation by an angle in radians. */
    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
