package com.garbenex.item;

import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.Windbag;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

/**
 * Makes every {@link GhostKnifeItem} feel different. All behaviour is data
 * driven by the knife's {@link KnifeStats}: what the swing looks/sounds like,
 * how much a hit hurts, how often it bleeds, and the special reaction of the
 * blade (backstab bonus, pulling knockback, cleave splash, beheading, ...).
 */
@EventBusSubscriber(modid = "garbenex")
public final class GhostKnifeEvents {
    private static final String PULL_TAG = "garbenex_pull";

    // Recursion guard for the cleave sweep: hurting the splashed targets
    // re-enters the incoming-damage event, which must NOT cleave again.
    private static boolean cleaving = false;

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        // Only the direct entity counts, so projectile hits (whose direct entity is the
        // projectile) never trigger knife effects.
        LivingEntity attacker = (event.getSource().getDirectEntity() instanceof LivingEntity living) ? living : null;
        if (attacker == null) return;
        if (!(attacker.getMainHandItem().getItem() instanceof GhostKnifeItem knifeItem)) return;
        KnifeStats s = knifeItem.stats();
        Level level = target.level();

        boolean backstab = GhostKnifeItem.isBackstab(target, attacker);
        if (backstab) {
            // Applied before the additive crit and the later multipliers. With base 4, a backstab
            // factor of 2 and FLIP, the hit goes 4 → 8 → 14.
            event.setAmount(event.getAmount() * s.backstab());
            level.playSound(null, target.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT,
                    SoundSource.PLAYERS, 1.0F, 0.6F);
        }

