package com.garbenex.entity;

import com.garbenex.Christmas;
import com.garbenex.Config;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.HuntGroup;
import com.garbenex.item.GhostMaskItem;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class GhostfaceEntity extends Monster {
    int pressure;
    private int counters;
    private boolean flashMocked;

    private int archetype = -1;
    private int restrain;

    public static final int VARIANTS = 74;
    public static final int FIGURINE_VARIANTS = 63;
    // the ordinary spawn pool
    public static final int[] COMMON = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
            16, 17, 18, 19, 20, 22, 23, 24, 25, 26, 28, 29, 38, 39, 40, 41, 42,
            55, 56, 57, 58, 59};
    /**
     * This is 35 with the pool as listed.
     */
    public static final int COMMON_VARIANTS = COMMON.length;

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
     * These ids must match the two ranges tested in isWeaponRare (31 to 37 and 60 to 62).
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
     * These two arrays must stay within the ranges tested by isXmas (45 to 54) and isXmasRare (51
     * to 54).
     */
    public static final int[] XMAS_COMMON = {45, 46, 47, 48, 49, 50};
    public static final int[] XMAS_RARES = {51, 52, 53, 54};

    public static final int RARE_VARIANT = 13;
    public static final int DUDE_VARIANT = 14;
    public static final int COPYCAT_VARIANT = 15;

    // --- ai modes ---
    public static final int ROLE_HUNTER = 0;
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

    /**
     * The bounds are hardcoded to XMAS_SANTA through XMAS_DARK_SANTA.
     */
    public static boolean isXmas(int v) {
        return v >= 45 && v <= 54;
    }

    public static boolean isXmasRare(int v) {
        return v >= 51 && v <= 54;
    }

    public static boolean isWeaponRare(int v) {
        return (v >= 31 && v <= 37) || (v >= 60 && v <= 62);
    }

    /**
     * Copycat (15) and creator (44) do not count as special here, while dude (14) does.
     */
    public static boolean isSpecial(int v) {
        return v == 13 || v == 14 || v == 21 || v == 27 || v == 30
                || isWeaponRare(v) || v == 43;
    }

    /** Id string of a rare variant, "" for every other variant. */
    public static String rareId(int v) {
        // Dude (14) and creator (44) have no id here and return "".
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
        return COMMON[r.nextInt(COMMON.length)];
    }

    /**
     * Each accessor needs a default in defineSynchedData before it can be read or set.
     */
    private static final EntityDataAccessor<Integer> VARIANT =
            SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ROLE =
            SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Byte> FLAGS =
            SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Integer> ANIM =
            SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> CREATOR_SKIN =
            SynchedEntityData.defineId(GhostfaceEntity.class, EntityDataSerializers.INT);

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
    private boolean ambushTriggered = false;
    private int throwCooldown = 60;
    private int idleTicks = 0;
    private int lifeTicks = 0;
    private int stumbleTicks = 0;
    private int phoneTicks = 0;
    private int phoneCooldown = 600;
    private int waveTicks = 0;
    private int blastCooldown = 0;
    private int blastTimer = 0;
    @Nullable
    private BlockPos blastPos;
    private Vec3 lastPos = Vec3.ZERO;
    private int stuckTicks = 0;
    private final GhostBreach breach = new GhostBreach(this);
    public final GhostActions.State act = new GhostActions.State();
    private int animTicks = 0;
    private boolean enrageAfterAnim = false;
    private boolean teleportAfterAnim = false;
    @Nullable
    private GhostfaceEntity partner;
    private int shells = 2;
    private final Set<UUID> rareMet = new HashSet<>();
    public int clientAnimStart = 0;
    public static final double BASE_HEALTH = 50.0;
    public static final double HEALTH_SCALE = 1.25;
    private static final int HEALTH_VERSION = 1;

    /**
     * Door opening has to be enabled on the navigation for OpenDoorGoal to route through doors.
     * Only ground navigation supports it.
     */
    public GhostfaceEntity(EntityType<? extends GhostfaceEntity> type, Level level) {
        super(type, level);
        this.xpReward = 15;
        if (getNavigation() instanceof GroundPathNavigation nav) {
            nav.setCanOpenDoors(true);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 50.0)
                .add(Attributes.MOVEMENT_SPEED, 0.33)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3)
                .add(Attributes.STEP_HEIGHT, 1.0); // walks up slabs/stairs on its own
    }

    @Override
    protected void registerGoals() {
        // Goals with a lower number take priority, so floating and FrozenGoal outrank every
        // behaviour below them.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(0, new FrozenGoal(this));
        goalSelector.addGoal(1, new WatchGoal(this));
        goalSelector.addGoal(1, new AmbushGoal(this));
        goalSelector.addGoal(2, new StareGoal(this));
        goalSelector.addGoal(2, new ShotgunGoal(this));
        // melee only while not rare, not restrained (unless under pressure), not breaching and not busy
        goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.4, false) {
            @Override
            public boolean canUse() {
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

        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The player search runs at random intervals and needs neither sight nor a reachable path.
        // Whether a player qualifies is decided by canHunt.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, false, false, this::canHunt));
        // a ghost tagged "village_hunter" goes after villagers instead
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this,
                AbstractVillager.class, 5, false, false,
                v -> getTags().contains("village_hunter")));
    }

    /**
     * breach is assigned only after the Monster constructor returns. Anything reached from the
     * superclass constructor therefore sees null here.
     */
    boolean breachActive() {
        return breach != null && breach.active();
    }

    /**
     * Players are never hunted by a village hunter or a watcher, and an ambusher hunts them only
     * once its ambush has triggered.
     */
    private boolean canHunt(LivingEntity target) {
        if (getTags().contains("village_hunter")) return false;
        int r = getRole();
        if (r == ROLE_WATCHER || (r == ROLE_AMBUSHER && !ambushTriggered)) return false;
        // Once a hunted player is set, the mask is ignored. Only that player, or a player in the
        // same hunt group, qualifies. The group check needs a ServerLevel, so on the client only
        // the exact UUID matches.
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
        super.defineSynchedData(builder);
        builder.define(VARIANT, 0);
        builder.define(ROLE, ROLE_HUNTER);
        builder.define(FLAGS, (byte) 0);
        builder.define(ANIM, A_NONE);
        builder.define(CREATOR_SKIN, CREATOR);
    }

    /**
     * The value is wrapped on read as well as on write, so any raw synced value still lands in [0,
     * VARIANTS). For example, -1 reads as 73 and 74 reads as 0.
     */
    public int getVariant() {
        return Math.floorMod(this.entityData.get(VARIANT), VARIANTS);
    }

    public void setVariant(int variant) {
        this.entityData.set(VARIANT, Math.floorMod(variant, VARIANTS));
    }

    public int getRole() {
        return this.entityData.get(ROLE);
    }

    /**
     * Only the watcher role sets a lifetime, 600 to 1799 ticks. Other roles leave lifeTicks as it
     * was.
     */
    public void setRole(int role) {
        this.entityData.set(ROLE, role);
        if (role == ROLE_WATCHER) {
            lifeTicks = 600 + random.nextInt(1200);
        }
    }

    public void setHuntedPlayer(@Nullable UUID id) {
        this.huntedPlayer = id;
    }

    @Nullable
    public Player getHuntedPlayer() {
        // This returns null when that player is not in this level, even though huntedId still
        // holds the UUID.
        return huntedPlayer == null ? null : level().getPlayerByUUID(huntedPlayer);
    }

    private boolean flag(int f) {
        return (this.entityData.get(FLAGS) & f) != 0;
    }

    private void setFlag(int f, boolean on) {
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

    private int blindTicks = 0;
    private int blindImmune = 0;

    /**
     * Flashed. Refused while already blinded or inside the immunity window that follows a blind.
     */
    public boolean blind(int ticks) {
        if (blindImmune > 0 || isBlinded()) return false;
        // adapted to flashlights: a third of the blind (minimum 15 ticks), and says so once
        if (GhostMemory.has(counters, GhostMemory.Trait.FLASHLIGHT)) {
            ticks = Math.max(15, ticks / 3);
            // The mocking message is sent only when the target is a server player. Otherwise
            // flashMocked stays false and a later flash can still send it.
            if (!flashMocked && getTarget() instanceof ServerPlayer fp) {
                flashMocked = true;
                CampaignManager.ghostSays(fp, "garbenex.chat.adapt.flashlight.use");
            }
        }
        if (hasCharacter() && archetype() == GhostArchetype.CALM)
            ticks = Math.max(15, ticks / 2);
        this.blindTicks = ticks;
        this.blindImmune = ticks + 120;
        setFlag(F_BLINDED, true);
        getNavigation().stop();
        playSound(SoundEvents.PLAYER_HURT_SWEET_BERRY_BUSH, 1.0f, 0.6f);
        return true;
    }

    /**
     * Holds the ghost in place like a blind, but ignores the immunity window.
     */
    public void trap(int ticks) {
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
        double r = random.nextDouble();
        double bound = Config.RARE_CHANCE.get();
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
        // The holiday branch takes fresh draws rather than reusing r: first the holiday rare
        // chance, then an even split between the holiday commons and the ordinary pool.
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
}
