/*
 * Runs the masked killer mob. Variant, role, pose flags, animation and the Creator's skin sit in
 * synced entity data for the renderer, while every decision is made on the server. Each server
 * tick customServerAiStep walks a fixed order of steps: timers, cuffs, variant powers, role gates,
 * pressure, grabs, character beats, the lost-victim search, memory counters and the plain chase,
 * and several of these can end the tick early. The goal classes at the bottom move him using the
 * same shared state, above all restrain, pressure and the flag byte. Damage enters through hurt
 * and landed hits through doHurtTarget; both fan out to the character, holiday and variant hooks,
 * and die turns the variant into drops and rewards.
 */
package com.garbenex.entity;

import com.garbenex.Christmas;
import com.garbenex.Config;
import com.garbenex.GarbeNexMod;
import com.garbenex.Halloween;
import com.garbenex.ModAdvancements;
import com.garbenex.ModArmor;
import com.garbenex.ModComponents;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.PlayerStore;
import com.garbenex.Seasons;
import com.garbenex.block.deco.WardrobeBlock;
import com.garbenex.block.story.FootprintBlock;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.ChaseChoice;
import com.garbenex.campaign.Custody;
import com.garbenex.campaign.Disguise;
import com.garbenex.campaign.Grabs;
import com.garbenex.campaign.HuntGroup;
import com.garbenex.campaign.KillerAbilities;
import com.garbenex.campaign.Mischief;
import com.garbenex.campaign.MovieNight;
import com.garbenex.campaign.PlayerHiding;
import com.garbenex.campaign.VillageCopycat;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.item.VideotapeItem;
import com.garbenex.mobile.MobileData;
import com.garbenex.mobile.Photo;
import com.garbenex.mobile.Sightings;
import com.garbenex.world.GhostLairs;
import com.garbenex.world.PoliceStation;
import com.garbenex.world.town.TownData;
import com.garbenex.world.town.TownRepair;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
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
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Variant setup happens once, in finalizeSpawn or becomeVariant. After that the per-tick code
 * branches on the variant number, so one variant's behaviour is spread over variantPowers, die,
 * doHurtTarget and checkRareEncounter.
 */
public class GhostfaceEntity extends Monster {
    /**
     * Ticks left of a forced direct approach. While it is positive, the melee goal runs despite
     * restrain, StareGoal stays off, archetype moves are skipped and keepDistance charges instead.
     * pressureTick sets it to 200 and counts it down; it is package-visible so StareGoal can read
     * it.
     */
    int pressure;
    /**
     * Bitmask of the GhostMemory traits this ghost counters, with bit n standing for the trait of
     * ordinal n. adaptTick rebuilds it whenever the chased player changes, and it is saved as
     * Counters.
     */
    private int counters;
    /**
     * Lets the flashlight taunt in blind play at most once per ghost; it is not saved.
     */
    private boolean flashMocked;

    /**
     * Character ordinal, or -1 while none has been rolled. finalizeSpawn and customServerAiStep
     * both roll one when they see -1, and readAdditionalSaveData restores -1 for tags without
     * Archetype.
     */
    private int archetype = -1;
    /**
     * Ticks the melee goal stays off unless pressure is positive. customServerAiStep lowers it by
     * one each tick, while searches, character beats, choices and fighter back-offs raise it.
     */
    private int restrain;

