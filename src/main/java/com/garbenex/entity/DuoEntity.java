/*
 * Runs a pair of wandering NPC mobs from one class, with the entity type chosen at construction
 * deciding which of the two characters an instance is. On the server, aiStep drives each tick: a
 * listening check, a loneliness timer for natural pairs, and then either huntTick or
 * conversationTick plus a periodic maybeHunt roll. Partners are linked by UUIDs that spawnPartner
 * sets on both sides, and partner() resolves them through the server level on every call. The
 * synced HUNTING flag, set by startHunt and cleared by endHunt, gates the melee goal, partner
 * following, conversations, taunts and interaction. Players question a member through mobInteract
 * and talk, and an accusation there can start a hunt.
 */
package com.garbenex.entity;

import com.garbenex.Config;
import com.garbenex.GarbeNexMod;
import com.garbenex.ModArmor;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.PlayerStore;
import com.garbenex.campaign.CampaignManager;

import java.time.LocalDate;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * GARBENEX DUO — Voinks & Immpoly.
 *
 * A chatty pair who wander the world. They always spawn in pairs, hang around
 * their partner, hold conversations among themselves, will take a
 * point-and-click interrogation, and sometimes — at night — a killer among them
 * hunts a lone player, masked or barefaced (together if both are killers).
 *
 * One class, two modes:
 *   who=0 Voinks, who=1 Immpoly ; killer flag decides who may hunt.
 *
 * Seasonal OUTFIT (0 std, 1 halloween, 2 xmas) auto-applied at spawn by the
 * real-world date via seasonalOutfit().
 */
public class DuoEntity extends PathfinderMob implements NpcTalk.Talker {

    /**
     * Character codes stored in who; the entries of the talk arrays below are compared against
     * these values to pick the speaker of each line.
     */
    public static final int VOINKS = 0;
    public static final int IMMPOLY = 1;

    /**
     * Outfit codes held in OUTFIT; setOutfit wraps any int into 0..2 with floorMod, so -1 becomes
     * 2 (XMAS) and 4 becomes 1.
     */
    public static final int STANDARD = 0;
    public static final int HALLOWEEN = 1;
    public static final int XMAS = 2;

    /**
     * Synced entity data, so values set on the server reach the client copy of this entity.
     */
    private static final EntityDataAccessor<Integer> OUTFIT =
            SynchedEntityData.defineId(DuoEntity.class, EntityDataSerializers.INT);
    /**
     * True only from startHunt until endHunt; most AI and chat paths read it through hunting().
     */
    private static final EntityDataAccessor<Boolean> HUNTING =
            SynchedEntityData.defineId(DuoEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * One fixed modifier id, so addOrUpdateTransientModifier replaces rather than stacks the bonus
     * if startHunt runs twice, and endHunt can remove it by id.
     */
    private static final ResourceLocation HUNT_SPEED = GarbeNexMod.id("duo_hunt_speed");

    /** idle conversations: each entry lists who speaks each line, per seasonal outfit. */
    private static final int[][] STANDARD_TALKS = {
            {1, 0, 1, 0}, {0, 1, 0, 1, 0}, {1, 0, 1, 0, 1}, {0, 1, 0, 1},
            {1, 0, 1, 0, 1, 0}, {0, 1, 1, 0}, {1, 0, 1, 0}, {0, 1, 0, 1, 0}};
    private static final int[][] HALLOWEEN_TALKS = {{1, 0, 1, 0, 1}, {0, 1, 0, 1}, {1, 0, 1, 0}};
    private static final int[][] XMAS_TALKS = {{1, 0, 1, 0}, {0, 1, 0, 1, 0}, {1, 0, 1, 0, 1}};
    /**
     * Used only when one of the pair is a killer, and then one time in four.
     */
    private static final int[][] SHADY_TALKS = {{0, 1, 0, 1}, {1, 0, 1, 0}};

    // identity
    private final int who;
    /**
     * Null until spawnPartner links the pair or save data restores the link.
     */
    @Nullable private UUID partner;
    private boolean killer;   // this one may go hunting
    private boolean natural;  // spawned naturally (leaves when lonely), vs summoned
    /**
     * Set while finalizeSpawn runs on an entity created by spawnPartner or spawnPair, so that call
     * does not spawn yet another partner; it is reset right after.
     */
    private boolean pairing;  // suppresses spawnPartner

    // talking
    private int talkCooldown;

    // conversations
    private int convCooldown = 600;
    /**
     * Speaker sequence of the running conversation, or null when none; the instance that started
     * it speaks lines for both members.
     */
    private int[] conv;
    private String convKey;
    /**
     * Index of the next line, also used as the last part of its translation key; convTimer counts
     * ticks until that line.
     */
    private int convLine;
    private int convTimer;

    // hunting
    private int huntCheck = 100;
    /**
     * Game time before which maybeHunt won't start a hunt; endHunt sets it one day ahead, and it
     * is saved.
     */
    private long huntCooldownUntil;
    /**
     * Ticks since startHunt; huntTick ends the hunt once this passes 3600 (180 seconds).
     */
    private int huntTicks;
    private int tauntCd;
    private boolean masked; // hides the speaker's name in chat
    @Nullable private UUID huntTarget;

    /**
     * Started by listenTo, and stopped when a hunt starts, on bye, or when an accusation triggers
     * a hunt.
     */
    private final NpcTalk.Listening listening = new NpcTalk.Listening();
    /**
     * Ticks without a player within 128 blocks, counted in steps of 20.
     */
    private int lonely;

    /**
     * Any type other than the IMMPOLY type makes this Voinks; door opening on the ground
     * navigation lets paths run through doors for OpenDoorGoal.
     */
    public DuoEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.who = type == ModExtras.IMMPOLY.get() ? IMMPOLY : VOINKS;
        ((GroundPathNavigation) this.getNavigation()).setCanOpenDoors(true);
    }

