/*
 * Holds one placed figurine's type, a 16-step rotation and the designer spec. Every setter goes
 * through `changed`, which marks the entity dirty and pushes a block update. The saved NBT doubles
 * as the client update tag, so clients see the same three fields.
 */
package com.garbenex.block.deco;

import com.garbenex.ModExtras;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One placed figurine: which figurine + its rotation — and for CUSTOM figurines, the designer
 * {@link FigurineSpec}.
 */
public class FigurineBlockEntity extends BlockEntity {
    private Figurine figurine = Figurine.CLASSIC;
    private int rotation; // 0..15
    /** designer layers — only saved when figurine == CUSTOM. */
    private FigurineSpec spec = FigurineSpec.DEFAULT;
    public long pokedAt = -100;

    public FigurineBlockEntity(BlockPos pos, BlockState state) {
        super(ModExtras.FIGURINE_BE.get(), pos, state);
    }

    public Figurine figurine() {
        return figurine;
    }

    public int rotation() {
        return rotation;
    }

    public FigurineSpec spec() {
        return spec;
    }

    public void setSpec(FigurineSpec s) {
        spec = s;
        changed();
    }

    public void set(Figurine f, int rot) {
        figurine = f;
        // Masking keeps only the low four bits: 17 becomes 1 and -1 becomes 15.
        rotation = rot & 0xF;
        changed();
    }

    public void rotate() {
        // Wraps around, so 15 + 1 = 16 becomes 0.
        rotation = (rotation + 1) & 0xF;
        changed();
    }

    private void changed() {
        setChanged();
        // The level is null before the entity is placed in a world. Passing the same state as old
        // and new with flags 3 still makes the server resend this entity's data to clients.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        tag.putString("Figurine", figurine.id);
        tag.putInt("Rot", rotation);
        // The spec is written only for CUSTOM figurines.
        if (figurine == Figurine.CUSTOM) tag.put("Spec", spec.save());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // An unknown or missing id falls back to CLASSIC through `Figurine.byId`.
        figurine = Figurine.byId(tag.getString("Figurine"));
        rotation = tag.getInt("Rot");
        // A missing "Spec" key reads as an empty compound, so `FigurineSpec.load` returns DEFAULT.
        // Non-custom figurines therefore reload with the default spec.
        spec = FigurineSpec.load(tag.getCompound("Spec"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        // Sends the full saved fields, spec included, when a client first receives this block.
        return saveWithoutMetadata(reg);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
