/*
 * Defines the numeric ids of the town ghost variants, picks one at random, and turns a
 * GhostfaceEntity into a chosen variant by setting its weapon, attributes, tags and full health.
 * spawn creates the entity, runs vanilla spawn setup, applies make, then tags it, marks it
 * persistent and adds it to the level. tick, power and hit each switch on the ghost's stored
 * variant to give periodic ambient particles and sounds, a special attack that returns a cooldown
 * in ticks, and extra effects on a melee hit. The class has no mutable state; delayed effects go
 * through CampaignManager.schedule closures that capture the ghost and its target.
 */
package com.garbenex.entity;

import com.garbenex.ModComponents;
import com.garbenex.ModRegistry;
import com.garbenex.campaign.CampaignManager;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The town ghost variants. Built on GhostfaceEntity; this class supplies what differs
 * per variant — the weapon, the stats, the ambient effects, the special attack and the
 * on-hit effects.
 *
 * Rare variants carry the "town_rare" tag.
 */
public final class TownGhosts {
    /**
     * The ids run contiguously from 63 to 73 with the three rares last; isTown and isTownRare are
     * plain range checks, so reordering these values or adding an id outside the range changes
     * what they accept.
     */
    public static final int PROJECTIONIST = 63, COUNSELOR = 64, ANCHOR = 65, PARTYGOER = 66,
            CASHIER = 67, HOCKEY = 68, JANITOR = 69, CLERK = 70, MAYOR = 71, SKATER = 72, FOREMAN = 73;

    /**
     * The pools that roll draws from; PROJECTIONIST, COUNSELOR, ANCHOR and PARTYGOER are in
     * neither, so roll never yields them and they appear only when a caller passes their id
     * directly.
     */
    public static final int[] TOWN_COMMON = {CASHIER, HOCKEY, JANITOR, CLERK};
    public static final int[] TOWN_RARES  = {MAYOR, SKATER, FOREMAN};

    public static boolean isTown(int v)     { return v >= PROJECTIONIST && v <= FOREMAN; }
    public static boolean isTownRare(int v) { return v >= MAYOR && v <= FOREMAN; }

    /**
     * Takes two random draws: one in eight picks the rare pool, then a uniform index inside the
     * chosen pool. For example MAYOR comes out with chance 1/8 × 1/3 = 1/24, and CASHIER with 7/8
     * × 1/4 = 7/32.
     */
    public static int roll(RandomSource r) {
        return r.nextInt(8) == 0 ? TOWN_RARES[r.nextInt(TOWN_RARES.length)] : TOWN_COMMON[r.nextInt(TOWN_COMMON.length)];
    }

    /**
     * ANCHOR has no case here, so it gets the default knife, as does any id outside the town
     * range.
     */
    public static Item weapon(int v) {
        return switch (v) {
            case PROJECTIONIST -> ModRegistry.GHOST_RAZOR.get();
            case COUNSELOR -> ModRegistry.GHOST_MACHETE.get();
            case PARTYGOER -> ModRegistry.GHOST_CLEAVER.get();
            case CASHIER -> ModRegistry.GHOST_BOX_CUTTER.get();
            case HOCKEY -> ModRegistry.GHOST_HOCKEY_BLADE.get();
            case JANITOR -> ModRegistry.GHOST_HACKSAW.get();
            case CLERK -> ModRegistry.GHOST_LETTER_OPENER.get();
            case MAYOR -> ModRegistry.GHOST_CEREMONIAL_SCISSORS.get();
            case SKATER -> ModRegistry.GHOST_SKATE_BLADE.get();
            case FOREMAN -> ModRegistry.GHOST_CHAINSAW.get();
            default -> ModRegistry.GHOST_KNIFE.get();
        };
    }

    /* ----- Spawning ----- */

    @Nullable
    public static GhostfaceEntity spawn(ServerLevel level, BlockPos at, int variant, String tag) {
        // create can return null, in which case nothing is spawned and callers receive null.
        GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(level);
        if (g == null) return null;
        // Centres the ghost on the block and gives it a random yaw in [0, 360) with level pitch.
        g.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, level.random.nextFloat() * 360, 0);
        // Runs before make, so make's mainhand item, drop chance and attribute values replace any
        // that spawn setup sets.
        g.finalizeSpawn(level, level.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
        make(g, variant);
        g.addTag(tag);
        // Persistence keeps the ghost from despawning through the usual distance-based despawn.
        g.setPersistenceRequired();
        // Added only after it is fully configured, so it enters the world already armed, tagged
        // and at full health.
        level.addFreshEntity(g);
        return g;
    }

