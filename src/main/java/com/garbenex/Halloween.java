package com.garbenex;

import com.garbenex.entity.GhostfaceEntity;

import java.time.LocalDate;
import java.time.Month;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/** Halloween event: October 20 to November 3, unless forced on (1) or off (2) by config. */
public final class Halloween {

    public static boolean active() {
        // Modes 1 and 2 force the event; any other value falls back to the date check.
        int mode = Config.HALLOWEEN.get();
        if (mode == 1) return true;
        if (mode == 2) return false;
        // Uses the machine's local clock. Both bounds are inclusive: October 20 through November
        // 3.
        LocalDate d = LocalDate.now();
        return (d.getMonth() == Month.OCTOBER && d.getDayOfMonth() >= 20)
                || (d.getMonth() == Month.NOVEMBER && d.getDayOfMonth() <= 3);
    }

    /** Sometimes puts a jack-o'-lantern or carved pumpkin on the ghost's head; always tags it. */
    public static void dress(GhostfaceEntity g, RandomSource r) {
        // One-in-three chance of headwear.
        if (r.nextInt(3) == 0) {
            g.setItemSlot(EquipmentSlot.HEAD,
                    new ItemStack(r.nextBoolean() ? Items.JACK_O_LANTERN : Items.CARVED_PUMPKIN));
            // Headwear drops a quarter of the time.
            g.setDropChance(EquipmentSlot.HEAD, 0.25f);
        }
        g.addTag("halloween");
    }

    /** One to three pieces of candy. */
    public static ItemStack randomCandy(RandomSource r) {
        // nextInt(3) yields 0 to 2, so the stack size is 1 to 3.
        return new ItemStack((ItemLike) ModContent.CANDY.get(), 1 + r.nextInt(3));
    }

    private Halloween() {}
}
