/*
 * Mirrors server-sent grab state on the client and turns it into what the local player feels:
 * captured keys, frozen movement, limited body turning, arm poses, camera shake, a posed
 * first-person hand and HUD overlays. sync stores each payload in a View indexed by both victim
 * and attacker id. tickPost advances the shared clientTicks clock, snapshots previous values for
 * interpolation and evicts finished or orphaned views. The render and camera handlers read those
 * views with a partial tick. Phases below 3 are active; entering phase 4 or 5 sets the shared
 * shock value, which decays every tick.
 */
package com.garbenex.client;

import com.garbenex.ModRegistry;
import com.garbenex.net.GrabInputPayload;
import com.garbenex.net.GrabSyncPayload;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "garbenex", value = Dist.CLIENT)
public final class GrabClient {

    /** Client-side ticks a finished grab lingers on screen. */
    private static final int AFTER   = 18;

    // ── state ──

    /**
     * Client's copy of one grab. Interpolated fields keep the previous end-tick value so
     * render-frame code can lerp between ticks instead of stair-stepping.
     */
    public static final class View {
        /**
         * Entity ids; victim keys BY_VICTIM and attacker keys BY_ATTACKER.
         */
        public int   attacker, victim;
        /**
         * Below 3 means active. Phases 1, 2 and 5 drive specific camera, hand and HUD effects, and
         * 4 and 5 trigger the shock flash.
         */
        public int   phase;
        /**
         * Fractions drawn as bars; they are clamped to 0..1 only in bar.
         */
        public float cut, prevCut;
        public float struggle, prevStruggle;
        /**
         * When set, the victim's use key sends input 1 during phase 0, and the weapon prompt is
         * shown.
         */
        public boolean weapon;
        int startTick;       // client tick of first sync
        int phaseTick;       // client tick the current phase began
        /**
         * Starting far in the past keeps tapKick in camera at 0 until a real tap: 1 - (ticks +
         * 100) / 6 is negative.
         */
        int lastTap = -100;  // client tick victim last mashed

        /**
         * Ticks since first sync plus the partial tick, e.g. 3 ticks in with pt 0.5 gives 3.5.
         */
        public float age(float pt)        { return clientTicks - startTick + pt; }
        public float phaseTime(float pt)  { return clientTicks - phaseTick + pt; }
        public boolean active()           { return phase < 3; }
        /**
         * pt 0 yields the value copied to prev at the last tickPost, and pt 1 yields the latest
         * synced value.
         */
        public float cut(float pt)        { return Mth.lerp(pt, prevCut, cut); }
        public float struggle(float pt)   { return Mth.lerp(pt, prevStruggle, struggle); }
    }

    /**
     * Two indexes over the same View objects; every put and remove is paired so they stay
     * consistent.
     */
    private static final Map<Integer, View> BY_VICTIM   = new HashMap<>();
    private static final Map<Integer, View> BY_ATTACKER = new HashMap<>();
    /**
     * Advanced only in tickPost and never reset, so all ages are differences of it.
     */
    static int   clientTicks;
    /**
     * Set to 1 on entering phase 4 or 5, then lowered by 0.06 per tick, reaching 0 after 17 ticks.
     */
    private static float shock;   // screen flash intensity

    /**
     * A new View replaces the old one when none exists, the attacker differs, or the old grab has
     * finished while the payload is active again. The two-argument remove drops the old attacker
     * entry only if it still points at that old view.
     */
    public static void sync(GrabSyncPayload p) {
        View v = BY_VICTIM.get(p.victim());
        if (v == null || v.attacker != p.attacker() || (!v.active() && p.phase() < 3)) {
            // fresh View: normal first grab, or a chained one reusing the victim slot
            if (v != null) BY_ATTACKER.remove(v.attacker, v);
            v = new View();
            v.attacker = p.attacker();
            v.victim   = p.victim();
            v.startTick = v.phaseTick = clientTicks;
            v.phase = -1; // forces the phase-change branch below
            // Seeding prev with the current value stops the first frames from interpolating up
            // from zero.
            v.cut = v.prevCut = p.cut();
            v.struggle = v.prevStruggle = p.struggle();
            BY_VICTIM.put(v.victim, v);
            BY_ATTACKER.put(v.attacker, v);
        }
        // Restarting phaseTick makes phaseTime count from this sync, which the jolt, lunge and
        // fade timings rely on.
        if (v.phase != p.phase()) {
            v.phase = p.phase();
            v.phaseTick = clientTicks;
            if (v.phase == 5 || v.phase == 4) shock = 1f;
        }
        // A rise of more than 0.01 counts as a tap seen from the server, e.g. 0.30 to 0.32 does
        // and 0.30 to 0.305 does not.
        if (p.struggle() > v.struggle + 0.01f) v.lastTap = clientTicks;
        // Prev values are refreshed only in tickPost, so until then frames interpolate from the
        // old value toward this one.
        v.cut = p.cut();
        v.struggle = p.struggle();
        v.weapon = p.weapon();
    }

