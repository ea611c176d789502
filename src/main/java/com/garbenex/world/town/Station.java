/*
 * Builds a two-storey TV station into a Plan through one static call that only writes into that
 * plan. design first lays the foundation and a 13-by-11 shell with a plank floor at y 4 and a roof
 * at y 10. It then carves and furnishes the lobby and studio below, the control room, tape archive
 * and editing corner above, the roof mast and dish, a front annex, and finally the residents.
 * Later writes replace earlier ones at the same position, so the order of steps decides what
 * remains. Container contents are filled through callbacks passed to p.blockEntity, each of which
 * changes a block entity only if it has the expected type.
 */
package com.garbenex.world.town;

import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModTown;
import com.garbenex.block.deco.CaseBoardBlock;
import com.garbenex.block.deco.CollectionDisplayBlock;
import com.garbenex.block.deco.DisplayKind;
import com.garbenex.block.furniture.FurnitureBlock;

import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.LecternBlock;

/**
 * Телестудия канала «Вудсборо ТВ»: вестибюль и студия внизу,
 * аппаратная и архив наверху, антенна на крыше.
 */
final class Station {

    /**
     * One-letter aliases keep the many facing arguments below short.
     */
    private static final Direction N = Direction.NORTH,
            S = Direction.SOUTH, E = Direction.EAST, W = Direction.WEST;

