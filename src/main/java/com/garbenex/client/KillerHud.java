/*
 * Shows the killer's current ability and cooldown, a stealth meter and a target arrow, and sends
 * ability key presses to the server. update stores the latest KillerHudPayload together with the
 * wall-clock time it arrived. render reads that state each frame and counts the cooldown down
 * locally from that time, so the bar keeps moving between server updates. tick runs on the client
 * tick event and turns each press into an action payload. Nothing is drawn unless the payload is
 * on, the GUI is shown and the player is wearing the ghost mask.
 */
package com.garbenex.client;

import com.garbenex.campaign.KillerAbilities;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.net.KillerActionPayload;
import com.garbenex.net.KillerHudPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * Killer HUD: current ability with cooldown, stealth bar and target distance arrow,
 * shown while wearing the ghost mask. State comes from {@link KillerHudPayload}.
 * Keybinds: G uses the ability, Shift+G cycles to the next one.
 */
@EventBusSubscriber(modid = "garbenex", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class KillerHud {

    /**
     * Holding shift at the moment of the press picks the next ability instead of using the current
     * one (see tick).
     */
    public static final KeyMapping ABILITY = new KeyMapping("key.garbenex.ability",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, "key.categories.garbenex");

    /**
     * Starts as the off payload, so render draws nothing before the first update arrives.
     */
    private static KillerHudPayload state = KillerHudPayload.off();
    private static long receivedAt;

    public static void update(KillerHudPayload p) { state = p; receivedAt = System.currentTimeMillis(); }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The loop sends one payload per queued press. Presses made with no player or with a
        // screen open are consumed and dropped.
        while (ABILITY.consumeClick()) {
            if (mc.player == null || mc.screen != null) continue;
            String action = mc.player.isShiftKeyDown() ? "ability_next" : "ability";
            PacketDistributor.sendToServer(new KillerActionPayload(action, ""));
        }
    }

    public static void render(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || !state.on() || !GhostMaskItem.isWearing(mc.player)) return;
        Font font = mc.font;
        int x = 6, y = 6;

        // The cooldown is estimated by dividing elapsed milliseconds by 50, at 20 ticks per
        // second. For example, a cooldown of 100 received one second ago shows 80.
        KillerAbilities.Ability a = KillerAbilities.Ability.byId(state.ability());
        // Cooldown in ticks, counted down locally since the last update.
        int cd = Math.max(0, state.cooldown() - (int) ((System.currentTimeMillis() - receivedAt) / 50));
        Component name = Component.translatable("garbenex.ka." + a.id);
        // Remaining ticks are rounded up to whole seconds: 21 ticks gives (21+19)/20 = 2.
        Component status = cd > 0
                ? Component.literal(" " + ((cd + 19) / 20) + "с")
                : Component.translatable("garbenex.ka.ready", ABILITY.getTranslatedKeyMessage());
        g.fill(x - 2, y - 2, x + 124, y + 30, 0x90000000);
        g.drawString(font, name, x, y, cd > 0 ? 0xFF9A6060 : 0xFFFF5555, true);
        g.drawString(font, status, x + font.width(name), y, cd > 0 ? 0xFF888888 : 0xFFFFCC66, true);
        if (cd > 0) {
            // The bar fills as the cooldown drains. With cd 30 of a maximum 120, the bar is
            // 120*(1-0.25) = 90 px wide; Math.max(1, …) prevents division by zero.
            int w = (int) (120f * (1f - (float) cd / Math.max(1, state.maxCooldown())));
            g.fill(x, y + 9, x + 120, y + 10, 0xFF402020);
            g.fill(x, y + 9, x + w, y + 10, 0xFFCC3333);
        }

        // Stealth meter: hidden / noticed / exposed.
        int s = state.stealth();
        // Below 25 is green (hidden), 25 to 59 is amber (noticed), and 60 or more is red
        // (exposed). The label uses the same bands.
        int color = s < 25 ? 0xFF55AA66 : s < 60 ? 0xFFDDAA33 : 0xFFDD3333;
        Component label = Component.translatable(s < 25 ? "garbenex.ka.hidden"
                : s < 60 ? "garbenex.ka.noticed" : "garbenex.ka.exposed");
        g.drawString(font, label, x, y + 12, color, true);
        int bx = x + 54;
        g.fill(bx, y + 14, bx + 66, y + 18, 0xFF202020);
        // Stealth is scaled over 0..100, so a value of 50 fills 33 px of the 66 px track.
        g.fill(bx, y + 14, bx + Math.round(66 * s / 100f), y + 18, color);

        if (state.target()) {
            double dx = state.tx() - mc.player.getX(), dz = state.tz() - mc.player.getZ();
            int dist = (int) Math.sqrt(dx * dx + dz * dz);
            // Converts the horizontal bearing to the target into degrees relative to the player's
            // yaw. The -90 shifts atan2's axis so that 0 means straight ahead.
            float ang = (float) (Mth.atan2(dz, dx) * 57.295776f) - 90f - mc.player.getYRot();
            String[] arrows = {"↑", "↗", "→", "↘", "↓", "↙", "←", "↖"};
            // The angle is rounded to the nearest 45-degree sector, and floorMod wraps negative
            // sectors. For example, -90 degrees gives -2, which becomes 6, the left arrow.
            String arrow = arrows[Math.floorMod(Math.round(Mth.wrapDegrees(ang) / 45f), 8)];
            g.drawString(font, Component.translatable("garbenex.ka.target", dist, arrow), x, y + 21, 0xFFFF7777, true);
        }
    }

    private KillerHud() {}
}
