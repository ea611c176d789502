/*
 * Chooses what to build on a town piece from its kind and draws it into the given Plan; a kind
 * without a case leaves the Plan unchanged.
 */
package com.garbenex.world.town;

/** Выбор постройки по роду участка. */
final class TownDesigns {
    static void design(TownPiece t, Plan p) {
        switch (t.kind) {
            case "house" -> {
                // Палитра по сезону, стиль дома — по варианту.
                Houses.Pal[] pals = switch (t.season) {
                    case 1 -> Houses.PAL_WINTER;
                    case 2 -> Houses.PAL_SPRING;
                    case 3 -> Houses.PAL_AUTUMN;
                    default -> Houses.PAL;
                };
                // The palette comes from variant % 16 and the house style from variant / 16.
                // floorMod keeps both indexes non-negative. Example: variant 35 takes palette 3
                // (modulo the array length) and style 2, a house with a garage.
                Houses.Pal pal = pals[Math.floorMod(t.variant % 16, pals.length)];
                // Seven styles cycle, so variants 0 and 112 both build a colonial house.
                switch (Math.floorMod(t.variant / 16, 7)) {
                    case 0 -> Houses.colonial(p, pal);
                    case 1 -> Houses.ranch(p, pal);
                    case 2 -> Houses.withGarage(p, pal);
                    case 3 -> HousesNew.cottage(p, pal);
                    case 4 -> HousesNew.victorian(p, pal);
                    case 5 -> HousesNew.bungalow(p, pal);
                    default -> HousesNew.modern(p, pal);
                }
            }
            case "sidney" -> Houses.sidney(p);
            case "casey" -> Houses.casey(p);
            case "stu" -> Houses.stu(p);
            case "school" -> Civic.school(p);
            case "field" -> Civic.field(p);
            case "park" -> Civic.park(p);
            case "square" -> Civic.square(p, t);
            case "shop" -> Civic.shop(p, t.variant);
            case "video_ruin", "video_ruin_forest" -> Ruin.design(p, t);
            case "station" -> Station.design(p);
            case "store" -> Shops.design(p, t);
            case "chapel" -> BigCivic.chapel(p);
            case "motel" -> BigCivic.motel(p);
            case "gas" -> BigCivic.gas(p);
            case "court" -> BigCivic.court(p);
            case "trailers" -> BigCivic.trailers(p);
            case "yard" -> BigCivic.yard(p, t.variant);
            default -> {}
        }
    }
    private TownDesigns() {}
}