    /** Stamps a ghost as a town variant: weapon, attributes, tags. */
    public static void make(GhostfaceEntity g, int v) {
        g.setVariant(v);
        ItemStack weapon = new ItemStack(weapon(v));
        // Only ids from CASHIER upward roll a reskin; nextInt(4) gives 0 to 3, where 0 leaves the
        // weapon's default look and 1 to 3 are stored in the SKIN component, so three in four
        // weapons carry a skin.
        if (v >= CASHIER) {
            int skin = g.getRandom().nextInt(4); // 3 of 4 get a reskin
            if (skin > 0) weapon.set(ModComponents.SKIN.get(), skin);
        }
        g.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        // Rare variants drop their weapon with a 12% chance, all others with 25%.
        g.setDropChance(EquipmentSlot.MAINHAND, isTownRare(v) ? 0.12f : 0.25f);

        // Only the attributes named in each case are changed; everything else keeps its existing
        // value. Health goes through scaledHealth, while damage, speed, armour and knockback
        // values are set as written.
        switch (v) {
            case PROJECTIONIST -> { g.setAttr(Attributes.MAX_HEALTH, GhostfaceEntity.scaledHealth(72)); g.setAttr(Attributes.ATTACK_DAMAGE, 7); }
            case COUNSELOR -> g.setAttr(Attributes.MOVEMENT_SPEED, 0.34);
            case ANCHOR -> g.setAttr(Attributes.MAX_HEALTH, GhostfaceEntity.scaledHealth(56));
            case PARTYGOER -> g.setAttr(Attributes.ATTACK_DAMAGE, 6);
            case CASHIER -> g.setAttr(Attributes.MOVEMENT_SPEED, 0.32);
            case HOCKEY -> { g.setAttr(Attributes.MOVEMENT_SPEED, 0.33); g.setAttr(Attributes.ATTACK_KNOCKBACK, 1.5); }
            case JANITOR -> g.setAttr(Attributes.MAX_HEALTH, GhostfaceEntity.scaledHealth(52));
            case CLERK -> g.setAttr(Attributes.ATTACK_DAMAGE, 5);
            case MAYOR -> { g.setAttr(Attributes.MAX_HEALTH, GhostfaceEntity.scaledHealth(84)); g.setAttr(Attributes.ATTACK_DAMAGE, 8); g.setAttr(Attributes.ARMOR, 6); }
            case SKATER -> { g.setAttr(Attributes.MAX_HEALTH, GhostfaceEntity.scaledHealth(64)); g.setAttr(Attributes.MOVEMENT_SPEED, 0.36); }
            case FOREMAN -> { g.setAttr(Attributes.MAX_HEALTH, GhostfaceEntity.scaledHealth(100)); g.setAttr(Attributes.ATTACK_DAMAGE, 10); g.setAttr(Attributes.MOVEMENT_SPEED, 0.27); g.setAttr(Attributes.KNOCKBACK_RESISTANCE, 0.8); }
        }

        if (isTownRare(v)) g.addTag("town_rare");
        // Must follow the attribute changes: without it a raised max health would leave the ghost
        // at its old current health rather than full.
        g.setHealth(g.getMaxHealth());
    }

    /* ----- Per-variant ambient flavour (every 10 ticks) ----- */

