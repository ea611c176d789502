/*
 * Drives the mod's entities through console commands and then checks both the printed output and
 * the live entity objects on the server. Each test spawns or summons what it needs, moves the
 * operator player Dev with /tp and advances time with tick commands before asserting. The near
 * helper is the shared lookup: every entity a test inspects is found in a box around Dev, so a
 * test must teleport Dev close enough before looking.
 */
package com.garbenex;

import com.garbenex.entity.ConstructionTruckEntity;
import com.garbenex.entity.CrowEntity;
import com.garbenex.entity.GhostPupEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.entity.WorkerEntity;
import com.garbenex.entity.boss.DirectorEntity;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The entities. */
class EntityJobsTest extends ConsoleTest {
    /**
     * Grows Dev's bounding box by the radius on every side and returns the entities of that class
     * inside it; the list is not sorted here, so get(0) is just the first one found.
     */
    private <T extends Entity> List<T> near(Class<T> type, double radius) {
        return console.level().getEntitiesOfClass(type, console.player().getBoundingBox().inflate(radius));
    }

    @Test
    void crows() {
        assertShows(run("/garbenex crows"), "[Ghost Phone] crows: 5");
        // A second call adds only three, which brings the count from 5 to the cap of 8.
        assertShows(run("/garbenex crows"), "[Ghost Phone] crows: 3"); // at most 8 within 32
        List<CrowEntity> crows = near(CrowEntity.class, 40);
        CrowEntity calm = crows.get(0), startled = crows.get(1), hit = crows.get(2);
        // Standing two blocks south of the crow while sneaking, then one tick, is the case that
        // must not startle it; the next run repeats it standing upright.
        run("sneak on", "/tp Dev " + calm.getX() + " " + calm.getY() + " " + (calm.getZ() + 2), "tick");
        assertFalse(calm.isFlying(), "a sneaking player doesn't startle it");
        run("sneak off", "/tp Dev " + startled.getX() + " " + startled.getY() + " " + (startled.getZ() + 2), "tick");
        assertTrue(startled.isFlying());
        run("/tp Dev " + hit.getX() + " " + hit.getY() + " " + (hit.getZ() + 2), "attack " + hit.getId());
        assertTrue(hit.isFlying(), "a crow that survives a hit flies off");
        // By now the startled crow has flown off and been removed.
        run("tick 81");
        assertTrue(startled.isRemoved());
    }

    @Test
    void crowSavedInFlight() {
        // The crow appears three blocks away from an upright Dev, so ten ticks are enough to
        // startle it and the save happens while it is flying.
        run("/summon garbenex:crow ~ ~ ~3", "tick 10");
        // A restart with no pairs writes no files and only reloads the world from the same run
        // folder.
        restart();
        run("tick 100");
        assertTrue(near(CrowEntity.class, 40).isEmpty(), "a crow saved in flight flies off after the reload");
    }

    @Test
    void ghostPup() {
        // The bone and the interaction tame the pup; Dev then moves away so the zombie, summoned
        // two blocks beyond the pup, is kept off by the pup alone.
        run("/give Dev minecraft:bone", "/summon garbenex:ghost_pup 0.5 64 8.5", "/tp Dev 0.5 64 6.5", "interact garbenex:ghost_pup",
                "/tp Dev 0.5 64 0.5", "/summon minecraft:zombie 0.5 64 10.5", "tick 60");
        GhostPupEntity pup = near(GhostPupEntity.class, 16).get(0);
        assertTrue(pup.isTame());
        assertTrue(near(Zombie.class, 64).get(0).distanceTo(pup) > 6, "monsters keep away from the pup");
        // a monster that doesn't flee (the Director) stays near: the pup screams, one check in four every 2 s
        run("/kill @e[type=minecraft:zombie]", "/summon garbenex:director 0.5 64 14.5");
        // 2000 ticks are 100 s, so 50 checks of one chance in four; the chance of no scream at all
        // is (3/4)^50, about 6 in ten million.
        assertShows(run("tick 2000"), "garbenex:ghost_scream");
    }

