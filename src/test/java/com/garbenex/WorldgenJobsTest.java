/*
 * Places the data pack's town, video ruin, ghost lair, manor and trap house with console commands,
 * then inspects what each leaves in the world: blocks, block entities, ghostfaces with their tags
 * and saved data, and the TownData records. Two helpers gather entities and block entities around
 * a point for those checks. Lectern checks go through the console's block command, so they test
 * the block state a player would see and not just the block entity. The manor and placement tests
 * call restartWith(null) to check what survives a stop and start. The placement test also checks
 * that each feature and structure is registered and named by the JSON files that hook it into
 * world generation.
 */
package com.garbenex;

import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.MasterBoss;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.world.PoliceStation;
import com.garbenex.world.town.TownData;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** World generation, through the data pack's structures and features. */
class WorldgenJobsTest extends ConsoleTest {

    /**
     * new AABB(at) is the one-block box at the position, so inflate(r) reaches r blocks past it on
     * every side; for r=10 around -500 64 -500, x runs from -510 to -489.
     */
    private <T extends Entity> List<T> entities(Class<T> type, BlockPos at, int r) {
        return console.level().getEntitiesOfClass(type, new AABB(at).inflate(r));
    }

    /**
     * Scans r blocks out in x and z, from 8 below to up above; for at=600 64 -600, r=16 and up=12
     * that is 33 by 21 by 33 positions, and only positions holding a block entity are returned.
     */
    private List<BlockEntity> blockEntities(BlockPos at, int r, int up) {
        List<BlockEntity> out = new ArrayList<>();
        // betweenClosed hands out one reused mutable position, so the loop keeps the block
        // entities, which carry their own positions, and never p itself.
        for (BlockPos p : BlockPos.betweenClosed(at.offset(-r, -8, -r), at.offset(r, up, r))) {
            BlockEntity be = console.level().getBlockEntity(p);
            if (be != null) out.add(be);
        }
        return out;
    }

    @Test
    void town() {
        String out = run("/place structure garbenex:town 300 64 300");
        assertShows(out, "Generated structure \"garbenex:town\"");
        TownData.Town t = TownData.get(console.level()).towns.get(0);
        // The recorded center sits 4 blocks short of the placement point in x and z: 300 64 300
        // gives 296 64 296.
        assertEquals(new BlockPos(296, 64, 296), t.center);
        // Counts residents inside the box reaching the town's half size around its center.
        assertTrue(entities(ResidentEntity.class, t.center, t.half).size() >= 30);
        assertTrue(TownData.get(console.level()).cinemas.get(0).inTown);
        assertNotNull(PoliceStation.nearest(console.level(), t.center, t.half));
        int payphones = 0;
        // Payphones only need to appear somewhere in a 31 by 5 by 31 box from the center upward.
        for (BlockPos p : BlockPos.betweenClosed(t.center.offset(-15, 0, -15), t.center.offset(15, 4, 15)))
            if (console.level().getBlockState(p).is(ModContent.PAYPHONE.get())) payphones++;
        assertTrue(payphones > 0);
    }

    @Test
    void videoRuin() {
        String out = run("/place structure garbenex:video_ruin 1000 64 1000");
        assertShows(out, "Generated structure \"garbenex:video_ruin\"");
        TownData.Cinema c = TownData.get(console.level()).cinemas.get(0);
        assertFalse(c.inTown);
        // Cinema.at maps an offset from the cinema to a world position; the projector is expected
        // at offset 14 5 16, and a ghostface within 40 blocks of offset 15 0 15.
        assertEquals(ModContent.CINEMA_PROJECTOR.get(), console.level().getBlockState(c.at(14, 5, 16)).getBlock());
        assertFalse(entities(GhostfaceEntity.class, c.at(15, 0, 15), 40).isEmpty());
    }

    /** Every lectern holding a book shows it (has_book=true), so it can be read. */
    private void assertLecternsShowTheirBooks(List<BlockEntity> bes) {
        // Only lecterns that hold a book count, and the next line fails the test when there are
        // none, so a site with no books cannot pass by having nothing to check.
        List<BlockEntity> lecterns = bes.stream().filter(b -> b instanceof LecternBlockEntity l && !l.getBook().isEmpty()).toList();
        assertFalse(lecterns.isEmpty());
        for (BlockEntity l : lecterns)
            assertShows(run("block " + l.getBlockPos().getX() + " " + l.getBlockPos().getY() + " " + l.getBlockPos().getZ()), "has_book=true");
    }

    @Test
    void ghostLairs() {
        run("/place feature garbenex:ghost_lair -500 64 -500");
        BlockPos at = new BlockPos(-500, 64, -500);
        // get(0) throws when no ghostface stands within 10 blocks, which fails the test.
        GhostfaceEntity owner = entities(GhostfaceEntity.class, at, 10).get(0);
        assertTrue(owner.getTags().contains("lair") && owner.isPersistenceRequired());
        // On the world's first day too, he greets a player who comes to his home.
        BlockPos home = BlockPos.of(owner.getPersistentData().getLong("gp_lair"));
        // After the teleport, 20 ticks must be enough for an action bar message beginning with
        // "The ".
        assertShows(run("/tp Dev " + home.getX() + " " + home.getY() + " " + home.getZ(), "tick 20"), "action bar: The ");
        List<BlockEntity> bes = blockEntities(at, 8, 20);
        assertTrue(bes.stream().anyMatch(b -> b instanceof LecternBlockEntity l && l.getBook().is(Items.WRITTEN_BOOK)));
        assertLecternsShowTheirBooks(bes);
        // Passes when any container in the scanned area has an emerald in any slot.
        assertTrue(bes.stream().anyMatch(b -> b instanceof Container c
                && IntStream.range(0, c.getContainerSize()).anyMatch(i -> c.getItem(i).is(Items.EMERALD))));
    }