    /**
     * Coordinates are local to the plan: x 1 to 13 and z 3 to 13 form the building, and z 0 to 2
     * is the apron in front of its south wall.
     */
    static void design(Plan p) {
        // Only the wall material depends on p.winter; the trim, floors and corners are the same in
        // both variants.
        Block wall = p.winter ? Blocks.BRICKS : Blocks.LIGHT_GRAY_CONCRETE;
        Block trim = Blocks.BLUE_TERRACOTTA;

        // ── фундамент, коробка здания с перекрытием на y 4 и крыша
        p.fill(0, -1, 0, 14, -1, 2, Blocks.SMOOTH_STONE);
        // Overwrites the middle of the smooth-stone apron, at x 6 to 8, to form a path leading to
        // the doors at x 6 and 8.
        p.fill(6, -1, 0, 8, -1, 2, Blocks.POLISHED_ANDESITE);
        // Every column of the footprint is written from y -1 to y 10, so the shell replaces
        // whatever was there before.
        for (int x = 1; x <= 13; x++)
            for (int z = 3; z <= 13; z++) {
                p.set(x, -1, z, Blocks.POLISHED_ANDESITE);
                // Perimeter columns become walls, and all other columns are hollowed out.
                boolean edge = x == 1 || x == 13 || z == 3 || z == 13;
                // Inside, every level is air except y 4, which becomes the plank upper floor; on
                // the edge, y 4 takes the trim band.
                for (int y = 0; y <= 9; y++)
                    if (!edge)
                        p.set(x, y, z, y == 4 ? Blocks.SPRUCE_PLANKS
                                : Blocks.AIR);
                    else {
                        // Corners win over the trim band: at (1, 4, 3) the block stays polished
                        // andesite instead of terracotta.
                        boolean corner = (x == 1 || x == 13)
                                && (z == 3 || z == 13);
                        p.set(x, y, z, corner ? Blocks.POLISHED_ANDESITE
                                : y == 4 ? trim : wall);
                    }
                // The roof is a smooth-stone slab ringed by trim, so the trim band shows at y 4
                // and again at y 10.
                p.set(x, 10, z, edge ? trim : Blocks.SMOOTH_STONE);
            }

        // The south wall z 3 gets windows on both floors, while the north wall z 13 gets them only
        // upstairs.
        for (int x : new int[]{3, 4, 10, 11}) {
            Houses.window(p, x, 1, 3);
            Houses.window(p, x, 6, 3);
            Houses.window(p, x, 6, 13);
        }
        // The side walls x 1 and x 13 get windows only on the upper floor.
        for (int z : new int[]{6, 10}) {
            Houses.window(p, 1, 6, z);
            Houses.window(p, 13, 6, z);
        }

        // ── вход и вывеска со студией
        p.door(6, 0, 3, Blocks.BIRCH_DOOR, S, false);
        // The two doors differ only in their trailing flag, and a two-high glass column at x 7
        // fills the gap between them.
        p.door(8, 0, 3, Blocks.BIRCH_DOOR, S, true);
        p.set(7, 0, 3, Blocks.GLASS);
        p.set(7, 1, 3, Blocks.GLASS);
        // The canopy covers z 1 and 2, but the next fill replaces the z 2 row with concrete from x
        // 4 to 10, so slabs remain only at z 1.
        p.fill(5, 3, 1, 9, 3, 2,
                Plan.slab(Blocks.SMOOTH_STONE_SLAB, false));
        p.fill(4, 3, 2, 10, 3, 2, Blocks.BLUE_CONCRETE);
        // The signs hang at y 2 on the outside of the front wall, just under the blue concrete
        // band.
        p.wallSign(5, 2, 2, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.WHITE,
                true, "ВУДСБОРО ТВ");
        p.wallSign(7, 2, 2, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.YELLOW,
                true, "6 КАНАЛ");
        p.wallSign(9, 2, 2, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.WHITE,
                true, "НОВОСТИ");
        // The glowstone replaces a block of the front wall at y 5, and the red glass in front of
        // it at z 2 lights up the sign above.
        p.set(7, 5, 2, Blocks.RED_STAINED_GLASS);
        p.set(7, 5, 3, Blocks.GLOWSTONE);
        p.wallSign(7, 6, 2, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.RED,
                true, "В ЭФИРЕ");

        // ── вестибюль: стойка приёма с телефоном и наградой, диван, постеры
        for (int x = 9; x <= 12; x++)
            p.set(x, 0, 6, Plan.stair(Blocks.SPRUCE_STAIRS, N, true));
        // The phone and award stand on the row of upside-down stairs at y 0, z 6, which forms the
        // reception counter.
        Houses.phone(p, 11, 1, 6);
        p.set(10, 1, 6, ModContent.SCREAM_AWARD.get()
                .defaultBlockState().setValue(
                        net.minecraft.world.level.block.HorizontalDirectionalBlock
                                .FACING, N));
        Houses.couch(p, 4, 0, 5, E, 2, S,
                Blocks.SPRUCE_STAIRS, Blocks.SPRUCE_TRAPDOOR);
        p.set(3, 0, 7, Blocks.POTTED_FERN);
        Houses.poster(p, 2, 2, 5, E, Blocks.BLUE_WALL_BANNER);
        Houses.poster(p, 12, 2, 4, W, Blocks.WHITE_WALL_BANNER);
        p.wallSign(2, 1, 6, Blocks.SPRUCE_WALL_SIGN, E, DyeColor.BLACK,
                false, "Лучший", "новостной", "выпуск", "1995");

        // ── перегородка со студией: задник и эфирный стол
        for (int x = 2; x <= 12; x++) {
            // Partition at z 8 divides the ground floor; x 7 is left open at y 0 and 1 so the door
            // placed next can fill it.
            p.set(x, 0, 8, x == 7 ? Blocks.AIR : Blocks.LIGHT_GRAY_CONCRETE);
            p.set(x, 1, 8, x == 7 ? Blocks.AIR : Blocks.LIGHT_GRAY_CONCRETE);
            p.set(x, 2, 8, Blocks.LIGHT_GRAY_CONCRETE);
            p.set(x, 3, 8, Blocks.LIGHT_GRAY_CONCRETE);
        }
        p.door(7, 0, 8, Blocks.DARK_OAK_DOOR, S);
        // Placed at z 7, this sign faces the lobby.
        p.wallSign(6, 2, 7, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.RED, true,
                "ТИХО!", "Идёт запись");
        // Backdrop at z 12 in front of the north wall; its middle row alternates, so odd x such as
        // 3 gets light blue and even x such as 4 gets blue.
        for (int x = 3; x <= 11; x++) {
            p.set(x, 1, 12, Blocks.BLUE_WOOL);
            p.set(x, 2, 12, x % 2 == 0 ? Blocks.BLUE_WOOL : Blocks.LIGHT_BLUE_WOOL);
            p.set(x, 3, 12, Blocks.BLUE_WOOL);
        }
        // These signs sit at z 11 against the backdrop, behind the news desk.
        p.wallSign(6, 2, 11, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.WHITE,
                true, "НОВОСТИ");
        p.wallSign(7, 2, 11, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.YELLOW,
                true, "6");
        p.wallSign(8, 2, 11, Blocks.DARK_OAK_WALL_SIGN, N, DyeColor.WHITE,
                true, "ВУДСБОРО");
        // Five desks span x 5 to 9 at z 10, and the two chairs stand behind them at z 11.
        for (int x = 5; x <= 9; x++) Furn.put(p, x, 0, 10, FurnitureBlock.Kind.DESK, S);
        Houses.chair(p, 6, 0, 11, N);
        Houses.chair(p, 8, 0, 11, N);
        // A carpet and a lightning rod stand on the end desks, one level up at y 1.
        p.set(5, 1, 10, Blocks.WHITE_CARPET);
        p.set(9, 1, 10, Blocks.LIGHTNING_ROD);

        // ── камеры на штативах, хромакей и студийный свет
        for (int x : new int[]{4, 10}) {
            // Each camera is a fence post with a dispenser on top that faces south toward the
            // desk.
            p.set(x, 0, 9, Blocks.DARK_OAK_FENCE);
            p.set(x, 1, 9, Blocks.DISPENSER.defaultBlockState()
                    .setValue(DispenserBlock.FACING, S));
        }
        // The green screen sits inside the east wall at x 12, from z 9 to 11, four blocks high.
        for (int z = 9; z <= 11; z++)
            for (int y = 0; y <= 3; y++)
                p.set(12, y, z, Blocks.LIME_WOOL);
        // студийные лампы — end-rod, светят вниз
        for (int[] l : new int[][]{{4, 10}, {10, 10}, {7, 9}})
            p.set(l[0], 3, l[1], Blocks.END_ROD.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.state.properties
                            .BlockStateProperties.FACING, Direction.DOWN));
        // The lamp hangs at y 3 in the lobby, just under the upper floor at y 4.
        p.lantern(7, 3, 5, true);

