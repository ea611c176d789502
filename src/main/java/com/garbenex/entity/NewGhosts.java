package com.garbenex.entity;

import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.Mischief;
import com.garbenex.item.GhostKnifeEvents;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Ghost variants 55 to 62:
 *  - Ghost of the Postman
 *  - Firefighter Ghost
 *  - Ghost of the Mime
 *  - Ghost of the Gardener
 *  - Ghost of the Chef
 *  - Ghost of the Executioner
 *  - Ghost of the Ringmaster
 *  - Ghost of the Plague Doctor
 */
public final class NewGhosts {
    public static final int POSTMAN = 55;
    public static final int FIREFIGHTER = 56;
    public static final int MIME = 57;
    public static final int GARDENER = 58;
    public static final int CHEF = 59;
    public static final int EXECUTIONER = 60;
    public static final int RINGMASTER = 61;
    public static final int PLAGUE_DOCTOR = 62;

    private NewGhosts() {}

    /**
     * The range must match the constants above (55 to 62 inclusive), so a new variant number means
     * widening this check.
     */
    public static boolean isNew(int v) { return v >= POSTMAN && v <= PLAGUE_DOCTOR; }

    /** Per-tick idle behaviour (called from the main tick). */
    static void tick(GhostfaceEntity g) {
        // Idle behaviour runs only on the server, and it needs the ServerLevel for sendParticles.
        if (!(g.level() instanceof ServerLevel sl)) return;
        switch (g.getVariant()) {
            case FIREFIGHTER -> {
                // never burns
                g.clearFire(); g.setRemainingFireTicks(0);
            }
            case MIME -> g.setSilent(true);
            case EXECUTIONER -> {
                // When the target is at or below 35% of its max health, the check runs every 20
                // ticks and grants 30 ticks of Speed II. Each grant outlasts the gap, so the boost
                // stays on without a break.
                if (g.getTarget() != null && g.getTarget().getHealth() <= g.getTarget().getMaxHealth() * 0.35F && (g.tickCount % 20 == 0))
                    g.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 30, 1, false, false));
            }
            case PLAGUE_DOCTOR -> {
                // a slow haze of spore blossom drifts around him
                if (g.tickCount % 10 == 0)
                    sl.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, g.getX(), g.getY(0.5), g.getZ(), 3, 0.4, 0.5, 0.4, 0.0);
                plagueTick(g, sl);
            }
            default -> {}
        }
    }

    /**
     * Plague Doctor ambience: mycelium specks from the censer at his side, a dry
     * knock while walking, an occasional sniff when the target is out of sight,
     * and sounds/particles keyed to the frames of his animations.
     */
    private static void plagueTick(GhostfaceEntity g, ServerLevel sl) {
        // ---- the herb censer, offset to the side of his body ----------------------
        double yaw = Math.toRadians(g.yBodyRot);
        // The censer offset is rotated by body yaw so it stays at the same spot beside him. At yaw
        // 0 it is (-0.35, +0.25); at yaw 90° it is (-0.25, -0.35).
        double rx = -Math.cos(yaw) * 0.35 - Math.sin(yaw) * 0.25;
        double rz = -Math.sin(yaw) * 0.35 + Math.cos(yaw) * 0.25;
        // A roll every 6 ticks with a 1-in-3 chance averages about one speck per 18 ticks.
        if (g.tickCount % 6 == 0 && g.getRandom().nextInt(3) == 0)
            sl.sendParticles(ParticleTypes.MYCELIUM, g.getX() + rx, g.getY() + 1.0, g.getZ() + rz,
                1, 0.03, 0.05, 0.03, 0.0);
        // the censer chain, a faint dry chatter while walking
        boolean moving = g.getDeltaMovement().horizontalDistanceSqr() > 0.0009;
        // The 0.0009 threshold is the squared horizontal speed, which is 0.03 blocks per tick. The
        // knock is skipped while animating so it does not clash with the frame sounds below.
        if (moving && g.onGround() && g.tickCount % 13 == 0 && !g.isAnimating())
            g.playSound(SoundEvents.WOOD_HIT, 0.35F, 1.4F + g.getRandom().nextFloat() * 0.2F);
        // occasional sniff (anim 28) when the target is out of sight
        if (!g.isAnimating() && g.getTarget() != null && g.getRandom().nextInt(300) == 0
                && !g.hasLineOfSight(g.getTarget()))
            g.playAnim(28);
        // Sounds below match exact elapsed-tick values, so each frame sound plays only on that one
        // tick.
        int t = g.animElapsed();
        switch (g.getAnim()) {
            case 27 -> { // staff stamp — heavy wooden knocks, puffs at the base
                if (t == 9 || t == 19 || t == 29) {
                    g.playSound(SoundEvents.WOOD_HIT, 0.8F, 0.9F);
                    // The puff sits 1.6 times the censer offset out from his body, at ground
                    // height, where the staff base lands.
                    sl.sendParticles(ParticleTypes.POOF, g.getX() + rx * 1.6, g.getY() + 0.05, g.getZ() + rz * 1.6,
                        2, 0.05, 0.0, 0.05, 0.0);
                }
            }
            case 28 -> { // suspicious sniff
                if (t == 12 || t == 26) g.playSound(SoundEvents.FOX_SNIFF, 1.0F, 0.6F);
            }
            case 29 -> { // plague lunge — a swish both ways before the stamp
                if (t == 4 || t == 14) g.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 0.4F, 1.6F);
                if (t == 30) g.playSound(SoundEvents.WOOD_HIT, 0.9F, 0.8F);
            }
            default -> {}
        }
    }

    /** Per-variant ability used on the target; returns the cooldown in ticks. */
    static int power(GhostfaceEntity g, ServerLevel sl, LivingEntity target) {
        // Every branch returns a cooldown in ticks. The short returns (30 to 40) make the ghost
        // retry soon when the target is out of its window.
        double d = g.distanceTo(target);
        boolean los = g.hasLineOfSight(target);
        // This is null for non-player targets; say() then skips the chat line.
        ServerPlayer sp = target instanceof ServerPlayer p ? p : null;
        switch (g.getVariant()) {
            case POSTMAN -> {
                // rings a bell and marks the target glowing for a while
                if (d < 24) {
                    target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 140, 0));
                    g.playSound(SoundEvents.BELL_BLOCK, 1.2F, 1.6F);
                    say(sp, "garbenex.chat.postman" + g.getRandom().nextInt(3));
                    // The cooldown is twice the 140-tick glow, so the mark lapses before it can be
                    // renewed.
                    return 280;
                }
                return 40;
            }
            case FIREFIGHTER -> {
                // chops a door when griefing is allowed
                if (Mischief.griefing(sl) && g.chopDoor(sl)) {
                    say(sp, "garbenex.chat.firefighter" + g.getRandom().nextInt(3));
                    return 80;
                }
                // or shoves a close target away and slows it
                if (d < 3.5) {
                    // If both positions coincide, normalize yields a zero vector and the shove is
                    // purely upward.
                    Vec3 push = target.position().subtract(g.position()).normalize();
                    target.setDeltaMovement(push.x * 1.2, 0.45, push.z * 1.2);
                    // This flags the new velocity to be sent to the client; without it, a player
                    // target would not feel the shove.
                    target.hurtMarked = true;
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
                    g.playSound(SoundEvents.ANVIL_PLACE, 0.6F, 1.4F);
                    return 180;
                }
                return 30;
            }
            case MIME -> {
                // pushes the target with an invisible wall — short confusion and a puff
                if (d > 3 && d < 12 && los) {
                    Vec3 back = target.position().subtract(g.position()).normalize();
                    target.setDeltaMovement(back.x * 0.9, 0.2, back.z * 0.9);
                    target.hurtMarked = true;
                    target.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 80, 0));
                    sl.sendParticles(ParticleTypes.POOF, target.getX(), target.getY(1), target.getZ(), 12, 0.4, 0.6, 0.4, 0.02);
                    g.playAnim(5);
                    say(sp, "garbenex.chat.mime" + g.getRandom().nextInt(3));
                    return 220;
                }
                return 40;
            }
            case GARDENER -> {
                // roots the target in place with a burst of compost
                if (d < 14 && los) {
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2));
                    sl.sendParticles(ParticleTypes.COMPOSTER, target.getX(), target.getY() + 0.1, target.getZ(),
                        25, 0.5, 0.1, 0.5, 0.0);
                    g.playSound(SoundEvents.ROOTED_DIRT_BREAK, 1.4F, 0.6F);
                    say(sp, "garbenex.chat.gardener" + g.getRandom().nextInt(3));
                    return 240;
                }
                return 40;
            }
            case CHEF -> {
                // throws a knife at the prey while holding one
                if (d > 5 && d < 16 && los && !g.getMainHandItem().isEmpty()) {
                    g.throwKnife(target);
                    say(sp, "garbenex.chat.chef" + g.getRandom().nextInt(3));
                    return 200;
                }
                return 40;
            }
            case EXECUTIONER -> {
                // leaping lunge at a target in mid-range
                if (g.onGround() && d > 3 && d < 9 && los) {
                    Vec3 dir = target.position().subtract(g.position()).normalize();
                    g.setDeltaMovement(dir.x * 0.95, 0.55, dir.z * 0.95);
                    g.playSound(SoundEvents.RAVAGER_ATTACK, 1.2F, 0.6F);
                    return 160;
                }
                // Branded Target — marks the target from range: GLOWING for tracking
                // and a slowdown while the executioner closes in.
                if (d < 24 && !target.hasEffect(MobEffects.GLOWING)) {
                    target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 120, 0));
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 0));
                    g.playSound(SoundEvents.BELL_BLOCK, 2.0F, 0.5F);
                    g.playAnim(3);
                    say(sp, "garbenex.chat.executioner" + g.getRandom().nextInt(4));
                    return 220;
                }
                return 40;
            }
            case RINGMASTER -> {
                // three knives, five ticks apart
                if (d > 4 && d < 18 && los) {
                    for (int i = 0; i < 3; i++) {
                        // Throws fire at 0, 5 and 10 ticks. Liveness is checked again at each
                        // throw because either side may die in between.
                        CampaignManager.schedule(sl.getServer(), i * 5, () -> {
                            if (g.isAlive() && target.isAlive()) g.throwKnife(target);
                        });
                    }
                    g.playSound(SoundEvents.FIREWORK_ROCKET_TWINKLE, 1.2F, 1.2F);
                    g.playAnim(13);
                    say(sp, "garbenex.chat.ringmaster" + g.getRandom().nextInt(4));
                    return 200;
                }
                return 40;
            }
            case PLAGUE_DOCTOR -> {
                // close range: plague cloud on the target while he regenerates
                if (d < 5 && los) {
                    GhostKnifeEvents.plagueCloud(target, g);
                    g.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 80, 0));
                    sl.sendParticles(ParticleTypes.SNEEZE, g.getX(), g.getY(1.5), g.getZ(), 10, 0.2, 0.2, 0.2, 0.05);
                    g.playSound(SoundEvents.WITCH_DRINK, 1.0F, 0.6F);
                    say(sp, "garbenex.chat.plague" + g.getRandom().nextInt(4));
                    return 240;
                }
                // volley at standoff distance: he stops, faces the target and
                // throws a widening fan of knives.
                if (d >= 5 && d < 18 && los && !g.isAnimating()) {
                    g.playAnim(26);
                    g.getNavigation().stop();
                    g.getLookControl().setLookAt(target);
                    g.playSound(SoundEvents.ARMOR_EQUIP_LEATHER.value(), 1.0F, 0.7F);
                    int volley = 4;
                    for (int i = 0; i < volley; i++) {
                        // The spread widens per throw: 2.5, 4.0, 5.5, 7.0.
                        float spread = 2.5F + i * 1.5F;
                        // first throw after 8 ticks, then every 6 ticks
                        CampaignManager.schedule(sl.getServer(), 8 + i * 6, () -> {
                            // The same-level check drops throws after either entity changes
                            // dimension during the volley.
                            if (g.isAlive() && target.isAlive() && g.level() == target.level()) {
                                g.getLookControl().setLookAt(target);
                                g.throwPlainKnife(target, spread);
                            }
                        });
                    }
                    // The cooldown ranges over 220 to 279 ticks. The volley's last throw lands at
                    // tick 26, well inside it.
                    return 220 + g.getRandom().nextInt(60);
                }
                return 40;
            }
            // Variants not handled here get a 200-tick cooldown.
            default -> { return 200; }
        }
    }

    /** Special hit add-ons called on a successful strike by a spawned ghost. */
    static void hit(GhostfaceEntity g, LivingEntity victim) {
        switch (g.getVariant()) {
            case POSTMAN -> victim.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60, 0));
            case GARDENER -> victim.addEffect(new MobEffectInstance(MobEffects.POISON, 40, 0));
            case CHEF -> victim.addEffect(new MobEffectInstance(MobEffects.HUNGER, 160, 1));
            default -> {}
        }
    }

    /** Sets per-variant attributes and refills health. */
    static void make(GhostfaceEntity g, int v) {
        switch (v) {
            case EXECUTIONER -> { g.setAttr(Attributes.MAX_HEALTH, GhostfaceEntity.scaledHealth(76)); g.setAttr(Attributes.ATTACK_DAMAGE, 8D); g.setAttr(Attributes.KNOCKBACK_RESISTANCE, 0.6D); }
            case RINGMASTER -> g.setAttr(Attributes.MOVEMENT_SPEED, 0.35D);
            case PLAGUE_DOCTOR -> g.setAttr(Attributes.MAX_HEALTH, GhostfaceEntity.scaledHealth(68));
            default -> {}
        }
        // Health is refilled after any max-health change, so every variant starts at full health.
        g.setHealth(g.getMaxHealth());
    }

    private static void say(ServerPlayer p, String k) {
        if (p != null) CampaignManager.ghostSays(p, k);
    }
}
