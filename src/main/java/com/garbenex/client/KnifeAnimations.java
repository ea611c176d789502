/*
 * Animates the ghost knife on the client. `tick` runs once per client tick and records tick-count
 * timestamps for the draw, swing, fidget and landing clips, picks which move or fidget plays, and
 * eases the sprint and sneak weights. The render-side `firstPerson` and `stance` add the partial
 * tick to those timestamps and divide the elapsed time by each clip's length to get a 0–1
 * progress, which `play` turns into a pose from a keyframe table. `thirdPerson` poses another
 * entity's arm directly, keeping its own per-entity swing state in a weak map.
 */
package com.garbenex.client;

import com.garbenex.FreezeWatchdog;
import com.garbenex.ModRegistry;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Knife-specific first- and third-person animations. */
@EventBusSubscriber(modid = "garbenex", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class KnifeAnimations {

    /**
     * True only for the ghost knife item. `tick` uses it for the held state and `firstPerson` for
     * whether this arm is the main knife hand.
     */
    public static boolean isKnife(ItemStack s) {
        return s.is(ModRegistry.GHOST_KNIFE.get());
    }

    /** Rebindable inspect key. */
    public static final KeyMapping INSPECT = new KeyMapping(
            "key.garbenex.inspect",
            InputConstants.Type.KEYSYM,
            org.lwjgl.glfw.GLFW.GLFW_KEY_Y,
            "key.categories.garbenex");

    // --- playback --------------------------------------------------------------

    private record KeyFrame(float t, float x, float y, float z,
                            float rx, float ry, float rz, int ease) {
    }

    /**
     * Builds one keyframe. t is the fraction of the clip at which the pose is reached, x/y/z is a
     * translation, and rx/ry/rz are degrees about X/Y/Z. ease is the curve for the segment
     * arriving at this frame, because `play` reads the ease of the later frame b.
     */
    private static KeyFrame keyFrame(float t, float x, float y, float z,
                                     float rx, float ry, float rz, int ease) {
        return new KeyFrame(t, x, y, z, rx, ry, rz, ease);
    }

    /**
     * Codes the `ease` switch understands; any other value falls through to linear.
     */
    private static final int LINEAR = 0, IN_OUT = 1, OUT = 2, IN = 3, OUT_BACK = 4, OUT_EXPO = 5;

    /**
     * Clamps u to 0–1, then reshapes it. For example, IN_OUT at 0.5 gives 0.5, OUT at 0.5 gives
     * 0.875 and IN at 0.5 gives 0.125. OUT_BACK overshoots past 1 before settling: at u=0.8,
     * v=-0.2 gives about 1.046. That overshoot is the small recoil at the end of every clip.
     */
    private static float ease(float u, int type) {
        u = Mth.clamp(u, 0f, 1f);
        return switch (type) {
            case IN_OUT -> u * u * (3f - 2f * u);
            case OUT -> 1f - (1f - u) * (1f - u) * (1f - u);
            case IN -> u * u * u;
            case OUT_BACK -> {
                float c1 = 1.70158f, c3 = c1 + 1f, v = u - 1f;
                yield 1f + c3 * v * v * v + c1 * v * v;
            }
            // 1 - 2^-10 is about 0.999, not 1, so u=1 is forced to exactly 1 to avoid a visible
            // jump at the segment end.
            case OUT_EXPO -> u >= 1f ? 1f : 1f - (float) Math.pow(2, -10 * u);
            default -> u;
        };
    }

    /** Interpolates between the keyframes around t and applies the pose, mirrored by side. */
    private static void play(PoseStack pose, KeyFrame[] keys, float t, int side) {
        // Finds the first frame whose t is at or past the given t and pairs it with the frame
        // before it. If t lies beyond the last frame, the loop never breaks, so a stays the first
        // frame and b the last. The clamp in `ease` then lands on b's pose.
        KeyFrame a = keys[0], b = keys[keys.length - 1];
        for (int i = 1; i < keys.length; i++) {
            if (t <= keys[i].t) {
                a = keys[i - 1];
                b = keys[i];
                break;
            }
        }
        // A zero-length segment takes u=1 instead of dividing by zero. Example: a slash at t=0.33
        // lies between 0.22 and 0.44, so the raw value is 0.5, and OUT_EXPO turns it into 1-2^-5 =
        // 0.969.
        float u = b.t > a.t ? ease((t - a.t) / (b.t - a.t), b.ease) : 1f;
        // side is -1 for the left arm, which mirrors the X translation and the Y and Z rotations;
        // X rotation and the Y/Z translations are not mirrored. The rotations are applied in the
        // order Y, X, Z.
        pose.translate(side * Mth.lerp(u, a.x, b.x), Mth.lerp(u, a.y, b.y), Mth.lerp(u, a.z, b.z));
        pose.mulPose(Axis.YP.rotationDegrees(side * Mth.lerp(u, a.ry, b.ry)));
        pose.mulPose(Axis.XP.rotationDegrees(Mth.lerp(u, a.rx, b.rx)));
        pose.mulPose(Axis.ZP.rotationDegrees(side * Mth.lerp(u, a.rz, b.rz)));
    }

    /**
     * The zero pose at t=0 that opens every move and fidget, so each clip starts from the stance.
     */
    private static final KeyFrame REST = keyFrame(0, 0, 0, 0, 0, 0, 0, LINEAR);

    // --- combat moves ----------------------------------------------------------

    private static final int M_OVERHEAD = 0, M_SLASH = 1, M_THRUST = 2,
            M_LUNGE = 3, M_PLUNGE = 4, M_MINE = 5;

    /**
     * Indexed by the M_ constants, so the order matters. Combo values 0, 1 and 2 play overhead,
     * slash and thrust directly, and `tick`'s five-entry pitch table follows the same order. Every
     * clip ends on the zero pose at t=1, so the hand rejoins the stance without a jump.
     */
    private static final KeyFrame[][] MOVES = {
            new KeyFrame[]{ // overhead: raise, then snap down through the target
                    REST,
                    keyFrame(0.28f, 0.02f, 0.30f, 0.10f, 62, -8, -10, OUT),
                    keyFrame(0.36f, 0.03f, 0.33f, 0.12f, 66, -8, -11, IN_OUT),
                    keyFrame(0.52f, -0.04f, -0.10f, -0.36f, -88, 6, 8, IN),
                    keyFrame(0.60f, -0.04f, -0.12f, -0.33f, -84, 6, 9, OUT),
                    keyFrame(1.00f, 0, 0, 0, 0, 0, 0, OUT_BACK)},
            new KeyFrame[]{ // slash: sweep across the front
                    REST,
                    keyFrame(0.22f, 0.24f, 0.06f, 0.02f, 8, 55, -25, OUT),
                    keyFrame(0.44f, -0.40f, -0.04f, -0.16f, -10, -75, 38, OUT_EXPO),
                    keyFrame(0.58f, -0.44f, -0.07f, -0.12f, -12, -82, 42, OUT),
                    keyFrame(1.00f, 0, 0, 0, 0, 0, 0, OUT_BACK)},
            new KeyFrame[]{ // thrust: pull back, drive straight ahead
                    REST,
                    keyFrame(0.22f, 0.02f, 0.02f, 0.14f, 10, 0, -6, OUT),
                    keyFrame(0.40f, -0.10f, 0.04f, -0.58f, -14, -6, 0, OUT_EXPO),
                    keyFrame(0.55f, -0.10f, 0.04f, -0.56f, -14, -6, 48, IN_OUT),
                    keyFrame(0.70f, -0.06f, 0.02f, -0.30f, -8, -4, 30, IN_OUT),
                    keyFrame(1.00f, 0, 0, 0, 0, 0, 0, OUT_BACK)},
            new KeyFrame[]{ // lunge: a deeper thrust while sprinting
                    REST,
                    keyFrame(0.20f, 0.06f, 0.12f, 0.16f, 24, 10, -12, OUT),
                    keyFrame(0.42f, -0.14f, -0.04f, -0.72f, -24, -10, 10, OUT_EXPO),
                    keyFrame(0.60f, -0.14f, -0.06f, -0.70f, -26, -10, 60, IN_OUT),
                    keyFrame(1.00f, 0, 0, 0, 0, 0, 0, OUT_BACK)},
            new KeyFrame[]{ // plunge: airborne, blade raised, then driven down with the fall
                    REST,
                    keyFrame(0.30f, 0.0f, 0.46f, 0.16f, 85, -10, -6, OUT),
                    keyFrame(0.42f, 0.0f, 0.48f, 0.18f, 88, -10, -6, IN_OUT),
                    keyFrame(0.56f, -0.06f, -0.22f, -0.42f, -105, 8, 10, IN),
                    keyFrame(0.72f, -0.06f, -0.24f, -0.40f, -102, 8, 10, OUT),
                    keyFrame(1.00f, 0, 0, 0, 0, 0, 0, OUT_BACK)},
            new KeyFrame[]{ // mining: short jabs with the point
                    REST,
                    keyFrame(0.40f, 0.0f, 0.08f, 0.05f, 25, 0, 0, OUT),
                    keyFrame(0.70f, 0.0f, -0.05f, -0.20f, -35, 0, 0, IN),
                    keyFrame(1.00f, 0, 0, 0, 0, 0, 0, OUT)}
    };

    /** Duration of each move in ticks. */
    private static final float[] MOVE_TICKS = {13, 11, 11, 13, 16, 6};
    /** Fraction of each move at which the impact shake begins. */
    private static final float[] MOVE_HIT = {0.52f, 0.44f, 0.40f, 0.42f, 0.56f, 0.70f};

    // --- draw / fidget ---------------------------------------------------------

    private static final KeyFrame[] DRAW = {
            keyFrame(0.00f, 0, -0.55f, 0.10f, 40, 0, 0, LINEAR),
            keyFrame(0.55f, 0, 0.08f, 0.00f, -330, 0, 0, OUT),
            keyFrame(0.75f, 0, -0.02f, 0.00f, -365, 0, 0, IN_OUT),
            keyFrame(1.00f, 0, 0, 0, -360, 0, 0, OUT_BACK)};
    /**
     * The draw clip's final X rotation of -360 degrees is one full turn, so the knife ends the
     * clip in the rest orientation.
     */
    private static final float DRAW_TICKS = 16;

    /** 0 = twirl, 1 = toss & catch, 2 = inspect. */
    private static final int F_TWIRL = 0, F_TOSS = 1, F_INSPECT = 2;
    /**
     * Indexed by the F_ constants. The twirl ends at 720 degrees about Y and the toss at -360
     * about X, both whole turns, so each returns to rest.
     */
    private static final KeyFrame[][] FIDGETS = {
            // the twirl: knife spins in the palm
            new KeyFrame[]{
                    REST,
                    keyFrame(0.15f, -0.04f, 0.06f, 0.02f, 10, 0, 0, IN_OUT),
                    keyFrame(0.85f, -0.04f, 0.06f, 0.02f, 10, 720, 0, IN_OUT),
                    keyFrame(1.00f, 0, 0, 0, 0, 720, 0, OUT_BACK)},
            // the toss: flip and catch
            new KeyFrame[]{
                    REST,
                    keyFrame(0.18f, 0, -0.05f, 0.00f, -10, 0, 0, OUT),
                    keyFrame(0.50f, 0, 0.42f, -0.04f, -180, 0, 0, OUT),
                    keyFrame(0.78f, 0, -0.06f, 0.00f, -360, 0, 0, IN),
                    keyFrame(0.86f, 0, -0.09f, 0.00f, -362, 0, 0, OUT),
                    keyFrame(1.00f, 0, 0, 0, -360, 0, 0, OUT_BACK)},
            // inspect: the blade is turned one way, then the other
            new KeyFrame[]{
                    REST,
                    keyFrame(0.15f, -0.18f, 0.10f, 0.14f, 12, -65, 8, IN_OUT),
                    keyFrame(0.42f, -0.18f, 0.11f, 0.15f, 22, -72, 14, IN_OUT),
                    keyFrame(0.55f, -0.20f, 0.12f, 0.14f, -8, 40, -14, IN_OUT),
                    keyFrame(0.82f, -0.20f, 0.12f, 0.15f, -14, 48, -18, IN_OUT),
                    keyFrame(1.00f, 0, 0, 0, 0, 0, 0, OUT_BACK)}
    };
    /**
     * Lengths in ticks of twirl, toss and inspect. The catch sound at tick 26 of the 34-tick toss
     * falls at about 0.765, just before the 0.78 frame where the knife comes back down.
     */
    private static final float[] FIDGET_TICKS = {36, 34, 70};

    // --- client state ----------------------------------------------------------

    private static boolean held;
    /**
     * Hotbar slot seen last tick; a change while the knife is held starts a new draw.
     */
    private static int lastSlot = -1;
    /**
     * -100 is a "long ago" timestamp. Once tickCount is 0 or more, every clip's progress reads
     * past 1: even the 70-tick inspect gives 100/70.
     */
    private static float drawStart = -100, swingStart = -100, lastSwingStart = -100;
    /**
     * move indexes MOVES and MOVE_TICKS. combo is the ground-swing chain position, 0–2.
     */
    private static int move, combo;
    /**
     * Whether the crosshair was on an entity when the swing began; it roughly doubles the impact
     * shake.
     */
    private static boolean struck;
    private static float fidgetStart = -100;
    private static int fidget;
    /**
     * Tick at which the player last moved or acted. An idle fidget needs nextFidget ticks of
     * stillness past it: 300 at first, then 240–479.
     */
    private static float stillSince;
    private static float nextFidget = 300;
    /**
     * Start tick and 0.35–1 strength of the landing dip.
     */
    private static float landStart = -100, landPower;
    /**
     * Largest fall distance seen during the current airborne stretch.
     */
    private static float airFall;
    private static boolean wasGround = true;
    /**
     * Smoothed 0–1 posture weights with last tick's copies, so render code can interpolate between
     * them by partial tick.
     */
    private static float sprint, sprintO, sneak, sneakO;
    /** The player the timestamps above were taken from; a new player restarts its tick count. */
    private static LocalPlayer lastPlayer;

    /**
     * Plays at the player's position, 0.3 below eye height, through the local-sound call, so only
     * this client hears it.
     */
    private static void sound(LocalPlayer p, SoundEvent e, float volume, float pitch) {
        p.level().playLocalSound(p.getX(), p.getEyeY() - 0.3, p.getZ(), e, SoundSource.PLAYERS, volume, pitch, false);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post e) {
        // Called before the null checks, so it is reached every client tick, with or without a
        // world.
        FreezeWatchdog.clientTicked();
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null || mc.level == null) {
            return;
        }
        float now = p.tickCount;
        // A new player object starts its tickCount over, so the old timestamps could look recent
        // or even in the future. Every clip timestamp is reset to -100.
        if (p != lastPlayer) {
            lastPlayer = p;
            drawStart = swingStart = lastSwingStart = fidgetStart = landStart = -100;
            stillSince = now;
        }
        boolean knife = isKnife(p.getMainHandItem());

        // Draw: fires on first carry and on re-select.
        if (knife && (!held || p.getInventory().selected != lastSlot)) {
            drawStart = now;
            fidgetStart = -100;
            stillSince = now;
            KnifeAnimations.sound(p, SoundEvents.ARMOR_EQUIP_IRON.value(), 0.45f, 1.5f);
        }
        held = knife;
        lastSlot = p.getInventory().selected;

        // Movement posture: eases toward sprint/sneak while the knife is held.
        sprintO = sprint;
        sneakO = sneak;
        // Exponential smoothing that covers a quarter of the remaining gap each tick. Starting a
        // sprint from 0 gives 0.25, 0.44, 0.58 and so on. Both weights decay to 0 when the knife
        // is not held.
        sprint += ((knife && p.isSprinting() ? 1f : 0f) - sprint) * 0.25f;
        sneak += ((knife && p.isCrouching() ? 1f : 0f) - sneak) * 0.25f;

        // Landing reaction for the knife: dip on touch-down, bigger after a fall.
        if (!p.onGround()) {
            airFall = Math.max(airFall, p.fallDistance);
        } else if (!wasGround) {
            // Only falls over 1.2 blocks get a dip. Power is the fall divided by 6, clamped: 3
            // blocks gives 0.5, 1.5 blocks gives 0.25, which is raised to 0.35, and 9 blocks gives
            // 1.
            if (KnifeAnimations.airFall > 1.2f) {
                landStart = now;
                landPower = Mth.clamp(KnifeAnimations.airFall / 6f, 0.35f, 1f);
            }
            // Cleared on every touch-down, so a short hop never adds to the next fall.
            KnifeAnimations.airFall = 0;
        }
        wasGround = p.onGround();

        if (!knife) {
            // Another animated weapon owns the inspect key.
            if (WeaponAnimations.has(p.getMainHandItem())) {
                // Returns without draining INSPECT, leaving its presses for that weapon's handler.
                return;
            }
            // Swallow stray presses so they don't buffer and fire on the next draw.
            while (KnifeAnimations.INSPECT.consumeClick()) {
            }
            return;
        }

        // --- swing start: the move is decided here, once ---
        if (p.swinging && p.swingTime == 0) { // fresh swing
            boolean mining = mc.gameMode != null && mc.gameMode.isDestroying();
            if (mining) {
                move = M_MINE;
            } else if (!p.onGround() && p.fallDistance > 0 && !p.isInWater()) {
                move = M_PLUNGE;
            } else if (p.isSprinting()) {
                move = M_LUNGE;
            } else {
                // A ground swing within 22 ticks of the previous swing start advances the chain
                // 0→1→2→0; otherwise it restarts at overhead. Every swing kind updates
                // lastSwingStart, so a lunge or a mining jab also keeps the window open, though
                // only ground swings change combo.
                boolean chain = now - lastSwingStart < 22;
                combo = chain ? (combo + 1) % 3 : 0;
                move = combo;
            }
            lastSwingStart = now;
            swingStart = now;
            struck = mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY;
            fidgetStart = -100;
            stillSince = now;
            // Mining jabs are silent. The pitch table has five entries for moves 0–4 and must
            // never be indexed with M_MINE. A random 0–0.1 is added to each pitch.
            if (move != M_MINE) {
                float[] pitch = {0.85f, 1.10f, 1.30f, 1.0f, 0.75f}; // per-move swing pitch
                KnifeAnimations.sound(p, SoundEvents.PLAYER_ATTACK_NODAMAGE, 0.40f,
                        pitch[move] + p.getRandom().nextFloat() * 0.10f);
            }
        }

        // --- inspect: ignored while a move is still playing ---
        while (KnifeAnimations.INSPECT.consumeClick()) {
            // A press is honoured only after the current move has played out. Presses during a
            // move are still drained, so they are dropped rather than queued.
            if (now - swingStart > MOVE_TICKS[move]) {
                fidget = F_INSPECT;
                fidgetStart = now;
            }
        }

        // --- idle fidgets ---
        boolean still = p.getDeltaMovement().horizontalDistanceSqr() < 1.0E-4
                && !p.isUsingItem() && !p.swinging;
        // Stillness means horizontal speed squared under 1e-4 (under 0.01 blocks per tick), no
        // item in use and no swing. Any other state pushes the idle timer forward.
        if (!still) {
            stillSince = now;
        }
        // Busy while a fidget or the draw is still playing.
        boolean busy = now - fidgetStart < FIDGET_TICKS[fidget] || now - drawStart < DRAW_TICKS;
        // Inspect has a 1-in-3 chance; otherwise twirl and toss are equally likely. Only the twirl
        // gets a start sound.
        if (still && !busy && now - stillSince > nextFidget) {
            // One in three inspects; otherwise twirl or toss at random.
            fidget = p.getRandom().nextInt(3) == 0 ? F_INSPECT
                    : (p.getRandom().nextBoolean() ? F_TWIRL : F_TOSS);
            fidgetStart = now;
            stillSince = now;
            nextFidget = 240 + p.getRandom().nextInt(240);
            if (fidget == F_TWIRL) {
                KnifeAnimations.sound(p, SoundEvents.PLAYER_ATTACK_NODAMAGE, 0.15f, 1.8f);
            }
        }
        // The toss lands: a steel tap as you catch it.
        if (fidget == F_TOSS && (int) (now - fidgetStart) == 26) {
            KnifeAnimations.sound(p, net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_IRON.value(),
                    0.30f, 1.8f);
        }
    }

    // --- first person ----------------------------------------------------------

    /** @return always true. */
    public static boolean firstPerson(PoseStack pose, LocalPlayer p, HumanoidArm arm,
                                      ItemStack stack, float pt, float equip) {
        // side mirrors every offset for the left arm. now carries the partial tick, so clip
        // progress moves smoothly between ticks.
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        float now = p.tickCount + pt;
        // Only the main arm holding a knife plays clips. Any other arm that reaches this method
        // gets the stance alone.
        boolean main = arm == p.getMainArm() && isKnife(p.getMainHandItem());
        float draw = (now - drawStart) / DRAW_TICKS;
        boolean drawing = main && draw >= 0 && draw < 1;
        // The equip offset lowers the hand by up to 0.6, but not while the draw plays, because the
        // DRAW clip supplies its own rise from -0.55.
        pose.translate(side * 0.56f, -0.52f + (drawing ? 0 : equip * -0.6f), -0.72f);

        // While this stack is in use, the wind-up pose replaces the stance and every clip.
        if (p.isUsingItem() && p.getUseItem() == stack) {
            // Using the item: wind-up pose.
            WeaponClientExtensions.windUp(pose, side, p.getTicksUsingItem() + pt, now, 12f);
            return true;
        }

        // The stance is applied first, so move, draw and fidget poses stack on top of it. Only one
        // clip plays per frame: swing, else draw, else fidget.
        stance(pose, p, side, now, pt, main);
        if (!main) {
            return true; // off-hand knife: stance only
        }

        // Example: a slash 5.5 ticks after its start gives 5.5/11 = 0.5.
        float at = (now - swingStart) / MOVE_TICKS[move];
        if (at >= 0 && at < 1) {
            play(pose, MOVES[move], at, side);
            // The shake runs for 0.14 of the clip after the hit fraction and fades linearly.
            // Overhead at 0.59 gives hi=0.07, half strength, so a strike shakes 0.008. Plunge is
            // 1.6 times stronger, and mining never shakes.
            float hi = at - MOVE_HIT[move];
            if (hi >= 0 && hi < 0.14f && move != M_MINE) {
                float a = (struck ? 0.016f : 0.007f) * (1 - hi / 0.14f)
                        * (move == M_PLUNGE ? 1.6f : 1f);
                // Sines and cosines of now at different high rates give an irregular jitter, not a
                // clean oscillation.
                pose.translate(Mth.sin(now * 41) * a, Mth.cos(now * 37) * a, 0);
                pose.mulPose(Axis.ZP.rotationDegrees(Mth.sin(now * 45) * a * 120));
            }
            return true;
        }
        if (drawing) {
            play(pose, DRAW, draw, side);
            return true;
        }
        float ft = (now - fidgetStart) / FIDGET_TICKS[fidget];
        if (ft >= 0 && ft < 1) {
            play(pose, FIDGETS[fidget], ft, side);
        }
        return true;
    }

    /** Everything a held blade does between moves: breathing, moving, landing, hurting. */
    private static void stance(PoseStack pose, LocalPlayer p, int side, float now,
                               float pt, boolean main) {
        // Walk distance and bob strength are interpolated by partial tick, like the posture
        // weights.
        float dist = p.walkDist + (p.walkDist - p.walkDistO) * pt;
        float bob = Mth.lerp(pt, p.oBob, p.bob);
        // Off-hand blades get only the breathing, walk bob, camera lag and hurt parts.
        float run = main ? Mth.lerp(pt, sprintO, sprint) : 0; // only the main hand assumes the posture
        float crouch = main ? Mth.lerp(pt, sneakO, sneak) : 0;
        // Breathing and the walk bob:
        pose.translate(0, Mth.sin(now * 0.07f) * 0.008f, Mth.sin(now * 0.05f) * 0.004f);
        pose.mulPose(Axis.ZP.rotationDegrees(side * Mth.sin(now * 0.045f) * 1.4f));
        pose.mulPose(Axis.XP.rotationDegrees(Mth.sin(now * 0.06f + 1.3f) * 0.9f));
        // At full sprint the walk bob is 2.4 times larger.
        float amp = 1f + run * 1.4f;
        // The sideways sway follows sin, one cycle per two units of walk distance. The vertical
        // part is -|cos|, so the hand dips twice per sway cycle.
        pose.translate(side * Mth.sin(dist * Mth.PI) * 0.018f * bob * amp,
                -Math.abs(Mth.cos(dist * Mth.PI)) * 0.016f * bob * amp, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(side * Mth.sin(dist * Mth.PI) * 2.2f * bob * amp));
        // Sprint: blade low and back, guarded.
        if (run > 0.01f) {
            // Every offset scales with the smoothed weight, so the guard eases in and out over a
            // few ticks.
            pose.translate(side * 0.05f * run, -0.09f * run, 0.06f * run);
            pose.mulPose(Axis.XP.rotationDegrees(-18f * run));
            pose.mulPose(Axis.ZP.rotationDegrees(side * -10f * run));
        }
        // Sneak: tucked in, held before you.
        if (crouch > 0.01f) {
            pose.translate(side * -0.06f * crouch, 0.06f * crouch, -0.05f * crouch);
            pose.mulPose(Axis.YP.rotationDegrees(side * -16f * crouch));
            pose.mulPose(Axis.XP.rotationDegrees((10f + Mth.sin(now * 0.08f) * 2f) * crouch));
        }
        // Camera lag: the weight trails the view.
        float yawLag = Mth.clamp(Mth.wrapDegrees(
                Mth.lerp(pt, p.yBobO, p.yBob) - p.getViewYRot(pt)), -25, 25);
        // yawLag above and pitchLag here are gaps between the lagged bob angles and the current
        // view, each clamped to ±25 degrees. The wrap keeps a turn across ±180 from reading as
        // almost a full circle.
        float pitchLag = Mth.clamp(Mth.lerp(pt, p.xBobO, p.xBob) - p.getViewXRot(pt), -25, 25);
        pose.translate(yawLag * 0.0022f, pitchLag * -0.0018f, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(yawLag * 0.35f));
        // Landing: settle, then recover.
        float lt = (now - landStart) / 9f;
        // A 9-tick sine hump peaks 4.5 ticks after touch-down, scaled by landPower.
        if (main && lt >= 0 && lt < 1) {
            float d = Mth.sin(lt * Mth.PI) * landPower;
            pose.translate(0, -0.09f * d, 0.02f * d);
            pose.mulPose(Axis.XP.rotationDegrees(7f * d));
        }
        // Hurt.
        if (p.hurtTime > 0) {
            // h shrinks as hurtTime counts down. The roll uses sin(2πh), so it swings one way and
            // then the other during the recoil.
            float h = (p.hurtTime - pt) / 10f;
            pose.translate(side * 0.03f * h, -0.04f * h, 0.05f * h);
            pose.mulPose(Axis.ZP.rotationDegrees(side * 9f * h * Mth.sin(h * Mth.PI * 2)));
        }
    }

    // --- third person (other players) ------------------------------------------

    private static final Map<LivingEntity, float[]> SWINGS = new WeakHashMap<>();

    static void thirdPerson(HumanoidModel<?> model, LivingEntity e, HumanoidArm arm) {
        // Unlike `firstPerson`, this reads the partial tick from the game timer. All angles here
        // are radians on the model part.
        float now = e.tickCount + Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        var part = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        // Carry pose, varied by sprinting and crouching.
        float breath = Mth.sin(now * 0.08f) * 0.03f;
        // Walk speed is clamped to 0–1 and scales the arm swing. A sprinting entity holds the arm
        // far up (-2.55), a crouching one forward, and any other one low.
        float run = Mth.clamp(e.walkAnimation.speed(), 0, 1);
        float swing = Mth.sin(e.walkAnimation.position() * 0.6662f) * 0.35f * run;
        float rx;
        float ry;
        float rz;
        if (e.isSprinting()) {
            rx = -2.55f + breath + swing * 0.3f;
            ry = -0.15f * side;
            rz = 0.10f * side;
        } else if (e.isCrouching()) {
            rx = -1.15f + breath;
            ry = -0.45f * side;
            rz = 0.05f * side;
        } else {
            rx = -0.42f + breath + swing;
            ry = -0.12f * side;
            rz = 0.06f * side;
        }
        part.xRot = rx;
        part.yRot = ry;
        part.zRot = rz;
        // The off arm keeps only the carry pose.
        if (arm != e.getMainArm()) {
            return;
        }

        // Sample attackTime every frame; each new attack cycles overhead -> slash -> thrust.
        float a = model.attackTime;
        // Per-entity state: [0] is last frame's attackTime and [1] the move index 0–2. The weak
        // keys let an entry go once its entity is otherwise unreferenced.
        float[] st = SWINGS.computeIfAbsent(e, k -> new float[]{0, 0});
        // A new swing is either attackTime rising from zero or dropping more than 0.25 below the
        // last sample, as when a new swing restarts a running one. Example: 0.9 followed by 0.1
        // advances the move.
        if (a > 0 && (st[0] <= 0 || a < st[0] - 0.25f)) {
            st[1] = (st[1] + 1) % 3; // fresh swing
        }
        st[0] = a;
        if (a <= 0) {
            return;
        }
        // The sampled value is already saved in st[0], so clearing the model's field loses nothing
        // this method needs.
        model.attackTime = 0;
        // Raise, snap down, then recover over the last quarter.
        float up = ease(Math.min(1f, a / 0.35f), OUT);
        float down = ease(Mth.clamp((a - 0.35f) / 0.35f, 0, 1), IN);
        float rec = ease(Mth.clamp((a - 0.75f) / 0.25f, 0, 1), IN_OUT);
        // Each case lerps the arm from the carry angles toward its swing angles and back by rec.
        // It also adds a body twist that fades out during recovery.
        switch ((int) st[1]) {
            case 0 -> { // overhead: the standard raise, swept down
                float x = Mth.lerp(up, rx, -3.0f);
                x = Mth.lerp(down, x, -0.35f);
                part.xRot = Mth.lerp(rec, x, rx);
                part.yRot = ry * (1f - down);
                model.body.yRot += 0.3f * side * down * (1f - rec);
            }
            case 1 -> { // slash: the blade sweeping across the front
                part.xRot = Mth.lerp(rec, -1.45f, rx);
                part.yRot = Mth.lerp(rec, Mth.lerp(down, Mth.lerp(up, ry, 0.7f * side),
                        -1.0f * side), ry);
                part.zRot = Mth.lerp(rec, 0.3f * side * (1f - down) - 0.2f * side * down, rz);
                model.body.yRot += Mth.lerp(down, 0.25f * side, -0.35f * side) * (1f - rec) * up;
            }
            default -> { // thrust: the point driving straight ahead
                part.xRot = Mth.lerp(rec, Mth.lerp(down, Mth.lerp(up, rx, -0.9f), -1.62f), rx);
                part.yRot = Mth.lerp(rec, -0.05f * side, ry);
                model.body.yRot += -0.35f * side * down * (1f - rec);
            }
        }
    }

    private KnifeAnimations() {
    }
}
