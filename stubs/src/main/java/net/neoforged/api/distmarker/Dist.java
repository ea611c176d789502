// Stand-in of the host's type net.neoforged.api.distmarker.Dist, written from the mod's own calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER;
}
