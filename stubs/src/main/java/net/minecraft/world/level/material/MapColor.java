// Stand-in of the host's type net.minecraft.world.level.material.MapColor, written from the mod's own calls.
package net.minecraft.world.level.material;

/** A colour of the map palette: an id (0..63) and an RGB colour. A map pixel packs id * 4 + brightness. */
public class MapColor {
    private static final MapColor[] BY_ID = new MapColor[64];

    /**
     * These ids and this small palette are not Minecraft's, where, for example, SAND has id 2 and
     * STONE has id 11. Packed ids and pixels from this stub therefore don't match the game's, and
     * any id without a colour here gives 0.
     */
    public static final MapColor NONE = new MapColor(0, 0x000000);
    public static final MapColor SAND = new MapColor(1, 0xF7E9A3);
    public static final MapColor WOOL = new MapColor(2, 0xC7C7C7);
    public static final MapColor METAL = new MapColor(3, 0xA7A7A7);
    public static final MapColor SNOW = new MapColor(4, 0xFFFFFF);
    public static final MapColor STONE = new MapColor(5, 0x707070);
    public static final MapColor WATER = new MapColor(6, 0x4040FF);
    public static final MapColor WOOD = new MapColor(7, 0x8F7748);
    public static final MapColor COLOR_ORANGE = new MapColor(8, 0xD87F33);
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor(9, 0x6699D8);
    public static final MapColor COLOR_GRAY = new MapColor(10, 0x4C4C4C);
    public static final MapColor COLOR_LIGHT_GRAY = new MapColor(11, 0x999999);
    public static final MapColor COLOR_CYAN = new MapColor(12, 0x4C7F99);
    public static final MapColor COLOR_BLUE = new MapColor(13, 0x334CB2);
    public static final MapColor COLOR_BROWN = new MapColor(14, 0x664C33);
    public static final MapColor COLOR_RED = new MapColor(15, 0x993333);
    public static final MapColor COLOR_BLACK = new MapColor(16, 0x191919);
    public static final MapColor GOLD = new MapColor(17, 0xFAEE4D);
    public static final MapColor TERRACOTTA_BLACK = new MapColor(18, 0x251610);
    public static final MapColor RAW_IRON = new MapColor(19, 0xD8AF93);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
        BY_ID[id] = this;
    }

    public byte getPackedId(MapColor.Brightness brightness) {
        return (byte) (id << 2 | brightness.id);
    }

    /** The ABGR pixel of a packed id (0 for "no colour"). */
    public static int getColorFromPackedId(int packedId) {
        MapColor c = BY_ID[(packedId >> 2) & 63];
        if (c == null || c.id == 0) return 0;
        int modifier = Brightness.byId(packedId & 3).modifier;
        int r = (c.col >> 16 & 0xFF) * modifier / 255;
        int g = (c.col >> 8 & 0xFF) * modifier / 255;
        int b = (c.col & 0xFF) * modifier / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }

    public enum Brightness {
        LOW(0, 180),
        NORMAL(1, 220),
        HIGH(2, 255),
        LOWEST(3, 135);

        public final int id;
        public final int modifier;

        Brightness(int id, int modifier) {
            this.id = id;
            this.modifier = modifier;
        }

        static Brightness byId(int id) {
            return values()[id];
        }
    }
}
