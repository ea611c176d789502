// Stand-in of the host's type net.minecraft.world.damagesource.DamageSources, written from the mod's own calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Explosion;

/** Makes the damage sources of a level (Level.damageSources()). */
public class DamageSources {
    private static final DamageType GENERIC = new DamageType("generic");
    private static final DamageType GENERIC_KILL = new DamageType("genericKill");
    private static final DamageType FALL = new DamageType("fall");
    private static final DamageType ON_FIRE = new DamageType("onFire");
    private static final DamageType MOB = new DamageType("mob");
    private static final DamageType PLAYER = new DamageType("player");
    private static final DamageType ARROW = new DamageType("arrow");
    private static final DamageType LIGHTNING = new DamageType("lightningBolt");
    private static final DamageType SONIC_BOOM = new DamageType("sonic_boom");
    private static final DamageType EXPLOSION = new DamageType("explosion");

    public DamageSource generic() {
        return new DamageSource(GENERIC);
    }

    /** host: /kill. */
    public DamageSource genericKill() {
        return new DamageSource(GENERIC_KILL);
    }

    /** host: landing after a fall. */
    public DamageSource fall() {
        return new DamageSource(FALL);
    }

    /** host: burning. */
    public DamageSource onFire() {
        return new DamageSource(ON_FIRE);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(MOB, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(PLAYER, player);
    }

    public DamageSource arrow(AbstractArrow arrow, @Nullable Entity owner) {
        return new DamageSource(ARROW, arrow, owner);
    }

    public DamageSource lightningBolt() {
        return new DamageSource(LIGHTNING);
    }

    /** host: the blast of Level.explode. */
    public DamageSource explosion(Explosion explosion) {
        // Always uses the plain explosion type, unlike the host, which picks a player-explosion
        // type when both source entities are set.
        return new DamageSource(EXPLOSION, explosion.getDirectSourceEntity(), explosion.getIndirectSourceEntity());
    }

    public DamageSource sonicBoom(Entity source) {
        return new DamageSource(SONIC_BOOM, source);
    }
}
