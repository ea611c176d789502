// Stand-in of the host's type net.minecraft.client.player.LocalPlayer, written from the mod's own calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;

/** The player on this client: its movement input and the view bob that lags the look angles. */
public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
    /** The movement keys of this tick (the host fills them, listeners may change them). */
    public final Input input = new Input();
    public float xBob;
    public float yBob;
    public float xBobO;
    public float yBobO;

    public LocalPlayer(ClientLevel level, BlockPos pos, GameProfile profile) {
        super(level, pos, profile);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The bob angles ease halfway toward the look angles each tick.
        xBobO = xBob;
        yBobO = yBob;
        xBob += (getXRot() - xBob) * 0.5F;
        yBob += (getYRot() - yBob) * 0.5F;
    }

    public float getViewXRot(float partialTick) {
        return Mth.lerp(partialTick, xRotO, getXRot());
    }

    public float getViewYRot(float partialTick) {
        return Mth.lerp(partialTick, yRotO, getYRot());
    }
}
