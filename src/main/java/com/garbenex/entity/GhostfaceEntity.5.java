package com.garbenex.entity;

import com.garbenex.Config;
import com.garbenex.GarbeNexMod;
import com.garbenex.ModAdvancements;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.Seasons;
import com.garbenex.campaign.Disguise;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

public class GhostfaceEntity extends Monster {

    private static final EntityDataAccessor<Integer> CREATOR_SKIN = SynchedEntityData.defineId(GhostfaceEntity.class,
            EntityDataSerializers.INT);

    private static final String[] MOOD_IDS = {"day", "night", "storm", "fog"};
    private int mood = -1;
    private boolean moodTold, halloweenTold;

    private int archetype = -1;
    private int restrain;

    private void moodTick(@Nullable LivingEntity attacker) {
        // Runs on the server once every 40 ticks.
        if (tickCount % 40 != 0 || !(level() instanceof ServerLevel sl)) return;
        if (getTags().contains("decoy") || isCuffed()) return;
        // With weather mood turned off, mood becomes -1, which strips any bonus that is still
        // applied.
        int m = Config.WEATHER_MOOD.get() ? computeMood(sl) : -1;
        // Modifiers are only reapplied when the mood changes. A new mood is announced once again.
        if (m != mood) { mood = m; applyMood(); moodTold = false; }
        // The m < 0 check must come before MOOD_IDS[m]. 1600 is 40 blocks squared.
        if (m < 0 || !(attacker instanceof ServerPlayer sp) || distanceToSqr(sp) > 1600) return;
        // 576 is 24 blocks squared. The Halloween line is said at most once per entity.
        if (!halloweenTold && com.garbenex.Christmas.halloweenMonth() && hasCharacter() && distanceToSqr(sp) < 576 && hasLineOfSight(sp)) {
            halloweenTold = true;
            com.garbenex.campaign.CampaignManager.ghostSays(sp, "garbenex.chat.halloween" + random.nextInt(10));
        }
        if (!moodTold) {
            moodTold = true;
            sp.displayClientMessage(Component.translatable("garbenex.mood." + MOOD_IDS[m])
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        }
        if (m == 0 && hasCharacter() && !isAnimating() && !isSearching() && random.nextInt(5) == 0) {
            playAnim(21);
            if (random.nextInt(4) == 0) com.garbenex.campaign.CampaignManager.ghostSays(sp, "garbenex.chat.mood.day" + random.nextInt(4));
        }
        // 144 is 12 blocks squared. The boost lasts 50 ticks at level I.
        if (m == 2 && hasCharacter() && random.nextInt(8) == 0 && distanceToSqr(sp) < 144 && hasLineOfSight(sp)) {
            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 50, 0, false, false));
            if (random.nextInt(3) == 0) com.garbenex.campaign.CampaignManager.ghostSays(sp, "garbenex.chat.mood.storm" + random.nextInt(4));
        }
    }

    private int computeMood(ServerLevel sl) {
        // Thunder is checked first because thunder also counts as rain, which would otherwise give
        // fog.
        if (sl.isThundering()) return 2;
        Holder<Biome> b = sl.getBiome(blockPosition());
        if (sl.isRaining() || b.is(Biomes.SWAMP) || b.is(Biomes.MANGROVE_SWAMP) || b.is(Biomes.DARK_FOREST)) return 3;
        // Daytime only counts as day where the light is 10 or more. Otherwise it counts as night.
        if (sl.isDay() && sl.getMaxLocalRawBrightness(blockPosition()) >= 10) return 0;
        return 1;
    }

    private void applyMood() {
        ResourceLocation key = GarbeNexMod.id("mood");
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        AttributeInstance dmg = getAttribute(Attributes.ATTACK_DAMAGE);
        // Speed is a share of base speed (-0.08 is 8% slower). Damage is a flat amount (day is 1
        // point less).
        double speedBonus = switch (mood) { case 0 -> -0.08; case 1 -> 0.06; case 2 -> 0.12; default -> 0.0; };
        double dmgBonus = switch (mood) { case 0 -> -1.0; case 1 -> 1.0; case 2 -> 2.0; default -> 0.0; };
        // Both attributes use the same "mood" id, so the old modifier is removed before the new
        // one goes on. With mood -1 or fog the bonus is 0 and the old modifier is simply dropped.
        if (speed != null) { speed.removeModifier(key);
            if (speedBonus != 0) speed.addTransientModifier(new AttributeModifier(key, speedBonus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)); }
        if (dmg != null) { dmg.removeModifier(key);
            if (dmgBonus != 0) dmg.addTransientModifier(new AttributeModifier(key, dmgBonus, AttributeModifier.Operation.ADD_VALUE)); }
    }

    // Fog mood silences footsteps.
    @Override
    protected void playStepSound(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        if (mood != 3) super.playStepSound(pos, state);
    }

    public void dropEvidence(@Nullable ServerPlayer near, float chance) {
        // nextFloat is below 1, so a chance of 0 never drops and 1 or more always drops.
        if (!(level() instanceof ServerLevel) || getTags().contains("decoy") || isDude() || random.nextFloat() >= chance) return;
        java.util.List<net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.Item>> list = com.garbenex.ModExtras.EVIDENCE;
        ItemStack drop = new ItemStack(list.get(random.nextInt(list.size())).get());
        ItemEntity it = spawnAtLocation(drop, 0.5F);
        if (it != null) it.setGlowingTag(true);
        // 2304 is 48 blocks squared.
        if (near != null && distanceToSqr(near) < 2304)
            near.displayClientMessage(Component.translatable("garbenex.evidence.dropped")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC), true);
    }

    /**
     * Indexed by creatorPhase (0..3), one row or mask per phase. The last mask is 44, the
     * creator's variant.
     */
    private static final int[] CREATOR_MASKS = {0, 3, 19, 44};
    private static final GhostArchetype[][] CREATOR_CHARS = {
            {GhostArchetype.CALM, GhostArchetype.METHODICAL, GhostArchetype.CINEPHILE},
            {GhostArchetype.PLAYFUL, GhostArchetype.SHOWMAN, GhostArchetype.TORMENTOR},
            {GhostArchetype.AGGRESSIVE, GhostArchetype.IMPULSIVE, GhostArchetype.NERVOUS},
            {GhostArchetype.STALKER, GhostArchetype.MELANCHOLIC, GhostArchetype.CAUTIOUS},
    };
    private int creatorPhase;
    private int phaseShield;
    @Nullable
    private ServerBossEvent bossBar;
    private int counters;
    @Nullable
    private UUID countersFor;
    private boolean adapted;
    private boolean flashMocked;
    private boolean linesCutDone;
    private boolean trapsMocked;
    private int aheadCd;
    private int zigCd;

    public boolean isCreator() { return getVariant() == 44 && !getTags().contains("decoy"); }
    /**
     * floorMod keeps the synced skin within 0..73 even when it is negative. Other variants are
     * returned unchanged.
     */
    public int skinVariant() { return getVariant() == 44 ? Math.floorMod(entityData.get(CREATOR_SKIN), 74) : getVariant(); }
    public int creatorPhase() { return creatorPhase; }

    public void makeCreator() {
        setVariant(44);
        // Attributes are set before setHealth so health fills the new maximum.
        setAttr(Attributes.MAX_HEALTH, scaledHealth(140));
        setAttr(Attributes.ATTACK_DAMAGE, 9);
        setAttr(Attributes.KNOCKBACK_RESISTANCE, 0.6);
        setAttr(Attributes.FOLLOW_RANGE, 64);
        setHealth(getMaxHealth());
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.GHOST_KNIFE.get()));
        setDropChance(EquipmentSlot.MAINHAND, 0F);
        creatorPhase = 0;
        entityData.set(CREATOR_SKIN, CREATOR_MASKS[0]);
        setArchetype(CREATOR_CHARS[0][random.nextInt(3)].ordinal());
        setPersistenceRequired();
        xpReward = 150;
    }

    /**
     * Created on first use. Only creators are added as viewers.
     */
    private ServerBossEvent bossBar() {
        if (bossBar == null) {
            bossBar = new ServerBossEvent(bossName(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
            bossBar.setDarkenScreen(true);
        }
        return bossBar;
    }

    private Component bossName() {
        return Component.translatable("garbenex.creator.bar",
                Component.translatable("garbenex.creator.mask" + creatorPhase),
                Component.translatable("garbenex.creator.arch." + archetype().id));
    }

    @Override public void startSeenByPlayer(net.minecraft.server.level.ServerPlayer p) { super.startSeenByPlayer(p); if (isCreator()) bossBar().addPlayer(p); }
    /**
     * Removal does not check isCreator, so a viewer is always taken off an existing bar.
     */
    @Override public void stopSeenByPlayer(net.minecraft.server.level.ServerPlayer p) { super.stopSeenByPlayer(p); if (bossBar != null) bossBar.removePlayer(p); }

    // Each lost quarter of health switches to the next mask and a new archetype from that phase's pool.
    private void creatorTick() {
        if (!(level() instanceof ServerLevel sl)) return;
        bossBar().setProgress(getHealth() / getMaxHealth());
        if (phaseShield > 0) {
            phaseShield--;
            getNavigation().stop();
            if (phaseShield % 4 == 0) sl.sendParticles(ParticleTypes.SQUID_INK, getX(), getY(1), getZ(), 6, 0.4, 0.6, 0.4, 0.02);
            // The shield lasts 50 ticks, so the new mask, flash and bar name appear 30 ticks in,
            // partway through the transformation.
            if (phaseShield == 20) {
                entityData.set(CREATOR_SKIN, CREATOR_MASKS[creatorPhase]);
                sl.sendParticles(ParticleTypes.FLASH, getX(), getY(1.6), getZ(), 1, 0, 0, 0, 0);
                playSound(net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_LEATHER.value(), 1.5F, 0.6F);
                bossBar().setName(bossName());
            }
        }
        float frac = getHealth() / getMaxHealth();
        // Phases only move forward and can be skipped: with 140 max health, one hit from 120 to 30
        // gives 0.21 and goes straight from phase 0 to 3. While the shield runs, no further change
        // starts.
        int want = frac <= 0.25F ? 3 : frac <= 0.5F ? 2 : frac <= 0.75F ? 1 : 0;
        if (want > creatorPhase && phaseShield <= 0) {
            creatorPhase = want;
            phaseShield = 50;
            GhostArchetype[] pool = CREATOR_CHARS[creatorPhase];
            GhostArchetype next = pool[random.nextInt(pool.length)];
            // Steps to the next pool entry so a phase change never keeps the current archetype.
            if (next == archetype()) next = pool[(java.util.Arrays.asList(pool).indexOf(next) + 1) % pool.length];
            setArchetype(next.ordinal());
            restrain = 0;
            playAnim(13);
            playSound(ModSounds.scream(random), 2.0F, 0.6F);
            playSound(net.minecraft.sounds.SoundEvents.WITHER_SHOOT, 1.0F, 0.5F);
            for (ServerPlayer sp : sl.getPlayers(p -> p.distanceToSqr(this) < 2304)) {
                com.garbenex.campaign.CampaignManager.ghostSays(sp, "garbenex.chat.creator.phase" + creatorPhase);
                sp.displayClientMessage(Component.translatable("garbenex.creator.change",
                        Component.translatable("garbenex.creator.arch." + next.id)).withStyle(ChatFormatting.LIGHT_PURPLE), true);
                com.garbenex.campaign.CampaignManager.jumpscare(sp, 1);
            }
            // Two decoys, only when the target at phase 3 is a player. spawnGhost may return null.
            if (creatorPhase == 3 && getTarget() instanceof ServerPlayer tp) {
                for (int i = 0; i < 2; i++) {
                    GhostfaceEntity d = com.garbenex.campaign.CampaignManager.spawnGhost(tp, 0, 5, 10, false);
                    // Variant 44 makes decoys look like the creator, but the "decoy" tag makes
                    // isCreator false, so they get no boss bar, no mood and no evidence drops. At
                    // 1 health they fall to one hit.
                    if (d != null) { d.setVariant(44); d.entityData.set(CREATOR_SKIN, 44); d.addTag("decoy");
                        d.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.GHOST_KNIFE.get()));
                        d.setDropChance(EquipmentSlot.MAINHAND, 0F);
                        AttributeInstance hp = d.getAttribute(Attributes.MAX_HEALTH); if (hp != null) hp.setBaseValue(1);
                        d.setHealth(1); d.setTarget(tp); }
                }
            }
        }
    }

    private void creatorDeath(DamageSource source) {
        if (bossBar != null) bossBar.removeAllPlayers();
        Seasons.Season[] masks = Seasons.Season.values();
        spawnAtLocation(new ItemStack(Seasons.mask(masks[random.nextInt(masks.length)])));
        for (int i = 0; i < 2; i++) {
            java.util.List<net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.Item>> list = com.garbenex.ModExtras.EVIDENCE;
            spawnAtLocation(new ItemStack(list.get(random.nextInt(list.size())).get()));
        }
        spawnAtLocation(new ItemStack(Items.EMERALD, 12 + random.nextInt(9)));
        // Only decoys within 48 blocks are removed.
        for (GhostfaceEntity d : level().getEntitiesOfClass(GhostfaceEntity.class, getBoundingBox().inflate(48),
                g -> g.getTags().contains("decoy") && g.getVariant() == 44)) d.vanish();
        if (source.getEntity() instanceof ServerPlayer sp) {
            ModAdvancements.award(sp, "creator_kill");
            com.garbenex.campaign.CampaignManager.ghostSays(sp, "garbenex.chat.creator.death");
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        // Clears the bar on every removal so no player keeps a stale one.
        if (bossBar != null) bossBar.removeAllPlayers();
        if (!level().isClientSide && MasterBoss.is(this))
            MasterBoss.removeBar(this);
        // The disguise is restored only on discard. The cooldown is notified on discard or death,
        // not on unload or dimension change.
        if (reason == RemovalReason.DISCARDED && !level().isClientSide) Disguise.restore(this);
        if ((reason == RemovalReason.DISCARDED || reason == RemovalReason.KILLED) && !level().isClientSide)
            com.garbenex.campaign.GhostCooldown.onGhostGone(this);
        super.remove(reason);
    }

    private int zigSide = 1, towerTicks, roofTicks;
    private boolean wardrobeMocked;
    private double lastChaseDist = -1;

    public int counters() { return counters; }
}
