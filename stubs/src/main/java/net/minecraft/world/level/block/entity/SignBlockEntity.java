// Stand-in of the host's type net.minecraft.world.level.block.entity.SignBlockEntity, written from the mod's own calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.block.state.BlockState;

/** A sign's two sides of text and whether it is waxed (then players can't edit it). */
public class SignBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();
    private boolean isWaxed;

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SIGN, pos, state);
    }

    public SignText getText(boolean front) {
        return front ? frontText : backText;
    }

    /**
     * Always true, with only setChanged here; the game's sign returns false when given the text it
     * already holds, and otherwise also sends clients a block update.
     */
    public boolean setText(SignText text, boolean front) {
        if (front) frontText = text;
        else backText = text;
        setChanged();
        return true;
    }

    public boolean setWaxed(boolean waxed) {
        if (isWaxed == waxed) return false;
        isWaxed = waxed;
        setChanged();
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        SignText.DIRECT_CODEC.encodeStart(ops, frontText).result().ifPresent(t -> tag.put("front_text", t));
        SignText.DIRECT_CODEC.encodeStart(ops, backText).result().ifPresent(t -> tag.put("back_text", t));
        tag.putBoolean("is_waxed", isWaxed);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        if (tag.contains("front_text"))
            SignText.DIRECT_CODEC.parse(ops, tag.getCompound("front_text")).result().ifPresent(t -> frontText = t);
        if (tag.contains("back_text"))
            SignText.DIRECT_CODEC.parse(ops, tag.getCompound("back_text")).result().ifPresent(t -> backText = t);
        isWaxed = tag.getBoolean("is_waxed");
    }
}
