package com.garbenex.campaign;

import com.garbenex.Halloween;
import com.garbenex.ModRegistry;

import java.time.LocalDate;
import java.time.Month;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * # Fantasias de Halloween para os fantasmas
 *
 * Só aparecem em OUTUBRO, ou com o evento de Halloween ativo. Nem todos usam — uma fração aparece de cara lisa,
 * e dos que vestem nem todos vestem a mesma coisa. A fantasia é escolhida pelo UUID, então é estável para a
 * mesma identidade.
 */
public final class Costumes {

    /** Época de fantasias: OUTUBRO do calendário, ou o evento de Halloween ativo no servidor. */
    public static boolean season() {
        // Uses the server's local date in its default time zone.
        return LocalDate.now().getMonth() == Month.OCTOBER || Halloween.active();
    }

    /** Fantasia do fantasma (EMPTY = cara lisa), derivada do UUID. */
    public static ItemStack of(UUID id) {
        if (!season()) return ItemStack.EMPTY;
        int h = id.hashCode();
        // floorMod keeps the result in 0..2 for negative hashes.
        if (Math.floorMod(h, 3) == 0) return ItemStack.EMPTY;          // ~1/3: cara lisa
        // Os outros dois terços: sorteio ponderado entre as fantasias.
        switch (Math.floorMod(h >>> 4, 7)) {
            case 0, 1 -> { return new ItemStack(ModRegistry.GHOST_MASK.get()); }      // weight 2
            case 2    -> { return new ItemStack(ModRegistry.PUMPKIN_MASK.get()); }    // weight 1
            case 3    -> { return new ItemStack(ModRegistry.BONE_MASK.get()); }       // weight 1
            case 4    -> { return new ItemStack(Items.CARVED_PUMPKIN); }              // abóbora clássica, weight 1
            case 5    -> { return new ItemStack(ModRegistry.BLOODY_MASK.get()); }      // weight 1
            default   -> { return new ItemStack(Items.SKELETON_SKULL); }             // weight 1
        }
    }

    private Costumes() {}
}
