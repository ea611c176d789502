/*
 * Draws the picture on a TV block's screen each frame from how long the set has been on: the game
 * time minus the block entity's startTime, plus the partial tick. render sets up the screen
 * through ScreenDraw and shows static for the first ten ticks, or whenever there are no slides.
 * Otherwise it picks a slide that changes every SLIDE ticks and hands it to one of four channel
 * painters, which draw a background, figures and the slide text. kino and tape place a cached
 * GhostfaceEntity on the screen through actor, which keeps one entity per TV. A CRT layer is drawn
 * last over every channel, and ScreenDraw.end closes what begin opened.
 */
package com.garbenex.client;

import com.garbenex.ModRegistry;
import com.garbenex.block.appliance.ApplianceBlock;
import com.garbenex.block.appliance.TvBlockEntity;
import com.garbenex.entity.GhostfaceEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Экран телевизора: новости, развлекательный канал, кино и кассета.
 * Каждый кадр считается из gameTime относительно момента включения.
 */
public class TvRenderer implements BlockEntityRenderer<TvBlockEntity> {

    // Длительность слайда и раскладка экрана.
    private static final int SLIDE = 100;
    /**
     * CX, CY and Z are passed to ScreenDraw.begin to place the screen. HW and HH are its
     * half-width and half-height, and every painter draws within -HW..HW by -HH..HH.
     */
    private static final float CX = 9.25F, CY = 6.75F, Z = 3.6F;
    private static final float HW = 0.296875F, HH = 0.234375F;

    private final Font font;
    /**
     * One on-screen actor per TV. Weak keys let an entry go once its block entity is no longer
     * referenced elsewhere, and actor also prunes entries whose TV is in another level.
     */
    private final Map<TvBlockEntity, GhostfaceEntity> actors = new WeakHashMap<>();

    public TvRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    @Override
    public void render(TvBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buf,
            int light, int overlay) {
        // Channel 0 means the set is off, so nothing is drawn; a block entity with no level is
        // skipped the same way.
        if (be.getLevel() == null || be.channel() == 0) return;
        // t is in whole ticks and drives everything chosen in integer steps. time adds partialTick
        // and is used for smooth motion.
        long t = be.getLevel().getGameTime() - be.startTime;
        float time = t + partialTick;
        List<String> slides = be.slides();

        ScreenDraw.begin(pose, be.getBlockState().getValue(ApplianceBlock.FACING), CX, CY, Z, 0.0F);
        VertexConsumer vc = ScreenDraw.quads(buf);

        // Static runs for the first 10 ticks after switch-on, and for as long as the block entity
        // supplies no slides. The empty check also keeps the modulo below from dividing by zero.
        if (t < 10 || slides.isEmpty()) {                       // заставка «помех»
            ScreenDraw.noise(vc, pose, HW, HH, 0, t / 2, 0x13, 0x0F, 0xFF);
            ScreenDraw.crt(vc, pose, HW, HH, 0.002F, t);
            ScreenDraw.end(pose);
            return;
        }

        // The slide index counts from the end of the static. With SLIDE 100 and three slides, t
        // 10..109 gives 0, t 215 gives 205 / 100 = 2, and t 310 wraps to 3 % 3 = 0.
        int idx = (int) ((t - 10) / SLIDE % slides.size());
        Component text = ScreenDraw.slide(slides.get(idx));
        // Channels 1 to 3 have their own painters; any other nonzero value falls through to tape.
        switch (be.channel()) {
            case 1 -> news(vc, pose, buf, text, time, t);
            case 2 -> fun(vc, pose, buf, text, time, t);
            case 3 -> kino(vc, pose, buf, text, time, t, partialTick, idx, be);
            default -> tape(vc, pose, buf, text, time, t, partialTick, idx, be);
        }
        // The consumer is fetched again because the painters request other buffers from the same
        // source for text and entities.
        vc = ScreenDraw.quads(buf);                              // CRT поверх всего
        ScreenDraw.crt(vc, pose, HW, HH, 0.02F, t);
        ScreenDraw.end(pose);
    }

