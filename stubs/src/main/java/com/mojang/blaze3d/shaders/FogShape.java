// Stand-in of the host's type com.mojang.blaze3d.shaders.FogShape, written from the mod's own calls.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE,
    CYLINDER;
}