    static void tick(GhostfaceEntity g) {
        // Skips the client side, and the tickCount gate limits every case to at most once per 10
        // ticks. Any inner period therefore lines up with that gate: 30, 40, 60 and 80 all fire on
        // their own multiples, e.g. FOREMAN at ticks 30, 60, 90.
        if (!(g.level() instanceof ServerLevel level)) return;
        if (g.tickCount % 10 != 0) return;
        switch (g.getVariant()) {
            case PROJECTIONIST -> {
                // Places one particle 0.6 blocks ahead of the ghost horizontally, at eye height,
                // along where it is looking.
                Vec3 look = g.getLookAngle();
                level.sendParticles(ParticleTypes.END_ROD, g.getX() + look.x * 0.6, g.getEyeY(), g.getZ() + look.z * 0.6, 1, 0.02, 0.02, 0.02, 0);
            }
            case PARTYGOER -> {
                if (g.tickCount % 40 == 0) level.sendParticles(ParticleTypes.NOTE, g.getX(), g.getY() + 2.2, g.getZ(), 1, 0.3, 0.1, 0.3, 1);
            }
            case JANITOR -> {
                if (g.tickCount % 60 == 0) g.playSound(SoundEvents.CHAIN_STEP, 0.6f, 1.6f);
            }
            case MAYOR -> {
                if (g.tickCount % 80 == 0) level.sendParticles(ParticleTypes.WAX_ON, g.getX(), g.getY() + 1.4, g.getZ(), 4, 0.3, 0.3, 0.3, 0);
            }
            case SKATER -> {
                // A squared horizontal speed above 0.01 means moving faster than 0.1 blocks per
                // tick, so a standing skater leaves no trail.
                if (g.getDeltaMovement().horizontalDistanceSqr() > 0.01)
                    level.sendParticles(ParticleTypes.SNOWFLAKE, g.getX(), g.getY() + 0.1, g.getZ(), 2, 0.2, 0.02, 0.2, 0.01);
            }
            case FOREMAN -> {
                if (g.tickCount % 30 == 0) {
                    level.sendParticles(ParticleTypes.SMOKE, g.getX(), g.getY() + 1.1, g.getZ(), 3, 0.2, 0.1, 0.2, 0.01);
                    g.playSound(SoundEvents.MINECART_RIDING, 0.5f, 2f);
                }
            }
        }
    }

    /* ----- Special ----- */

