// Stand-in of the host's type net.neoforged.fml.loading.FMLPaths, written from the mod's own calls.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Folders under the run folder: "run" in the working directory unless the system property host.runDir names another. */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    public static final String RUN_DIR_PROPERTY = "host.runDir";

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The folder (created when missing). */
    public Path get() {
        Path dir = Path.of(System.getProperty(RUN_DIR_PROPERTY, "run")).toAbsolutePath().normalize();
        if (!relative.isEmpty()) dir = dir.resolve(relative);
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
