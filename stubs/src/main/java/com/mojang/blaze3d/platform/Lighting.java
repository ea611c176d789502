// Stand-in of the host's type com.mojang.blaze3d.platform.Lighting, written from the mod's own calls.
package com.mojang.blaze3d.platform;

/** Lighting setup for GUI rendering; there is no lighting in the stand-in. */
public class Lighting {
    public static void setupForEntityInInventory() {
    }

    public static void setupFor3DItems() {
    }
}
