/*
 * Receives payloads already decoded from the server on the client. It stores the synced state that
 * screens read live, such as the shop catalog, reputation, and the mobile and killer-phone tags.
 * It then opens a new screen or passes the data to the screen already showing. Several handlers
 * check Minecraft's current screen first, so an update refreshes an open screen in place instead
 * of replacing it. HUD and overlay handlers only forward their values to static update or trigger
 * calls.
 */
package com.garbenex.client;

import com.garbenex.client.screen.CameraViewScreen;
import com.garbenex.client.screen.ClueScreen;
import com.garbenex.client.screen.CourierCallScreen;
import com.garbenex.client.screen.GhostCallScreen;
import com.garbenex.client.screen.GhostTextsScreen;
import com.garbenex.client.screen.NpcDialogScreen;
import com.garbenex.client.screen.PhoneScreen;
import com.garbenex.client.screen.PlayerCallScreen;
import com.garbenex.net.CallLinePayload;
import com.garbenex.net.NpcChoicePayload;
import com.garbenex.net.NpcDialogPayload;
import com.garbenex.net.OpenPhonePayload;
import com.garbenex.net.PhoneStatusPayload;
import com.garbenex.shop.ShopCatalog;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Client-side handlers for payloads received from the server.
 */
public final class ClientHooks {

    /** Synced from the server; screens read these live. */
    public static java.util.List<com.garbenex.shop.ShopCatalog.Store> catalog = java.util.List.of();

    /**
     * Copied from the "rep" int of each mobile sync. CompoundTag.getInt returns 0 when the key is
     * absent, so a sync without it resets reputation to 0.
     */
    public static int reputation;
    /**
     * Replaced as a whole by each mobileSync. It starts as an empty tag, so screens that read it
     * before the first sync find no keys rather than null.
     */
    public static CompoundTag mobile = new CompoundTag();

    /**
     * Replaced as a whole by each killerPhone call. It starts as an empty tag for the same reason
     * as mobile.
     */
    public static CompoundTag killer = new CompoundTag();

