package com.garbenex.entity;

import com.garbenex.Christmas;
import com.garbenex.ModTown;
import com.garbenex.campaign.Costumes;
import com.garbenex.investigation.Interrogation;
import com.garbenex.world.Wanderers;
import com.garbenex.world.Wanderers2;
import com.garbenex.world.town.ResidentActivities;
import com.garbenex.world.town.Shops;
import com.garbenex.world.town.TownSeason;
import com.mojang.logging.LogUtils;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * The town's residents: villagers whose look (sex, outfit, accessory,
 * costume) comes from their UUID, with optional special roles. Right-clicking
 * one opens an interrogation, or a clerk's shop.
 */
public class ResidentEntity extends Villager {

    /** Twenty regular outfits per sex; indices from 20 on belong to the
     *  special roles. */
    public static final int OUTFITS_M = 20;
    /**
     * Outfit counts per sex; outfit(UUID) picks 0-19, and the role outfits start at 20, so these
     * must stay below OUTFIT_DETECTIVE.
     */
    public static final int OUTFITS_F = 20;
    public static final int COSTUMES = 10;
    /**
     * Costume indices run 0 to COSTUMES-1, the range costume(UUID, boolean) returns outside of -1.
     */
    public static final int COSTUME_GHOSTFACE = 0,
        COSTUME_PUMPKIN = 1,
        COSTUME_WITCH = 2,
        COSTUME_DEVIL = 6,
        COSTUME_CAT = 7;
    public static final int SUIT_FROST = 0, SUIT_ELF = 1;
    public static final int ACC_NONE = 0, ACC_CAP = 1, ACC_HEADPHONES = 2,
        ACC_BACKPACK = 3, ACC_HARDHAT = 4, ACC_POSTAL = 5,
        ACC_BUCKET = 6, ACC_BUCKET_STRAW = 7, ACC_BERET = 8, ACC_FEDORA = 9;
    /**
     * Role outfit indices 20-25 sit above both regular ranges; accessory(...) checks them before
     * its per-outfit tables.
     */
    public static final int ROLE_NONE = 0, ROLE_REPORTER = 1, ROLE_DETECTIVE = 2,
        OUTFIT_DETECTIVE = 20;
    public static final int ROLE_SURVIVOR = 3, OUTFIT_SURVIVOR = 21;
    public static final int ROLE_SEER = 4, ROLE_PENITENT = 5,
        OUTFIT_SEER = 22, OUTFIT_PENITENT = 23;
    public static final int ROLE_MASKHUNTER = 6, ROLE_TRUCKER = 7,
        OUTFIT_MASKHUNTER = 24, OUTFIT_TRUCKER = 25;
    /** Shop clerks. */
    public static final int ROLE_CLERK = 8;

    /**
     * Role, season and activity are synced so the client sees the same values the server sets.
     */
    private static final EntityDataAccessor<Integer>
        ROLE = SynchedEntityData.defineId(ResidentEntity.class, EntityDataSerializers.INT),
        SEASON = SynchedEntityData.defineId(ResidentEntity.class, EntityDataSerializers.INT),
        ACTION = SynchedEntityData.defineId(ResidentEntity.class, EntityDataSerializers.INT);

    /** This resident's live state in the town's activity loop
     *  ({@link com.garbenex.world.town.ResidentActivities}). */
    public final ResidentActivities.State life =
        new ResidentActivities.State();

    public ResidentEntity(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(SEASON, 0); // TownSeason index
        b.define(ROLE, ROLE_NONE);
        b.define(ACTION, 0); // activity id
    }

    /** Current activity id. */
    public int action() { return entityData.get(ACTION); }

    public void setAction(int a) {
        // Writes only when the id actually changes.
        if (entityData.get(ACTION) != a) entityData.set(ACTION, a);
    }

