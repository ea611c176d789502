package com.garbenex.entity;
import com.garbenex.ModAdvancements;
import com.garbenex.ModArmor;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.PlayerStore;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.Disguise;
import com.garbenex.campaign.VillageCopycat;
import com.garbenex.item.VideotapeItem;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class GhostfaceEntity extends Monster {

    @Nullable private UUID huntedPlayer;
    private boolean ambushTriggered = false; // ambush role: stays silent until triggered
    private int shells = 2;                   // reloads left this fight
    private final java.util.Set<UUID> rareMet = new java.util.HashSet<>(); // who has already met him
    @Nullable private net.minecraft.core.BlockPos homePos; // where he came from
    private int mood = -1;         // -1 = not set
    private int counters;          // learned traits, see GhostMemory
    private int restrain;


    private int powerCd = 200;
    private boolean backstab;


    private int pounceTicks;


    @Override
    public void die(DamageSource source) {
        // This runs ahead of the decoy check below, so the boss death hook fires even when the
        // dying entity is a decoy.
        if (!level().isClientSide && MasterBoss.is(this)) MasterBoss.onDeath(this, source);
        // Tricks are not real: a decoy just pops
        if (getTags().contains("decoy")) { super.die(source); return; }
        // The pitch is a fixed 1.2 for the Dude and a random value from 0.9 to 1.1 for everyone
        // else.
        if (!level().isClientSide && getVariant() != 37 && ModSounds.newScreams()) // the Windbag has his own voice
            playSound(ModSounds.GHOST_SCREAM_DEATH.get(),
                    1.6f, isDude() ? 1.2f : 0.9f + random.nextFloat() * 0.2f);
        // Each drop chance below is rolled on its own, so one death can yield several items.
        if (!level().isClientSide && random.nextFloat() < 0.08f)
            spawnAtLocation(new ItemStack(ModContent.GHOST_CELLPHONE.get()));
        // Only a kill credited to a ServerPlayer updates the copycat, the disguise and the kill
        // counters.
        if (!level().isClientSide && source.getEntity() instanceof ServerPlayer hunter) {
            VillageCopycat.onGhostDeath(this, hunter);
            Disguise.unmask(this, hunter);
            com.garbenex.entity.DetectiveEntity.count(hunter, "ghost_kills", 1);
            int v = getVariant();
            if (isSpecial(v)) PlayerStore.add(hunter, "rare_kills", 1);
            if (isWeaponRare(v)) {
                ModAdvancements.award(hunter, "rare_kill");
                // The Windbag speaks for himself; every other weapon rare has its own death line
                if (v == 37) Windbag.say(hunter, "garbenex.chat.windbag_death");
                else CampaignManager.ghostSays(hunter, "garbenex.chat." + rareId(v) + "_death");
            }
        }
        // CASSETTES must not be empty, because nextInt throws on a bound of zero.
        if (!level().isClientSide && random.nextFloat() < 0.06f)
            spawnAtLocation(new ItemStack(ModExtras.cassette(random.nextInt(ModExtras.CASSETTES.size()))));
        // A videotape marked with his home, or with where he fell
        if (!level().isClientSide && random.nextFloat() < 0.10f)
            spawnAtLocation(VideotapeItem.of(ModExtras.VIDEOTAPE.get(), homePos != null ? homePos : blockPosition()));
        if (!level().isClientSide && random.nextFloat() < 0.30f)
            spawnAtLocation(new ItemStack(ModExtras.EVIDENCE_BAG.get()));
        // With no player killer the call gets null, so dropEvidence must accept a missing hunter.
        if (!level().isClientSide) dropEvidence(source.getEntity() instanceof ServerPlayer p ? p : null, 0.25f);
        if (!level().isClientSide && !isCreator() && random.nextFloat() < 0.03f)
            spawnAtLocation(new ItemStack(com.garbenex.Seasons.mask(com.garbenex.Seasons.current())));
        if (!level().isClientSide && getTags().contains("halloween")) {
            spawnAtLocation(com.garbenex.Halloween.randomCandy(random));
            if (source.getEntity() instanceof ServerPlayer p) ModAdvancements.award(p, "trick_or_treat");
        }
        if (!level().isClientSide && getVariant() == 27 && !getTags().contains("decoy")) {
            spawnAtLocation(new ItemStack(ModContent.MIRROR_MASK.get()));
            if (source.getEntity() instanceof ServerPlayer p) ModAdvancements.award(p, "illusionist_kill");
            // The box grows by 48 blocks on every side, and only entities tagged as decoys are
            // removed.
            for (GhostfaceEntity d : level().getEntitiesOfClass(GhostfaceEntity.class,
                    getBoundingBox().inflate(48), dd -> dd.getTags().contains("decoy")))
                d.discard(); // kill the real one and his images vanish
        }
        if (!level().isClientSide && getVariant() == 30) { // The Colossus — explosion burst + mask
            spawnAtLocation(new ItemStack(ModExtras.COLOSSUS_MASK.get()));
            if (source.getEntity() instanceof ServerPlayer p) ModAdvancements.award(p, "colossus_kill");
            if (level() instanceof ServerLevel sl) sl.sendParticles(ParticleTypes.EXPLOSION,
                    getX(), getY(1), getZ(), 6, 0.8, 0.8, 0.8, 0);
        }
        if (!level().isClientSide && getVariant() == 37) { // Windbag drops his mask, maybe his robe
            spawnAtLocation(new ItemStack(ModExtras.WINDBAG_MASK.get()));
            if (random.nextFloat() < 0.5f) spawnAtLocation(new ItemStack(ModArmor.WINDBAG_ROBE.get()));
            if (level() instanceof ServerLevel we) we.sendParticles(
                    ParticleTypes.GUST_EMITTER_LARGE, getX(), getY(0.5), getZ(), 1, 0, 0, 0, 0.0);
        }
        if (!level().isClientSide && isCreator()) creatorDeath(source);
        if (!level().isClientSide && isXmas(getVariant())) xmasDeath(source);
        if (!level().isClientSide && getVariant() == 43) { // The Clockmaker drops his mask
            spawnAtLocation(new ItemStack(ModExtras.CLOCK_MASK.get()));
            if (source.getEntity() instanceof ServerPlayer p) {
                ModAdvancements.award(p, "rare_kill");
                CampaignManager.ghostSays(p, "garbenex.chat.clockmaker_death");
            }
        }
        if (!level().isClientSide && getVariant() == 21) { // The Faceless drops a mask
            spawnAtLocation(new ItemStack(ModContent.BLANK_MASK.get()));
            if (source.getEntity() instanceof ServerPlayer p) ModAdvancements.award(p, "faceless_kill");
        }
        if (!level().isClientSide && isCopycat() && source.getEntity() instanceof ServerPlayer p) {
            ModAdvancements.award(p, "copycat_kill");
            CampaignManager.ghostSays(p, "garbenex.chat.copycat_death");
        }
        if (!level().isClientSide && isDude()) {
            if (source.getEntity() instanceof ServerPlayer p)
                CampaignManager.ghostSays(p, "garbenex.chat.dude_death");
            playSound(ModSounds.DUDE.get(), 2.0f, 0.6f);
            spawnAtLocation(new ItemStack(ModRegistry.DUDE_MASK.get()));
        }
        if (!level().isClientSide && isRare()) {
            if (source.getEntity() instanceof ServerPlayer p) {
                ModAdvancements.award(p, "rare_kill");
                CampaignManager.ghostSays(p, "garbenex.chat.rare_death");
            }
            // The rare's weapon never drops
            setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
        if (!level().isClientSide) {
            // Death line, then the hunt is closed
            if (getHuntedPlayer() instanceof ServerPlayer sp)
                CampaignManager.ghostSays(sp, "garbenex.chat.death" + random.nextInt(4));
            // This receives the raw UUID, which may be null, even when the quarry is offline and
            // no death line was sent.
            CampaignManager.onHunterDeath(this, huntedPlayer);
        }
        // This call must come last so that every drop and message above happens while the entity
        // is still alive.
        super.die(source);
    }

    @Override
    public boolean canBeAffected(net.minecraft.world.effect.MobEffectInstance effect) {
        // Variant 18 spreads poison and is immune to it
        if (getVariant() == 18 && effect.getEffect() == net.minecraft.world.effect.MobEffects.POISON)
            return false;
        return super.canBeAffected(effect);
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        // Returning false skips the swing and every on-hit effect below.
        if (isCuffed()) return false;
        if (com.garbenex.campaign.Grabs.isAttacker(this)) return false; // choke drains, doesn't slash
        // Every follow-up below runs only if this hit landed.
        boolean hit = super.doHurtTarget(target);
        if (hit && target instanceof LivingEntity lh) {
            GhostActions.onHit(this, lh);
            showmanEncore(lh);
            characterHit(lh);
            xmasHit(lh);
            NewGhosts.hit(this, lh);
            TownGhosts.hit(this, lh);
            if (GhostMemory.has(counters, GhostMemory.Trait.FIGHTER)) {
                // Math.max never shortens a longer restrain that is already pending.
                restrain = Math.max(restrain, 30); // fighter: back off after landing a blow
                net.minecraft.world.phys.Vec3 away = position().subtract(lh.position()).normalize();
                // The push leads away from the target at 0.7 horizontally with a fixed 0.25 lift.
                // If both positions are the same, the normalized vector is zero and only the lift
                // applies.
                setDeltaMovement(away.x * 0.7, 0.25, away.z * 0.7);
            }
        }
        if (hit && target instanceof LivingEntity gk
                && getMainHandItem().getItem() instanceof com.garbenex.item.GhostKnifeItem gki) {
            com.garbenex.item.GhostKnifeEvents.swingEffects(this, gk, gki.stats().style());
        }
        // A pending backstab: reveal himself, open a bleeding wound and deal bonus damage
        if (hit && backstab && target instanceof LivingEntity bh) {
            // The flag is cleared first so the bonus fires once per backstab.
            backstab = false;
            removeEffect(net.minecraft.world.effect.MobEffects.INVISIBILITY);
            // 140 ticks at amplifier 1 is 7 seconds of Bleeding II.
            bh.addEffect(new net.minecraft.world.effect.MobEffectInstance(ModRegistry.BLEEDING, 140, 1));
            bh.hurt(damageSources().mobAttack(this), 3.0f); // backstab surprise bonus
            playSound(net.minecraft.sounds.SoundEvents.PLAYER_ATTACK_CRIT, 1.2f, 0.8f);
            if (target instanceof ServerPlayer sp)
                CampaignManager.ghostSays(sp,
                        getVariant() == 31 ? "garbenex.chat.assassin" + random.nextInt(3)
                                : "garbenex.chat.arch.cautious.back");
        }
        // Per-variant knife effects
        if (hit && target instanceof LivingEntity kh) {
            switch (getVariant()) {
                // Four seconds of fire.
                case 23 -> kh.igniteForSeconds(4.0f); // sets the victim alight
                case 16 -> kh.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        com.garbenex.ModRegistry.BLEEDING, 120, 1)); // deep bleed
                case 18 -> { // a lingering toxic cloud on every cut
                    net.minecraft.world.entity.AreaEffectCloud cloud =
                            new net.minecraft.world.entity.AreaEffectCloud(level(), kh.getX(), kh.getY(), kh.getZ());
                    cloud.setRadius(2.5f);
                    cloud.setDuration(100);
                    // Over its 100 ticks the cloud shrinks from radius 2.5 to 1.5.
                    cloud.setRadiusPerTick(-0.01f);
                    cloud.setOwner(this);
                    cloud.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                            net.minecraft.world.effect.MobEffects.POISON, 80, 0));
                    level().addFreshEntity(cloud);
                }
                case 20 -> { // lifesteal, shown with red particles
                    // 3 health is one and a half hearts.
                    heal(3.0f);
                    if (level() instanceof ServerLevel sl) sl.sendParticles(DustParticleOptions.REDSTONE,
                            kh.getX(), kh.getY(1), kh.getZ(), 8, 0.3, 0.3, 0.3, 0);
                }
                case 42 -> { // every cut jolts and slows
                    kh.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                            net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN, 40, 2));
                    if (level() instanceof ServerLevel dz) dz.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                            kh.getX(), kh.getY(1), kh.getZ(), 15, 0.3, 0.5, 0.3, 0.2);
                }
                case 39 -> { // raw wounds stop the body from mending
                    kh.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                            com.garbenex.ModRegistry.BLEEDING, 100, 0));
                    // Any current regeneration is removed, not just outlasted.
                    kh.removeEffect(net.minecraft.world.effect.MobEffects.REGENERATION);
                    kh.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                            net.minecraft.world.effect.MobEffects.WEAKNESS, 100, 0));
                }
                default -> { }
            }
        }
        // The Dude: a phone-key beep, sometimes a confusing shout
        if (hit && isDude() && target instanceof LivingEntity dk) {
            playSound(com.garbenex.ModSounds.PHONE_KEY.get(), 1.0f, 0.6f);
            // A one in three chance.
            if (random.nextInt(3) == 0) {
                dk.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.CONFUSION, 100, 0));
                playSound(com.garbenex.ModSounds.DUDE.get(), 1.6f, 1.0f);
            }
        }
        // Occasional stabbing animation
        if (hit && getRole() != 1 && random.nextInt(7) == 0) playAnim(2);
        return hit;
    }




    @Override
    public boolean killedEntity(net.minecraft.server.level.ServerLevel level, LivingEntity victim) {
        // Only players trigger the celebration.
        if (victim instanceof Player) celebrate(); // celebrates a player kill
        return super.killedEntity(level, victim);
    }

    /** A ghost with a quarry never despawns. */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // With a quarry set, this returns false no matter how far away the nearest player is.
        return huntedPlayer == null && super.removeWhenFarAway(distanceToClosestPlayer);
    }

    /** Breathing; the Dude sometimes calls out instead. */
    @Nullable
    protected SoundEvent getAmbientSound() {
        // Silent while an ambush is untriggered, or in mood 3
        if ((getRole() == 3 && !ambushTriggered) || mood == 3) return null;
        return isDude() && random.nextInt(3) == 0 ? ModSounds.DUDE.get() : ModSounds.GHOST_BREATH.get();
    }

    /** Sparse ambience, not a constant drone — 8s between breaths. */
    public int getAmbientSoundInterval() { return 160; }

    protected SoundEvent getHurtSound(net.minecraft.world.damagesource.DamageSource source) {
        return SoundEvents.PLAYER_HURT;
    }

    protected SoundEvent getDeathSound() {
        return SoundEvents.PLAYER_DEATH;
    }

    /** Blocks sleep unless he has role 1 or the player wears the Ghost Mask. */
    public boolean isPreventingPlayerRest(Player player) {
        // Role 1 never blocks sleep, and the mask exempts its wearer from every other role.
        return getRole() != 1 && !com.garbenex.item.GhostMaskItem.isWearing(player);
    }

    /** First sight: each nearby player who sees him gets his greeting once. */
    private void checkRareEncounter() {
        for (Player p : level().players()) {
            // 576 is 24 squared, so the range is 24 blocks. rareMet.add comes last in the check,
            // so a player who is out of range or out of sight is not recorded and can still be
            // greeted later. A player who is already in the set is skipped.
            if (!(p instanceof ServerPlayer sp) || sp.isSpectator() || distanceToSqr(sp) >= 576.0
                    || !sp.hasLineOfSight(this) || !rareMet.add(sp.getUUID())) continue;
            // The first branch that matches wins and each one ends with continue, so this order
            // decides which greeting a variant gets.
            if (isXmasRare(getVariant()) && !getTags().contains("decoy")) {
                ModAdvancements.award(sp, "xmas_rare");
                CampaignManager.ghostSays(sp,
                        "garbenex.chat.xmas." + xmasId(getVariant()) + "_meet" + random.nextInt(2));
                playSound(SoundEvents.NOTE_BLOCK_CHIME.value(), 1.5f, 0.5f);
                playAnim(13);
                continue;
            }
            if (isCreator()) {
                ModAdvancements.award(sp, "creator_encounter");
                CampaignManager.ghostSays(sp, "garbenex.chat.creator.meet" + random.nextInt(3));
                playSound(SoundEvents.WITHER_AMBIENT, 1.2f, 0.6f);
                playAnim(13);
                continue;
            }
            if (isWeaponRare(getVariant())) {
                ModAdvancements.award(sp, "rare_encounter");
                if (getVariant() == 37) Windbag.say(sp, "garbenex.chat.windbag_meet" + random.nextInt(3),
                        sp.getGameProfile().getName());
                else CampaignManager.ghostSays(sp,
                        "garbenex.chat." + rareId(getVariant()) + "_meet" + random.nextInt(2));
                playSound(meetSound(), 1.4f, 0.9f);
                int v = getVariant();
                // Variants 35 and 37 use animation 13, variant 36 uses 3, and the other weapon
                // rares use 2.
                playAnim(v == 35 || v == 37 ? 13 : v == 36 ? 3 : 2);
                continue;
            }
            if (getVariant() == 27 && !getTags().contains("decoy")) {
                ModAdvancements.award(sp, "illusionist_encounter");
                CampaignManager.ghostSays(sp, "garbenex.chat.illusion_meet");
                continue;
            }
            if (getVariant() == 43) {
                ModAdvancements.award(sp, "rare_encounter");
                CampaignManager.ghostSays(sp, "garbenex.chat.clockmaker_meet" + random.nextInt(3));
                playSound(SoundEvents.NOTE_BLOCK_HAT.value(), 1.5f, 0.5f);
                playAnim(13);
                continue;
            }
            if (getVariant() == 30) {
                ModAdvancements.award(sp, "colossus_encounter");
                CampaignManager.ghostSays(sp, "garbenex.chat.colossus_meet");
                playSound(SoundEvents.RAVAGER_ROAR, 1.6f, 0.6f);
                continue;
            }
            if (getVariant() == 21) {
                ModAdvancements.award(sp, "faceless_encounter");
                CampaignManager.ghostSays(sp, "garbenex.chat.faceless_meet");
                playSound(ModSounds.WHISPER.get(), 2.0f, 0.6f);
                continue;
            }
            if (isDude()) {
                ModAdvancements.award(sp, "dude_encounter");
                CampaignManager.ghostSays(sp, "garbenex.chat.dude_meet" + random.nextInt(3));
                playAnim(18);
                playSound(ModSounds.DUDE.get(), 2.0f, 1.0f);
                continue;
            }
            // The shotgun rare
            ModAdvancements.award(sp, "rare_encounter");
            CampaignManager.ghostSays(sp, "garbenex.chat.rare_meet" + random.nextInt(3));
            playSound(ModSounds.SHOTGUN_PUMP.get(), 1.5f, 1.0f);
            playAnim(15);
        }
    }

    /** Turn this spawn into the shotgun rare (variant 13). */
    public void makeRare() {
        setVariant(13);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.GHOST_SHOTGUN.get()));
        // This is set together with the weapon, so the shotgun never drops as loot.
        setDropChance(EquipmentSlot.MAINHAND, 0f);
        net.minecraft.world.entity.ai.attributes.AttributeInstance hp =
                getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
        // The base value changes only if the attribute exists.
        if (hp != null) hp.setBaseValue(scaledHealth(60));
        // Health is set after the new maximum so he starts at full strength.
        setHealth(getMaxHealth());
        xpReward = 50;
        // The reload count goes back to its starting value of 2.
        shells = 2;
    }

    /** Hide-and-seek: freeze in place and hide. */
    public void hideForGame() {
        // With no AI he stays frozen until something turns it back on.
        setNoAi(true);
        // foundInGame clears this flag again.
        setFlag(4, true);
        addTag("hide_seek");
    }

    public void foundInGame() {
        setFlag(4, false);
        playAnim(9);
    }

    /** Set a variant and re-arm with a fitting knife. */
    public void forceVariant(int v) { setVariant(v); setItemSlot(EquipmentSlot.MAINHAND, pickKnife(random)); }
    public void makeDude() {
        setVariant(14);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.DUDE_PHONE.get()));
        // The phone drops 15% of the time.
        setDropChance(EquipmentSlot.MAINHAND, 0.15f);
    }

}