    /** Канал 1 — новости: студия, ведущий, бегущая строка. */
    private void news(VertexConsumer vc, PoseStack p, MultiBufferSource buf, Component t,
            float tk, long ti) {
        ScreenDraw.gradient(vc, p, -HW, -HH, HW, HH, 0, 0xFF0A1A3C, 0xFF1F4A8A);
        // Nine bars are spaced evenly across the width. Each height comes from ScreenDraw.rnd(i,
        // 5), whose arguments carry no time value.
        for (int i = 0; i < 9; i++) {                            // эквалайзер
            float x = -HW + i * HW * 2 / 9;
            float h = HH * (0.25F + (ScreenDraw.rnd(i, 5) % 30) / 100.0F);
            ScreenDraw.rect(vc, p, x, -HH * 0.1F, x + 0.05277778F, -HH * 0.1F + h,
                0.001F, 0xFF16305E);
        }
        ScreenDraw.rect(vc, p, HW * 0.25F, -HH * 0.55F, HW * 0.95F, -HH * 0.25F,
            0.002F, 0xFF5A3A22);                                // стол ведущего
        ScreenDraw.rect(vc, p, HW * 0.45F, -HH * 0.25F, HW * 0.75F, HH * 0.15F,
            0.002F, 0xFF22262E);
        ScreenDraw.rect(vc, p, HW * 0.57F, -HH * 0.25F, HW * 0.63F, HH * 0.1F,
            0.003F, 0xFFB01818);
        // The anchor bobs on a sine of partial-tick time at 0.3 rad per tick, about 21 ticks per
        // cycle. It moves the head and hair by up to 1% of HH.
        float b = (float) Math.sin(tk * 0.3) * HH * 0.01F;       // покачивание
        ScreenDraw.circle(vc, p, HW * 0.6F, HH * 0.32F + b, HH * 0.15F, 0.003F, 0xFFE0B48A);   // голова
        ScreenDraw.rect(vc, p, HW * 0.48F, HH * 0.38F + b, HW * 0.72F, HH * 0.5F + b,
            0.004F, 0xFF3A2414);                                // волосы
        ScreenDraw.rect(vc, p, -HW * 0.95F, HH * 0.62F, -HW * 0.45F, HH * 0.92F,
            0.002F, 0xFFC81E1E);                                // красная плашка логотипа
        ScreenDraw.text(font, p, buf, "ТВ-6", -HW * 0.7F, HH * 0.86F,
            0.004F, 0.0042F, 0xFFFFFFFF, true);
        // The paragraph is shifted left inside its own pushed pose, so the shift does not reach
        // the bars drawn after it.
        p.pushPose();
        p.translate(-0.09375F * 0.95F, 0, 0);                    // текст по экрану
        ScreenDraw.paragraph(font, p, buf, t, HH * 0.5F, 0.34140626F,
            0.005F, 0.0032F, 0xFFFFFFFF, 0xFF000000);
        p.popPose();
        ScreenDraw.rect(vc, p, -HW, -HH * 0.78F, HW, -HH * 0.58F,
            0.006F, 0xFFC81E1E);                                // красная полоса
        ScreenDraw.text(font, p, buf, Component.translatable("garbenex.tv.news.bar").getString(),
            -HW * 0.95F, -HH * 0.6F, 0.008F, 0.0028F, 0xFFFFFFFF, false);
        ScreenDraw.rect(vc, p, -HW, -HH, HW, -HH * 0.78F,
            0.006F, 0xFF101010);                                // бегущая строка
        String bot = Component.translatable("garbenex.tv.news.ticker").getString() + "   +++   ";
        // The ticker scrolls one character every three ticks and wraps at the string length. With
        // a 40-character string and ti 150, off is 50 % 40 = 10. The tail from 10 is followed by
        // the whole string, so after a wrap the 216-pixel cut still has text to fill it.
        int off = (int) ((ti / 3) % bot.length());
        String shown = font.plainSubstrByWidth(bot.substring(off) + bot, 216);
        ScreenDraw.text(font, p, buf, shown, -HW * 0.95F, -HH * 0.8F,
            0.008F, 0.0026F, 0xFFFFD040, false);
    }

