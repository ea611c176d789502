package com.garbenex.entity;
import com.garbenex.ModExtras;
import com.garbenex.ModSounds;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.Mischief;
import com.garbenex.mobile.MobileData;
import com.garbenex.mobile.Photo;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public class GhostfaceEntity extends Monster {

    /**
     * Starting at 200 delays the first power about 10 seconds after a target is first held.
     */
    private int powerCd = 200;
    private boolean backstab;
    private int pounceTicks;

    /**
     * Counts only zombies that variant 24 actually added. The cast stops once it reaches 4.
     */
    private int minions = 0;
    private int slamPending = 0;

    private int blinkCd = 0;

    /**
     * Runs the variant's special power. A cooldown ticks down only while there is a target;
     * when it runs out, the power matching the variant fires and sets the next cooldown.
     */
    private void variantPowers(@Nullable LivingEntity target) {
        // Everything below spawns entities, places blocks or sends particles, so it runs on the
        // server only.
        if (!(level() instanceof ServerLevel sl)) return;
        int v = getVariant();

        // Variant 20 burns in daylight under open sky.
        if (v == 20 && level().isDay() && level().canSeeSky(blockPosition())
                && !isInWaterRainOrBubble() && tickCount % 20 == 0) {
            igniteForSeconds(4.0F);
        }
        // Variant 38 never runs out of air.
        if (v == 38) { setAirSupply(getMaxAirSupply()); }
        // The variant 20 and 38 effects above run even with no target. Returning here, before the
        // decrement, is what freezes the cooldown while idle.
        if (target == null) return;
        // Pre-decrement: a cooldown of 1 fires on this call, and a cooldown already at or below 0
        // fires every call until a case sets it again. Because of the return above, the countdown
        // pauses whenever there is no target.
        if (--powerCd > 0) return;

        switch (v) {
            case 17 -> {
                powerCd = 300;
                if (distanceToSqr(target) < 400 && hasLineOfSight(target)) {
                    target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 160, 0));
                    target.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 160, 1));
                    sl.sendParticles(ParticleTypes.WITCH, target.getX(), target.getY(1.0),
                            target.getZ(), 20, 0.4, 0.6, 0.4, 0.05);
                    playSound(SoundEvents.EVOKER_PREPARE_ATTACK, 1.2F, 0.7F);
                    playAnim(3);
                    if (target instanceof ServerPlayer sp)
                        CampaignManager.ghostSays(sp, "garbenex.chat.cult" + random.nextInt(3));
                }
            }
            case 19 -> {
                powerCd = 220;
                addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 70, 0, false, false));
                sl.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(1.0), getZ(), 25, 0.3, 0.6, 0.3, 0.02);
                playSound(ModSounds.WHISPER.get(), 1.0F, 0.6F);
            }
            case 21 -> {                                      // blinks behind to jumpscare
                powerCd = 10;
                if (target instanceof Player p && isWatchedBy(this, p, 40) && blinkCd <= 0) {
                    Vec3 look = p.getViewVector(1.0F);
                    // This uses the look vector's x and z unnormalised. A player looking along +x
                    // at (10,64,0) sends it to (6,64,0), but at 60 degrees pitch the horizontal
                    // part is 0.5, so the offset shrinks to 2 blocks.
                    Vec3 behind = p.position().subtract(look.x * 4, 0, look.z * 4);
                    sl.sendParticles(ParticleTypes.POOF, getX(), getY(1.0), getZ(), 15, 0.3, 0.6, 0.3, 0.02);
                    // The poof is sent at the old position before the jump. blinkCd and the
                    // whisper only apply if the teleport lands, so a failed teleport retries 10
                    // ticks later.
                    if (randomTeleport(behind.x, p.getY(), behind.z, false)) {
                        playSound(ModSounds.WHISPER.get(), 1.2F, 0.8F);
                        getLookControl().setLookAt(p);
                        blinkCd = 100;
                        if (p instanceof ServerPlayer sp && random.nextInt(3) == 0)
                            CampaignManager.jumpscare(sp, 1);
                    }
                }
            }
            case 22 -> {                                      // yanks the target in
                powerCd = 260;
                if (distanceTo(target) > 5 && distanceTo(target) < 18 && hasLineOfSight(target)) {
                    Vec3 dir = position().subtract(target.position()).normalize();
                    target.setDeltaMovement(dir.x * 1.3, 0.45, dir.z * 1.3);
                    // Without hurtMarked the new velocity is not sent to the client, and a player
                    // would not be pulled.
                    target.hurtMarked = true;
                    playSound(SoundEvents.LEASH_KNOT_PLACE, 1.5F, 0.6F);
                    playAnim(5);
                    // Markers go every second block out from the target. At distance 10 they sit
                    // at 1, 3, 5, 7 and 9.
                    for (int i = 1; i < (int) distanceTo(target); i += 2) {
                        Vec3 p = target.position().add(0, 1, 0).add(dir.scale(i));
                        sl.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0, 0, 0, 0);
                    }
                }
            }
            case 24 -> {
                powerCd = 600;                                              // summons zombies, max 4
                // Inside an arrow case, break leaves the switch, so the 600-tick cooldown set
                // above still applies, with no sound or animation.
                if (minions >= 4 || distanceTo(target) >= 24) break;
                for (int i = 0; i < 2; i++) {
                    Zombie z = EntityType.ZOMBIE.create(sl);
                    // create may return null, so that zombie is skipped.
                    if (z == null) continue;
                    // The angle is uniform, placing each zombie on a 4-block circle around the
                    // target.
                    double a = random.nextDouble() * Math.PI * 2;
                    z.moveTo(target.getX() + Math.cos(a) * 4, target.getY(),
                            target.getZ() + Math.sin(a) * 4, random.nextFloat() * 360, 0);
                    // A spot that collides is skipped without a retry, so a cast can add zero, one
                    // or two zombies. Only zombies actually added raise minions.
                    if (sl.noCollision(z)) {
                        z.finalizeSpawn(sl, sl.getCurrentDifficultyAt(z.blockPosition()),
                                MobSpawnType.MOB_SUMMONED, null);
                        z.setTarget(target);
                        sl.addFreshEntity(z);
                        sl.sendParticles(ParticleTypes.SOUL, z.getX(), z.getY() + 0.5, z.getZ(),
                                15, 0.3, 0.5, 0.3, 0.02);
                        minions++;
                    }
                }
                playSound(SoundEvents.BELL_RESONATE, 1.5F, 0.5F);
                playAnim(13);
            }
            case 25 -> {                                      // temporary cobweb at the target's feet
                powerCd = 200;
                BlockPos feet = target.blockPosition();
                if (distanceTo(target) < 16 && hasLineOfSight(target) && sl.getBlockState(feet).isAir()
                        && EventHooks.canEntityGrief(sl, this)) {
                    sl.setBlockAndUpdate(feet, Blocks.COBWEB.defaultBlockState());
                    playSound(SoundEvents.SPIDER_AMBIENT, 1.2F, 0.6F);
                    CampaignManager.schedule(sl.getServer(), 100, () -> {
                        // The web is removed only if it is still there after 100 ticks, so a block
                        // placed there since is left alone. Captured feet and sl are used later,
                        // not the target's position then.
                        if (sl.getBlockState(feet).is(Blocks.COBWEB)) sl.removeBlock(feet, false);
                    });
                }
            }
            case 26 -> {                                      // leaps up, slam follows on landing
                powerCd = 240;
                double d = distanceTo(target);
                if (onGround() && d > 3 && d < 14) {
                    Vec3 dir = target.position().subtract(position()).normalize();
                    setDeltaMovement(dir.x * 0.9, 1.1, dir.z * 0.9);
                    slamPending = 40;
                    sl.sendParticles(ParticleTypes.END_ROD, getX(), getY(), getZ(), 20, 0.4, 0.2, 0.4, 0.05);
                    playSound(SoundEvents.PHANTOM_FLAP, 1.5F, 0.8F);
                }
            }
            case 27 -> {                                      // one-hit decoys, then teleports nearby
                powerCd = 320;
                // Decoys are variant 27 too. The "decoy" tag stops a decoy from casting and
                // spawning more decoys.
                if (!getTags().contains("decoy") && distanceTo(target) < 24 && target instanceof ServerPlayer sp) {
                    for (int i = 0; i < 3; i++) {
                        GhostfaceEntity d = CampaignManager.spawnGhost(sp, 0, 5, 10, false);
                        if (d != null) {
                            d.setVariant(27);
                            d.setItemSlot(EquipmentSlot.MAINHAND, getMainHandItem().copy());
                            // A zero drop chance stops each decoy from dropping the copied weapon.
                            d.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
                            d.addTag("decoy");
                            AttributeInstance hp = d.getAttribute(Attributes.MAX_HEALTH);
                            // Max health is lowered before setHealth, since health is capped at
                            // the maximum. Both together make a decoy die in one hit.
                            if (hp != null) hp.setBaseValue(1.0);
                            d.setHealth(1.0F);
                            d.setTarget(sp);
                        }
                    }
                    sl.sendParticles(ParticleTypes.WITCH, getX(), getY(1.0), getZ(), 30, 0.6, 0.8, 0.6, 0.1);
                    playSound(SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.5F, 1.0F);
                    // The spread is Gaussian with 6 blocks standard deviation, so it usually lands
                    // within about 12 blocks of the target.
                    randomTeleport(target.getX() + random.nextGaussian() * 6, target.getY(),
                            target.getZ() + random.nextGaussian() * 6, true);
                }
            }
            case 28 -> {
                powerCd = 320;
                if (distanceTo(target) < 24 && hasLineOfSight(target)) {
                    CrowEntity.swarm(sl, getEyePosition(), target, 3 + random.nextInt(2));
                    playSound(ModExtras.CROW_CAW.get(), 2.0F, 0.7F);
                    playAnim(3);
                    if (target instanceof ServerPlayer sp)
                        CampaignManager.ghostSays(sp, "garbenex.chat.scarecrow" + random.nextInt(3));
                }
            }
            case 29 -> {                                      // camera flash, photo to the phone
                powerCd = 260;
                double d = distanceTo(target);
                if (d < 16 && hasLineOfSight(target) && target instanceof ServerPlayer sp) {
                    sl.sendParticles(ParticleTypes.FLASH, getX(), getEyeY(), getZ(), 1, 0, 0, 0, 0);
                    playSound(ModExtras.CAMERA_SHUTTER.get(), 2.0F, 0.9F);
                    // Blindness and the jumpscare only happen when the player is watching. The
                    // flash, sound and speed boost happen regardless.
                    if (isWatchedBy(this, sp, 60)) {
                        sp.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 50, 0));
                        CampaignManager.jumpscare(sp, 1);
                    }
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 1, false, false));
                    // The photo text is sent only when the player has a phone.
                    if (MobileData.hasPhone(sp)) {
                        Photo.Shot shot = Photo.toward(sl, getEyePosition(), sp, this);
                        MobileData.sms(sp, "ghost", "garbenex.sms.photographer" + random.nextInt(3),
                                sp.getGameProfile().getName(), shot.pixels());
                    }
                }
            }
            case 30 -> {
                powerCd = 140;
                if (onGround() && distanceTo(target) < 5.5) {
                    sl.sendParticles(ParticleTypes.EXPLOSION, getX(), getY(), getZ(), 4, 1.5, 0.1, 1.5, 0.0);
                    sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,
                                    level().getBlockState(blockPosition().below())),
                            getX(), getY() + 0.1, getZ(), 60, 2.0, 0.1, 2.0, 0.2);
                    playSound(SoundEvents.RAVAGER_STEP, 2.0F, 0.5F);
                    playSound(SoundEvents.GENERIC_EXPLODE.value(), 0.8F, 0.6F);
                    for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                            getBoundingBox().inflate(5, 1, 5))) {
                        if (e != this && !(e instanceof GhostfaceEntity)) {
                            e.hurt(damageSources().mobAttack(this), 5.0F);
                            // normalize gives a zero vector for an entity at exactly this
                            // position, so it only gets the 0.7 upward push.
                            Vec3 push = e.position().subtract(position()).normalize();
                            e.setDeltaMovement(push.x * 1.4, 0.7, push.z * 1.4);
                            e.hurtMarked = true;
                            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2));
                        }
                    }
                } else {
                    // A successful door chop shortens the cooldown to 60, otherwise the 140 above
                    // stands.
                    if (Mischief.griefing(sl) && chopDoor(sl)) powerCd = 60;
                }
            }
            case 31 -> {                                      // vanishes when unwatched for a backstab
                powerCd = 240;
                // The power only fires when the player is not watching. Otherwise it rechecks
                // after 40 ticks instead of 240.
                if (target instanceof Player p && (distanceTo(p) < 18 && !isWatchedBy(this, p, 50))) {
                    addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 70, 0, false, false));
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 70, 1, false, false));
                    backstab = true;
                    sl.sendParticles(ParticleTypes.SMOKE, getX(), getY(1.0), getZ(), 25, 0.3, 0.6, 0.3, 0.02);
                    playSound(ModSounds.WHISPER.get(), 0.8F, 1.3F);
                } else {
                    // Retrying after 40 ticks keeps the unwatched check frequent.
                    powerCd = 40;
                }
            }
            case 32 -> {                                      // marks the target and lunges
                powerCd = 200;
                double d = distanceTo(target);
                // Glowing is applied on every cast, even when the lunge conditions fail.
                target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 120, 0));
                if (onGround() && d > 4 && d < 14 && hasLineOfSight(target)) {
                    Vec3 dir = target.position().subtract(position()).normalize();
                    setDeltaMovement(dir.x * 1.15, 0.25, dir.z * 1.15);
                    playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.2F, 0.7F);
                    sl.sendParticles(ParticleTypes.CRIT, getX(), getY(1.0), getZ(), 12, 0.3, 0.4, 0.3, 0.1);
                    if (target instanceof ServerPlayer sp && random.nextInt(3) == 0)
                        CampaignManager.ghostSays(sp, "garbenex.chat.huntsman" + random.nextInt(3));
                }
            }
            case 33 -> {
                powerCd = 260;                                              // sweeping AoE that heals per hit
                if (distanceTo(target) < 4.5) {
                    int hit = 0;
                    for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                            getBoundingBox().inflate(3.5, 1, 3.5))) {
                        // Dead entities are skipped, so they neither take damage nor feed the heal
                        // below.
                        if (e != this && !(e instanceof GhostfaceEntity) && e.isAlive()) {
                            e.hurt(damageSources().mobAttack(this), 4.0F);
                            e.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0));
                            hit++;
                        }
                    }
                    // Heals 2 per entity hit: three hits heal 6.
                    heal(2.0F * hit);
                    swing(InteractionHand.MAIN_HAND);
                    sl.sendParticles(ParticleTypes.SWEEP_ATTACK, getX(), getY(0.6), getZ(),
                            6, 1.6, 0.2, 1.6, 0.0);
                    sl.sendParticles(ParticleTypes.SOUL, getX(), getY(0.6), getZ(),
                            20, 1.5, 0.4, 1.5, 0.02);
                    playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1.4F, 0.6F);
                    playSound(SoundEvents.WITHER_AMBIENT, 0.4F, 1.6F);
                    if (target instanceof ServerPlayer sp && random.nextInt(2) == 0)
                        CampaignManager.ghostSays(sp, "garbenex.chat.reaper" + random.nextInt(3));
                } else {
                    // This keeps the 4.5-block range check frequent while it closes in. The full
                    // 260 applies only after a sweep.
                    powerCd = 30;                                   // re-check soon while closing in
                }
            }
            case 34 -> {
                powerCd = 160;
                double d = distanceTo(target);
                // Throwing needs a held item. Otherwise it falls back to chopping a door, like
                // case 30.
                if (d > 6 && d < 18 && hasLineOfSight(target) && !getMainHandItem().isEmpty()) {
                    throwKnife(target);
                    playSound(SoundEvents.AXE_STRIP, 1.0F, 0.7F);
                } else {
                    if (Mischief.griefing(sl) && chopDoor(sl)) powerCd = 60;
                }
            }
            case 35 -> {                                      // chain pull
                powerCd = 240;
                double d = distanceTo(target);
                if (d > 5 && d < 16 && hasLineOfSight(target)) {
                    Vec3 dir = position().subtract(target.position()).normalize();
                    target.setDeltaMovement(dir.x * 1.4, 0.4, dir.z * 1.4);
                    target.hurtMarked = true;
                    playSound(SoundEvents.CHAIN_PLACE, 1.5F, 0.6F);
                    playAnim(5);
                    // Unlike the yank, this marks every block. d is truncated, so 9.7 gives
                    // markers at 1 to 8.
                    for (int i = 1; i < (int) d; i++) {
                        Vec3 at = target.position().add(0, 1, 0).add(dir.scale(i));
                        sl.sendParticles(new ItemParticleOption(ParticleTypes.ITEM,
                                new ItemStack(Items.CHAIN)), at.x, at.y, at.z, 1, 0, 0, 0, 0);
                    }
                    if (target instanceof ServerPlayer sp)
                        CampaignManager.ghostSays(sp, "garbenex.chat.pirate" + random.nextInt(4));
                }
            }
            case 36 -> {                                      // pounce
                powerCd = 200;
                double d = distanceTo(target);
                if (onGround() && d > 3 && d < 12 && hasLineOfSight(target)) {
                    Vec3 dir = target.position().subtract(position()).normalize();
                    setDeltaMovement(dir.x * 1.0, 0.65, dir.z * 1.0);
                    pounceTicks = 40;
                    playSound(SoundEvents.CAT_HISS, 1.6F, 0.5F);
                    playSound(SoundEvents.RAVAGER_ROAR, 0.6F, 1.7F);
                }
            }
            case 37 -> {                                      // wind gust, kind 2 when far away
                // The cooldown falls between 110 and 159 ticks.
                powerCd = 110 + random.nextInt(50);
                double d = distanceTo(target);
                if (d < 12 && hasLineOfSight(target)) {
                    // Beyond 6 blocks it always uses kind 2. Closer, it picks 0 or 1 at random.
                    int kind = d > 6 ? 2 : random.nextInt(2);
                    swing(InteractionHand.OFF_HAND);
                    playSound(SoundEvents.BREEZE_INHALE, 1.2F, 1.0F);
                    Windbag.gust(this, target, kind, 1.0);
                    sl.sendParticles(ParticleTypes.GUST_EMITTER_SMALL, getX(), getY(0.6), getZ(),
                            1, 0, 0, 0, 0);
                    if (target instanceof ServerPlayer sp && random.nextInt(3) == 0)
                        Windbag.say(sp, "garbenex.chat.windbag." + random.nextInt(16),
                                sp.getGameProfile().getName());
                } else {
                    powerCd = 40;
                }
            }
            case 38 -> {
                powerCd = 260;
                if (distanceTo(target) < 12 && hasLineOfSight(target)) {
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 2));
                    sl.sendParticles(ParticleTypes.SPLASH, target.getX(), target.getY() + 0.1,
                            target.getZ(), 40, 0.5, 0.1, 0.5, 0.2);
                    sl.sendParticles(ParticleTypes.FALLING_WATER, target.getX(), target.getY() + 0.5,
                            target.getZ(), 20, 0.4, 0.5, 0.4, 0.0);
                    playSound(SoundEvents.DROWNED_AMBIENT_WATER, 1.5F, 0.7F);
                    if (target instanceof ServerPlayer sp)
                        CampaignManager.ghostSays(sp, "garbenex.chat.drowned" + random.nextInt(3));
                }
            }
            case 39 -> {                                      // heals while hurt and unwatched
                powerCd = 300;
                // The threshold is 70% of max health, so with 40 max it heals below 28. A
                // non-player target always counts as unwatched.
                if (getHealth() < getMaxHealth() * 0.7F
                        && (!(target instanceof Player p) || !isWatchedBy(this, p, 40))) {
                    heal(6.0F);
                    sl.sendParticles(ParticleTypes.HEART, getX(), getY(1.1), getZ(), 3, 0.3, 0.3, 0.3, 0.0);
                    playSound(SoundEvents.SHEEP_SHEAR, 1.0F, 1.4F);
                    playAnim(1);
                } else {
                    powerCd = 60;
                }
            }
            case 40 -> {
                powerCd = 240;
                if (distanceTo(target) < 6 && hasLineOfSight(target)) {
                    target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 50, 0));
                    sl.sendParticles(ParticleTypes.LARGE_SMOKE, target.getX(), target.getEyeY(),
                            target.getZ(), 30, 0.4, 0.3, 0.4, 0.02);
                    playSound(SoundEvents.SAND_BREAK, 1.5F, 0.6F);
                    swing(InteractionHand.MAIN_HAND);
                    if (target instanceof ServerPlayer sp)
                        CampaignManager.ghostSays(sp, "garbenex.chat.miner" + random.nextInt(3));
                } else {
                    powerCd = 40;
                }
            }
            case 41 -> {                                      // bell toll, also slows nearby villagers
                powerCd = 340;
                if (distanceTo(target) < 16 && hasLineOfSight(target)) {
                    playSound(SoundEvents.BELL_BLOCK, 2.0F, 0.5F);
                    target.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0));
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                    // The villager search is centred on this ghost, not on the target.
                    for (Villager villager : sl.getEntitiesOfClass(Villager.class, getBoundingBox().inflate(16.0))) {
                        villager.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 3));
                    }
                    playAnim(3);
                    if (target instanceof ServerPlayer sp)
                        CampaignManager.ghostSays(sp, "garbenex.chat.priest" + random.nextInt(3));
                }
            }
            case 42 -> {
                powerCd = 220;
                double d = distanceTo(target);
                if (d < 10 && hasLineOfSight(target)) {
                    Vec3 a = getEyePosition(), b = target.getEyePosition();
                    // Eleven points, both eyes included, each jittered by a Gaussian of 0.15
                    // blocks.
                    for (int i = 0; i <= 10; i++) {                          // zig-zag beam
                        Vec3 at = a.lerp(b, i / 10.0).add(random.nextGaussian() * 0.15,
                                random.nextGaussian() * 0.15, random.nextGaussian() * 0.15);
                        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z, 2, 0.02, 0.02, 0.02, 0.0);
                    }
                    target.hurt(damageSources().lightningBolt(), 3.0F);
                    target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 3));
                    playSound(ModExtras.TASER.get(), 1.5F, 0.6F);
                    if (target instanceof ServerPlayer sp && random.nextInt(2) == 0)
                        CampaignManager.ghostSays(sp, "garbenex.chat.electric" + random.nextInt(3));
                }
            }
            case 43 -> {                                      // freezes everyone near the target, ticking clock
                powerCd = 280;
                if (distanceTo(target) < 20 && hasLineOfSight(target)) {
                    // The box is centred on the target, not on this ghost. The filter spares this
                    // ghost and every other ghost.
                    for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                            target.getBoundingBox().inflate(8.0),
                            other -> other != this && !(other instanceof GhostfaceEntity))) {
                        e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 70, 6, false, false));
                        e.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 70, 3, false, false));
                        e.addEffect(new MobEffectInstance(MobEffects.JUMP, 70, 128, false, false));
                    }
                    sl.sendParticles(ParticleTypes.REVERSE_PORTAL, target.getX(), target.getY(1.0),
                            target.getZ(), 60, 1.5, 1.0, 1.5, 0.05);
                    for (int i = 0; i < 6; i++) {
                        // The lambda needs an effectively final copy of i. The ticks play at 0,
                        // 10, ..., 50 ticks, with pitch alternating 0.6 and 0.5.
                        int k = i;
                        CampaignManager.schedule(sl.getServer(), i * 10, () -> {
                            // The sound runs up to 50 ticks later, so it is skipped if the ghost
                            // has died by then.
                            if (isAlive()) {
                                playSound(SoundEvents.NOTE_BLOCK_HAT.value(), 1.4F, k % 2 == 0 ? 0.6F : 0.5F);
                            }
                        });
                    }
                    Vec3 look = target.getLookAngle();
                    // The destination is 2.5 blocks behind the target's horizontal facing.
                    randomTeleport(target.getX() - look.x * 2.5, target.getY(), target.getZ() - look.z * 2.5,
                            true);
                    getLookControl().setLookAt(target);
                    if (target instanceof ServerPlayer sp)
                        CampaignManager.ghostSays(sp, "garbenex.chat.clockmaker" + random.nextInt(4));
                }
            }
            // The delegate's return value becomes the next cooldown.
            case 55, 56, 57, 58, 59, 60, 61, 62 -> powerCd = NewGhosts.power(this, sl, target);
            case 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73 -> powerCd = TownGhosts.power(this, sl, target);

            // Variants with no power here just rearm the 200-tick cooldown.
            default -> powerCd = 200;
        }
    }
}
