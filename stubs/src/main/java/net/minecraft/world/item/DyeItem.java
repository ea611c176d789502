// Stand-in of the host's type net.minecraft.world.item.DyeItem, written from the mod's own calls.
package net.minecraft.world.item;

public class DyeItem extends net.minecraft.world.item.Item {
    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor, Properties properties) {
        super(properties);
        this.dyeColor = dyeColor;
    }

    public DyeColor getDyeColor() {
        return dyeColor;
    }
}
