/*
 * Takes town, shop, cinema and police station registrations from world generation. When the
 * generating level is a ServerLevel, the registration runs at once. Otherwise stations are queued
 * as positions and the rest as closures, and the tick handler drains both queues into the
 * overworld. Both queues are concurrent, so adding and polling may happen on different threads.
 */
package com.garbenex.world.town;

import com.garbenex.world.PoliceStation;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Registrations from worldgen levels that aren't a ServerLevel are queued;
 * each server tick drains the queues into the overworld.
 */
@EventBusSubscriber(modid = "garbenex", bus = EventBusSubscriber.Bus.GAME)
public final class TownEvents {
    /**
     * Station corners waiting for a ServerLevel.
     */
    private static final Queue<BlockPos> PENDING = new ConcurrentLinkedQueue<>();
    private static final Queue<Consumer<ServerLevel>> LATER = new ConcurrentLinkedQueue<>();

    static void town(WorldGenLevel level, BlockPos center, int season, int half) {
        // Immutable copies keep the positions captured by deferred closures from changing before
        // those closures run.
        BlockPos c = center.immutable();
        if (level instanceof ServerLevel sl) TownData.registerTown(sl, c, season, true, half);
        else LATER.add(sl -> TownData.registerTown(sl, c, season, true, half));
    }

    static void shop(WorldGenLevel level, BlockPos counter, String number, BlockPos center) {
        BlockPos at = counter.immutable();
        BlockPos c = center.immutable();
        if (level instanceof ServerLevel sl) TownData.registerShop(sl, c, at, number);
        else LATER.add(sl -> TownData.registerShop(sl, c, at, number));
    }

    static void cinema(WorldGenLevel level, BlockPos origin, Rotation rot) {
        BlockPos o = origin.immutable();
        if (level instanceof ServerLevel sl) TownData.registerCinema(sl, o, rot, false);
        else LATER.add(sl -> TownData.registerCinema(sl, o, rot, false));
    }

    static void station(WorldGenLevel level, BlockPos corner) {
        if (level instanceof ServerLevel sl) PoliceStation.register(sl, corner);
        else PENDING.add(corner.immutable());
    }

    /**
     * Deferred work always targets the overworld; stations are registered before the other queued
     * tasks.
     */
    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        BlockPos p;
        while ((p = PENDING.poll()) != null) PoliceStation.register(event.getServer().overworld(), p);
        Consumer<ServerLevel> task;
        while ((task = LATER.poll()) != null) task.accept(event.getServer().overworld());
    }

    private TownEvents() { }
}