        // ── лестница на второй этаж и стена аппаратной
        for (int i = 0; i < 5; i++) {
            // Each step rises one block and moves one block north, from (2, 0, 4) to (2, 4, 8); at
            // i = 4 the stair replaces the plank floor at the landing.
            p.set(2, i, 4 + i, Plan.stair(Blocks.SPRUCE_STAIRS, S, false));
            // Clears the floor above the first four steps for headroom; at i = 2 the stair is at
            // (2, 2, 6) and the floor at (2, 4, 6) becomes air.
            if (i < 4) p.set(2, 4, 4 + i, Blocks.AIR);
        }
        // Upper-floor wall at x 7 splits the archive side from the control room, with a two-high
        // doorway at z 8, y 5 and 6.
        for (int z = 4; z <= 12; z++)
            for (int y = 5; y <= 8; y++)
                p.set(7, y, z, z == 8 && y <= 6 ? Blocks.AIR
                        : Blocks.LIGHT_GRAY_CONCRETE);

        // ── аппаратная: стена мониторов и пульт
        for (int z = 5; z <= 9; z++) {
            // Two rows of monitors, at y 6 and 7, face west into the room from x 12, z 5 to 9.
            p.set(12, 6, z, ModContent.MONITOR.get()
                    .defaultBlockState().setValue(
                            net.minecraft.world.level.block.HorizontalDirectionalBlock
                                    .FACING, W));
            p.set(12, 7, z, ModContent.MONITOR.get()
                    .defaultBlockState().setValue(
                            net.minecraft.world.level.block.HorizontalDirectionalBlock
                                    .FACING, W));
            // Console in front of the monitors: even z gets a daylight detector and odd z a
            // comparator, so z 5 begins with a comparator.
            p.set(11, 5, z, z % 2 == 0
                    ? Blocks.DAYLIGHT_DETECTOR.defaultBlockState()
                    : Blocks.COMPARATOR.defaultBlockState());
            p.set(12, 5, z, Blocks.BLACK_CONCRETE);
        }
        // The chair faces east toward the console and the monitors.
        Houses.chair(p, 10, 5, 7, E);
        p.wallSign(8, 7, 8, Blocks.SPRUCE_WALL_SIGN, E, DyeColor.RED, false,
                "АППАРАТНАЯ", "не входить", "во время", "эфира");
        // Case boards continue the monitor row at y 6 from z 10 to 12.
        for (int z = 10; z <= 12; z++)
            p.set(12, 6, z,
                    ModExtras.CASE_BOARD.get()
                            .defaultBlockState().setValue(
                                    CaseBoardBlock.FACING, W));
        p.slab(10, 5, 11, Blocks.DARK_OAK_SLAB, true);
        p.set(10, 6, 11, Blocks.BREWING_STAND);
        p.set(9, 5, 12, Blocks.LECTERN.defaultBlockState().setValue(
                LecternBlock.FACING, N));
        p.wallSign(11, 7, 12, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.BLACK,
                false, "«Убийца", "среди нас»", "- книга", "выйдет скоро");

