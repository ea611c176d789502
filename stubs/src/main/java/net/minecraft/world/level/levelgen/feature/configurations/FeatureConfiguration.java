// Stand-in of the host's type net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration, written from the mod's own calls.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
