// Stand-in of the host's type net.minecraft.world.effect.MobEffectCategory, written from the mod's own calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL;
}
