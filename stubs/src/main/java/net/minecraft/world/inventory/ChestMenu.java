// Stand-in of the host's type net.minecraft.world.inventory.ChestMenu, written from the mod's own calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** Rows of 9 slots of a container (the container's stopOpen runs when the menu closes). */
public class ChestMenu extends net.minecraft.world.inventory.AbstractContainerMenu {
    private final Container container;
    private final Inventory playerInventory;
    private final int containerRows;

    /**
     * Unlike the real class, this stub adds no slots, does not check the container's size and does
     * not call the container's startOpen.
     */
    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        this.playerInventory = playerInventory;
        this.containerRows = rows;
    }

    public static ChestMenu threeRows(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, containerId, playerInventory, container, 3);
    }

    public Container getContainer() {
        return container;
    }

    public Inventory getPlayerInventory() {
        return playerInventory;
    }

    public int getRowCount() {
        return containerRows;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
