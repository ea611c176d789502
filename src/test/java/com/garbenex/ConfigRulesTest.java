/*
 * Checks the values read from the run folder's common config. The tests cover the campaign switch
 * that gates the thunderstorm start, raising a watch-day maximum that is below the minimum, ring
 * times outside their range falling back to the default, keys at the root of the file, the world
 * switches that turn off crows, sms and closets, and the ghost variant chances and holiday modes.
 * Each test rewrites the config through `restartWith` and then checks command output, block data
 * or summoned ghosts.
 */
package com.garbenex;

import com.garbenex.entity.GhostfaceEntity;


import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Config values from the run folder's config/garbenex-common.toml: their ranges, defaults and the gates they set. */
class ConfigRulesTest extends ConsoleTest {
    @Test
    void campaignEnabledGatesTheThunderstormStart() throws IOException {
        restartWith("[campaign]\nenabled = false\n");
        run("/weather thunder", "tick 20");
        // With the campaign turned off, a thunderstorm does not start one, and the status line
        // says so.
        assertShows(run("/garbenex campaign status"), "[Ghost Phone] no campaign (starts in a thunderstorm)");
        restartWith(null);
        run("/weather thunder", "tick 20");
        assertShows(run("/garbenex campaign status"), "[Ghost Phone] WATCHING, hunt in ");
    }

    @Test
    void watchDaysMaxBelowMinIsRaisedToMin() throws IOException {
        // `playStage` is turned off so that the campaign start reports a hunt time, which the test
        // reads below.
        restartWith("[ghostface]\nplayStage = false\n[campaign]\nwatchDaysMin = 5\nwatchDaysMax = 2\n");
        Matcher m = Pattern.compile("hunt in (\\d+) min").matcher(run("/garbenex campaign start"));
        assertTrue(m.find(), "no hunt time");
        int minutes = Integer.parseInt(m.group(1));
        // The maximum of 2 is raised to the minimum of 5, so the hunt is 5 watch days away, which
        // the test accepts as 100 to 104 minutes.
        assertTrue(minutes >= 100 && minutes <= 104, "5 watch days are 100-104 min, was " + minutes);
    }

    @Test
    void valuesOutsideTheirRangeKeepTheDefault() throws IOException {
        restartWith("[phone]\nringDurationSeconds = 5\n");
        run("/setblock 2 64 0 garbenex:phone", "/garbenex ring promo");
        // 5 seconds is the lowest allowed value and is kept, giving 5 × 20 = 100 ticks.
        assertShows(run("block 2 64 0"), "\"RingTicks\":100");
        restartWith("[phone]\nringDurationSeconds = 4\n");
        run("/setblock 2 64 0 garbenex:phone", "/garbenex ring promo");
        // 4 and 121 are just outside the 5 to 120 range, and both fall back to the default of 20
        // seconds, or 400 ticks.
        assertShows(run("block 2 64 0"), "\"RingTicks\":400");
        restartWith("[phone]\nringDurationSeconds = 121\n");
        run("/setblock 2 64 0 garbenex:phone", "/garbenex ring promo");
        assertShows(run("block 2 64 0"), "\"RingTicks\":400");
        // After an out-of-range value, the file is written back with the default.
        assertTrue(Files.readString(runDir.resolve("config/garbenex-common.toml")).contains("\nringDurationSeconds = 20\n"), "the invalid value is corrected in the file");
    }

    @Test
    void rootKeysSitOutsideEverySection() throws IOException {
        // `townRepair` comes before any section header, so it is read as a root key, and setting
        // it to false makes the repair dispatch closed.
        restartWith("townRepair = false\n[world]\nsms = true\n");
        run("/garbenex town", "/garbenex repair call");
        assertShows(run("/garbenex repair pay"), "☎ Repair Dispatch: Sorry, we're closed.");
    }

    @Test
    void worldSwitchesTurnTheirBeatsOff() throws IOException {
        restartWith("[world]\ncrows = false\nsms = false\nclosets = false\n");
        run("/give Dev garbenex:mobile_phone", "/setblock 1 64 1 minecraft:chest");
        String out = run("/garbenex crows");
        assertShows(out, "[Ghost Phone] crows: 0");
        assertFalse(out.contains("garbenex:crow"), out);
        // With their switches off, the sms and hide beats report nothing found even though a phone
        // and a chest are present.
        assertShows(run("/garbenex sms"), "[Ghost Phone] sms: no mobile phone in inventory");
        assertShows(run("/garbenex hide"), "[Ghost Phone] hide: no wardrobe/chest/barrel/bed nearby");
    }

    @Test
    void variantChancesAndHolidayModesOverrideTheDate() throws IOException {
        // A rare chance of 1.0 forces a rare variant, and halloweenMode 1 tags the ghost
        // "halloween" whatever the date.
        restartWith("[ghostface]\nrareChance = 1.0\nhalloweenMode = 1\nchristmasMode = 2\n");
        run("/garbenex summon");
        GhostfaceEntity g = ghosts().get(0);
        assertTrue(g.isRare(), "variant " + g.getVariant());
        assertTrue(g.getTags().contains("halloween"));
        // Every regular rare chance is set to zero while the Christmas rare chance is 1.0 and
        // christmasMode is 1, so only a Christmas rare variant can be picked; halloweenMode 2
        // leaves off the halloween tag.
        restartWith("[ghostface]\nrareChance = 0.0\ndudeChance = 0.0\ncopycatChance = 0.0\nfacelessChance = 0.0\n"
                + "illusionistChance = 0.0\ncolossusChance = 0.0\nweaponRareChance = 0.0\nclockmakerChance = 0.0\n"
                + "creatorChance = 0.0\nchristmasMode = 1\nchristmasRareChance = 1.0\nhalloweenMode = 2\n");
        run("/garbenex summon");
        g = ghosts().get(1);   // the first ghost is kept with the world
        assertTrue(GhostfaceEntity.isXmasRare(g.getVariant()), "variant " + g.getVariant());
        assertFalse(g.getTags().contains("halloween"));
    }

    private List<GhostfaceEntity> ghosts() {
        return console.level().getEntitiesOfClass(GhostfaceEntity.class, console.player().getBoundingBox().inflate(64));
    }
}
