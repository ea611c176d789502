// Stand-in of the host's type net.minecraft.world.entity.schedule.Activity, written from the mod's own calls.
package net.minecraft.world.entity.schedule;

public class Activity {
    public static final Activity PANIC = new Activity("panic");
    public static final Activity HIDE = new Activity("hide");

    private final String name;

    private Activity(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