    @Nullable
    public static View of(int entityId) {
        // Victim role is checked first; null when the entity is in no grab.
        View v = BY_VICTIM.get(entityId);
        return v != null ? v : BY_ATTACKER.get(entityId);
    }

    @Nullable
    private static View mine() {
        // Null without a local player; otherwise the player's grab in either role.
        LocalPlayer p = Minecraft.getInstance().player;
        return p == null ? null : of(p.getId());
    }

    private static boolean amVictim(View v) {
        LocalPlayer p = Minecraft.getInstance().player;
        return p != null && v.victim == p.getId();
    }

    // ── input control (victim struggle / attacker strikes) ──

    @SubscribeEvent
    public static void tickPre(ClientTickEvent.Pre e) {
        // Consuming clicks here empties the queued presses, so nothing is left for later handling
        // in the same tick.
        Minecraft mc = Minecraft.getInstance();
        View v = mine();
        if (v == null || mc.player == null || !v.active()) return;

        // Victim: attack and jump each send struggle input 0, and use sends 1 only when armed in
        // phase 0, otherwise it is discarded.
        if (amVictim(v)) {
            while (mc.options.keyAttack.consumeClick()) tap(mc);
            while (mc.options.keyJump.consumeClick())   tap(mc);
            while (mc.options.keyUse.consumeClick()) {
                if (v.weapon && v.phase == 0)
                    PacketDistributor.sendToServer(new GrabInputPayload(1));
            }
        } else {
            // attacker: each attack press is sent to the server; use presses are swallowed
            while (mc.options.keyAttack.consumeClick()) {
                // Input 2 goes to the server while the swing is shown locally at once.
                PacketDistributor.sendToServer(new GrabInputPayload(2));
                mc.player.swing(InteractionHand.MAIN_HAND);
            }
            // Draining the use queue keeps queued use presses from acting during the grab.
            while (mc.options.keyUse.consumeClick()) {
                // swallowed
            }
        }
    }

    private static void tap(Minecraft mc) {
        // lastTap is set locally too, so the camera kick does not wait for the server's echo.
        PacketDistributor.sendToServer(new GrabInputPayload(0));
        View v = mine();
        if (v != null) v.lastTap = clientTicks;
    }

    // ── tick bookkeeping + body rotation ──

    @SubscribeEvent
    public static void tickPost(ClientTickEvent.Post e) {
        // Every age and phaseTime reading depends on this counter.
        clientTicks++;
        shock = Math.max(0f, shock - 0.06f);
        Minecraft mc = Minecraft.getInstance();
        // Without a level all views are dropped, e.g. after leaving a world.
        if (mc.level == null) { BY_VICTIM.clear(); BY_ATTACKER.clear(); return; }

        var it = BY_VICTIM.values().iterator();
        while (it.hasNext()) {
            View v = it.next();
            // The snapshot comes before eviction so every surviving view interpolates from this
            // tick's values.
            v.prevCut = v.cut; v.prevStruggle = v.struggle;
            // Finished views linger for AFTER ticks so end text and fades can play; active views
            // vanish once either entity is missing from the level.
            boolean stale = !v.active() && clientTicks - v.phaseTick > AFTER;
            boolean lost = v.active() && (mc.level.getEntity(v.victim) == null || mc.level.getEntity(v.attacker) == null);
            // The iterator's remove avoids concurrent modification, and the keyed remove leaves a
            // newer view for that attacker untouched.
            if (stale || lost) { it.remove(); BY_ATTACKER.remove(v.attacker, v); }
        }

        View v = mine();
        if (v == null || !v.active() || mc.player == null) return;
        Entity other = mc.level.getEntity(amVictim(v) ? v.attacker : v.victim);
        if (other == null) return;
        // the body can only turn so far from the partner
        float base = other.getYRot();
        float lim = amVictim(v) ? 40f : 30f;
        // Example: partner yaw 90 and victim yaw 150 give d = 60, above the limit of 40, so yaw
        // becomes 130.
        float d = Mth.wrapDegrees(mc.player.getYRot() - base);
        if (Math.abs(d) > lim) {
            mc.player.setYRot(base + Math.signum(d) * lim);
            // Matching the previous yaw stops render interpolation from swinging back across the
            // clamp.
            mc.player.yRotO = mc.player.getYRot();
        }
        // Pitch stays between 45 degrees up and 35 degrees down while grabbed.
        mc.player.setXRot(Mth.clamp(mc.player.getXRot(), -45f, 35f));
    }

