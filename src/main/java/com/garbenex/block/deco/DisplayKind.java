/*
 * Defines the seven display blocks, each with a slot count, a wall flag and a collection goal.
 * `accepts` decides which item stacks a kind will hold. Ghost knives are sorted by their combat
 * style, and other items are matched by item class, registry lists or seasonal checks. The shape
 * methods give the north-facing box of each kind, and the two mountable cases get a separate wall
 * box.
 */
package com.garbenex.block.deco;

import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.Seasons;
import com.garbenex.item.FigurineItem;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.item.KnifeStats;
import com.garbenex.item.VideotapeItem;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

/** All display/shelf blocks. */
public enum DisplayKind {
    KNIFE_CASE("knife_case", 5, false, 5),
    AXE_RACK("axe_rack", 3, true, 5),
    BLADE_RACK("blade_rack", 4, true, 4),
    FIGURINE_SHELF("figurine_shelf", 3, true, 3),
    CASSETTE_SHELF("cassette_shelf", 6, true, 3),
    SEASON_STAND("season_stand", 4, true, 4),
    EVIDENCE_CASE("evidence_case", 6, false, 6);

    public final String id;
    public final int slots;
    public final boolean wall;
    /** number of collected items this kind aims for. */
    public final int collectGoal;

    DisplayKind(String id, int slots, boolean wall, int collectGoal) {
        this.id = id;
        this.slots = slots;
        this.wall = wall;
        this.collectGoal = collectGoal;
    }

    /** true for the museum kinds (knife case up to the cassette shelf). */
    public boolean museum() {
        // Depends on declaration order: the first five constants count as museum kinds, while
        // SEASON_STAND and EVIDENCE_CASE do not. Reordering or inserting constants changes this
        // result.
        return ordinal() <= CASSETTE_SHELF.ordinal();
    }

    private static final Set<KnifeStats.Style> KNIVES = EnumSet.of(KnifeStats.Style.STAB, KnifeStats.Style.SLASH, KnifeStats.Style.FLICK, KnifeStats.Style.FLIP, KnifeStats.Style.THRUST, KnifeStats.Style.JUGGLE, KnifeStats.Style.INCISE);
    private static final Set<KnifeStats.Style> AXES = EnumSet.of(KnifeStats.Style.HACK, KnifeStats.Style.CHOP, KnifeStats.Style.EXECUTE);
    private static final Set<KnifeStats.Style> BLADES = EnumSet.of(KnifeStats.Style.SWEEP, KnifeStats.Style.CUT, KnifeStats.Style.REAP, KnifeStats.Style.GOUGE);

    /**
     * what each kind accepts. axes/blades accept vanilla axes/swords too when the item is not one of ours.
     */
    public boolean accepts(ItemStack s) {
        if (s.isEmpty()) return false;
        // Style is null for anything that is not a ghost knife. A ghost knife is therefore judged
        // only by its style set: a HACK-style knife fits AXE_RACK even though it is not an
        // AxeItem. A vanilla axe has a null style, so it falls through to the instanceof check.
        KnifeStats.Style style = s.getItem() instanceof GhostKnifeItem k ? k.stats().style() : null;
        return switch (this) {
            // Non-ghost items have a null style, so the knife case holds ghost knives only.
            case KNIFE_CASE -> style != null && KNIVES.contains(style);
            case AXE_RACK -> style != null ? AXES.contains(style) : s.getItem() instanceof AxeItem;
            case BLADE_RACK -> style != null ? BLADES.contains(style) : s.getItem() instanceof SwordItem;
            case FIGURINE_SHELF -> s.getItem() instanceof FigurineItem;
            // cassettes or videotapes
            case CASSETTE_SHELF -> ModExtras.CASSETTES.stream().anyMatch(c -> s.is(c.get())) || s.getItem() instanceof VideotapeItem;
            case SEASON_STAND -> Seasons.isSeasonal(s);
            // evidence items, the evidence bag, and the ghost cellphone
            case EVIDENCE_CASE -> ModExtras.EVIDENCE.stream().anyMatch(e -> s.is(e.get()))
                    || s.is(ModExtras.EVIDENCE_BAG.get()) || s.is(ModContent.GHOST_CELLPHONE.get());
        };
    }

    /** the cases that can also be mounted on a wall. */
    public boolean mountable() {
        // Both mountable kinds have wall=false, so these are the floor cases that may also hang on
        // a wall.
        return this == KNIFE_CASE || this == EVIDENCE_CASE;
    }

    /**
     * Coordinates are in pixels of a 16-unit block. The default rack box spans z 13 to 16, which
     * makes it a 3-pixel-thick board across the full width and height.
     */
    public VoxelShape shapeNorth() {
        return switch (this) {
            case KNIFE_CASE, EVIDENCE_CASE -> Block.box(1, 0, 1, 15, 10.5, 15);
            case FIGURINE_SHELF -> Block.box(0, 0, 9, 16, 12, 16);
            case CASSETTE_SHELF -> Block.box(1, 0, 11, 15, 16, 16);
            default -> Block.box(0, 0, 13, 16, 16, 16); // axe_rack / blade_rack / season_stand
        };
    }

    public VoxelShape shapeWallNorth() {
        // Non-mountable kinds reuse their floor shape unchanged.
        return mountable() ? Block.box(1, 1, 5.5, 15, 15, 16) : shapeNorth();
    }
}
