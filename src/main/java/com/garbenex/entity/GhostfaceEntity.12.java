package com.garbenex.entity;
import com.garbenex.ModAdvancements;
import com.garbenex.ModSounds;
import com.garbenex.campaign.CampaignManager;
import java.util.EnumSet;

import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class GhostfaceEntity extends Monster {
    /**
     * Animation length in ticks, indexed by animation id from 0 to 40.
     */
    public static final int[] ANIM_LENGTH = {0, 60, 50, 40, 40, 60, 30, 100, 30, 60, 25, 50, 30, 40, 10, 14, 44, 12, 40, 140, 40, 24, 40, 60, 60, 50, 40, 40, 50, 36, 44, 40, 44, 30, 56, 32, 240, 20, 12, 60, 40};

    // --- encounter AI state ---
    private boolean ambushTriggered = false;
    private int waveTicks = 0;
    @Nullable
    private GhostfaceEntity partner;

    int ambushWait;

    int pressure;
    int stareCd;

    // ============ shotgun (rare variant) ============
    static class ShotgunGoal extends Goal {
        private final GhostfaceEntity g;
        private int aimTicks;
        private int cooldown;
        /**
         * A value of -1 means nothing is pending, and the firing check relies on that. A countdown
         * that reaches 0 is set straight back to -1.
         */
        private int pumpIn = -1;
        private int reloadIn = -1;
        private int reloading;
        private int buttCooldown;
        private int repath;
        private int strafeDir = 1;
        ShotgunGoal(GhostfaceEntity g) { this.g = g; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        @Override public boolean canUse() {
            LivingEntity t = g.getTarget();
            return g.isRare() && t != null && t.isAlive() && !g.isStumbled() && !g.isOnPhone();
        }
        @Override public boolean canContinueToUse() { return canUse(); }
        @Override public void start() { g.setAggressive(true); aimTicks = 0; cooldown = 10; }
        @Override public void stop() {
            g.setAiming(false); g.setAggressive(false); g.getNavigation().stop();
        }
        @Override public boolean requiresUpdateEveryTick() { return true; }
        @Override public void tick() {
            LivingEntity target = g.getTarget();
            if (target == null) return;
            g.getLookControl().setLookAt(target, 30f, 30f);
            double d = g.distanceTo(target);
            boolean sees = g.getSensing().hasLineOfSight(target);
            if (cooldown > 0) cooldown--;
            if (buttCooldown > 0) buttCooldown--;
            // pump after a shot; an empty gun queues a reload once the pump is done
            if (pumpIn > 0 && --pumpIn == 0) {
                g.playAnim(15);
                g.playSound(ModSounds.SHOTGUN_PUMP.get(), 1.2f, 1f);
                pumpIn = -1;
                // The shell count is checked only after the pump. The reload waits ANIM_LENGTH[15]
                // + 2 = 16 ticks, so animation 16 starts after animation 15 has finished.
                if (g.getShells() <= 0) reloadIn = ANIM_LENGTH[15] + 2;
            }
            if (reloadIn > 0 && --reloadIn == 0) {
                reloadIn = -1;
                // Shells come back only when these 44 ticks run out. Any earlier return skips
                // shooting and the butt stroke.
                reloading = ANIM_LENGTH[16];
                g.playAnim(16);
                g.playSound(ModSounds.SHOTGUN_RELOAD.get(), 1.2f, 1f);
            }
            if (reloading > 0) {
                g.setAiming(false);
                if (--reloading == 0) { g.reloadShells(); cooldown = 8; }
                if (d < 6) retreat(target, 1.0);
                else g.getNavigation().stop();
                return;
            }
            // The butt stroke returns early, so no shot is fired in the same tick. It repeats at
            // most every 30 ticks.
            if (d < 2.6 && buttCooldown <= 0 && !g.isAnimating()) {
                g.setAiming(false); aimTicks = 0;
                g.buttStroke(target);
                buttCooldown = 30;
                return;
            }
            if (sees && !(d > 14)) {
                // While the butt stroke is cooling down, the ghost backs off if the target is
                // within 5 blocks.
                if (d < 5 && buttCooldown > 0) retreat(target, 1.05);
                else {
                    g.getNavigation().stop();
                    if (g.tickCount % 40 == 0 && g.getRandom().nextInt(3) == 0) strafeDir = -strafeDir;
                    g.getMoveControl().strafe(0f, strafeDir * 0.25f);
                }
                // The ghost fires only when no pump or reload is queued. It must hold its aim for
                // 16 ticks, and then waits 34 to 53 ticks before the next shot.
                if (g.getShells() > 0 && cooldown <= 0 && pumpIn < 0 && reloadIn < 0 && !g.isAnimating()) {
                    g.setAiming(true);
                    if (++aimTicks >= 16) {
                        g.fireShotgun(target);
                        aimTicks = 0;
                        pumpIn = 10;
                        cooldown = 34 + g.getRandom().nextInt(20);
                    }
                } else if (g.getAnim() != 14 && g.getAnim() != 15) g.setAiming(false);
                return;
            }
            // no clear shot: close in
            g.setAiming(false);
            // Losing sight drains the aim by 2 per tick instead of clearing it, so a short break
            // in line of sight costs only part of the aim.
            aimTicks = Math.max(0, aimTicks - 2);
            // The repath counter is shared with retreat, so a new path is requested at most once
            // every 10 ticks.
            if (--repath <= 0) { g.getNavigation().moveTo(target, 1.2); repath = 10; }
        }
        private void retreat(LivingEntity target, double speed) {
            Vec3 away = g.position().subtract(target.position()).normalize().scale(6.0);
            Vec3 to = g.position().add(away);
            if (--repath <= 0) { g.getNavigation().moveTo(to.x, to.y, to.z, speed); repath = 10; }
        }
    }

    /** True when the player can see the ghost within maxDist and it sits inside a narrow view cone. */
    static boolean isWatchedBy(GhostfaceEntity g, Player p, double max) {
        if (g.distanceTo(p) > max || !p.hasLineOfSight(g)) return false;
        var look = p.getViewVector(1f).normalize();
        var to = new Vec3(g.getX() - p.getX(), g.getEyeY() - p.getEyeY(), g.getZ() - p.getZ());
        double d = Math.max(1, to.length());
        // The cone narrows with distance because the allowed angle shrinks as 0.24/d. At 1 block
        // the dot product must exceed 0.76, at 12 blocks 0.98, and at 24 blocks 0.99. Clamping d
        // to at least 1 keeps the threshold from dropping below 0.76 up close.
        return look.dot(to.normalize()) > (1 - 0.24 / d);
    }

    // ============ frozen while stumbling, on the phone, waving, blinded or animating ============
    static class FrozenGoal extends Goal {
        private final GhostfaceEntity g;
        FrozenGoal(GhostfaceEntity g) { this.g = g; setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP, Flag.LOOK)); }
        @Override public boolean canUse() {
            int a = g.getAnim();
            // shotgun animations don't freeze the rare variant
            boolean gunAnim = g.isRare() && (a == 14 || a == 15 || a == 16 || a == 17);
            return g.isStumbled() || g.isOnPhone() || g.isWaving() || g.isBlinded()
                    || g.isAnimating() && !gunAnim;
        }
        @Override public void tick() {
            g.getNavigation().stop();
            // No look target is set while animation 36, 39 or 33 plays. For animation 11 or 1 the
            // current look is kept. The hunted player takes priority over the nearest player
            // within 24 blocks.
            if (g.getAnim() != 36 && g.getAnim() != 39 && g.getAnim() != 33) {
                if (g.getAnim() == 8 && g.partner != null) {
                    g.getLookControl().setLookAt(g.partner, 30f, 30f);
                } else if (g.getAnim() != 11 && g.getAnim() != 1) {
                    if (!g.isStumbled() && g.getHuntedPlayer() instanceof Player p) {
                        g.getLookControl().setLookAt(p, 30f, 30f);
                    } else if (!g.isStumbled() && g.level().getNearestPlayer(g, 24) instanceof Player near) {
                        g.getLookControl().setLookAt(near, 30f, 30f);
                    }
                }
            }
        }
        @Override public boolean requiresUpdateEveryTick() { return true; }
    }

    // ============ stare back while watched ============
    static class StareGoal extends Goal {
        private final GhostfaceEntity g;
        private Player watcher;
        private int stareTicks;
        StareGoal(GhostfaceEntity g) { this.g = g; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP)); }
        @Override public boolean canUse() {
            int r = g.getRole();
            if (r != 0 && r != 2) return false;
            if (!(g.getTarget() instanceof Player p) || !g.staresUnderGaze()
                    || g.stareCd > 0 || g.pressure > 0 || g.distanceTo(p) <= 8f) return false;
            if (!isWatchedBy(g, p, 32)) return false;
            watcher = p; return true;
        }
        @Override public boolean canContinueToUse() {
            if (watcher == null || !watcher.isAlive() || g.getTarget() != watcher
                    || stareTicks >= 60) return false;
            if (g.distanceTo(watcher) <= 8f) return false;
            return isWatchedBy(g, watcher, 32);
        }
        @Override public void start() {
            stareTicks = 0; g.getNavigation().stop(); g.setFlag(1, true);
            if (g.random.nextInt(3) == 0) g.randomTaunt();
        }
        @Override public void stop() {
            watcher = null; g.setFlag(1, false);
            // The next stare is blocked for 200 to 399 ticks.
            g.stareCd = 200 + g.random.nextInt(200);
        }
        @Override public boolean requiresUpdateEveryTick() { return true; }
        @Override public void tick() {
            g.getNavigation().stop();
            g.getLookControl().setLookAt(watcher, 30f, 30f);
            stareTicks++;
            // after a long stare, occasionally vanish in smoke
            if (stareTicks > 50 && g.random.nextInt(40) == 0) {
                // reappear behind the player
                Vec3 back = watcher.getViewVector(1f).multiply(-1, 0, -1);
                Vec3 spot = g.findSpotNear(watcher, 4, 7, true, back);
                if (spot != null) {
                    if (g.level() instanceof ServerLevel sl)
                        sl.sendParticles(ParticleTypes.LARGE_SMOKE, g.getX(), g.getY(1), g.getZ(), 20, 0.3, 0.6, 0.3, 0.02);
                    g.moveTo(spot.x, spot.y, spot.z, g.getYRot(), 0);
                    g.playSound(ModSounds.GHOST_BREATH.get(), 1.2f, 0.85f);
                }
                // This resets even when no spot is found. Because the counter goes back to 0, the
                // stare outlives the 60-tick limit.
                stareTicks = 0;
            }
        }
    }

    // ============ the ambush ============
    static class AmbushGoal extends Goal {
        private final GhostfaceEntity g;
        private Vec3 playerOld = null;
        private int repositionTimer;
        AmbushGoal(GhostfaceEntity g) { this.g = g; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP)); }
        @Override public boolean canUse() {
            return g.getRole() == 3 && !g.ambushTriggered && g.getHuntedPlayer() != null;
        }
        @Override public void start() { g.setFlag(4, true); repositionTimer = 40; }
        @Override public void stop() { g.setFlag(4, false); }
        @Override public void tick() {
            Player p = g.getHuntedPlayer(); if (p == null) return;
            g.getNavigation().stop();
            g.getLookControl().setLookAt(p, 30f, 30f);
            double d = g.distanceTo(p);
            // The counter lives on the entity, so waiting time carries over if the goal stops and
            // starts again.
            g.ambushWait++;
            // springs when the player is close, spots him nearby, or after 500 ticks of waiting
            if (d < 8 || (d < 16 && isWatchedBy(g, p, 16)) || g.ambushWait > 500) {
                g.ambushTriggered = true;
                g.setFlag(4, false);
                g.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 1));
                g.setTarget(p);
                g.playSound(ModSounds.GHOST_SCREAM.get(), 1.4f, 1);
                // The jumpscare only fires when the ambush springs within 7 blocks.
                if (p instanceof ServerPlayer sp && d < 7)
                    CampaignManager.jumpscare(sp, 2);
                return;
            }
            // once a second, maybe reposition ahead of the player while unseen
            if (g.tickCount % 20 != 0) return;
            Vec3 now = p.position();
            // The first sample has no previous position, so it counts as not moving.
            Vec3 dir = playerOld == null ? Vec3.ZERO : now.subtract(playerOld);
            playerOld = now;
            // Moving means the player covered more than 2 blocks horizontally since the last
            // sample, which is 20 ticks earlier.
            boolean moving = dir.horizontalDistanceSqr() > 4;
            // The timer drops once per 20 ticks, so the first reposition comes after about 40
            // seconds and later ones after 12 to 21 seconds.
            if (--repositionTimer <= 0 || (moving && d > 24) || d > 40) {
                Vec3 ahead = moving ? new Vec3(dir.x, 0, dir.z)
                        : p.getViewVector(1f).multiply(1, 0, 1);
                Vec3 spot = g.findSpotNear(p, 11, 17, true, ahead);
                // The ghost only teleports while the player is not looking at it within 64 blocks.
                if (spot != null && !isWatchedBy(g, p, 64)) g.moveTo(spot.x, spot.y, spot.z, g.getYRot(), 0);
                repositionTimer = 12 + g.random.nextInt(10);
            }
        }
        @Override public boolean requiresUpdateEveryTick() { return true; }
    }

    // ============ eyes on you ============
    static class WatchGoal extends Goal {
        private final GhostfaceEntity g; private int seenTicks; private boolean waved;
        WatchGoal(GhostfaceEntity g) { this.g = g; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP)); }
        @Override public boolean canUse() { return g.getRole() == 1; }
        @Override public void start() { g.setFlag(1, true); }
        @Override public void tick() {
            Player p = g.getHuntedPlayer(); if (p == null) p = g.level().getNearestPlayer(g, 64);
            if (p == null) return;
            g.getLookControl().setLookAt(p, 30f, 30f);
            // mirror the player's crouch
            g.setShiftKeyDown(p.isCrouching());
            double d = g.distanceTo(p);
            // too close: vanish
            if (d < 12) { g.vanish(); return; }
            boolean seen = isWatchedBy(g, p, 64);
            if (seen) {
                g.getNavigation().stop(); seenTicks++;
                // A reaction is tried only at exactly 15 ticks, with a 2 in 3 chance, and at most
                // once per goal instance.
                if (seenTicks == 15 && !waved && g.random.nextInt(3) != 0) {
                    waved = true;
                    // one of five reactions
                    switch (g.random.nextInt(5)) {
                        case 0 -> { g.waveTicks = 50; g.setFlag(16, true); }
                        case 1 -> g.playAnim(3);
                        case 2 -> g.playAnim(5);
                        case 3 -> g.playAnim(4);
                        default -> g.playAnim(13);
                    }
                }
                if (seenTicks == 70 && p instanceof ServerPlayer sp) ModAdvancements.award(sp, "dont_look");
                // The bound is rolled again every tick, so after 70 ticks each tick has a chance
                // to end the watch.
                if (seenTicks > 70 + g.random.nextInt(40)) g.vanish(); // bored, vanishes
            } else {
                seenTicks = Math.max(0, seenTicks - 1);
                // Between 16 and 18 blocks the current path is left as it is. Beyond 18 blocks a
                // new path is requested every 40 ticks.
                if (d > 18 && g.tickCount % 40 == 0) g.getNavigation().moveTo(p, 0.55);
                else if (d <= 16) g.getNavigation().stop();
            }
        }
        @Override public boolean requiresUpdateEveryTick() { return true; }
    }
}
