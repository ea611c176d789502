package com.garbenex.entity;
import com.garbenex.Config;
import com.garbenex.GarbeNexMod;
import com.garbenex.ModAdvancements;
import com.garbenex.ModSounds;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.KillerAbilities;
import com.garbenex.item.GhostMaskItem;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.phys.Vec3;

public class GhostfaceEntity extends Monster {
    private int blastCooldown = 0;
    int pressure;

    // ghost adaptation
    private int counters;
    @Nullable
    private UUID countersFor;
    private boolean adapted, linesCutDone, trapsMocked;
    private int aheadCd, zigCd;

    private int zigSide = 1, towerTicks, roofTicks;
    private double lastChaseDist = -1;
    private boolean backstab;

    // memory-driven counters against what the player did in earlier encounters
    private boolean adaptTick(LivingEntity target, double dist) {
        if (!(target instanceof ServerPlayer sp) || !(level() instanceof ServerLevel sw)) return false;
        if (isRare() || isDude() || getTags().contains("decoy") || !Config.GHOST_LEARNS.get()) return false;
        // Memory is loaded only when the target changes, so switching between two players reloads
        // each one's counters every time. `adapted` is never reset here, so one ghost announces an
        // adaptation at most once.
        if (!sp.getUUID().equals(countersFor)) {
            countersFor = sp.getUUID();
            counters = GhostMemory.mask(GhostMemory.top(sp));
            String last = GhostMemory.lastEscape(sp);
            if (last.equals("wardrobe") || last.equals("roof")) {
                // The last escape adds its trait's bit on top of the stored mask, so that counter
                // applies even if memory did not rank it. The bit is the enum ordinal; for
                // example, ordinal 3 gives bit 8.
                counters |= 1 << (last.equals("wardrobe") ? GhostMemory.Trait.WARDROBE : GhostMemory.Trait.ROOFTOP).ordinal();
                if (!adapted) {
                    adapted = true;
                    CampaignManager.ghostSays(sp, "garbenex.chat.memory.last_" + last);
                    ModAdvancements.award(sp, "remembered");
                }
            }
            if (counters != 0 && !adapted) {
                adapted = true;
                // Only the first active trait in enum order is announced, because of the break.
                for (GhostMemory.Trait t : GhostMemory.Trait.values())
                    if (GhostMemory.has(counters, t)) { CampaignManager.ghostSays(sp, "garbenex.chat.adapt." + t.id()); break; }
            }
        }
        // keep observing what the player is doing right now
        if (tickCount % 20 == 0) observe(sw, sp, dist);
        if (aheadCd > 0) aheadCd--;
        if (zigCd > 0) zigCd--;

        if (GhostMemory.has(counters, GhostMemory.Trait.FLASHLIGHT) && dist > 3 && dist < 14 && zigCd <= 0
                && sp.getMainHandItem().getItem() instanceof com.garbenex.item.FlashlightItem
                && isWatchedBy(this, sp, 20)) sidestep(sp, 0.6);
        if (GhostMemory.has(counters, GhostMemory.Trait.RANGED) && dist > 5 && zigCd <= 0
                && (sp.getMainHandItem().getItem() instanceof ProjectileWeaponItem || sp.isUsingItem()))
            sidestep(sp, 0.55);
        if (GhostMemory.has(counters, GhostMemory.Trait.RUNNER) && aheadCd <= 0 && dist > 14 && sp.isSprinting()) {
            // 300–499 ticks before the next jump ahead.
            aheadCd = 300 + random.nextInt(200);
            Vec3 move = sp.getDeltaMovement().multiply(1, 0, 1);
            // Below a horizontal speed of 0.01 the player's look direction stands in for movement.
            Vec3 dir = move.lengthSqr() > 1e-4 ? move.normalize() : sp.getLookAngle().multiply(1, 0, 1).normalize();
            // Aims 9–12 blocks ahead of the player.
            Vec3 ahead = sp.position().add(dir.scale(9 + random.nextInt(4)));
            if (randomTeleport(ahead.x, ahead.y, ahead.z, true)) {
                getLookControl().setLookAt(sp);
                playAnim(3);
                CampaignManager.ghostSays(sp, "garbenex.chat.adapt.runner.use");
                // Returning true tells the caller to skip normal chasing this tick.
                return true; // teleported ahead of the runner
            }
        }
        // The blackout fires once per ghost, guarded by linesCutDone.
        if (GhostMemory.has(counters, GhostMemory.Trait.CALLER) && !linesCutDone && dist < 48) {
            linesCutDone = true;
            KillerAbilities.blackout(sw, sp.blockPosition(), 1200);
            sp.displayClientMessage(Component.translatable("garbenex.ka.lines_dead")
                    .withStyle(ChatFormatting.DARK_RED), true);
            CampaignManager.ghostSays(sp, "garbenex.chat.adapt.caller.use");
        }
        if (GhostMemory.has(counters, GhostMemory.Trait.HIDER) && dist < 16 && !sw.canSeeSky(sp.blockPosition())) {
            // player hiding indoors: hurry the next blast and bang on a door
            blastCooldown = Math.min(blastCooldown, 60);
            if (tickCount % 100 == 0) {
                BlockPos door = findDoorNearby();
                // With no door nearby, the knock plays at the ghost itself.
                sw.playSound(null, door != null ? door : blockPosition(), SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR,
                        SoundSource.HOSTILE, 0.8f, 1.5f);
                if (random.nextInt(3) == 0) CampaignManager.ghostSays(sp, "garbenex.chat.adapt.hider.use");
            }
        }
        // This returns true every tick while two or more helpers are near, so tower, rooftop and
        // trap counters never run then. Order matters.
        if (GhostMemory.has(counters, GhostMemory.Trait.CROWD) && helpersNear(sw, sp) >= 2 && dist > 4) {
            // helpers nearby: hang back at a distance
            restrain = 20;
            keepDistance(sp, dist, 16, 26);
            if (tickCount % 240 == 0) CampaignManager.ghostSays(sp, "garbenex.chat.adapt.crowd.use");
            return true;
        }

        double dy = sp.getY() - getY();
        double hd = Math.sqrt(Math.pow(sp.getX() - getX(), 2) + Math.pow(sp.getZ() - getZ(), 2));

        // Checked before rooftop, so with dy above 3 and hd under 8 only this runs. A failed
        // teleport after 160 ticks is retried on every later tick.
        if (GhostMemory.has(counters, GhostMemory.Trait.TOWER) && dy > 3 && hd < 8) {
            // player above: throw knives, then teleport next to them
            towerTicks++;
            getLookControl().setLookAt(sp);
            if (towerTicks % 40 == 0 && hasLineOfSight(sp) && !getMainHandItem().isEmpty()) throwKnife(sp);
            if (towerTicks > 160 && teleportNear(sp, 1, 3, false)) {
                towerTicks = 0;
                CampaignManager.ghostSays(sp, "garbenex.chat.adapt.tower.use");
            }
            return true;
        }
        // Any tick outside the tower condition restarts the count.
        towerTicks = 0;

        // When dy is between 2.5 and 3, or hd is 8 to 24, only this branch applies.
        if (GhostMemory.has(counters, GhostMemory.Trait.ROOFTOP) && dy > 2.5 && hd >= 6 && hd < 24) {
            // player up on a roof: teleport up beside them
            roofTicks++;
            getLookControl().setLookAt(sp);
            if (roofTicks > 60) {
                if (randomTeleport(sp.getX() + random.nextGaussian() * 2, sp.getY(),
                        sp.getZ() + random.nextGaussian() * 2, true)) {
                    roofTicks = 0;
                    playAnim(3);
                    CampaignManager.ghostSays(sp, "garbenex.chat.adapt.rooftop.use");
                }
            }
            // Normal chasing continues for the first 20 ticks before the ghost takes over.
            return roofTicks > 20;
        }
        roofTicks = 0;

        // Scans a 5×3×5 box around the ghost every 10 ticks and breaks at most one trap per scan,
        // with drops.
        if (GhostMemory.has(counters, GhostMemory.Trait.TRAPPER) && tickCount % 10 == 0) {
            // break one bear trap within two blocks of him
            for (BlockPos bp : BlockPos.betweenClosed(blockPosition().offset(-2, -1, -2),
                    blockPosition().offset(2, 1, 2))) {
                if (!(sw.getBlockState(bp).getBlock() instanceof com.garbenex.block.defense.BearTrapBlock)) continue;
                sw.destroyBlock(bp, true, this);
                swing(InteractionHand.MAIN_HAND);
                playSound(SoundEvents.IRON_TRAPDOOR_CLOSE, 1f, 1.6f);
                if (!trapsMocked) {
                    trapsMocked = true;
                    CampaignManager.ghostSays(sp, "garbenex.chat.adapt.trapper.use");
                }
                break;
            }
        }
        return false; // keep chasing normally
    }

