package com.garbenex.entity;

import com.garbenex.GarbeNexMod;
import com.garbenex.ModSounds;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.Grabs;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Small extra behaviours for the ghost: taunts, ducking out of sight, dodging, knocking on doors,
 * writing on walls and faking its death.
 *
 * <p>{@link #allowed} keeps scripted ghosts out of all of it.
 */
public final class GhostActions {
    private GhostActions() {}

    /** Whether this ghost may use these behaviours at all. */
    static boolean allowed(GhostfaceEntity g) {
        // Any one of these tags, the creator flag, variant 30, being cuffed or being a grab
        // attacker shuts off every trick here and the menace slowdown too.
        Set<String> t = g.getTags();
        return !t.contains("decoy") && !t.contains("manor_master") && !t.contains("video_ruin")
                && !t.contains("writer_cast") && !t.contains("director_actor")
                && !g.isCreator() && g.getVariant() != 30 && !g.isCuffed() && !Grabs.isAttacker(g);
    }

    // ===== the tick loop ============================================================================

    /** Called every server tick. */
    public static void tick(GhostfaceEntity g) {
        // Everything below plays server-side sounds, particles or block changes, so the client
        // copy does nothing.
        if (!(g.level() instanceof ServerLevel sl)) return;
        State s = g.act;
        // Cooldowns drop by one per tick and stop at zero. Callers treat <= 0 as ready.
        if (s.tauntCd > 0) s.tauntCd--;
        if (s.duckCd > 0) s.duckCd--;
        if (s.dodgeCd > 0) s.dodgeCd--;
        if (s.knockCd > 0) s.knockCd--;
        if (s.writeCd > 0) s.writeCd--;
        if (s.fidgetCd > 0) s.fidgetCd--;

        int anim = g.getAnim();
        int el = g.animElapsed();

        // Lying on the floor, faking death.
        if (anim == 36) {
            // Horizontal motion is zeroed but vertical kept, so he still falls and settles while
            // lying still.
            g.getNavigation().stop();
            g.setDeltaMovement(0, g.getDeltaMovement().y, 0);
            Player near = sl.getNearestPlayer(g, 2.8);
            // Ticks since the fake began, reset to 0 in onHurt. A nearby player only counts after
            // 15 ticks, and 220 ticks (11 seconds at 20 per second) is the hard limit.
            s.fakeT++;
            // Get up when struck again, when a non-spectator is within reach after a short while,
            // or after a timeout.
            if (s.struckDuringFake || (near != null && !near.isSpectator() && s.fakeT > 15)
                    || s.fakeT > 220) {
                rise(g, sl, near);
            }
            // Returning here skips the tricks, sounds and menace while he lies down. The cooldowns
            // above still run.
            return;
        }

        // Sounds and particles for the knock, fidget and writing animations.
        if (anim == 33 && s.knockAt != null) {
            // Three knocks, at ticks 6, 14 and 22 of the animation. knockAt is cleared as soon as
            // another animation plays, so an old door is never knocked again.
            if (el == 6 || el == 14 || el == 22) {
                sl.playSound(null, s.knockAt, SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.HOSTILE, 0.45f, 1.7f);
            }
        } else if (anim != 33) s.knockAt = null;

        // Fires at ticks 2, 10, 18 and so on of the fidget.
        if (anim == 34 && el % 8 == 2) {
            // Half a block ahead along his flattened look direction, at about hand height.
            Vec3 hand = g.position().add(g.getLookAngle().multiply(0.5, 0, 0.5)).add(0, 1.15, 0);
            sl.sendParticles(ParticleTypes.CRIT, hand.x, hand.y, hand.z, 4, 0.08, 0.04, 0.08, 0.12);
            sl.playSound(null, g.blockPosition(), SoundEvents.GRINDSTONE_USE, SoundSource.HOSTILE, 0.35f, 1.5f);
        }
        if (anim == 35 && (el == 10 || el == 20)) {
            sl.playSound(null, g.blockPosition(), SoundEvents.SKELETON_HURT, SoundSource.HOSTILE, 0.3f, 0.5f);
        }

        if (anim == 39 && s.writeWall != null) {
            if (el % 10 == 3) sl.playSound(null, s.writeWall, SoundEvents.GRINDSTONE_USE, SoundSource.HOSTILE, 0.25f, 0.7f);
            // The sign goes up two ticks before the animation ends. Clearing writeWall makes sure
            // it is placed only once.
            if (el >= GhostfaceEntity.ANIM_LENGTH[anim] - 2) {
                placeMessage(sl, g, s.writeWall, s.writeFace);
                s.writeWall = null;
            }
        }

        // Waiting out of sight.
        if (s.duckTicks > 0) {
            s.duckTicks--;
            LivingEntity t = g.getTarget();
            // Ends when the timer runs out, or once he has arrived and at least 20 of the 90 ticks
            // have passed.
            if (s.duckTicks == 0 || (g.getNavigation().isDone() && s.duckTicks < 70)) {
                // Set to 0 so busy() ends at once even when the duck ends early.
                s.duckTicks = 0;
                g.getNavigation().stop();
                if (t != null && !g.isAnimating()) g.playAnim(40);
            }
        }

        // Runs every tick except while faking death, so the speed modifier keeps up with the
        // target.
        menace(g, sl);
    }

    /** Speed modifier applied while he closes in on a badly hurt player. */
    private static final ResourceLocation MENACE =
            GarbeNexMod.id("ghost_menace");

    /** Slows him down and makes him breathe audibly while a badly hurt target is close. */
    private static void menace(GhostfaceEntity g, ServerLevel sl) {
        LivingEntity t = g.getTarget();
        // 6 health is three hearts. Comparing against 14 * 14 avoids a square root.
        boolean want = t instanceof Player p && !p.isCreative()
                && p.getHealth() <= 6.0F
                && g.distanceToSqr(p) < 14 * 14
                && allowed(g) && !g.isRare();
        AttributeInstance speed = g.getAttribute(Attributes.MOVEMENT_SPEED);
        // The modifier is only touched when the wanted state changes. act.menace mirrors whether
        // it is applied, so the two must stay in step.
        if (speed != null && want != g.act.menace) {
            g.act.menace = want;
            // -0.4 with ADD_MULTIPLIED_TOTAL scales final speed by 0.6, e.g. 0.30 becomes 0.18.
            if (want) speed.addOrUpdateTransientModifier(
                    new AttributeModifier(MENACE, -0.4, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            else speed.removeModifier(MENACE);
        } else if (want && g.tickCount % 60 == 0) {
            // Breathes every 60 ticks while menacing, but not on a tick where the modifier
            // changed.
            g.playSound(ModSounds.GHOST_BREATH.get(), 0.7f, 0.8f);
        }
    }

    /** What to do while closing on {@code target}. Returns {@code true} if it did something. */
    public static boolean chase(GhostfaceEntity g, LivingEntity target, double dist) {
        if (!(g.level() instanceof ServerLevel sl)) return false;
        // No trick starts over another animation or while he is ducking.
        if (!allowed(g) || g.isAnimating() || g.act.busy()) return false;

        State s = g.act;
        boolean sees = g.hasLineOfSight(target);
        // A dot above 0.97 between the view vector and the direction to him means within about 14
        // degrees.
        boolean watched = target instanceof Player p && looksAt(p, g, 0.97);

        // Sidestep a bow, crossbow or trident being aimed straight at him.
        if (target instanceof Player p && s.dodgeCd <= 0 && dist > 4 && p.isUsingItem()
                && looksAt(p, g, 0.985)) {
            // The aim test is tighter, about 10 degrees (0.985), and he must be over 4 blocks
            // away.
            var ua = p.getUseItem().getUseAnimation();
            if (ua == net.minecraft.world.item.UseAnim.BOW
                    || ua == net.minecraft.world.item.UseAnim.CROSSBOW
                    || ua == net.minecraft.world.item.UseAnim.SPEAR) {
                dodge(g, p);
                // 30 to 59 ticks before he can dodge again.
                s.dodgeCd = 30 + g.getRandom().nextInt(30);
                return true;
            }
        }

        // Out of sight and close: knock on a closed door between them.
        if (s.knockCd <= 0 && dist < 12 && !sees && knock(g, sl, target)) {
            // 900 to 1499 ticks. knock() only succeeds when a closed door lies between them.
            s.knockCd = 900 + g.getRandom().nextInt(600);
            return true;
        }

        // Ducking and taunts only happen while the target is looking at him.
        if (watched && sees && dist > 8 && dist < 26 && target instanceof ServerPlayer sp) {
            // He dips out of sight only if the target is far enough away.
            if (s.duckCd <= 0 && dist > 12 && g.getRandom().nextInt(6) == 0 && duck(g, sl, sp)) {
                // A 1 in 6 chance per call. If duck() finds no cover, duckCd stays as it was.
                s.duckCd = 500 + g.getRandom().nextInt(400);
                return true;
            }
            // Taunts need a ServerPlayer target so the shush line can be sent.
            if (s.tauntCd <= 0 && g.getRandom().nextInt(30) == 0) {
                int a;
                if (sp.isCrouching()) {
                    a = 31;        // he shushes the sneaking player
                    CampaignManager.ghostSays(sp, "garbenex.act.shush" + g.getRandom().nextInt(3));
                } else {
                    // One taunt in three uses 32, the rest 30.
                    a = g.getRandom().nextInt(3) == 0 ? 32 : 30;
                }
                g.playAnim(a);
                s.tauntCd = 400 + g.getRandom().nextInt(400);
                return true;
            }
        }

        // Writing and fidgeting only happen while the target is not looking at him.
        if (!watched && dist > 7 && dist < 22) {
            // Needs night and mobGriefing (checked in write()). Cooldown is 4800 to 9599 ticks.
            if (s.writeCd <= 0 && !sl.isDay() && g.getRandom().nextInt(80) == 0 && write(g, sl)) {
                s.writeCd = 4800 + g.getRandom().nextInt(4800);
                return true;
            }
            // Fidgeting needs him hidden and more than 16 blocks away.
            if (!sees && s.fidgetCd <= 0 && dist > 16 && g.getRandom().nextInt(120) == 0) {
                g.playAnim(g.getRandom().nextBoolean() ? 34
                                                       : 35);
                s.fidgetCd = 600 + g.getRandom().nextInt(600);
                return true;
            }
        }
        return false;
    }

    /** A random idle animation. */
    public static int idleExtra(GhostfaceEntity g) {
        int r = g.getRandom().nextInt(3);
        return r == 0 ? 34 : r == 1 ? 35 : 30;
    }

    // ===== the individual tricks ===================================================================

    static boolean looksAt(Player p, LivingEntity e, double cos) {
        // Measured eye to eye, so height differences count.
        Vec3 to = e.getEyePosition().subtract(p.getEyePosition());
        double len = to.length();
        // Eyes closer than 0.001 count as not looking, which avoids dividing by zero.
        return len > 0.001 && p.getViewVector(1).dot(to.scale(1 / len)) > cos;
    }

    private static void dodge(GhostfaceEntity g, Player p) {
        // Flattened to the ground plane. If he is straight above or below the player this is a
        // zero vector and the dodge goes straight up.
        Vec3 to = g.position().subtract(p.position()).multiply(1, 0, 1).normalize();
        // Rotating (x, z) by 90 degrees gives a sideways direction. The random sign picks left or
        // right.
        Vec3 side = new Vec3(-to.z, 0, to.x).scale(g.getRandom().nextBoolean() ? 1 : -1);
        // hasImpulse sends the new velocity to clients.
        g.setDeltaMovement(side.x * 0.75, 0.32, side.z * 0.75);
        g.hasImpulse = true;
        g.playAnim(38);
        g.playSound(SoundEvents.PLAYER_ATTACK_NODAMAGE, 0.6f, 0.7f);
    }

    /** Find a safe spot out of {@code p}'s sight and head for it. */
    private static boolean duck(GhostfaceEntity g, ServerLevel sl, ServerPlayer p) {
        Vec3 eye = p.getEyePosition();
        // Up to 12 random points 3 to 8 blocks away, each tried at five heights from 2 below to 2
        // above.
        for (int i = 0; i < 12; i++) {
            double a = g.getRandom().nextDouble() * Math.PI * 2, r = 3 + g.getRandom().nextDouble() * 5;
            BlockPos c = BlockPos.containing(g.getX() + Math.cos(a) * r, g.getY(), g.getZ() + Math.sin(a) * r);
            for (int dy = -2; dy <= 2; dy++) {
                BlockPos b = c.above(dy);
                // A spot needs a sturdy floor and two air blocks for his body.
                if (!sl.getBlockState(b.below()).isFaceSturdy(sl, b.below(), Direction.UP)) continue;
                if (!sl.getBlockState(b).isAir() || !sl.getBlockState(b.above()).isAir()) continue;
                Vec3 head = Vec3.atBottomCenterOf(b).add(0, 1.6, 0);
                // A ray from the player's eye to head height, 1.6 above the floor. If it hits a
                // block, the spot is hidden. Fluids are ignored, so water does not hide him.
                HitResult hr = sl.clip(new ClipContext(eye, head, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, p));
                // The first hidden spot the navigator accepts wins. A spot with no path is
                // skipped.
                if (hr.getType() == HitResult.Type.BLOCK
                        && g.getNavigation().moveTo(b.getX() + 0.5, b.getY(), b.getZ() + 0.5, 1.5)) {
                    g.act.duckTicks = 90; // a few seconds out of sight
                    return true;
                }
            }
        }
        return false;
    }

    /** Knocks on a closed door nearby that stands between him and the target. */
    private static boolean knock(GhostfaceEntity g, ServerLevel sl, LivingEntity target) {
        BlockPos at = g.blockPosition();
        // Scans a 5x3x5 box around his feet and takes the first match. betweenClosed reuses one
        // mutable position, hence immutable() below.
        for (BlockPos b : BlockPos.betweenClosed(at.offset(-2, -1, -2), at.offset(2, 1, 2))) {
            BlockState st = sl.getBlockState(b);
            if (!(st.getBlock() instanceof DoorBlock) || st.getValue(DoorBlock.OPEN)) continue;
            // Only a door with him on one side and the target on the other.
            Vec3 door = Vec3.atCenterOf(b);
            Vec3 toG = g.position().subtract(door), toT = target.position().subtract(door);
            // A negative dot means he and the target are on opposite sides of the door. E.g. him
            // at +1 x and the target at -3 x gives -3.
            if (toG.dot(toT) >= 0) continue;

            g.act.knockAt = b.immutable();
            g.getLookControl().setLookAt(door.x, door.y, door.z);
            g.playAnim(33);
            if (target instanceof ServerPlayer sp)
                CampaignManager.ghostSays(sp, "garbenex.act.knock" + g.getRandom().nextInt(3));
            return true;
        }
        return false;
    }

    /** Picks a wall beside him and starts writing one of the {@link #MESSAGES} on it. */
    private static boolean write(GhostfaceEntity g, ServerLevel sl) {
        // Writing places blocks, so it obeys the mobGriefing game rule.
        if (!sl.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_MOBGRIEFING)) return false;
        // The sign goes one block above his feet, on the first horizontal side with a sturdy wall.
        BlockPos at = g.blockPosition().above();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos wall = at.relative(d);
            BlockState ws = sl.getBlockState(wall);
            if (!ws.isFaceSturdy(sl, wall, d.getOpposite())) continue;
            if (!sl.getBlockState(at).isAir()) continue;

            g.act.writeWall = at.immutable();
            // The sign faces away from the wall, towards him.
            g.act.writeFace = d.getOpposite();
            g.getLookControl().setLookAt(Vec3.atCenterOf(wall));
            g.setYRot(d.toYRot());               // actually face the wall, which the writing anim needs
            g.playAnim(39);
            return true;
        }
        return false;
    }

    /**
     * placeMessage reads m[0] to m[3], so every row must hold exactly four strings.
     */
    private static final String[][] MESSAGES = {
            {"", "Я ВИЖУ", "ТЕБЯ", ""},
            {"", "ОБЕРНИСЬ", "", ""},
            {"ТЫ", "СЛЕДУЮЩИЙ", "", ""},
            {"", "ТУК-ТУК", "", ""},
            {"ЛЮБИМЫЙ", "УЖАСТИК?", "", ""},
            {"НЕ БЕГИ", "", "Я УЖЕ", "ЗДЕСЬ"},
    };

    private static void placeMessage(ServerLevel sl, GhostfaceEntity g, BlockPos at, Direction face) {
        // Checked again because the spot may have filled during the animation.
        if (!sl.getBlockState(at).isAir()) return;
        BlockState sign = Blocks.DARK_OAK_WALL_SIGN.defaultBlockState()
                .setValue(WallSignBlock.FACING, face);
        // If the wall has gone, nothing is placed.
        if (!sign.canSurvive(sl, at)) return;
        // Flag 3 updates neighbours and sends the change to clients.
        sl.setBlock(at, sign, 3);
        if (sl.getBlockEntity(at) instanceof SignBlockEntity be) {
            String[] m = MESSAGES[g.getRandom().nextInt(MESSAGES.length)];
            net.minecraft.network.chat.Component[] lines = new net.minecraft.network.chat.Component[4];
            for (int i = 0; i < 4; i++) {
                lines[i] = net.minecraft.network.chat.Component.literal(m[i])
                        .withStyle(net.minecraft.ChatFormatting.DARK_RED);
            }
            // The same text on both faces, glowing, and waxed so players cannot edit it.
            SignText t = new SignText(lines, lines, DyeColor.RED, true);
            be.setText(t, true);
            be.setText(t, false);
            be.setWaxed(true);
            be.setChanged();
        }
        // Blood under the sign, on the floor.
        BlockPos floor = at.below();
        // Blood only goes down if the block under the sign is air resting on a sturdy top face.
        if (sl.getBlockState(floor).isAir()
                && sl.getBlockState(floor.below()).isFaceSturdy(sl, floor.below(), Direction.UP)) {
            sl.setBlock(floor,
                    com.garbenex.ModExtras.BLOOD_SPLATTER.get().defaultBlockState(), 3);
        }
    }

    // ===== getting hurt -> the fake death ==========================================================

    /**
     * Called when the ghost takes damage.
     *
     * <p>A hit while faking death makes him get up. Otherwise, a player's hit that leaves him
     * below 30% health may, once per ghost, make him fake his death.
     */
    public static void onHurt(GhostfaceEntity g, DamageSource src, float amount) {
        if (g.level().isClientSide) return;
        State s = g.act;
        // A hit during the fake only sets a flag. tick() makes him rise on the next tick.
        if (g.getAnim() == 36) {
            s.struckDuringFake = true;
            return;
        }
        // Once per ghost: nothing here ever resets fakeUsed.
        if (s.fakeUsed || !allowed(g) || g.isRare()) return;
        if (!(src.getEntity() instanceof Player)) return;

        float after = g.getHealth() - amount;
        // He must survive with over 0.5 health and under 30% of max, then a 1 in 4 roll. E.g. with
        // max 40, a hit leaving 10 qualifies and one leaving 12 does not.
        if (after > 0.5f && after < g.getMaxHealth() * 0.3f && g.getRandom().nextInt(4) == 0) {
            s.fakeUsed = true;
            // tick() reads both of these while he lies down, so they start fresh.
            s.struckDuringFake = false;
            s.fakeT = 0;
            g.getNavigation().stop();
            g.playAnim(36);
            if (ModSounds.newScreams())
                g.playSound(ModSounds.GHOST_SCREAM_DEATH.get(), 1.4f, 0.95f);
        }
    }

    private static void rise(GhostfaceEntity g, ServerLevel sl, Player near) {
        g.playAnim(37);
        g.playSound(ModSounds.scream(g.getRandom()), 1.6f, 1.0f);
        // Prefers the player who came close, otherwise his previous target.
        LivingEntity t = near != null ? near : g.getTarget();
        if (t != null) {
            g.setTarget(t);
            // A lunge toward t, 0.5 sideways and 0.35 up.
            Vec3 to = t.position().subtract(g.position()).multiply(1, 0, 1).normalize();
            g.setDeltaMovement(to.x * 0.5, 0.35, to.z * 0.5);
        }
        if (near instanceof ServerPlayer sp) {
            CampaignManager.jumpscare(sp, 2);
            CampaignManager.ghostSays(sp, "garbenex.act.rise" + g.getRandom().nextInt(3));
        }
    }

    /** Sometimes taunts after landing a hit. */
    public static void onHit(GhostfaceEntity g, LivingEntity victim) {
        if (!allowed(g) || g.isAnimating()) return;
        // One hit in six taunts, and only when he is free.
        if (g.getRandom().nextInt(6) == 0) g.playAnim(g.getRandom().nextBoolean()
                ? 30 : 35);
    }

    // ===== state ====================================================================================

    public static final class State {
        /**
         * Starting values stop a fresh ghost from acting at once: 200 ticks before a first taunt,
         * while a dodge is ready straight away.
         */
        int tauntCd = 200, duckCd = 300, dodgeCd = 0, knockCd = 400, writeCd = 2400, fidgetCd = 400;
        int duckTicks;
        boolean fakeUsed, struckDuringFake;
        int fakeT;
        BlockPos knockAt;
        int knockT = -1;
        BlockPos writeWall;
        Direction writeFace;
        /** Whether the menace speed penalty is currently applied to him. */
        boolean menace;
        /**
         * Only ducking counts as busy. Cooldowns do not.
         */
        public boolean busy() { return duckTicks > 0; }
    }
}