    // ── no walking, no acting during a grab ──

    @SubscribeEvent
    public static void movement(MovementInputUpdateEvent e) {
        // Applies to either role while active, clearing both analog impulses and all key flags.
        View v = of(e.getEntity().getId());
        if (v == null || !v.active()) return;
        Input in = e.getInput();
        in.forwardImpulse = 0f;
        in.leftImpulse = 0f;
        in.up = in.down = in.left = in.right = in.jumping = in.shiftKeyDown = false;
    }

    @SubscribeEvent
    public static void interact(InputEvent.InteractionKeyMappingTriggered e) {
        View v = mine();
        // Cancels interaction key handling and suppresses the hand swing for the whole active
        // grab.
        if (v != null && v.active()) {
            e.setCanceled(true);
            e.setSwingHand(false);
        }
    }

    // ── body posing ──

    @SubscribeEvent
    public static void renderPlayer(RenderPlayerEvent.Pre e) {
        // Finished views still pose the arms until tickPost evicts them.
        View v = of(e.getEntity().getId());
        if (v == null) return;
        PlayerModel<?> m = (PlayerModel<?>) e.getRenderer().getModel();
        // The attacker gets HOLD on both arms; any other matched entity gets VICTIM.
        HumanoidModel.ArmPose pose = v.attacker == e.getEntity().getId()
                ? GrabPoses.HOLD.getValue()
                : GrabPoses.VICTIM.getValue();
        m.rightArmPose = pose;
        m.leftArmPose = pose;
    }