    @Test
    void manor() {
        run("/place feature garbenex:manor 600 64 -600");
        // MasterBoss::is picks the master among the ghostfaces within 20 blocks; orElseThrow fails
        // the test when none qualifies.
        GhostfaceEntity master = entities(GhostfaceEntity.class, new BlockPos(600, 64, -600), 20).stream()
                .filter(MasterBoss::is).findFirst().orElseThrow();
        assertEquals("The Master of the Manor", master.getName().getString());
        // gp_vault lists packed positions, and each one must be iron bars; an empty list passes
        // this loop.
        for (long vault : master.getPersistentData().getLongArray("gp_vault"))
            assertEquals(Blocks.IRON_BARS, console.level().getBlockState(BlockPos.of(vault)).getBlock());
        assertLecternsShowTheirBooks(blockEntities(new BlockPos(600, 64, -600), 16, 12));
        // The position is taken before the 400 ticks and compared after the teleport, so any
        // movement in between fails the assertion.
        BlockPos crypt = master.blockPosition();
        run("tick 400", "/tp Dev 600 64 -640");
        assertEquals(crypt, master.blockPosition(), "while Dev is far away at the spawn the master does not tick: still in his crypt when Dev comes");
        // His raised maximum is saved with him: a stop and a start leave him at 275/275, not cut to 50.
        restartWith(null);
        // The near 30 output has one line per entity, ending with its current and maximum health.
        String out = run("/tp Dev 600 64 -590", "near 30");
        assertTrue(out.lines().anyMatch(l -> l.contains("'The Master of the Manor'") && l.endsWith("health 275.0/275.0")), out);
    }

    @Test
    void trapHouse() {
        run("/place feature garbenex:trap_house -600 64 600");
        // The three block queries are printed together, so each assertion below looks for its own
        // text in the shared output.
        String out = run("block -603 66 600", "block -597 64 598", "block -600 64 603");
        assertShows(out, "-603 66 600: garbenex:mask_rack[facing=east]");
        assertShows(out, "garbenex:videotape");
        assertShows(out, "-600 64 603: minecraft:chest");
        assertTrue(entities(GhostfaceEntity.class, new BlockPos(-600, 64, 600), 6).get(0).getTags().contains("trap_house"));
        // The wall blood never lands on the rack, wherever the house is placed.
        for (int i = 1; i <= 20; i++)
            assertShows(run("/place feature garbenex:trap_house " + (-600 + 40 * i) + " 64 700", "block " + (-603 + 40 * i) + " 66 700"),
                    ": garbenex:mask_rack[facing=east]");
    }

    @Test
    void policeStations() {
        // away from the town world seed 0 starts in chunk 23,16, and where a player sees it (a station is fixed in loaded chunks)
        run("/place structure garbenex:town 300 64 -150", "/tp Dev 296 64 -154");
        // Searches within 100 blocks of the player's spot; the rug goes 4 east and 1 south of the
        // returned corner.
        BlockPos corner = PoliceStation.nearest(console.level(), new BlockPos(296, 64, -154), 100);
        BlockPos rug = corner.offset(4, 0, 1);
        String out = run("/setblock " + rug.getX() + " " + rug.getY() + " " + rug.getZ() + " minecraft:blue_carpet", "tick 100",
                "block " + rug.getX() + " " + rug.getY() + " " + rug.getZ());
        // After 100 ticks the carpet placed there must have been turned back into air.
        assertShows(out, rug.getX() + " " + rug.getY() + " " + rug.getZ() + ": minecraft:air");
    }

    /**
     * Reads a resource from the test classpath as UTF-8 text; try-with-resources closes the
     * stream.
     */
    private static String resource(String path) throws IOException {
        try (InputStream in = WorldgenJobsTest.class.getClassLoader().getResourceAsStream(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void placement() throws IOException {
        // world seed 0: the manor's rarity filter passes in chunk 7,7 by the spawn, in_square puts it at 119 123
        GhostfaceEntity master = entities(GhostfaceEntity.class, new BlockPos(119, 64, 123), 20).stream().filter(MasterBoss::is).findFirst().orElseThrow();
        run("/kill @e[type=garbenex:ghostface]", "tick 20");
        // Because the kept chunks are not generated again, no new master may appear where the
        // killed one stood.
        restartWith(null); // the generated chunks are kept: the manor is not generated again
        assertTrue(entities(GhostfaceEntity.class, master.blockPosition(), 20).isEmpty());
        // Each feature needs a registry entry, a placed feature naming it and a biome modifier
        // naming it.
        for (String f : List.of("ghost_lair", "manor", "trap_house")) {
            assertNotNull(BuiltInRegistries.registry(Registries.FEATURE).get(GarbeNexMod.id(f)), f);
            assertTrue(resource("data/garbenex/worldgen/placed_feature/" + f + ".json").contains("\"garbenex:" + f + "\""), f);
            assertTrue(resource("data/garbenex/neoforge/biome_modifier/" + f + ".json").contains("\"garbenex:" + f + "\""), f);
        }
        // Each structure needs a structure entry, a structure type entry and a structure set
        // naming it.
        for (String s : List.of("town", "video_ruin")) {
            assertNotNull(BuiltInRegistries.registry(Registries.STRUCTURE).get(GarbeNexMod.id(s)), s);
            assertNotNull(BuiltInRegistries.registry(Registries.STRUCTURE_TYPE).get(GarbeNexMod.id(s)), s);
            assertTrue(resource("data/garbenex/worldgen/structure_set/" + s + ".json").contains("\"garbenex:" + s + "\""), s);
        }
    }
}
