// Stand-in of the host's type net.minecraft.world.inventory.AbstractContainerMenu, written from the mod's own calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

/** An open menu: its type and id. */
public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    /** Sends slot changes to the client; the stand-in's client reads the same stacks, so there is nothing to send. */
    public void broadcastChanges() {
    }

    /** A container of this menu changed (the stand-in has no result slots to update). */
    public void slotsChanged(net.minecraft.world.Container container) {
    }

    public abstract boolean stillValid(Player player);

    /** Called when the menu closes. */
    public void removed(Player player) {
    }
}
