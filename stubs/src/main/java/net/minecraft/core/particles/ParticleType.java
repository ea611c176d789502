// Stand-in of the host's type net.minecraft.core.particles.ParticleType, written from the mod's own calls.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A kind of particle, named by its registered id. */
public class ParticleType<T extends net.minecraft.core.particles.ParticleOptions> {
    protected ParticleType() {
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