        // ── архив VHS: полки кассет у стены
        for (int z : new int[]{9, 10, 11, 12}) {
            // Cassette shelves at y 6 above chiseled bookshelves at y 5, all facing east from the
            // west wall x 2.
            p.set(2, 6, z, ModExtras.DISPLAYS
                    .get(DisplayKind.CASSETTE_SHELF).get()
                    .defaultBlockState().setValue(
                            CollectionDisplayBlock.FACING, E));
            // Copied into a final local so the lambda can capture the loop value.
            final int fz = z;
            // Fills min(d.size(), 2 + z % 3) slots, and slot i gets cassette(i + z): z 9 gets 2, z
            // 10 gets 3 (cassettes 10 to 12), z 11 gets 4, and z 12 gets 2.
            p.blockEntity(2, 6, z, (lv, at) -> {
                var be = lv.getBlockEntity(at);
                if (be instanceof com.garbenex.block.deco
                        .CollectionDisplayBlockEntity d) {
                    for (int i = 0; i < Math.min(d.size(), 2 + fz % 3); i++)
                        d.set(i, new ItemStack(
                                com.garbenex.ModExtras.cassette(i + fz)));
                }
            });
            p.set(2, 5, z, Blocks.CHISELED_BOOKSHELF.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.state.properties
                            .BlockStateProperties.HORIZONTAL_FACING, E));
        }

        // ── монтажный уголок: телевизор и видеомагнитофон
        p.slab(5, 5, 11, Blocks.DARK_OAK_SLAB, true);
        // Two top-half slabs form the table for the television and the recorder at y 6.
        p.slab(5, 5, 12, Blocks.DARK_OAK_SLAB, true);
        Houses.tvOnly(p, 5, 6, 12, W, 1);
        Houses.vcr(p, 5, 6, 11, W);
        Houses.chair(p, 4, 5, 11, E);
        // бочка с кассетами и бумагами
        p.set(3, 5, 12, Blocks.BARREL.defaultBlockState()
                .setValue(net.minecraft.world.level.block.BarrelBlock.FACING, Direction.UP));
        // Fills only slots 3, 13 and 21 of the barrel and leaves every other slot untouched.
        p.blockEntity(3, 5, 12, (lv, at) -> {
            var be = lv.getBlockEntity(at);
            if (be instanceof net.minecraft.world.level.block.entity.BarrelBlockEntity b) {
                b.setItem(13, new ItemStack(ModTown.killerTape(4)));
                b.setItem(3, new ItemStack(ModExtras.VIDEOTAPE.get()));
                b.setItem(21, new ItemStack(Items.PAPER, 6));
            }
        });
        p.wallSign(3, 6, 12, Blocks.SPRUCE_WALL_SIGN, N, DyeColor.RED, false,
                "НЕ ДЛЯ", "ЭФИРА!", "(прислали", "анонимно)");

        // ── фонари под крышей, антенна с лампой и тарелка на крыше
        p.lantern(4, 9, 8, true);
        // Lanterns hang at y 9, directly below the roof at y 10.
        p.lantern(10, 9, 8, true);
        p.lantern(10, 9, 11, true);
        // Mast at (11, 11) from y 11 to 17 with a rod on top; the lamp set afterwards replaces the
        // bar at y 15.
        for (int y = 11; y <= 17; y++) p.set(11, y, 11, Blocks.IRON_BARS);
        p.set(11, 18, 11, Blocks.LIGHTNING_ROD);
        p.set(11, 15, 11, Blocks.REDSTONE_LAMP);
        // The dish is a concrete block with quartz stairs on each side facing inward and a glass
        // pane on top.
        p.set(4, 11, 10, Blocks.WHITE_CONCRETE);
        p.stair(3, 11, 10, Blocks.QUARTZ_STAIRS, E);
        p.stair(5, 11, 10, Blocks.QUARTZ_STAIRS, W);
        p.set(4, 12, 10, Blocks.WHITE_STAINED_GLASS_PANE);

        // ── пристройка у входа с вывеской канала
        p.fill(11, 0, 0, 13, 1, 1, Blocks.WHITE_CONCRETE);
        p.set(13, 1, 0, Blocks.LIGHT_BLUE_STAINED_GLASS);
        p.set(12, 2, 0, Blocks.LIGHTNING_ROD);
        p.wallSign(10, 1, 0, Blocks.DARK_OAK_WALL_SIGN, W, DyeColor.BLUE,
                true, "ТВ-6", "НОВОСТИ");
        // In winter only, snow is placed on the annex roof.
        if (p.winter) p.set(12, 2, 1, Blocks.SNOW);

        // ── команда
        p.resident(6, 0, 11, 1);
        p.resident(10, 5, 10, 1);
        p.resident(3, 0, 9, false);
    }

    /**
     * Private so the class is used only through its static design.
     */
    private Station() {}
}