    @Test
    void thrownKnife() {
        run("/give Dev garbenex:ghost_knife", "/summon minecraft:villager 0.5 64 4.5", "use", "tick 10", "release", "tick 5");
        Villager struck = near(Villager.class, 16).get(0);
        // throw damage 7, doubled from behind; a backstab always bleeds
        assertEquals(6.0F, struck.getHealth());
        assertTrue(struck.hasEffect(ModRegistry.BLEEDING));
        assertShows(run("near"), "garbenex:thrown_knife 'Thrown Knife'");
    }

    @Test
    void workerTruck() {
        // The repair job is moved through its steps by commands: call, pay and arrive, each one in
        // turn.
        run("/garbenex town", "/give Dev minecraft:emerald 64", "/garbenex repair call", "/garbenex repair pay",
                "/garbenex repair arrive");
        assertShows(run("tick 100"), "chat: The repair crew has arrived.");
        assertEquals(1, near(ConstructionTruckEntity.class, 16).size());
        WorkerEntity worker = near(WorkerEntity.class, 16).get(0);
        String status = run("interact " + worker.getId());
        assertShows(status, "chat: <Road Worker> ");
        assertShows(status, "hours");
        run("/garbenex repair finish", "tick 200");
        // 200 ticks after the finish, both the worker and the truck must be gone.
        assertTrue(worker.isRemoved() && near(ConstructionTruckEntity.class, 16).isEmpty(), "the crew leaves when the job is done");
    }

    @Test
    void filmCamera() {
        assertShows(run("/give Dev garbenex:script", "/time set midnight", "use", "tick"), "boss bar: The Director - Scene 1, Take 1 100%");
        DirectorEntity director = near(DirectorEntity.class, 32).get(0);
        // The first hit lands while the film camera still stands, so its damage is reduced.
        run("/tp Dev " + director.getX() + " " + director.getY() + " " + (director.getZ() - 2), "attack garbenex:director");
        float shielded = director.getMaxHealth() - director.getHealth();
        // Killing the camera and the Ghostface ends the shield; the Director reacts with a chat
        // line and a speed effect.
        String broken = run("/kill @e[type=garbenex:film_camera]", "/kill @e[type=garbenex:ghostface]", "tick");
        assertShows(broken, "chat: [Director] My camera! You'll never work in this town again!");
        assertTrue(director.hasEffect(MobEffects.MOVEMENT_SPEED));
        // The wait lets the first hit's damage cooldown run out so the second attack is not
        // ignored.
        run("tick 20");
        float before = director.getHealth();
        run("/tp Dev " + director.getX() + " " + director.getY() + " " + (director.getZ() - 2), "attack garbenex:director");
        // while the camera rolled the same hit did a fifth of the damage
        assertEquals(0.2F, shielded / (before - director.getHealth()), 0.01F);
        // 400 blocks away is out of the boss bar's range, so the bar is removed.
        assertShows(run("/tp Dev 0.5 64 400", "tick"), "boss bar gone: The Director");
    }

    @Test
    void residents() {
        run("/time set 3000", "/garbenex town big");
        // The big town spawns many residents, hence the 300-block search; only a clerk runs a
        // shop.
        ResidentEntity clerk = near(ResidentEntity.class, 300).stream().filter(ResidentEntity::isClerk).findFirst().orElseThrow();
        run("/tp Dev " + clerk.getX() + " " + clerk.getY() + " " + (clerk.getZ() + 1));
        String shop = run("interact " + clerk.getId());
        assertShows(shop, "screen PhoneScreen");
        // The shop screen lists the clerk's own number followed by two spaces.
        assertShows(shop, clerk.shopNumber() + "  ");
        run("close", "sneak on");
        // Sneaking switches the same interaction from the shop to the conversation dialog.
        assertShows(run("interact " + clerk.getId()), "screen NpcDialogScreen");
    }
}