    /** Runs this variant's special attack against the target if it can; returns the cooldown. */
    static int power(GhostfaceEntity g, ServerLevel level, LivingEntity t) {
        // Distance, line of sight and the player cast are computed once and shared by every branch
        // below.
        double d = g.distanceTo(t);
        boolean los = g.hasLineOfSight(t);
        // Non-player targets give null here, so say sends nothing, but every effect on the target
        // still applies.
        ServerPlayer sp = t instanceof ServerPlayer p ? p : null;

        switch (g.getVariant()) {
            case PROJECTIONIST -> {
                // Tried on half of the calls when the target is between 7 and 30 blocks away; the
                // smoke is sent before the attempt, so it shows even if the teleport fails, and a
                // failed teleport falls through to the flash check.
                if (d > 7 && d < 30 && g.getRandom().nextBoolean()) {
                    // teleports behind the target
                    Vec3 back = t.getLookAngle().multiply(-2.2, 0, -2.2);
                    double x = t.getX() + back.x, z = t.getZ() + back.z;
                    level.sendParticles(ParticleTypes.SMOKE, g.getX(), g.getY(1), g.getZ(), 20, 0.3, 0.6, 0.3, 0.02);
                    // randomTeleport returns false when no valid spot is found, and only on
                    // success is the 260-tick cooldown returned.
                    if (g.randomTeleport(x, t.getY(), z, false)) {
                        g.playSound(SoundEvents.ENDERMAN_TELEPORT, 0.6f, 0.6f);
                        say(sp, "garbenex.chat.projectionist" + g.getRandom().nextInt(4));
                        return 260;
                    }
                }
                // Also reached when a teleport was skipped or failed, so a target between 7 and 16
                // blocks can still be flashed on the same call.
                if (d < 16 && los) {
                    t.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
                    t.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 120, 0));
                    level.sendParticles(ParticleTypes.FLASH, g.getX(), g.getEyeY(), g.getZ(), 1, 0, 0, 0, 0);
                    g.playSound(SoundEvents.MINECART_RIDING, 0.8f, 1.8f);
                    g.playAnim(3);
                    say(sp, "garbenex.chat.projectionist" + g.getRandom().nextInt(4));
                    return 220;
                }
                // Every town branch returns 40 when nothing fired, a short wait before the next
                // attempt.
                return 40;
            }
            case COUNSELOR -> {
                if (d < 14 && los) {
                    // flute blast: slows and nauseates the target, speeds up nearby villagers
                    t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
                    t.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 100, 0));
                    g.playSound(SoundEvents.NOTE_BLOCK_FLUTE.value(), 2f, 2f);
                    g.playSound(SoundEvents.NOTE_BLOCK_FLUTE.value(), 2f, 1.9f);
                    // The search area is the ghost's bounding box grown by 16 in each direction, a
                    // box rather than a sphere.
                    for (Villager v : level.getEntitiesOfClass(Villager.class, g.getBoundingBox().inflate(16)))
                        v.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1));
                    g.playAnim(5);
                    say(sp, "garbenex.chat.counselor" + g.getRandom().nextInt(4));
                    return 240;
                }
                return 40;
            }
            case ANCHOR -> {
                // The close branch is checked first, so a target within 5 blocks with line of
                // sight is hit and nauseated rather than marked.
                if (d < 5 && los) {
                    // close range: nausea and a small hit
                    t.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 80, 0));
                    t.hurt(g.damageSources().mobAttack(g), 2);
                    g.playSound(SoundEvents.NOTE_BLOCK_BIT.value(), 2f, 2f);
                    return 160;
                }
                // Needs no line of sight; skipping targets that already glow means a marked target
                // is not re-announced, including when the glow came from some other source such as
                // a CLERK.
                if (d < 40 && !t.hasEffect(MobEffects.GLOWING)) {
                    // marks the target and announces its position to players within 96 blocks
                    t.addEffect(new MobEffectInstance(MobEffects.GLOWING, 200, 0));
                    BlockPos at = t.blockPosition();
                    // The translation receives the target's display name and its block X and Z
                    // coordinates, styled red.
                    Component line = Component.translatable("garbenex.town.live", t.getDisplayName(), at.getX(), at.getZ())
                            .withStyle(ChatFormatting.RED);
                    for (Player pl : level.players())
                        if (pl.distanceToSqr(g) < 96 * 96) pl.sendSystemMessage(line);
                    g.playAnim(13);
                    say(sp, "garbenex.chat.anchor" + g.getRandom().nextInt(4));
                    return 300;
                }
                return 40;
            }
            case PARTYGOER -> {
                boolean armed = !g.getMainHandItem().isEmpty();
                if (d > 5 && d < 16 && los && armed && g.getRandom().nextBoolean()) {
                    g.throwKnife(t);
                    g.playSound(SoundEvents.GLASS_BREAK, 1f, 1.3f);
                    say(sp, "garbenex.chat.partygoer" + g.getRandom().nextInt(4));
                    return 180;
                }
                if (d < 12 && los) {
                    // three strobe flashes, 12 ticks apart, each blinding briefly
                    for (int i = 0; i < 3; i++)
                        CampaignManager.schedule(level.getServer(), i * 12, () -> {
                            if (g.isAlive() && t.isAlive()) {
                                t.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 8, 0));
                                level.sendParticles(ParticleTypes.FLASH, t.getX(), t.getEyeY(), t.getZ(), 1, 0, 0, 0, 0);
                            }
                        });
                    g.playAnim(7);
                    say(sp, "garbenex.chat.partygoer" + g.getRandom().nextInt(4));
                    return 220;
                }
                return 40;
            }
            case CASHIER -> {
                // The shove works between 4 and 14 blocks and the bleed only under 3, so a target
                // between 3 and 4 blocks away gets neither and the call returns 40.
                if (d > 4 && d < 14 && los) {
                    // hits the target and shoves it away
                    t.hurt(g.damageSources().mobAttack(g), 2);
                    // The unit vector from ghost to target, scaled to 0.6, with a fixed 0.25
                    // upward push; hurtMarked makes the server send the new velocity to the
                    // client.
                    Vec3 push = t.position().subtract(g.position()).normalize().scale(0.6);
                    t.push(push.x, 0.25, push.z);
                    t.hurtMarked = true;
                    level.sendParticles(ParticleTypes.WAX_OFF, t.getX(), t.getEyeY(), t.getZ(), 12, 0.3, 0.3, 0.3, 0.1);
                    g.playSound(SoundEvents.CHAIN_PLACE, 1f, 2f);
                    g.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1f, 0.6f);
                    say(sp, "garbenex.chat.cashier" + g.getRandom().nextInt(4));
                    return 200;
                }
                // Bleeding with amplifier 1 for 120 ticks, against the amplifier-0 bleed that
                // CASHIER applies on hit.
                if (d < 3 && los) { t.addEffect(new MobEffectInstance(ModRegistry.BLEEDING, 120, 1)); g.playAnim(3); say(sp, "garbenex.chat.cashier" + g.getRandom().nextInt(4)); return 240; }
                return 40;
            }
            case HOCKEY -> {
                // Requiring the ghost to be on the ground means it cannot start a new dash in
                // mid-air.
                if (d > 5 && d < 14 && los && g.onGround()) {
                    // dashes at the target
                    Vec3 dir = t.position().subtract(g.position()).normalize();
                    // Launches at 1.1 blocks per tick horizontally with a small 0.15 hop; the dash
                    // itself deals no damage.
                    g.setDeltaMovement(dir.x * 1.1, 0.15, dir.z * 1.1);
                    g.playSound(SoundEvents.PLAYER_ATTACK_SWEEP, 1f, 0.8f);
                    return 120;
                }
                if (d < 3.5 && los) {
                    Vec3 dir = t.position().subtract(g.position()).normalize();
                    // A far stronger shove than the cashier's: 1.8 horizontally and 0.55 upward,
                    // followed by 3 damage and slowness.
                    t.push(dir.x * 1.8, 0.55, dir.z * 1.8);
                    t.hurtMarked = true;
                    t.hurt(g.damageSources().mobAttack(g), 3);
                    t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                    g.playSound(SoundEvents.PLAYER_ATTACK_KNOCKBACK, 1.4f, 0.7f);
                    g.playAnim(3);
                    say(sp, "garbenex.chat.hockey" + g.getRandom().nextInt(4));
                    return 220;
                }
                return 40;
            }
            case JANITOR -> {
                if (d < 16 && los) {
                    // lights out: darkness, brief blindness and slowness
                    t.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 180, 0));
                    t.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0));
                    t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 0));
                    g.playSound(SoundEvents.LEVER_CLICK, 1.6f, 0.5f);
                    g.playSound(SoundEvents.CHAIN_BREAK, 0.8f, 1.4f);
                    say(sp, "garbenex.chat.janitor" + g.getRandom().nextInt(4));
                    return 300;
                }
                return 40;
            }
            case CLERK -> {
                // Skips targets that already glow, so a target marked by an ANCHOR or an earlier
                // CLERK is left alone until the glow ends.
                if (d < 20 && los && !t.hasEffect(MobEffects.GLOWING)) {
                    // marks the target: glowing, weakness and mining fatigue
                    t.addEffect(new MobEffectInstance(MobEffects.GLOWING, 200, 0));
                    t.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 160, 0));
                    t.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 160, 1));
                    level.sendParticles(ParticleTypes.ENCHANT, t.getX(), t.getEyeY(), t.getZ(), 30, 0.4, 0.4, 0.4, 0.5);
                    g.playSound(SoundEvents.BOOK_PAGE_TURN, 1.6f, 0.7f);
                    g.playSound(SoundEvents.ANVIL_LAND, 0.4f, 2f);
                    g.playAnim(13);
                    say(sp, "garbenex.chat.clerk" + g.getRandom().nextInt(4));
                    return 320;
                }
                return 40;
            }
            case MAYOR -> {
                if (d < 3 && los) {
                    // a cut with bleeding, and a second cut 8 ticks later if the target is still close
                    t.hurt(g.damageSources().mobAttack(g), 4);
                    t.addEffect(new MobEffectInstance(ModRegistry.BLEEDING, 140, 1));
                    // The follow-up allows up to 4 blocks, a little more than the 3 needed to
                    // start the cut, so a target that steps back slightly is still hit.
                    CampaignManager.schedule(level.getServer(), 8, () -> {
                        if (g.isAlive() && t.isAlive() && g.distanceTo(t) < 4) {
                            t.hurt(g.damageSources().mobAttack(g), 4);
                            g.playSound(SoundEvents.SHEEP_SHEAR, 1.6f, 0.6f);
                        }
                    });
                    g.playSound(SoundEvents.SHEEP_SHEAR, 1.6f, 0.8f);
                    say(sp, "garbenex.chat.mayor" + g.getRandom().nextInt(4));
                    return 200;
                }
                // Needs no line of sight and buffs the ghost itself rather than hurting the
                // target.
                if (d < 24) {
                    // tougher and faster itself, and villagers nearby move quicker
                    g.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 160, 1));
                    g.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 0));
                    for (Villager v : level.getEntitiesOfClass(Villager.class, g.getBoundingBox().inflate(20)))
                        v.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 140, 1));
                    g.playSound(SoundEvents.BELL_BLOCK, 2f, 0.6f);
                    g.playAnim(13);
                    say(sp, "garbenex.chat.mayor" + g.getRandom().nextInt(4));
                    return 360;
                }
                return 40;
            }
            case SKATER -> {
                if (d > 4 && d < 18 && los) {
                    // lunges at the target
                    Vec3 dir = t.position().subtract(g.position()).normalize();
                    g.setDeltaMovement(dir.x * 1.3, 0.35, dir.z * 1.3);
                    g.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 80, 1));
                    level.sendParticles(ParticleTypes.SNOWFLAKE, g.getX(), g.getY() + 0.5, g.getZ(), 30, 0.5, 0.3, 0.5, 0.05);
                    g.playSound(SoundEvents.POWDER_SNOW_STEP, 1.6f, 1.6f);
                    say(sp, "garbenex.chat.skater" + g.getRandom().nextInt(4));
                    return 160;
                }
                if (d < 4 && los) {
                    // freezes and slows the target
                    t.setTicksFrozen(Math.min(t.getTicksRequiredToFreeze() + 120, t.getTicksFrozen() + 200));
                    t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));
                    g.playSound(SoundEvents.GLASS_BREAK, 1f, 1.8f);
                    g.playAnim(7);
                    return 240;
                }
                return 40;
            }
            case FOREMAN -> {
                if (d < 12 && los) {
                    // roar: slows and nauseates the target, speeds up nearby villagers and itself
                    t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2));
                    t.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0));
                    // Villagers are found in the ghost's box grown by 24, wider than the
                    // COUNSELOR's 16 and the MAYOR's 20.
                    for (Villager v : level.getEntitiesOfClass(Villager.class, g.getBoundingBox().inflate(24)))
                        v.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 160, 1));
                    g.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 1));
                    g.playSound(SoundEvents.RAVAGER_ROAR, 1.6f, 1.8f);
                    g.playSound(SoundEvents.MINECART_RIDING, 2f, 2f);
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, g.getX(), g.getY() + 1.1, g.getZ(), 12, 0.3, 0.2, 0.3, 0.02);
                    say(sp, "garbenex.chat.foreman" + g.getRandom().nextInt(4));
                    return 260;
                }
                return 40;
            }
        }
        // Reached only for variant ids that have no case above, which get a 200-tick cooldown.
        return 200;
    }

    /** Extra on-hit effects per variant. */
    static void hit(GhostfaceEntity g, LivingEntity target) {
        // ANCHOR and any non-town id have no case here, so their hits add nothing.
        switch (g.getVariant()) {
            case PROJECTIONIST -> target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 1));
            case CASHIER -> target.addEffect(new MobEffectInstance(ModRegistry.BLEEDING, 60, 0));
            case HOCKEY -> target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 0));
            case JANITOR -> target.addEffect(new MobEffectInstance(ModRegistry.BLEEDING, 100, 0));
            case CLERK -> target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0));
            case MAYOR -> target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
            // Adds 60 frozen ticks, capped at the freeze threshold plus 60, so repeated hits
            // cannot build frost past that cap.
            case SKATER -> target.setTicksFrozen(Math.min(target.getTicksRequiredToFreeze() + 60, target.getTicksFrozen() + 60));
            case PARTYGOER -> target.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 60, 0));
            case COUNSELOR -> target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 0));
            case FOREMAN -> {
                // also hurts every other non-ghost entity close around the target
                if (g.level() instanceof ServerLevel level) {
                    // Searches the target's bounding box grown by 1.8 and leaves out the attacking
                    // ghost, the target and every GhostfaceEntity, so only other creatures nearby
                    // take the 4 splash damage.
                    for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                            target.getBoundingBox().inflate(1.8), ent -> ent != g && ent != target && !(ent instanceof GhostfaceEntity))) {
                        e.hurt(g.damageSources().mobAttack(g), 4);
                    }
                    level.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY(1), target.getZ(), 10, 0.4, 0.4, 0.4, 0.2);
                }
                // Outside the ServerLevel check, so the target is given bleeding even when the
                // splash and particles are skipped.
                target.addEffect(new MobEffectInstance(ModRegistry.BLEEDING, 100, 1));
            }
        }
    }

    /* ----- Chat ----- */

    private static void say(@Nullable ServerPlayer sp, String key) {
        // Drops the line silently when there is no player to speak to.
        if (sp != null) CampaignManager.ghostSays(sp, key);
    }

    /**
     * Only static members, so the constructor is private and never called.
     */
    private TownGhosts() {}
}
