// Stand-in of the host's type net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext, written from the mod's own calls.
package net.minecraft.world.level.levelgen.structure.pieces;

/** What saving or loading a structure piece may need; the mod's pieces need nothing from it. */
public record StructurePieceSerializationContext() {
}
