// Stand-in of the host's type net.minecraft.client.multiplayer.ClientLevel, written from the mod's own calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's view of a level: it shares the server level's blocks and entities (single player, one
 * process). The server's world is the truth, so what the client would change on its own (a block
 * set or an entity added while predicting a click) is not kept: the server's half does it.
 */
public class ClientLevel extends net.minecraft.world.level.Level {
    public ClientLevel(Level serverLevel) {
        super(serverLevel, true);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return false;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        return false;
    }
}
