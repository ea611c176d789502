package com.garbenex;

import host.Console;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.entity.npc.Villager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs a test through the console (host.Console) the way the README starts it: the mod loads once per
 * JVM, and each test gets a fresh server on its own run folder with the operator player Dev.
 */
public abstract class ConsoleTest {
    @TempDir
    protected Path runDir;
    protected Console console;

    @BeforeEach
    void startConsole() {
        console = Console.start(runDir);
    }

    @AfterEach
    void stopConsole() {
        console.stop();
    }

    /** Stops the server, writes the config file (null deletes it) and starts again on the same run folder. */
    protected void restartWith(String toml) {
        restart("config/garbenex-common.toml", toml);
    }

    /**
     * Stops the server, writes each (run-folder path, text) pair — a null text deletes the file — and
     * starts again on the same folder, which reads them, as a user editing files between two starts.
     */
    protected void restart(String... pathsAndTexts) {
        console.stop();
        try {
            for (int i = 0; i < pathsAndTexts.length; i += 2) {
                Path file = runDir.resolve(pathsAndTexts[i]);
                if (pathsAndTexts[i + 1] == null) {
                    Files.deleteIfExists(file);
                    continue;
                }
                Files.createDirectories(file.getParent());
                Files.writeString(file, pathsAndTexts[i + 1]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        console = Console.start(runDir);
    }

    /** Runs the lines in order and returns everything they printed, one line per entry, joined. */
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            List<String> printed = console.run(line);
            printed.forEach(s -> out.append(s).append('\n'));
        }
        return out.toString();
    }

    /** Presses the number key of the open dialog's option whose label contains the text. */
    protected String pick(String label) {
        Matcher m = Pattern.compile("button \"(\\d)\\. [^\"]*" + Pattern.quote(label)).matcher(run("screen"));
        assertTrue(m.find(), "no option " + label);
        return run("key " + m.group(1));
    }

    /** The nearest villager within 16 blocks of the player. */
    protected Villager villager() {
        return console.level().getEntitiesOfClass(Villager.class, console.player().getBoundingBox().inflate(16)).get(0);
    }

    /** Asserts that the printed output holds the text. */
    protected static void assertShows(String out, String text) {
        assertTrue(out.contains(text), () -> "expected \"" + text + "\" in:\n" + out);
    }
}
