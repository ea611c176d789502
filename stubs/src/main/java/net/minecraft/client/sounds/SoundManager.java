// Stand-in of the host's type net.minecraft.client.sounds.SoundManager (the type of Minecraft.getSoundManager()).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Nothing is heard; every sound played is kept in order so the console can report it. */
public class SoundManager {
    private final List<SimpleSoundInstance> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }

    /** Host use: takes the sounds played since the last call. */
    public List<SimpleSoundInstance> drainPlayed() {
        List<SimpleSoundInstance> out = new ArrayList<>(played);
        played.clear();
        return out;
    }
}
