// Stand-in of the host's type net.minecraft.world.item.TieredItem, written from the mod's own calls.
package net.minecraft.world.item;

/** An item whose durability comes from its tier. */
public class TieredItem extends net.minecraft.world.item.Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }

    public Tier getTier() {
        return tier;
    }
}
