// Stand-in of the host's type net.minecraft.world.item.DiggerItem, written from the mod's own calls.
package net.minecraft.world.item;

public class DiggerItem extends net.minecraft.world.item.TieredItem {
    public DiggerItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
