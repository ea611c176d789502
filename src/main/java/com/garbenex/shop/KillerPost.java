/*
 * Keeps each player's pending parcels as a list of compounds in that player's persistent data.
 * Each call to tick looks only at the first parcel of each online player. That parcel leaves the
 * queue only at night, with its phone position loaded, the owner within 128 blocks and no witness
 * near. Its items are then rebuilt and packed into a black box sized by stack count, then handed
 * to the drone launcher. Parcels go out in queue order, one per player per call.
 */
package com.garbenex.shop;

import com.garbenex.ModRegistry;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.net.ServerHandlers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Queued parcels delivered by drone in a black box at night, when the owner is within range of
 *  the phone and no other player is near it. */
public final class KillerPost {
    private static final String KEY = "garbenex_killer_post";

    /** Queues a parcel for drone delivery to the given phone position. */
    public static void enqueue(ServerPlayer p, BlockPos phone,
                               List<ItemStack> items) {
        CompoundTag root = p.getPersistentData();
        // Tag type 10 selects compound entries, and a missing key yields an empty list, so the
        // first parcel starts a new queue.
        ListTag queue = root.getList(KEY, 10);
        CompoundTag order = new CompoundTag();
        order.putLong("Pos", phone.asLong());
        ListTag list = new ListTag();
        // Empty stacks are left out, so an order can hold no items; it still ships later, in a
        // small box.
        for (var s : items) if (!s.isEmpty()) list.add(s.save(p.registryAccess()));
        order.put("Items", list);
        queue.add(order);
        root.put(KEY, queue);
    }

    public static void tick(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            CompoundTag root = p.getPersistentData();
            if (!root.contains(KEY)) continue;
            ListTag queue = root.getList(KEY, 10);
            // Removing the key for an empty queue lets later calls skip the player at the contains
            // check.
            if (queue.isEmpty()) { root.remove(KEY); continue; }
            ServerLevel level = p.serverLevel();
            if (!CampaignManager.isNight(level)) continue;
            CompoundTag order = queue.getCompound(0);
            BlockPos pos = BlockPos.of(order.getLong("Pos"));
            // The squared distance is compared with 128 squared. While any condition fails the
            // parcel stays queued, not discarded.
            if (!level.isLoaded(pos) || p.distanceToSqr(pos.getCenter()) > 128 * 128 || witnesses(level, p, pos))
                continue;
            List<ItemStack> items = new ArrayList<>();
            ListTag list = order.getList("Items", 10);
            // Stacks that fail to parse are dropped instead of holding up the parcel.
            for (int i = 0; i < list.size(); i++)
                ItemStack.parse(p.registryAccess(), list.getCompound(i))
                        .ifPresent(items::add);
            queue.remove(0);
            root.put(KEY, queue);
            // For example, 12 parsed stacks exceed SMALL's 9 slots and pick MEDIUM, and more than
            // 27 still get LARGE.
            BoxSize size = BoxSize.forStacks(items.size(), BoxSize.SMALL);
            ServerHandlers.launchDrone(level, pos,
                    ModRegistry.boxBlock(BoxType.BLACK, size).defaultBlockState(),
                    items, p);
            CampaignManager.ghostSays(p, "garbenex.killer.delivery");
        }
    }

    /** True if another non-spectator player is within 48 blocks of the drop point. */
    private static boolean witnesses(ServerLevel level,
                                     ServerPlayer owner, BlockPos pos) {
        // Only players in the owner's level are checked.
        for (Player other : level.players())
            if (other != owner && !other.isSpectator() && other.distanceToSqr(pos.getCenter()) < 48 * 48)
                return true;
        return false;
    }

    private KillerPost() {}
}
