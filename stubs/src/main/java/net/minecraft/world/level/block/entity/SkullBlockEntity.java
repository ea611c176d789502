// Stand-in of the host's type net.minecraft.world.level.block.entity.SkullBlockEntity, written from the mod's own calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.state.BlockState;

/** A mob or player head; a player head keeps the profile whose skin it shows. */
public class SkullBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity {
    @Nullable
    private ResolvableProfile owner;

    public SkullBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SKULL, pos, state);
    }

    public void setOwner(@Nullable ResolvableProfile owner) {
        this.owner = owner;
        setChanged();
    }

    @Nullable
    public ResolvableProfile getOwnerProfile() {
        return owner;
    }
}
