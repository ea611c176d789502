package com.garbenex.entity;

import com.garbenex.campaign.CampaignManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Wind-charge style knockback applied without a projectile. It takes effect on
 * the next tick.
 */
public final class Windbag {
    /**
     * Kind codes for gust. Any other value falls through to a push.
     */
    public static final int PUSH = 0, LIFT = 1, PULL = 2;
    /** Number of promise lines, picked at random. */
    public static final int PROMISES = 32;
    /** Number of taunt lines. */
    public static final int TAUNTS = 16;

    private Windbag() {}

    /**
     * Schedules the knockback for one tick later on the server and does nothing on the client.
     * Power scales both the velocity and the burst volume.
     */
    public static void gust(LivingEntity source, LivingEntity target, int kind, double power) {
        if (!(target.level() instanceof ServerLevel sl) || sl.getServer() == null) return;
        // Apply on the next tick, if both sides are still there.
        CampaignManager.schedule(sl.getServer(), 1, () -> {
            // Both entities are checked again inside the task, because either may have died or
            // been removed during the one-tick delay.
            if (target.isAlive() && !source.isRemoved()) apply(sl, source, target, kind, power);
        });
    }

    private static void apply(ServerLevel sl, LivingEntity source, LivingEntity target, int kind, double power) {
        // Horizontal direction only. The Y component is zeroed, so height differences never tilt
        // the push.
        Vec3 away = target.position().subtract(source.position()).multiply(1, 0, 1);
        // If the two are less than 0.01 blocks apart horizontally, the direction falls back to the
        // source's facing, because normalizing a near-zero vector is unusable. Pitch 0 keeps that
        // fallback level.
        if (away.lengthSqr() < 1.0E-4) away = Vec3.directionFromRotation(0, source.getYRot());
        else away = away.normalize();
        // Knockback resistance counts at 60%. Full resistance 1.0 leaves 0.4, and the 0.3 floor on
        // the next line applies only above about 1.17.
        double resist = 1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE) * 0.6;
        // Example: power 1.0 with resistance 0.5 gives resist 0.7, so k is 0.7 and a push moves
        // 1.12 horizontally.
        double k = power * Math.max(0.3, resist);
        Vec3 v = switch (kind) {
            case LIFT -> new Vec3(away.x * 0.15, 1.05 * k, away.z * 0.15);
            // Pull rises a fixed 0.3 whatever the power is. Only the horizontal part scales.
            case PULL -> new Vec3(-away.x * 1.3 * k, 0.3, -away.z * 1.3 * k);
            default -> new Vec3(away.x * 1.6 * k, 0.4, away.z * 1.6 * k);
        };
        target.setDeltaMovement(v); // setDeltaMovement alone does not reach the client
        target.hurtMarked = true;
        target.hasImpulse = true;
        // Fall distance built up before the launch is cleared, so it is not added to the landing.
        if (kind == LIFT) target.resetFallDistance();
        // Gust puffs at the target.
        sl.sendParticles(ParticleTypes.GUST_EMITTER_SMALL, target.getX(), target.getY(0.5), target.getZ(), 1, 0, 0, 0, 0);
        sl.sendParticles(ParticleTypes.GUST, target.getX(), target.getY(0.4), target.getZ(), 3, 0.4, 0.3, 0.4, 0);
        // Small-gust trail from source eye to the hit point.
        Vec3 from = source.getEyePosition(), to = target.position().add(0, target.getBbHeight() * 0.5, 0);
        // Samples 1/7 through 6/7 of the path, so neither endpoint gets a puff.
        for (int i = 1; i <= 6; i++) {
            Vec3 at = from.lerp(to, i / 7.0);
            sl.sendParticles(ParticleTypes.SMALL_GUST, at.x, at.y, at.z, 1, 0.05, 0.05, 0.05, 0);
        }
        // Kind shifts pitch: lift higher, pull lower.
        sl.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.HOSTILE,
                (float) (0.6 + 0.4 * power), kind == LIFT ? 1.3f : kind == PULL ? 0.8f : 1.0f);
        // Variant 37 follows a gust on a player with a promise.
        if (source instanceof GhostfaceEntity g && g.getVariant() == 37
                && target instanceof ServerPlayer p) typePromise(p, sl);
    }

    private static final String PROMISE_TAG = "garbenex_promise";

    /**
     * At most one promise per player every 40 ticks, tracked in persistent player
     * data. A typing hint shows first; the line follows 18 ticks later.
     */
    public static void typePromise(ServerPlayer p, ServerLevel sl) {
        long now = sl.getGameTime();
        // A missing tag reads as 0, so a player's first promise is never throttled.
        if (now - p.getPersistentData().getLong(PROMISE_TAG) < 40) return;
        p.getPersistentData().putLong(PROMISE_TAG, now);
        p.displayClientMessage(Component.translatable("garbenex.windbag.typing")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        // The value is 0 to 31, so keys promise.0 through promise.31 must exist. It is drawn now
        // and captured for the delayed line.
        int n = p.getRandom().nextInt(PROMISES);
        CampaignManager.schedule(sl.getServer(), 18, () -> {
            if (!p.isRemoved()) say(p, "garbenex.windbag.promise." + n);
        });
    }

    public static void say(ServerPlayer p, String key, Object... args) {
        p.sendSystemMessage(Component.literal("<").withStyle(ChatFormatting.WHITE)
                .append(Component.translatable("garbenex.windbag.nick").withStyle(ChatFormatting.AQUA))
                .append(Component.literal("> ").withStyle(ChatFormatting.WHITE))
                .append(Component.translatable(key, args).withStyle(ChatFormatting.WHITE)));
    }
}
