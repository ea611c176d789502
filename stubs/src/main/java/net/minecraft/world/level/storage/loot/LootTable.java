// Stand-in of the host's type net.minecraft.world.level.storage.loot.LootTable, written from the mod's own calls.
package net.minecraft.world.level.storage.loot;

/** A loot table; the mod only names them by key (the tables themselves are data the stand-in doesn't have). */
public class LootTable {
}
