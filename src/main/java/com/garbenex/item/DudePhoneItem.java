package com.garbenex.item;

import net.minecraft.world.item.Item;

/** The dude Ghostface's phone: he holds it while he calls. */
public class DudePhoneItem extends Item {
    public DudePhoneItem(Properties p) {
        super(p);
    }
}
