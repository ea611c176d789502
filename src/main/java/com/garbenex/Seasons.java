package com.garbenex;

import com.garbenex.item.GhostMaskItem;
import com.garbenex.item.MaskType;

import java.time.LocalDate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The four seasons, each tied to a themed mask. The season follows the real-world month
 *  unless Config.SEASON pins one. */
public final class Seasons {

    /**
     * Declaration order matters: a pinned Config.SEASON value 1–4 maps to AUTUMN, WINTER, SPRING,
     * SUMMER. Reordering changes what existing configs select.
     */
    public enum Season {
        AUTUMN("autumn", MaskType.HALLOWEEN),
        WINTER("winter", MaskType.WINTER),
        SPRING("spring", MaskType.SPRING),
        SUMMER("summer", MaskType.SUMMER);

        public final String id;
        public final MaskType mask;
        Season(String id, MaskType mask) { this.id = id; this.mask = mask; }
    }

    /** The current season: a pinned Config.SEASON (1–4) overrides, otherwise derived from the month
     *  (Dec–Feb winter, Mar–May spring, Jun–Aug summer, Sep–Nov autumn). */
    public static Season current() {
        int pinned = Config.SEASON.get();
        // Any value outside 1–4, such as 0, falls through to the month.
        if (pinned >= 1 && pinned <= 4) return Season.values()[pinned - 1];
        // Uses the system clock and default time zone.
        return switch (LocalDate.now().getMonth()) {
            case DECEMBER, JANUARY, FEBRUARY -> Season.WINTER;
            case MARCH, APRIL, MAY -> Season.SPRING;
            case JUNE, JULY, AUGUST -> Season.SUMMER;
            default -> Season.AUTUMN;
        };
    }

    public static Season of(MaskType type) {
        for (Season s : Season.values()) if (s.mask == type) return s;
        // A mask type tied to no season falls back to AUTUMN.
        return Season.AUTUMN;
    }

    public static Item mask(Season s) { return ModExtras.SEASON_MASKS.get(s).get(); }
    public static boolean isSeasonal(ItemStack stack) {
        return stack.getItem() instanceof GhostMaskItem m && m.type().seasonal();
    }
    /** Seasonal masks count only during their season; everything else always. */
    public static boolean inSeason(Item item) {
        return !(item instanceof GhostMaskItem m)
                || !m.type().seasonal() || of(m.type()) == current();
    }

    private Seasons() {}
}
