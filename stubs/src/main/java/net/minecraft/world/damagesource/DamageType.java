// Stand-in of the host's type net.minecraft.world.damagesource.DamageType, written from the mod's own calls.
package net.minecraft.world.damagesource;

/** A kind of damage, named by its message id ("generic", "mob", "fall" …). */
public record DamageType(String msgId) {
}
