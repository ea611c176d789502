/*
 * Server tick handler that occasionally spawns a duo pair near one overworld player. It acts only
 * on ticks 137, 737 and so on, with the config option on and day time at most 11000. Each
 * non-spectator player gets a 1-in-40 roll; the first one who passes, has no duo within 160
 * blocks, and whose random spot 30 to 49 blocks away is loaded on solid dry ground gets a pair,
 * which ends the pass.
 */
package com.garbenex.entity;

import com.garbenex.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Occasionally spawns a duo near players in the overworld during the day.
 * Rare, and never near an existing pair.
 */
@EventBusSubscriber(modid = "garbenex", bus = EventBusSubscriber.Bus.GAME)
public final class DuoSpawner {

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server.getTickCount() % 600 != 137 || !Config.DUO_SPAWN.get()) {
            return; // every 30 seconds
        }
        ServerLevel level = server.getLevel(Level.OVERWORLD);
        if (level == null) {
            return;
        }
        // For example, a day time of 30500 gives 6500 and passes, while 12000 returns.
        long timeOfDay = level.getDayTime() % 24000L;
        if (timeOfDay > 11000L) {
            return; // daytime only
        }
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator() || level.random.nextInt(40) != 0) {
                continue; // ~1 in 40 roll per player per cycle
            }
            if (DuoEntity.anyNear(level, player.blockPosition(), 160)) {
                continue;
            }

            double angle = level.random.nextDouble() * Math.PI * 2;
            int distance = 30 + level.random.nextInt(20);
            // The int cast truncates toward zero, not toward negative infinity.
            int x = (int) (player.getX() + Math.cos(angle) * distance);
            int z = (int) (player.getZ() + Math.sin(angle) * distance);
            if (!level.hasChunkAt(new BlockPos(x, 0, z))) {
                continue;
            }
            // The heightmap gives the first position above the top blocking block, ignoring
            // leaves, so the pair stands on the surface.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.getBlockState(pos.below()).isSolid() || !level.getFluidState(pos).isEmpty()) {
                continue;
            }
            DuoEntity.spawnPair(level, pos, -1, -1, true);
            // Returning here caps each pass at one pair.
            return; // one set per pass
        }
    }

    private DuoSpawner() {
    }
}
