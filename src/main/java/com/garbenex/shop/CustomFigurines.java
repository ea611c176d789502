package com.garbenex.shop;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModSounds;
import com.garbenex.PlayerStore;
import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.block.deco.Figurine;
import com.garbenex.block.deco.FigurineSpec;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.item.FigurineItem;
import com.garbenex.net.FigurineDesignerPayload;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/** Custom figurine orders: after paying, the player gets a call from the workshop and designs
 *  the figurine from the parts they have seen. A missed call loses one order with a partial
 *  emerald refund. */
public final class CustomFigurines {
    /** Ticks until the workshop calls about a pending order. */
    public static final int CALL_DELAY = 1200;
    /** Ticks between finishing a design and the package delivery. */
    public static final int DELIVERY = 600;
    private static final int GREETINGS = 6;
    private static final int DONE_LINES = 10;
    /** How long the phone rings before the call counts as missed. */
    public static final int RING_TIME = 500;
    /** Percent of an order's price refunded on a missed call. */
    public static final int REFUND_PERCENT = 70;
    private static final int MISSED_LINES = 6;

    // ---- catalog: what the player can pick from ----

    /** Records the ghostface's variant and held weapon as seen by the player. Bit 0 is always
     *  available, so a fresh player can still order. */
    public static void seen(ServerPlayer p, GhostfaceEntity g) {
        CompoundTag t = PlayerStore.get(p);
        // Bits 0 to 62 only: bit 63 is the long's sign bit and lies outside the Long.MAX_VALUE
        // "everything" mask.
        if (g.getVariant() < 63) t.putLong("fig_seen", t.getLong("fig_seen") | 1L << g.getVariant());
        int idx = FigurineSpec.weaponIds().indexOf(
                BuiltInRegistries.ITEM.getKey(g.getMainHandItem().getItem()).toString());
        // Weapons are bits of an int, indexed by their position in FigurineSpec.weaponIds().
        if (idx >= 0) t.putInt("fig_weap", t.getInt("fig_weap") | 1 << idx);
    }

    /** True when the catalog isn't limited to seen parts, or everything was unlocked for the player. */
    private static boolean all(ServerPlayer p) {
        return !Config.FIGURINE_SEEN_ONLY.get() || PlayerStore.get(p).getBoolean("fig_all");
    }

    public static long seenVariants(ServerPlayer p) {
        // Long.MAX_VALUE sets exactly bits 0 to 62, the full variant range.
        if (all(p)) return Long.MAX_VALUE;
        return PlayerStore.get(p).getLong("fig_seen") | 1L;
    }

    public static int seenWeapons(ServerPlayer p) {
        // One bit per known weapon, e.g. 4 weapons give 0b1111.
        if (all(p)) return (1 << FigurineSpec.weaponIds().size()) - 1;
        return PlayerStore.get(p).getInt("fig_weap") | 1;  // first weapon is always available
    }

    public static void unlockAll(ServerPlayer p) {
        PlayerStore.get(p).putBoolean("fig_all", true);
    }

    /** Registers paid orders and schedules the workshop call. */
    public static void order(ServerPlayer p, int amount, int price) {
        CompoundTag t = PlayerStore.get(p);
        t.putInt("fig_orders", t.getInt("fig_orders") + amount);
        // A negative price is counted as 0, so the paid total never drops.
        t.putInt("fig_paid", t.getInt("fig_paid") + Math.max(0, price));
        long now = p.serverLevel().getGameTime();
        // A call already scheduled in the future is kept, so more orders don't push it back.
        if (t.getLong("fig_call_at") <= now) t.putLong("fig_call_at", now + CALL_DELAY);
        t.putBoolean("fig_calling", false);   // a new order cancels a half-made call
        t.putBoolean("fig_ringing", false);
        say(p, "garbenex.figurine.order_taken");
    }

    // ---- the call ----

    /** Drives the ring, the missed call and the next call while orders are pending. */
    public static void tick(ServerPlayer p) {
        CompoundTag t = PlayerStore.get(p);
        // Without pending orders none of the call state below is touched.
        if (t.getInt("fig_orders") <= 0) return;
        long now = p.serverLevel().getGameTime();
        if (t.getBoolean("fig_ringing")) {
            // The timeout is checked before the sound, so the last tick doesn't ring.
            if (now >= t.getLong("fig_ring_until")) { missed(p); return; }
            if (!t.getBoolean("fig_landline")) {
                // mobile ring pulses every 2 s; the landline block rings on its own
                if ((t.getLong("fig_ring_until") - now) % 40 == 0)
                    p.playNotifySound(ModSounds.PHONE_RING.get(), SoundSource.PLAYERS, 0.9f, 1.15f);
            }
            // While ringing, neither a new call nor the call-back logic runs.
            return;
        }
        // call() pushes fig_call_at CALL_DELAY ahead, so a designer left open rings again that
        // much later.
        if (t.getBoolean("fig_calling")) {
            // answered but not finished: ring again once the call time has passed
            if (now < t.getLong("fig_call_at")) return;
            t.putBoolean("fig_calling", false);
        }
        if (now >= t.getLong("fig_call_at")) ring(p);
    }

