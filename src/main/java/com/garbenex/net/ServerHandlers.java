/*
 * Handles the mod's phone, clue, call and shop network payloads. Phone-screen, status, jumpscare
 * and call-line payloads are queued as main-thread work and passed to ClientHooks. The remaining
 * handlers check that the sender is a ServerPlayer, and usually that it is within reach of a phone
 * or clue note, before acting. Dialing tries its handlers in a fixed order and stops at the first
 * that claims the number. Ordering validates the store and item, applies the gates for store "13",
 * prices and takes emeralds, then delivers as a figurine order, killer post, counter handover or
 * drone.
 */
package com.garbenex.net;

import com.garbenex.Config;
import com.garbenex.Halloween;
import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.Seasons;
import com.garbenex.block.PayphoneBlock;
import com.garbenex.block.PhoneBlock;
import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.block.story.ClueNoteBlock;
import com.garbenex.block.story.ClueNoteBlockEntity;
import com.garbenex.calls.EasterEggs;
import com.garbenex.calls.GhostCalls;
import com.garbenex.calls.PhoneNumbers;
import com.garbenex.calls.PlayerCalls;
import com.garbenex.calls.PromoCalls;
import com.garbenex.calls.SecretNumbers;
import com.garbenex.campaign.Police;
import com.garbenex.campaign.Reputation;
import com.garbenex.client.ClientHooks;
import com.garbenex.entity.DeliveryDroneEntity;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.shop.BoxSize;
import com.garbenex.shop.CustomFigurines;
import com.garbenex.shop.KillerPost;
import com.garbenex.shop.ShopCatalog;
import com.garbenex.shop.ShopEntry;
import com.garbenex.world.town.Shops;
import com.garbenex.world.town.TownRepair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Payload handlers. */
public final class ServerHandlers {
    /**
     * Upper clamp for an order quantity, and values below 1 become 1. For example, a requested 40
     * is ordered as 16 and a requested 0 as 1.
     */
    public static final int MAX_AMOUNT = 16;

    public static void handleOpenPhone(OpenPhonePayload payload, IPayloadContext ctx) {
        // enqueueWork defers the hook to the main thread instead of running it on the network
        // thread.
        ctx.enqueueWork(() -> ClientHooks.openPhone(payload));
    }

