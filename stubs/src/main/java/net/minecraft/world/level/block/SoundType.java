// Stand-in of the host's type net.minecraft.world.level.block.SoundType, written from the mod's own calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The sounds a block makes; named after the vanilla sound group ("block.wood.hit", ...). */
public class SoundType {
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType WOOL = new SoundType("wool");
    public static final SoundType SAND = new SoundType("sand");
    public static final SoundType LANTERN = new SoundType("lantern");
    public static final SoundType CHAIN = new SoundType("chain");
    public static final SoundType SCAFFOLDING = new SoundType("scaffolding");
    public static final SoundType HONEY_BLOCK = new SoundType("honey_block");
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block");
    public static final SoundType DECORATED_POT = new SoundType("decorated_pot");

    private final String name;
    /**
     * Only the hit sound is kept; Minecraft's SoundType also carries volume, pitch, and break,
     * step, place and fall sounds.
     */
    private final SoundEvent hitSound;

    private SoundType(String name) {
        this.name = name;
        this.hitSound = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + ".hit"));
    }

    public SoundEvent getHitSound() {
        return hitSound;
    }

    @Override
    public String toString() {
        return "SoundType[" + name + "]";
    }
}