    /**
     * Hunting adds 0.3 times the base speed, so 0.5 becomes 0.65 while the modifier is present.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.5D)
                .add(Attributes.ATTACK_DAMAGE, 5.0D)
                .add(Attributes.FOLLOW_RANGE, 40.0D);
    }

    /**
     * Defaults apply until setOutfit or startHunt change them.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(OUTFIT, STANDARD);
        b.define(HUNTING, false);
    }

    public int who() { return this.who; }
    public int outfit() { return this.entityData.get(OUTFIT); }
    public void setOutfit(int o) { this.entityData.set(OUTFIT, Math.floorMod(o, 3)); }
    public boolean hunting() { return this.entityData.get(HUNTING); }
    public boolean isKiller() { return this.killer; }
    /**
     * Middle part of every per-character translation key, and the suffix of the "duo_saw_" flag in
     * PlayerStore.
     */
    public String id() { return this.who == VOINKS ? "voinks" : "immpoly"; }

    /** real-world seasonal outfit: october halloween, dec/early jan xmas, else standard. */
    public static int seasonalOutfit() {
        // Uses the machine's local date; for example, January 7 still yields XMAS and January 8
        // yields STANDARD.
        LocalDate date = LocalDate.now();
        if (date.getMonthValue() == 10) return HALLOWEEN;
        if (date.getMonthValue() == 12 || (date.getMonthValue() == 1 && date.getDayOfMonth() <= 7)) return XMAS;
        return STANDARD;
    }