    /** Канал 2 — развлекательный: смена фона, прыгающий человечек, искры. */
    private void fun(VertexConsumer vc, PoseStack p, MultiBufferSource buf, Component t,
            float tk, long ti) {
        int[] bg = {0xFFFFD43A, 0xFFFF7EB6, 0xFF6EE0F0, 0xFF9CF06E};   // жёлтый/розовый/голубой/салатовый
        // The background colour steps every 40 ticks, and the gradient runs into the next colour
        // in the list: ti 130 gives indexes 3 and 0.
        int c = bg[(int) ((ti / 40) % bg.length)];
        int c2 = bg[(int) ((ti / 40 + 1) % bg.length)];
        ScreenDraw.gradient(vc, p, -HW, -HH, HW, HH, 0, c, c2);
        for (int k = 0; k < 8; k++) {                            // бегущие полосы
            // The phase runs 0..2 and is scaled by HW, so each stripe sweeps from -HW to HW and
            // repeats every 500 ticks (2 / 0.004). The eight stripes start HW / 4 apart.
            float x = -HW + ((k * 0.25F + tk * 0.004F) % 2) * HW;
            ScreenDraw.rect(vc, p, x, -HH, x + HW * 0.08F, HH, 0.001F, 0x22FFFFFF);
        }
        // The absolute sine keeps the jump at or above the floor line of -0.55·HH. It bounces
        // about every 17 ticks (π / 0.18) while the sideways sine drifts over ±0.6·HW.
        float jump = Math.abs((float) Math.sin(tk * 0.18)) * HH * 0.45F;  // прыжки
        float mx = (float) Math.sin(tk * 0.05) * HW * 0.6F;
        float my = -HH * 0.55F + jump;
        ScreenDraw.rect(vc, p, mx - HH * 0.18F, -HH * 0.62F, mx + HH * 0.18F, -HH * 0.58F,
            0.002F, 0x44000000);                                // тень
        ScreenDraw.circle(vc, p, mx, my + HH * 0.2F, HH * 0.2F, 0.003F, 0xFFF4F4F4);   // тело
        ScreenDraw.circle(vc, p, mx - HH * 0.07F, my + HH * 0.25F, HH * 0.04F, 0.004F, 0xFF101010);
        ScreenDraw.circle(vc, p, mx + HH * 0.07F, my + HH * 0.25F, HH * 0.04F, 0.004F, 0xFF101010);
        ScreenDraw.rect(vc, p, mx - HH * 0.06F, my + HH * 0.08F, mx + HH * 0.06F, my + HH * 0.13F,
            0.004F, 0xFF101010);                                // рот
        for (int k = 0; k < 6; k++) {                            // искры-звёздочки
            // Spark positions are seeded from k alone, so the six sparks keep their places and
            // only pulse. Their size s runs from 0 to 0.06·HH.
            float sx = -HW + (ScreenDraw.rnd(k, 9) % 100) / 100.0F * HW * 2;
            float sy = -HH + (ScreenDraw.rnd(k, 10) % 100) / 100.0F * HH * 2;
            float s = HH * 0.03F * (1 + (float) Math.sin(tk * 0.4 + k));
            ScreenDraw.rect(vc, p, sx - s, sy - s * 0.25F, sx + s, sy + s * 0.25F,
                0.002F, 0xCCFFFFFF);
            ScreenDraw.rect(vc, p, sx - s * 0.25F, sy - s, sx + s * 0.25F, sy + s,
                0.002F, 0xCCFFFFFF);
        }
        ScreenDraw.paragraph(font, p, buf, t, HH * 0.85F, HW * 1.8F,
            0.005F, 0.0034F, 0xFF2A1040, 0x66FFFFFF);  // плашка под текст
    }

    /** Канал 3 — кино: серый мерцающий кадр «старого кино» с актёром и субтитрами. */
    private void kino(VertexConsumer vc, PoseStack p, MultiBufferSource buf, Component t,
            float tk, long ti, float pt, int idx, TvBlockEntity be) {
        // Frame brightness is reseeded every two ticks, which makes the flicker. The grey level is
        // 0x28 plus ScreenDraw.rnd(...) % 14, written into all three colour channels.
        int g = 0x28 + (ScreenDraw.rnd(ti / 2, 1) % 14);
        ScreenDraw.rect(vc, p, -HW, -HH, HW, HH, 0, 0xFF000000 | g << 16 | g << 8 | g);
        ScreenDraw.gradient(vc, p, -HW, -HH, HW, -HH * 0.2F, 0.001F,
            0xFF101010, 0x00101010);                            // затемнение снизу
        // актёр то справа, то слева — по номеру слайда
        actor(be, p, buf, ti, pt, idx, idx % 2 == 0 ? HW * 0.45F : -HW * 0.45F, -HH * 0.95F, HH * 0.42F);
        // Eighteen grain specks are re-rolled every two ticks from (ti/2, k) and (ti/2, k + 50).
        // Every third speck is light and the rest are dark.
        for (int k = 0; k < 18; k++) {                           // плёночное зерно
            float x = ScreenDraw.rnd(ti / 2, k) % 1000 / 1000.0F * HW * 2 - HW;
            float y = ScreenDraw.rnd(ti / 2, k + 50) % 1000 / 1000.0F * HH * 2 - HH;
            ScreenDraw.rect(vc, p, x, y, x + HW * 0.012F, y + HW * 0.012F,
                0.012F, k % 3 == 0 ? 0x66FFFFFF : 0x66000000);
        }
        // The scratch moves every six ticks, three times slower than the grain.
        float sx = ScreenDraw.rnd(ti / 6, 99) % 1000 / 1000.0F * HW * 2 - HW;  // царапина
        ScreenDraw.rect(vc, p, sx, -HH, sx + HW * 0.004F, HH, 0.012F, 0x44FFFFFF);
        // The last argument grows with each later layer: 0 for the frame, 0.012 for the grain and
        // scratch, 0.013 for this band and 0.015 for the subtitle.
        ScreenDraw.rect(vc, p, -HW, -HH, HW, -HH * 0.55F,
            0.013F, 0xAA000000);                                // тёмная полоса под субтитр
        p.pushPose();
        p.translate(0, 0, 0);
        ScreenDraw.paragraph(font, p, buf, t, -HH * 0.58F, 0.5492188F,
            0.015F, 0.0028F, 0xFFE8E8E8, 0x00000000);
        p.popPose();
    }