    // live surveillance that feeds the ghost's memory
    private void observe(ServerLevel sw, ServerPlayer sp, double dist) {
        // The first sample only seeds lastChaseDist, since it starts at -1. A runner is noted
        // when, while sprinting beyond 8 blocks, the gap grew by more than 0.5 in a second.
        if (lastChaseDist >= 0 && sp.isSprinting() && dist > 8 && dist > lastChaseDist + 0.5)
            GhostMemory.note(sp, GhostMemory.Trait.RUNNER, 0.3f);
        lastChaseDist = dist;
        // Needs a door in the 9×4×9 box around the player.
        if (!sw.canSeeSky(sp.blockPosition()) && dist > 4 && dist < 24
                && findDoorNear(sw, sp.blockPosition()) != null)
            GhostMemory.note(sp, GhostMemory.Trait.HIDER, 0.2f);
        if (helpersNear(sw, sp) >= 2) GhostMemory.note(sp, GhostMemory.Trait.CROWD, 0.25f);
        double dy = sp.getY() - getY();
        double hd2 = Math.sqrt(Math.pow(sp.getX() - getX(), 2) + Math.pow(sp.getZ() - getZ(), 2));
        if (dy > 3 && hd2 < 8) GhostMemory.note(sp, GhostMemory.Trait.TOWER, 0.4f);
        // Needs open sky and solid footing, which keeps this apart from the indoor HIDER case.
        // Tower has no such test.
        if (dy > 2.5 && hd2 >= 6 && hd2 < 24 && sp.onGround() && sw.canSeeSky(sp.blockPosition()))
            GhostMemory.note(sp, GhostMemory.Trait.ROOFTOP, 0.35f);
    }

