// Stand-in of the host's type net.minecraft.world.entity.WalkAnimationState, written from the mod's own calls.
package net.minecraft.world.entity;

/** How fast a living entity's legs swing and how far they have swung (read by its model). */
public class WalkAnimationState {
    private float speed;
    private float position;

    /** host: eases the speed toward the target and advances the swing. */
    public void update(float targetSpeed, float factor) {
        speed += (targetSpeed - speed) * factor;
        position += speed;
    }

    public float speed() {
        return speed;
    }

    public float position() {
        return position;
    }
}