    /** The {@code TownSeason} index of this resident's territory. */
    public int season() { return entityData.get(SEASON); }
    /**
     * Any int is wrapped into 0-3, so -1 becomes 3 and 5 becomes 1.
     */
    public void setSeason(int s) { entityData.set(SEASON, Math.floorMod(s, 4)); }
    public int role() { return entityData.get(ROLE); }
    /**
     * Not range-checked; an unknown role matches no isX() and gets the regular outfit.
     */
    public void setRole(int r) { entityData.set(ROLE, r); }
    public boolean isReporter() { return role() == ROLE_REPORTER; }
    public boolean isDetective() { return role() == ROLE_DETECTIVE; }
    public boolean isSurvivor() { return role() == ROLE_SURVIVOR; }
    public boolean isSeer() { return role() == ROLE_SEER; }
    public boolean isPenitent() { return role() == ROLE_PENITENT; }
    public boolean isMaskHunter() { return role() == ROLE_MASKHUNTER; }
    public boolean isTrucker() { return role() == ROLE_TRUCKER; }
    public boolean isClerk() { return role() == ROLE_CLERK; }

    /** The clerk's trade counter, if one is stored. */
    @Nullable
    public BlockPos shopCounter() {
        // Non-clerks always get null, even if the key is stored. The value is a packed BlockPos
        // long.
        return isClerk() && getPersistentData().contains("gp_shop_counter")
            ? BlockPos.of(getPersistentData().getLong("gp_shop_counter")) : null;
    }

    /** The clerk's shop spot, if one is stored. */
    @Nullable
    public BlockPos shopSpot() {
        return isClerk() && getPersistentData().contains("gp_shop_spot")
            ? BlockPos.of(getPersistentData().getLong("gp_shop_spot")) : null;
    }

    /** Which shop this clerk runs. */
    public String shopNumber() {
        // Unlike the two positions, this is read whether or not the resident is a clerk.
        return getPersistentData().getString("gp_shop");
    }
    /** The roles that come to town as wanderers. */
    public boolean isWanderer() {
        return isSeer() || isPenitent() || isMaskHunter() || isTrucker();
    }
    public boolean isSpecial() {
        return isDetective() || isSurvivor() || isWanderer();
    }
    public int outfitIndex() {
        // Reporters wear regular outfits (6 or 2 by sex), not one of the role outfits.
        if (isReporter()) return female(getUUID()) ? 6 : 2;
        if (isDetective()) return OUTFIT_DETECTIVE;
        if (isSurvivor()) return OUTFIT_SURVIVOR;
        if (isSeer()) return OUTFIT_SEER;
        if (isPenitent()) return OUTFIT_PENITENT;
        if (isMaskHunter()) return OUTFIT_MASKHUNTER;
        if (isTrucker()) return OUTFIT_TRUCKER;
        // Clerks and ROLE_NONE fall through to the UUID outfit.
        return outfit(getUUID());
    }

    /** Read live from the synced season. */
    public boolean isWinter() { return season() == 1; }

