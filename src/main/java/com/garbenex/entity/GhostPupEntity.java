package com.garbenex.entity;

import com.garbenex.ModSounds;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A wolf that, once tamed, sometimes screams when monsters are close (which pre-warns you). */
public class GhostPupEntity extends Wolf {
    public GhostPupEntity(EntityType<? extends Wolf> t, Level l) { super(t, l); }

    @Override
    public void tick() {
        super.tick();
        // Entity queries and particle sends below need the server level, so the client copy stops
        // here.
        if (!(level() instanceof ServerLevel sl)) return;
        // every two seconds, sometimes scream when a monster (other than Ghostface) is nearby
        if (tickCount % 40 == 0 && isTame()) {
            // The search box is the pup's block grown by 8 each way, 17 blocks on a side; dead
            // monsters are left out.
            List<Monster> scared = sl.getEntitiesOfClass(Monster.class, new AABB(blockPosition()).inflate(8),
                    m -> !(m instanceof GhostfaceEntity) && m.isAlive());
            // Each check passes one time in four, so a monster kept in range gets a scream about
            // every 8 seconds.
            if (!scared.isEmpty() && random.nextInt(4) == 0) {
                playSound(ModSounds.GHOST_SCREAM.get(), 0.35F, 1.9F);
                sl.sendParticles(ParticleTypes.SOUL, getX(), getY() + 0.8, getZ(), 4, 0.2, 0.2, 0.2, 0.01);
            }
        }
    }
}
