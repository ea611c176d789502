// Stand-in of the host's type com.mojang.blaze3d.platform.InputConstants, written from the mod's own calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM;
    }
}