    // -------------------------------------------------------------------------
    // AI — follow the partner, swim, wander while idle.
    // -------------------------------------------------------------------------

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // A target set by setTarget is only chased while HUNTING is on; the true argument keeps
        // pursuit going without line of sight.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 0.85D, true) {
            @Override public boolean canUse() { return hunting() && super.canUse(); }
            @Override public boolean canContinueToUse() { return hunting() && super.canContinueToUse(); }
        });
        this.goalSelector.addGoal(2, new OpenDoorGoal(this, true));
        // Ranks below the melee goal and is blocked while hunting, so the pair only regroups when
        // idle.
        this.goalSelector.addGoal(3, new FollowPartnerGoal());
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.42D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    /** stay within reach of the partner so neither wanders off alone. */
    private final class FollowPartnerGoal extends Goal {
        /**
         * Holds the MOVE flag, so it competes for movement with strolling at a lower priority
         * number.
         */
        FollowPartnerGoal() { this.setFlags(EnumSet.of(Flag.MOVE)); }
        @Override public boolean canUse() {
            DuoEntity p = partner();
            // Starts only when the partner is more than 7 and less than 64 blocks away (squared 49
            // and 4096); farther than that, the pair stays split.
            return !hunting() && p != null && distanceToSqr(p) > 49.0 && distanceToSqr(p) < 4096.0;
        }
        @Override public boolean canContinueToUse() {
            DuoEntity p = partner();
            // Keeps going until within 3 blocks or the path finishes, with no upper distance check
            // once running.
            return !hunting() && p != null && distanceToSqr(p) > 9.0 && !getNavigation().isDone();
        }
        @Override public void start() {
            DuoEntity p = partner();
            // The 0.5 is a multiplier on this mob's movement speed, not an absolute speed.
            if (p != null) getNavigation().moveTo(p, 0.5D);
        }
    }

    @Nullable
    public DuoEntity partner() {
        // Null on the client, because lookup by UUID needs a ServerLevel; also null when no loaded
        // entity has that UUID, or when it is not a living DuoEntity.
        if (this.partner == null || !(this.level() instanceof ServerLevel sl)) return null;
        Entity e = sl.getEntity(this.partner);
        return e instanceof DuoEntity d && d.isAlive() ? d : null;
    }

    /** never despawn by distance; natural pairs leave when lonely instead. */
    @Override
    public boolean removeWhenFarAway(double dist) { return false; }

    // -------------------------------------------------------------------------
    // Idle simulation — conversations and hunt checks.
    // -------------------------------------------------------------------------

    @Override
    public void aiStep() {
        // Vanilla movement runs first; everything after is server-only logic.
        super.aiStep();
        if (!(this.level() instanceof ServerLevel sl)) return;
        if (this.talkCooldown > 0) this.talkCooldown--;
        // When not hunting and listening.tick returns true, the loneliness, conversation and hunt
        // checks are skipped for this tick.
        if (!hunting() && this.listening.tick(this)) return;

        // natural pairs get lonely and leave if no players are around for a long while
        if (this.natural && this.tickCount % 20 == 0) {
            // Checked every 20 ticks; any player within 128 blocks resets the count to 0, and more
            // than 2400 ticks without one removes the entity. Each member counts on its own.
            this.lonely = sl.getNearestPlayer(this, 128.0D) == null ? this.lonely + 20 : 0;
            if (this.lonely > 20 * 120) { this.discard(); return; }
        }

        // A hunting member neither converses nor rolls for a new hunt.
        if (hunting()) { huntTick(sl); return; }

        conversationTick(sl);

        // Counts down from 100, so maybeHunt is tried once per 100 ticks.
        if (--this.huntCheck <= 0) {
            this.huntCheck = 100;
            maybeHunt(sl);
        }
    }

    /** a short multi-line chat between the two of them, delivered over the chat. */
    private void conversationTick(ServerLevel sl) {
        // The first line waits 10 ticks after the start, and later lines wait 70 ticks each.
        if (this.conv != null) {
            if (--this.convTimer > 0) return;
            DuoEntity p = partner();
            // Ends when the partner is missing, more than 8 blocks away (squared 64), or every
            // line is spoken; the cooldown is then 1800 to 3599 ticks.
            if (p == null || distanceToSqr(p) > 64.0 || this.convLine >= this.conv.length) {
                this.conv = null;
                this.convCooldown = 1800 + this.random.nextInt(1800);
                return;
            }
            // Entries equal to this instance's who make it speak; any other value hands the line
            // to the partner.
            DuoEntity speaker = this.conv[this.convLine] == this.who ? this : p;
            DuoEntity listener = speaker == this ? p : this;
            speaker.getLookControl().setLookAt(listener);
            listener.getLookControl().setLookAt(speaker);
            broadcast(sl, speaker, Component.translatable(this.convKey + "." + this.convLine));
            // Pitch 1.6 for Immpoly and 0.8 for Voinks gives the two voices different heights.
            speaker.playSound(SoundEvents.VILLAGER_AMBIENT, 0.4f, speaker.who == IMMPOLY ? 1.6f : 0.8f);
            this.convLine++;
            this.convTimer = 70;
            return;
        }
        if (this.convCooldown > 0) { this.convCooldown--; return; }
        DuoEntity p = partner();
        // Only Voinks starts a conversation, with the partner within 4.5 blocks (squared 20.25)
        // and not hunting.
        if (this.who != VOINKS || p == null || distanceToSqr(p) > 20.25 || p.hunting()) return;
        if (sl.getNearestPlayer(this, 20.0D) == null) return; // only chatter where a player might hear it

        String set;
        int[][] pool;
        int o = outfit();
        // With a killer in the pair, one roll in four picks shady; the seasonal pools are only
        // reached when that fails, and then win half the time.
        if ((this.killer || p.killer) && this.random.nextInt(4) == 0) {
            set = "shady"; pool = SHADY_TALKS;
        } else if (o == HALLOWEEN && this.random.nextBoolean()) {
            set = "halloween"; pool = HALLOWEEN_TALKS;
        } else if (o == XMAS && this.random.nextBoolean()) {
            set = "xmas"; pool = XMAS_TALKS;
        } else {
            set = "std"; pool = STANDARD_TALKS;
        }
        int index = this.random.nextInt(pool.length);
        this.conv = pool[index];
        // Builds a key such as "garbenex.duo.conv.std3", and each line then appends ".0", ".1"
        // and so on. Translations must exist for every pool index and line count defined in the
        // arrays above.
        this.convKey = "garbenex.duo.conv." + set + index;
        this.convLine = 0;
        // The partner's cooldown set below keeps it from starting its own conversation while this
        // one runs.
        this.convTimer = 10;
        p.convCooldown = 2400; // the partner doesn't start its own conversation meanwhile
    }

    /**
     * Produces "<Name> text"; a masked speaker shows as red "???". It goes to players in this
     * level within 20 blocks of the speaker (squared 400).
     */
    private static void broadcast(ServerLevel sl, DuoEntity speaker, Component text) {
        Component name = speaker.masked
                ? Component.literal("???").withStyle(ChatFormatting.DARK_RED)
                : Component.literal(speaker.who == VOINKS ? "Voinks" : "Immpoly")
                        .withStyle(speaker.who == VOINKS ? ChatFormatting.DARK_PURPLE : ChatFormatting.GOLD);
        Component line = Component.literal("<").withStyle(ChatFormatting.GRAY)
                .append(name)
                .append(Component.literal("> ").withStyle(ChatFormatting.GRAY))
                .append(text.copy().withStyle(ChatFormatting.WHITE));
        for (ServerPlayer sp : sl.players()) {
            if (sp.distanceToSqr(speaker) < 20 * 20) sp.sendSystemMessage(line);
        }
    }

    private void say(ServerLevel sl, String key) {
        broadcast(sl, this, Component.translatable(key));
    }

    private static boolean night(ServerLevel sl) {
        // Day time modulo 24000; night covers 13001 through 22999.
        long t = sl.getDayTime() % 24000L;
        return t > 13000L && t < 23000L;
    }

    // -------------------------------------------------------------------------
    // The hunt — the killer (alone or with partner) strikes at a lone player.
    // -------------------------------------------------------------------------

    private void maybeHunt(ServerLevel sl) {
        // Gates in order: killer flag, night, cooldown, non-peaceful difficulty, then the config
        // switch.
        if (!this.killer || !night(sl) || sl.getGameTime() < this.huntCooldownUntil) return;
        if (sl.getDifficulty() == Difficulty.PEACEFUL || !Config.DUO_HUNTS.get()) return;
        // Only the nearest player within 32 blocks is considered, and creative or spectator
        // players abort the attempt.
        Player near = sl.getNearestPlayer(this, 32.0D);
        if (!(near instanceof ServerPlayer target) || target.isCreative() || target.isSpectator()) return;
        // only ever hunt someone truly alone
        for (ServerPlayer sp : sl.players()) {
            // Any other non-spectator player within 24 blocks of the target cancels this attempt.
            if (sp != target && !sp.isSpectator() && sp.distanceToSqr(target) < 24 * 24) return;
        }
        // Once every gate passes, each 100-tick check still succeeds only one time in eight.
        if (this.random.nextInt(8) != 0) return; // not most nights

        // The mask choice is shared with a killer partner, so both appear the same way.
        boolean mask = this.random.nextBoolean();
        startHunt(sl, target, mask, true);
        DuoEntity p = partner();
        // Only a partner within 32 blocks takes part or reacts.
        if (p != null && p.distanceToSqr(this) < 32 * 32) {
            if (p.killer) {
                p.startHunt(sl, target, mask, false);
                // The shared line is said by this member, scheduled through CampaignManager with a
                // delay argument of 40.
                CampaignManager.schedule(sl.getServer(), 40,
                        () -> say(sl, "garbenex.duo.together" + this.random.nextInt(3)));
            } else if (!mask) {
                // an innocent partner who sees the face panics and runs off
                p.say(sl, "garbenex.duo." + p.id() + ".shocked" + this.random.nextInt(3));
                // Flees to a point three times its offset from the killer: a partner 2 blocks east
                // heads 6 more blocks east, 8 blocks from the killer.
                p.getNavigation().moveTo(p.getX() + (p.getX() - this.getX()) * 3.0,
                        p.getY(), p.getZ() + (p.getZ() - this.getZ()) * 3.0, 0.8D);
            }
        }
    }

    /** become the murderer: kit up, lock onto the player, monologue, perhaps jumpscare. */
    public void startHunt(ServerLevel sl, ServerPlayer target, boolean mask, boolean leader) {
        // Listening stops and this member's conversation is dropped so no idle chat runs during
        // the hunt.
        this.listening.stop();
        this.conv = null;
        this.masked = mask;
        this.huntTarget = target.getUUID();
        this.huntTicks = 0;
        this.tauntCd = 80;
        this.entityData.set(HUNTING, true);
        // The MeleeAttackGoal picks up this target now that HUNTING is true.
        this.setTarget(target);
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(
                this.who == VOINKS ? ModRegistry.GHOST_SWITCHBLADE.get() : ModRegistry.GHOST_CIRCUS_DAGGER.get()));
        // The weapon never drops; the mask drops on death at chance 1.0 and the robe at 0.5.
        this.setDropChance(EquipmentSlot.MAINHAND, 0.0f);
        if (mask) {
            this.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModRegistry.GHOST_MASK.get()));
            this.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModArmor.GHOST_ROBE.get()));
            this.setDropChance(EquipmentSlot.HEAD, 1.0f);
            this.setDropChance(EquipmentSlot.CHEST, 0.5f);
            // The name tag stays hidden while masked, and endHunt shows it again.
            this.setCustomNameVisible(false);
        }
        AttributeInstance speed = this.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.addOrUpdateTransientModifier(new AttributeModifier(
                HUNT_SPEED, 0.3D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        // Only the leader speaks the reveal line and triggers the jumpscare; partners joining or
        // avenging pass false and stay silent.
        if (leader) {
            say(sl, "garbenex.duo." + id() + (mask ? ".reveal_mask" : ".reveal_face") + this.random.nextInt(3));
            CampaignManager.jumpscare(target, 1);
        }
        // remember that this player has seen this one's face
        if (!mask) {
            // Written only for an unmasked hunt and per character; talk() reads it to add the
            // accuse option and the denial greeting.
            PlayerStore.get(target).putBoolean("duo_saw_" + id(), true);
        }
        this.playSound(SoundEvents.ARMOR_EQUIP_LEATHER.value(), 0.8f, 0.7f);
    }

    private void huntTick(ServerLevel sl) {
        this.huntTicks++;
        LivingEntity t = this.getTarget();
        // The hunt counts as lost when the target is not a living server player, is in creative or
        // spectator mode, or is more than 48 blocks away.
        boolean lost = !(t instanceof ServerPlayer sp) || !t.isAlive()
                || sp.isCreative() || sp.isSpectator()
                || distanceToSqr(t) > 48 * 48;
        // Also ends at daybreak, after 3600 ticks, or below 30% health (under 9 of the default
        // 30); only the low-health case counts as fleeing.
        if (lost || !night(sl) || this.huntTicks > 20 * 180 || this.getHealth() < this.getMaxHealth() * 0.3f) {
            endHunt(sl, this.getHealth() < this.getMaxHealth() * 0.3f);
            return;
        }
        if (--this.tauntCd <= 0) {
            // The first taunt comes 80 ticks after the start, and later ones every 160 to 319
            // ticks.
            this.tauntCd = 160 + this.random.nextInt(160);
            say(sl, "garbenex.duo." + id() + ".taunt" + this.random.nextInt(5));
        }
    }

    /** drop the kit, walk away and go back to light conversation. */
    private void endHunt(ServerLevel sl, boolean fled) {
        this.entityData.set(HUNTING, false);
        this.setTarget(null);
        this.huntTarget = null;
        // 24000 ticks is one full day cycle, so the next hunt waits at least that long.
        this.huntCooldownUntil = sl.getGameTime() + 24000L;
        if (fled) say(sl, "garbenex.duo." + id() + ".flee" + this.random.nextInt(2));
        // Hunt gear is cleared from all three slots, whether or not a mask was worn.
        this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        this.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        this.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        this.masked = false;
        this.setCustomNameVisible(true);
        AttributeInstance speed = this.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.removeModifier(HUNT_SPEED);
        // Walks off to a random point with a Gaussian spread of 24 blocks on each axis.
        this.getNavigation().moveTo(this.getX() + this.random.nextGaussian() * 24.0,
                this.getY(), this.getZ() + this.random.nextGaussian() * 24.0, 0.8D);
    }

    @Override
    public boolean hurt(DamageSource source, float damage) {
        // Reacts only when damage actually landed.
        boolean hit = super.hurt(source, damage);
        // One in three player-caused hits while not hunting produces an "ouch" line.
        if (hit && !hunting() && source.getEntity() instanceof ServerPlayer && this.level() instanceof ServerLevel sl
                && this.random.nextInt(3) == 0) {
            say(sl, "garbenex.duo." + id() + ".ouch" + this.random.nextInt(3));
        }
        return hit;
    }

    @Override
    public void die(DamageSource source) {
        if (this.level() instanceof ServerLevel sl) {
            // Speaks before super.die; a member that dies mid-hunt uses the killer death lines.
            say(sl, "garbenex.duo." + id() + (hunting() ? ".death_killer" : ".death") + this.random.nextInt(2));
            DuoEntity p = partner();
            // A partner within 40 blocks reacts after a delay of 30; it avenges only if it is a
            // killer and a player caused the death, otherwise it mourns.
            if (p != null && p.distanceToSqr(this) < 40 * 40) {
                boolean revenge = p.killer && source.getEntity() instanceof ServerPlayer;
                String verb = revenge ? ".avenge" : ".mourn";
                CampaignManager.schedule(sl.getServer(), 30, () -> {
                    // The partner may have died or been removed by the time the scheduled task
                    // runs.
                    if (!p.isAlive()) return;
                    p.say(sl, "garbenex.duo." + p.id() + verb + this.random.nextInt(2));
                    if (revenge && source.getEntity() instanceof ServerPlayer sp) {
                        // The avenging hunt picks its mask at random and runs as non-leader, so it
                        // has no reveal line.
                        p.startHunt(sl, sp, this.random.nextBoolean(), false);
                    }
                });
            }
        }
        super.die(source);
    }

    // -------------------------------------------------------------------------
    // Interrogation — point-and-click reaction playground.
    // -------------------------------------------------------------------------

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Off-hand clicks and a hunting member pass; the client returns SUCCESS while the server
        // does the work.
        if (hand != InteractionHand.MAIN_HAND || hunting()) return InteractionResult.PASS;
        if (this.level().isClientSide) return InteractionResult.SUCCESS;
        // A second click within 20 ticks is consumed without effect.
        if (this.talkCooldown > 0 || !(player instanceof ServerPlayer sp)) return InteractionResult.CONSUME;
        this.talkCooldown = 20;
        this.conv = null; // shut up and listen
        this.playSound(SoundEvents.VILLAGER_AMBIENT, 0.8f, this.who == IMMPOLY ? 1.6f : 0.8f);
        // Hands this member to NpcTalk as the Talker, which later calls listenTo and talk.
        NpcTalk.open(sp, this);
        return InteractionResult.CONSUME;
    }

    @Override
    public void listenTo(ServerPlayer player) {
        this.listening.start(player);
    }

    @Override
    public NpcTalk.Reply talk(ServerPlayer sp, String opt) {
        // Returns the reply with a fresh option menu, or null after bye.
        NpcTalk.Reply r = new NpcTalk.Reply();
        String base = "garbenex.duo." + id();
        CompoundTag store = PlayerStore.get(sp);
        boolean saw = store.getBoolean("duo_saw_" + id());
        switch (opt) {
            case "hello" -> {
                // A killer whose face this player has seen denies everything; otherwise a seasonal
                // outfit greets seasonally half the time. The player's name is passed along with
                // the key.
                if (saw && this.killer) {
                    r.line(base + ".deny" + this.random.nextInt(3), sp.getGameProfile().getName());
                } else if (outfit() != STANDARD && this.random.nextBoolean()) {
                    r.line(base + (outfit() == HALLOWEEN ? ".hello_halloween" : ".hello_xmas") + this.random.nextInt(2),
                            sp.getGameProfile().getName());
                } else {
                    r.line(base + ".hello" + this.random.nextInt(4), sp.getGameProfile().getName());
                }
            }
            case "partner" -> r.line(base + ".about" + this.random.nextInt(6));
            // A killer slips one time in three when asked about the murders.
            case "murders" -> r.line(base + ((this.killer && this.random.nextInt(3) == 0)
                    ? ".slip" + this.random.nextInt(2)
                    : ".murders" + this.random.nextInt(4)));
            case "joke" -> r.line(base + ".joke" + this.random.nextInt(5));
            case "costume" -> r.line(base + (outfit() == HALLOWEEN ? ".costume_halloween" : ".costume_xmas") + this.random.nextInt(2));
            case "accuse" -> {
                // A killer accused at night starts an unmasked, leading hunt one time in three,
                // after a delay of 30, and returns its line without a menu; otherwise the menu is
                // added below.
                r.line(base + (this.killer ? ".accused_guilty" : ".accused_innocent") + this.random.nextInt(2));
                if (this.killer && this.random.nextInt(3) == 0 && this.level() instanceof ServerLevel sl && night(sl)) {
                    this.listening.stop();
                    CampaignManager.schedule(sl.getServer(), 30, () -> startHunt(sl, sp, false, true));
                    return r;
                }
            }
            // Any unrecognised option, not only "bye", ends the talk.
            default -> { // bye
                this.listening.stop();
                if (this.level() instanceof ServerLevel sl) say(sl, base + ".bye" + this.random.nextInt(3));
                return null;
            }
        }
        // The menu is rebuilt after each answer; costume appears only in a seasonal outfit, and
        // accuse only once the player has seen this member's face.
        r.opt("partner", base + ".o.partner");
        r.opt("murders", "garbenex.duo.o.murders");
        r.opt("joke", base + ".o.joke");
        if (outfit() != STANDARD) r.opt("costume", "garbenex.duo.o.costume");
        if (saw) r.opt("accuse", "garbenex.duo.o.accuse");
        r.opt("bye", "garbenex.duo.o.bye");
        return r;
    }

    // -------------------------------------------------------------------------
    // Spawning, pairing, persistence
    // -------------------------------------------------------------------------

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance diff,
                                        MobSpawnType type, @Nullable SpawnGroupData data) {
        SpawnGroupData spawn = super.finalizeSpawn(level, diff, type, data);
        this.setCustomName(Component.literal(this.who == VOINKS ? "Voinks" : "Immpoly"));
        this.setCustomNameVisible(true);
        // Only the first member of a pair runs this: it takes the seasonal outfit, counts as
        // natural for NATURAL or EVENT spawns, and spawns a partner with rolled killers.
        if (!this.pairing && level instanceof ServerLevel sl) {
            this.setOutfit(seasonalOutfit());
            this.natural = type == MobSpawnType.NATURAL || type == MobSpawnType.EVENT;
            spawnPartner(sl, -1); // roll who's the killer among the pair
        }
        return spawn;
    }

    /** always arrive as a pair — spawn the other one nearby.
     *  killers: -1 = roll it, 0 = neither, 1 = voinks, 2 = immpoly, 3 = both. */
    public void spawnPartner(ServerLevel sl, int killers) {
        EntityType<DuoEntity> type = this.who == VOINKS
                ? ModExtras.IMMPOLY.get()
                : ModExtras.VOINKS.get();
        DuoEntity p = type.create(sl);
        if (p == null) return;
        p.pairing = true;
        // Offsets the partner by -1, 0 or 1 block on each of x and z.
        BlockPos at = BlockPos.containing(this.getX() + this.random.nextInt(3) - 1,
                this.getY(), this.getZ() + this.random.nextInt(3) - 1);
        int y = sl.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                at.getX(), at.getZ());
        // Takes the heightmap y only when within 4 blocks of this member's y, so a pair
        // underground isn't split to the surface; the partner faces the opposite way.
        p.moveTo(at.getX() + 0.5, Math.abs(y - this.getY()) < 4 ? y : this.getY(), at.getZ() + 0.5, this.getYRot() + 180, 0);
        // The pairing flag is set around this call so the partner doesn't spawn a third member.
        p.finalizeSpawn(sl, sl.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
        p.pairing = false;
        // Outfit and natural are copied after finalizeSpawn, overriding anything that call might
        // set.
        p.setOutfit(this.outfit());
        p.natural = this.natural;
        p.partner = this.getUUID();
        this.partner = p.getUUID();
        if (killers < 0) {
            // A roll of 0 to 19: 0–7 neither (40%), 8–12 Voinks (25%), 13–17 Immpoly (25%), 18–19
            // both (10%).
            int roll = this.random.nextInt(20);
            killers = roll < 8 ? 0 : roll < 13 ? 1 : roll < 18 ? 2 : 3;
        }
        boolean voinksKiller = killers == 1 || killers == 3;
        boolean immpolyKiller = killers == 2 || killers == 3;
        // The per-character flags are mapped onto this member and the partner by who.
        this.killer = this.who == VOINKS ? voinksKiller : immpolyKiller;
        p.killer = this.who == VOINKS ? immpolyKiller : voinksKiller;
        // The partner enters the world only after links and killer flags are set.
        sl.addFreshEntity(p);
    }

    /** summon a full pair at a block: spawns Voinks, which fetches Immpoly. */
    public static DuoEntity spawnPair(ServerLevel sl, BlockPos at, int outfit, int killers, boolean natural) {
        // Returns null if creation fails; a negative outfit means the seasonal one.
        DuoEntity voinks = ModExtras.VOINKS.get().create(sl);
        if (voinks == null) return null;
        voinks.pairing = true;
        voinks.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, sl.random.nextFloat() * 360f, 0);
        // The spawn type no longer decides natural here, because pairing skips that branch;
        // natural is set directly below.
        voinks.finalizeSpawn(sl, sl.getCurrentDifficultyAt(at),
                natural ? MobSpawnType.EVENT : MobSpawnType.COMMAND, null);
        voinks.pairing = false;
        voinks.setOutfit(outfit < 0 ? seasonalOutfit() : outfit);
        voinks.natural = natural;
        // Voinks is added before spawnPartner, which copies its outfit and natural flag, so those
        // are set first.
        sl.addFreshEntity(voinks);
        voinks.spawnPartner(sl, killers);
        return voinks;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The partner UUID is written only when linked; hunt progress and conversations are not
        // saved.
        tag.putInt("Outfit", outfit());
        if (this.partner != null) tag.putUUID("Partner", this.partner);
        tag.putBoolean("Killer", this.killer);
        tag.putBoolean("Natural", this.natural);
        tag.putLong("HuntCd", this.huntCooldownUntil);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Missing tags read as 0 or false, giving STANDARD, no killer flag and no hunt cooldown; a
        // missing partner reads as null.
        this.setOutfit(tag.getInt("Outfit"));
        this.partner = tag.hasUUID("Partner") ? tag.getUUID("Partner") : null;
        this.killer = tag.getBoolean("Killer");
        this.natural = tag.getBoolean("Natural");
        this.huntCooldownUntil = tag.getLong("HuntCd");
    }

    public static boolean anyNear(ServerLevel sl, BlockPos pos, int radius) {
        // The box around the block is grown by radius on every side, so this checks a cube, not a
        // sphere.
        List<DuoEntity> list = sl.getEntitiesOfClass(DuoEntity.class,
                new AABB(pos).inflate(radius));
        return !list.isEmpty();
    }
}
