// Stand-in of the host's type net.minecraft.client.multiplayer.ClientLevel, written from the mod's own calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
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

    /** The client plays only the sounds whose player is its own; the rest the server plays to it. */
    @Override
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        if (player != null && player == Minecraft.getInstance().player) super.playSound(player, x, y, z, sound, source, volume, pitch);
    }

    /** A local sound plays here, on this client alone. */
    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        super.playSound(null, x, y, z, sound, source, volume, pitch);
    }
}
