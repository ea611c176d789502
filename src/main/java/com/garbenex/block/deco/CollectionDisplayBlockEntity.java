/*
 * Keeps the pinned items of one collection display and syncs them to clients. The block calls
 * firstEmpty, contains and set to pin an item, lastFull and set to take one back, and fullSeasons
 * before its reward; the entity's own server tick also checks fullSeasons. Each set marks the
 * entity dirty and sends a block update, which carries the full save tag.
 */
package com.garbenex.block.deco;

import com.garbenex.ModExtras;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds up to six display items for a collection block; each kind only uses its first
 * `kind.slots`. Changes are synced to clients through block updates.
 */
public class CollectionDisplayBlockEntity extends BlockEntity {
    /**
     * The list always has six slots; size() limits each kind to its own slot count, so slots past
     * that stay unused.
     */
    public static final int MAX = 6;
    private final NonNullList<ItemStack> items = NonNullList.withSize(MAX, ItemStack.EMPTY);

    public CollectionDisplayBlockEntity(BlockPos pos, BlockState state) {
        super(ModExtras.DISPLAY_BE.get(), pos, state);
    }

    /**
     * Falls back to KNIFE_CASE when the block here is not a CollectionDisplayBlock.
     */
    public DisplayKind kind() {
        return getBlockState().getBlock() instanceof CollectionDisplayBlock b
                ? b.kind() : DisplayKind.KNIFE_CASE;
    }

    public int size() {
        return Math.min(MAX, kind().slots);
    }

    public ItemStack get(int i) {
        return items.get(i);
    }

    public void set(int i, ItemStack stack) {
        items.set(i, stack);
        setChanged();
        // Flag 3 sends the update to clients, who then read getUpdatePacket and see the new item.
        if (level != null)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    /**
     * Returns -1 when every used slot is filled; with three slots holding [A, empty, B] it returns
     * 1.
     */
    public int firstEmpty() {
        for (int i = 0; i < size(); i++)
            if (items.get(i).isEmpty())
                return i;
        return -1;
    }

    /** Whether any used slot holds the given item. */
    public boolean contains(net.minecraft.world.item.Item item) {
        // Only the kind's used slots are checked, so a leftover stack in a higher slot is ignored.
        for (int i = 0; i < size(); i++)
            if (items.get(i).is(item))
                return true;
        return false;
    }

    /** True when every season's mask is on display. */
    public boolean fullSeasons() {
        for (var s : com.garbenex.Seasons.Season.values())
            if (!contains(com.garbenex.Seasons.mask(s)))
                return false;
        return true;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CollectionDisplayBlockEntity be) {
        // Runs once every 40 ticks, at an offset taken from the position hash; floorMod keeps a
        // negative hash in the range 0 to 39.
        if (level.getGameTime() % 40 != Math.floorMod(pos.hashCode(), 40)) // staggered, cheap
            return;
        if (!be.fullSeasons())
            return;
        // Full stand: luck for players within 16 blocks.
        var box = new net.minecraft.world.phys.AABB(pos).inflate(16);
        // The 120-tick luck lasts three times the 40-tick period, so it stays on while the player
        // stays in range.
        for (var p : level.getEntitiesOfClass(net.minecraft.world.entity.player.Player.class, box))
            p.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.LUCK, 120, 0, true, false, true));
        // Living Ghostfaces in range that aren't the creator are weakened and made to glow.
        boolean warded = false;
        for (var ghost : level.getEntitiesOfClass(
                com.garbenex.entity.GhostfaceEntity.class, box, gh -> gh.isAlive() && !gh.isCreator())) {
            ghost.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.WEAKNESS, 120, 0, false, false));
            ghost.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.GLOWING, 60, 0, false, false));
            warded = true;
        }
        // Six soul-fire particles when a Ghostface was affected, otherwise two end-rod particles.
        if (level instanceof net.minecraft.server.level.ServerLevel sl)
            sl.sendParticles(warded ? net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME
                    : net.minecraft.core.particles.ParticleTypes.END_ROD,
                    pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5, warded ? 6 : 2, 0.3, 0.3, 0.3, 0.01);
    }

    /**
     * Scans from the top slot down, so the item pinned most recently comes out first; [A, B,
     * empty] gives 1.
     */
    public int lastFull() {
        for (int i = size() - 1; i >= 0; i--)
            if (!items.get(i).isEmpty())
                return i;
        return -1;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        ContainerHelper.saveAllItems(tag, items, true, reg);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // All six slots are cleared first because loadAllItems fills only the slots the tag lists,
        // so an emptied slot would otherwise keep its old item.
        for (int i = 0; i < MAX; i++)
            items.set(i, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, reg);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        var tag = new CompoundTag();
        // The update tag carries the same item list that is saved, so clients rebuild their slots
        // from it.
        saveAdditional(tag, reg);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener>
            getUpdatePacket() {
        return net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.create(this);
    }
}
