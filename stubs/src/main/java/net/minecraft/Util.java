// Stand-in of the host's type net.minecraft.Util, written from the mod's own calls.
package net.minecraft;

import java.util.function.Consumer;

public class Util {
    /** Milliseconds of a monotonic clock. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    /** Runs the initializer on the object and returns the object. */
    public static <T> T make(T object, Consumer<? super T> initializer) {
        initializer.accept(object);
        return object;
    }
}
