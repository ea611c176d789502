// Stand-in of the host's type net.minecraft.world.entity.ai.goal.OpenDoorGoal, written from the mod's own calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Opens a closed door that opens by hand (wooden, not iron) at, or one block ahead of, a walking mob that
 * may open doors; with closeDoor it shuts it again once past (after 20 ticks).
 */
public class OpenDoorGoal extends net.minecraft.world.entity.ai.goal.Goal {
    private final Mob mob;
    private final boolean closeDoor;
    private BlockPos doorPos;
    private int forgetTime;

    public OpenDoorGoal(Mob mob, boolean closeDoor) {
        this.mob = mob;
        this.closeDoor = closeDoor;
    }

    @Override
    public boolean canUse() {
        if (!(mob.getNavigation() instanceof GroundPathNavigation nav) || !nav.canOpenDoors()) return false;
        List<BlockPos> doors = closedDoorsAt(mob);
        if (doors.isEmpty()) return false;
        doorPos = doors.get(0);
        return true;
    }

    /** Host: the closed doors that open by hand at the mob's feet and one block ahead of it, in that order. */
    public static List<BlockPos> closedDoorsAt(Mob mob) {
        Vec3 look = Vec3.directionFromRotation(0.0F, mob.getYRot());
        BlockPos ahead = BlockPos.containing(mob.getX() + look.x, mob.getY(), mob.getZ() + look.z);
        List<BlockPos> doors = new ArrayList<>();
        for (BlockPos p : new BlockPos[] { mob.blockPosition(), ahead }) {
            BlockState state = mob.level().getBlockState(p);
            if (state.getBlock() instanceof DoorBlock door && door.type().canOpenByHand() && !door.isOpen(state)) doors.add(p.immutable());
        }
        return doors;
    }

    @Override
    public boolean canContinueToUse() {
        return closeDoor && forgetTime > 0;
    }

    @Override
    public void start() {
        forgetTime = 20;
        setOpen(true);
    }

    @Override
    public void stop() {
        if (closeDoor) setOpen(false);
    }

    @Override
    public void tick() {
        forgetTime--;
    }

    private void setOpen(boolean open) {
        BlockState state = mob.level().getBlockState(doorPos);
        if (state.getBlock() instanceof DoorBlock door) door.setOpen(mob, mob.level(), state, doorPos, open);
    }
}