    public static void handlePhoneStatus(PhoneStatusPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientHooks.phoneStatus(payload));
    }

    public static void handleJumpscare(JumpscarePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientHooks.jumpscare(payload.strength()));
    }

    public static void handleCallLine(CallLinePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientHooks.callLine(payload));
    }

    public static void handleCallChat(CallChatPayload payload, IPayloadContext ctx) {
        if (ctx.player() instanceof ServerPlayer sp) {
            // An empty chat line is the hang-up signal, so an empty message can never be sent as
            // chat.
            if (payload.text().isEmpty()) PlayerCalls.hangup(sp);
            else PlayerCalls.chat(sp, payload.text());
        }
    }

    public static void handleClueAnswer(ClueAnswerPayload payload, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp)) return;
        // Squared distance must be strictly under 64, which means within 8 blocks of the note's
        // centre. For example, 7 blocks gives 49 and passes, while exactly 8 gives 64 and is
        // rejected.
        if (sp.distanceToSqr(Vec3.atCenterOf(payload.pos())) >= 64) return;
        if (!(sp.serverLevel().getBlockEntity(payload.pos()) instanceof ClueNoteBlockEntity clue)) return;
        // A note whose BLOODY property is set ignores answers.
        if (sp.serverLevel().getBlockState(payload.pos())
                .getValue(ClueNoteBlock.BLOODY)) return;
        clue.answer(sp, payload.choice());
    }

    public static void handleGhostOutcome(GhostOutcomePayload payload, IPayloadContext ctx) {
        if (ctx.player() instanceof ServerPlayer sp) GhostCalls.finish(sp, payload.outcome());
    }

    /**
     * Requires a loaded position holding a PhoneBlock within 8 blocks of its centre. Unlike the
     * clue check, exactly 8 blocks (64) still counts as near.
     */
    private static boolean nearPhone(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        return level.isLoaded(pos)
                && level.getBlockState(pos).getBlock() instanceof PhoneBlock
                && player.distanceToSqr(Vec3.atCenterOf(pos)) <= 8.0 * 8.0;
    }

    /** Sends status-line feedback, always carrying the current promo discount. */
    private static void status(ServerPlayer player, String key) {
        PacketDistributor.sendToPlayer(player,
                new PhoneStatusPayload(key, PromoCalls.discount(player)));
    }

    public static void handleDial(DialPayload payload, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer player) || !nearPhone(player, payload.pos())) return;
        ServerLevel level = player.serverLevel();
        String number = payload.number();
        // This control code only clears the stored messages of the phone at the given position. It
        // is checked before the player lookup, so it never rings anyone.
        if (number.equals("#AM_CLEAR")) {
            if (level.getBlockEntity(payload.pos()) instanceof PhoneBlockEntity pb) pb.clearMessages();
            return;
        }

        // Dialing a player's number rings the nearest phone around them.
        ServerPlayer callee = PhoneNumbers.find(player.server, number);
        // Player numbers are resolved before every special number, so a player whose number
        // matches one of those lines takes priority over it.
        if (callee != null) {
            if (callee == player) {
                status(player, "garbenex.status.busy_self");
                return;
            }
            // The search runs in the callee's own level around their position, so the ring happens
            // where the callee is.
            PhoneBlockEntity pb = PhoneBlockEntity.findNearest(callee.serverLevel(), callee.blockPosition(), 24);
            // With no phone near the callee, the caller gets out_of_reach and the callee gets a
            // missed-call message naming the caller. If the phone is already ringing or the callee
            // is in a call, only the caller sees busy.
            if (pb == null || pb.isRinging() || PlayerCalls.inCall(callee)) {
                status(player, pb == null ? "garbenex.status.out_of_reach" : "garbenex.status.busy");
                if (pb == null)
                    callee.displayClientMessage(Component.translatable(
                            "garbenex.pcall.missed_far", player.getGameProfile().getName()), false);
                return;
            }
            pb.startPlayerCall(callee.serverLevel(), player);
            status(player, "garbenex.status.ringing_player");
            return;
        }

        // The advancement is granted whenever this line is enabled, even if the ghost call then
        // fails to start.
        if (number.equals("666") && Config.SECRET_NUMBER.get()) {
            ModAdvancements.award(player, "number_666");
            // Weather only matters when the thunder-only option is on. In that case the call needs
            // an active thunderstorm.
            boolean weatherOk = !Config.GHOSTFACE_ONLY_THUNDER.get() || level.isThundering();
            if (weatherOk && GhostCalls.canCall(player)) {
                GhostCalls.forceStart(player);
                PhoneBlockEntity.sendScreen(player, payload.pos(), 1, GhostCalls.pickDialog(player));
            } else {
                // When the call is blocked, the caller hears breathing and sees the breathing
                // status instead of nothing.
                player.playNotifySound(ModSounds.GHOST_BREATH.get(), SoundSource.HOSTILE, 0.8F, 0.9F);
                status(player, "garbenex.status.breathing");
            }
        } else if (SecretNumbers.dial(player, number)) {
            status(player, "garbenex.status.secret");
        } else if (EasterEggs.dial(player, number, payload.pos())) {
            status(player, "garbenex.status.easter");
        } else if (TownRepair.dial(player, number)) {
            status(player, "garbenex.status.repair");
        } else if (Police.isEmergency(number)) {
            // The status reports whether Police.call dispatched anyone.
            status(player, Police.call(player) ? "garbenex.status.police_coming"
                    : "garbenex.status.emergency");
        } else {
            status(player, "garbenex.status.no_number");
        }
    }

    public static void handleOrder(OrderPayload payload, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        // Counter sales skip the phone check; everything else needs a phone within reach.
        boolean counter = Shops.openCounter(player, payload.pos(), payload.store());
        if (!counter && !nearPhone(player, payload.pos())) return;
        ServerLevel level = player.serverLevel();
        BlockPos pos = payload.pos();

        ShopCatalog.Store store = ShopCatalog.byNumber(ShopCatalog.stores(), payload.store());
        // An unknown store or out-of-range item index is dropped silently, with no status sent
        // back.
        if (store == null || payload.item() < 0 || payload.item() >= store.entries().size()) return;
        ShopEntry entry = store.entries().get(payload.item());
        boolean killer = "13".equals(store.number());

        // Killer-store items and figurine orders cannot be bought at a counter.
        if (counter && (killer || entry.item() == ModExtras.FIGURINE_ORDER.get())) return;

        // Killer orders pass three gates in this order: a worn mask, enough reputation for the
        // entry, and the item being in season. Each failure sends its own status.
        if (killer && !GhostMaskItem.isWearing(player)) {
            status(player, "garbenex.status.killer_locked");
            return;
        }
        if (killer && Reputation.level(player) < Reputation.required(entry)) {
            status(player, "garbenex.status.rep_locked");
            return;
        }
        if (killer && !Seasons.inSeason(entry.item())) {
            status(player, "garbenex.status.out_of_season");
            return;
        }

        int amount = Math.max(1, Math.min(MAX_AMOUNT, payload.amount()));
        // The check runs on the clamped amount, so a request of 40 is tested as 16.
        if (!entry.fits(amount)) {
            status(player, "garbenex.status.too_big"); // this pack can't hold that many
            return;
        }
        int discount = PromoCalls.discount(player);

        // Free entries stay at 0 regardless of any promo discount.
        int price = entry.price() == 0 ? 0 : PromoCalls.finalPrice(entry.price(), amount, discount);
        // Integer arithmetic floors the reputation discount. For example, price 25 with a 10
        // percent discount gives 25*90/100 = 22.
        if (killer) price = price * (100 - Reputation.discount(player)) / 100;
        // The fee is added after all discounts, so a free entry still costs 1 emerald at a
        // payphone.
        if (level.getBlockState(pos).getBlock() instanceof PayphoneBlock) price += 1; // street fee

        // Count the emeralds first, then take exactly the price.
        Inventory inv = player.getInventory();
        // With a limit of 0 this only counts emeralds, including the crafting grid, without
        // removing any.
        int have = inv.clearOrCountMatchingItems(
                s -> s.is(Items.EMERALD), 0, player.inventoryMenu.getCraftSlots());
        if (have < price) {
            player.displayClientMessage(Component.translatable("garbenex.msg.not_enough", price), true);
            player.playNotifySound(SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 1f, 1f);
            status(player, "garbenex.status.no_money");
            return;
        }
        // Nothing is removed for a price of 0. Otherwise exactly the price is removed, and the
        // menus are synced so the client sees the change.
        if (price > 0) {
            inv.clearOrCountMatchingItems(
                    s -> s.is(Items.EMERALD), price, player.inventoryMenu.getCraftSlots());
            player.containerMenu.broadcastChanges();
            player.inventoryMenu.slotsChanged(inv);
        }
        // The promo is used up only after payment has succeeded.
        if (discount > 0) PromoCalls.consume(player);

        BoxSize size = entry.effectiveSize(amount);
        List<ItemStack> contents = new ArrayList<>(entry.stacks(amount));
        // The candy joins the contents used by the killer post, counter and drone paths. The
        // figurine path ignores the contents.
        if (Halloween.active()) {
            contents.add(Halloween.randomCandy(level.random)); // one free treat per order
        }

        // Figurine orders are paid like any other, but CustomFigurines receives only the amount
        // and the price paid. No box or contents are delivered.
        if (entry.item() == ModExtras.FIGURINE_ORDER.get()) {
            CustomFigurines.order(player, amount, price);
            player.playNotifySound(SoundEvents.VILLAGER_TRADE, SoundSource.PLAYERS, 1f, 1f);
            status(player, "garbenex.status.figurine_order");
            return;
        }

        if (killer) {
            // The goods are queued at the ordering phone's position rather than sent by drone, and
            // each killer order adds 2 reputation.
            KillerPost.enqueue(player, pos, contents);
            Reputation.add(player, 2);
            ModAdvancements.award(player, "killer_order");
            player.playNotifySound(ModSounds.WHISPER.get(), SoundSource.PLAYERS, 0.8F, 0.9F);
            player.displayClientMessage(Component.translatable("garbenex.msg.killer_ordered"), true);
            status(player, "garbenex.status.killer_night");
            return;
        }

        if (counter) { // bought at the counter: handed over directly, no drone
            Shops.handOver(player, pos, contents);
            player.displayClientMessage(Component.translatable("garbenex.shop.bought",
                    Component.literal(entry.count() * amount + "x ").append(entry.item().getDescription())), true);
            status(player, "garbenex.status.bought");
            return;
        }

        // The delivered box block depends on the entry's box type and the size derived from the
        // amount.
        launchDrone(level, pos, ModRegistry.boxBlock(entry.boxType(), size).defaultBlockState(),
                contents, player);

        player.playNotifySound(SoundEvents.VILLAGER_TRADE, SoundSource.PLAYERS, 1f, 1f);
        player.displayClientMessage(Component.translatable("garbenex.msg.ordered",
                Component.literal(entry.count() * amount + "x ").append(entry.item().getDescription())), true);
        status(player, "garbenex.status.ordered");
    }

    /** Sends a delivery drone to the phone from a random direction. */
    public static void launchDrone(ServerLevel level, BlockPos pos, BlockState box,
            List<ItemStack> contents, ServerPlayer player) {
        // The angle is uniform in [0, 2π), so the drone can approach from any horizontal
        // direction.
        double angle = level.random.nextDouble() * Math.PI * 2;
        double dist = Config.DRONE_START_DISTANCE.get();
        DeliveryDroneEntity drone = new DeliveryDroneEntity(level, pos, box, contents, player);
        // The drone starts DRONE_START_DISTANCE from the block centre and 30 blocks above it. For
        // example, a distance of 40 at angle 0 starts it at x+40.5, y+30, z+0.5.
        drone.moveTo(pos.getX() + 0.5 + Math.cos(angle) * dist, pos.getY() + 30,
                pos.getZ() + 0.5 + Math.sin(angle) * dist, 0.0F, 0.0F);
        level.addFreshEntity(drone);
    }

    /**
     * The private constructor keeps this static-only holder from being instantiated.
     */
    private ServerHandlers() {
    }
}
