// Stand-in of the host's type net.minecraft.world.RandomizableContainer, written from the mod's own calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.storage.loot.LootTable;

/** A container that can hold a pending loot table and seed (kept by the block entity). */
public interface RandomizableContainer extends net.minecraft.world.Container {
    void setLootTable(ResourceKey<LootTable> lootTable, long seed);

    /** Gives the container at pos the loot table, with a seed from the random. */
    static void setBlockEntityLootTable(BlockGetter level, RandomSource random, BlockPos pos, ResourceKey<LootTable> lootTable) {
        if (level.getBlockEntity(pos) instanceof RandomizableContainer container) {
            container.setLootTable(lootTable, random.nextLong());
        }
    }
}
