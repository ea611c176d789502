/*
 * Each client tick eases a shared fog strength toward a target built from the nearest Ghostface's
 * distance, the sky darkness and the block light at the player, and the two viewport handlers read
 * that strength to pull the terrain fog in and shift its colour. The three static fields are the
 * only state, written by tick and read by fog and color. previous and current let rendering
 * interpolate between ticks. With no level, no player, the config off or spectator mode, the
 * target drops to zero and the fog fades out gradually.
 */
package com.garbenex.client;

import com.garbenex.Config;
import com.garbenex.entity.GhostfaceEntity;
import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LightLayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Stalker proximity: when a Ghostface is near, the terrain fog closes in and
 * darkens — strongest at night or without sky light, weaker where block light
 * is bright. Client-only and opt-out via {@code Config.FEAR_FOG}.
 */
@EventBusSubscriber(modid = "garbenex", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class FearFog {

    /** Target strength 0..1, the eased current strength, and last tick's value for interpolation. */
    private static float target;
    private static float current;
    private static float previous;

    private FearFog() {
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Saved before current moves so amount() can lerp from last tick's value to this one.
        previous = current;
        if (mc.level == null || mc.player == null || !Config.FEAR_FOG.get() || mc.player.isSpectator()) {
            target = 0F;
        } else {
            // Distance check runs every 10 ticks, not every tick.
            if (mc.level.getGameTime() % 10L == 0L) {
                // Stays at MAX_VALUE when no Ghostface is in the 48-block box, which the next step
                // maps to zero proximity.
                double best = Double.MAX_VALUE;
                for (GhostfaceEntity g : mc.level.getEntitiesOfClass(GhostfaceEntity.class,
                        mc.player.getBoundingBox().inflate(48.0))) {
                    best = Math.min(best, g.distanceTo(mc.player));
                }
                // Full strength at 8 blocks or closer, zero at 48 or beyond: a Ghostface at 28
                // blocks gives 1 - 20/40 = 0.5, which is 0.5 at night and 0.275 by day.
                float proximity = best == Double.MAX_VALUE ? 0F
                        : (float) Mth.clamp(1.0 - (best - 8.0) / 40.0, 0.0, 1.0);
                boolean night = mc.level.getSkyDarken() > 6 || !mc.level.dimensionType().hasSkyLight();
                target = proximity * (night ? 1.0F : 0.55F);
                // Bright block light thins the fog, so light sources hold it off.
                int block = mc.level.getBrightness(LightLayer.BLOCK, mc.player.blockPosition());
                // With the 28-block night value of 0.5, block light 12 cuts it to 0.15 and block
                // light 8 cuts it to 0.3.
                if (block >= 11) target *= 0.3F;
                else if (block >= 7) target *= 0.6F;
            }
        }
        // Runs every tick, even though the target only changes every tenth, and closes 3% of the
        // gap each time: from 0 toward 1 the first tick gives 0.03.
        current += (target - current) * 0.03F;
    }

    private static float amount(double partialTick) {
        return Mth.lerp((float) partialTick, previous, current);
    }

    @SubscribeEvent
    public static void fog(ViewportEvent.RenderFog event) {
        float a = amount(event.getPartialTick());
        // Below 0.01 the vanilla fog is left alone, and only terrain fog is changed.
        if (a < 0.01F || event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) return;
        float far = event.getFarPlaneDistance();
        float wantFar = Mth.lerp(a, far, 18.0F);
        // With far at 192 and a at 0.5, wantFar is 105. The min keeps this from pushing out a
        // vanilla fog that is already closer.
        event.setFarPlaneDistance(Math.min(far, wantFar));
        event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), wantFar * 0.15F));
        event.setFogShape(FogShape.SPHERE);
        // Cancelling the event makes the game use the distances and shape set here.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void color(ViewportEvent.ComputeFogColor event) {
        float a = amount(event.getPartialTick());
        if (a < 0.01F) return;
        // At full strength the colour moves 55% of the way toward the dark blue-grey below.
        float strength = 0.55F * a;
        event.setRed(Mth.lerp(strength, event.getRed(), 0.10F));
        event.setGreen(Mth.lerp(strength, event.getGreen(), 0.11F));
        event.setBlue(Mth.lerp(strength, event.getBlue(), 0.14F));
    }
}
