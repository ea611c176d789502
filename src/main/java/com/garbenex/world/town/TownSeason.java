package com.garbenex.world.town;

import com.garbenex.GarbeNexMod;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/**
 * The four seasons a town wears. Biomes whose base temperature sits below {@code 0.15} are winter,
 * biomes in {@link #SPRING_BIOMES} are spring, biomes in {@link #AUTUMN_BIOMES} are autumn, and
 * everything else is summer.
 */
public final class TownSeason {

    public static final int SUMMER = 0;
    public static final int WINTER = 1;
    public static final int SPRING = 2;
    public static final int AUTUMN = 3;

    /**
     * Biomes whose towns are built in spring colours.
     */
    public static final TagKey<Biome> SPRING_BIOMES = TagKey.create(Registries.BIOME, GarbeNexMod.id("town_spring"));
    /**
     * Biomes whose towns are built in autumn colours.
     */
    public static final TagKey<Biome> AUTUMN_BIOMES = TagKey.create(Registries.BIOME, GarbeNexMod.id("town_autumn"));

    /**
     * Temperature is checked before the tags, so a biome colder than 0.15 is winter even if it is
     * tagged spring or autumn. A temperature of exactly 0.15 is not winter.
     */
    public static int of(Holder<Biome> biome) {
        if (biome.value().getBaseTemperature() < 0.15F) {
            return WINTER;
        } else if (biome.is(SPRING_BIOMES)) {
            return SPRING;
        } else if (biome.is(AUTUMN_BIOMES)) {
            return AUTUMN;
        } else {
            return SUMMER;
        }
    }

    /**
     * The folder prefix holding a season's palette, with the trailing slash. Summer has no prefix.
     */
    public static String folder(int season) {
        // Any value other than the three named seasons gets the empty prefix and so the summer
        // palette. That includes SUMMER itself and any out-of-range int.
        return switch (season) {
            case SPRING -> "spring/";
            case AUTUMN -> "autumn/";
            case WINTER -> "winter/";
            default -> "";
        };
    }

    private TownSeason() {
    }
}
