// Stand-in of the host's type net.minecraft.world.entity.AreaEffectCloud, written from the mod's own calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A lingering cloud: its radius changes each tick, it lasts its duration, and every second it
 * gives its effects to the living things inside (each at most once per second).
 */
public class AreaEffectCloud extends Entity {
    private float radius = 3.0F;
    private float radiusPerTick;
    private int duration = 600;
    /**
     * Waits 10 ticks before the first effects, where the game's cloud waits 20.
     */
    private int waitTime = 10;
    @Nullable
    private LivingEntity owner;
    @Nullable
    private ParticleOptions particle;
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<UUID, Integer> victims = new HashMap<>();

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
        setOldPosAndRot();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRadiusPerTick(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.owner = owner;
    }

    public void setParticle(ParticleOptions particle) {
        this.particle = particle;
    }

    public void addEffect(MobEffectInstance effect) {
        effects.add(effect);
    }

    @Override
    public void tick() {
        super.tick();
        // Nothing runs on the client, so the particle set by setParticle is never shown, unlike
        // the game, whose cloud draws it there each tick.
        if (level().isClientSide()) {
            return;
        }
        if (tickCount >= waitTime + duration) {
            discard();
            return;
        }
        radius += radiusPerTick;
        if (radius < 0.5F) {
            discard();
            return;
        }
        if (tickCount < waitTime || tickCount % 5 != 0) {
            return;
        }
        victims.entrySet().removeIf(e -> tickCount >= e.getValue());
        AABB box = new AABB(getX() - radius, getY() - 0.5, getZ() - radius, getX() + radius, getY() + 2.0, getZ() + radius);
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, box, e -> e.isAlive())) {
            double dx = e.getX() - getX();
            double dz = e.getZ() - getZ();
            if (victims.containsKey(e.getUUID()) || dx * dx + dz * dz > radius * radius) {
                continue;
            }
            victims.put(e.getUUID(), tickCount + 20);
            for (MobEffectInstance inst : effects) {
                e.addEffect(new MobEffectInstance(inst.getEffect(), inst.getDuration(), inst.getAmplifier()), this);
            }
        }
    }
}
