// Stand-in of the host's type net.minecraft.core.particles.ParticleOptions, written from the mod's own calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
