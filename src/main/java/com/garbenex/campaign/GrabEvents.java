package com.garbenex.campaign;

import com.garbenex.item.GhostKnifeItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The game-bus pipe for the grab system: cancels the input of a grabbed player, breaks
 *  the hold on real damage, and frees everyone involved when any of them goes away. */
@EventBusSubscriber(modid = "garbenex", bus = EventBusSubscriber.Bus.GAME)
public final class GrabEvents {

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // Runs once after every server tick.
        Grabs.tick(event.getServer());
        Grabs.tickPlayers(event.getServer());
    }

    /** shift + knife on a player while in full costume = the grab. */
    @SubscribeEvent
    public static void interactEntity(PlayerInteractEvent.EntityInteract event) {
        // A player already in a grab gets no entity interaction at all, so a second grab cannot
        // start.
        if (Grabs.busy(event.getEntity())) {
            event.setCanceled(true); // no stacked grabs
            return;
        }
        // tryStart is reached only after every other check passes. The event is cancelled only
        // when a grab really starts; otherwise the interaction goes on as normal.
        if (event.getEntity() instanceof ServerPlayer p
                && event.getTarget() instanceof ServerPlayer v
                && p.isShiftKeyDown()
                && p.getMainHandItem().getItem() instanceof GhostKnifeItem
                && Grabs.fullCostume(p)
                && Grabs.tryStart(p, v)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void rightClickItem(PlayerInteractEvent.RightClickItem event) {
        // These handlers block all clicks and attacks from a player in a grab.
        if (Grabs.busy(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (Grabs.busy(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void leftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (Grabs.busy(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void attack(AttackEntityEvent event) {
        if (Grabs.busy(event.getEntity())) event.setCanceled(true);
    }

    /** real damage (2 or more) to the attacker breaks the hold */
    @SubscribeEvent
    public static void damaged(LivingIncomingDamageEvent event) {
        LivingEntity e = event.getEntity();
        // Server side only. 2 is one heart; smaller hits leave the hold in place. The source
        // entity may be null for damage with no entity behind it.
        if (!e.level().isClientSide && event.getAmount() >= 2f && Grabs.isAttacker(e)) {
            Grabs.rescued(e, event.getSource().getEntity());
        }
    }

    /** a dying grab partner ends the grab */
    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        // Death is handled on the server only. Logout and dimension changes release the grab the
        // same way.
        if (!event.getEntity().level().isClientSide) Grabs.forget(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        Grabs.forget(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        Grabs.forget(event.getEntity().getUUID());
    }

    /** a grab dies with the server that ran it */
    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // All grab state is cleared when the server stops, so the next world opened starts with no
        // grabs.
        Grabs.reset();
    }

    private GrabEvents() {}
}
