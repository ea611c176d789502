// Stand-in of the host's type net.minecraft.sounds.SoundSource, written from the mod's own calls.
package net.minecraft.sounds;

public enum SoundSource {
    RECORDS,
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS,
    AMBIENT;
}