    /**
     * The tag is stored first so a refresh reads the new data. An open killer phone screen is
     * refreshed whatever open says. Otherwise the screen opens only when open is true, so a sync
     * with open false just updates the stored tag.
     */
    public static void killerPhone(CompoundTag tag, boolean open) {
        killer = tag;
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof com.garbenex.client.screen.KillerPhoneScreen kp) kp.refresh();
        else if (open) mc.setScreen(new com.garbenex.client.screen.KillerPhoneScreen());
    }

    public static void mobileSync(CompoundTag tag) {
        mobile = tag;
        reputation = tag.getInt("rep");
        // Only an open MobileScreen is told about the sync. Any other screen keeps running, and
        // the new tag and reputation wait in the fields.
        if (Minecraft.getInstance().screen instanceof com.garbenex.client.screen.MobileScreen m) m.onSync();
    }

    public static void figurineDesigner(com.garbenex.net.FigurineDesignerPayload pl) {
        Minecraft.getInstance().setScreen(new com.garbenex.client.screen.FigurineDesignerScreen(pl));
    }

    public static void killerHud(com.garbenex.net.KillerHudPayload pl) {
        KillerHud.update(pl);
    }

    public static void adrenaline(int ticks) {
        AdrenalineOverlay.trigger(ticks);
    }

    public static void openMobile() {
        Minecraft.getInstance().setScreen(new com.garbenex.client.screen.MobileScreen());
    }

    public static void openPhone(OpenPhonePayload pl) {
        try {
            // The catalog is parsed before any screen is chosen, so every mode sees the fresh
            // list. A malformed catalog is logged and replaced by an empty list, and the phone
            // still opens.
            catalog = ShopCatalog.fromJson(pl.catalog(), false);
        } catch (Exception e) {
            LogUtils.getLogger()
                    .error("[garbenex] Bad catalog from server", e);
            catalog = java.util.List.of();
        }
        Minecraft mc = Minecraft.getInstance();
        // mode picks the screen. 1 is a ghost call, 2 is a courier call, 3 is the shop counter,
        // and any other value is the plain phone.
        switch (pl.mode()) {
            // The messages string is passed on only when dialog is 4. Every other dialog gets an
            // empty string.
            case 1 -> mc.setScreen(new GhostCallScreen(pl.pos(), pl.dialog(),
                    pl.dialog() == 4 ? pl.messages() : ""));
            case 2 -> mc.setScreen(new CourierCallScreen(pl.pos(), pl.discount()));
            case 3 -> {
                // The counter is built with no message lines. openCounter receives the raw
                // messages string before the screen is shown.
                PhoneScreen counter = new PhoneScreen(pl.pos(), pl.discount(), java.util.List.of());
                counter.openCounter(pl.messages());
                mc.setScreen(counter);
            }
            // messages becomes one entry per newline-separated line, so "a\nb" gives ["a", "b"].
            // An empty string is mapped to an empty list, because "".split would return a single
            // empty entry.
            default -> mc.setScreen(new PhoneScreen(pl.pos(), pl.discount(),
                    pl.messages().isEmpty() ? java.util.List.of() : java.util.List.of(pl.messages().split("\n"))));
        }
    }

    public static void phoneStatus(PhoneStatusPayload pl) {
        // A status update reaches only an open PhoneScreen. If any other screen is showing, the
        // update is dropped.
        if (Minecraft.getInstance().screen instanceof PhoneScreen p) p.onStatus(pl.key(), pl.discount());
    }

    public static void callLine(CallLinePayload pl) {
        Minecraft mc = Minecraft.getInstance();
        // kind 0 always opens a fresh call screen for the speaker and replaces any open screen.
        // Other kinds go to an open call screen. With none open, only kind 1 is shown, as a chat
        // line such as "☎ X: hello". All other kinds are dropped.
        if (pl.kind() == 0) {
            mc.setScreen(new PlayerCallScreen(pl.speaker()));
        } else if (mc.screen instanceof PlayerCallScreen cs) {
            cs.onLine(pl);
        } else if (pl.kind() == 1 && mc.player != null) {
            mc.player.displayClientMessage(Component.literal("☎ " + pl.speaker() + ": " + pl.text()), false);
        }
    }

    public static void openGhostTexts() {
        Minecraft.getInstance().setScreen(new GhostTextsScreen());
    }

    public static void openCameras(net.minecraft.core.BlockPos monitor) {
        CameraViewScreen.open(monitor);
    }

    public static void openClue(net.minecraft.core.BlockPos pos, boolean bloody, int riddle, int[] choices) {
        Minecraft.getInstance().setScreen(new ClueScreen(pos, bloody, riddle, choices));
    }

    public static void openGuide() {
        Minecraft.getInstance().setScreen(new com.garbenex.client.screen.GuideScreen());
    }

    public static void jumpscare(int strength) {
        JumpscareOverlay.trigger(strength);
    }

    private ClientHooks() {
    }

    /** Opens or updates the NPC dialog screen. */
    public static void npcDialog(NpcDialogPayload pl) {
        Minecraft mc = Minecraft.getInstance();
        // Any other open screen means the dialog cannot be shown. A "leave" choice is sent back
        // for that entity, so the server does not wait on an answer.
        if (mc.screen != null && !(mc.screen instanceof NpcDialogScreen)) {
            // Another screen is open: leave the dialog right away.
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                    new NpcChoicePayload(pl.entity(), "leave"));
            return;
        }
        // If a dialog for the same entity is open, it is updated in place. A dialog for a
        // different entity, or no screen at all, leads to a new screen that replaces the current
        // one.
        if (mc.screen instanceof NpcDialogScreen d && d.entityId() == pl.entity()) {
            d.update(pl.lines(), pl.options(), pl.meta());
        } else {
            mc.setScreen(new NpcDialogScreen(pl.entity(), pl.lines(), pl.options(), pl.meta()));
        }
    }
}
