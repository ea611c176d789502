// Stand-in of the host's type net.minecraft.world.level.levelgen.structure.StructureType, written from the mod's own calls.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

/** A kind of structure: the codec its instances are read with. */
public interface StructureType<S extends net.minecraft.world.level.levelgen.structure.Structure> {
    MapCodec<S> codec();
}
