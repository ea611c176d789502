// Stand-in of the host's type net.minecraft.world.item.AxeItem, written from the mod's own calls.
package net.minecraft.world.item;

public class AxeItem extends net.minecraft.world.item.DiggerItem {
    public AxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
