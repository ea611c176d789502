package com.garbenex.item;

import net.minecraft.world.item.Item;

/** The Screenwriter's quill: he writes with it and drops it when he falls. */
public class WriterQuillItem extends Item {
    public WriterQuillItem(Properties p) {
        super(p);
    }
}