    public static void ring(ServerPlayer p) {
        CompoundTag t = PlayerStore.get(p);
        long now = p.serverLevel().getGameTime();
        t.putBoolean("fig_ringing", true);
        t.putLong("fig_ring_until", now + RING_TIME);
        PhoneBlockEntity phone =
                PhoneBlockEntity.findNearest(p.serverLevel(), p.blockPosition(), 48);
        // A phone that is already ringing is left alone. fig_landline stops tick from also playing
        // the mobile ring.
        boolean landline = phone != null && !phone.isRinging();
        t.putBoolean("fig_landline", landline);
        if (landline) {
            // a free landline nearby rings instead of the mobile
            phone.startRinging(p.serverLevel(), phone.getBlockPos(), 4, 0);
            p.sendSystemMessage(Component.translatable("garbenex.figurine.ringing_phone")
                    .withStyle(ChatFormatting.GOLD));
        } else {
            p.sendSystemMessage(Component.translatable("garbenex.figurine.ringing_mobile")
                    .withStyle(ChatFormatting.GOLD)
                    .append(Component.literal("  "))
                    .append(Component.translatable("garbenex.figurine.answer")
                            .withStyle(Style.EMPTY.withColor(ChatFormatting.GREEN).withUnderlined(true)
                                    .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/ghostpickup")))));
            p.playNotifySound(ModSounds.PHONE_RING.get(), SoundSource.PLAYERS, 1.0f, 1.15f);
        }
    }

    /** Answer the mobile (the chat button). False if there's nothing ringing. */
    public static boolean answer(ServerPlayer p) {
        CompoundTag t = PlayerStore.get(p);
        // Works for the landline as well, since only fig_ringing is checked.
        if (!t.getBoolean("fig_ringing")) return false;
        t.putBoolean("fig_ringing", false);
        ModAdvancements.award(p, "workshop_call");
        call(p, false);
        return true;
    }

    private static void missed(ServerPlayer p) {
        CompoundTag t = PlayerStore.get(p);
        t.putBoolean("fig_ringing", false);
        int orders = t.getInt("fig_orders");
        int paid = t.getInt("fig_paid");
        // Average paid per order, e.g. 3 orders paid 100 give unit 33 and refund 23. The leftover
        // 67 stays for the 2 remaining orders.
        int unit = orders > 0 ? paid / orders : 0;   // one order is lost, not all of them
        int refund = unit * REFUND_PERCENT / 100;
        t.putInt("fig_orders", Math.max(0, orders - 1));
        t.putInt("fig_paid", Math.max(0, paid - unit));
        say(p, "garbenex.figurine.missed." + p.getRandom().nextInt(MISSED_LINES));
        if (refund > 0) {
            ItemStack em = new ItemStack(Items.EMERALD, refund);
            // Whatever doesn't fit in the inventory is dropped at the player's position.
            if (!p.getInventory().add(em)) p.drop(em, false);
            p.sendSystemMessage(Component.translatable("garbenex.figurine.refund", refund, REFUND_PERCENT)
                    .withStyle(ChatFormatting.GREEN));
        }
        // The next call is scheduled only while orders remain.
        if (t.getInt("fig_orders") > 0) t.putLong("fig_call_at", p.serverLevel().getGameTime() + CALL_DELAY);
        ModAdvancements.award(p, "missed_workshop");
    }

    /** Opens the figurine designer on the client; a free call offers every part. */
    public static void call(ServerPlayer p, boolean free) {
        CompoundTag t = PlayerStore.get(p);
        t.putBoolean("fig_calling", true);
        t.putBoolean("fig_free", free);
        // Lets tick ring again if the designer is closed without an answer.
        t.putLong("fig_call_at", p.serverLevel().getGameTime() + CALL_DELAY);
        p.playNotifySound(ModSounds.PHONE_RING.get(), SoundSource.PLAYERS, 1.0f, 1.1f);
        p.sendSystemMessage(Component.translatable("garbenex.figurine.caller").withStyle(ChatFormatting.GOLD));
        // only the parts the player has seen are offered
        long vars = free ? Long.MAX_VALUE : seenVariants(p);
        int weaps = free ? (1 << FigurineSpec.weaponIds().size()) - 1 : seenWeapons(p);
        // Design checks both mask and costume against this one variant set.
        PacketDistributor.sendToPlayer(p, new FigurineDesignerPayload(vars, vars, weaps,
                "garbenex.figurine.greet." + p.getRandom().nextInt(GREETINGS)));
    }

    /** The designer's result: an unseen part rejects the design; otherwise the order is used up,
     *  the base is charged and the figurine is shipped. */
    public static void design(ServerPlayer p, CompoundTag raw, boolean finish) {
        CompoundTag t = PlayerStore.get(p);
        // Only one design is accepted per open call: the flag is cleared before anything else, so
        // repeated or unrequested results are ignored.
        if (!t.getBoolean("fig_calling")) return;
        t.putBoolean("fig_calling", false);
        boolean free = t.getBoolean("fig_free");
        if (!finish) { if (!free) say(p, "garbenex.figurine.hung_up"); return; }
        // Free calls don't consume an order; paid ones need one still pending.
        if (!free && t.getInt("fig_orders") <= 0) return;  // no pending order left: ignore
        FigurineSpec s = FigurineSpec.load(raw);
        // -1 has every bit set, so a free call passes every part check.
        long vars = free ? -1 : seenVariants(p);
        int weaps = free ? -1 : seenWeapons(p);
        int widx = FigurineSpec.weaponIds().indexOf(s.weapon());
        // The bounds check must come first: Java masks long shift counts to 6 bits, so 1L << 64
        // would test bit 0, which is always set. An empty weapon means none and is always allowed.
        if (s.mask() >= 63 || s.costume() >= 63
                || (vars & 1L << s.mask()) == 0 || (vars & 1L << s.costume()) == 0
                || (!s.weapon().isEmpty() && (widx < 0 || (weaps & 1 << widx) == 0))) {
            say(p, "garbenex.figurine.not_seen");
            return;
        }
        // Same averaging as a missed call: one order and its share of the payment are used up.
        if (!free) {
            int orders = t.getInt("fig_orders");
            int unit = orders > 0 ? t.getInt("fig_paid") / orders : 0;
            t.putInt("fig_paid", Math.max(0, t.getInt("fig_paid") - unit));
            t.putInt("fig_orders", orders - 1);
            if (t.getInt("fig_orders") > 0) t.putLong("fig_call_at", p.serverLevel().getGameTime() + CALL_DELAY);
        }
        // the chosen base is paid in emeralds from the inventory; free calls skip it
        int extra = s.baseEnum().price;
        // The order is already used up here, whether or not the base can be paid.
        if (extra > 0 && !free) {
            Inventory inv = p.getInventory();
            int have = inv.countItem(Items.EMERALD);
            if (have >= extra) {
                inv.clearOrCountMatchingItems(st -> st.is(Items.EMERALD), extra, p.inventoryMenu.getCraftSlots());
                p.sendSystemMessage(Component.translatable("garbenex.figurine.base_paid",
                        Component.translatable("garbenex.figurine.base." + s.baseEnum().id), extra)
                        .withStyle(ChatFormatting.GOLD));
                if (s.baseEnum() == Figurine.Base.GOLD)
                    ModAdvancements.award(p, "golden_base");
            } else {
                say(p, "garbenex.figurine.base_poor");
                // Too few emeralds falls back to base 0 instead of cancelling the figurine.
                s = s.withBase(0);
            }
        }
        say(p, "garbenex.figurine.done." + p.getRandom().nextInt(DONE_LINES));
        if (s.poseEnum().ordinal() >= Figurine.Pose.SIT.ordinal())
            ModAdvancements.award(p, "pose_master");
        ItemStack fig = FigurineItem.stack(Figurine.CUSTOM);
        s.writeTo(fig);
        // Delivery runs DELIVERY ticks later, to the player's current entity. It is skipped if
        // the player is offline by then.
        CampaignManager.schedule(p.server, DELIVERY, () -> {
            ServerPlayer cur = p.server.getPlayerList().getPlayer(p.getUUID());
            if (cur == null) return;
            CampaignManager.deliverPackage(cur, List.of(fig,
                    CampaignManager.note("garbenex.figurine.card", cur.getGameProfile().getName())),
                    "«Последний кадр»");
            say(cur, "garbenex.figurine.shipped");
        });
        ModAdvancements.award(p, "killer_order");
    }

    private static void say(ServerPlayer p, String key) {
        p.sendSystemMessage(Component.translatable("garbenex.figurine.prefix")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.translatable(key, p.getGameProfile().getName())
                        .withStyle(ChatFormatting.YELLOW)));
    }

    private CustomFigurines() {}
}
