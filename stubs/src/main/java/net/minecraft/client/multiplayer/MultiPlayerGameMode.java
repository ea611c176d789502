// Stand-in of the host's type net.minecraft.client.multiplayer.MultiPlayerGameMode (the type of Minecraft.gameMode).
package net.minecraft.client.multiplayer;

/** The local player's block-breaking state. */
public class MultiPlayerGameMode {
    private boolean destroying;

    public boolean isDestroying() {
        return destroying;
    }

    /** Host use: a left-click on a block starts (true) or ends (false) breaking it. */
    public void setDestroying(boolean destroying) {
        this.destroying = destroying;
    }
}