    /** The {@code TownSeason} index for the biome at {@code pos}. */
    public static int seasonAt(LevelReader level, BlockPos pos) {
        return TownSeason.of(level.getBiome(pos));
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Stop any running activity before the resident is destroyed.
        if (reason.shouldDestroy()
            && level() instanceof ServerLevel sl && life.busy()) {
            try {
                ResidentActivities.stop(this, sl, life, true);
            } catch (RuntimeException ignored) {
            }
        }
        super.remove(reason);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("GpSeason", season());
        tag.putInt("GpRole", role());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Season is kept at its default 0 when the tag is absent. Role is read every time.
        if (tag.contains("GpSeason")) setSeason(tag.getInt("GpSeason"));
        setRole(tag.getInt("GpRole")); // 0 (NONE) for saves that lack it
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level,
                                        DifficultyInstance difficulty,
                                        MobSpawnType reason,
                                        @Nullable SpawnGroupData data) {
        SpawnGroupData r = super.finalizeSpawn(level, difficulty, reason, data);
        // Runs after super, so the season follows the biome at the spawn position.
        setSeason(seasonAt(level, blockPosition()));
        return r;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the main hand interacts.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        // Spawn eggs, name tags and dead residents get the vanilla handling below.
        if (!stack.is(Items.VILLAGER_SPAWN_EGG) && !stack.is(Items.NAME_TAG) && isAlive()) {
            // Items from the garbenex namespace return PASS and open nothing here.
            if (!stack.isEmpty() && "garbenex".equals(BuiltInRegistries.ITEM
                .getKey(stack.getItem()).getNamespace())) return InteractionResult.PASS;
            // A baby won't be interrogated; it just shakes its head.
            if (isBaby()) {
                // 40 ticks of head-shaking.
                setUnhappyCounter(40);
                if (!level().isClientSide()) {
                    playSound(SoundEvents.VILLAGER_NO, 1.0F, getVoicePitch());
                }
                // SUCCESS on the client and CONSUME on the server.
                return InteractionResult.sidedSuccess(level().isClientSide());
            }
            // Only the server opens anything. On the client the call just reports success.
            if (!level().isClientSide() && player instanceof ServerPlayer sp) {
                // A clerk serves the shop first; sneaking skips straight to
                // the interrogation.
                if (isClerk() && !sp.isShiftKeyDown()
                    && Shops.serve(sp, this)) {
                    // Shops.serve returning false falls through to the interrogation.
                    return InteractionResult.CONSUME;
                }
                Interrogation.open(sp, this);
            }
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The activity behaviour runs a few times a second — enough to track a
        // moving target but far from a per-tick cost across many residents.
        if (!level().isClientSide() && tickCount % 5 == 0) {
            try {
                ResidentActivities.tick(this);
            } catch (RuntimeException ex) {
                // Never let a resident's activity take the world tick down —
                // reset their state and carry on.
                LogUtils.getLogger()
                    .error("[garbenex] resident activity failed", ex);
                // A failed tick clears the state so the next tick starts fresh.
                life.reset();
            }
        }
        // Checked every 100 ticks (5 seconds), and only for seers, mask hunters and truckers.
        if (!level().isClientSide() && tickCount % 100 == 0 && (isSeer() || isMaskHunter()
            || isTrucker())) {
            // Once a timed stay has run out the wanderer leaves — by day, or at
            // any time for a mask hunter.
            long until = getPersistentData().getLong("gp_until");
            // Time of day in 0-23999. Leaving is allowed from 23000 through to 11999, so 36500
            // gives 12500, which is night: only a mask hunter leaves then.
            long time = level().getDayTime() % 24000L;
            // gp_until is compared with game time, not day time. A value of 0 or less means no
            // timed stay.
            if (until > 0 && level().getGameTime() > until
                && (isMaskHunter() || time >= 23000L || time < 12000L)) {
                try {
                    // This runs only on the server side, where the level is a ServerLevel.
                    if (isSeer()) Wanderers
                        .vanish((ServerLevel) level(), this);
                    else Wanderers2
                        .leave((ServerLevel) level(), this);
                } catch (RuntimeException ex) {
                    LogUtils.getLogger()
                        .error("[garbenex] wanderer leave failed", ex);
                    // If the leave logic throws, the wanderer is still removed.
                    discard();
                }
            }
        }
    }

    /** Breeding yields another resident, of this parent's villager type and
     *  season. */
    @Override
    @Nullable
    public Villager getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        // If the resident type can't be created, the vanilla offspring is used.
        ResidentEntity child = ModTown.RESIDENT.get().create(level);
        if (child == null) return super.getBreedOffspring(level, otherParent);
        // The child takes this parent's villager type, not the other parent's.
        child.setVillagerData(child.getVillagerData().setType(getVillagerData().getType()));
        // finalizeSpawn sets a season from the child's own position, so the parent's season is
        // applied after it and wins.
        child.finalizeSpawn(level, level.getCurrentDifficultyAt(blockPosition()),
            MobSpawnType.BREEDING, null);
        child.setSeason(season());
        return child;
    }

    // Every resident's sex and regular outfit are derived from their UUID, so
    // they are the same everywhere and don't depend on the vanilla villager.

    /** The sex, decided by the UUID alone, independently of the outfit. */
    public static boolean female(UUID id) {
        // Example: msb 0 and lsb 512 give h = 512. The shift by 29 changes nothing, and bit 9 of
        // 512 is 1, so the resident is female.
        long h = id.getMostSignificantBits() * 31L + id.getLeastSignificantBits();
        h ^= (h >>> 29);
        return ((h >>> 9) & 1L) == 1L;
    }

