/*
 * Drives first- and third-person animation for held items in the garbenex namespace that have a
 * profile in WeaponAnimData. The client tick handler keeps shared static state in the local
 * player's tick units: draw start on slot or item change, smoothed sprint and sneak blends,
 * landing impact, the chosen attack move with combo chaining, and idle fidgets or inspects.
 * firstPerson reads that state each frame to stack a base offset, grip, procedural stance sway and
 * one keyframed move onto the PoseStack. thirdPerson is the arm-pose callback that sets model arm
 * rotations directly and tracks each entity's swing in a weak map.
 */
package com.garbenex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "garbenex", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class WeaponAnimations {

    /** Two-handed arm pose whose third-person shape is set by thirdPerson. */
    public static final EnumProxy<HumanoidModel.ArmPose> POSE = new EnumProxy<>(HumanoidModel.ArmPose.class,
            true, (IArmPoseTransformer) WeaponAnimations::thirdPerson);

    /**
     * Each key row is read by play as {time fraction, x/y/z translation, pitch, yaw, roll,
     * easing}. ticks is the length, hit is the fraction of it where the strike lands, and sound is
     * an id resolved by WeaponAnimData.sound.
     */
    static final class Move {
        final float[][] keys; final float ticks, hit; final int sound; final float pitch, vol;
        Move(float[][] k, float t, float h, int s, float p, float v) { keys = k; ticks = t; hit = h; sound = s; pitch = p; vol = v; }
    }
    /**
     * Third-person key rows are {time fraction, main x/y/z, off x/y/z, body yaw, easing}, with NaN
     * meaning no value.
     */
    static final class TMove { final float[][] keys; final float ticks; TMove(float[][] k, float t) { keys = k; ticks = t; } }

    /**
     * grip holds translation 0-2, rotations 3-5 and scale 6. run and sneak hold translation 0-2,
     * pitch 3, yaw 4 and roll 5, scaled by a 0..1 blend. The tp arrays give main arm x/y/z in 0-2
     * and off arm in 3-5; a NaN at index 3 leaves the off arm alone. tpTwo turns off the
     * third-person walk bob, and tpSprintMove is a tpMoves index or -1 for none.
     */
    static final class Profile {
        float[] grip, run, sneak; float weight = 1f, tremor;
        Move draw; Move[] combo; float comboGap = 22; Move sprint, plunge, mine;
        Move[] fidgets; Move inspect;
        boolean tpTwo; float[] tpIdle, tpRun, tpSneak; TMove[] tpMoves; int tpSprintMove = -1;
    }

    /**
     * Only items in the garbenex namespace have profiles, keyed by item path.
     */
    static Profile of(ItemStack s) {
        if (s == null || s.isEmpty()) return null;
        var id = BuiltInRegistries.ITEM.getKey(s.getItem());
        // A matching path under any other namespace still yields no profile.
        return "garbenex".equals(id.getNamespace()) ? WeaponAnimData.PROFILES.get(id.getPath()) : null;
    }
    public static boolean has(ItemStack s) { return of(s) != null; }

    /** 0=linear,1=smooth,2=cubic out,3=ease in,4=back out(overshoot),5=expo out. */
    private static float ease(float u, int type) {
        // Easing type 4 overshoots before settling. At u=0.5 it gives 1 - 2.70158*0.125 +
        // 1.70158*0.25 ≈ 1.088, and it ends at exactly 0 and 1.
        u = Mth.clamp(u, 0f, 1f);
        return switch (type) {
            case 1 -> u * u * (3 - 2 * u);
            case 2 -> 1 - (1 - u) * (1 - u) * (1 - u);
            case 3 -> u * u * u;
            case 4 -> 1 + 2.70158f * (u - 1) * (u - 1) * (u - 1) + 1.70158f * (u - 1) * (u - 1);
            // 2^-10 is about 0.001, so u=1 is snapped to exactly 1 to avoid a small jump at the
            // end.
            case 5 -> u >= 1 ? 1f : 1 - (float) Math.pow(2, -10 * u);
            default -> u;
        };
    }

    /**
     * Picks the first key whose time is at or after t and interpolates from the one before it,
     * using the destination key's easing. Past the last key both ends are the last key, so it
     * holds there. For keys at 0 and 0.5, t=0.25 gives u=ease(0.5). i mirrors x translation, yaw
     * and roll for the left arm.
     */
    private static void play(PoseStack pose, float[][] keys, float t, int i) {
        float[] a = keys[0], b = keys[keys.length - 1];
        for (int n = 1; n < keys.length; n++) if (t <= keys[n][0]) { a = keys[n - 1]; b = keys[n]; break; }
        // Two keys with the same time would divide by zero, so the pose jumps straight to the
        // second one.
        float u = b[0] > a[0] ? ease((t - a[0]) / (b[0] - a[0]), (int) b[7]) : 1f;
        pose.translate(i * Mth.lerp(u, a[1], b[1]), Mth.lerp(u, a[2], b[2]), Mth.lerp(u, a[3], b[3]));
        pose.mulPose(Axis.YP.rotationDegrees(i * Mth.lerp(u, a[5], b[5])));
        pose.mulPose(Axis.XP.rotationDegrees(Mth.lerp(u, a[4], b[4])));
        pose.mulPose(Axis.ZP.rotationDegrees(i * Mth.lerp(u, a[6], b[6])));
    }
    private static void offset(PoseStack pose, float[] v, float amt, int i) {
        // A blend below 0.001 is skipped, so a nearly decayed sprint or sneak blend costs nothing.
        if (v == null || amt <= 0.001f) return;
        pose.translate(i * v[0] * amt, v[1] * amt, v[2] * amt);
        pose.mulPose(Axis.YP.rotationDegrees(i * v[4] * amt));
        pose.mulPose(Axis.XP.rotationDegrees(v[3] * amt));
        pose.mulPose(Axis.ZP.rotationDegrees(i * v[5] * amt));
    }

    private static int lastSlot = -1;
    /**
     * All timestamps are in the player's tickCount. -100 means long ago, so nothing counts as
     * playing.
     */
    private static float drawStart = -100, swingStart = -100, lastSwingStart = -100;
    private static Move move; private static int combo; private static boolean struck;
    /**
     * The first fidget waits 300 still ticks; later waits are re-rolled.
     */
    private static float fidgetStart = -100, stillSince, nextFidget = 300;
    private static Move fidget;
    private static float landStart = -100, landPower, airFall; private static boolean wasGround = true;
    /**
     * Blends run 0..1. The O copies keep the previous tick's value so frames can interpolate with
     * the partial tick.
     */
    private static float sprint, sprintO, sneak, sneakO;
    private static LocalPlayer lastPlayer; // the player the timestamps above come from; a new one restarts its tick count

    private static void sound(LocalPlayer p, int id, float vol, float pitch) {
        SoundEvent e = WeaponAnimData.sound(id);
        // Plays only on this client at the player's position just below the eyes; an unknown id
        // stays silent.
        if (e != null) p.level().playLocalSound(p.getX(), p.getEyeY() - 0.3, p.getZ(), e, SoundSource.PLAYERS, vol, pitch, false);
    }
    /**
     * True while start <= now < start + ticks; a null move is never playing.
     */
    private static boolean playing(Move m, float start, float now) { return m != null && now - start >= 0 && now - start < m.ticks; }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance(); LocalPlayer p = mc.player;
        if (p == null || mc.level == null) return;
        float now = p.tickCount;
        // stillSince is reset as well, so a fresh player also waits the full delay before a
        // fidget.
        if (p != lastPlayer) { lastPlayer = p; drawStart = swingStart = lastSwingStart = fidgetStart = landStart = -100; stillSince = now; }
        Profile prof = of(p.getMainHandItem());
        // A draw restarts when the profile changes or the hotbar slot changes, even to another
        // item with the same profile. held is updated only after this check.
        if (prof != null && (prof != held || p.getInventory().selected != lastSlot)) {
            drawStart = now; fidgetStart = -100; swingStart = -100; stillSince = now;
            if (prof.draw != null) sound(p, prof.draw.sound, 0.45f, prof.draw.pitch);
        }
        held = prof; lastSlot = p.getInventory().selected;

        sprintO = sprint; sneakO = sneak;
        // Each tick covers a quarter of the remaining gap, so from 0 the blend goes 0.25, 0.44,
        // 0.58 and so on. With no profile it decays back toward 0.
        sprint += ((prof != null && p.isSprinting() ? 1f : 0f) - sprint) * 0.25f;
        sneak += ((prof != null && p.isCrouching() ? 1f : 0f) - sneak) * 0.25f;
        // Keeps the largest fall distance while airborne. Landing after more than 1.2 sets
        // landPower = airFall/6 clamped to 0.35..1, so a fall of 3 gives 0.5 and a fall of 1.5
        // gives 0.35.
        if (!p.onGround()) airFall = Math.max(airFall, p.fallDistance);
        else if (!wasGround) {
            if (airFall > 1.2f) { landStart = now; landPower = Mth.clamp(airFall / 6f, 0.35f, 1f); }
            airFall = 0;
        }
        wasGround = p.onGround();

        // Blends and landing are updated before this return so they keep decaying while no
        // profiled item is held.
        if (prof == null) return;

        if (p.swinging && p.swingTime == 0) {
            boolean mining = mc.gameMode != null && mc.gameMode.isDestroying();
            Move m;
            // Priority is mining, then plunge while falling outside water, then sprint, then the
            // combo chain.
            if (mining && prof.mine != null) m = prof.mine;
            else if (!p.onGround() && p.fallDistance > 0 && !p.isInWater() && prof.plunge != null) m = prof.plunge;
            else if (p.isSprinting() && prof.sprint != null) m = prof.sprint;
            else {
                // A swing within comboGap ticks of the last accepted swing advances the chain
                // cyclically; otherwise it restarts at 0. With 3 moves and a gap of 22, swings at
                // ticks 0, 10, 20 and 30 play moves 0, 1, 2 and 0.
                combo = (now - lastSwingStart < prof.comboGap) ? (combo + 1) % prof.combo.length : 0;
                m = prof.combo[combo];
            }
            // don't interrupt an attack / plunge before its hit point (mining excepted)
            if (!(playing(move, swingStart, now) && now - swingStart < move.ticks * move.hit) || m == prof.mine) {
                move = m; lastSwingStart = now; swingStart = now;
                // Whether the crosshair was on an entity at swing start; firstPerson uses it to
                // pick the stronger recoil.
                struck = mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY;
                fidgetStart = -100; stillSince = now;
                // Mining swings are silent; other swings get up to 0.08 of random pitch added.
                if (m != prof.mine) sound(p, m.sound, m.vol, m.pitch + p.getRandom().nextFloat() * 0.08f);
            }
        }

        // inspect the weapon on demand
        while (KnifeAnimations.INSPECT.consumeClick()) {
            // The loop drains every queued press. An inspect is ignored while an attack move
            // plays.
            if (prof.inspect != null && !playing(move, swingStart, now)) { fidget = prof.inspect; fidgetStart = now; }
        }

        // Still means horizontal speed below 0.01 blocks per tick, not using an item and not
        // swinging.
        boolean still = p.getDeltaMovement().horizontalDistanceSqr() < 1e-4 && !p.isUsingItem() && !p.swinging;
        if (!still) stillSince = now;
        boolean busy = playing(fidget, fidgetStart, now) || (prof.draw != null && now - drawStart < prof.draw.ticks);
        // One time in four the inspect replaces a random fidget when the profile has one. The next
        // wait is re-rolled to 240..479 ticks, and the sound plays at 60% volume.
        if (still && !busy && prof.fidgets.length > 0 && now - stillSince > nextFidget) {
            fidget = (prof.inspect != null && p.getRandom().nextInt(4) == 0) ? prof.inspect :
                prof.fidgets[p.getRandom().nextInt(prof.fidgets.length)];
            fidgetStart = now; stillSince = now;
            nextFidget = 240 + p.getRandom().nextInt(240);
            sound(p, fidget.sound, fidget.vol * 0.6f, fidget.pitch);
        }
    }
    /**
     * Profile of the main-hand item as of the last tick; firstPerson compares against it so tick
     * state is only applied to that item.
     */
    private static Profile held;

    /**
     * Returns false without touching the pose when the stack has no profile. Otherwise it applies
     * base position, grip offset, stance sway and at most one keyframed layer, with grip rotation
     * and scale last so the keys move the hand before the item is oriented.
     */
    public static boolean firstPerson(PoseStack pose, LocalPlayer player, HumanoidArm arm, ItemStack stack, float pt, float equip) {
        Profile prof = of(stack); if (prof == null) return false;
        int i = arm == HumanoidArm.RIGHT ? 1 : -1;
        float age = player.tickCount + pt;
        // An off-hand copy of the same item fails the arm test, so it gets stance sway only.
        boolean main = arm == player.getMainArm() && prof == held;
        boolean drawing = main && prof.draw != null && age - drawStart >= 0 && age - drawStart < prof.draw.ticks;

        // While drawing, the equip-progress drop is ignored because the draw keys bring the weapon
        // in. Otherwise equip lowers it by 0.6 per unit.
        pose.translate(i * 0.56f, -0.52f + (drawing ? 0f : equip * -0.6f), -0.72f);
        float[] g = prof.grip;
        pose.translate(i * g[0], g[1], g[2]);

        // Using the item replaces stance and moves entirely with the wind-up pose.
        if (player.isUsingItem() && player.getUseItem() == stack) { // use/block pose (WeaponClientExtensions)
            WeaponClientExtensions.windUp(pose, i, player.getTicksUsingItem() + pt, age, 12f);
            grip(pose, g, i); return true;
        }

        stance(pose, player, prof, i, age, pt, main);

        if (main) {
            // Only one layer plays, in the order attack move, draw, fidget or inspect.
            if (move != null && age - swingStart >= 0 && age - swingStart < move.ticks) {
                float at = (age - swingStart) / move.ticks;
                play(pose, move.keys, at, i);
                // The jolt runs for 0.14 of the move from its hit point and fades linearly. With
                // hit 0.4 and 10 ticks it spans ticks 4 to 5.4. Weight is clamped to 0.6..1.8.
                float hit = at - move.hit;
                if (hit >= 0 && hit < 0.14f && move != prof.mine) { // recoil jolt at the strike, scaled by weight
                    float amp = (struck ? 0.016f : 0.007f) * (1 - hit / 0.14f) * Mth.clamp(prof.weight, 0.6f, 1.8f);
                    pose.translate(Mth.sin(age * 41) * amp, Mth.cos(age * 37) * amp, 0);
                    pose.mulPose(Axis.ZP.rotationDegrees(Mth.sin(age * 45) * amp * 120));
                }
                if (prof.tremor > 0) tremor(pose, age, prof.tremor * 3); // stronger tremor during a swing
            } else if (drawing) play(pose, prof.draw.keys, (age - drawStart) / prof.draw.ticks, i);
            else if (fidget != null && age - fidgetStart >= 0 && age - fidgetStart < fidget.ticks)
                play(pose, fidget.keys, (age - fidgetStart) / fidget.ticks, i);
        }
        grip(pose, g, i);
        return true;
    }
    /**
     * Applies grip rotations in yaw, pitch, roll order, mirrored by i. The scale call is skipped
     * when the scale is 1.
     */
    private static void grip(PoseStack pose, float[] g, int i) {
        pose.mulPose(Axis.YP.rotationDegrees(i * g[4]));
        pose.mulPose(Axis.XP.rotationDegrees(g[3]));
        pose.mulPose(Axis.ZP.rotationDegrees(i * g[5]));
        if (g[6] != 1f) pose.scale(g[6], g[6], g[6]);
    }
    /**
     * Fast sines of age give shake of amplitude a, with roll at 60 degrees per unit.
     */
    private static void tremor(PoseStack pose, float age, float a) {
        pose.translate(Mth.sin(age * 31) * a, Mth.cos(age * 27) * a, Mth.sin(age * 23) * a * 0.5f);
        pose.mulPose(Axis.ZP.rotationDegrees(Mth.sin(age * 35) * a * 60));
    }

    private static void stance(PoseStack pose, LocalPlayer p, Profile pr, int i, float age, float pt, boolean main) {
        // Heavier weapons sway slower. A weight of 4 gives slow = 0.5, and weights under 0.3 are
        // treated as 0.3.
        float w = pr.weight, slow = 1f / Mth.sqrt(Math.max(0.3f, w));
        float walk = Mth.lerp(pt, p.oBob, p.bob);
        float dist = p.walkDist + (p.walkDist - p.walkDistO) * pt;
        float run = main ? Mth.lerp(pt, sprintO, sprint) : 0f, sn = main ? Mth.lerp(pt, sneakO, sneak) : 0f;

        // Idle breathing on slow sines of age; the roll is reduced for weights above about 1.43.
        pose.translate(0, Mth.sin(age * 0.07f * slow) * 0.008f, Mth.sin(age * 0.05f * slow) * 0.004f);
        pose.mulPose(Axis.ZP.rotationDegrees(i * Mth.sin(age * 0.045f * slow) * 1.4f / Math.max(1f, w * 0.7f)));
        pose.mulPose(Axis.XP.rotationDegrees(Mth.sin(age * 0.06f * slow + 1.3f) * 0.9f));
        // Sprinting raises walk bob up to 2.4 times, and weight scales it by 0.8 + 0.2w.
        float amp = (1 + run * 1.4f) * (0.8f + 0.2f * w);
        // dist*PI gives one full side-to-side cycle per 2 units of walk distance.
        pose.translate(i * Mth.sin(dist * Mth.PI) * 0.018f * walk * amp,
                -Math.abs(Mth.cos(dist * Mth.PI)) * 0.016f * walk * amp, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(i * Mth.sin(dist * Mth.PI) * 2.2f * walk * amp));

        offset(pose, pr.run, run, i);
        offset(pose, pr.sneak, sn, i);
        if (pr.tremor > 0) tremor(pose, age, pr.tremor);

        // Bob rotation trails the view, so the difference is the turn lag. It is wrapped, clamped
        // to ±25 degrees and scaled by weight clamped to 0.6..2.
        float yawLag = Mth.clamp(Mth.wrapDegrees(Mth.lerp(pt, p.yBobO, p.yBob) - p.getViewYRot(pt)), -25, 25);
        float pitchLag = Mth.clamp(Mth.lerp(pt, p.xBobO, p.xBob) - p.getViewXRot(pt), -25, 25);
        float lag = Mth.clamp(w, 0.6f, 2.0f);
        pose.translate(yawLag * 0.0022f * lag, pitchLag * -0.0018f * lag, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(yawLag * 0.35f * lag));

        // The landing dip lasts 9 ticks on a sine bell that peaks at 4.5 ticks, scaled by
        // landPower and weight.
        float lt = (age - landStart) / 9f;
        if (main && lt >= 0 && lt < 1) {
            float d = Mth.sin(lt * Mth.PI) * landPower * Mth.clamp(w, 0.7f, 1.6f);
            pose.translate(0, -0.09f * d, 0.02f * d);
            pose.mulPose(Axis.XP.rotationDegrees(7f * d));
        }
        if (p.hurtTime > 0) {
            // h shrinks toward 0 as hurtTime counts down, so the flinch fades out.
            float h = (p.hurtTime - pt) / 10f;
            pose.translate(i * 0.03f * h, -0.04f * h, 0.05f * h);
            pose.mulPose(Axis.ZP.rotationDegrees(i * 9f * h * Mth.sin(h * Mth.PI * 2)));
        }
    }

    // ------------------------------- third person ----------------------------------------------------

    private static final Map<LivingEntity, float[]> SWINGS = new WeakHashMap<>(); // {attackTime, start, moveIndex, unused}

    /**
     * Runs for each arm posed with POSE and sets rotations absolutely in radians, with s mirroring
     * y and z for the left arm. Only the main arm tracks swings and may take over both arms.
     */
    private static void thirdPerson(HumanoidModel<?> m, LivingEntity e, HumanoidArm arm) {
        boolean isMain = arm == e.getMainArm();
        ItemStack st = e.getItemInHand(isMain ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        Profile prof = of(st); if (prof == null || prof.tpIdle == null) return;
        float age = e.tickCount + Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
        int s = arm == HumanoidArm.RIGHT ? 1 : -1;
        ModelPart main = arm == HumanoidArm.RIGHT ? m.rightArm : m.leftArm;
        ModelPart off = arm == HumanoidArm.RIGHT ? m.leftArm : m.rightArm;

        // Base pose is run while sprinting, else sneak while crouching, else idle, falling through
        // whenever an array is null.
        float[] base = e.isSprinting() && prof.tpRun != null ? prof.tpRun
                : e.isCrouching() && prof.tpSneak != null ? prof.tpSneak : prof.tpIdle;
        float slow = 1f / Mth.sqrt(Math.max(0.3f, prof.weight));
        float breath = Mth.sin(age * 0.08f * slow) * 0.03f;          // idle breathing / held-weight
        float walk = Mth.clamp(e.walkAnimation.speed(), 0f, 1f);
        // Two-handed profiles and sprinting get no arm swing from walking.
        float bob = prof.tpTwo || e.isSprinting() ? 0f : Mth.sin(e.walkAnimation.position() * 0.6662f) * 0.30f * walk;

        float bx = base[0] + breath + bob, by = base[1] * s, bz = base[2] * s;
        // The off arm is posed only from the main arm and only when the base defines it; otherwise
        // it keeps the model's rotations.
        boolean hasOff = isMain && !Float.isNaN(base[3]);
        float ox = hasOff ? base[3] + breath : off.xRot, oy = hasOff ? base[4] * s : off.yRot, oz = hasOff ? base[5] * s : off.zRot;

        main.xRot = bx; main.yRot = by; main.zRot = bz;
        if (hasOff) { off.xRot = ox; off.yRot = oy; off.zRot = oz; }

        if (!isMain || prof.tpMoves.length == 0) return;
        float at = m.attackTime;
        float[] sw = SWINGS.computeIfAbsent(e, k -> new float[]{0, -100, -1, 0});
        // A swing is new when attackTime rises from 0 or drops by more than 0.25, as in a restart
        // mid-swing; for example 0.8 followed by 0.1.
        if (at > 0 && (sw[0] <= 0 || at < sw[0] - 0.25f)) {   // new swing: pick the move
            // Chaining uses a fixed 22 ticks here. A sprint move, when set, always wins.
            boolean chain = age - sw[1] < 22;
            int next = e.isSprinting() && prof.tpSprintMove >= 0 ? prof.tpSprintMove
                    : chain ? ((int) sw[2] + 1) % prof.tpMoves.length : 0;
            sw[1] = age; sw[2] = next;
        }
        sw[0] = at;
        // -1 means this entity has not swung yet.
        if (sw[2] < 0) return;

        TMove mv = prof.tpMoves[(int) sw[2]];
        float t = (age - sw[1]) / mv.ticks;
        // Outside the move's duration the base pose set above stays.
        if (t < 0 || t >= 1f) return;
        m.attackTime = 0;   // take both arms for ourselves

        // keyframes: {time, main x/y/z, off x/y/z (NaN = keep), body yaw, easing}
        float[][] keys = mv.keys;
        // Past the last key an implicit end at t=1 with smooth easing returns to the base pose;
        // before the first key the base is the start. With keys at 0.3 and 0.7, t=0.85 blends
        // keys[1] to base over 0.7..1.
        float[] a = null, b = null; float ta = 0, tb = 1; int eb = 1;
        for (int n = 0; n <= keys.length; n++) {
            float tn = n < keys.length ? keys[n][0] : 1f;
            if (t <= tn) { b = n < keys.length ? keys[n] : null; a = n > 0 ? keys[n - 1] : null;
                ta = n > 0 ? keys[n - 1][0] : 0; tb = tn; eb = n < keys.length ? (int) keys[n][8] : 1; break; }
        }
        float u = tb > ta ? ease((t - ta) / (tb - ta), eb) : 1f;
        // Missing values fall back to the base pose, with x including breath and bob.
        main.xRot = Mth.lerp(u, val(a, 1, bx), val(b, 1, bx));
        main.yRot = Mth.lerp(u, val(a, 2, base[1]), val(b, 2, base[1])) * s;
        main.zRot = Mth.lerp(u, val(a, 3, base[2]), val(b, 3, base[2])) * s;
        // off-arm: if this keyframe has offhand keys → animate it; else if the arm is held still → freeze it on the held pose
        boolean offKeys = has(a, 4) || has(b, 4);
        if (offKeys || hasOff) {
            // Without a held off pose the start is the off arm's current rotation, unmirrored by
            // multiplying by s because s is ±1.
            float ox0 = hasOff ? base[3] : off.xRot, oy0 = hasOff ? base[4] : off.yRot * s, oz0 = hasOff ? base[5] : off.zRot * s;
            off.xRot = Mth.lerp(u, val(a, 4, ox0), val(b, 4, ox0));
            off.yRot = Mth.lerp(u, val(a, 5, oy0), val(b, 5, oy0)) * s;
            off.zRot = Mth.lerp(u, val(a, 6, oz0), val(b, 6, oz0)) * s;
        }
        float body = Mth.lerp(u, a == null ? 0 : a[7], b == null ? 0 : b[7]) * s;
        m.body.yRot += body;
        // Arm pivots are moved onto a circle of radius 5 around the body axis and turned with the
        // torso.
        if (body != 0) { // sync arms with torso so the swing spins the whole body
            float by2 = m.body.yRot;
            m.rightArm.z = Mth.sin(by2) * 5f; m.rightArm.x = -Mth.cos(by2) * 5f;
            m.leftArm.z = -Mth.sin(by2) * 5f; m.leftArm.x = Mth.cos(by2) * 5f;
            m.rightArm.yRot += by2; m.leftArm.yRot += by2;
        }
    }
    /**
     * NaN marks a missing value, as does a null key at either end of the range.
     */
    private static float val(float[] k, int idx, float def) { return k == null || Float.isNaN(k[idx]) ? def : k[idx]; }
    private static boolean has(float[] k, int idx) { return k != null && !Float.isNaN(k[idx]); }

    private WeaponAnimations() {}
}