    /** Прочие каналы — кассета: актёр, надпись PLAY и счётчик времени. */
    private void tape(VertexConsumer vc, PoseStack p, MultiBufferSource buf, Component t,
            float tk, long ti, float pt, int idx, TvBlockEntity be) {
        ScreenDraw.gradient(vc, p, -HW, -HH, HW, HH, 0, 0xFF1C2A1C, 0xFF3A4A3A);
        for (int k = 0; k < 3; k++) {                            // полосы помех плёнки
            // Three bright bands, each 3% of HH tall, are re-rolled every three ticks.
            float y = (ScreenDraw.rnd(ti / 3, k) % 1000 / 1000.0F) * HH * 2 - HH;
            ScreenDraw.rect(vc, p, -HW, y, HW, y + HH * 0.03F, 0.010F, 0x55FFFFFF);
        }
        actor(be, p, buf, ti, pt, idx, HW * 0.35F, -HH * 0.9F, HH * 0.36F);
        ScreenDraw.text(font, p, buf, "PLAY ▶", -HW * 0.92F, HH * 0.92F,
            0.012F, 0.0032F, 0xFFFFFFFF, false);
        // The counter treats 20 ticks as one second from switch-on: ti 75000 gives sec 3750, shown
        // as 01:02:30.
        long sec = ti / 20;
        String timer = String.format("%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
        // The timer is right-aligned. The text width times 0.003, matching the 0.0030 passed for
        // this text, is subtracted from 0.92·HW.
        ScreenDraw.text(font, p, buf, timer, HW * 0.92F - font.width(timer) * 0.003F, HH * 0.92F,
            0.012F, 0.0030F, 0xFFFFFFFF, false);
        ScreenDraw.paragraph(font, p, buf, t, -HH * 0.35F, 0.5492188F,
            0.014F, 0.0029F, 0xFFFFFFFF, 0xFF000000);
    }

    /**
     * GhostfaceEntity на экране: вариант по номеру слайда и анимация
     * в начале каждого слайда.
     */
    private void actor(TvBlockEntity be, PoseStack p, MultiBufferSource buf, long ti, float pt, int idx,
            float x, float y, float h) {
        Minecraft mc = Minecraft.getInstance();
        // Each set this renderer draws has its own entity, created lazily. Its variant, ticks
        // and animation are set on each call. An entity holds its level, and so that level's
        // sets: those of an old client level are dropped at the next new one.
        GhostfaceEntity actor = actors.get(be);
        if (actor == null && mc.level != null) {
            actors.keySet().removeIf(other -> other.getLevel() != mc.level);
            actor = ModRegistry.GHOSTFACE.get().create(mc.level);
            // create can return null; nothing is cached then, so the next frame tries again.
            if (actor != null) actors.put(be, actor);
        }
        if (actor == null) return;
        // The variant cycles through COMMON by slide number: with idx 5 and three variants, it
        // takes COMMON[2].
        actor.setVariant(GhostfaceEntity.COMMON[idx % GhostfaceEntity.COMMON.length]);
        // The entity's age is set from TV time rather than from its own ticking, so anything read
        // from tickCount follows the screen's clock.
        actor.tickCount = (int) ti;
        // Slides start at t ≡ 10 mod 100, so 12 is two ticks into each slide. The animation is one
        // of 3, 4, 5 or 2, chosen by idx % 4.
        if (ti % 100 == 12)
            actor.playAnim(new int[]{3, 4, 5, 2}[idx % 4]);
        // The scale maps a height of 1.9 model units to h: h = 0.36·HH gives s ≈ 0.044. Depth is
        // squashed to 8% of that, so the figure stays flat against the screen.
        float s = h / 1.9F;
        p.pushPose();
        p.translate(x, y, 0.008F);
        p.scale(s, s, s * 0.08F);
        EntityRenderDispatcher disp = mc.getEntityRenderDispatcher();
        // Shadows are turned off only for this draw and switched back on right after it, since the
        // dispatcher is shared.
        disp.setRenderShadow(false);
        // The figure is drawn at full brightness, whatever light value was passed to render.
        disp.render(actor, 0, 0, 0, 0, pt, p, buf, LightTexture.FULL_BRIGHT);
        disp.setRenderShadow(true);
        p.popPose();
    }

    @Override
    public int getViewDistance() {
        // The TV screen renders out to 48 blocks away.
        return 48;
    }
}
