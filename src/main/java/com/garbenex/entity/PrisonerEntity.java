/*
 * Runs a jailed NPC that stays in a police-station cell, answers a dialogue menu and can be worn
 * down into confessing. setup (or readAdditionalSaveData after a reload) fills its identity, cell
 * corner and jail time. aiStep then keeps it near the cell every 40 ticks, discards it through
 * transfer once STAY ticks have passed, and sometimes mutters to a nearby player. mobInteract
 * opens the NpcTalk screen, and each chosen option comes back through talk, which writes reply
 * lines and rebuilds the menu plus the per-player stress/state/trust meta. Questioning state is
 * kept per player UUID in pressure, confessedTo and dealt, while evidenceGiven is shared by
 * everyone.
 */
package com.garbenex.entity;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.PlayerStore;
import com.garbenex.investigation.Lines;
import com.garbenex.world.PoliceStation;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * A caught ghost locked in the station. Questioning them wears them down
 * until they confess; a confession gives evidence and the advancement in one.
 */
public class PrisonerEntity extends PathfinderMob implements NpcTalk.Talker {
    /**
     * Synced to clients so rendering and getName can use the skin and name index there too; the
     * other fields below exist only on the server side.
     */
    private static final EntityDataAccessor<Integer> SKIN = SynchedEntityData.defineId(PrisonerEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> NAME = SynchedEntityData.defineId(PrisonerEntity.class, EntityDataSerializers.INT);

    /** ~20 min: then they're transferred out, freeing the cell. */
    public static final long STAY = 24000L;
    /** Emeralds a tip costs. */
    public static final int DEAL_PRICE = 5;

    /**
     * Chooses the mask handed over in press through maskOf; any value without its own case gets
     * the plain ghost mask.
     */
    private int variant;
    /**
     * An empty string means a common alias in alias(); otherwise it forms part of a guide name
     * translation key.
     */
    private String rare = "";
    @Nullable private UUID hunted;
    @Nullable private UUID caller;
    /**
     * Returned to the first player who makes this prisoner confess, as a copy, so the stored stack
     * stays unchanged for saving.
     */
    private ItemStack confiscated = ItemStack.EMPTY;
    /**
     * Shared across all players: only the first confession hands over the confiscated item and
     * mask.
     */
    private boolean evidenceGiven;
    @Nullable private BlockPos station;
    /**
     * Game time at setup; aiStep and the greeting both measure the remaining stay from it.
     */
    private long jailed;
    private final List<UUID> confessedTo = new ArrayList<>();
    /** Players who've bought a tip with emeralds — one per prisoner. */
    private final List<UUID> dealt = new ArrayList<>();
    /**
     * Press count per player, where a baton press adds 2 and any other press adds 1. It is not
     * written by addAdditionalSaveData, so it starts empty again after a reload.
     */
    private final Map<UUID, Integer> pressure = new HashMap<>();
    /**
     * Translation keys used recently; passed to Lines.pick by line, hurt and the mutter so picks
     * can take them into account. It is saved with the entity.
     */
    private final List<String> recent = new ArrayList<>();
    private final NpcTalk.Listening listening = new NpcTalk.Listening();
    /**
     * Shared rate limit for hit reactions (30 ticks) and opening the dialogue (10 ticks). It
     * counts down only in server-side aiStep.
     */
    private int talkCooldown;
    /**
     * Ticks until the first mutter; after that each gap is reset to 500–1099 ticks.
     */
    private int mutterCd = 400;

    public PrisonerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Stops the prisoner despawning like a normal mob; removeWhenFarAway below also returns
        // false.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes().add(Attributes.MAX_HEALTH, 20.0D).add(Attributes.MOVEMENT_SPEED, 0.2D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SKIN, 0);
        builder.define(NAME, 0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    /** Pick their identity from the context compound (skin 4 is the windbag's lot). */
    public void setup(CompoundTag tag, BlockPos stationCorner) {
        this.variant = tag.getInt("Variant");
        this.rare = tag.getString("Rare");
        // The context compound uses the key "Name", but saves use "NameIdx"; only
        // readAdditionalSaveData reads the latter.
        entityData.set(SKIN, tag.getInt("Skin"));
        entityData.set(NAME, tag.getInt("Name"));
        this.hunted = tag.hasUUID("Hunted") ? tag.getUUID("Hunted") : null;
        this.caller = tag.hasUUID("Caller") ? tag.getUUID("Caller") : null;
        this.confiscated = tag.contains("Item")
                ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
        this.station = stationCorner;
        // Starts the STAY countdown; aiStep transfers once getGameTime() - jailed exceeds 24000.
        this.jailed = level().getGameTime();
    }

    public int skin() {
        return entityData.get(SKIN);
    }

    /** True for the windbag's lot (skin 4). */
    public boolean isWindbag() {
        return skin() == 4;
    }

    @Override
    public Component getName() {
        // A custom name wins; otherwise the key is the same one nameKey() builds, wrapped as a
        // translatable component.
        if (hasCustomName()) return super.getName();
        return Component.translatable(isWindbag()
                ? "garbenex.prisoner.name.windbag" : "garbenex.prisoner.name." + entityData.get(NAME));
    }

    /**
     * The raw key for NpcTalk.tr in the "who" answer, where a string is needed instead of a
     * Component.
     */
    private String nameKey() {
        return isWindbag() ? "garbenex.prisoner.name.windbag" : "garbenex.prisoner.name." + entityData.get(NAME);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Everything below changes server state or messages players, so the client only runs the
        // base mob step.
        if (level().isClientSide) return;
        if (talkCooldown > 0) talkCooldown--;
        listening.tick(this);
        ServerLevel sl = (ServerLevel) level();
        // The cell is the brief. They live there.
        if (tickCount % 40 == 0 && station != null) {
            BlockPos cell = PoliceStation.cell(station);
            // 6.25 is 2.5 squared: the prisoner is snapped back to the cell block's center once it
            // drifts more than 2.5 blocks from it.
            if (distanceToSqr(cell.getX() + 0.5, cell.getY(), cell.getZ() + 0.5) > 6.25) {
                teleportTo(cell.getX() + 0.5, cell.getY(), cell.getZ() + 0.5);
            }
            // Overstayed: moved out.
            if (sl.getGameTime() - jailed > STAY) {
                transfer();
                return;
            }
        }
        // Now and then, heard from the corridor.
        if (--mutterCd <= 0) {
            mutterCd = 500 + random.nextInt(600);
            Player near = level().getNearestPlayer(this, 8);
            if (near instanceof ServerPlayer sp) {
                if (isWindbag()) {
                    Windbag.typePromise(sp, sl);
                } else {
                    sp.displayClientMessage(
                            Component.translatable(Lines.pick("pr.mutter", random::nextInt, recent), getName())
                                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
                }
            }
        }
    }

    /** Moved out to make room: a puff and gone, ready for the next one. */
    public void transfer() {
        if (level() instanceof ServerLevel sl) {
            for (Player p : sl.players()) {
                if (p.distanceToSqr(this) < 32.0 * 32.0) {
                    p.sendSystemMessage(Component.translatable("garbenex.police.prefix")
                            .withStyle(ChatFormatting.BLUE)
                            .append(Component.translatable("garbenex.prisoner.transferred", getName())
                                    .withStyle(ChatFormatting.GRAY)));
                }
            }
            sl.sendParticles(ParticleTypes.POOF, getX(), getY() + 1, getZ(), 10, 0.3, 0.5, 0.3, 0.01);
        }
        discard();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage types tagged to bypass invulnerability still reach the base hurt, so the entity
        // can still be removed that way.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return super.hurt(source, amount);
        // A player's hit only plays a yelp and a hotbar line, at most once per 30 ticks; nothing
        // ever lowers health on this path.
        if (!level().isClientSide && source.getEntity() instanceof ServerPlayer p) {
            if (talkCooldown <= 0) {
                talkCooldown = 30;
                playSound(SoundEvents.PLAYER_HURT, 0.6f, 1.1f);
                p.displayClientMessage(Component.translatable(
                        Lines.pick(isWindbag() ? "wb.hit" : "pr.hit", random::nextInt, recent)).withStyle(ChatFormatting.YELLOW), true);
            }
        }
        return false; // prisoners take no ordinary damage
    }

    @Override public boolean isPushable() { return false; }
    @Override public boolean removeWhenFarAway(double d) { return false; }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The off-hand call is passed on so the main-hand call alone opens the talk screen.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client answers SUCCESS (arm swing); the dialogue is opened only on the server.
        if (level().isClientSide) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp && talkCooldown <= 0) {
            // A short 10-tick cooldown so a double click does not open the screen twice.
            talkCooldown = 10;
            NpcTalk.open(sp, this);
        }
        return InteractionResult.CONSUME;
    }

    @Override public void listenTo(ServerPlayer p) { listening.start(p); }

    /**
     * Builds the pool name from the personality prefix, e.g. pool "who" becomes "wb.who" for the
     * windbag or "pr.who" otherwise, and records the chosen key in recent.
     */
    private String line(String pool) {
        String key = Lines.pick((isWindbag() ? "wb." : "pr.") + pool, random::nextInt, recent);
        Lines.remember(recent, key);
        return key;
    }

    private String alias() {
        return rare.isEmpty() ? NpcTalk.tr("garbenex.prisoner.alias.common")
                : NpcTalk.tr("garbenex.guide.name." + rare);
    }

    /** Stress rises with pressure; trust is low until they've confessed to this player. */
    private CompoundTag meta(ServerPlayer p) {
        CompoundTag m = new CompoundTag();
        int pr = pressure.getOrDefault(p.getUUID(), 0);
        boolean done = confessedTo.contains(p.getUUID());
        m.putFloat("stress", done ? 15f : Math.min(100f, 20 + pr * 27f));
        m.putInt("state", done ? 0 : pr >= 2 ? 2 : pr >= 1 ? 1 : 0);
        m.putString("job", "garbenex.prisoner.ui.job");
        m.putString("pers", isWindbag() ? "windbag" : "prisoner");
        m.putInt("trust", done ? 10 : -40);
        return m;
    }

    /**
     * The deal option appears only until this player has bought a tip, and press only until this
     * player has a confession.
     */
    private NpcTalk.Reply menu(NpcTalk.Reply r, ServerPlayer p) {
        r.opt("who", "garbenex.prisoner.opt.who");
        r.opt("why", "garbenex.prisoner.opt.why");
        r.opt("others", "garbenex.prisoner.opt.others");
        r.opt("victim", "garbenex.prisoner.opt.victim");
        r.opt("mask", "garbenex.prisoner.opt.mask");
        r.opt("regret", "garbenex.prisoner.opt.regret");
        if (!dealt.contains(p.getUUID())) r.opt("deal", "garbenex.prisoner.opt.deal", DEAL_PRICE);
        if (!confessedTo.contains(p.getUUID())) r.opt("press", "garbenex.prisoner.opt.press");
        r.opt("bye", "garbenex.prisoner.opt.bye");
        return r.meta(meta(p));
    }

    @Override
    @Nullable
    public NpcTalk.Reply talk(ServerPlayer p, String opt) {
        NpcTalk.Reply r = new NpcTalk.Reply();
        switch (opt) {
            case "leave": { listening.stop(); return null; }
            case "bye": { listening.stop(); r.line(line("bye"), p.getGameProfile().getName()); return r.meta(meta(p)); }
            case "who": {
                r.line(line("who"), NpcTalk.tr(nameKey()), alias());
                break;
            }
            case "why": {
                r.line(line("why"), p.getGameProfile().getName());
                break;
            }
            case "others": {
                others(p, r);
                break;
            }
            case "victim": {
                String who = huntedName(p);
                if (who == null) {
                    r.line(line("victim.none"));
                } else {
                    r.line(line("victim"), who);
                }
                break;
            }
            case "press": {
                press(p, r);
                break;
            }
            case "mask": {
                r.line(line("mask"), p.getGameProfile().getName());
                break;
            }
            case "regret": {
                r.line(line(confessedTo.contains(p.getUUID()) ? "regret.after" : "regret"), p.getGameProfile().getName());
                break;
            }
            case "deal": {
                deal(p, r);
                break;
            }
            default: {
                // Any unknown option, including an opening request, gets the greeting and the
                // remaining time.
                r.line(line("hello"), p.getGameProfile().getName());
                // Remaining ticks are turned into whole minutes at 1200 ticks each, shown as at
                // least 1. Example: 6000 ticks after jailing, 18000 remain, which shows as 15.
                long left = Math.max(0, STAY - (level().getGameTime() - jailed));
                r.line("garbenex.prisoner.time_left", Math.max(1, left / 1200));
                break;
            }
        }
        return menu(r, p);
    }

    /** Best we know who they were after, by name. */
    @Nullable
    private String huntedName(ServerPlayer asking) {
        if (hunted == null) return null;
        if (hunted.equals(asking.getUUID())) return asking.getGameProfile().getName();
        MinecraftServer server = asking.getServer();
        if (server != null) {
            ServerPlayer online = server.getPlayerList().getPlayer(hunted);
            if (online != null) return online.getGameProfile().getName();
            GameProfile prof = server.getProfileCache() == null ? null
                    : server.getProfileCache().get(hunted).orElse(null);
            if (prof != null) return prof.getName();
        }
        return null;
    }

    /** Where a ghost is loose, heard from the cells — sometimes lying. */
    private void others(ServerPlayer p, NpcTalk.Reply r) {
        // the windbag knew nothing but the drama
        if (isWindbag()) { r.line(line("others"), p.getGameProfile().getName()); return; }
        ServerLevel sl = (ServerLevel) level();
        // Counts real, uncuffed ghosts in a box reaching 192 blocks from the prisoner; entities
        // tagged "decoy" are excluded.
        List<GhostfaceEntity> ghosts = sl.getEntitiesOfClass(GhostfaceEntity.class,
                getBoundingBox().inflate(192),
                g -> !g.getTags().contains("decoy") && !g.isCuffed());
        // at half the configured ghost lie chance, they lie
        if (random.nextDouble() < Config.GHOST_LIE_CHANCE.get() * 0.5) {
            r.line(line("others.lie"));
            return;
        }
        if (ghosts.isEmpty()) {
            r.line(line("others.none"));
            return;
        }
        GhostfaceEntity nearest = ghosts.get(0);
        for (GhostfaceEntity g : ghosts) if (g.distanceToSqr(this) < nearest.distanceToSqr(this)) nearest = g;
        // Measures the bearing from the prisoner. atan2(dx, -dz) gives 0° toward negative Z
        // (north) and grows toward positive X (east).
        double a = Math.toDegrees(Math.atan2(nearest.getX() - getX(), getZ() - nearest.getZ()));
        // Turns the bearing into one of 8 sectors of 45°. Example: a ghost at dx=10, dz=-10 gives
        // 45° and sector 1; one at dx=-10, dz=0 gives -90°, which rounds to -2 and floorMod gives
        // 6.
        int dir = Math.floorMod(Math.round((float) (a / 45)), 8);
        // Rounds the distance to the nearest 10 blocks, with a minimum of 10. Example: 47 blocks
        // gives 50, and 3 blocks gives 0, which is raised to 10.
        int dist = Math.max(10, (int) Math.round(Math.sqrt(nearest.distanceToSqr(this)) / 10.0) * 10);
        r.line(line("others.some"), ghosts.size(), NpcTalk.tr("garbenex.prisoner.dir." + dir), dist);
    }

    /** A real tip: where one really is, and what they are — for coin. */
    private void deal(ServerPlayer p, NpcTalk.Reply r) {
        int have = p.getInventory().countItem(Items.EMERALD);
        // Creative players (instabuild) skip both the emerald check and the payment.
        if (have < DEAL_PRICE && !p.getAbilities().instabuild) {
            r.line(line("deal.poor"), p.getGameProfile().getName());
            return;
        }
        if (!p.getAbilities().instabuild) {
            // Removes up to DEAL_PRICE emeralds, also searching the crafting grid, then syncs the
            // open menu so the client sees the change.
            p.getInventory().clearOrCountMatchingItems(st -> st.is(Items.EMERALD),
                    DEAL_PRICE, p.inventoryMenu.getCraftSlots());
            p.containerMenu.broadcastChanges();
        }
        // The purchase is recorded before the tip is built, so the deal option disappears even
        // when the windbag or an empty search gives no location.
        dealt.add(p.getUUID());
        r.line(line("deal"), p.getGameProfile().getName());
        // and the tip itself, truthfully and in full
        if (isWindbag()) { // the windbag has, against all odds, nothing
            r.line(line("others"), p.getGameProfile().getName());
            return;
        }
        ServerLevel sl = (ServerLevel) level();
        // Unlike others(), this searches a 256-block box around the prisoner and never lies, but
        // distance and bearing are measured from the buying player.
        List<GhostfaceEntity> ghosts = sl.getEntitiesOfClass(GhostfaceEntity.class,
                getBoundingBox().inflate(256),
                g -> !g.getTags().contains("decoy") && !g.isCuffed());
        if (ghosts.isEmpty()) { r.line(line("others.none")); return; }
        GhostfaceEntity nearest = ghosts.get(0);
        for (GhostfaceEntity g : ghosts) if (g.distanceToSqr(p) < nearest.distanceToSqr(p)) nearest = g;
        double a = Math.toDegrees(Math.atan2(nearest.getX() - p.getX(), p.getZ() - nearest.getZ()));
        int dir = Math.floorMod(Math.round((float) (a / 45)), 8);
        int dist = Math.max(10, (int) Math.round(Math.sqrt(nearest.distanceToSqr(p)) / 10.0) * 10);
        // Adds the ghost's archetype to the count, direction and distance given by others().
        r.line("garbenex.prisoner.deal_tip", ghosts.size(),
                NpcTalk.tr("garbenex.prisoner.dir." + dir), dist,
                NpcTalk.tr("garbenex.prisoner.arch." + nearest.archetype().id));
    }

    private void press(ServerPlayer p, NpcTalk.Reply r) {
        // Example: with a baton the counts are 2 and then 4, so the prisoner cracks on the second
        // press; without one it takes three presses (1, 2, 3).
        int add = p.getMainHandItem().is(ModExtras.POLICE_BATON.get()) ? 2 : 1;
        int pr = pressure.merge(p.getUUID(), add, Integer::sum);
        if (pr < 3) {
            r.line(line("press"), p.getGameProfile().getName());
            playSound(SoundEvents.VILLAGER_NO, 0.6f, 0.8f);
            return;
        }
        // They crack and tell what they know.
        confessedTo.add(p.getUUID());
        r.line(line("confess"), p.getGameProfile().getName());
        DetectiveEntity.evidence(p, 2);
        PlayerStore.add(p, "confessions", 1);
        ModAdvancements.award(p, "police_arrest");
        if (!evidenceGiven) {
            evidenceGiven = true;
            // Handed over once: the confiscated item and their mask.
            List<ItemStack> items = new ArrayList<>();
            if (!confiscated.isEmpty()) items.add(confiscated.copy());
            ItemStack mask = maskOf(variant);
            if (!mask.isEmpty()) items.add(mask);
            for (ItemStack it : items) {
                // Items that do not fit in the inventory are dropped at the player instead of
                // being lost.
                if (!p.getInventory().add(it)) p.drop(it, false);
            }
            if (!items.isEmpty()) {
                p.sendSystemMessage(Component.translatable("garbenex.police.prefix")
                        .withStyle(ChatFormatting.BLUE)
                        .append(Component.translatable("garbenex.prisoner.evidence_given")
                                .withStyle(ChatFormatting.AQUA)));
            }
        }
        p.sendSystemMessage(Component.translatable("garbenex.prisoner.confessed", getName())
                .withStyle(ChatFormatting.GOLD));
    }

    /** The mask matching their variant; the plain ghost mask otherwise. */
    private static ItemStack maskOf(int variantId) {
        // Maps variant ids to mask items as listed; any other id falls to the default ghost mask.
        return switch (variantId) {
            case 37 -> new ItemStack(ModExtras.WINDBAG_MASK.get());
            case 30 -> new ItemStack(ModExtras.COLOSSUS_MASK.get());
            case 21 -> new ItemStack(ModContent.BLANK_MASK.get());
            case 27 -> new ItemStack(ModContent.MIRROR_MASK.get());
            case 14 -> new ItemStack(ModRegistry.DUDE_MASK.get());
            default -> new ItemStack(ModRegistry.GHOST_MASK.get());
        };
    }

    @Nullable @Override protected SoundEvent getAmbientSound() { return null; }
    @Override protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.PLAYER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PLAYER_DEATH; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", variant);
        tag.putString("Rare", rare);
        tag.putInt("Skin", skin());
        // Saved as "NameIdx", the key readAdditionalSaveData reads, not the "Name" key that setup
        // reads.
        tag.putInt("NameIdx", entityData.get(NAME));
        if (hunted != null) tag.putUUID("Hunted", hunted);
        if (caller != null) tag.putUUID("Caller", caller);
        // Only written when something was confiscated; on load a missing "Item" key becomes
        // ItemStack.EMPTY.
        if (!confiscated.isEmpty()) tag.put("Item", confiscated.save(registryAccess()));
        tag.putBoolean("EvidenceGiven", evidenceGiven);
        if (station != null) tag.putLong("Station", station.asLong());
        tag.putLong("Jailed", jailed);
        ListTag l = new ListTag();
        // UUIDs are stored as int-array tags, which is why the reader asks for list element type
        // 11.
        confessedTo.forEach(u -> l.add(NbtUtils.createUUID(u)));
        tag.put("Confessed", l);
        ListTag dl = new ListTag();
        dealt.forEach(u -> dl.add(NbtUtils.createUUID(u)));
        tag.put("Dealt", dl);
        ListTag rec = new ListTag();
        recent.forEach(k -> rec.add(StringTag.valueOf(k)));
        tag.put("Recent", rec);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        variant = tag.getInt("Variant");
        rare = tag.getString("Rare");
        entityData.set(SKIN, tag.getInt("Skin"));
        entityData.set(NAME, tag.getInt("NameIdx"));
        hunted = tag.hasUUID("Hunted") ? tag.getUUID("Hunted") : null;
        caller = tag.hasUUID("Caller") ? tag.getUUID("Caller") : null;
        confiscated = tag.contains("Item")
                ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
        evidenceGiven = tag.getBoolean("EvidenceGiven");
        station = tag.contains("Station") ? BlockPos.of(tag.getLong("Station")) : null;
        jailed = tag.getLong("Jailed");
        confessedTo.clear();
        // getList returns an empty list when the key is missing or the element type differs, so
        // older saves simply load with no confessions or deals.
        for (Tag t : tag.getList("Confessed", 11)) confessedTo.add(NbtUtils.loadUUID(t));
        dealt.clear();
        for (Tag t : tag.getList("Dealt", 11)) dealt.add(NbtUtils.loadUUID(t));
        recent.clear();
        // Type 8 is the NBT string tag, matching the StringTag entries written for recent.
        for (Tag t : tag.getList("Recent", 8)) recent.add(t.getAsString());
    }
}
