// Stand-in of the host's type net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration, written from the mod's own calls.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

/** The configuration of a feature that takes none. */
public class NoneFeatureConfiguration implements net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> CODEC = Codec.of(c -> new CompoundTag(), tag -> INSTANCE);
}