    private int helpersNear(ServerLevel sw, net.minecraft.world.entity.player.Player sp) {
        // Counts in a box grown by 10 around the player. Because && binds tighter than ||, the
        // mask and spectator tests apply only to players.
        return sw.getEntitiesOfClass(LivingEntity.class, sp.getBoundingBox().inflate(10),
                e -> e != sp && e.isAlive() && (e instanceof Villager
                        || e instanceof PoliceOfficerEntity || e instanceof DetectiveEntity
                        || e instanceof net.minecraft.world.entity.player.Player o
                        && !GhostMaskItem.isWearing(o) && !o.isSpectator())).size();
    }

    @Nullable
    private static BlockPos findDoorNear(ServerLevel sw, BlockPos c) {
        // Returns the first door in iteration order. betweenClosed reuses one mutable position, so
        // it must be made immutable before returning.
        for (BlockPos bp : BlockPos.betweenClosed(c.offset(-4, -1, -4), c.offset(4, 2, 4)))
            if (sw.getBlockState(bp).getBlock() instanceof net.minecraft.world.level.block.DoorBlock)
                return bp.immutable();
        return null;
    }

    /** Sidesteps perpendicular to the approach, alternating sides each time. */
    private void sidestep(Player p, double power) {
        // 14–21 ticks between sidesteps.
        zigCd = 14 + random.nextInt(8);
        zigSide = -zigSide;
        Vec3 to = p.position().subtract(position()).multiply(1, 0, 1).normalize();
        // (-z, x) is the approach rotated 90° horizontally. For example, to=(1,0,0) gives
        // side=(0,0,±power), with the sign flipping every call.
        Vec3 side = new Vec3(-to.z, 0, to.x).scale(zigSide * power);
        // Adds a slight forward pull of 0.2 and a hop of 0.15.
        setDeltaMovement(side.x + to.x * 0.2, 0.15, side.z + to.z * 0.2);
    }

