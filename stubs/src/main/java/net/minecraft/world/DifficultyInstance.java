// Stand-in of the host's type net.minecraft.world.DifficultyInstance, written from the mod's own calls.
package net.minecraft.world;

/** The difficulty in effect at a place (the level's difficulty; regional scaling is not modelled). */
public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }

    public Difficulty getDifficulty() {
        return base;
    }
}