    /** Regular outfit by UUID, one of twenty per sex. */
    public static int outfit(UUID id) {
        // The multiply binds tighter than ^. Example: msb 0 and lsb 1 give h = 1000003, and
        // floorMod by 20 gives outfit 3.
        long h = id.getLeastSignificantBits() * 1000003L ^ id.getMostSignificantBits();
        h ^= (h >>> 33);
        // floorMod keeps negative hashes in 0-19.
        return Math.floorMod(h, female(id) ? OUTFITS_F : OUTFITS_M);
    }

    /** The costume a resident wears during the costume season, or -1.
     *  Children always wear one; about a third of adults go without. */
    public static int costume(UUID id, boolean baby) {
        if (!Costumes.season()) return -1;
        int h = id.hashCode();
        // hashCode divisible by 3 means an adult goes without a costume. Babies skip this check.
        if (!baby && (Math.floorMod(h, 3) == 0)) return -1;
        // The costume comes from hash bits above the 4 lowest, mapped into 0-9.
        return Math.floorMod(h >>> 4, COSTUMES);
    }

    /** The festive suit (frost or elf) some residents wear while Christmas is
     *  active; -1 for the rest and outside Christmas. */
    public static int xmasSuit(UUID id) {
        if (!Christmas.active()) return -1;
        // Two of eight residues wear a suit. Example: hashCode 7 gives 96, and 96 mod 8 = 0, so
        // frost.
        int h = Math.floorMod(id.hashCode() * 13 + 5, 8);
        return h == 0 ? SUIT_FROST : h == 1 ? SUIT_ELF : -1;
    }

    /** Which accessory (or none) a resident wears for their regular outfit,
     *  by UUID. */
    public static int accessory(UUID id) {
        return accessory(id, female(id), outfit(id));
    }

    /** The accessory for the given sex and outfit: some outfits come with a
     *  fixed piece, the special roles' outfits have their own (or none), and
     *  the rest draw one from the UUID. */
    public static int accessory(UUID id, boolean female, int outfit) {
        // Fixed accessories for work outfits. The tables differ by sex: outfit 13 is a hard hat
        // only for males, and 18 a beret only for females. Role outfits (20+) match no case.
        int work = female ? switch (outfit) {
            case 18 -> ACC_BERET;
            case 19 -> ACC_BUCKET_STRAW;
            case 12 -> ACC_POSTAL;
            case 15 -> ACC_HEADPHONES;
            default -> -1;
        } : switch (outfit) {
            case 13 -> ACC_HARDHAT;
            case 17 -> ACC_BUCKET;
            case 12 -> ACC_POSTAL;
            case 15 -> ACC_HEADPHONES;
            case 19 -> ACC_BUCKET_STRAW;
            default -> -1;
        };
        // Role outfits are decided before the work table and the random draw.
        if (outfit == OUTFIT_DETECTIVE) return ACC_FEDORA;
        if (outfit == OUTFIT_TRUCKER) return ACC_CAP;
        // The other special outfits wear nothing extra.
        if (outfit == OUTFIT_SURVIVOR || outfit == OUTFIT_SEER
            || outfit == OUTFIT_PENITENT || outfit == OUTFIT_MASKHUNTER) return ACC_NONE;
        if (work >= 0) return work;
        // Leisurewear: a cap, headphones or a backpack by chance, else none.
        int h = Math.floorMod(id.hashCode() * 7 + 3, 10);
        return h <= 1 ? ACC_CAP : h == 2 ? ACC_HEADPHONES : (h <= 4 ? ACC_BACKPACK : ACC_NONE);
    }

    /** The accessory for this resident's current outfit, role outfits
     *  included (see {@link #accessory(UUID, boolean, int)}). */
    public int accessoryNow() {
        // Uses outfitIndex(), so role outfits and the reporter's 6 or 2 decide the accessory, not
        // the UUID outfit.
        return accessory(getUUID(), female(getUUID()), outfitIndex());
    }

    /** The tint index (0-5) of a resident's accessory, by UUID. */
    public static int accessoryColor(UUID id) {
        // Uses hash bits from 11 up, mapped to 0-5.
        return Math.floorMod(id.hashCode() >>> 11, 6);
    }
}