    // ── first person: camera shake, knife arm ──

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles e) {
        View v = mine();
        float pt = (float) e.getPartialTick();

        // Without a view, only leftover shock rolls the camera.
        if (v == null) {
            // no grab: leftover shock still shakes the camera
            if (shock > 0f)
                e.setRoll(e.getRoll() + Mth.sin((clientTicks + pt) * 2.7f) * 6f * shock);
            return;
        }

        float age = v.age(pt);
        // Ramps 0 to 1 over the first 6 ticks, e.g. age 3 gives 0.5.
        float in = Mth.clamp(age / 6f, 0f, 1f); // always ease in over 6 ticks

        if (amVictim(v)) {
            float cut = v.cut(pt);
            // 1 on the tap tick, falling linearly to 0 six ticks later, e.g. 3 ticks after a tap
            // gives 0.5.
            float tapKick = Math.max(0f, 1f - (clientTicks - v.lastTap + pt) / 6f); // struggle burst
            // Base amplitude grows from 0.5 at no struggle to 2.1 at full, plus up to 2.2 from a
            // fresh tap.
            float shake = (0.5f + 1.6f * v.struggle(pt)) * Mth.sin(age * 1.7f)
                    + 2.2f * tapKick * Mth.sin(age * 4.3f);
            // Looks down 11 degrees, up to 16 at full cut, scaled by the ease-in.
            e.setPitch(e.getPitch() - (11f + 5f * cut) * in);
            e.setRoll(e.getRoll() + (shake * 0.9f + Mth.sin(age * 0.37f) * 2.2f) * in);
            e.setYaw(e.getYaw() + Mth.sin(age * 1.3f) * 0.7f * in + tapKick * Mth.sin(age * 3.1f) * 1.5f);
            // phases 2 and 5: a brief jolt of roll and pitch
            if (v.phase == 2 || v.phase == 5) {
                float t = v.phaseTime(pt);
                // A triangle peaking at 1 when t = 5 and reaching 0 at t = -1 and t = 11.
                float j = Mth.clamp(1f - Math.abs(t - 5f) / 6f, 0f, 1f);
                e.setRoll(e.getRoll() - 14f * j);
                e.setPitch(e.getPitch() + 9f * j);
            }
            // phase 1: the camera turns aside
            if (v.phase == 1) {
                // Turns up to 22 degrees over the phase's first 5 ticks, then holds.
                e.setYaw(e.getYaw() + 22f * Mth.clamp(v.phaseTime(pt) / 5f, 0f, 1f));
            }
        } else {
            // attacker view
            float s = v.struggle(pt);
            e.setRoll(e.getRoll() + (Mth.sin(age * 0.5f) * 1.2f + Mth.sin(age * 2.1f) * 1.4f * s) * in);
            e.setPitch(e.getPitch() + 6f * in);
            if (v.phase == 2) {
                float t = v.phaseTime(pt);
                // Narrower than the victim's: 0 at t = 0 and t = 10, peak 1 at t = 5.
                float j = Mth.clamp(1f - Math.abs(t - 5f) / 5f, 0f, 1f);
                e.setYaw(e.getYaw() - 10f * j);
            }
        }

        // after the grab ends, the shock shake fades out
        if (!v.active()) {
            // 1 when the phase ends, 0 after AFTER ticks; it is multiplied by shock, which decays
            // on its own.
            float fade = 1f - Mth.clamp(v.phaseTime(pt) / AFTER, 0f, 1f);
            e.setRoll(e.getRoll() + Mth.sin((clientTicks + pt) * 2.7f) * 8f * fade * shock);
        }
    }

    @SubscribeEvent
    public static void hand(RenderHandEvent e) {
        // The victim's hands are hidden only while active; the attacker's main hand is posed while
        // active and keeps its pose through the linger after phase 5.
        View v = mine();
        if (v == null) return;
        if (amVictim(v)) {
            if (v.active()) e.setCanceled(true);
            return;
        }
        if (e.getHand() != InteractionHand.MAIN_HAND || (!v.active() && v.phase != 5)) return;

        float pt = e.getPartialTick();
        // Eases in over the grab's first 5 ticks.
        float in = Mth.clamp(v.age(pt) / 5f, 0f, 1f);
        PoseStack ps = e.getPoseStack();
        // raise and cant the hand
        ps.translate(-0.22f * in, 0.12f * in, -0.25f * in);
        ps.mulPose(Axis.ZP.rotationDegrees(-30f * in));
        ps.mulPose(Axis.XP.rotationDegrees(-15f * in + Mth.sin(v.age(pt) * 2.3f) * 1.5f));
        if (v.phase == 2 || v.phase == 5) {
            // the lunge: slide to the left, then hold
            float t = Mth.clamp((v.phaseTime(pt) - 2f) / 4f, 0f, 1f);
            if (v.phase == 5) t = 1f;
            ps.translate(-0.45f * t, 0.05f * Mth.sin(t * Mth.PI), 0f);
            ps.mulPose(Axis.YP.rotationDegrees(-35f * t));
        }
    }

    // ── HUD: vignette, struggle meter, knife-wall phases, fades ──

    public static void renderOverlay(GuiGraphics g, float pt) {
        Minecraft mc = Minecraft.getInstance();
        int w = g.guiWidth();
        int h = g.guiHeight();

        if (shock > 0f) {
            // Shock 1 gives alpha 150 and 0.5 gives 75, placed in the top byte over a dark red.
            int a = (int)(shock * 150f);
            g.fill(0, 0, w, h, (a << 24) | 0x8A0000); // red flash
        }

        View v = mine();
        if (v == null || mc.player == null || mc.options.hideGui) return;
        Font font = mc.font;
        float cut = v.cut(pt);
        float struggle = v.struggle(pt);
        float age = v.age(pt);

        if (amVictim(v)) {
            renderVictim(g, mc, v, w, h, pt, cut, struggle, age, font);
        } else {
            renderAttacker(g, v, w, h, pt, cut, struggle, age, font);
        }
    }

    private static void renderVictim(GuiGraphics g, Minecraft mc, View v,
                                     int w, int h, float pt, float cut, float struggle,
                                     float age, Font font) {
        // Active views fade in over 5 ticks and finished ones fade out over AFTER ticks; at 0
        // nothing is drawn.
        float fade = v.active() ? Mth.clamp(age / 5f, 0f, 1f)
                : 1f - Mth.clamp(v.phaseTime(pt) / AFTER, 0f, 1f);
        if (fade <= 0f) return;
        // The pulse speeds up as the cut grows.
        float pulse = 0.5f + 0.5f * Mth.sin(age * (0.25f + cut * 0.35f));

        // crimson walls that creep in as the knife does
        int va = (int)((70f + 110f * cut + 30f * pulse) * fade);
        int edge = (va << 24) | 0x5A0000;
        // Top and bottom gradients each cover a third of the screen height.
        int depth = h / 3;
        g.fillGradient(0, 0, w, depth, edge, 0x5A0000);
        g.fillGradient(0, h - depth, w, h, 0x5A0000, edge);
        // 24 strips 4 pixels wide on each side, alpha falling from va to va/24 toward the center.
        for (int i = 0; i < 24; i++) {
            int a = (int)(va * (1f - i / 24f));
            int col = (a << 24) | 0x5A0000;
            g.fill(i * 4, 0, i * 4 + 4, h, col);         // left wall
            g.fill(w - i * 4 - 4, 0, w - i * 4, h, col); // right wall
        }

        // Stays visible after phase 5 so the final pose holds during the linger.
        if (v.active() || v.phase == 5) {
            // the attacker's sleeve and knife, rising as the cut grows
            Entity att = mc.level.getEntity(v.attacker);
            // Uses the attacker's held item, falling back to GHOST_KNIFE when the attacker is
            // missing or holds nothing.
            ItemStack knife = att instanceof LivingEntity le ? le.getMainHandItem() : ItemStack.EMPTY;
            if (knife.isEmpty()) knife = new ItemStack(ModRegistry.GHOST_KNIFE.get());
            float jit = Mth.sin(age * 2.3f) * 1.5f + Mth.sin(age * 5.7f) * struggle * 2.5f;
            // Sleeve top sits 30 pixels up and rises 10 more at full cut, plus jitter.
            int sleeveTop = (int)(h - 30 - 10f * cut + jit);
            g.fillGradient(0, sleeveTop, w, h, 0xF0121014, 0xFF060507);
            g.fill(0, sleeveTop, w, sleeveTop + 2, 0xFF242028); // cuff

            float slide = 0f;
            if (v.phase == 2) slide = Mth.clamp((v.phaseTime(pt) - 2f) / 4f, 0f, 1f);
            if (v.phase == 5) slide = 1f;

            PoseStack ps = g.pose();
            ps.pushPose();
            // Moves from 62% of the width to 7% as slide goes from 0 to 1.
            float kx = w * 0.62f - slide * w * 0.55f + jit;
            float ky = sleeveTop - 18 - cut * h * 0.12f + jit * 0.5f;
            ps.translate(kx, ky, 100);
            ps.mulPose(Axis.ZP.rotationDegrees(-135f + 8f * cut + Mth.sin(age * 1.1f) * 3f - slide * 25f));
            // renderItem at -8,-8 centers the 16-pixel item on the translated origin before
            // scaling by 4.2 to 5.6.
            float sc = 4.2f + 1.4f * cut;
            ps.scale(sc, sc, 1f);
            g.renderItem(knife, -8, -8);
            ps.popPose();
        }

        if (!v.active()) {
            // The phase is appended to the key, so each ending phase has its own text.
            Component end = Component.translatable("garbenex.grab.ui.end" + v.phase);
            int col = v.phase == 5 ? 0xFF4040
                    : v.phase == 4 ? 0xFFC040 : 0x60FF60;
            // Fade 0.5 gives alpha 127. Text with alpha below 4 is drawn opaque, so it stops at 4.
            int a = Math.max(4, (int)(fade * 255)) << 24;
            g.drawCenteredString(font, end, w / 2, h / 2 - 40, a | col);
            return;
        }

        // The title sits at 30% height and is scaled 2x about that point.
        int cy = (int)(h * 0.30f);
        // On for 6 of every 10 ticks.
        boolean blink = (age % 10f) < 6f;
        Component title = Component.translatable(v.phase == 1
                ? "garbenex.grab.ui.stab_now" : "garbenex.grab.ui.title");
        g.pose().pushPose();
        g.pose().translate(w / 2f, cy, 0);
        g.pose().scale(2f, 2f, 1f);
        g.drawCenteredString(font, title, 0, 0, blink ? 0xFFFF3030 : 0xFFFFFFFF);
        g.pose().popPose();
        // struggle prompt
        g.drawCenteredString(font, Component.translatable("garbenex.grab.ui.tap"),
                w / 2, cy + 22, 0xFFE0E0E0);
        if (v.weapon)
            g.drawCenteredString(font, Component.translatable("garbenex.grab.ui.weapon"),
                    w / 2, cy + 34, 0xFFFFC040);

        // freedom meter (struggle) + knife clock (cut)
        bar(g, font, w / 2 - 80, cy + 50, 160, struggle, 0xFF40D060,
                Component.translatable("garbenex.grab.ui.freedom"));
        bar(g, font, w / 2 - 80, cy + 72, 160, cut, 0xFFD02020,
                Component.translatable("garbenex.grab.ui.knife"));
    }

    private static void renderAttacker(GuiGraphics g, View v, int w, int h, float pt,
                                       float cut, float struggle, float age, Font font) {
        if (!v.active()) {
            // Same fade as the victim's: full at phase end, gone after AFTER ticks.
            float fade = 1f - Mth.clamp(v.phaseTime(pt) / AFTER, 0f, 1f);
            Component end = Component.translatable("garbenex.grab.ui.att_end" + v.phase);
            // Text with alpha below 4 is drawn opaque, so the fade stops at 4.
            g.drawCenteredString(font, end, w / 2, h / 2 - 40,
                    (Math.max(4, (int)(fade * 255)) << 24) | 0xFFD0D0);
            return;
        }
        // dark bands fading in from the top and bottom edges
        for (int i = 0; i < 20; i++) {
            // 20 bands of 3 pixels, alpha 90 at the edge down to 4 at the innermost band.
            int a = (int)(90 * (1f - i / 20f));
            g.fill(0, i * 3, w, i * 3 + 3, a << 24);
            g.fill(0, h - i * 3 - 3, w, h - i * 3, a << 24);
        }
        int cy = (int)(h * 0.68f);
        // Struggle above 0.6 switches the title key and turns it orange.
        g.drawCenteredString(font, Component.translatable(struggle > 0.6f
                ? "garbenex.grab.ui.att_slipping" : "garbenex.grab.ui.att_title"),
                w / 2, cy, struggle > 0.6f ? 0xFFFFA040 : 0xFFFF6060);
        g.drawCenteredString(font, Component.translatable("garbenex.grab.ui.att_cut"),
                w / 2, cy + 12, 0xFFE0E0E0);
        bar(g, font, w / 2 - 80, cy + 28, 160, cut, 0xFFD02020,
                Component.translatable("garbenex.grab.ui.knife"));
        bar(g, font, w / 2 - 80, cy + 50, 160, struggle, 0xFFE09030,
                Component.translatable("garbenex.grab.ui.att_struggle"));
    }

    private static void bar(GuiGraphics g, Font font, int x, int y, int w,
                            float v, int color, Component label) {
        // The label sits 10 pixels above the bar, then a 1-pixel dark frame is drawn.
        g.drawString(font, label, x, y - 10, 0xFFD8D8D8, true);
        g.fill(x - 1, y - 1, x + w + 1, y + 7, 0xC0000000);
        // Fill width follows the clamped value, e.g. 0.25 on 160 pixels gives 40; the next line
        // adds a 2-pixel highlight over the same width.
        g.fill(x, y, x + (int)(w * Mth.clamp(v, 0f, 1f)), y + 6, color);
        g.fill(x, y, x + (int)(w * Mth.clamp(v, 0f, 1f)), y + 2, 0x40FFFFFF);
    }

    /**
     * Static-only holder; never instantiated.
     */
    private GrabClient() {}
}