        // The razor knife crits only while falling: extra damage plus a deep bleed.
        boolean crit = s.special() == KnifeStats.Special.RAZOR && attacker.fallDistance > 0.0F && !attacker.onGround();
        if (crit) {
            event.setAmount(event.getAmount() + 3.0F);
            GhostKnifeItem.applyBleeding(target, 8, 2);
            level.playSound(null, target.blockPosition(), SoundEvents.SHEEP_SHEAR,
                    SoundSource.PLAYERS, 1.0F, 1.6F);
        } else if (backstab || attacker.getRandom().nextFloat() < s.bleedChance()) {
            // Wearing the bloody mask adds one bleed level.
            int maskAmp = GhostMaskItem.isWearing(attacker, MaskType.BLOODY) ? 1 : 0;
            // Backstab adds 3 to the duration and 1 to the level, and the mask adds one more
            // level. For example, 4 and 0 become 7 and 2.
            GhostKnifeItem.applyBleeding(target, s.bleedSeconds() + (backstab ? 3 : 0),
                    s.bleedAmp() + (backstab ? 1 : 0) + maskAmp);
        }
        // Blood particles also show on every hit from a knife with bleedAmp above 0, even when
        // this hit applied no bleed.
        if ((crit || backstab || s.bleedAmp() > 0) && level instanceof ServerLevel sl) {
            sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.REDSTONE_BLOCK.defaultBlockState()),
                    target.getX(), target.getY(0.6D), target.getZ(), crit ? 24 : 12, 0.25D, 0.3D, 0.25D, 0.1D);
        }

        // ===== Special behaviours =====
        // FLIP: an opening hit after 60 ticks without hurting anything lands much heavier.
        if (s.special() == KnifeStats.Special.FLIP
                && attacker.tickCount - attacker.getLastHurtMobTimestamp() > 60) {
            event.setAmount(event.getAmount() * 1.75F);
            level.playSound(null, target.blockPosition(),
                    SoundEvents.ARMOR_EQUIP_CHAIN.value(), SoundSource.PLAYERS, 1.0F, 1.9F);
        }

        // HOOKED: snag the target with a heavy slow and mark the hit so its knockback pulls.
        if (s.special() == KnifeStats.Special.HOOKED) {
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 2));
            // Stamped with the current game time so onKnockBack only reacts to this hit's
            // knockback.
            target.getPersistentData().putLong(PULL_TAG, level.getGameTime());
            level.playSound(null, target.blockPosition(), SoundEvents.CHAIN_PLACE,
                    SoundSource.PLAYERS, 1.0F, 0.6F);
        }

        // PULL: mark this hit so onKnockBack can reverse the impulse.
        if (s.special() == KnifeStats.Special.PULL) {
            target.getPersistentData().putLong(PULL_TAG, level.getGameTime());
            level.playSound(null, target.blockPosition(), SoundEvents.CHAIN_HIT,
                    SoundSource.PLAYERS, 0.8F, 0.7F);
        }

        // GUST: with a 10-tick cooldown per target so it can't re-proc within the same combo.
        if (s.special() == KnifeStats.Special.GUST
                && (int) level.getGameTime() - target.getPersistentData().getInt("garbenex_gust") > 10) {
            // The cooldown stamp is the level's game time, stored on the target and
            // compared against the game time of the next hit, whoever lands it.
            target.getPersistentData().putInt("garbenex_gust", (int) level.getGameTime());
            Windbag.gust(attacker, target, attacker.getRandom().nextInt(3),
                    attacker instanceof GhostfaceEntity ? 1.0D : 0.75D);
        }

        // EXECUTE: double damage on targets at or below 35% health.
        if (s.special() == KnifeStats.Special.EXECUTE
                && target.getHealth() <= target.getMaxHealth() * 0.35F) {
            event.setAmount(event.getAmount() * 2.0F);
            level.playSound(null, target.blockPosition(), SoundEvents.ANVIL_LAND,
                    SoundSource.PLAYERS, 0.8F, 0.6F);
            if (level instanceof ServerLevel sl)
                sl.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY(0.8D), target.getZ(), 20, 0.3D, 0.3D, 0.3D, 0.3D);
        }

        // PIN: a brief slowdown on every hit.
        if (s.special() == KnifeStats.Special.PIN) {
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 1));
        }

        // PLAGUE: the rusty shank rots — poison and a hunger drain,
        // sometimes leaving a lingering foul cloud at the wound.
        if (s.special() == KnifeStats.Special.PLAGUE) {
            target.addEffect(new MobEffectInstance(MobEffects.POISON, 70, 0));
            target.addEffect(new MobEffectInstance(MobEffects.HUNGER, 140, 1));
            if (attacker.getRandom().nextInt(4) == 0) plagueCloud(target, attacker);
        }

        // CLEAVE: the cleaver swings wide — hack a splash onto anything else
        // standing right beside the target.  Guarded against recursion.
        if (s.special() == KnifeStats.Special.CLEAVE && !cleaving && attacker instanceof Player) {
            // Set before any splash damage is dealt, and reset in finally so an exception from
            // hurt can't leave cleaving switched off for good.
            cleaving = true;
            try {
                // Taken after the earlier multipliers, so the splash scales with them: if the hit
                // has reached 20 by now, each neighbour takes 8.
                float splash = event.getAmount() * 0.4F;
                for (LivingEntity other : level.getEntitiesOfClass(LivingEntity.class,
                        target.getBoundingBox().inflate(2.0D, 0.5D, 2.0D))) {
                    if (other == target || other == attacker || other.isAlliedTo(attacker)) continue;
                    // This re-enters onIncomingDamage for each neighbour. That nested call still
                    // runs the backstab, bleed and other checks against it, and only the cleave
                    // block is skipped.
                    other.hurt(event.getSource(), splash);
                }
                if (level instanceof ServerLevel sl)
                    sl.sendParticles(ParticleTypes.SWEEP_ATTACK, target.getX(), target.getY(0.5D), target.getZ(), 2, 0.6D, 0.1D, 0.6D, 0.0D);
            } finally {
                cleaving = false;
            }
        }
    }

    /** A fading foul cloud where the plague knife caught someone. */
    public static void plagueCloud(LivingEntity at, LivingEntity owner) {
        AreaEffectCloud cloud = new AreaEffectCloud(at.level(), at.getX(), at.getY(), at.getZ());
        cloud.setRadius(2.2F);
        cloud.setDuration(80);
        // Over its 80 tick duration the radius shrinks from 2.2 to about 1.4.
        cloud.setRadiusPerTick(-0.01F);
        cloud.setOwner(owner);
        cloud.setParticle(ParticleTypes.SPORE_BLOSSOM_AIR);
        cloud.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0));
        at.level().addFreshEntity(cloud);
    }

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Unlike damage handling, this uses the causing entity, so any kill credited to a knife
        // holder can behead, not just a melee kill.
        if (!(event.getSource().getEntity() instanceof LivingEntity killer)) return;
        if (!(killer.getMainHandItem().getItem() instanceof GhostKnifeItem knifeItem)) return;
        if (knifeItem.stats().special() != KnifeStats.Special.BEHEAD) return;

        LivingEntity victim = event.getEntity();
        // Behead one kill in four — players drop their own head, some mobs their skull.
        if (killer.getRandom().nextFloat() > 0.25F) return;

        ItemStack head = null;
        if (victim instanceof Player player) {
            head = new ItemStack(Items.PLAYER_HEAD);
            // The profile component makes the head show this player's skin.
            head.set(DataComponents.PROFILE, new ResolvableProfile(player.getGameProfile()));
        } else if (victim.getType() == EntityType.ZOMBIE) head = new ItemStack(Items.ZOMBIE_HEAD);
        else if (victim.getType() == EntityType.SKELETON) head = new ItemStack(Items.SKELETON_SKULL);
        else if (victim.getType() == EntityType.CREEPER) head = new ItemStack(Items.CREEPER_HEAD);
        else if (victim.getType() == EntityType.WITHER_SKELETON) head = new ItemStack(Items.WITHER_SKELETON_SKULL);
        else if (victim.getType() == EntityType.PIGLIN) head = new ItemStack(Items.PIGLIN_HEAD);

        if (head != null) {
            event.getDrops().add(new ItemEntity(victim.level(), victim.getX(), victim.getY(0.8D), victim.getZ(), head));
            victim.level().playSound(null, victim.blockPosition(), SoundEvents.SHEEP_SHEAR,
                    SoundSource.PLAYERS, 1.2F, 0.5F);
        }
    }

    // ---- Swing feedback: server-side per-weapon sound + particles on every hit ----

    /** Plays the sound and particles of the given swing style at the target. */
    public static void swingEffects(LivingEntity attacker, LivingEntity target, KnifeStats.Style style) {
        // Effects are only sent from the server. On a client level this does nothing.
        if (!(attacker.level() instanceof ServerLevel level)) return;
        double x = target.getX(), y = target.getY(0.6D), z = target.getZ();
        switch (style) {
            // Narrow shapes: sharp attack sounds, a crit flick on point.
            case STAB -> {
                level.playSound(null, x, y, z, SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, 0.6F, 1.8F);
                level.sendParticles(ParticleTypes.CRIT, x, y, z, 6, 0.1D, 0.1D, 0.1D, 0.2D);
            }
            // Heavy shapes: impact particles, low thuds.
            case CHOP -> {
                level.playSound(null, x, y, z, SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.0F, 0.6F);
                level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, x, y, z, 3, 0.2D, 0.2D, 0.2D, 0.1D);
            }
            // Wide arcs: whoosh plus a sweep-attack puff at the hit.
            case SLASH -> {
                level.playSound(null, x, y, z, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.7F, 1.7F);
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
            case SWEEP -> {
                level.playSound(null, x, y, z, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0F, 0.8F);
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, x, y, z, 3, 0.6D, 0.1D, 0.6D, 0.0D);
            }
            case REAP -> {
                level.playSound(null, x, y, z, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.8F, 1.2F);
                level.sendParticles(ParticleTypes.SOUL, x, y, z, 3, 0.3D, 0.3D, 0.3D, 0.02D);
            }
            case FLICK -> {
                level.playSound(null, x, y, z, SoundEvents.SHEEP_SHEAR, SoundSource.PLAYERS, 0.6F, 1.8F);
                level.sendParticles(ParticleTypes.CRIT, x, y, z, 3, 0.05D, 0.05D, 0.05D, 0.4D);
            }
            case HACK -> {
                level.playSound(null, x, y, z, SoundEvents.AXE_STRIP, SoundSource.PLAYERS, 1.0F, 0.7F);
                level.sendParticles(ParticleTypes.CRIT, x, y, z, 8, 0.2D, 0.2D, 0.2D, 0.3D);
            }
            case FLIP -> {
                level.playSound(null, x, y, z, SoundEvents.ARMOR_EQUIP_CHAIN.value(), SoundSource.PLAYERS, 0.7F, 2.0F);
                level.sendParticles(ParticleTypes.ENCHANTED_HIT, x, y, z, 5, 0.1D, 0.1D, 0.1D, 0.3D);
            }
            case GOUGE -> {
                level.playSound(null, x, y, z, SoundEvents.CHAIN_HIT, SoundSource.PLAYERS, 1.0F, 0.6F);
                level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, x, y, z, 2, 0.1D, 0.1D, 0.1D, 0.1D);
            }
            case CUT -> {
                level.playSound(null, x, y, z, SoundEvents.PLAYER_ATTACK_KNOCKBACK, SoundSource.PLAYERS, 0.9F, 1.1F);
                level.sendParticles(ParticleTypes.SWEEP_ATTACK, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
            case EXECUTE -> {
                // A hollow anvil thud, a heavy strike and wood splinters off the impact.
                level.playSound(null, x, y, z, SoundEvents.ANVIL_PLACE, SoundSource.PLAYERS, 0.5F, 0.6F);
                level.playSound(null, x, y, z, SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.0F, 0.5F);
                level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, x, y, z, 5, 0.25D, 0.25D, 0.25D, 0.1D);
                level.sendParticles(
                        new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DARK_OAK_PLANKS.defaultBlockState()),
                        x, y, z, 10, 0.2D, 0.2D, 0.2D, 0.15D);
            }
            case JUGGLE -> {
                // Spin + throw: a chime, a trident ping and firework sparks.
                level.playSound(null, x, y, z, SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.PLAYERS, 0.4F, 1.8F);
                level.playSound(null, x, y, z, SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, 0.4F, 2.0F);
                level.sendParticles(ParticleTypes.FIREWORK, x, y, z, 6, 0.1D, 0.1D, 0.1D, 0.08D);
            }
            case INCISE -> {
                // A fine shear — spore dust and two crits.
                level.playSound(null, x, y, z, SoundEvents.SHEEP_SHEAR, SoundSource.PLAYERS, 0.5F, 2.0F);
                level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, x, y, z, 6, 0.15D, 0.2D, 0.15D, 0.0D);
                level.sendParticles(ParticleTypes.CRIT, x, y, z, 2, 0.05D, 0.05D, 0.05D, 0.3D);
            }
            case THRUST -> {
                // Fencing lunge: a sharp steel note and a crit on the thrust.
                level.playSound(null, x, y, z, SoundEvents.TRIDENT_HIT, SoundSource.PLAYERS, 0.5F, 2.0F);
                level.sendParticles(ParticleTypes.CRIT, x, y, z, 4, 0.05D, 0.05D, 0.05D, 0.5D);
            }
            // Styles without an entry get no swing feedback.
            default -> {
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        // Non-living targets, such as item frames, get no swing feedback.
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        ItemStack weapon = event.getEntity().getMainHandItem();
        if (!(weapon.getItem() instanceof GhostKnifeItem knifeItem)) return;
        swingEffects(event.getEntity(), target, knifeItem.stats().style());
    }

    @SubscribeEvent
    public static void onKnockBack(LivingKnockBackEvent event) {
        // Pull specials: when a marked attack lands, drag the target toward the
        // attacker by flipping the knockback direction and boosting the strength.
        LivingEntity target = event.getEntity();
        // Only knockback on the same game tick as the marking hit is pulled. An older mark is left
        // in place but ignored, so a later knockback from any other source isn't reversed.
        if (target.getPersistentData().getLong(PULL_TAG) != target.level().getGameTime()) return;
        // getLong on a missing key returns a default value instead of failing, so presence is
        // confirmed separately before the mark is consumed.
        if (!target.getPersistentData().contains(PULL_TAG)) return;
        // Consume the mark so a single hit reverses at most one knockback.
        target.getPersistentData().remove(PULL_TAG);
        // Negating both horizontal ratios points the push back toward the attacker.
        event.setRatioX(-event.getRatioX());
        event.setRatioZ(-event.getRatioZ());
        event.setStrength(event.getStrength() * 1.3F);
    }

    private GhostKnifeEvents() {}
}