    /**
     * Variant ids run from 0 to 73; getVariant and setVariant fold any int into that range.
     */
    public static final int VARIANTS = 74;
    public static final int FIGURINE_VARIANTS = 63;
    // the ordinary spawn pool
    public static final int[] COMMON = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
            16, 17, 18, 19, 20, 22, 23, 24, 25, 26, 28, 29, 38, 39, 40, 41, 42,
            55, 56, 57, 58, 59};
    /**
     * The pool holds 35 ids. It leaves out 13 to 15, 21, 27, 30 to 37, 43, 44, the holiday range
     * 45 to 54, 60 to 62 and everything from 63 up.
     */
    public static final int COMMON_VARIANTS = COMMON.length;

    /**
     * Names for single variant ids. Much of the code below compares the raw numbers instead (30,
     * 43, 44, 62 and others), so those checks do not follow a change made here.
     */
    public static final int BUTCHER = 16;
    public static final int CULTIST = 17;
    public static final int TOXIC = 18;
    public static final int SHADOW = 19;
    public static final int VAMPIRE = 20;
    public static final int FACELESS = 21;
    public static final int PUPPETEER = 22;
    public static final int ARSONIST = 23;
    public static final int UNDERTAKER = 24;
    public static final int WEAVER = 25;
    public static final int ANGEL = 26;
    public static final int ILLUSIONIST = 27;
    public static final int SCARECROW = 28;
    public static final int PHOTOGRAPHER = 29;
    public static final int COLOSSUS = 30;
    public static final int ASSASSIN = 31;
    public static final int HUNTSMAN = 32;
    public static final int REAPER = 33;
    public static final int LUMBERJACK = 34;
    public static final int PIRATE = 35;
    public static final int TIGER = 36;
    public static final int WINDBAG = 37;
    public static final int POSTMAN = 55;
    public static final int FIREFIGHTER = 56;
    public static final int MIME = 57;
    public static final int GARDENER = 58;
    public static final int CHEF = 59;
    public static final int EXECUTIONER = 60;
    public static final int RINGMASTER = 61;
    public static final int PLAGUE_DOCTOR = 62;
    /**
     * Must list exactly the ids isWeaponRare accepts, 31 to 37 and 60 to 62. rollVariant picks
     * from it uniformly and weaponOf gives each id its blade.
     */
    public static final int[] WEAPON_RARES = {31, 32, 33, 34, 35, 36, 37, 60, 61, 62};
    public static final int DROWNED = 38;
    public static final int SURGEON = 39;
    public static final int MINER = 40;
    public static final int PRIEST = 41;
    public static final int ELECTRIC = 42;
    public static final int CLOCKMAKER = 43;
    public static final int CREATOR = 44;

    // --- the holiday set ---
    public static final int XMAS_SANTA = 45;
    public static final int XMAS_ELF = 46;
    public static final int XMAS_SNOWMAN = 47;
    public static final int XMAS_REINDEER = 48;
    public static final int XMAS_GARLAND = 49;
    public static final int XMAS_GINGERBREAD = 50;
    public static final int XMAS_KRAMPUS = 51;
    public static final int XMAS_BLIZZARD = 52;
    public static final int XMAS_NUTCRACKER = 53;
    public static final int XMAS_DARK_SANTA = 54;
    /**
     * isXmas and isXmasRare test these ranges by number. xmasDeath records a rare kill as bit v −
     * 51, so the four rares must stay at 51 to 54 for the all-four mask 0b1111 to work.
     */
    public static final int[] XMAS_COMMON = {45, 46, 47, 48, 49, 50};
    public static final int[] XMAS_RARES = {51, 52, 53, 54};

    /**
     * None of these three is in COMMON. They appear only through rollVariant's rare slices or
     * through an explicit setup call.
     */
    public static final int RARE_VARIANT = 13;
    public static final int DUDE_VARIANT = 14;
    public static final int COPYCAT_VARIANT = 15;

    // --- ai modes ---
    public static final int ROLE_HUNTER = 0;
    /**
     * Role values are synced and saved. Watchers only observe, ambushers hide until they spring,
     * and hunters and chasers chase. StareGoal tests 0 and 2 by number.
     */
    public static final int ROLE_WATCHER = 1;
    public static final int ROLE_CHASER = 2;
    public static final int ROLE_AMBUSHER = 3;
    // booleans kept behind one synced byte so we don't drown in accessors
    private static final int F_TILT = 1;
    private static final int F_STUMBLED = 2;
    private static final int F_HIDING = 4;
    private static final int F_PHONE = 8;
    private static final int F_WAVING = 16;
    private static final int F_AIMING = 32;
    private static final int F_BLINDED = 64;
    private static final int F_CUFFED = 128;

    public static boolean isXmas(int v) {
        return v >= 45 && v <= 54;
    }

    public static boolean isXmasRare(int v) {
        return v >= 51 && v <= 54;
    }

    public static boolean isWeaponRare(int v) {
        return (v >= 31 && v <= 37) || (v >= 60 && v <= 62);
    }

    public static boolean isSpecial(int v) {
        // Special ghosts pay 40 emeralds on arrest instead of 16, count toward rare_kills and are
        // never turned into town ghosts. The Copycat, the Creator and the holiday set are not
        // special.
        return v == 13 || v == 14 || v == 21 || v == 27 || v == 30
                || isWeaponRare(v) || v == 43;
    }

    /** Id string of a rare variant, "" for every other variant. */
    public static String rareId(int v) {
        // These ids are spliced into the chat keys garbenex.chat.<id>_meet<n> and
        // garbenex.chat.<id>_death for the weapon rares, so each weapon rare needs a case here.
        // Ids 13, 15, 21, 27, 30 and 43 are listed as well.
        return switch (v) {
            case 13 -> "old";
            case 15 -> "copycat";
            case 21 -> "faceless";
            case 27 -> "illusionist";
            case 30 -> "colossus";
            case 31 -> "assassin";
            case 32 -> "huntsman";
            case 33 -> "reaper";
            case 34 -> "lumberjack";
            case 35 -> "pirate";
            case 36 -> "tiger";
            case 37 -> "windbag";
            case 43 -> "clockmaker";
            case 60 -> "executioner";
            case 61 -> "ringmaster";
            case 62 -> "plague";
            default -> "";
        };
    }

    public static int randomCommon(RandomSource r) {
        // Uniform over the 35 common ids, so every entry is equally likely.
        return COMMON[r.nextInt(COMMON.length)];
    }

    /**
     * Synced to clients so the renderer can pick skin, pose and animation. VARIANT and ROLE are
     * also written to NBT explicitly.
     */
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ROLE =
            SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);
    /**
     * Eight booleans packed into one byte, read and written only through flag and setFlag.
     */
    private static final EntityDataAccessor<Byte> FLAGS =
            SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.BYTE);
    /**
     * Current animation id, 0 for none. The server times it with animTicks and clients time it
     * with clientAnimStart.
     */
    private static final EntityDataAccessor<Integer> ANIM =
            SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);
    /**
     * Skin the Creator wears, one of CREATOR_MASKS chosen by phase; skinVariant reads it for
     * variant 44 only.
     */
    private static final EntityDataAccessor<Integer> CREATOR_SKIN =
            SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);

    /**
     * Animation ids. ANIM_LENGTH is indexed by them, so a new id needs a length at the same
     * position in that table.
     */
    public static final int A_NONE = 0;
    public static final int A_WIPE = 1;
    public static final int A_TWIRL = 2;
    public static final int A_POINT = 3;
    public static final int A_THROAT = 4;
    public static final int A_BECKON = 5;
    public static final int A_SHRUG = 6;
    public static final int A_DANCE = 7;
    public static final int A_HIGHFIVE = 8;
    public static final int A_CLAP = 9;
    public static final int A_KNEEL = 10;
    public static final int A_LOOK_AROUND = 11;
    public static final int A_HEAD_SHAKE = 12;
    public static final int A_BOW = 13;
    public static final int A_SHOOT = 14;
    public static final int A_PUMP = 15;
    public static final int A_RELOAD = 16;
    public static final int A_BUTT = 17;
    public static final int A_DUDE = 18;
    public static final int A_SIT = 19;
    public static final int A_GIGGLE = 20;
    public static final int A_TWITCH = 21;
    public static final int A_ROAR = 22;
    public static final int A_STEEPLE = 23;
    public static final int A_THINK = 24;
    public static final int A_TAP = 25;
    public static final int A_VOLLEY = 26;
    public static final int A_CANE_TAP = 27;
    public static final int A_SNIFF = 28;
    public static final int A_CANE_TWIRL = 29;
    public static final int A_HEAD_TILT = 30;
    public static final int A_SHUSH = 31;
    public static final int A_WAVE_BYE = 32;
    public static final int A_KNOCK = 33;
    public static final int A_SHARPEN = 34;
    public static final int A_NECK = 35;
    public static final int A_FAKE_DEATH = 36;
    public static final int A_RISE = 37;
    public static final int A_DODGE = 38;
    public static final int A_WRITE = 39;
    /**
     * Highest id in use. ANIM_LENGTH below has 41 entries, one for each id from 0 to 40; for
     * example id 7 lasts 100 ticks, 19 lasts 140 and 36 lasts 240.
     */
    public static final int A_PEEK = 40;

    // ticks per anim id (index = id)
    public static final int[] ANIM_LENGTH = {
            0, 60, 50, 40, 40, 60, 30, 100, 30, 60, 25, 50, 30, 40, 10, 14, 44, 12,
            40, 140, 40, 24, 40, 60, 60, 50, 40, 40, 50, 36, 44, 40, 44, 30, 56, 32,
            240, 20, 12, 60, 40
    };

    // behavior + state
    @Nullable
    private UUID huntedPlayer;
    /**
     * True once an ambusher has sprung. Until then canHunt refuses every target, AmbushGoal keeps
     * him hiding and getAmbientSound stays silent. Saved.
     */
    private boolean ambushTriggered = false;
    /**
     * The first knife throw waits at least 60 ticks after the ghost is created or loaded.
     */
    private int throwCooldown = 60;
    /**
     * Ticks without a reason to stay. After 600 of them in calm daylight the ghost may vanish.
     */
    private int idleTicks = 0;
    /**
     * Watcher lifetime, counted down only in the watcher branch of customServerAiStep.
     */
    private int lifeTicks = 0;
    /**
     * Ticks left of a stumble. When it reaches zero the flag clears and the kneel animation plays.
     */
    private int stumbleTicks = 0;
    private int phoneTicks = 0;
    /**
     * A fresh chaser cannot phone the player during its first 600 ticks.
     */
    private int phoneCooldown = 600;
    private int waveTicks = 0;
    /**
     * Door blast state: the cooldown between blasts, the timer of the current fuse, and the door
     * that fuse targets.
     */
    private int blastCooldown = 0;
    private int blastTimer = 0;
    @Nullable
    private BlockPos blastPos;
    /**
     * Position sampled every 20 ticks by tickDoors. stuckTicks grows by 20 for each sample in
     * which he moved less than about 0.55 blocks.
     */
    private Vec3 lastPos = Vec3.ZERO;
    private int stuckTicks = 0;
    /**
     * registerGoals runs from the superclass constructor, before this initializer, which is why
     * breachActive checks for null.
     */
    private final GhostBreach breach = new GhostBreach(this);
    /**
     * Shared state for GhostActions; MeleeAttackGoal stays off while it reports busy.
     */
    public final GhostActions.State act = new GhostActions.State();
    /**
     * Server countdown for the running animation. When it hits zero, customServerAiStep clears
     * ANIM and runs the queued follow-up.
     */
    private int animTicks = 0;
    /**
     * Follow-ups queued behind an animation: enrageNow after the clap started by enrage, or a
     * teleport near the target after the shrug.
     */
    private boolean enrageAfterAnim = false;
    private boolean teleportAfterAnim = false;
    @Nullable
    private GhostfaceEntity partner;
    /**
     * Shotgun rounds, 0 to 2. fireShotgun spends one, and ShotgunGoal reloads to 2 after pumping
     * an empty gun.
     */
    private int shells = 2;
    /**
     * Players already greeted by checkRareEncounter. The set is kept in memory only, so it starts
     * empty after a reload.
     */
    private final Set<UUID> rareMet = new HashSet<>();
    /**
     * Tick on which the current animation began on this side. animProgress measures from it and
     * figurinePose back-dates it.
     */
    public int clientAnimStart = 0;
    public static final double BASE_HEALTH = 50.0;
    /**
     * Applied by scaledHealth to the special variants' base health: 64 becomes 80 and 140 becomes
     * 175.
     */
    public static final double HEALTH_SCALE = 1.25;
    private static final int HEALTH_VERSION = 1;

    public GhostfaceEntity(EntityType<? extends GhostfaceEntity> type, Level level) {
        super(type, level);
        // Plain ghosts give 15 XP; the variant setup methods raise it.
        this.xpReward = 15;
        // Lets the path finder route through doors, which OpenDoorGoal then opens on the way.
        if (getNavigation() instanceof GroundPathNavigation nav) {
            nav.setCanOpenDoors(true);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Base stats for ordinary ghosts. The make* methods overwrite base values for their own
        // variants later.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, BASE_HEALTH)
                .add(Attributes.MOVEMENT_SPEED, 0.33)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3)
                .add(Attributes.STEP_HEIGHT, 1.0); // walks up slabs/stairs on its own
    }

    @Override
    protected void registerGoals() {
        // A goal with a lower number may interrupt a higher-numbered one that needs the same
        // flags. FrozenGoal sits at 0 with swimming and claims MOVE, JUMP and LOOK while he
        // stumbles, phones, waves, is blinded or animates, which pauses every movement goal below
        // it.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(0, new FrozenGoal(this));
        // Watch and ambush run only for their own roles. Stare and shotgun come next, ahead of
        // melee.
        goalSelector.addGoal(1, new WatchGoal(this));
        goalSelector.addGoal(1, new AmbushGoal(this));
        goalSelector.addGoal(2, new StareGoal(this));
        goalSelector.addGoal(2, new ShotgunGoal(this));
        // melee only while not rare, not restrained (unless under pressure), not breaching and not busy
        goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.4, false) {
            @Override
            public boolean canUse() {
                // The shotgun rare fights only through ShotgunGoal. restrain is the shared brake
                // set by searches and character beats, and positive pressure overrides it.
                return !isRare() && (restrain <= 0 || pressure > 0) && !breachActive() && !act.busy() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return !isRare() && (restrain <= 0 || pressure > 0) && !breachActive() && !act.busy()
                        && super.canContinueToUse();
            }
        });
        goalSelector.addGoal(4, new OpenDoorGoal(this, false));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.9));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 16.0F));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Retaliation comes first, then players filtered by canHunt, then villagers for village
        // hunters.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The random interval of 10 spaces out the player scan instead of running it every tick.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, false, false, this::canHunt));
        // a ghost tagged "village_hunter" goes after villagers instead
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this,
                AbstractVillager.class, 5, false, false,
                v -> getTags().contains("village_hunter")));
    }

    boolean breachActive() {
        // Null until the field initializer has run; see breach.
        return breach != null && breach.active();
    }

    private boolean canHunt(LivingEntity target) {
        // Village hunters leave players alone entirely.
        if (getTags().contains("village_hunter")) return false;
        int r = getRole();
        // Watchers never pick a target, and ambushers pick one only after they spring.
        if (r == ROLE_WATCHER || (r == ROLE_AMBUSHER && !ambushTriggered)) return false;
        // With a hunted player set, only that player or a player HuntGroup places in the same hunt
        // qualifies, and mask wearing does not matter.
        if (huntedPlayer != null) {
            return target.getUUID().equals(huntedPlayer) || (level() instanceof ServerLevel sl
                    && target instanceof Player
                    && HuntGroup.sameHunt(sl.getServer(), huntedPlayer, target.getUUID()));
        }
        // no declared hunted player: anyone not wearing the mask
        return !GhostMaskItem.isWearing(target);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults are variant 0, the hunter role, no flags, no animation, and the Creator's own
        // id as the skin.
        super.defineSynchedData(builder);
        builder.define(VARIANT, 0);
        builder.define(ROLE, ROLE_HUNTER);
        builder.define(FLAGS, (byte) 0);
        builder.define(ANIM, A_NONE);
        builder.define(CREATOR_SKIN, CREATOR);
    }

    public int getVariant() {
        // floorMod folds any stored value into 0..73, so −1 reads as 73 and 74 reads as 0.
        return Math.floorMod(this.entityData.get(VARIANT), VARIANTS);
    }

    public void setVariant(int variant) {
        this.entityData.set(VARIANT, Math.floorMod(variant, VARIANTS));
    }

    public int getRole() {
        return this.entityData.get(ROLE);
    }

    public void setRole(int role) {
        this.entityData.set(ROLE, role);
        // Becoming a watcher starts a lifetime of 600 to 1799 ticks; other roles leave lifeTicks
        // alone.
        if (role == ROLE_WATCHER) {
            lifeTicks = 600 + random.nextInt(1200);
        }
    }

    public void setHuntedPlayer(@Nullable UUID id) {
        this.huntedPlayer = id;
    }

    @Nullable
    public Player getHuntedPlayer() {
        // Null when no UUID is set or when that player is not in this level.
        return huntedPlayer == null ? null : level().getPlayerByUUID(huntedPlayer);
    }

    private boolean flag(int f) {
        // Nonzero when any bit of f is set.
        return (this.entityData.get(FLAGS) & f) != 0;
    }

    private void setFlag(int f, boolean on) {
        // Read-modify-write of the synced byte, so only the given bits change.
        int b = this.entityData.get(FLAGS);
        this.entityData.set(FLAGS, (byte) (on ? (b | f) : (b & ~f)));
    }

    public boolean isTilting() {
        return flag(F_TILT);
    }

    public boolean isStumbled() {
        return flag(F_STUMBLED);
    }

    public boolean isHiding() {
        return flag(F_HIDING);
    }

    public boolean isOnPhone() {
        return flag(F_PHONE);
    }

    public boolean isWaving() {
        return flag(F_WAVING);
    }

    public boolean isAiming() {
        return flag(F_AIMING);
    }

    public boolean isBlinded() {
        return flag(F_BLINDED);
    }

    public boolean isCuffedPose() {
        return flag(F_CUFFED);
    }

    @Nullable
    public UUID huntedId() {
        return huntedPlayer;
    }

    /**
     * Remaining blind or trap ticks; F_BLINDED is cleared when they run out.
     */
    private int blindTicks = 0;
    /**
     * Immunity to new flashes, covering the blind plus 120 ticks.
     */
    private int blindImmune = 0;

    /**
     * Flashed. Refused while already blinded or inside the immunity window that follows a blind.
     */
    public boolean blind(int ticks) {
        // A false return tells the flashing caller that nothing happened.
        if (blindImmune > 0 || isBlinded()) return false;
        // adapted to flashlights: a third of the blind (minimum 15 ticks), and says so once
        if (GhostMemory.has(counters, GhostMemory.Trait.FLASHLIGHT)) {
            // Flashlight-countering ghosts take a third of the blind. A 60-tick flash becomes 20
            // ticks, and a 30-tick flash drops to the 15-tick floor.
            ticks = Math.max(15, ticks / 3);
            if (!flashMocked && getTarget() instanceof ServerPlayer fp) {
                flashMocked = true;
                CampaignManager.ghostSays(fp, "garbenex.chat.adapt.flashlight.use");
            }
        }
        // CALM halves the blind again after the flashlight cut, so 60 ticks become 20 and then 15.
        if (hasCharacter() && archetype() == GhostArchetype.CALM)
            ticks = Math.max(15, ticks / 2);
        this.blindTicks = ticks;
        // On a plain ghost, a 60-tick flash blocks new flashes for 180 ticks in all.
        this.blindImmune = ticks + 120;
        setFlag(F_BLINDED, true);
        // Stopping navigation here, together with FrozenGoal while the flag is on, keeps him in
        // place.
        getNavigation().stop();
        playSound(SoundEvents.PLAYER_HURT_SWEET_BERRY_BUSH, 1.0f, 0.6f);
        return true;
    }

    /**
     * Holds the ghost in place like a blind, but ignores the immunity window.
     */
    public void trap(int ticks) {
        // Keeps the longer hold and leaves blindImmune untouched. A trap therefore works even
        // during the immunity window and cannot shorten a blind that is already running.
        this.blindTicks = Math.max(this.blindTicks, ticks);
        setFlag(F_BLINDED, true);
        getNavigation().stop();
    }

    // --- behavior ---------------------------------------------------------

    public boolean isRare() {
        return getVariant() == RARE_VARIANT;
    }

    public boolean isDude() {
        return getVariant() == DUDE_VARIANT;
    }

    public boolean isCopycat() {
        return getVariant() == COPYCAT_VARIANT;
    }

    /**
     * Each rare chance takes its slice of [0, 1) in turn; the rest fall to the common pool,
     * with the holiday skins mixed in while Christmas is active.
     */
    public static int rollVariant(RandomSource random) {
        // r picks one point in [0, 1), and bound grows slice by slice.
        double r = random.nextDouble();
        double bound = Config.RARE_CHANCE.get();
        // With RARE_CHANCE 0.01 and DUDE_CHANCE 0.02, r = 0.025 misses the first slice (bound
        // 0.01) and lands in the second (bound 0.03), which gives the Dude.
        if (r < bound) {
            return RARE_VARIANT;
        }
        bound += Config.DUDE_CHANCE.get();
        if (r < bound) {
            return DUDE_VARIANT;
        }
        bound += Config.COPYCAT_CHANCE.get();
        if (r < bound) {
            return COPYCAT_VARIANT;
        }
        bound += Config.FACELESS_CHANCE.get();
        if (r < bound) {
            return FACELESS;
        }
        bound += Config.ILLUSIONIST_CHANCE.get();
        if (r < bound) {
            return ILLUSIONIST;
        }
        bound += Config.COLOSSUS_CHANCE.get();
        if (r < bound) {
            return COLOSSUS;
        }
        bound += Config.WEAPON_RARE_CHANCE.get();
        if (r < bound) {
            // The weapon rares share one slice and then pick one of the ten ids uniformly.
            return WEAPON_RARES[random.nextInt(WEAPON_RARES.length)];
        }
        bound += Config.CLOCKMAKER_CHANCE.get();
        if (r < bound) {
            return CLOCKMAKER;
        }
        bound += Config.CREATOR_CHANCE.get();
        if (r < bound) {
            return CREATOR;
        }
        // Reached only when r lies past every rare slice. At Christmas a fresh roll gives a
        // holiday rare with XMAS_RARE_CHANCE, and a coin flip sends half of the rest to the six
        // holiday commons.
        if (Christmas.active()) {
            if (random.nextDouble() < Config.XMAS_RARE_CHANCE.get()) {
                return XMAS_RARES[random.nextInt(XMAS_RARES.length)];
            }
            if (random.nextBoolean()) {
                return XMAS_COMMON[random.nextInt(XMAS_COMMON.length)];
            }
        }
        return randomCommon(random);
    }

    public int getAnim() {
        return this.entityData.get(ANIM);
    }


    /** Start an animation both on the server (timer) and on every client. */
    public void playAnim(int anim) {
        // Writing ANIM syncs to clients, whose onSyncedDataUpdated restarts their clock. The
        // server timer starts from the table length.
        entityData.set(ANIM, anim);
        // Id 0 and ids outside the table get no timer, so customServerAiStep never counts them
        // down.
        animTicks = (anim > 0 && anim < ANIM_LENGTH.length) ? ANIM_LENGTH[anim] : 0;
    }

    public boolean isAnimating() {
        return getAnim() != 0;
    }

    /** Ticks elapsed into the current animation. */
    public int animElapsed() {
        int currentAnim = getAnim();
        // Length minus the ticks left: anim 7 (100 ticks) with 30 ticks left has run for 70.
        return currentAnim > 0 && currentAnim < ANIM_LENGTH.length
                ? ANIM_LENGTH[currentAnim] - animTicks : 0;
    }

    /**
     * Hold one specific moment of the animation and the pose flags, for
     * entities that are posed rather than driven by AI.
     */
    public void figurinePose(int anim, float progress, boolean tilt, boolean phone,
                             boolean wave, boolean aggressive) {
        entityData.set(ANIM, anim);
        // Back-dates the start so animProgress reads progress at this tick. For example, anim 7 at
        // progress 0.25 on tick 500 starts at tick 475.
        clientAnimStart = anim > 0 && anim < ANIM_LENGTH.length
                ? tickCount - (int) (progress * ANIM_LENGTH[anim]) : 0;
        setFlag(F_TILT, tilt);
        setFlag(F_PHONE, phone);
        setFlag(F_WAVING, wave);
        setAggressive(aggressive);
    }

    /** Client-side: where the animation is, 0..1, for the renderer. */
    public float animProgress(float partialTick) {
        int currentAnim = getAnim();
        // No animation, or an unknown id, reads as 0.
        if (currentAnim <= 0 || currentAnim >= ANIM_LENGTH.length) return 0;
        float elapsed = tickCount + partialTick - clientAnimStart;
        // Capped at 1 so the pose holds its last frame. Anim 3 (40 ticks), 10.5 ticks in, reads
        // 0.2625.
        return Math.min(1f, elapsed / ANIM_LENGTH[currentAnim]);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Any change of ANIM, including a change back to 0, restarts the local clock. This keeps
        // clients in step with the server's timer without sending the start tick.
        if (ANIM.equals(key)) {
            clientAnimStart = tickCount;
        }
    }

    private void randomTaunt() {
        // Point, throat, beckon, twirl or bow, each with a one-in-five chance.
        int[] pool = {3, 4, 5, 2, 13};
        playAnim(pool[random.nextInt(pool.length)]);
    }
    /**
     * TORMENTOR scares played so far. The tormenting stops at 4, and archetypeHurt sets it to 99
     * so that a hit ends it at once.
     */
    private int torments;

    /**
     * Items Dark Santa took, up to 9. Saved with the ghost and spilled by dropSack on death or
     * vanish.
     */
    private final List<ItemStack> sack = new ArrayList<>();
    /**
     * Creator phase, 0 to 3; it only ever rises while he lives.
     */
    private int creatorPhase;
    /**
     * Whether the memory announcement in adaptTick has been said.
     */
    private boolean adapted;
    /**
     * The CALLER blackout happens once per ghost, and this is saved so a reload does not repeat
     * it.
     */
    private boolean linesCutDone;

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Keys are read back by readAdditionalSaveData. The optional ones (HomePos, Confiscated,
        // CuffTicks, Sack, Hunted) are written only when set.
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", getVariant());
        tag.putInt("Role", getRole());
        if (homePos != null) tag.putLong("HomePos", homePos.asLong());
        if (!confiscated.isEmpty()) tag.put("Confiscated", confiscated.save(registryAccess()));
        if (cuffTicks > 0) tag.putInt("CuffTicks", cuffTicks);
        tag.putBoolean("AmbushTriggered", ambushTriggered);
        tag.putInt("LifeTicks", lifeTicks);
        tag.putInt("Shells", shells);
        // HpVer 1 marks health as already scaled, so the read side does not scale it again.
        tag.putInt("HpVer", 1);
        tag.putInt("Archetype", archetype);
        tag.putInt("Counters", counters);
        tag.putBoolean("Adapted", adapted);
        tag.putBoolean("LinesCut", linesCutDone);
        tag.putInt("Torments", torments);
        tag.putInt("CreatorPhase", creatorPhase);
        if (!sack.isEmpty()) {
            ListTag list = new ListTag();
            // Each stack is stored as a compound inside the list.
            for (ItemStack stack : sack) list.add(stack.save(registryAccess()));
            tag.put("Sack", list);
        }
        // Written for every ghost, though only variant 44 reads it.
        tag.putInt("CreatorSkin", entityData.get(CREATOR_SKIN));
        if (huntedPlayer != null) tag.putUUID("Hunted", huntedPlayer);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setVariant(tag.getInt("Variant"));
        // Written directly, skipping setRole's lifetime roll; LifeTicks is read back further down.
        entityData.set(ROLE, tag.getInt("Role"));
        ambushTriggered = tag.getBoolean("AmbushTriggered");
        // An absent key restores -1, so a character is rolled on the next server tick.
        archetype = tag.contains("Archetype") ? tag.getInt("Archetype") : -1;
        torments = tag.getInt("Torments");
        creatorPhase = tag.getInt("CreatorPhase");
        sack.clear();
        // Type 10 is the compound tag id. An absent Sack yields an empty list, and stacks that
        // fail to parse are dropped.
        var list = tag.getList("Sack", 10);
        for (int index = 0; index < list.size(); index++) {
            ItemStack.parse(registryAccess(), list.getCompound(index))
                    .ifPresent(sack::add);
        }
        // Without a saved skin, the default from defineSynchedData stays.
        if (tag.contains("CreatorSkin")) entityData.set(CREATOR_SKIN, tag.getInt("CreatorSkin"));
        counters = tag.getInt("Counters");
        adapted = tag.getBoolean("Adapted");
        linesCutDone = tag.getBoolean("LinesCut");
        // An absent HomePos leaves null, which leaveFootprints refills with the current block.
        homePos = tag.contains("HomePos") ? BlockPos.of(tag.getLong("HomePos")) : null;
        cuffTicks = tag.getInt("CuffTicks");
        confiscated = tag.contains("Confiscated")
                ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Confiscated"))
                : ItemStack.EMPTY;
        // The pose flag follows the saved cuffed tag, so isCuffedPose matches the tag after a
        // reload.
        setFlag(F_CUFFED, getTags().contains("cuffed"));
        lifeTicks = tag.getInt("LifeTicks");
        // An absent Shells entry means a full gun of 2.
        shells = tag.contains("Shells") ? tag.getInt("Shells") : 2;
        huntedPlayer = tag.hasUUID("Hunted") ? tag.getUUID("Hunted") : null;
        // A tag without HpVer reads as 0 and has its health rescaled once.
        if (tag.getInt("HpVer") < 1) upgradeHealth();
    }

    /** Saves from before HpVer 1 get the scaled health on their existing ghosts. */
    private void upgradeHealth() {
        AttributeInstance maxHp = getAttribute(Attributes.MAX_HEALTH);
        // Decoys keep their 1-point health.
        if (maxHp == null || getTags().contains("decoy")) return;
        double oldBase = maxHp.getBaseValue();
        // Only these four base values are rescaled, and the health fraction is kept: base 40 at 20
        // health becomes base 50 at 25. Any other base is left as it is.
        if (oldBase == 40 || oldBase == 60 || oldBase == 120 || oldBase == 20) {
            float keptFraction = getHealth() / getMaxHealth();
            maxHp.setBaseValue(scaledHealth(oldBase));
            setHealth(getMaxHealth() * keptFraction);
        }
    }

    /** 25% more health. */
    public static double scaledHealth(double oldBase) {
        // 60 gives 75 and 70 gives 87.5.
        return oldBase * HEALTH_SCALE;
    }

    /**
     * Weapon taken by an officer or kept at arrest; saved as Confiscated.
     */
    private ItemStack confiscated = ItemStack.EMPTY;
    /**
     * Ticks left before a cuffed ghost slips free: 2400 when cuffed by a player, 6000 in custody.
     */
    private int cuffTicks;

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, spawnType, data);
        // The variant is rolled before the equipment because pickKnife chooses the blade from the
        // variant.
        setVariant(rollVariant(this.random));
        populateDefaultEquipmentSlots(this.random, difficulty);
        // Each rare setup replaces the default weapon and raises health and XP. Holiday commons
        // keep the default setup.
        if (isRare()) {
            makeRare();
        } else if (isDude()) {
            makeDude();
        } else if (isCopycat()) {
            makeCopycat();
        } else if (getVariant() == 30) {
            makeColossus();
        } else if (isWeaponRare(getVariant())) {
            makeWeaponRare(getVariant());
        } else if (getVariant() == 43) {
            makeClockmaker();
        } else if (getVariant() == 44) {
            makeCreator();
        } else if (isXmasRare(getVariant())) {
            makeXmasRare(getVariant());
        }

        // Naturally spawned ghosts in a town may become town ghosts; forced
        // spawns (events, structures, commands, eggs, spawners) are exempt.
        if (spawnType != MobSpawnType.EVENT && spawnType != MobSpawnType.STRUCTURE
                && spawnType != MobSpawnType.COMMAND && spawnType != MobSpawnType.SPAWN_EGG
                && spawnType != MobSpawnType.SPAWNER && (Object) level.getLevel() instanceof ServerLevel serverLevel) {
            // Half of the plain variants spawned inside a town are handed to TownGhosts. Special,
            // holiday and Creator ghosts are skipped.
            if (TownData.inTown(serverLevel, blockPosition())
                    && !isSpecial(getVariant()) && !isXmas(getVariant())
                    && getVariant() != 44 && this.random.nextFloat() < 0.5f) {
                TownGhosts.make(this, TownGhosts.roll(this.random));
            }
        }
        // Halloween dressing applies to every variant, rares included.
        if (Halloween.active()) {
            Halloween.dress(this, this.random);
        }
        // makeCreator has already chosen a character, so only the other ghosts roll here.
        if (archetype < 0) setArchetype(GhostArchetype.roll(random).ordinal());
        return result;
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // The shotgun rare's gun never drops.
        if (isRare()) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.GHOST_SHOTGUN.get()));
            setDropChance(EquipmentSlot.MAINHAND, 0.0f);
            return;
        }
        // Flavoured killers lean toward their signature blade; the rest wander
        // through the whole arsenal.
        setItemSlot(EquipmentSlot.MAINHAND, pickKnife(random));
        // Other weapons drop 12% of the time.
        setDropChance(EquipmentSlot.MAINHAND, 0.12f);
    }

    private ItemStack pickKnife(RandomSource random) {
        int variant = getVariant();
        Item blade;
        // Rolls 55 to 99 (45%) draw from the whole arsenal: half give the basic knife and half any
        // registered weapon, with signature weapons swapped back to the basic knife. Rolls 0 to 54
        // take the variant's favoured blade.
        if (random.nextInt(100) >= 55) {
            var all = ModRegistry.weapons();
            blade = random.nextInt(2) == 0
                    ? ModRegistry.GHOST_KNIFE.get()
                    : all.get(random.nextInt(all.size())).get();
            if (ModRegistry.isSignatureWeapon(blade)) blade = ModRegistry.GHOST_KNIFE.get();
        } else blade = switch (variant) {
            case 2, 17, 24, 28, 54, 58 -> ModRegistry.GHOST_SICKLE.get();
            case 3, 18, 26 -> ModRegistry.GHOST_MACHETE.get();
            case 4, 6, 16, 30, 42, 53, 59 -> ModRegistry.GHOST_CLEAVER.get();
            case 5, 7, 19, 25, 46 -> ModRegistry.GHOST_KARAMBIT.get();
            case 8, 20, 29, 39 -> ModRegistry.GHOST_RAZOR.get();
            case 9, 27, 43, 57 -> ModRegistry.GHOST_BALISONG.get();
            case 10, 23, 40, 48, 56 -> ModRegistry.GHOST_HATCHET.get();
            case 11, 47, 52 -> ModRegistry.GHOST_KUKRI.get();
            case 12, 22, 38, 51 -> ModRegistry.GHOST_HOOK.get();
            case 21, 41 -> ModRegistry.GHOST_KNIFE.get();
            default -> ModRegistry.GHOST_KNIFE.get();
        };
        // Weapon rares always end up with their own weapon, whichever branch ran.
        if (isWeaponRare(variant)) blade = weaponOf(variant);
        ItemStack stack = new ItemStack(blade);
        // Some get a random skin.
        if (random.nextInt(100) < 35) {
            stack.set(ModComponents.SKIN.get(), 1 + random.nextInt(3));
        }
        return stack;
    }

    /** Start hunting someone specific. */
    public void setHunted(Player player) {
        this.huntedPlayer = player.getUUID();
        setTarget(player);
        if (!level().isClientSide && hasCharacter()) {
            // Apply a pending archetype for this player if it hasn't expired.
            CompoundTag record = PlayerStore.get(player);
            if (record.contains("next_arch")) {
                if (level().getGameTime() <= record.getLong("next_arch_until")) {
                    setArchetype(record.getInt("next_arch"));
                }
                // Both keys are removed whether the archetype was applied or had expired, so a
                // pending archetype is used once.
                record.remove("next_arch");
                record.remove("next_arch_until");
            }
        }
        // Players without the mask get a brief darkness.
        if (!GhostMaskItem.isWearing(player)) {
            // 60 ticks of Darkness at level I.
            player.addEffect(new MobEffectInstance(
                    MobEffects.DARKNESS, 60, 0));
        }
    }

    /**
     * Last block a print was tried at; it starts at the origin.
     */
    private BlockPos lastPrint = BlockPos.ZERO;
    /**
     * Foot of the next print; it flips only after a print is placed.
     */
    private boolean leftFoot;
    /** Home position, set to where the ghost first leaves footprints. */
    @Nullable
    private BlockPos homePos;
    /**
     * Where and when the victim was last seen. searchTick starts a search 60 ticks after
     * lastSeenTick.
     */
    @Nullable
    private Vec3 lastSeenPos;
    private int lastSeenTick;

    /**
     * True while searching. grabTick, pressureTick and moodTick also read it through isSearching.
     */
    private boolean searching;
    @Nullable
    private Vec3 searchPoint;
    /**
     * Ticks into the current search. He gives up at 800, and a heard noise pushes that back by
     * 200.
     */
    private int searchTicks;
    /**
     * Ticks left of the pause at each search point.
     */
    private int searchPause;
    /**
     * Whether the one "where are you" text has been tried this search; PLAYFUL sets it to skip the
     * text.
     */
    private boolean smsTried;
    /**
     * The search cannot start until the victim has been seen at least once.
     */
    private boolean seenOnce;

    /**
     * Every few ticks while moving on the ground, leave a footprint at the
     * feet, alternating left and right. Decoys and invisible ghosts don't.
     */
    private void leaveFootprints() {
        // The first call fixes home at the spawn block, for decoys too, since the decoy check
        // comes after.
        if (homePos == null) homePos = blockPosition();
        // At most one attempt every 4 ticks.
        if (tickCount % 4 != 0 || !onGround() || isInvisible() || getTags().contains("decoy")) return;
        BlockPos feet = blockPosition();
        if (feet.equals(lastPrint)) return;
        // Below 0.02 blocks per tick of horizontal speed he counts as standing.
        if (getDeltaMovement().horizontalDistanceSqr() < 0.0004) return;
        // distSqr below 2 means a face-adjacent block. A diagonal step gives 2 and skips the coin
        // flip.
        if (lastPrint.distSqr(feet) < 2) {
            // Close to the last print: only leave one half the time.
            if (random.nextBoolean()) return;
        }
        // The cast holds because this runs from customServerAiStep, which is server-only.
        if (FootprintBlock.leave(
                (ServerLevel) level(), feet,
                Direction.fromYRot(getYRot()), leftFoot)) {
            leftFoot = !leftFoot;
        }
        // lastPrint moves even when the print failed, so a failed block is not retried from the
        // same spot.
        lastPrint = feet;
    }


    /**
     * Current mood (a MOOD_* value), or -1 when none is applied. After a load it is -1 again, so
     * moodTick reapplies the transient modifiers.
     */
    private int mood = -1;

    /**
     * Cooldowns and beat timers for the character layer: lunges, a NERVOUS panic, the PLAYFUL
     * count and the MELANCHOLIC talk.
     */
    private int lungeCd;
    private int panicTicks;
    private int countTicks;
    private int talkTicks;

    /**
     * Cooldown between the Faceless' blinks.
     */
    private int blinkCd = 0;

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // While he is mid-grab nothing else here runs, not even footprints or timers.
        if (Grabs.isAttacker(this)) return; // mid-grab: the grab drives him
        leaveFootprints();
        GhostActions.tick(this);
        // This return also skips the animTicks countdown below, so anim 36 ends only when
        // something else changes ANIM.
        if (getAnim() == 36) return; // anim 36 holds the rest of his AI

        // moodTick itself acts only every 40 ticks.
        moodTick(getTarget());
        if (isCreator()) creatorTick();
        // Christmas variants run their own tick (decoys excluded).
        if (isXmas(getVariant()) && !getTags().contains("decoy")) xmasTick(getTarget());

        // New and town variants have their own ticks.
        if (NewGhosts.isNew(getVariant())) NewGhosts.tick(this);
        if (TownGhosts.isTown(getVariant())) TownGhosts.tick(this);
        // Record the sighting
        Sightings.seen(this);

        // Role and target are read once here. Later steps that change the target in this tick
        // still act on this copy.
        int role = getRole();
        LivingEntity target = getTarget();

        // --- expiry logic ---
        if (stumbleTicks > 0 && --stumbleTicks == 0) { setFlag(F_STUMBLED, false); playAnim(10); }
        // When a timed anim ends, run what was queued after it
        if (animTicks > 0 && --animTicks == 0) {
            // The animation that just ended decides the follow-up. A high five (8) rolls into the
            // dance (7); otherwise at most one queued action runs.
            int finished = getAnim();
            entityData.set(ANIM, 0);
            if (finished == 8) playAnim(7);
            else if (enrageAfterAnim) { enrageAfterAnim = false; enrageNow(); }
            else if (teleportAfterAnim) { teleportAfterAnim = false; if (getTarget() instanceof Player tp) teleportNear(tp, 18, 26); }
        }
        // All these timers count down once per tick here, and any that hit zero clear their flag.
        if (blindImmune > 0) blindImmune--;
        if (blinkCd > 0) blinkCd--;
        if (blindTicks > 0 && --blindTicks == 0) setFlag(F_BLINDED, false);
        if (waveTicks > 0 && --waveTicks == 0) setFlag(F_WAVING, false);
        if (phoneTicks > 0 && --phoneTicks == 0) setFlag(F_PHONE, false);
        if (phoneCooldown > 0) phoneCooldown--;
        if (throwCooldown > 0) throwCooldown--;
        if (blastCooldown > 0) blastCooldown--;
        // Rare encounters are checked once a second
        if ((isRare() || isDude() || getVariant() == 21 || getVariant() == 27 || getVariant() == 30 || isWeaponRare(getVariant()) || getVariant() == 43 || isCreator() || isXmasRare(getVariant())) && tickCount % 20 == 0) checkRareEncounter();
        // Copycat clumsiness
        if (isCopycat()) copycatClumsy(target);
        // A cuffed ghost skips powers, roles, chasing and idle despawn, and tickCuffed may also
        // discard him.
        if (tickCuffed()) return; // cuffed: nothing else runs this tick
        variantPowers(target);
        tickSpecialBodies();
        // Dude shouts now and then while the target is within 24 blocks
        if (isDude() && target != null && tickCount % 20 == 0 && !isAnimating() && random.nextInt(10) == 0 && distanceToSqr(target) < 576) dudeShout(target);

        // Role-specific AI gates
        if (role == ROLE_WATCHER) {
            // A watcher never chases. It lives out its lifetime and then vanishes.
            if (--lifeTicks <= 0) vanish();
            return;
        }
        // Hunters and chasers chase any target; ambushers chase only once they have sprung.
        boolean chasing = target != null && (role == ROLE_HUNTER || role == ROLE_CHASER || (role == ROLE_AMBUSHER && ambushTriggered));
        // A breach left running from a previous hunt is cleared.
        if (!chasing && breach.active()) breach.reset(); // no door fights without a hunt

        pressureTick(target, chasing);
        grabTick(target, chasing);

        // Character: rolled once, server side.
        if (archetype < 0 && !level().isClientSide) {
            // Rolls for any ghost still at -1, such as one loaded without Archetype.
            setArchetype(GhostArchetype.roll(random).ordinal());
        }
        // From here on, the first step that claims the tick returns. The order is a running count,
        // talk or panic beat, then the lost-victim search, then the memory counters, then the
        // character's own move while pressure is not positive, and only then the plain chase.
        if (restrain > 0) restrain--;
        if (lungeCd > 0) lungeCd--;
        // A running count, talk or panic beat goes first.
        if (chasing && (countTicks > 0 || talkTicks > 0 || panicTicks > 0)
                && hasCharacter() && archetypeTick(target, distanceTo(target))) return;
        // Lost sight of the victim: search instead of chasing.
        if (chasing && searchTick(target)) return;
        // Adaptive move before the regular chase.
        if (chasing && !isStumbled() && !isOnPhone() && !isAnimating()
                && adaptTick(target, distanceTo(target))) return;
        // The character's own move, only while pressure is not positive.
        if (chasing && pressure <= 0 && !isStumbled() && !isOnPhone() && !isAnimating()
                && archetypeTick(target, distanceTo(target))) return;

        // The plain chase, skipped while he stumbles, phones or animates.
        if (chasing && !isStumbled() && !isOnPhone() && !isAnimating()) {
            double dist = distanceTo(target);
            // Far and out of sight: play anim 6, then teleport near the target.
            if (dist > 40.0 && !hasLineOfSight(target) && random.nextInt(100) == 0) {
                // Far away (over 40 blocks), unseen, and a 1-in-100 roll per tick: he shrugs now,
                // and when the 30-tick shrug ends he teleports 18 to 26 blocks from the target,
                // preferably out of sight.
                playAnim(6);
                teleportAfterAnim = true;
                return;
            }
            // Door breach
            if (!level().isClientSide && breach.tick(target, dist)) return;
            // Chase actions
            if (!level().isClientSide && GhostActions.chase(this, target, dist)) return;
            // Knife throw: fighters throw from closer and more often
            if (!isRare() && !isDude() && getVariant() != 62 && !getMainHandItem().isEmpty() && throwCooldown <= 0 && Config.GHOSTFACE_THROWS_KNIFE.get()
                    && dist > (GhostMemory.has(counters, GhostMemory.Trait.FIGHTER) ? 4 : 6) && dist < 18 && hasLineOfSight(target)
                    && random.nextInt(GhostMemory.has(counters, GhostMemory.Trait.FIGHTER) ? 8 : 20) == 0) {
                // Throws need a weapon in hand, a free cooldown, a distance of more than 4
                // (fighter counter) or 6 up to 18 blocks, sight, and a 1-in-8 or 1-in-20 roll. The
                // rare, the Dude and variant 62 never throw here. The next throw comes in 100 to
                // 179 ticks.
                throwKnife(target);
                throwCooldown = 100 + random.nextInt(80);
            }
            // Occasional scream: only inside 14 blocks and with line of sight.
            if (ModSounds.newScreams() && dist < 14 && hasLineOfSight(target) && random.nextInt(600) == 0) {
                // Screams about once in 600 ticks, at a pitch of 0.9 to 1.15.
                playSound(ModSounds.scream(random), 1.3f, 0.9f + random.nextFloat() * 0.25f);
            }
            // Slapstick: a random stumble while he's moving.
            if (dist > 4 && getDeltaMovement().horizontalDistanceSqr() > 0.01 && random.nextInt(900) == 0) stumble();
            // Role 2 sometimes calls the target
            if (role == ROLE_CHASER && phoneCooldown <= 0 && dist > 10 && dist < 28
                    && archetype() != GhostArchetype.IMPULSIVE
                    && hasLineOfSight(target) && random.nextInt(200) == 0) {
                // Chasers ring the target at 10 to 28 blocks in sight, never as IMPULSIVE, about
                // once in 200 ticks after the cooldown.
                callTarget(target);
            }
            // Doors
            tickDoors(target, dist);
        }

        // Idle animations when there is no target
        if (target == null && !isAnimating() && !isHiding() && tickCount % 20 == 0 && random.nextInt(25) == 0) {
            // One idle pick per second on a 1-in-25 roll. The rare pumps or looks around; the Dude
            // gestures, dances or looks; 62 taps, sniffs or twirls its cane; the others wipe,
            // twirl, look or take an extra choice from GhostActions.
            int[] idle = isRare() ? new int[]{15, 11, 11}
                    : isDude() ? new int[]{18, 7, 11}
                    : getVariant() == 62 ? new int[]{27, 28, 29, 11}
                    : new int[]{1, 2, 11, GhostActions.idleExtra(this)};
            playAnim(idle[random.nextInt(idle.length)]);
        }
        // Lair owners and the master boss tick once a second.
        if (tickCount % 20 == 0 && !level().isClientSide) {
            // Lair owners and the master boss get a once-a-second server tick.
            if (getTags().contains("lair")) GhostLairs.tickOwner(this);
            if (MasterBoss.is(this)) MasterBoss.tick(this);
        }

        // Idle despawn in calm daylight (lairs hold their ghosts)
        if (target != null || (huntedPlayer != null && role != ROLE_HUNTER) || getTags().contains("lair")) {
            // Any target, a hunt held by a non-hunter role, or a lair keeps the idle count at
            // zero.
            idleTicks = 0;
        } else {
            idleTicks++;
            boolean calm = level().isDay() && !level().isRaining();
            // After 600 idle ticks in dry daylight, a 1-in-100 roll each tick makes him vanish, on
            // average about 5 s later.
            if (idleTicks > 600 && calm && random.nextInt(100) == 0) vanish();
        }
    }

    
    /**
     * Door logic: blows up a nearby door that blocks the chase, after a short countdown.
     */
    private void tickDoors(LivingEntity target, double dist) {
        // Blowing a door — countdown, then the explosion
        if (blastTimer > 0) {
            // During the fuse he stands at the door, and smoke marks it.
            getNavigation().stop();
            if (blastPos != null && level() instanceof ServerLevel slb) {
                slb.sendParticles(ParticleTypes.SMOKE, blastPos.getX() + 0.5, blastPos.getY() + 0.8, blastPos.getZ() + 0.5, 2, 0.2, 0.3, 0.2, 0.01);
            }
            // At zero the door takes a power-2.2 explosion as mob damage. His own explosions leave
            // him unhurt (see ignoreExplosion).
            if (--blastTimer == 0 && blastPos != null) {
                level().explode(this, blastPos.getX() + 0.5, blastPos.getY() + 0.5, blastPos.getZ() + 0.5, 2.2f, false, Level.ExplosionInteraction.MOB);
                if (target instanceof ServerPlayer sp) ModAdvancements.award(sp, "knock_knock");
                blastPos = null;
            }
            // Nothing else in tickDoors runs during a fuse.
            return;
        }
        // Has he been stuck at one spot? count it.
        if (tickCount % 20 == 0) {
            // Sampled once a second: moving less than about 0.55 blocks (distance squared 0.3)
            // adds 20, and any more resets it.
            stuckTicks = position().distanceToSqr(lastPos) < 0.3 ? stuckTicks + 20 : 0;
            lastPos = position();
        }
        // A closed iron door, being stuck, or plain chance on a closed door starts a blast.
        if (blastCooldown <= 0 && !(dist < 3) && Config.CAN_BLOW_DOORS.get() && level() instanceof ServerLevel slx && Mischief.griefing(slx)) {
            // With no door nearby it returns without setting a cooldown, so the search repeats
            // each tick.
            BlockPos door = findDoorNearby();
            if (door == null) return;
            BlockState s = level().getBlockState(door);
            // Iron-type doors cannot be opened by hand, so only a blast gets past one that is
            // closed.
            boolean iron = s.getBlock() instanceof DoorBlock db && !db.type().canOpenByHand();
            boolean closed = s.getBlock() instanceof DoorBlock cb && !cb.isOpen(s);
            // A blast starts when a closed iron door is near, after 60 stuck ticks (three still
            // samples), or on a 1-in-3 roll at a closed door. && binds tighter than || here.
            if (iron && closed || stuckTicks >= 60 || (closed && random.nextInt(3) == 0)) {
                blastPos = door;
                blastTimer = 50; // 2.5s countdown
                // After a blast starts, the next one waits 900 ticks; a check that starts nothing
                // retries after 100.
                blastCooldown = 900;
                // knock, then the fuse
                level().playSound(null, door, SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.HOSTILE, 1f, 0.7f);
                level().playSound(null, door, SoundEvents.TNT_PRIMED, SoundSource.HOSTILE, 1f, 1f);
                if (target instanceof ServerPlayer sp) sp.displayClientMessage(Component.translatable("garbenex.chat.knock_knock", sp.getGameProfile().getName()).withStyle(ChatFormatting.DARK_RED), true);
            } else blastCooldown = 100;
            return;
        }
    }
    @Nullable
    private BlockPos findDoorNearby() {
        // Scans a 5×3×5 box around his feet and returns the first door in iteration order. The
        // position is copied because betweenClosed reuses one mutable position.
        BlockPos c = blockPosition();
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-2, -1, -2), c.offset(2, 1, 2))) {
            BlockState s = level().getBlockState(p);
            if (s.getBlock() instanceof DoorBlock) return p.immutable();
        }
        return null;
    }


    /** Unharmed by his own blasts. */
    @Override
    public boolean ignoreExplosion(Explosion explosion) {
        // Explosions he set off himself, such as door blasts, do not hurt him.
        return explosion.getDirectSourceEntity() == this || super.ignoreExplosion(explosion);
    }

    /**
     * Throws a copy of the held knife (or a ghost knife) at {@code target}.
     */
    void throwKnife(LivingEntity target) {
        if (getVariant() == 62) { throwPlainKnife(target, 4f); return; } // variant 62 throws the plain knife
        ItemStack held = getMainHandItem();
        // Throws a one-count copy of a held ghost knife and leaves the held stack as it was. Any
        // other held item makes him throw a fresh basic knife.
        ItemStack copy = held.getItem() instanceof GhostKnifeItem ? held.copyWithCount(1) : new ItemStack(ModRegistry.GHOST_KNIFE.get());
        ThrownKnifeEntity knife = new ThrownKnifeEntity(level(), this, copy);
        // Aim with an arc that grows with horizontal distance
        double dx = target.getX() - getX(), dy = target.getY(0.4) - knife.getY(), dz = target.getZ() - getZ();
        // h is the horizontal distance, used for the arc.
        double h = Math.sqrt(dx * dx + dz * dz);
        // Speed is 0.8 of the knife's own throw velocity, capped at 2.
        float vel = Math.min(2.0f, knife.stats().throwVelocity() * 0.8f);
        // The aim is lifted by h × 0.2 for slow knives (under 1.5) or h × 0.12 for fast ones, so
        // at 10 blocks and speed 1.2 the aim point is 2 blocks higher. The Copycat throws at 60%
        // speed with spread 18 instead of 4.
        knife.shoot(dx, dy + h * (vel < 1.5f ? 0.2 : 0.12), dz, isCopycat() ? vel * 0.6f : vel, isCopycat() ? 18.0f : 4.0f);
        level().addFreshEntity(knife);
        playSound(ModSounds.KNIFE_THROW.get(), 1.0f, 0.9f);
        swing(InteractionHand.MAIN_HAND);
    }

    /**
     * Throws a plain ghost knife at {@code target} with the given spread.
     */
    public void throwPlainKnife(LivingEntity target, float spread) {
        // Does nothing for a dead thrower or a missing or dead target.
        if (!isAlive() || target == null || !target.isAlive()) return;
        ThrownKnifeEntity knife = new ThrownKnifeEntity(level(), this, new ItemStack(ModRegistry.GHOST_KNIFE.get()));
        double dx = target.getX() - getX(), dy = target.getY(0.4) - knife.getY(), dz = target.getZ() - getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        // Same arc rule as throwKnife, capped at 1.9, and the swing is off-hand.
        float vel = Math.min(1.9f, knife.stats().throwVelocity() * 0.8f);
        knife.shoot(dx, dy + h * (vel < 1.5f ? 0.2 : 0.12), dz, vel, spread);
        level().addFreshEntity(knife);
        playSound(ModSounds.KNIFE_THROW.get(), 1.0f, 1.0f + random.nextFloat() * 0.2f);
        swing(InteractionHand.OFF_HAND);
    }

    public void stumble() {
        // calm characters never stumble
        if (hasCharacter() && archetype() == GhostArchetype.CALM) return;
        // Awards "clumsy" to players within 24 blocks.
        ModAdvancements.awardNearby(this, 24.0, "clumsy");
        // 45 ticks on the ground; customServerAiStep then clears the flag and plays the kneel
        // animation.
        stumbleTicks = 45;
        setFlag(F_STUMBLED, true);
        getNavigation().stop();
        playSound(SoundEvents.PLAYER_BIG_FALL, 1.0f, 0.8f);
        playSound(SoundEvents.PLAYER_HURT, 0.6f, 0.6f);
    }

    private void callTarget(LivingEntity target) {
        // 60 ticks on the phone, during which FrozenGoal holds him.
        phoneTicks = 60;
        phoneCooldown = 900 + random.nextInt(600); // every 45-75s
        setFlag(F_PHONE, true);
        getNavigation().stop();
        if (target instanceof ServerPlayer sp) {
            sp.playNotifySound(ModSounds.PHONE_RING.get(), SoundSource.HOSTILE, 0.7f, 1.1f);
            CampaignManager.ghostSays(sp, "garbenex.chat.turn_around");
        }
    }


    public void celebrate() {
        setTarget(null);
        getNavigation().stop();
        // A partner within 16 blocks (256 squared) gets a high five, which customServerAiStep
        // follows with the dance.
        if (partner != null && partner.isAlive() && partner.distanceToSqr(this) < 256) {
            playAnim(8); // partner close by
        } else {
            // Alone, he dances or bows.
            playAnim(random.nextBoolean() ? 7 : 13);
        }
    }

    public void setPartner(@Nullable GhostfaceEntity partner) { this.partner = partner; }
    @Nullable
    public GhostfaceEntity getPartner() { return partner; }

    /** Ends the ambush: plays the enrage anim, then enrages when it finishes. */
    public void enrage() {
        // Setting this first lets canHunt accept targets even before the clap ends.
        ambushTriggered = true;
        setFlag(F_HIDING, false);
        // The clap (9) runs 60 ticks, and enrageNow follows when it ends.
        playAnim(9);
        enrageAfterAnim = true;
    }

    /**
     * Wardrobes already searched this hunt; cleared when the victim is seen again.
     */
    private final List<BlockPos> checked = new ArrayList<>();

    /** Is he searching for a lost victim? */
    public boolean isSearching() { return searching; }

    /** Whether he can see {@code p}; a crouching player in the dark beyond 8 blocks stays unseen. */
    private boolean canSeeVictim(Player p) {
        // PlayerHiding, invisibility or a blocked line of sight make the player unseen at any
        // range.
        if (PlayerHiding.isHidden(p) || p.isInvisible() || !hasLineOfSight(p)) return false;
        double d = distanceTo(p);
        int light = level().getMaxLocalRawBrightness(p.blockPosition());
        // Crouching in light below 7 hides the player beyond 8 blocks. At 10 blocks, in light 5, a
        // crouching player is not seen.
        return !(p.isCrouching() && light < 7 && d > 8);
    }

    /** Search mode after losing sight of the victim. Returns true to skip the hunt this tick. */
    private boolean searchTick(LivingEntity target) {
        // Only server players in a server level are searched for.
        if (!(target instanceof ServerPlayer plr) || !(level() instanceof ServerLevel slv)) return false;
        // Rares, the Dude and decoys keep chasing blind.
        if (isRare() || isDude() || getTags().contains("decoy")) return false;
        if (!Config.GHOST_SEARCH.get() || getRole() == ROLE_WATCHER) return false;
        // a running count or talk beat holds off the search
        if (countTicks > 0 || talkTicks > 0) { lastSeenTick = tickCount; return false; }

        if (canSeeVictim(plr)) {
            // Regaining sight ends a search with a found line, a scream and a point. Without a
            // search it only refreshes the last sighting.
            if (searching) {
                searching = false;
                CampaignManager.ghostSays(plr, "garbenex.chat.search.found" + random.nextInt(3));
                playSound(ModSounds.scream(random), 1.2f, 1.0f);
                playAnim(3);
            }
            lastSeenPos = plr.position();
            lastSeenTick = tickCount;
            seenOnce = true;
            // A fresh sighting makes every wardrobe fair game again.
            checked.clear();
            return false;
        }
        if (!searching) {
            // Only start once he has seen her, and not while she is within 5 blocks unless hidden.
            boolean hidden = PlayerHiding.isHidden(plr);
            if (!seenOnce || lastSeenPos == null || (!hidden && distanceToSqr(plr) < 25)) {
                // Before the first sighting, the current position is recorded as a seed for later.
                if (!seenOnce || lastSeenPos == null) lastSeenPos = plr.position();
                lastSeenTick = tickCount;
                return false;
            }
            if (tickCount - lastSeenTick < 60) return false; // 3s grace before searching
            // The search starts at the last sighting.
            searching = true;
            searchTicks = 0;
            smsTried = false;
            searchPoint = lastSeenPos;
            // The "lost" line only reaches players within 30 blocks.
            if (distanceToSqr(plr) < 900) {
                plr.displayClientMessage(Component
                        .translatable("garbenex.search.lost")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
            }
        }

        searchTicks++;
        // hold back while searching
        restrain = Math.max(restrain, 5);
        // A non-aggressive pose while searching.
        setAggressive(false);

        if (searchTicks > 800) { giveUp(slv, plr); return true; } // 40s, then give up
        // A pause at a searched point spends the whole tick standing.
        if (searchPause > 0) { searchPause--; getNavigation().stop(); return true; }

        // Keeps walking while the point is more than 2.5 blocks away, re-pathing every 10 ticks.
        // Having no point, reaching it, or an idle path on a 40-tick boundary picks the next
        // point.
        if (searchPoint != null && !(distanceToSqr(searchPoint) < 6.25)
                && (!getNavigation().isDone() || tickCount % 40 != 0)) {
            if (tickCount % 10 == 0) getNavigation().moveTo(searchPoint.x, searchPoint.y, searchPoint.z, 0.9);
        } else {
            nextSearchPoint(slv, plr); // reached or stalled → next point
        }

        // Every 2s when close: heartbeat and a warning, sometimes a call-out
        if (tickCount % 40 == 0 && distanceToSqr(plr) < (mood == MOOD_FOG ? 36 : 196)) {
            // Close means within 14 blocks, or within 6 in fog mood.
            plr.playNotifySound(ModExtras.HEARTBEAT.get(), SoundSource.PLAYERS, 0.8f, 1.0f);
            plr.displayClientMessage(Component.translatable("garbenex.search.near")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC), true);
            if (random.nextInt(3) == 0)
                CampaignManager.ghostSays(plr, "garbenex.chat.search.call" + random.nextInt(6));
        }

        // Once per search, he may text her asking where she is
        if (!smsTried && searchTicks > 200 && random.nextInt(300) == 0 && MobileData.hasPhone(plr)) {
            // Tried after 200 search ticks on a 1-in-300 roll per tick, and only if the player has
            // a phone; one try per search.
            smsTried = true;
            MobileData.sms(plr, "ghost", "garbenex.sms.where", plr.getGameProfile().getName(), null);
        }
        // True tells customServerAiStep to skip the chase this tick.
        return true;
    }

    // ---- memory adaptation ----
    /** whether the wardrobe taunt has already been said */
    private boolean wardrobeMocked;

    // ---- restraint / fright / idle ----
    /**
     * whether a hide-and-seek round took place during this hunt
     */
    private boolean hideSeekPlayed;

    private void nextSearchPoint(ServerLevel sl, ServerPlayer p) {
        // Search points fan out from the last sighting, or from himself if there is none.
        Vec3 base = lastSeenPos != null ? lastSeenPos : position();
        // Checking the spot we were heading for: a hidden player in a wardrobe there is busted.
        if (searchPoint != null && distanceToSqr(searchPoint) < 9) {
            BlockPos at = BlockPos.containing(searchPoint);
            BlockPos hidden = PlayerHiding.wardrobe(p);
            // A hiding player whose wardrobe is within 2 blocks is pulled out, scared and
            // targeted, and the search ends.
            if (hidden != null && hidden.closerThan(at, 2)) {
                PlayerHiding.exit(p, "found");
                CampaignManager.jumpscare(p, 2);
                CampaignManager.ghostSays(p, "garbenex.chat.search.wardrobe");
                searching = false;
                lastSeenPos = p.position();
                lastSeenTick = tickCount;
                setTarget(p);
                return;
            }
            // A wardrobe with nobody in it: the door sounds are the "checked" cue.
            if (sl.getBlockState(at).getBlock() instanceof WardrobeBlock) {
                sl.playSound(null, at, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.HOSTILE, 1f, 0.8f);
                // The closing sound follows 20 ticks later through the scheduler.
                CampaignManager.schedule(sl.getServer(), 20, () ->
                        sl.playSound(null, at, SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.HOSTILE, 1f, 0.9f));
            }
        }
        // Every new point starts with a pause of 20 to 49 ticks and a look-around.
        searchPause = 20 + random.nextInt(30);
        playAnim(11);
        // Memory adaptation: a ghost that has watched the player dive into wardrobes searches them first.
        boolean wardrobeFirst = GhostMemory.has(counters, GhostMemory.Trait.WARDROBE);
        // With the WARDROBE counter, the last wardrobe the player used is checked first if it is
        // within 40 blocks, unchecked, and still a wardrobe.
        BlockPos remembered = wardrobeFirst ? GhostMemory.lastWardrobe(p) : null;
        if (remembered != null && !checked.contains(remembered) && remembered.closerToCenterThan(position(), 40)
                && sl.getBlockState(remembered).getBlock() instanceof WardrobeBlock) {
            checked.add(remembered);
            searchPoint = Vec3.atBottomCenterOf(remembered);
            if (!wardrobeMocked) {
                wardrobeMocked = true;
                CampaignManager.ghostSays(p, "garbenex.chat.adapt.wardrobe.use");
            }
            return;
        }
        // Memory adaptation II: the player has escaped onto rooftops before. Look up.
        if (GhostMemory.has(counters, GhostMemory.Trait.ROOFTOP) && random.nextInt(3) == 0) {
            getLookControl().setLookAt(base.x, base.y + 8, base.z);
            // Picks the top of a column near the last sighting (spread about 6 blocks) and
            // teleports only if it is more than 2.5 blocks above him.
            BlockPos top = sl.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.containing(base.add(random.nextGaussian() * 6, 0, random.nextGaussian() * 6)));
            if (top.getY() > getY() + 2.5 && randomTeleport(top.getX() + 0.5, top.getY(), top.getZ() + 0.5, false)) {
                searchPoint = Vec3.atBottomCenterOf(top);
                return;
            }
        }
        // Prefer unchecked wardrobes nearby over random wandering
        BlockPos center = BlockPos.containing(base);
        BlockPos best = null;
        double bd = Double.MAX_VALUE;
        // The scan radius is 14 with the wardrobe counter and 8 otherwise, from 2 below to 3
        // above. Only lower halves count, so each wardrobe is found once.
        int r = wardrobeFirst ? 14 : 8;
        for (BlockPos bp : BlockPos.betweenClosed(center.offset(-r, -2, -r), center.offset(r, 3, r))) {
            BlockState bs = sl.getBlockState(bp);
            if (!(bs.getBlock() instanceof WardrobeBlock) || bs.getValue(WardrobeBlock.HALF) != DoubleBlockHalf.LOWER) continue;
            if (checked.contains(bp)) continue;
            // The wardrobe closest to the last sighting wins.
            double d = bp.distToCenterSqr(base);
            if (d < bd) {
                bd = d;
                best = bp.immutable();
            }
        }
        // With the wardrobe counter he always takes the nearest unchecked wardrobe. Otherwise he
        // takes it two times in three, and else picks a random point roughly 6 blocks around the
        // sighting.
        if (best != null && (wardrobeFirst || random.nextInt(3) != 0)) {
            checked.add(best);
            searchPoint = Vec3.atBottomCenterOf(best);
        } else {
            searchPoint = base.add(random.nextGaussian() * 6, 0, random.nextGaussian() * 6);
        }
    }

    /**
     * Reacts to a noise the player made at {@code at}; louder noises have a larger {@code radius}.
     */
    public void hearNoise(Player p, Vec3 at, float radius) {
        // Outside a search, a noise only makes a NERVOUS ghost flinch.
        if (!searching && getTarget() == p) {
            nervousFlinch(p, at);
        }
        // lost-player search: the noise pulls the search toward it, more precisely the louder it was
        if (searching && getTarget() == p) {
            // The error shrinks with loudness: radius 5 gives 3 blocks, and radius 17.5 or more
            // gives the 0.5 floor.
            float err = Math.max(0.5f, 4f - radius * 0.2f);
            searchPoint = at.add(random.nextGaussian() * err, 0, random.nextGaussian() * err);
            searchPause = 0;
            // Each heard noise buys 200 more search ticks before giving up, never going below
            // zero.
            searchTicks = Math.max(0, searchTicks - 200);
            getLookControl().setLookAt(at.x, at.y + 1, at.z);
            getNavigation().moveTo(searchPoint.x, searchPoint.y, searchPoint.z, 1.15);
            // a loud noise from a hidden player gives the wardrobe away
            BlockPos w = PlayerHiding.wardrobe(p);
            // A noise of radius 10 or more from a hiding player points straight at the wardrobe.
            if (w != null && radius >= 10f) {
                searchPoint = Vec3.atBottomCenterOf(w);
            }
            if (p instanceof ServerPlayer sp) {
                sp.displayClientMessage(Component.translatable("garbenex.search.heard").withStyle(ChatFormatting.RED), true);
            }
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.NOTE, getX(), getY() + 2.4, getZ(), 1, 0, 0, 0, 0);
            }
            return;
        }
    }

    private void giveUp(ServerLevel sl, ServerPlayer p) {
        searching = false;
        // The way out is read from the player's state at this moment: hiding counts as the
        // wardrobe, and standing more than 2.5 blocks above him counts as the roof.
        boolean hidden = PlayerHiding.isHidden(p);
        // Remember how the player got away.
        if (hidden) {
            GhostMemory.escaped(p, "wardrobe");
            GhostMemory.note(p, GhostMemory.Trait.WARDROBE, 2f);
        } else if (p.getY() - getY() > 2.5) {
            GhostMemory.escaped(p, "roof");
            GhostMemory.note(p, GhostMemory.Trait.ROOFTOP, 2f);
        } else GhostMemory.escaped(p, "");
        // 60% chance of evidence.
        dropEvidence(p, 0.6f);
        CampaignManager.ghostSays(p, "garbenex.chat.search.giveup" + random.nextInt(3));
        if (hideSeekPlayed) ModAdvancements.award(p, "hide_seek_champion");
        // With no hunted player he leaves for good. A hunted player's ghost reappears 18 to 26
        // blocks away, and the last sighting starts over.
        if (huntedPlayer == null) {
            ModAdvancements.award(p, "outlasted");
            vanish();
        }
        else {
            lastSeenPos = p.position();
            lastSeenTick = tickCount;
            teleportNear(p, 18, 26);
        }
    }
    // ---- christmas variants (variants 45-54) ----
    private int xmasCd = 100;

    /**
     * variant -> id used in the chat lines garbenex.chat.xmas.&lt;id&gt;_death
     */
    public static String xmasId(int v) {
        return switch (v) {
            case 45 -> "santa";
            case 46 -> "elf";
            case 47 -> "snowman";
            case 48 -> "reindeer";
            case 49 -> "garland";
            case 50 -> "gingerbread";
            case 51 -> "krampus";
            case 52 -> "blizzard";
            case 53 -> "nutcracker";
            case 54 -> "dark_santa";
            default -> "";
        };
    }

    /** sets this ghost up as one of the rare xmas variants */
    public void makeXmasRare(int v) {
        setVariant(v);
        GhostKnifeItem weapon = switch (v) {
			case 51 -> ModRegistry.GHOST_HOOK.get();
			case 52 -> ModRegistry.GHOST_KUKRI.get();
			case 53 -> ModRegistry.GHOST_CLEAVER.get();
			default -> ModRegistry.GHOST_SICKLE.get();
		};
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(weapon));
        setDropChance(EquipmentSlot.MAINHAND, 0.2f);
        // Krampus gets 112.5 health and the others 87.5; the Nutcracker hits for 8 and the rest
        // for 7.
        setAttr(Attributes.MAX_HEALTH, scaledHealth(v == 51 ? 90 : 70));
        setAttr(Attributes.ATTACK_DAMAGE, v == 53 ? 8 : 7);
        if (v == 53) {
            setAttr(Attributes.ATTACK_KNOCKBACK, 1.6);
            setAttr(Attributes.KNOCKBACK_RESISTANCE, 0.8);
        }
        setHealth(getMaxHealth());
        // Holiday rares never despawn.
        setPersistenceRequired();
        xpReward = 60;
    }

    /** called every tick for christmas ghosts; aura effects + ability timer */
    private void xmasTick(@Nullable LivingEntity target) {
        if (!(level() instanceof ServerLevel sl)) return;
        int v = getVariant();
        // sleigh-bell ambience
        if (tickCount % 80 == 0 && random.nextInt(3) == 0)
            playSound(SoundEvents.NOTE_BLOCK_BELL.value(), 0.6f, 1.4f + random.nextFloat() * 0.4f);
        // blizzard: never freezes itself, chills nearby players
        if (v == 52 ) {
            // The Blizzard clears its own frost every tick.
            setTicksFrozen(0);
            if (tickCount % 5 == 0) sl.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY(1), getZ(), 12, 3, 1.5, 3, 0.02);
            // Players within 7 blocks gain 5 frozen ticks per tick, capped at 40 above the freeze
            // threshold, so the chill stops growing instead of piling up.
            for (Player p : sl.getEntitiesOfClass(Player.class, getBoundingBox().inflate(7), pl -> !pl.isSpectator() && !pl.isCreative()))
                p.setTicksFrozen(Math.min(p.getTicksRequiredToFreeze() + 40, p.getTicksFrozen() + 5));
        }
        // Short-circuit: without a target the ability timer does not count down, while the auras
        // above run regardless.
        if (target == null || !isAlive() || --xmasCd > 0) return;
        // The next ability comes in 120 to 199 ticks, and each variant below checks its own range.
        xmasCd = 120 + random.nextInt(80);
        double dist = distanceTo(target);
        if (v == 51  && dist > 4 && dist < 14 && hasLineOfSight(target)) { // krampus: chain yank
            // The velocity points from the player toward him at 1.1 with a 0.35 lift; hurtMarked
            // sends it to the client.
            Vec3 pull = position().subtract(target.position()).normalize().scale(1.1);
            target.setDeltaMovement(pull.x, 0.35, pull.z);
            target.hurtMarked = true;
            playSound(SoundEvents.CHAIN_PLACE, 1.6f, 0.6f);
            playAnim(3);
            if (target instanceof ServerPlayer sp)
                CampaignManager.ghostSays(sp, "garbenex.chat.xmas.krampus_chain" + random.nextInt(2));
        }
        if (v == 53 && dist > 3 && dist < 10) { // nutcracker: temporary speed + accompanying snare music
            // Speed II for 50 ticks, with four snare notes at 0, 4, 8 and 12 ticks at rising
            // pitch.
            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 50, 1, false, false));
            for (int i = 0; i < 4; i++) {
				final int f = i;
                CampaignManager.schedule(sl.getServer(), i * 4, () ->
                        playSound(SoundEvents.NOTE_BLOCK_SNARE.value(), 1.2f, 1f + f * 0.05f));
            }
        }
        if (v == 52 && dist < 10 && target instanceof Player p) { // blizzard: freezing breath + blind + slow
            // Within 10 blocks: 2 s of Blindness and 4 s of Slowness II.
            p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
            sl.sendParticles(ParticleTypes.SNOWFLAKE, p.getX(), p.getEyeY(), p.getZ(), 40, 0.4, 0.4, 0.4, 0.05);
            playSound(SoundEvents.POWDER_SNOW_BREAK, 1.5f, 0.6f);
        }
    }

    /** on-hit effects for christmas ghosts */
    private void xmasHit(Entity target) {
        // Only players in a server level get these effects.
        if (!(target instanceof Player p) || !(level() instanceof ServerLevel)) return;
        switch (getVariant()) {
            case 51 -> { // krampus: chain clank + slow
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                playSound(SoundEvents.CHAIN_HIT, 1.2f, 0.7f);
            }
            // This sets the value rather than adding to it: the player ends up 60 ticks past
            // freezing.
            case 52 -> p.setTicksFrozen(p.getTicksRequiredToFreeze() + 60); // frostbite
            case 53 -> { // nutcracker: cracks the helmet
                ItemStack helm = p.getItemBySlot(EquipmentSlot.HEAD);
                // Takes 12 durability off a damageable helmet.
                if (!helm.isEmpty() && helm.isDamageableItem()) helm.hurtAndBreak(12, p, EquipmentSlot.HEAD);
                playSound(SoundEvents.WOOD_BREAK, 1.4f, 1.6f);
            }
            case 54 -> { // dark santa: occasionally sacks a random item (drops on defeat)
                // Half the hits steal, while the sack has room (fewer than 9 items).
                if (random.nextInt(2) == 0 && sack.size() < 9) {
                    Inventory inv = p.getInventory();
					List<Integer> slots = new ArrayList<>();
                    // Candidates are the non-empty slots of the main inventory except the selected
                    // one, so the item in hand is never taken.
                    for (int i = 0; i < inv.items.size(); i++)
                        if (!inv.items.get(i).isEmpty() && i != inv.selected) slots.add(i);
                    if (!slots.isEmpty()) {
                        int i = slots.get(random.nextInt(slots.size()));
                        // The copy goes into the sack before the slot is emptied.
                        sack.add(inv.items.get(i).copy());
                        inv.items.set(i, ItemStack.EMPTY);
                        playSound(SoundEvents.BUNDLE_INSERT, 1.5f, 0.7f);
                        if (p instanceof ServerPlayer sp)
                            CampaignManager.ghostSays(sp, "garbenex.chat.xmas.dark_santa_steal" + random.nextInt(3));
                    }
                }
            }
        }
    }

    private void dropSack() {
        // Does nothing on the client or with an empty sack. The list is cleared so the items drop
        // only once.
        if (level().isClientSide || sack.isEmpty()) return;
        for (ItemStack st : sack) spawnAtLocation(st);
        sack.clear();
    }

    /** on-defeat loot for christmas ghosts */
    private void xmasDeath(DamageSource source) {
        int v = getVariant();
        dropSack(); // stolen items come back
        // Cookies drop on one death in four for holiday commons and always for holiday rares.
        if (random.nextInt(4) == 0 || isXmasRare(v)) spawnAtLocation(new ItemStack(Items.COOKIE, 2 + random.nextInt(3)));
        // The rest is for the rares only.
        if (!isXmasRare(v)) return;
        if (v == 51) spawnAtLocation(new ItemStack(Items.COAL, 3 + random.nextInt(4))); // krampus: coal
        // winter mask drop, half the time
        if (random.nextFloat() < 0.5f) spawnAtLocation(new ItemStack(Seasons.mask(Seasons.Season.WINTER)));
        spawnAtLocation(new ItemStack(Items.EMERALD, 6 + random.nextInt(7)));
        if (source.getEntity() instanceof ServerPlayer killer) {
            ModAdvancements.award(killer, "xmas_kill");
            CampaignManager.ghostSays(killer, "garbenex.chat.xmas." + xmasId(v) + "_death");
            CompoundTag d = PlayerStore.get(killer);
            // Each rare sets bit v − 51: Krampus 1, Blizzard 2, Nutcracker 4, Dark Santa 8. All
            // four together give 0b1111 and award xmas_all.
            int mask = d.getInt("xmas_kills") | (1 << (v - 51));
            d.putInt("xmas_kills", mask);
            if (mask == 0b1111) ModAdvancements.award(killer, "xmas_all");
        }
    }

    // ---- grabbing from behind ----
    /**
     * cooldown between grab rolls
     */
    private int grabCd = 100;

    /**
     * Last sneak state sent through setShiftKeyDown, so it is not resent every tick.
     */
    private boolean sneaking;

    private boolean canGrabber() {
        // Rare, Dude, decoy, cuffed, Colossus and unarmed ghosts never grab.
        return !isRare() && !isDude() && !getTags().contains("decoy") && !isCuffed() && getVariant() != 30
                && !getMainHandItem().isEmpty() && Config.GHOST_GRAB.get(); // weaponless ghosts never grab
    }

    /** sneaks up behind an unwatched player and may grab them */
    private void grabTick(@Nullable LivingEntity target, boolean chasing) {
        // The grab cooldown counts every tick, chasing or not.
        if (grabCd > 0) grabCd--;
        boolean sneak = false;
        if (chasing && target instanceof ServerPlayer p && canGrabber() && !isStumbled() && !isBlinded() && !isSearching()) {
            double d = distanceTo(p);
            // Behind the player and not in their view cone within 24 blocks.
            boolean behind = Grabs.behind(this, p) && !isWatchedBy(this, p, 24);
            // He creeps in a crouch between 1.2 and 7 blocks while the cooldown is free.
            sneak = behind && d < 7.0 && d > 1.2 && grabCd <= 0; // creep closer
            if (behind && d < 2.4 && grabCd <= 0 && tickCount % 5 == 0) {// grab roll
                // A roll every 5 ticks inside 2.4 blocks. The cooldown of 240 to 439 ticks is set
                // whether or not the grab starts.
                grabCd = 240 + random.nextInt(200);
                int chance = random.nextInt(100);
                // 55% of rolls try to start the grab, and Grabs decides whether it can.
                if (chance < 55 && Grabs.tryStart(this, p)) {
                    sneak = false; // straight into the grab
                }
            }
        }
        // Only changes are pushed.
        if (sneak != sneaking) {
            sneaking = sneak;
            setShiftKeyDown(sneak);
        }
    }

    // ---- server-side pressure ----
    /** stare-down cooldown */
    int stareCd;

    /**
     * Ticks AmbushGoal has waited; past 500 the ambush springs. It is not reset or saved.
     */
    int ambushWait;

    /**
     * cached result of staresUnderGaze: -1 unset, 0 no, 1 yes
     */
    private int staresFlag = -1;

    /**
     * decided once per ghost from its archetype, with a random chance for the others
     */
    boolean staresUnderGaze() {
        // Decided on first use and cached. STALKER, TORMENTOR and SHOWMAN always stare, and other
        // characters one time in five. A later archetype change does not redo the decision.
        if (staresFlag < 0) {
            GhostArchetype a = archetype();
            staresFlag = (a == GhostArchetype.STALKER || a == GhostArchetype.TORMENTOR || a  == GhostArchetype.SHOWMAN || random.nextInt(5) == 0) ? 1 : 0;
        }
        return staresFlag == 1;
    }

    /** ticks the ghost has stayed in place while chasing */
    private int stillTicks;

    /**
     * Anchor of the stillness watch; the distance from it decides whether he counts as standing
     * still.
     */
    @Nullable
    private Vec3 stillFrom;

    /** counts down stares and forces pursuit when a chasing ghost lingers in place */
    private void pressureTick(@Nullable LivingEntity target, boolean chasing) {
        // StareGoal's cooldown counts down here.
        if (stareCd > 0) stareCd--;
        // ---- pressure: head straight for the target ----
        if (pressure > 0) {
            // While pressure lasts, restrain is cleared and he re-paths straight at the target at
            // speed 1.3 every 10 ticks, unless he is searching, stumbling or blinded.
            pressure--;
            if (target != null && !isSearching() && tickCount % 10 == 0 && !isStumbled() && !isBlinded()) {
                restrain = 0;
                getNavigation().moveTo(target, 1.3);
            }
        }
        // ---- stillness watch: a ghost stuck in place mid-chase starts pressing in ----
        if (chasing && target != null && !isRare() && !getTags().contains("decoy") && countTicks <= 0 && talkTicks <= 0 && panicTicks <= 0 && !isSearching() && !isCuffed()) {
            // Sampled every 10 ticks. Inside 3 or beyond 48 blocks the watch resets; otherwise,
            // staying within 1 block of the anchor adds 10.
            if (tickCount % 10 == 0) {
                double dist = distanceTo(target);
                if (dist < 3 || dist > 48) {
                    stillTicks = 0;
                    stillFrom = position();
                }
                else {
                    if (stillFrom != null && position().distanceToSqr(stillFrom) < 1) stillTicks += 10;
                    else {
                        stillTicks = 0;
                        stillFrom = position();
                    }
                    if (stillTicks >= 50 && pressure <= 0) {
                        pressure = 200;
                        stillTicks = 0;
                        restrain = 0;
                        setFlag(F_TILT, false);
                        setAggressive(true);
                        addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 0, false, false));
                    }
                }
            }
        }
        else {
            // Any break in the conditions clears the watch.
            stillTicks = 0;
            stillFrom = null;
        }
    }

    // ---- mood ----
    public static final int MOOD_DAY = 0, MOOD_NIGHT = 1, MOOD_STORM = 2, MOOD_FOG = 3;
    /**
     * Indexed by mood id to build the garbenex.mood.<id> message.
     */
    private static final String[] MOOD_IDS = {"day", "night", "storm", "fog"};

    /**
     * Whether the mood message has been said for the current mood; reset on each mood change.
     */
    private boolean moodTold;
    /**
     * The Halloween line comes once per ghost.
     */
    private boolean halloweenTold;

    public int mood() { return mood; }

    private void moodTick(@Nullable LivingEntity attacker) {
        // Runs every 40 ticks, on the server only.
        if (tickCount % 40 != 0 || !(level() instanceof ServerLevel sl)) return;
        if (getTags().contains("decoy") || isCuffed()) return;
        // With WEATHER_MOOD off the mood is -1 and no modifiers apply.
        int m = Config.WEATHER_MOOD.get() ? computeMood(sl) : -1;
        if (m != mood) { mood = m; applyMood(); moodTold = false; }
        // Messages and mood moves need a server-player target within 40 blocks.
        if (m < 0 || !(attacker instanceof ServerPlayer sp) || distanceToSqr(sp) > 1600) return;
        if (!halloweenTold && com.garbenex.Christmas.halloweenMonth() && hasCharacter() && distanceToSqr(sp) < 576 && hasLineOfSight(sp)) {
            halloweenTold = true;
            com.garbenex.campaign.CampaignManager.ghostSays(sp, "garbenex.chat.halloween" + random.nextInt(10));
        }
        if (!moodTold) {
            moodTold = true;
            sp.displayClientMessage(Component.translatable("garbenex.mood." + MOOD_IDS[m])
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
        }
        // In day mood, on one check in five, he twitches, and speaks one time in four.
        if (m == MOOD_DAY && hasCharacter() && !isAnimating() && !isSearching() && random.nextInt(5) == 0) {
            playAnim(21);
            if (random.nextInt(4) == 0) com.garbenex.campaign.CampaignManager.ghostSays(sp, "garbenex.chat.mood.day" + random.nextInt(4));
        }
        if (m == MOOD_STORM && hasCharacter() && random.nextInt(8) == 0 && distanceToSqr(sp) < 144 && hasLineOfSight(sp)) {
            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 50, 0, false, false));
            if (random.nextInt(3) == 0) com.garbenex.campaign.CampaignManager.ghostSays(sp, "garbenex.chat.mood.storm" + random.nextInt(4));
        }
    }

    private int computeMood(ServerLevel sl) {
        // Order decides. Thunder wins; then rain, or a swamp, mangrove swamp or dark forest biome,
        // gives fog; then daylight with light 10 or more gives day; everything else is night. Rain
        // in daylight therefore reads as fog.
        if (sl.isThundering()) return MOOD_STORM;
        Holder<Biome> b = sl.getBiome(blockPosition());
        if (sl.isRaining() || b.is(Biomes.SWAMP) || b.is(Biomes.MANGROVE_SWAMP) || b.is(Biomes.DARK_FOREST)) return MOOD_FOG;
        if (sl.isDay() && sl.getMaxLocalRawBrightness(blockPosition()) >= 10) return MOOD_DAY;
        return MOOD_NIGHT;
    }

    private void applyMood() {
        ResourceLocation key = GarbeNexMod.id("mood");
        AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
        AttributeInstance dmg = getAttribute(Attributes.ATTACK_DAMAGE);
        // Day slows him by 8% of base speed and takes 1 off damage; night adds 6% and 1; storm
        // adds 12% and 2; fog changes neither.
        double speedBonus = switch (mood) { case MOOD_DAY -> -0.08; case MOOD_NIGHT -> 0.06; case MOOD_STORM -> 0.12; default -> 0.0; };
        double dmgBonus = switch (mood) { case MOOD_DAY -> -1.0; case MOOD_NIGHT -> 1.0; case MOOD_STORM -> 2.0; default -> 0.0; };
        // The "mood" key replaces any earlier mood modifier. Transient modifiers are not saved,
        // which is why a loaded ghost reapplies them.
        if (speed != null) { speed.removeModifier(key);
            if (speedBonus != 0) speed.addTransientModifier(new AttributeModifier(key, speedBonus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE)); }
        if (dmg != null) { dmg.removeModifier(key);
            if (dmgBonus != 0) dmg.addTransientModifier(new AttributeModifier(key, dmgBonus, AttributeModifier.Operation.ADD_VALUE)); }
    }

    // Fog mood silences footsteps.
    @Override
    protected void playStepSound(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        if (mood != MOOD_FOG) super.playStepSound(pos, state);
    }

    public void dropEvidence(@Nullable ServerPlayer near, float chance) {
        // chance is a probability, so 0.6 drops 60% of the time. Decoys and the Dude never drop
        // evidence.
        if (!(level() instanceof ServerLevel) || getTags().contains("decoy") || isDude() || random.nextFloat() >= chance) return;
        java.util.List<net.neoforged.neoforge.registries.DeferredItem<net.minecraft.world.item.Item>> list = com.garbenex.ModExtras.EVIDENCE;
        ItemStack drop = new ItemStack(list.get(random.nextInt(list.size())).get());
        ItemEntity it = spawnAtLocation(drop, 0.5F);
        // The dropped item glows so it can be found.
        if (it != null) it.setGlowingTag(true);
        // The notice only goes to the player if they are within 48 blocks.
        if (near != null && distanceToSqr(near) < 2304)
            near.displayClientMessage(Component.translatable("garbenex.evidence.dropped")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC), true);
    }

    /**
     * Skin for each Creator phase, 0 to 3.
     */
    private static final int[] CREATOR_MASKS = {0, 3, 19, 44};
    /**
     * Archetype pool for each phase; a phase change picks from the row of the new phase.
     */
    private static final GhostArchetype[][] CREATOR_CHARS = {
            {GhostArchetype.CALM, GhostArchetype.METHODICAL, GhostArchetype.CINEPHILE},
            {GhostArchetype.PLAYFUL, GhostArchetype.SHOWMAN, GhostArchetype.TORMENTOR},
            {GhostArchetype.AGGRESSIVE, GhostArchetype.IMPULSIVE, GhostArchetype.NERVOUS},
            {GhostArchetype.STALKER, GhostArchetype.MELANCHOLIC, GhostArchetype.CAUTIOUS},
    };
    /**
     * Ticks left of the phase-change shield; hurt refuses damage while it is positive.
     */
    private int phaseShield;
    @Nullable
    private ServerBossEvent bossBar;
    /**
     * Player the current counters were built for; a new target rebuilds them.
     */
    @Nullable
    private UUID countersFor;
    /**
     * The bear-trap taunt comes once per ghost.
     */
    private boolean trapsMocked;
    /**
     * Cooldowns for the runner teleport and the dodge sidestep.
     */
    private int aheadCd;
    private int zigCd;

    /**
     * Decoys that wear variant 44 are not the Creator.
     */
    public boolean isCreator() { return getVariant() == 44 && !getTags().contains("decoy"); }
    /**
     * The Creator's skin comes from CREATOR_SKIN folded into 0..73; every other ghost shows its
     * own variant.
     */
    public int skinVariant() { return getVariant() == 44 ? Math.floorMod(entityData.get(CREATOR_SKIN), 74) : getVariant(); }
    public int creatorPhase() { return creatorPhase; }

    public void makeCreator() {
        setVariant(44);
        // 175 health and 9 damage. The Creator starts in phase 0 with the first mask and a
        // character from the first pool.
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

    private ServerBossEvent bossBar() {
        // Created lazily on first use: purple, with ten notches, darkening the screen.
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
    @Override public void stopSeenByPlayer(net.minecraft.server.level.ServerPlayer p) { super.stopSeenByPlayer(p); if (bossBar != null) bossBar.removePlayer(p); }

    // Each lost quarter of health switches to the next mask and a new archetype from that phase's pool.
    private void creatorTick() {
        if (!(level() instanceof ServerLevel sl)) return;
        bossBar().setProgress(getHealth() / getMaxHealth());
        if (phaseShield > 0) {
            phaseShield--;
            getNavigation().stop();
            if (phaseShield % 4 == 0) sl.sendParticles(ParticleTypes.SQUID_INK, getX(), getY(1), getZ(), 6, 0.4, 0.6, 0.4, 0.02);
            if (phaseShield == 20) {
                entityData.set(CREATOR_SKIN, CREATOR_MASKS[creatorPhase]);
                sl.sendParticles(ParticleTypes.FLASH, getX(), getY(1.6), getZ(), 1, 0, 0, 0, 0);
                playSound(net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_LEATHER.value(), 1.5F, 0.6F);
                bossBar().setName(bossName());
            }
        }
        float frac = getHealth() / getMaxHealth();
        int want = frac <= 0.25F ? 3 : frac <= 0.5F ? 2 : frac <= 0.75F ? 1 : 0;
        if (want > creatorPhase && phaseShield <= 0) {
            creatorPhase = want;
            phaseShield = 50;
            GhostArchetype[] pool = CREATOR_CHARS[creatorPhase];
            GhostArchetype next = pool[random.nextInt(pool.length)];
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
            if (creatorPhase == 3 && getTarget() instanceof ServerPlayer tp) {
                for (int i = 0; i < 2; i++) {
                    GhostfaceEntity d = com.garbenex.campaign.CampaignManager.spawnGhost(tp, ROLE_HUNTER, 5, 10, false);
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
        for (GhostfaceEntity d : level().getEntitiesOfClass(GhostfaceEntity.class, getBoundingBox().inflate(48),
                g -> g.getTags().contains("decoy") && g.getVariant() == 44)) d.vanish();
        if (source.getEntity() instanceof ServerPlayer sp) {
            ModAdvancements.award(sp, "creator_kill");
            com.garbenex.campaign.CampaignManager.ghostSays(sp, "garbenex.chat.creator.death");
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        if (bossBar != null) bossBar.removeAllPlayers();
        if (!level().isClientSide && MasterBoss.is(this))
            MasterBoss.removeBar(this);
        if (reason == RemovalReason.DISCARDED && !level().isClientSide) Disguise.restore(this);
        if ((reason == RemovalReason.DISCARDED || reason == RemovalReason.KILLED) && !level().isClientSide)
            com.garbenex.campaign.GhostCooldown.onGhostGone(this);
        super.remove(reason);
    }

    private int zigSide = 1, towerTicks, roofTicks;
    private double lastChaseDist = -1;

    public int counters() { return counters; }

    private boolean backstab;

    // memory-driven counters against what the player did in earlier encounters
    private boolean adaptTick(LivingEntity target, double dist) {
        if (!(target instanceof ServerPlayer sp) || !(level() instanceof ServerLevel sw)) return false;
        if (isRare() || isDude() || getTags().contains("decoy") || !Config.GHOST_LEARNS.get()) return false;
        if (!sp.getUUID().equals(countersFor)) {
            countersFor = sp.getUUID();
            counters = GhostMemory.mask(GhostMemory.top(sp));
            String last = GhostMemory.lastEscape(sp);
            if (last.equals("wardrobe") || last.equals("roof")) {
                counters |= 1 << (last.equals("wardrobe") ? GhostMemory.Trait.WARDROBE : GhostMemory.Trait.ROOFTOP).ordinal();
                if (!adapted) {
                    adapted = true;
                    CampaignManager.ghostSays(sp, "garbenex.chat.memory.last_" + last);
                    ModAdvancements.award(sp, "remembered");
                }
            }
            if (counters != 0 && !adapted) {
                adapted = true;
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
            aheadCd = 300 + random.nextInt(200);
            Vec3 move = sp.getDeltaMovement().multiply(1, 0, 1);
            Vec3 dir = move.lengthSqr() > 1e-4 ? move.normalize() : sp.getLookAngle().multiply(1, 0, 1).normalize();
            Vec3 ahead = sp.position().add(dir.scale(9 + random.nextInt(4)));
            if (randomTeleport(ahead.x, ahead.y, ahead.z, true)) {
                getLookControl().setLookAt(sp);
                playAnim(3);
                CampaignManager.ghostSays(sp, "garbenex.chat.adapt.runner.use");
                return true; // teleported ahead of the runner
            }
        }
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
                sw.playSound(null, door != null ? door : blockPosition(), SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR,
                        SoundSource.HOSTILE, 0.8f, 1.5f);
                if (random.nextInt(3) == 0) CampaignManager.ghostSays(sp, "garbenex.chat.adapt.hider.use");
            }
        }
        if (GhostMemory.has(counters, GhostMemory.Trait.CROWD) && helpersNear(sw, sp) >= 2 && dist > 4) {
            // helpers nearby: hang back at a distance
            restrain = 20;
            keepDistance(sp, dist, 16, 26);
            if (tickCount % 240 == 0) CampaignManager.ghostSays(sp, "garbenex.chat.adapt.crowd.use");
            return true;
        }

        double dy = sp.getY() - getY();
        double hd = Math.sqrt(Math.pow(sp.getX() - getX(), 2) + Math.pow(sp.getZ() - getZ(), 2));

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
        towerTicks = 0;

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
            return roofTicks > 20;
        }
        roofTicks = 0;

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
        if (lastChaseDist >= 0 && sp.isSprinting() && dist > 8 && dist > lastChaseDist + 0.5)
            GhostMemory.note(sp, GhostMemory.Trait.RUNNER, 0.3f);
        lastChaseDist = dist;
        if (!sw.canSeeSky(sp.blockPosition()) && dist > 4 && dist < 24
                && findDoorNear(sw, sp.blockPosition()) != null)
            GhostMemory.note(sp, GhostMemory.Trait.HIDER, 0.2f);
        if (helpersNear(sw, sp) >= 2) GhostMemory.note(sp, GhostMemory.Trait.CROWD, 0.25f);
        double dy = sp.getY() - getY();
        double hd2 = Math.sqrt(Math.pow(sp.getX() - getX(), 2) + Math.pow(sp.getZ() - getZ(), 2));
        if (dy > 3 && hd2 < 8) GhostMemory.note(sp, GhostMemory.Trait.TOWER, 0.4f);
        if (dy > 2.5 && hd2 >= 6 && hd2 < 24 && sp.onGround() && sw.canSeeSky(sp.blockPosition()))
            GhostMemory.note(sp, GhostMemory.Trait.ROOFTOP, 0.35f);
    }

    private int helpersNear(ServerLevel sw, net.minecraft.world.entity.player.Player sp) {
        return sw.getEntitiesOfClass(LivingEntity.class, sp.getBoundingBox().inflate(10),
                e -> e != sp && e.isAlive() && (e instanceof Villager
                        || e instanceof PoliceOfficerEntity || e instanceof DetectiveEntity
                        || e instanceof net.minecraft.world.entity.player.Player o
                        && !GhostMaskItem.isWearing(o) && !o.isSpectator())).size();
    }

    @Nullable
    private static BlockPos findDoorNear(ServerLevel sw, BlockPos c) {
        for (BlockPos bp : BlockPos.betweenClosed(c.offset(-4, -1, -4), c.offset(4, 2, 4)))
            if (sw.getBlockState(bp).getBlock() instanceof net.minecraft.world.level.block.DoorBlock)
                return bp.immutable();
        return null;
    }

    /** Sidesteps perpendicular to the approach, alternating sides each time. */
    private void sidestep(Player p, double power) {
        zigCd = 14 + random.nextInt(8);
        zigSide = -zigSide;
        Vec3 to = p.position().subtract(position()).multiply(1, 0, 1).normalize();
        Vec3 side = new Vec3(-to.z, 0, to.x).scale(zigSide * power);
        setDeltaMovement(side.x + to.x * 0.2, 0.15, side.z + to.z * 0.2);
    }

    // character layer
    private int tormentCd = 100, showCd;
    private boolean encore;

    public GhostArchetype archetype() {
        return GhostArchetype.byId(archetype);
    }

    /** Sets the character and applies its attribute modifiers. */
    public void setArchetype(int id) {
        archetype = Math.floorMod(id, GhostArchetype.values().length);
        GhostArchetype a = archetype();
        net.minecraft.world.entity.ai.attributes.AttributeInstance speed =
                getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
        net.minecraft.world.entity.ai.attributes.AttributeInstance dmg =
                getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        net.minecraft.resources.ResourceLocation key = GarbeNexMod.id("archetype");
        if (speed != null) {
            speed.removeModifier(key);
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
            int seen = st.getInt("arch_seen") | (1 << archetype().ordinal());
            st.putInt("arch_seen", seen);
            if (seen == (1 << GhostArchetype.values().length) - 1)
                com.garbenex.ModAdvancements.award(seenBy, "all_characters");
        }

        switch (archetype()) {
            case IMPULSIVE -> {
                if (lungeCd <= 0 && onGround() && dist > 2.5 && dist < 8 && hasLineOfSight(target)) {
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
                if (!sw.getEntitiesOfClass(PoliceOfficerEntity.class, getBoundingBox().inflate(20)).isEmpty()) {
                    archLine(target, 2);
                    vanish();
                    return true;
                }
                if (p != null && dist < 8 && isWatchedBy(this, p, 40)) {
                    restrain = 30;
                    Vec3 away = position().add(position().subtract(p.position()).normalize().scale(6));
                    getNavigation().moveTo(away.x, away.y, away.z, 1.1);
                    getLookControl().setLookAt(p, 30f, 30f);
                    if (tickCount % 60 == 0) archLine(target, 4);
                    return true;
                }
                if (p != null && dist < 14 && !isWatchedBy(this, p, 40) && !backstab) {
                    backstab = true;
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 0, false, false));
                }
                return false;
            }
            case TORMENTOR -> {
                if (torments >= 4 || dist < 2.5 || p == null) return false;
                restrain = 20;
                keepDistance(p, dist, 8, 15);
                if (--tormentCd <= 0) {
                    tormentCd = 120 + random.nextInt(100);
                    torment(sw, p);
                }
                return true;
            }
            case SHOWMAN -> {
                if (--showCd > 0 || dist <= 3 || dist >= 12 || !hasLineOfSight(target)) return false;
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
                if (p == null || dist < 4 || p.getHealth() < p.getMaxHealth() * 0.5f
                        || stalkerMoment(sw, p)) {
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
        return alone && (light < 8 || sw.isNight());
    }

    /** Holds the ghost within a range band around the player. */
    private void keepDistance(net.minecraft.world.entity.player.Player p, double dist, double min, double max) {
        getLookControl().setLookAt(p, 30f, 30f);
        if (pressure > 0) {
            restrain = 0;
            if (tickCount % 10 == 0) getNavigation().moveTo(p, 1.3);
            return;
        }
        if (tickCount % 10 != 0) return;
        if (dist < min) {
            Vec3 away = position().add(position().subtract(p.position()).normalize().scale(min - dist + 3));
            getNavigation().moveTo(away.x, away.y, away.z, 1.0);
        } else if (dist > max) {
            getNavigation().moveTo(p, 0.9);
        } else {
            getNavigation().stop();
            setFlag(F_TILT, random.nextInt(3) == 0);
        }
    }

    /** TORMENTOR: plays one scare move; after the fourth the ghost screams. */
    private void torment(ServerLevel sw, net.minecraft.world.entity.player.Player p) {
        torments++;
        int kind = random.nextInt(5);
        switch (kind) {
            case 0 -> archLine(p, 1);
            case 1 -> {
                sw.playSound(null, p.blockPosition().offset(random.nextInt(5) - 2, 0, random.nextInt(5) - 2),
                        SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.HOSTILE, 0.7f, 1.4f);
                archLine(p, 2);
            }
            case 2 -> {
                Vec3 behind = p.position().subtract(p.getLookAngle().multiply(2.5, 0, 2.5));
                sw.playSound(null, behind.x, behind.y, behind.z, ModSounds.GHOST_BREATH.get(),
                        SoundSource.HOSTILE, 0.9f, 1f);
                sw.playSound(null, behind.x, behind.y, behind.z, SoundEvents.WOOL_STEP,
                        SoundSource.HOSTILE, 1f, 0.8f);
            }
            case 3 -> {
                teleportNear(p, 9, 14, false);
                setFlag(F_TILT, true);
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
        if (torments == 4 && p instanceof ServerPlayer sp) {
            CampaignManager.ghostSays(sp, "garbenex.chat.arch.tormentor.done");
            playSound(ModSounds.newScreams() ? ModSounds.GHOST_SCREAM_TERROR.get() : ModSounds.GHOST_SCREAM.get(), 1.4f, 1f);
        }
    }


    // ---------------------------------------------------------------- dispatch
    /** Damage reaction of the active character. */
    private void archetypeHurt(DamageSource source, float amount) {
        if (!hasCharacter()) return;
        switch (archetype()) {
            case IMPULSIVE -> addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 80, 1, false, false));
            case CAUTIOUS -> {
                // below half health: retreat instead of fighting on
                if (getHealth() - amount < getMaxHealth() * 0.5F && restrain <= 0
                        && getTarget() instanceof Player p) {
                    restrain = 100;
                    teleportNear(p, 18, 26);
                }
            }
            case TORMENTOR, STALKER -> { torments = 99; restrain = 0; }
            case SHOWMAN -> {
                if (random.nextInt(4) == 0 && source.getEntity() != null) {
                    // dodge sideways
                    Vec3 side = source.getEntity().getLookAngle().cross(new Vec3(0, 1, 0)).normalize();
                    double sign = random.nextBoolean() ? 0.8 : -0.8;
                    setDeltaMovement(side.x * sign, 0.25, side.z * sign);
                }
            }
            default -> characterHurt(source, amount);
        }
    }

    /** Cooldown for periodic abilities (ticks). */
    private int charCd = 100;
    private int charCd2 = 200;

    private int rage;           // aggressive
    private int tags;           // playful: tag counter
    private int quizzes;        // cinephile
    private int lightsOut;      // methodical
    private int methodicalWait; // methodical: waited N ticks for dark
    private int flinchCd;
    private boolean asked;
    private float nextHitBonus;
    private int quizzesRight;

    // ---------------------------------------------------------------- shared helpers
    private void say(Player p, String key) {
        if (p instanceof ServerPlayer sp) CampaignManager.ghostSays(sp, key);
    }
    private String archKey(String suffix) {
        // Builds a key of the form garbenex.chat.arch.<id>.<suffix>, so each character has its
        // own lines.
        return "garbenex.chat.arch." + archetype().id + "." + suffix;
    }

    /** Run the active character's behaviour for this tick (server).
     *  Returns true to skip the default movement. */
    private boolean characterTick(ServerLevel sl, LivingEntity target, @Nullable Player p, double dist) {
        if (charCd > 0) charCd--;
        if (charCd2 > 0) charCd2--;
        if (flinchCd > 0) flinchCd--;
        if (p == null) return false;
        boolean sees = hasLineOfSight(p);

        switch (archetype()) {

            // 1) CALM: sometimes walks instead of running — and crawls close before the strike
            case CALM -> {
                if (dist > 7) {
                    if (tickCount % 10 == 0) addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 15, 0, false, false));
                }
                if (dist < 5 && lungeCd <= 0 && sees) {
                    lungeCd = 140;
                    removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 30, 2, false, false)); // explodes forward
                    if (random.nextInt(2) == 0) say(p, archKey("rush"));
                }
                // unnerving: stand still and watch — sustained, unblinking eye contact
                if (charCd <= 0 && dist > 8 && dist < 20 && sees && isWatchedBy(this, p, 20)) {
                    charCd = 400 + random.nextInt(200);
                    restrain = 50;
                    getNavigation().stop();
                    playAnim(23);
                    setFlag(F_TILT, true);
                    say(p, archKey("watch"));
                    return true;
                }
                // slow regen when it has not been hurt for a while
                if (tickCount % 60 == 0 && getHealth() < getMaxHealth() && tickCount - getLastHurtByMobTimestamp() > 200) {
                    heal(1f);
                }
                archChatter(p, 600);
                return false;
            }

            // 2) NERVOUS: double jabs with a delay (see characterHit) — here they panic and get jumpy
            case NERVOUS -> {
                if (panicTicks > 0) {
                    panicTicks--;
                    restrain = Math.max(restrain, 3); // anxious pacing: away, then back
                    if (tickCount % 10 == 0) {
                        Vec3 away = position().add(position().subtract(p.position()).normalize().scale(8));
                        getNavigation().moveTo(away.x, away.y, away.z, 1.3);
                    }
                    if (panicTicks == 0) say(p, archKey("back"));
                    return true;
                }
                if (charCd <= 0 && dist < 12 && dist > 2.5) {
                    charCd = 40 + random.nextInt(50);
                    playAnim(21); // jabs at the air/player
                    // jumpy little sidestep
                    sidestep(p, 0.45 + random.nextDouble() * 0.3);
                    if (random.nextInt(4) == 0) archLine(p, 1);
                }
                archChatter(p, 500);
                return false;
            }

            // 3) AGGRESSIVE: a roar that staggers, and it smashes through obstacles
            case AGGRESSIVE -> {
                if (charCd <= 0 && dist < 9 && sees) {
                    charCd = 320 + random.nextInt(160) - rage * 30;
                    playAnim(22);
                    playSound(ModSounds.scream(random), 1.6f, 0.55f);
                    // push + slow everyone nearby (including the player)
                    for (Player near : sl.getEntitiesOfClass(Player.class, getBoundingBox().inflate(6),
                                                             pl -> !pl.isSpectator())) {
                        Vec3 push = near.position().subtract(position()).normalize();
                        near.push(push.x * 0.9, 0.35, push.z * 0.9);
                        near.hurtMarked = true;
                        near.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2));
                    }
                    say(p, archKey("roar" + random.nextInt(3)));
                    return true;
                }
                if (horizontalCollision) {
                    // smashes through whatever it runs into
                    if (tickCount % 8 == 0) smashAhead(sl, p);
                }
                archChatter(p, 450);
                return false;
            }

            // 4A) PLAYFUL countdown before hide & seek
            case PLAYFUL -> {
                if (countTicks > 0) {
                    countTicks--;
                    getNavigation().stop();
                    restrain = Math.max(restrain, 3); // hold still while it counts
                    if (countTicks % 20 == 0 && countTicks / 20 < 10) {
                        int n = 10 - countTicks / 20;
                        say(p, archKey("count" + Math.min(9, n - 1)));
                        if (getAnim() == 0) playAnim(20);
                    }
                    if (countTicks == 0) {
                        say(p, archKey("hs_go"));
                        restrain = 0;
                        // start the hunt: it looks around the last known spot
                        if (Config.GHOST_SEARCH.get()) {
                            searching = true;
                            seenOnce = true;
                            searchTicks = 0;
                            smsTried = true; // already counting — don't text too
                            lastSeenPos = position().add(
                                position().subtract(p.position()).normalize().scale(-6));
                            lastSeenTick = tickCount - 100; // "long ago"
                            searchPoint = null;
                            checked.clear(); // fresh hunt: no spot searched yet
                        }
                    }
                    return true;
                }
                // 4B) PLAYFUL: pops up behind you while you are not looking
                if (charCd <= 0 && dist > 7 && dist < 22 && !isWatchedBy(this, p, 60)) {
                    charCd = 500 + random.nextInt(300);
                    Vec3 behind = p.position().subtract(p.getLookAngle().multiply(3, 0, 3));
                    BlockPos bp = BlockPos.containing(behind);
                    if (sl.noCollision(this, getBoundingBox().move(behind.subtract(position())))
                        && sl.getBlockState(bp.below()).isSolid()) {
                        teleportTo(behind.x, behind.y, behind.z);
                        setFlag(F_WAVING, true); waveTicks = 30;
                        playAnim(20);
                        restrain = 25; // pops out before it can be hit
                        say(p, archKey("peek" + random.nextInt(2)));
                        return true;
                    }
                }
                // offer: a game of Hide & Seek (only once, and only by chance)
                if (!asked && dist < 14 && sees && random.nextInt(160) == 0 && p instanceof ServerPlayer sp
                    && !com.garbenex.campaign.ChaseChoice.pending(sp)) {
                    asked = true;
                    restrain = 300;
                    getNavigation().stop();
                    playAnim(20);
                    com.garbenex.campaign.ChaseChoice.ask(sp, this, "hide_seek", archKey("hs_ask"),
                        java.util.List.of("garbenex.choice.hs.yes", "garbenex.choice.hs.no"), -1, 12);
                    return true;
                }
                if (restrain > 100 && p instanceof ServerPlayer sp2
                    && com.garbenex.campaign.ChaseChoice.pending(sp2)) {
                    keepDistance(p, dist, 4, 10);
                    return true;
                }
                archChatter(p, 500);
                return false;
            }

            // 5) CINEPHILE: asks quiz questions mid-chase and remarks when the player climbs above it
            case CINEPHILE -> {
                if (charCd2 <= 0 && p.getY() > getY() + 3.5 && dist < 16) {
                    charCd2 = 600;
                    say(p, archKey("upstairs"));
                }
                if (quizzes < 2 && charCd <= 0 && dist > 4 && dist < 16 && sees && p instanceof ServerPlayer sp
                    && !ChaseChoice.pending(sp)) {
                    charCd = 700 + random.nextInt(300);
                    quizzes++;
                    restrain = 400;
                    getNavigation().stop();
                    playAnim(24);
                    say(p, archKey("quiz" + random.nextInt(3)));
                    // a random quiz question with shuffled answers
                    int q = random.nextInt(12);
                    String b = "garbenex.dialog.q" + q + ".";
                    java.util.List<String> opts = new java.util.ArrayList<>();
                    int right = ChaseChoice.shuffled(java.util.List.of(b + "0", b + "1", b + "2"), opts, random);
                    ChaseChoice.ask(sp, this, "quiz", "garbenex.dialog.q" + q, opts, right, 15);
                    return true;
                }
                if (restrain > 100 && p instanceof ServerPlayer sp2
                    && com.garbenex.campaign.ChaseChoice.pending(sp2)) {
                    keepDistance(p, dist, 5, 10);
                    if (getAnim() == 0 && tickCount % 40 == 0) playAnim(24);
                    return true;
                }
                if (restrain > 0) {
                    keepDistance(p, dist, 10, 18);
                    return true;
                }
                archChatter(p, 500);
                return false;
            }

            // 6) METHODICAL: turns off the lights, closes doors, then strikes calmly
            case METHODICAL -> {
                // snuff out light sources now and then
                if (tickCount % 50 == 0 && dist < 28 && lightsOut < 10) {
                    if (extinguish(sl, p)) {
                        lightsOut++;
                        if (lightsOut == 10 && p instanceof ServerPlayer sp2)
                            com.garbenex.ModAdvancements.award(sp2, "dark_plan");
                        if (lightsOut == 1 || random.nextInt(3) == 0) say(p, archKey("light" + random.nextInt(2)));
                    }
                }
                // closes open doors around the player
                if (tickCount % 100 == 0 && dist < 20) closeDoors(sl, p);
                // waits for darkness before striking
                int light = sl.getMaxLocalRawBrightness(p.blockPosition());
                if (light >= 12 && methodicalWait < 600 && dist > 3 && dist < 14) {
                    methodicalWait++;
                    restrain = Math.max(restrain, 3); // keep its distance while it waits
                    keepDistance(p, dist, 7, 12);
                    if (getAnim() == 0 && random.nextInt(120) == 0) {
                        playAnim(25); say(p, archKey("wait"));
                    }
                    return true;
                }
                archChatter(p, 500);
                return false;
            }

            // 7) MELANCHOLIC: may tell you its story mid-chase; afterwards it either
            // leaves you in peace or attacks anyway.
            case MELANCHOLIC -> {
                if (talkTicks > 0) {
                    talkTicks--;
                    getNavigation().stop();
                    restrain = Math.max(restrain, 3); // stands still while it talks
                    if (getAnim() == 0) playAnim(19);
                    // staged lines, one per 60 ticks remaining
                    if (talkTicks == 160 || talkTicks == 100 || talkTicks == 40) {
                        int line = talkTicks == 160 ? 0 : talkTicks == 100 ? 1 : 2;
                        say(p, archKey("story" + (tags % 2) + "." + line));
                    }
                    if (talkTicks == 0) {
                        playAnim(0);
                        if (random.nextInt(2) == 0 && p instanceof ServerPlayer sp2) {
                            // it leaves you in peace
                            say(p, archKey("thanks"));
                            com.garbenex.ModAdvancements.award(sp2, "listener");
                            vanish();
                        } else {
                            // not enough — it attacks anyway
                            say(p, archKey("betray"));
                            playSound(ModSounds.scream(random), 1.3f, 0.8f);
                            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1, false, false));
                            nextHitBonus = 4; // betrayed: one harder strike
                            restrain = 0;
                        }
                    }
                    return true;
                }
                // offer to talk mid-chase
                if (!asked && dist < 12 && sees && random.nextInt(200) == 0 && p instanceof ServerPlayer sp
                    && !com.garbenex.campaign.ChaseChoice.pending(sp)) {
                    asked = true;
                    restrain = 300;
                    getNavigation().stop();
                    playAnim(19);
                    com.garbenex.campaign.ChaseChoice.ask(sp, this, "listen", archKey("ask"),
                        java.util.List.of("garbenex.choice.mel.talk", "garbenex.choice.mel.run"), -1, 15);
                    return true;
                }
                if (restrain > 100 && p instanceof ServerPlayer sp2
                    && com.garbenex.campaign.ChaseChoice.pending(sp2)) {
                    getNavigation().stop();
                    getLookControl().setLookAt(p, 20, 20);
                    return true;
                }
                if (charCd <= 0 && dist > 10 && random.nextInt(4) == 0) {
                    charCd = 500 + random.nextInt(300);
                    restrain = 60;
                    getNavigation().stop();
                    playAnim(19);
                    say(p, archKey("sigh" + random.nextInt(2)));
                    return true;
                }
                archChatter(p, 550);
                return false;
            }

            default -> { return false; }
        }
    }

    /** Occasional lines: roughly one random line per interval ticks while within 24 blocks. */
    private void archChatter(Player p, int interval) {
        if (tickCount % 20 == 0 && distanceToSqr(p) < 24 * 24
            && random.nextInt(Math.max(1, interval / 20)) == 0) {
            archLine(p, 1);
        }
    }

    /** Destroys weak blocks it runs into (doors, fences, gates, trapdoors, glass). */
    private void smashAhead(ServerLevel sl, Player p) {
        if (!sl.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) return;
        Vec3 dir = p.position().subtract(position()).multiply(1, 0, 1).normalize();
        BlockPos base = BlockPos.containing(getX() + dir.x * 0.9, getY(), getZ() + dir.z * 0.9);
        for (BlockPos bp : new BlockPos[]{ base, base.above() }) {
            BlockState st = sl.getBlockState(bp);
            if (st.is(BlockTags.DOORS) || st.is(BlockTags.FENCES) || st.is(BlockTags.FENCE_GATES)
                || st.is(BlockTags.TRAPDOORS) || st.is(Tags.Blocks.GLASS_BLOCKS) || st.is(Tags.Blocks.GLASS_PANES)) {
                if (st.getDestroySpeed(sl, bp) >= 0 && st.getDestroySpeed(sl, bp) <= 5) {
                    sl.destroyBlock(bp, true, this);
                    com.garbenex.world.town.TownRepair.broken(sl, bp);
                    playAnim(22);
                    if (random.nextInt(2) == 0) say(p, archKey("smash"));
                    return;
                }
            }
        }
    }

    /** Snuff out a nearby light. Returns true if it did something. */
    private boolean extinguish(ServerLevel sl, Player p) {
        if (!sl.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) return false;
        BlockPos c = p.blockPosition();
        List<BlockPos> found = new ArrayList<>();
        for (BlockPos bp : BlockPos.betweenClosed(c.offset(-7, -2, -7), c.offset(7, 4, 7))) {
            BlockState st = sl.getBlockState(bp);
            if (st.is(net.minecraft.world.level.block.Blocks.TORCH)
                || st.is(net.minecraft.world.level.block.Blocks.WALL_TORCH)
                || st.is(net.minecraft.world.level.block.Blocks.SOUL_TORCH)
                || st.is(net.minecraft.world.level.block.Blocks.SOUL_WALL_TORCH)
                || st.is(net.minecraft.world.level.block.Blocks.LANTERN)
                || st.is(net.minecraft.world.level.block.Blocks.SOUL_LANTERN)) {
                found.add(bp.immutable());
            } else if (st.is(BlockTags.CANDLES) && st.hasProperty(BlockStateProperties.LIT)
                       && st.getValue(BlockStateProperties.LIT)) {
                found.add(bp.immutable());
            }
        }
        if (found.isEmpty()) return false;
        BlockPos bp = found.get(random.nextInt(found.size()));
        BlockState st = sl.getBlockState(bp);
        if (st.hasProperty(BlockStateProperties.LIT)) {
            sl.setBlock(bp, st.setValue(BlockStateProperties.LIT, false), 3);
        } else {
            sl.destroyBlock(bp, true, this);
            com.garbenex.world.town.TownRepair.broken(sl, bp);
        }
        sl.playSound(null, bp, SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 0.6f, 1.4f);
        sl.sendParticles(ParticleTypes.SMOKE, bp.getX() + 0.5, bp.getY() + 0.6, bp.getZ() + 0.5,
                         6, 0.1, 0.1, 0.1, 0.01);
        return true;
    }

    /** Close one open door near the player (not the one right next to them). */
    private void closeDoors(ServerLevel sl, Player p) {
        BlockPos c = p.blockPosition();
        for (BlockPos bp : BlockPos.betweenClosed(c.offset(-8, -2, -8), c.offset(8, 3, 8))) {
            BlockState st = sl.getBlockState(bp);
            if (st.getBlock() instanceof DoorBlock door
                && st.getValue(DoorBlock.HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER
                && st.getValue(DoorBlock.OPEN)
                && bp.distSqr(p.blockPosition()) > 4) {
                door.setOpen(this, sl, st, bp.immutable(), false);
                if (random.nextInt(3) == 0) say(p, archKey("door"));
                return;
            }
        }
    }

    // ---------------------------------------------------------------- attack hooks
    /** Extra things that happen when it hits someone (server). */
    private void characterHit(LivingEntity victim) {
        if (!hasCharacter() || !(level() instanceof ServerLevel sl)) return;
        if (nextHitBonus > 0) {
            // pending betrayal strike — hits a touch harder
            victim.hurt(damageSources().mobAttack(this), nextHitBonus);
            nextHitBonus = 0;
        }
        Player p = victim instanceof Player pl ? pl : null;
        switch (archetype()) {
            case CALM -> { if (p != null && random.nextInt(4) == 0) say(p, archKey("hit")); }
            case NERVOUS -> {
                // double jab: a second hit arrives 6 ticks later
                if (random.nextInt(2) == 0) {
                    CampaignManager.schedule(sl.getServer(), 6, () -> {
                        if (isAlive() && victim.isAlive() && distanceToSqr(victim) < 3.5 * 3.5) {
                            victim.invulnerableTime = 0; // let the second jab land
                            victim.hurt(damageSources().mobAttack(this), 2f);
                            swing(net.minecraft.world.InteractionHand.MAIN_HAND);
                        }
                    });
                }
            }
            case AGGRESSIVE -> {
                // rage adds damage and knockback
                if (rage > 0) victim.hurt(damageSources().mobAttack(this), rage * 0.6f);
                Vec3 push = victim.position().subtract(position()).normalize();
                victim.push(push.x * (0.5 + rage * 0.15), 0.3, push.z * (0.5 + rage * 0.15));
                victim.hurtMarked = true;
            }
            case PLAYFUL -> {
                if (tags < 3 && p != null) {
                    tags++;
                    restrain = 80; // keeps off for a while after tagging
                    // it tags you and runs off a few blocks
                    Vec3 away = position().add(position().subtract(victim.position()).normalize().scale(9));
                    getNavigation().moveTo(away.x, away.y, away.z, 1.35);
                    playAnim(20);
                    say(p, archKey(tags < 3 ? "tag" + random.nextInt(3) : "tag_done"));
                }
            }
            case METHODICAL -> {
                // darkness makes it even worse
                if (sl.getMaxLocalRawBrightness(victim.blockPosition()) < 7) {
                    victim.hurt(damageSources().mobAttack(this), 2f);
                    if (p != null && random.nextInt(3) == 0) say(p, archKey("dark"));
                }
            }
            default -> {}
        }
    }

    /** per-archetype reaction to taking a hit. */
    private void characterHurt(DamageSource source, float amount) {
        Player p = source.getEntity() instanceof Player pl ? pl
                : getTarget() instanceof Player t ? t : null;
        switch (archetype()) {
            case CALM:
                if (p != null && random.nextInt(4) == 0) {
                    say(p, archKey("hurt"));
                }
                break;
            case NERVOUS:
                // a hit can send him into a short panic
                if (panicTicks <= 0 && random.nextInt(100) < 35) {
                    panicTicks = 50 + random.nextInt(30);
                    playSound(ModSounds.scream(random), 1.0F, 1.6F);
                    playAnim(21);
                    if (p != null) {
                        say(p, archKey("panic" + random.nextInt(2)));
                        if (p instanceof ServerPlayer sp) {
                            ModAdvancements.award(sp, "panic_attack");
                            dropEvidence(sp, 0.5F);
                        }
                    }
                }
                break;
            case AGGRESSIVE:
                // every hit builds rage up to 5; roars at 3 and 5
                if (rage < 5) {
                    rage++;
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, rage >= 4 ? 1 : 0, false, false));
                    if (rage != 3 && rage != 5) {
                        break;
                    }
                    playAnim(22);
                    playSound(ModSounds.scream(random), 1.4F, 0.6F);
                    if (p != null) {
                        say(p, archKey("rage"));
                    }
                    if (rage == 5 && p instanceof ServerPlayer sp) {
                        ModAdvancements.award(sp, "rage_max");
                    }
                }
                break;
            case PLAYFUL:
                // hitting him during the hide-and-seek count ends the game
                if (countTicks > 0) {
                    countTicks = 0;
                    if (p != null) {
                        say(p, archKey("cheat"));
                    }
                }
                break;
            case MELANCHOLIC:
                // hitting him while he talks makes his next hit harder
                if (talkTicks > 0) {
                    talkTicks = 0;
                    playAnim(0);
                    nextHitBonus = 5.0F;
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 160, 1, false, false));
                    playSound(ModSounds.scream(random), 1.4F, 0.7F);
                    if (p != null) {
                        say(p, archKey("hit"));
                    }
                    break;
                }
                if (p != null && random.nextInt(4) == 0) {
                    say(p, archKey("hurt"));
                }
                break;
            default:
                break;
        }
    }

    /** a nervous ghost jumps and looks toward something that startled him. */
    private void nervousFlinch(Player p, Vec3 at) {
        if (hasCharacter() && archetype() == GhostArchetype.NERVOUS && flinchCd <= 0 && !isAnimating()) {
            flinchCd = 160;
            getLookControl().setLookAt(at.x, at.y + 1.0, at.z);
            playAnim(21);
            restrain = Math.max(restrain, 10);
            if (random.nextInt(2) == 0) {
                say(p, archKey("flinch" + random.nextInt(3)));
            }
        }
    }

    /** the player's answer to one of his questions or offers; a negative idx means no answer. */
    public void onChoice(ServerPlayer p, String kind, int idx, boolean correct) {
        switch (kind) {
            case "quiz":
                if (correct) {
                    say(p, archKey("right" + random.nextInt(2)));
                    playAnim(9);
                    restrain = 200;
                    ModAdvancements.award(p, "film_buff");
                    if (++quizzesRight >= 2) {
                        ModAdvancements.award(p, "critic");
                    }
                    break;
                }
                say(p, archKey(idx < 0 ? "silent" : "wrong" + random.nextInt(2)));
                restrain = 0;
                playSound(ModSounds.scream(random), 1.3F, 0.9F);
                addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 160, 1, false, false));
                nextHitBonus = 3.0F;
                break;
            case "hide_seek":
                if (idx == 0) {
                    say(p, archKey("hs_yes"));
                    hideSeekPlayed = true;
                    countTicks = 210;
                    restrain = Math.max(restrain, 20);
                    playAnim(20);
                    break;
                }
                say(p, archKey("hs_no"));
                restrain = 0;
                addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1, false, false));
                break;
            case "listen":
                if (idx == 0) {
                    talkTicks = 200;
                    tags = random.nextInt(2);
                    restrain = Math.max(restrain, 20);
                    playAnim(19);
                    say(p, archKey("listen"));
                    break;
                }
                say(p, archKey(idx < 0 ? "ignored" : "run"));
                restrain = 0;
                addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 0, false, false));
                break;
            default:
                break;
        }
    }

    /** a showman's pending encore lands as an extra hit with fireworks. */
    private void showmanEncore(LivingEntity victim) {
        if (encore && archetype() == GhostArchetype.SHOWMAN) {
            encore = false;
            victim.hurt(damageSources().mobAttack(this), 3.0F);
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.FIREWORK, victim.getX(), victim.getY(1.0), victim.getZ(),
                        12, 0.3, 0.3, 0.3, 0.1);
            }
        }
    }

    public boolean isCuffed() {
        return getTags().contains("cuffed");
    }

    /** a player can cuff him only while he is blinded, and never a decoy. */
    public boolean cuff(ServerPlayer by) {
        if (!isCuffed() && isBlinded() && !getTags().contains("decoy")) {
            addTag("cuffed");
            setFlag(F_CUFFED, true);
            cuffTicks = 2400;
            setTarget(null);
            getNavigation().stop();
            setLeashedTo(by, true);
            playSound(SoundEvents.CHAIN_PLACE, 1.2F, 0.8F);
            if (ModSounds.newScreams()) {
                playSound(ModSounds.GHOST_SCREAM_CUFFED.get(), 1.2F, 0.9F + random.nextFloat() * 0.2F);
            }
            return true;
        }
        return false;
    }

    /** cuffed by an officer: taken into custody, disarmed and made visible. */
    public void policeCuff(PoliceOfficerEntity cop) {
        addTag("cuffed");
        addTag("custody");
        setFlag(F_CUFFED, true);
        setFlag(F_HIDING, false);
        setFlag(F_AIMING, false);
        setFlag(F_PHONE, false);
        cuffTicks = 6000;
        removeEffect(MobEffects.INVISIBILITY);
        setTarget(null);
        getNavigation().stop();
        ItemStack weapon = getMainHandItem();
        if (!weapon.isEmpty()) {
            confiscated = weapon.copy();
            setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
        setLeashedTo(cop, true);
        playSound(SoundEvents.CHAIN_PLACE, 1.4F, 0.8F);
        if (ModSounds.newScreams()) {
            playSound(ModSounds.GHOST_SCREAM_CUFFED.get(), 1.3F, 0.9F + random.nextFloat() * 0.2F);
        }
        playAnim(10);
    }

    private int custodyAlone;
    public static boolean hideLeashRope;

    public ItemStack confiscated() {
        return confiscated;
    }

    public boolean inCustody() {
        return getTags().contains("custody");
    }

    /** only a cuffed ghost can be leashed. */
    public boolean canBeLeashed() {
        return isCuffed();
    }

    @Nullable
    @Override
    public Leashable.LeashData getLeashData() {
        // the server keeps the data so the leash still pulls; only the
        // client is denied it, so no rope is rendered
        return hideLeashRope && level().isClientSide ? null : super.getLeashData();
    }

    @Override
    public void dropLeash(boolean broadcast, boolean dropItem) {
        // never drops a lead item
        super.dropLeash(broadcast, false);
    }

    private boolean tickCuffed() {
        if (!isCuffed() || !(level() instanceof ServerLevel sl)) {
            return false;
        }
        setTarget(null); // he can't act nor charge
        if (inCustody()) {
            tickCustody(sl);
            return true;
        }
        // once a second: chain particles and a check for a nearby police station
        if (tickCount % 20 == 0) {
            sl.sendParticles(
                    new ItemParticleOption(ParticleTypes.ITEM, new ItemStack(Items.CHAIN)),
                    getX(), getY(0.55), getZ(), 2, 0.2, 0.1, 0.2, 0);
            // led to a station by a player: arrested
            BlockPos station = PoliceStation.near(sl, blockPosition(), 10);
            if (station != null && getLeashHolder() instanceof ServerPlayer cop) {
                arrested(sl, cop);
                return true;
            }
        }
        boolean tethered = getLeashHolder() != null || tickCount <= 60;
        if (--cuffTicks <= 0 || !tethered) {
            if (getLeashHolder() instanceof ServerPlayer p) {
                CampaignManager.ghostSays(p, "garbenex.cuffs.escape");
            }
            removeTag("cuffed");
            setFlag(F_CUFFED, false);
            dropLeash(true, false);
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(1.0), getZ(),
                    20, 0.3, 0.8, 0.3, 0.02);
            discard();
        }
        return true;
    }

    /** in custody he follows the officer holding him; without one he is handed
        to a free officer nearby, and if none turns up in time he escapes. */
    private void tickCustody(ServerLevel sl) {
        Entity h = getLeashHolder();
        if (h instanceof PoliceOfficerEntity cop && cop.isAlive()) {
            custodyAlone = 0;
            if (distanceToSqr(cop) > 6.760000000000001) {
                getNavigation().moveTo(cop, 1.05);
            } else {
                getNavigation().stop();
            }
            getLookControl().setLookAt(cop, 20, 20);
            return;
        }
        PoliceOfficerEntity other = sl.getEntitiesOfClass(PoliceOfficerEntity.class,
                        getBoundingBox().inflate(16), o -> o.isAlive() && !o.isEscorting())
                .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
        if (other != null) {
            setLeashedTo(other, true);
            other.escort(this);
            return;
        }
        if (++custodyAlone > 100 || --cuffTicks <= 0) {
            for (Player p : sl.players()) {
                if (p.distanceToSqr(this) < 48 * 48) {
                    p.sendSystemMessage(Component.translatable("garbenex.police.escaped")
                            .withStyle(ChatFormatting.RED));
                }
            }
            removeTag("cuffed");
            removeTag("custody");
            setFlag(F_CUFFED, false);
            dropLeash(true, false);
            sl.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(1.0), getZ(),
                    20, 0.3, 0.8, 0.3, 0.02);
            discard();
        }
    }

    /** handed in at a station: the player is paid and credited, and the
        ghost is locked up. */
    private void arrested(ServerLevel sl, ServerPlayer cop) {
        boolean special = isSpecial(getVariant());
        int pay = special ? 40 : 16;
        ItemStack money = new ItemStack(Items.EMERALD, pay);
        if (!cop.getInventory().add(money)) {
            cop.drop(money, false);
        }
        cop.sendSystemMessage(Component.translatable("garbenex.cuffs.arrested", pay)
                .withStyle(ChatFormatting.GOLD));
        ModAdvancements.award(cop, "arrest");
        DetectiveEntity.evidence(cop, 3);
        DetectiveEntity.count(cop, "ghost_kills", 1);
        sl.playSound(null, blockPosition(), SoundEvents.IRON_DOOR_CLOSE,
                SoundSource.NEUTRAL, 1.0F, 0.8F);
        sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY(1.0), getZ(),
                15, 0.4, 0.6, 0.4, 0);
        // the weapon in hand is kept as the confiscated item
        if (!getMainHandItem().isEmpty()) {
            confiscated = getMainHandItem().copy();
        }
        Custody.lockUpNow(sl, this, cop.getUUID());
        Disguise.unmask(this, cop);
        addTag("gp_arrested");
        dropLeash(true, false);
        discard();
    }

    private void enrageNow() {
        ambushTriggered = true;
        setFlag(F_HIDING, false);
        addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 400, 1));
        addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 400, 0));
        if ((Object) getHuntedPlayer() instanceof Player p) {
            setTarget(p);
        }
    }

    /** cornered: smoke out, drop what he was hauling, and disappear. */
    public void vanish() {
        dropSack();
        if (level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(1.0), getZ(),
                    30, 0.3, 0.6, 0.3, 0.02);
            server.playSound(null, blockPosition(), SoundEvents.ILLUSIONER_MIRROR_MOVE,
                    SoundSource.HOSTILE, 1.0F, 0.6F);
        }
        discard();
    }

    /**
     * Moves the ghost to a free spot {@code minDist..maxDist} blocks from the player,
     * preferably out of the player's sight. Returns false when no spot exists.
     */
    public boolean teleportNear(Player player, int minDist, int maxDist) {
        return teleportNear(player, minDist, maxDist, true);
    }

    public boolean teleportNear(Player player, int minDist, int maxDist,
                                boolean avoidSight) {
        Vec3 spot = findSpotNear(player, minDist, maxDist, avoidSight, null);
        if (spot == null) {
            return false;
        }
        // a puff of smoke where he stood
        if (level() instanceof ServerLevel server && tickCount > 0) {
            server.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(1.0), getZ(),
                    15, 0.3, 0.6, 0.3, 0.02);
        }
        moveTo(spot.x, spot.y, spot.z, random.nextFloat() * 360, 0);
        getNavigation().stop();
        return true;
    }

    @Nullable
    Vec3 findSpotNear(Player player, int minDist, int maxDist, boolean avoidSight,
                      @Nullable Vec3 roughly) {
        Level level = level();
        Vec3 look = player.getViewVector(1);
        Vec3 fallback = null;
        for (int i = 0; i < 32; i++) {
            double angle;
            if (roughly != null) {
                // stay within about 34° either side of the given direction
                angle = Math.atan2(roughly.z, roughly.x)
                        + (random.nextDouble() - 0.5) * 1.2;
            } else {
                angle = random.nextDouble() * Math.PI * 2;
            }
            double dist = minDist + random.nextDouble() * (maxDist - minDist);
            int x = (int) Math.floor(player.getX() + Math.cos(angle) * dist);
            int z = (int) Math.floor(player.getZ() + Math.sin(angle) * dist);
            BlockPos ground = null;
            for (int dy = 6; dy >= -8; dy--) {
                BlockPos p = BlockPos.containing(x, player.getY() + dy, z);
                if (!level.isLoaded(p)) {
                    break;
                }
                if (level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)
                        && level.getBlockState(p).getCollisionShape(level, p).isEmpty()
                        && level.getBlockState(p.above()).getCollisionShape(level, p.above()).isEmpty()
                        && level.getFluidState(p).isEmpty()) {
                    ground = p;
                    break;
                }
            }
            if (ground == null) {
                continue;
            }
            Vec3 spot = Vec3.atBottomCenterOf(ground);
            if (!avoidSight) {
                return spot;
            }
            Vec3 to = spot.subtract(player.position()).normalize();
            boolean behind = look.x * to.x + look.z * to.z < -0.1;
            HitResult hit = level.clip(new ClipContext(player.getEyePosition(),
                    spot.add(0, 1.6, 0), ClipContext.Block.VISUAL,
                    ClipContext.Fluid.NONE, player));
            boolean blocked = hit.getType() == HitResult.Type.BLOCK;
            if (blocked) {
                return spot;
            }
            if (behind && fallback == null) {
                fallback = spot;
            }
        }
        return fallback;
    }

    // --- adversarial counters ----------------------------------------------

    @Override
    public boolean hurt(DamageSource source, float amount) {
        GhostActions.onHurt(this, source, amount);
        if (!level().isClientSide && MasterBoss.is(this)) {
            amount = MasterBoss.damage(this, source, amount);
            if (amount <= 0) {
                return false;
            }
        }
        if (isCreator() && phaseShield > 0
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false; // phase shield absorbs the hit
        }
        if (getRole() == ROLE_WATCHER && !isCuffed()
                && !level().isClientSide && source.getEntity() instanceof Player) {
            vanish(); // this role vanishes when a player hits him
            return false;
        }
        if (getRole() == ROLE_AMBUSHER && !ambushTriggered && !level().isClientSide) {
            enrageNow();
        }
        if (!level().isClientSide && source.getEntity() instanceof ServerPlayer hp) {
            MovieNight.onGuestHit(this, hp);
        }
        // police never kill: a finishing blow from them leaves him at one
        // health and blinded, so he can be cuffed
        if (!level().isClientSide && (source.getEntity() instanceof PoliceOfficerEntity
                || source.getEntity() instanceof DetectiveEntity)
                && getHealth() - amount < 1.0f) {
            amount = Math.max(0, getHealth() - 1.0f);
            blind(80);
            if (amount <= 0) {
                return false;
            }
        }
        // archetype reaction to the hit
        if (!level().isClientSide && amount > 0) {
            archetypeHurt(source, amount);
            // remember how the player fights; a ghost countering ranged play
            // takes half damage from it
            if (source.getEntity() instanceof Player hp) {
                boolean ranged = source.getDirectEntity() != source.getEntity();
                GhostMemory.note(hp, ranged ? GhostMemory.Trait.RANGED : GhostMemory.Trait.FIGHTER,
                        ranged ? 0.6f : 0.5f);
                if (ranged && GhostMemory.has(counters, GhostMemory.Trait.RANGED)) {
                    amount *= 0.5f;
                }
            }
        }
        return super.hurt(source, amount);
    }

    private int powerCd = 200;

    private int pounceTicks;


    @Override
    public void die(DamageSource source) {
        if (!level().isClientSide && MasterBoss.is(this)) MasterBoss.onDeath(this, source);
        // Tricks are not real: a decoy just pops
        if (getTags().contains("decoy")) { super.die(source); return; }
        if (!level().isClientSide && getVariant() != 37 && ModSounds.newScreams()) // the Windbag has his own voice
            playSound(ModSounds.GHOST_SCREAM_DEATH.get(),
                    1.6f, isDude() ? 1.2f : 0.9f + random.nextFloat() * 0.2f);
        if (!level().isClientSide && random.nextFloat() < 0.08f)
            spawnAtLocation(new ItemStack(ModContent.GHOST_CELLPHONE.get()));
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
        if (!level().isClientSide && random.nextFloat() < 0.06f)
            spawnAtLocation(new ItemStack(ModExtras.cassette(random.nextInt(ModExtras.CASSETTES.size()))));
        // A videotape marked with his home, or with where he fell
        if (!level().isClientSide && random.nextFloat() < 0.10f)
            spawnAtLocation(VideotapeItem.of(ModExtras.VIDEOTAPE.get(), homePos != null ? homePos : blockPosition()));
        if (!level().isClientSide && random.nextFloat() < 0.30f)
            spawnAtLocation(new ItemStack(ModExtras.EVIDENCE_BAG.get()));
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
            CampaignManager.onHunterDeath(this, huntedPlayer);
        }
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
        if (isCuffed()) return false;
        if (com.garbenex.campaign.Grabs.isAttacker(this)) return false; // choke drains, doesn't slash
        boolean hit = super.doHurtTarget(target);
        if (hit && target instanceof LivingEntity lh) {
            GhostActions.onHit(this, lh);
            showmanEncore(lh);
            characterHit(lh);
            xmasHit(lh);
            NewGhosts.hit(this, lh);
            TownGhosts.hit(this, lh);
            if (GhostMemory.has(counters, GhostMemory.Trait.FIGHTER)) {
                restrain = Math.max(restrain, 30); // fighter: back off after landing a blow
                net.minecraft.world.phys.Vec3 away = position().subtract(lh.position()).normalize();
                setDeltaMovement(away.x * 0.7, 0.25, away.z * 0.7);
            }
        }
        if (hit && target instanceof LivingEntity gk
                && getMainHandItem().getItem() instanceof com.garbenex.item.GhostKnifeItem gki) {
            com.garbenex.item.GhostKnifeEvents.swingEffects(this, gk, gki.stats().style());
        }
        // A pending backstab: reveal himself, open a bleeding wound and deal bonus damage
        if (hit && backstab && target instanceof LivingEntity bh) {
            backstab = false;
            removeEffect(net.minecraft.world.effect.MobEffects.INVISIBILITY);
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
                case 23 -> kh.igniteForSeconds(4.0f); // sets the victim alight
                case 16 -> kh.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        com.garbenex.ModRegistry.BLEEDING, 120, 1)); // deep bleed
                case 18 -> { // a lingering toxic cloud on every cut
                    net.minecraft.world.entity.AreaEffectCloud cloud =
                            new net.minecraft.world.entity.AreaEffectCloud(level(), kh.getX(), kh.getY(), kh.getZ());
                    cloud.setRadius(2.5f);
                    cloud.setDuration(100);
                    cloud.setRadiusPerTick(-0.01f);
                    cloud.setOwner(this);
                    cloud.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                            net.minecraft.world.effect.MobEffects.POISON, 80, 0));
                    level().addFreshEntity(cloud);
                }
                case 20 -> { // lifesteal, shown with red particles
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
            if (random.nextInt(3) == 0) {
                dk.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.CONFUSION, 100, 0));
                playSound(com.garbenex.ModSounds.DUDE.get(), 1.6f, 1.0f);
            }
        }
        // Occasional stabbing animation
        if (hit && getRole() != ROLE_WATCHER && random.nextInt(7) == 0) playAnim(2);
        return hit;
    }




    @Override
    public boolean killedEntity(net.minecraft.server.level.ServerLevel level, LivingEntity victim) {
        if (victim instanceof Player) celebrate(); // celebrates a player kill
        return super.killedEntity(level, victim);
    }

    /** A ghost with a quarry never despawns. */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return huntedPlayer == null && super.removeWhenFarAway(distanceToClosestPlayer);
    }

    /** Breathing; the Dude sometimes calls out instead. */
    @Nullable
    protected SoundEvent getAmbientSound() {
        // Silent while an ambush is untriggered, or in mood 3
        if ((getRole() == ROLE_AMBUSHER && !ambushTriggered) || mood == MOOD_FOG) return null;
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
        return getRole() != ROLE_WATCHER && !com.garbenex.item.GhostMaskItem.isWearing(player);
    }

    /** First sight: each nearby player who sees him gets his greeting once. */
    private void checkRareEncounter() {
        for (Player p : level().players()) {
            if (!(p instanceof ServerPlayer sp) || sp.isSpectator() || distanceToSqr(sp) >= 576.0
                    || !sp.hasLineOfSight(this) || !rareMet.add(sp.getUUID())) continue;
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
        setDropChance(EquipmentSlot.MAINHAND, 0f);
        net.minecraft.world.entity.ai.attributes.AttributeInstance hp =
                getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
        if (hp != null) hp.setBaseValue(scaledHealth(60));
        setHealth(getMaxHealth());
        xpReward = 50;
        shells = 2;
    }

    /** Hide-and-seek: freeze in place and hide. */
    public void hideForGame() {
        setNoAi(true);
        setFlag(F_HIDING, true);
        addTag("hide_seek");
    }

    public void foundInGame() {
        setFlag(F_HIDING, false);
        playAnim(9);
    }

    /** Set a variant and re-arm with a fitting knife. */
    public void forceVariant(int v) { setVariant(v); setItemSlot(EquipmentSlot.MAINHAND, pickKnife(random)); }
    public void makeDude() {
        setVariant(14);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.DUDE_PHONE.get()));
        setDropChance(EquipmentSlot.MAINHAND, 0.15f);
    }

    private int minions = 0;
    private int slamPending = 0;

    /**
     * Runs the variant's special power. A cooldown ticks down only while there is a target;
     * when it runs out, the power matching the variant fires and sets the next cooldown.
     */
    private void variantPowers(@Nullable LivingEntity target) {
        if (!(level() instanceof ServerLevel sl)) return;
        int v = getVariant();

        // Variant 20 burns in daylight under open sky.
        if (v == 20 && level().isDay() && level().canSeeSky(blockPosition())
                && !isInWaterRainOrBubble() && tickCount % 20 == 0) {
            igniteForSeconds(4.0F);
        }
        // Variant 38 never runs out of air.
        if (v == 38) { setAirSupply(getMaxAirSupply()); }
        if (target == null) return;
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
                    Vec3 behind = p.position().subtract(look.x * 4, 0, look.z * 4);
                    sl.sendParticles(ParticleTypes.POOF, getX(), getY(1.0), getZ(), 15, 0.3, 0.6, 0.3, 0.02);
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
                    target.hurtMarked = true;
                    playSound(SoundEvents.LEASH_KNOT_PLACE, 1.5F, 0.6F);
                    playAnim(5);
                    for (int i = 1; i < (int) distanceTo(target); i += 2) {
                        Vec3 p = target.position().add(0, 1, 0).add(dir.scale(i));
                        sl.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0, 0, 0, 0);
                    }
                }
            }
            case 24 -> {
                powerCd = 600;                                              // summons zombies, max 4
                if (minions >= 4 || distanceTo(target) >= 24) break;
                for (int i = 0; i < 2; i++) {
                    Zombie z = EntityType.ZOMBIE.create(sl);
                    if (z == null) continue;
                    double a = random.nextDouble() * Math.PI * 2;
                    z.moveTo(target.getX() + Math.cos(a) * 4, target.getY(),
                            target.getZ() + Math.sin(a) * 4, random.nextFloat() * 360, 0);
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
                if (!getTags().contains("decoy") && distanceTo(target) < 24 && target instanceof ServerPlayer sp) {
                    for (int i = 0; i < 3; i++) {
                        GhostfaceEntity d = CampaignManager.spawnGhost(sp, ROLE_HUNTER, 5, 10, false);
                        if (d != null) {
                            d.setVariant(27);
                            d.setItemSlot(EquipmentSlot.MAINHAND, getMainHandItem().copy());
                            d.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
                            d.addTag("decoy");
                            AttributeInstance hp = d.getAttribute(Attributes.MAX_HEALTH);
                            if (hp != null) hp.setBaseValue(1.0);
                            d.setHealth(1.0F);
                            d.setTarget(sp);
                        }
                    }
                    sl.sendParticles(ParticleTypes.WITCH, getX(), getY(1.0), getZ(), 30, 0.6, 0.8, 0.6, 0.1);
                    playSound(SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.5F, 1.0F);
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
                    if (isWatchedBy(this, sp, 60)) {
                        sp.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 50, 0));
                        CampaignManager.jumpscare(sp, 1);
                    }
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 1, false, false));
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
                            Vec3 push = e.position().subtract(position()).normalize();
                            e.setDeltaMovement(push.x * 1.4, 0.7, push.z * 1.4);
                            e.hurtMarked = true;
                            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2));
                        }
                    }
                } else {
                    if (Mischief.griefing(sl) && chopDoor(sl)) powerCd = 60;
                }
            }
            case 31 -> {                                      // vanishes when unwatched for a backstab
                powerCd = 240;
                if (target instanceof Player p && (distanceTo(p) < 18 && !isWatchedBy(this, p, 50))) {
                    addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 70, 0, false, false));
                    addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 70, 1, false, false));
                    backstab = true;
                    sl.sendParticles(ParticleTypes.SMOKE, getX(), getY(1.0), getZ(), 25, 0.3, 0.6, 0.3, 0.02);
                    playSound(ModSounds.WHISPER.get(), 0.8F, 1.3F);
                } else {
                    powerCd = 40;
                }
            }
            case 32 -> {                                      // marks the target and lunges
                powerCd = 200;
                double d = distanceTo(target);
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
                        if (e != this && !(e instanceof GhostfaceEntity) && e.isAlive()) {
                            e.hurt(damageSources().mobAttack(this), 4.0F);
                            e.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0));
                            hit++;
                        }
                    }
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
                    powerCd = 30;                                   // re-check soon while closing in
                }
            }
            case 34 -> {
                powerCd = 160;
                double d = distanceTo(target);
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
                powerCd = 110 + random.nextInt(50);
                double d = distanceTo(target);
                if (d < 12 && hasLineOfSight(target)) {
                    int kind = d > 6 ? 2 : random.nextInt(2);
                    swing(InteractionHand.OFF_HAND);
                    playSound(SoundEvents.BREEZE_INHALE, 1.2F, 1.0F);
                    Windbag.gust(this, target, kind, 1.0);
                    sl.sendParticles(ParticleTypes.GUST_EMITTER_SMALL, getX(), getY(0.6), getZ(),
                            1, 0, 0, 0, 0);
                    if (target instanceof ServerPlayer sp && random.nextInt(3) == 0)
                        Windbag.say(sp, "garbenex.chat.windbag." + random.nextInt(Windbag.TAUNTS),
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
                    for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                            target.getBoundingBox().inflate(8.0),
                            other -> other != this && !(other instanceof GhostfaceEntity))) {
                        e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 70, 6, false, false));
                        e.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 70, 3, false, false));
                        AttributeInstance jump = e.getAttribute(Attributes.JUMP_STRENGTH);
                        if (jump != null) {
                            jump.addOrUpdateTransientModifier(new AttributeModifier(GarbeNexMod.id("clock_freeze"),
                                    -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                            CampaignManager.schedule(sl.getServer(), 70,
                                    () -> jump.removeModifier(GarbeNexMod.id("clock_freeze")));
                        }
                    }
                    sl.sendParticles(ParticleTypes.REVERSE_PORTAL, target.getX(), target.getY(1.0),
                            target.getZ(), 60, 1.5, 1.0, 1.5, 0.05);
                    for (int i = 0; i < 6; i++) {
                        int k = i;
                        CampaignManager.schedule(sl.getServer(), i * 10, () -> {
                            if (isAlive()) {
                                playSound(SoundEvents.NOTE_BLOCK_HAT.value(), 1.4F, k % 2 == 0 ? 0.6F : 0.5F);
                            }
                        });
                    }
                    Vec3 look = target.getLookAngle();
                    randomTeleport(target.getX() - look.x * 2.5, target.getY(), target.getZ() - look.z * 2.5,
                            true);
                    getLookControl().setLookAt(target);
                    if (target instanceof ServerPlayer sp)
                        CampaignManager.ghostSays(sp, "garbenex.chat.clockmaker" + random.nextInt(4));
                }
            }
            case 55, 56, 57, 58, 59, 60, 61, 62 -> powerCd = NewGhosts.power(this, sl, target);
            case 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73 -> powerCd = TownGhosts.power(this, sl, target);

            default -> powerCd = 200;
        }
    }

    public static Item weaponOf(int v) {
        return switch (v) {
            case 31 -> ModRegistry.GHOST_KARAMBIT.get();
            case 32 -> ModRegistry.GHOST_MACHETE.get();
            case 33 -> ModRegistry.GHOST_SICKLE.get();
            case 34 -> ModRegistry.GHOST_HATCHET.get();
            case 35 -> ModRegistry.GHOST_HOOK.get();
            case 36 -> ModRegistry.GHOST_KUKRI.get();
            case 37 -> ModRegistry.GHOST_STILETTO.get();
            case 60 -> ModRegistry.GHOST_EXECUTIONER_AXE.get();
            case 61 -> ModRegistry.GHOST_CIRCUS_DAGGER.get();
            case 62 -> ModRegistry.GHOST_PLAGUE_LANCET.get();
            // every other variant carries the basic knife
            default -> ModRegistry.GHOST_KNIFE.get();
        };
    }

    private SoundEvent meetSound() {
        // The cue the player reads when this particular face lands.
        return switch (getVariant()) {
            case 33 -> SoundEvents.SOUL_ESCAPE.value();
            case 34 -> SoundEvents.AXE_STRIP;     // an axe scraping
            case 35 -> SoundEvents.BELL_BLOCK;     // a chime calling its marks
            case 36 -> SoundEvents.CAT_HISS;             // a long hiss out of the dark
            case 37 -> SoundEvents.BREEZE_IDLE_GROUND;     // a low stirring behind you
            case 60 -> SoundEvents.BELL_BLOCK;     // a bell tolling
            case 61 -> SoundEvents.FIREWORK_ROCKET_BLAST;     // a cannon cracking
            case 62 -> SoundEvents.WITCH_AMBIENT;  // giggling before the lance
            default -> ModSounds.WHISPER.get();   // the ordinary thin whisper
        };
    }

    boolean chopDoor(net.minecraft.server.level.ServerLevel sl) {
        for (net.minecraft.core.BlockPos pp : net.minecraft.core.BlockPos.betweenClosed(
                blockPosition().offset(-1, 0, -1), blockPosition().offset(1, 2, 1))) {
            net.minecraft.world.level.block.state.BlockState s = level().getBlockState(pp);
            if (s.getBlock() instanceof net.minecraft.world.level.block.DoorBlock
                    && s.is(net.minecraft.tags.BlockTags.WOODEN_DOORS)) {
                sl.destroyBlock(pp, true, this);
                TownRepair.broken(sl, pp);
                playSound(SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, 1.5F, 0.7F);
                swing(net.minecraft.world.InteractionHand.MAIN_HAND);
                return true;
            }
        }
        return false;
    }

    /** The weapon rares carry their own weapon, picked by variant (see weaponOf). */
    public void makeWeaponRare(int variant) {
        setVariant(variant);
        ItemStack knife = new ItemStack(weaponOf(variant));
        // random skin on the weapon
        knife.set(com.garbenex.ModComponents.SKIN.get(), 1 + random.nextInt(3));
        setItemSlot(EquipmentSlot.MAINHAND, knife);
        setDropChance(EquipmentSlot.MAINHAND, 0.5F);   // a steady chance to surrender the knife itself
        var hp = getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) hp.setBaseValue(scaledHealth(64));
        setHealth(getMaxHealth());
        this.xpReward = 45;
        // some variants get extra setup from NewGhosts
        if (NewGhosts.isNew(variant)) NewGhosts.make(this, variant);
    }

    /**
     * Turns this ghost into the given variant, with that variant's full setup.
     */
    public void becomeVariant(int v) {
        if (v == 13) makeRare();
        else if (v == 14) makeDude();
        else if (v == 15) makeCopycat();
        else if (v == 30) makeColossus();
        else if (isWeaponRare(v)) makeWeaponRare(v);
        else if (v == 43) makeClockmaker();
        else if (v == 44) makeCreator();
        else if (isXmasRare(v)) makeXmasRare(v);
        else forceVariant(v);
    }

    // ---- SPECIAL BODIES ----
    private int decoyLife = 300;

    private void tickSpecialBodies() {
        if (!(level() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        if (slamPending > 0) {
            slamPending--;
            if (slamPending < 34 && onGround()) {
                slamPending = 0;
                sl.sendParticles(ParticleTypes.EXPLOSION, getX(), getY(), getZ(), 6, 1.5, 0.2, 1.5, 0);
                playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.0F, 1.4F);
                for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4))) {
                    if (e == this || e instanceof GhostfaceEntity) continue;
                    e.hurt(damageSources().mobAttack(this), 4.0F);
                    Vec3 away = e.position().subtract(position()).normalize();
                    e.setDeltaMovement(away.x * 1.2, 0.6, away.z * 1.2);
                    e.hurtMarked = true;
                }
            }
        }
        if (pounceTicks > 0) {
            pounceTicks--;
            if (pounceTicks < 34 && onGround()) {
                pounceTicks = 0;
                for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(2.5, 1.0, 2.5))) {
                    if (e == this || e instanceof GhostfaceEntity) continue;
                    e.hurt(damageSources().mobAttack(this), 5.0F);   // 2.5 hearts
                    e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 2));
                }
                sl.sendParticles(new net.minecraft.core.particles.BlockParticleOption(
                                ParticleTypes.BLOCK, level().getBlockState(blockPosition().below())),
                        getX(), getY() + 0.1, getZ(), 30, 1.0, 0.1, 1.0, 0.15);
                playSound(SoundEvents.RAVAGER_STEP, 1.2F, 1.3F);
            }
        }
        // MISCHIEF: variant 32 cuts through leaves around it while chasing, if griefing is allowed
        if (getVariant() == 32 && getTarget() != null && tickCount % 10 == 0
                && Mischief.griefing(sl)) {
            for (BlockPos bp : BlockPos.betweenClosed(
                    blockPosition().offset(-1, 0, -1), blockPosition().offset(1, 2, 1))) {
                if (level().getBlockState(bp).is(net.minecraft.tags.BlockTags.LEAVES)) {
                    sl.destroyBlock(bp, false, this);
                }
            }
        }
        if (getTags().contains("decoy") && --decoyLife <= 0) {
            sl.sendParticles(ParticleTypes.POOF, getX(), getY(1), getZ(), 12, 0.3, 0.6, 0.3, 0.02);
            discard();
        }
    }

    @Override public boolean fireImmune() {
        return getVariant() == 23 || super.fireImmune();
    }
    @Override protected boolean shouldDropLoot() { return !getTags().contains("decoy") && super.shouldDropLoot(); }
    @Override public boolean shouldDropExperience() { return !getTags().contains("decoy") && super.shouldDropExperience(); }

    // ---- THE CLOCKMAKER ----
    public void makeClockmaker() {
        setVariant(43);
        ItemStack km = new ItemStack(ModRegistry.GHOST_BALISONG.get());
        km.set(com.garbenex.ModComponents.SKIN.get(), 1 + random.nextInt(3));
        setItemSlot(EquipmentSlot.MAINHAND, km);
        setDropChance(EquipmentSlot.MAINHAND, 0.3F);
        setAttr(Attributes.MAX_HEALTH, scaledHealth(64));
        setHealth(getMaxHealth());
        this.xpReward = 45;
    }

    // ---- THE COLOSSUS ----
    public void makeColossus() {
        setVariant(30);
        setAttr(Attributes.SCALE, 1.6);                 // fills the doorway
        setAttr(Attributes.MAX_HEALTH, scaledHealth(120));
        setAttr(Attributes.ATTACK_DAMAGE, 11.0);        // 5.5 hearts a swing
        setAttr(Attributes.KNOCKBACK_RESISTANCE, 1.0);
        setAttr(Attributes.STEP_HEIGHT, 1.5);           // steps straight up full blocks
        var spd = getAttribute(Attributes.MOVEMENT_SPEED);
        if (spd != null) spd.setBaseValue(spd.getBaseValue() * 0.8);   // a bit slower than the rest
        setHealth(getMaxHealth());
        this.xpReward = 80;
    }

    void setAttr(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> a, double v) {
        var inst = getAttribute(a);
        if (inst != null) inst.setBaseValue(v);
    }

    // ---- THE COPYCAT ----
    public void makeCopycat() {
        setVariant(15);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.GHOST_KNIFE.get()));
        setDropChance(EquipmentSlot.MAINHAND, 0.3F);
        setCanPickUpLoot(true);                         // picks dropped items back up
        var hp = getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) hp.setBaseValue(scaledHealth(20));
        setHealth(getMaxHealth());
        this.xpReward = 5;
    }

    private void copycatClumsy(@Nullable LivingEntity target) {
        if (target == null || tickCount % 20 != 0) return;
        // FUMBLE: holds the knife, rarely drops it
        if (!getMainHandItem().isEmpty() && random.nextInt(25) == 0) {
            ItemStack kept = getMainHandItem().copy();
            setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            net.minecraft.world.entity.item.ItemEntity ie = new net.minecraft.world.entity.item.ItemEntity(
                    level(), getX(), getY() + 0.5, getZ(), kept);
            ie.setPickUpDelay(30);
            ie.setDeltaMovement(random.nextGaussian() * 0.15, 0.25, random.nextGaussian() * 0.15);
            level().addFreshEntity(ie);
            playSound(SoundEvents.ITEM_BREAK, 0.6F, 1.6F);
            if (target instanceof ServerPlayer sp)
                com.garbenex.campaign.CampaignManager.ghostSays(sp,
                        "garbenex.chat.copycat_drop" + random.nextInt(3));
            return;
        }
        // otherwise sometimes taunt a nearby player, or trip while moving
        if (target instanceof ServerPlayer sp && random.nextInt(18) == 0
                && distanceToSqr(sp) < 400 /* 20 blocks */) {
            com.garbenex.campaign.CampaignManager.ghostSays(sp,
                    "garbenex.chat.copycat" + random.nextInt(8));
            playAnim(random.nextBoolean() ? 6 : 3);
        } else if (random.nextInt(45) == 0 && getDeltaMovement().horizontalDistanceSqr() > 0.005) {
            stumble();
        }
    }

    // ---- THE DUDE ---- SHOUTING
    private void dudeShout(LivingEntity target) {
        playAnim(18);                                   // GESTURE
        playSound(ModSounds.DUDE.get(), 2.0F, 0.9F + random.nextFloat() * 0.2F);
        if (target instanceof ServerPlayer sp && random.nextInt(3) == 0)
            com.garbenex.campaign.CampaignManager.ghostSays(sp,
                    "garbenex.chat.dude" + random.nextInt(6));
    }

    public int getShells() {
        return this.shells;
    }

    void setAiming(boolean a) {
        setFlag(F_AIMING, a);
    }

    void reloadShells() {
        this.shells = 2;
    }

    // One shot: eight pellets, each a ray from the eye with its own random
    // spread. Damage is summed per entity and applied as one hit.
    void fireShotgun(LivingEntity t) {
        if (!(level() instanceof ServerLevel sl)) return;
        this.shells = Math.max(0, this.shells - 1);
        Vec3 eye = getEyePosition();
        Vec3 aim = new Vec3(t.getX(), t.getY(0.6), t.getZ()).subtract(eye).normalize();
        Vec3 start = eye.add(aim.scale(1.3)).add(0, -0.25, 0);
        // tighter spread on hard difficulty
        float spread = level().getDifficulty() == net.minecraft.world.Difficulty.HARD ? 0.055F : 0.075F;

        java.util.Map<LivingEntity, Float> hits = new java.util.HashMap<>();
        boolean glass = sl.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_MOBGRIEFING);
        for (int i = 0; i < 8; i++) {
            Vec3 dir = aim.add(
                    random.nextGaussian() * spread,
                    random.nextGaussian() * spread,
                    random.nextGaussian() * spread).normalize();
            Vec3 end = eye.add(dir.scale(28));
            net.minecraft.world.phys.BlockHitResult wall = level().clip(new ClipContext(eye, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (wall.getType() != net.minecraft.world.phys.HitResult.Type.MISS) end = wall.getLocation();
            net.minecraft.world.phys.EntityHitResult er = ProjectileUtil.getEntityHitResult(
                    level(), this, eye, end, new net.minecraft.world.phys.AABB(eye, end).inflate(1.0),
                    e -> e instanceof LivingEntity le && e != this && e != partner
                            && le.isAlive() && !le.isSpectator() && !(le instanceof GhostfaceEntity));
            // where the pellet stops: living things get red particles, blocks
            // get debris, and glass breaks when griefing is allowed
            Vec3 pellet = end;
            if (er != null && er.getEntity() instanceof LivingEntity le) {
                pellet = er.getLocation();
                // damage falls off with distance, never below a quarter
                float dmg = 2.4F * Math.max(0.25F, 1.0F - (float) eye.distanceTo(pellet) / 26.0F);
                hits.merge(le, dmg, Float::sum);
                sl.sendParticles(ParticleTypes.DAMAGE_INDICATOR, pellet.x, pellet.y, pellet.z, 2, 0.1, 0.1, 0.1, 0.1);
            } else if (wall.getType() != net.minecraft.world.phys.HitResult.Type.MISS) {
                net.minecraft.world.level.block.state.BlockState hit = level().getBlockState(wall.getBlockPos());
                sl.sendParticles(new net.minecraft.core.particles.BlockParticleOption(
                                ParticleTypes.BLOCK, hit), pellet.x, pellet.y, pellet.z, 4, 0.05, 0.05, 0.05, 0.1);
                sl.sendParticles(ParticleTypes.CRIT, pellet.x, pellet.y, pellet.z, 2, 0.02, 0.02, 0.02, 0.05);
                if (glass && (hit.is(Tags.Blocks.GLASS_BLOCKS) || hit.is(Tags.Blocks.GLASS_PANES))) {
                    level().destroyBlock(wall.getBlockPos(), false, this);
                    TownRepair.broken(level(), wall.getBlockPos());
                }
            }
            // the tiny tracer from the barrel to where this pellet stopped
            double dist = start.distanceTo(pellet);
            for (double d = 1.0; d < dist; d += 1.6) {
                Vec3 p = start.add(pellet.subtract(start).normalize().scale(d));
                sl.sendParticles(ParticleTypes.SMOKE, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
        }
        for (java.util.Map.Entry<LivingEntity, Float> h : hits.entrySet()) {
            LivingEntity le = h.getKey();
            le.invulnerableTime = 0;     // the bundled hit always lands whole
            if (le.hurt(damageSources().mobAttack(this), h.getValue()))
                le.knockback(Math.min(1.2, h.getValue() * 0.08), -aim.x, -aim.z);
        }
        // muzzle flash and barrel smoke
        sl.sendParticles(ParticleTypes.FLASH, start.x, start.y, start.z, 1, 0, 0, 0, 0);
        sl.sendParticles(ParticleTypes.LARGE_SMOKE, start.x, start.y, start.z, 6, 0.1, 0.1, 0.1, 0.03);
        sl.sendParticles(ParticleTypes.FLAME, start.x, start.y, start.z, 4, 0.05, 0.05, 0.05, 0.08);
        sl.sendParticles(ParticleTypes.POOF, start.x, start.y, start.z, 5, 0.15, 0.15, 0.15, 0.02);
        playSound(ModSounds.SHOTGUN_FIRE.get(), 3.0F, 0.9F + random.nextFloat() * 0.2F);
        gameEvent(GameEvent.EXPLODE);
        playAnim(14);
    }

    // CLOSE RANGE: hit with the stock — a shove, not a swing
    void buttStroke(LivingEntity t) {
        playAnim(17);
        swing(InteractionHand.MAIN_HAND);
        if (doHurtTarget(t)) {
            Vec3 away = t.position().subtract(position()).normalize();
            t.knockback(1.1, -away.x, -away.z);
            playSound(SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, 0.8F, 1.4F);
        }
    }

    // ============ shotgun (rare variant) ============
    static class ShotgunGoal extends Goal {
        private final GhostfaceEntity g;
        private int aimTicks;
        private int cooldown;
        private int pumpIn = -1;
        private int reloadIn = -1;
        private int reloading;
        private int buttCooldown;
        private int repath;
        private int strafeDir = 1;
        ShotgunGoal(GhostfaceEntity g) { this.g = g; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
        @Override public boolean canUse() {
            LivingEntity t = g.getTarget();
            return g.isRare() && t != null && t.isAlive() && !g.isStumbled() && !g.isOnPhone();
        }
        @Override public boolean canContinueToUse() { return canUse(); }
        @Override public void start() { g.setAggressive(true); aimTicks = 0; cooldown = 10; }
        @Override public void stop() {
            g.setAiming(false); g.setAggressive(false); g.getNavigation().stop();
        }
        @Override public boolean requiresUpdateEveryTick() { return true; }
        @Override public void tick() {
            LivingEntity target = g.getTarget();
            if (target == null) return;
            g.getLookControl().setLookAt(target, 30f, 30f);
            double d = g.distanceTo(target);
            boolean sees = g.getSensing().hasLineOfSight(target);
            if (cooldown > 0) cooldown--;
            if (buttCooldown > 0) buttCooldown--;
            // pump after a shot; an empty gun queues a reload once the pump is done
            if (pumpIn > 0 && --pumpIn == 0) {
                g.playAnim(15);
                g.playSound(ModSounds.SHOTGUN_PUMP.get(), 1.2f, 1f);
                pumpIn = -1;
                if (g.getShells() <= 0) reloadIn = ANIM_LENGTH[15] + 2;
            }
            if (reloadIn > 0 && --reloadIn == 0) {
                reloadIn = -1;
                reloading = ANIM_LENGTH[16];
                g.playAnim(16);
                g.playSound(ModSounds.SHOTGUN_RELOAD.get(), 1.2f, 1f);
            }
            if (reloading > 0) {
                g.setAiming(false);
                if (--reloading == 0) { g.reloadShells(); cooldown = 8; }
                if (d < 6) retreat(target, 1.0);
                else g.getNavigation().stop();
                return;
            }
            if (d < 2.6 && buttCooldown <= 0 && !g.isAnimating()) {
                g.setAiming(false); aimTicks = 0;
                g.buttStroke(target);
                buttCooldown = 30;
                return;
            }
            if (sees && !(d > 14)) {
                if (d < 5 && buttCooldown > 0) retreat(target, 1.05);
                else {
                    g.getNavigation().stop();
                    if (g.tickCount % 40 == 0 && g.getRandom().nextInt(3) == 0) strafeDir = -strafeDir;
                    g.getMoveControl().strafe(0f, strafeDir * 0.25f);
                }
                if (g.getShells() > 0 && cooldown <= 0 && pumpIn < 0 && reloadIn < 0 && !g.isAnimating()) {
                    g.setAiming(true);
                    if (++aimTicks >= 16) {
                        g.fireShotgun(target);
                        aimTicks = 0;
                        pumpIn = 10;
                        cooldown = 34 + g.getRandom().nextInt(20);
                    }
                } else if (g.getAnim() != 14 && g.getAnim() != 15) g.setAiming(false);
                return;
            }
            // no clear shot: close in
            g.setAiming(false);
            aimTicks = Math.max(0, aimTicks - 2);
            if (--repath <= 0) { g.getNavigation().moveTo(target, 1.2); repath = 10; }
        }
        private void retreat(LivingEntity target, double speed) {
            Vec3 away = g.position().subtract(target.position()).normalize().scale(6.0);
            Vec3 to = g.position().add(away);
            if (--repath <= 0) { g.getNavigation().moveTo(to.x, to.y, to.z, speed); repath = 10; }
        }
    }

    /** True when the player can see the ghost within maxDist and it sits inside a narrow view cone. */
    static boolean isWatchedBy(GhostfaceEntity g, Player p, double max) {
        if (g.distanceTo(p) > max || !p.hasLineOfSight(g)) return false;
        var look = p.getViewVector(1f).normalize();
        var to = new Vec3(g.getX() - p.getX(), g.getEyeY() - p.getEyeY(), g.getZ() - p.getZ());
        double d = Math.max(1, to.length());
        return look.dot(to.normalize()) > (1 - 0.24 / d);
    }

    // ============ frozen while stumbling, on the phone, waving, blinded or animating ============
    static class FrozenGoal extends Goal {
        private final GhostfaceEntity g;
        FrozenGoal(GhostfaceEntity g) { this.g = g; setFlags(EnumSet.of(Flag.MOVE, Flag.JUMP, Flag.LOOK)); }
        @Override public boolean canUse() {
            int a = g.getAnim();
            // shotgun animations don't freeze the rare variant
            boolean gunAnim = g.isRare() && (a == 14 || a == 15 || a == 16 || a == 17);
            return g.isStumbled() || g.isOnPhone() || g.isWaving() || g.isBlinded()
                    || g.isAnimating() && !gunAnim;
        }
        @Override public void tick() {
            g.getNavigation().stop();
            if (g.getAnim() != 36 && g.getAnim() != 39 && g.getAnim() != 33) {
                if (g.getAnim() == 8 && g.partner != null) {
                    g.getLookControl().setLookAt(g.partner, 30f, 30f);
                } else if (g.getAnim() != 11 && g.getAnim() != 1) {
                    if (!g.isStumbled() && (Object) g.getHuntedPlayer() instanceof Player p) {
                        g.getLookControl().setLookAt(p, 30f, 30f);
                    } else if (!g.isStumbled() && (Object) g.level().getNearestPlayer(g, 24) instanceof Player near) {
                        g.getLookControl().setLookAt(near, 30f, 30f);
                    }
                }
            }
        }
        @Override public boolean requiresUpdateEveryTick() { return true; }
    }

    // ============ stare back while watched ============
    static class StareGoal extends Goal {
        private final GhostfaceEntity g;
        private Player watcher;
        private int stareTicks;
        StareGoal(GhostfaceEntity g) { this.g = g; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP)); }
        @Override public boolean canUse() {
            int r = g.getRole();
            if (r != 0 && r != 2) return false;
            if (!(g.getTarget() instanceof Player p) || !g.staresUnderGaze()
                    || g.stareCd > 0 || g.pressure > 0 || g.distanceTo(p) <= 8f) return false;
            if (!isWatchedBy(g, p, 32)) return false;
            watcher = p; return true;
        }
        @Override public boolean canContinueToUse() {
            if (watcher == null || !watcher.isAlive() || g.getTarget() != watcher
                    || stareTicks >= 60) return false;
            if (g.distanceTo(watcher) <= 8f) return false;
            return isWatchedBy(g, watcher, 32);
        }
        @Override public void start() {
            stareTicks = 0; g.getNavigation().stop(); g.setFlag(F_TILT, true);
            if (g.random.nextInt(3) == 0) g.randomTaunt();
        }
        @Override public void stop() {
            watcher = null; g.setFlag(F_TILT, false);
            g.stareCd = 200 + g.random.nextInt(200);
        }
        @Override public boolean requiresUpdateEveryTick() { return true; }
        @Override public void tick() {
            g.getNavigation().stop();
            g.getLookControl().setLookAt(watcher, 30f, 30f);
            stareTicks++;
            // after a long stare, occasionally vanish in smoke
            if (stareTicks > 50 && g.random.nextInt(40) == 0) {
                // reappear behind the player
                Vec3 back = watcher.getViewVector(1f).multiply(-1, 0, -1);
                Vec3 spot = g.findSpotNear(watcher, 4, 7, true, back);
                if (spot != null) {
                    if (g.level() instanceof ServerLevel sl)
                        sl.sendParticles(ParticleTypes.LARGE_SMOKE, g.getX(), g.getY(1), g.getZ(), 20, 0.3, 0.6, 0.3, 0.02);
                    g.moveTo(spot.x, spot.y, spot.z, g.getYRot(), 0);
                    g.playSound(ModSounds.GHOST_BREATH.get(), 1.2f, 0.85f);
                }
                stareTicks = 0;
            }
        }
    }

    // ============ the ambush ============
    static class AmbushGoal extends Goal {
        private final GhostfaceEntity g;
        private Vec3 playerOld = null;
        private int repositionTimer;
        AmbushGoal(GhostfaceEntity g) { this.g = g; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP)); }
        @Override public boolean canUse() {
            return g.getRole() == ROLE_AMBUSHER && !g.ambushTriggered && g.getHuntedPlayer() != null;
        }
        @Override public void start() { g.setFlag(F_HIDING, true); repositionTimer = 40; }
        @Override public void stop() { g.setFlag(F_HIDING, false); }
        @Override public void tick() {
            Player p = g.getHuntedPlayer(); if (p == null) return;
            g.getNavigation().stop();
            g.getLookControl().setLookAt(p, 30f, 30f);
            double d = g.distanceTo(p);
            g.ambushWait++;
            // springs when the player is close, spots him nearby, or after 500 ticks of waiting
            if (d < 8 || (d < 16 && isWatchedBy(g, p, 16)) || g.ambushWait > 500) {
                g.ambushTriggered = true;
                g.setFlag(F_HIDING, false);
                g.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 1));
                g.setTarget(p);
                g.playSound(ModSounds.GHOST_SCREAM.get(), 1.4f, 1);
                if (p instanceof ServerPlayer sp && d < 7)
                    CampaignManager.jumpscare(sp, 2);
                return;
            }
            // once a second, maybe reposition ahead of the player while unseen
            if (g.tickCount % 20 != 0) return;
            Vec3 now = p.position();
            Vec3 dir = playerOld == null ? Vec3.ZERO : now.subtract(playerOld);
            playerOld = now;
            boolean moving = dir.horizontalDistanceSqr() > 4;
            if (--repositionTimer <= 0 || (moving && d > 24) || d > 40) {
                Vec3 ahead = moving ? new Vec3(dir.x, 0, dir.z)
                        : p.getViewVector(1f).multiply(1, 0, 1);
                Vec3 spot = g.findSpotNear(p, 11, 17, true, ahead);
                if (spot != null && !isWatchedBy(g, p, 64)) g.moveTo(spot.x, spot.y, spot.z, g.getYRot(), 0);
                repositionTimer = 12 + g.random.nextInt(10);
            }
        }
        @Override public boolean requiresUpdateEveryTick() { return true; }
    }

    // ============ eyes on you ============
    static class WatchGoal extends Goal {
        private final GhostfaceEntity g; private int seenTicks; private boolean waved;
        WatchGoal(GhostfaceEntity g) { this.g = g; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP)); }
        @Override public boolean canUse() { return g.getRole() == ROLE_WATCHER; }
        @Override public void start() { g.setFlag(F_TILT, true); }
        @Override public void tick() {
            Player p = g.getHuntedPlayer(); if (p == null) p = g.level().getNearestPlayer(g, 64);
            if (p == null) return;
            g.getLookControl().setLookAt(p, 30f, 30f);
            // mirror the player's crouch
            g.setShiftKeyDown(p.isCrouching());
            double d = g.distanceTo(p);
            // too close: vanish
            if (d < 12) { g.vanish(); return; }
            boolean seen = isWatchedBy(g, p, 64);
            if (seen) {
                g.getNavigation().stop(); seenTicks++;
                if (seenTicks == 15 && !waved && g.random.nextInt(3) != 0) {
                    waved = true;
                    // one of five reactions
                    switch (g.random.nextInt(5)) {
                        case 0 -> { g.waveTicks = 50; g.setFlag(F_WAVING, true); }
                        case 1 -> g.playAnim(3);
                        case 2 -> g.playAnim(5);
                        case 3 -> g.playAnim(4);
                        default -> g.playAnim(13);
                    }
                }
                if (seenTicks == 70 && p instanceof ServerPlayer sp) ModAdvancements.award(sp, "dont_look");
                if (seenTicks > 70 + g.random.nextInt(40)) g.vanish(); // bored, vanishes
            } else {
                seenTicks = Math.max(0, seenTicks - 1);
                if (d > 18 && g.tickCount % 40 == 0) g.getNavigation().moveTo(p, 0.55);
                else if (d <= 16) g.getNavigation().stop();
            }
        }
        @Override public boolean requiresUpdateEveryTick() { return true; }
    }
}
