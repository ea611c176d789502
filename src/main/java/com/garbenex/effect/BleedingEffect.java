/*
 * Harmful effect that hurts its target for 1 point of generic damage on each pulse and, on the
 * server, sprays a small burst of block particles at chest height. The pulse timing comes from the
 * remaining duration and the amplifier.
 */
package com.garbenex.effect;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;

/** Bleed: 1 HP of damage per pulse, shown as a burst of blood. */
public class BleedingEffect extends MobEffect {
    public BleedingEffect() { super(MobEffectCategory.HARMFUL, 0x8A0303); }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        entity.hurt(entity.damageSources().generic(), 1.0F);
        if (entity.level() instanceof ServerLevel level) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                    entity.getX(), entity.getY(0.6), entity.getZ(), 6, 0.2, 0.3, 0.2, 0.05);
        }
        // Returning true keeps the effect running after each pulse.
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Higher amplifiers pulse more often, but never faster than every 8 ticks. Amplifier 0
        // gives 25 ticks, 1 gives 25 >> 1 = 12, and 2 gives 6, which is raised to 8.
        int interval = Math.max(8, 25 >> amplifier);        // higher levels bleed quicker
        return duration % interval == 0;
    }
}
