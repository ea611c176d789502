package com.garbenex.item;

import net.minecraft.world.item.Item;

/** The Director's clapperboard: he holds it and drops it when he falls. */
public class ClapperboardItem extends Item {
    public ClapperboardItem(Properties p) {
        super(p);
    }
}
