// Stand-in of the host's type net.minecraft.world.inventory.MenuType, written from the mod's own calls.
package net.minecraft.world.inventory;

/** A kind of menu, named by its id. */
public class MenuType<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = new MenuType<>("minecraft:generic_9x1");
    public static final MenuType<ChestMenu> GENERIC_9x2 = new MenuType<>("minecraft:generic_9x2");
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>("minecraft:generic_9x3");

    private final String id;

    private MenuType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