    // character layer
    private int archetype = -1, restrain, lungeCd, tormentCd = 100, torments, showCd;
    private boolean encore;

    public GhostArchetype archetype() {
        return GhostArchetype.byId(archetype);
    }

    /** Sets the character and applies its attribute modifiers. */
    public void setArchetype(int id) {
        // floorMod wraps any id, negatives included, into range; with N archetypes, -1 becomes
        // N-1.
        archetype = Math.floorMod(id, GhostArchetype.values().length);
        GhostArchetype a = archetype();
        net.minecraft.world.entity.ai.attributes.AttributeInstance speed =
                getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
        net.minecraft.world.entity.ai.attributes.AttributeInstance dmg =
                getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        net.minecraft.resources.ResourceLocation key = GarbeNexMod.id("archetype");
        if (speed != null) {
            // Removing by key first keeps repeated calls from stacking modifiers.
            speed.removeModifier(key);
            // Multiplies base speed, so a.speed of 0.2 means +20% of base.
            if (a.speed != 0) speed.addPermanentModifier(new AttributeModifier(key, a.speed,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        // only CALM and AGGRESSIVE get knockback resistance
        net.minecraft.world.entity.ai.attributes.AttributeInstance kb =
                getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.KNOCKBACK_RESISTANCE);
        if (kb != null) {
            kb.removeModifier(key);
            if (a == GhostArchetype.CALM || a == GhostArchetype.AGGRESSIVE) {
                kb.addPermanentModifier(new AttributeModifier(key,
                        a == GhostArchetype.CALM ? 0.8 : 0.5, AttributeModifier.Operation.ADD_VALUE));
            }
        }
        if (dmg != null) {
            dmg.removeModifier(key);
            if (a.damage != 0) dmg.addPermanentModifier(new AttributeModifier(key, a.damage,
                    AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /** Rare, dude, decoy and cuffed ghosts have no character behaviour. */
    private boolean hasCharacter() {
        return !isRare() && !isDude() && !getTags().contains("decoy") && !isCuffed();
    }

    private void archLine(LivingEntity target, int chanceIn) {
        if (!(target instanceof ServerPlayer sp) || random.nextInt(chanceIn) != 0) return;
        GhostArchetype a = archetype();
        // a.lines must be positive, or nextInt throws.
        CampaignManager.ghostSays(sp, "garbenex.chat.arch." + a.id + "." + random.nextInt(a.lines));
    }

    /** Runs the behaviour of the ghost's character; returns true when it takes over movement this tick. */
    private boolean archetypeTick(LivingEntity target, double dist) {
        if (!hasCharacter() || !(level() instanceof ServerLevel sw)) return false;
        net.minecraft.world.entity.player.Player p =
                target instanceof net.minecraft.world.entity.player.Player pl ? pl : null;

        // records each character the player has met nearby
        if (tickCount % 100 == 0 && p instanceof ServerPlayer seenBy
                && distanceToSqr(seenBy) < 1024) {
            net.minecraft.nbt.CompoundTag st = com.garbenex.PlayerStore.get(seenBy);
            // One bit per archetype ordinal, so at most 31 archetypes fit in the int.
            int seen = st.getInt("arch_seen") | (1 << archetype().ordinal());
            st.putInt("arch_seen", seen);
            // The all-ones mask; for example, 6 archetypes gives 63.
            if (seen == (1 << GhostArchetype.values().length) - 1)
                com.garbenex.ModAdvancements.award(seenBy, "all_characters");
        }

        switch (archetype()) {
            case IMPULSIVE -> {
                if (lungeCd <= 0 && onGround() && dist > 2.5 && dist < 8 && hasLineOfSight(target)) {
                    // 60–99 ticks before the next lunge.
                    lungeCd = 60 + random.nextInt(40);
                    Vec3 dir = target.position().subtract(position()).normalize();
                    setDeltaMovement(dir.x * 0.95, 0.32, dir.z * 0.95);
                    playSound(ModSounds.scream(random), 0.6f, 1.3f);
                    archLine(target, 3);
                }
                if (dist > 4 && getDeltaMovement().horizontalDistanceSqr() > 0.01
                        && random.nextInt(700) == 0) stumble();
                return false;
            }
            case CAUTIOUS -> {
                // A police officer within 20 blocks makes the ghost vanish and take over the tick.
                if (!sw.getEntitiesOfClass(PoliceOfficerEntity.class, getBoundingBox().inflate(20)).isEmpty()) {
                    archLine(target, 2);
                    vanish();
                    return true;
                }
                if (p != null && dist < 8 && isWatchedBy(this, p, 40)) {
                    restrain = 30;
                    // Retreats to a point 6 blocks further from the player.
                    Vec3 away = position().add(position().subtract(p.position()).normalize().scale(6));
                    getNavigation().moveTo(away.x, away.y, away.z, 1.1);
                    getLookControl().setLookAt(p, 30f, 30f);
                    if (tickCount % 60 == 0) archLine(target, 4);
                    return true;
                }
                // backstab is never cleared, so the ghost gets this 3-second Speed I, without
                // particles, once.
                if (p != null && dist < 14 && !isWatchedBy(this, p, 40) && !backstab) {
                    backstab = true;
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 0, false, false));
                }
                return false;
            }
            case TORMENTOR -> {
                // After the fourth torment, or when within 2.5 blocks, the tormentor falls back to
                // normal chasing.
                if (torments >= 4 || dist < 2.5 || p == null) return false;
                restrain = 20;
                keepDistance(p, dist, 8, 15);
                // Counts down only while this branch runs. The first torment comes after the
                // initial 100 ticks, then every 120–219.
                if (--tormentCd <= 0) {
                    tormentCd = 120 + random.nextInt(100);
                    torment(sw, p);
                }
                return true;
            }
            case SHOWMAN -> {
                // The pre-decrement runs every tick this case is reached; the other checks
                // short-circuit after it.
                if (--showCd > 0 || dist <= 3 || dist >= 12 || !hasLineOfSight(target)) return false;
                // Cooldown of 400–599 ticks between shows.
                showCd = 400 + random.nextInt(200);
                restrain = 45;
                getNavigation().stop();
                int[] acts = {13, 7, 2, 9};
                playAnim(acts[random.nextInt(acts.length)]);
                encore = true;
                archLine(target, 1);
                sw.sendParticles(ParticleTypes.NOTE, getX(), getY() + 2.3, getZ(), 3, 0.4, 0.2, 0.4, 0.5);
                return true;
            }
            case STALKER -> {
                // Breaks off when close, when the player is below half health, or when the stalker
                // moment arrives.
                if (p == null || dist < 4 || p.getHealth() < p.getMaxHealth() * 0.5f
                        || stalkerMoment(sw, p)) {
                    // Speaks only if it was holding back and within 16 blocks.
                    if (restrain > 0 && dist < 16) archLine(target, 2);
                    restrain = 0;
                    return false;
                }
                restrain = 20;
                keepDistance(p, dist, 14, 24);
                if (tickCount % 200 == 0) archLine(target, 3);
                return true;
            }
            default -> {
                return characterTick(sw, target, p, dist);
            }
        }
    }

    /** STALKER: true when the player is alone and it is dark or night. */
    private boolean stalkerMoment(ServerLevel sw, net.minecraft.world.entity.player.Player p) {
        boolean alone = sw.getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(16),
                e -> e != p && e.isAlive() && (e instanceof net.minecraft.world.entity.player.Player
                        || e instanceof AbstractVillager || e instanceof PoliceOfficerEntity
                        || e instanceof DetectiveEntity)).isEmpty();
        int light = sw.getMaxLocalRawBrightness(p.blockPosition());
        // Light below 8 counts as dark.
        return alone && (light < 8 || sw.isNight());
    }

    /** Holds the ghost within a range band around the player. */
    private void keepDistance(net.minecraft.world.entity.player.Player p, double dist, double min, double max) {
        getLookControl().setLookAt(p, 30f, 30f);
        // Pressure overrides the band: the ghost chases directly and clears restrain.
        if (pressure > 0) {
            restrain = 0;
            if (tickCount % 10 == 0) getNavigation().moveTo(p, 1.3);
            return;
        }
        if (tickCount % 10 != 0) return;
        if (dist < min) {
            // Steps back to about min+3. For example, min 16 and dist 10 moves 9 blocks, ending
            // about 19 away.
            Vec3 away = position().add(position().subtract(p.position()).normalize().scale(min - dist + 3));
            getNavigation().moveTo(away.x, away.y, away.z, 1.0);
        } else if (dist > max) {
            getNavigation().moveTo(p, 0.9);
        } else {
            getNavigation().stop();
            setFlag(1, random.nextInt(3) == 0);
        }
    }

    /** TORMENTOR: plays one scare move; after the fourth the ghost screams. */
    private void torment(ServerLevel sw, net.minecraft.world.entity.player.Player p) {
        torments++;
        // Five kinds; the default branch covers kind 4.
        int kind = random.nextInt(5);
        switch (kind) {
            case 0 -> archLine(p, 1);
            case 1 -> {
                sw.playSound(null, p.blockPosition().offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2),
                        SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.HOSTILE, 0.7f, 1.4f);
                archLine(p, 2);
            }
            case 2 -> {
                // 2.5 blocks behind the player's horizontal facing.
                Vec3 behind = p.position().subtract(p.getLookAngle().multiply(2.5, 0, 2.5));
                sw.playSound(null, behind.x, behind.y, behind.z, ModSounds.GHOST_BREATH.get(),
                        SoundSource.HOSTILE, 0.9f, 1f);
                sw.playSound(null, behind.x, behind.y, behind.z, SoundEvents.WOOL_STEP,
                        SoundSource.HOSTILE, 1f, 0.8f);
            }
            case 3 -> {
                // The teleport result is ignored; the flag and animation run even if it fails.
                teleportNear(p, 9, 14, false);
                setFlag(1, true);
                playAnim(random.nextBoolean() ? 3 : 5);
            }
            default -> {
                if (p instanceof ServerPlayer sp && com.garbenex.mobile.MobileData.hasPhone(sp))
                    com.garbenex.mobile.MobileData.sms(sp, "ghost",
                            "garbenex.chat.arch.tormentor." + random.nextInt(archetype().lines),
                            sp.getGameProfile().getName(), null);
                else archLine(p, 1);
            }
        }
        // The == check and the >= 4 guard in archetypeTick make the final scream play once.
        if (torments == 4 && p instanceof ServerPlayer sp) {
            CampaignManager.ghostSays(sp, "garbenex.chat.arch.tormentor.done");
            playSound(ModSounds.newScreams() ? ModSounds.GHOST_SCREAM_TERROR.get() : ModSounds.GHOST_SCREAM.get(), 1.4f, 1f);
        }
    }
}
