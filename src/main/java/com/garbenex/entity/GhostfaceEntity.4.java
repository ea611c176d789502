package com.garbenex.entity;
import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModRegistry;
import com.garbenex.PlayerStore;
import com.garbenex.Seasons;
import com.garbenex.block.deco.WardrobeBlock;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.Grabs;
import com.garbenex.campaign.PlayerHiding;
import com.garbenex.item.GhostKnifeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class GhostfaceEntity extends Monster {

    // ---- runtime ----
    @Nullable
    private UUID huntedPlayer;

    /** last known position of the hunted player */
    @Nullable
    private Vec3 lastSeenPos;
    private int lastSeenTick;

    /** true while the ghost has lost the player and is searching the area */
    private boolean searching;

    @Nullable
    private Vec3 searchPoint;
    private int searchTicks;
    private int searchPause;

    // ---- memory adaptation ----
    /**
     * wardrobes already inspected this search
     */
    private final List<net.minecraft.core.BlockPos> checked = new ArrayList<>();

    /** remembered player habits, for GhostMemory lookups */
    private int counters;

    /** whether the wardrobe taunt has already been said */
    private boolean wardrobeMocked;

    /**
     * archetype index, -1 while unset
     */
    private int archetype = -1;

    // ---- restraint / fright / idle ----
    private int restrain;

    private int panicTicks;
    private int countTicks;
    private int talkTicks;

    /**
     * whether a hide-and-seek round took place during this hunt
     */
    private boolean hideSeekPlayed;

    private void nextSearchPoint(ServerLevel sl, ServerPlayer p) {
        Vec3 base = lastSeenPos != null ? lastSeenPos : position();
        // Checking the spot we were heading for: a hidden player in a wardrobe there is busted.
        if (searchPoint != null && distanceToSqr(searchPoint) < 9) {
            BlockPos at = BlockPos.containing(searchPoint);
            BlockPos hidden = PlayerHiding.wardrobe(p);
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
                CampaignManager.schedule(sl.getServer(), 20, () ->
                        sl.playSound(null, at, SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.HOSTILE, 1f, 0.9f));
            }
        }
        // The pause between search points is 20 to 49 ticks.
        searchPause = 20 + random.nextInt(30);
        playAnim(11);
        // Memory adaptation: a ghost that has watched the player dive into wardrobes searches them first.
        boolean wardrobeFirst = GhostMemory.has(counters, GhostMemory.Trait.WARDROBE);
        BlockPos remembered = wardrobeFirst ? GhostMemory.lastWardrobe(p) : null;
        // The remembered wardrobe is used only if it is unchecked, within 40 blocks of the ghost
        // and still a wardrobe. Checking it is added to the list so a later call moves on to other
        // spots.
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
            BlockPos top = sl.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.containing(base.add(random.nextGaussian() * 6, 0, random.nextGaussian() * 6)));
            // The roof must be more than 2.5 blocks above the ghost. If the teleport fails, the
            // ghost falls through to the ordinary wardrobe scan.
            if (top.getY() > getY() + 2.5 && randomTeleport(top.getX() + 0.5, top.getY(), top.getZ() + 0.5, false)) {
                searchPoint = Vec3.atBottomCenterOf(top);
                return;
            }
        }
        // Prefer unchecked wardrobes nearby over random wandering
        BlockPos center = BlockPos.containing(base);
        BlockPos best = null;
        double bd = Double.MAX_VALUE;
        int r = wardrobeFirst ? 14 : 8;
        // This scans a box of (2r+1) by 6 by (2r+1) positions: 1734 blocks at r = 8 and 5046 at r
        // = 14. That cost is paid on every search point.
        for (BlockPos bp : BlockPos.betweenClosed(center.offset(-r, -2, -r), center.offset(r, 3, r))) {
            BlockState bs = sl.getBlockState(bp);
            // Only the lower half counts, so a two-block wardrobe is one candidate and matches the
            // positions stored in checked.
            if (!(bs.getBlock() instanceof WardrobeBlock) || bs.getValue(WardrobeBlock.HALF) != DoubleBlockHalf.LOWER) continue;
            if (checked.contains(bp)) continue;
            double d = bp.distToCenterSqr(base);
            if (d < bd) {
                bd = d;
                // betweenClosed reuses one mutable position, so the best hit has to be copied
                // before the loop moves it.
                best = bp.immutable();
            }
        }
        // A ghost that remembers wardrobes always takes the nearest one. Otherwise it does so two
        // times in three and wanders randomly the rest of the time.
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
        if (!searching && getTarget() == p) {
            nervousFlinch(p, at);
        }
        // lost-player search: the noise pulls the search toward it, more precisely the louder it was
        if (searching && getTarget() == p) {
            // Spread shrinks as the noise gets louder: radius 0 gives 4 blocks, 10 gives 2, and
            // 17.5 or more hits the 0.5 floor.
            float err = Math.max(0.5f, 4f - radius * 0.2f);
            searchPoint = at.add(random.nextGaussian() * err, 0, random.nextGaussian() * err);
            searchPause = 0;
            // Each heard noise takes 200 off the search timer, never going below 0.
            searchTicks = Math.max(0, searchTicks - 200);
            getLookControl().setLookAt(at.x, at.y + 1, at.z);
            getNavigation().moveTo(searchPoint.x, searchPoint.y, searchPoint.z, 1.15);
            // a loud noise from a hidden player gives the wardrobe away
            BlockPos w = PlayerHiding.wardrobe(p);
            // This runs after the move order, so a loud noise overrides the point being headed for
            // but not the current path.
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
        boolean hidden = PlayerHiding.isHidden(p);
        // Remember how the player got away.
        if (hidden) {
            GhostMemory.escaped(p, "wardrobe");
            GhostMemory.note(p, GhostMemory.Trait.WARDROBE, 2f);
        } else if (p.getY() - getY() > 2.5) {
            GhostMemory.escaped(p, "roof");
            GhostMemory.note(p, GhostMemory.Trait.ROOFTOP, 2f);
        } else GhostMemory.escaped(p, "");
        dropEvidence(p, 0.6f);
        CampaignManager.ghostSays(p, "garbenex.chat.search.giveup" + random.nextInt(3));
        if (hideSeekPlayed) ModAdvancements.award(p, "hide_seek_champion");
        // With no hunted player the ghost is gone for good. Otherwise it keeps the hunt and
        // repositions using 18 and 26 as the bounds.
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
    /**
     * items stolen by dark santa, dropped again on death
     */
    private final List<ItemStack> sack = new ArrayList<>();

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
            // Any other variant gives an empty id.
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
        setAttr(Attributes.MAX_HEALTH, scaledHealth(v == 51 ? 90 : 70));
        setAttr(Attributes.ATTACK_DAMAGE, v == 53 ? 8 : 7);
        if (v == 53) {
            setAttr(Attributes.ATTACK_KNOCKBACK, 1.6);
            setAttr(Attributes.KNOCKBACK_RESISTANCE, 0.8);
        }
        // Health is refilled after the max-health change, so the ghost starts the fight at full
        // health.
        setHealth(getMaxHealth());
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
            // This is cleared every tick so the blizzard's own aura never freezes it.
            setTicksFrozen(0);
            if (tickCount % 5 == 0) sl.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY(1), getZ(), 12, 3, 1.5, 3, 0.02);
            for (Player p : sl.getEntitiesOfClass(Player.class, getBoundingBox().inflate(7), pl -> !pl.isSpectator() && !pl.isCreative()))
                p.setTicksFrozen(Math.min(p.getTicksRequiredToFreeze() + 40, p.getTicksFrozen() + 5));
        }
        // The short-circuit order matters: the cooldown only counts down while there is a target
        // and the ghost is alive, so it pauses between fights. When it fires, it resets to 120 to
        // 199 ticks.
        if (target == null || !isAlive() || --xmasCd > 0) return;
        xmasCd = 120 + random.nextInt(80);
        double dist = distanceTo(target);
        if (v == 51  && dist > 4 && dist < 14 && hasLineOfSight(target)) { // krampus: chain yank
            // The pull points from the target toward the ghost, with a fixed upward hop of 0.35.
            // hurtMarked makes the server send the new velocity to the client.
            Vec3 pull = position().subtract(target.position()).normalize().scale(1.1);
            target.setDeltaMovement(pull.x, 0.35, pull.z);
            target.hurtMarked = true;
            playSound(SoundEvents.CHAIN_PLACE, 1.6f, 0.6f);
            playAnim(3);
            if (target instanceof ServerPlayer sp)
                CampaignManager.ghostSays(sp, "garbenex.chat.xmas.krampus_chain" + random.nextInt(2));
        }
        if (v == 53 && dist > 3 && dist < 10) { // nutcracker: temporary speed + accompanying snare music
            addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 50, 1, false, false));
            for (int i = 0; i < 4; i++) {
				final int f = i;
                // Four snare hits play at 0, 4, 8 and 12 ticks, with pitch rising from 1.0 to
                // 1.15.
                CampaignManager.schedule(sl.getServer(), i * 4, () ->
                        playSound(SoundEvents.NOTE_BLOCK_SNARE.value(), 1.2f, 1f + f * 0.05f));
            }
        }
        if (v == 52 && dist < 10 && target instanceof Player p) { // blizzard: freezing breath + blind + slow
            p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1));
            sl.sendParticles(ParticleTypes.SNOWFLAKE, p.getX(), p.getEyeY(), p.getZ(), 40, 0.4, 0.4, 0.4, 0.05);
            playSound(SoundEvents.POWDER_SNOW_BREAK, 1.5f, 0.6f);
        }
    }

    /** on-hit effects for christmas ghosts */
    private void xmasHit(Entity target) {
        if (!(target instanceof Player p) || !(level() instanceof ServerLevel)) return;
        switch (getVariant()) {
            case 51 -> { // krampus: chain clank + slow
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
                playSound(SoundEvents.CHAIN_HIT, 1.2f, 0.7f);
            }
            case 52 -> p.setTicksFrozen(p.getTicksRequiredToFreeze() + 60); // frostbite
            case 53 -> { // nutcracker: cracks the helmet
                ItemStack helm = p.getItemBySlot(EquipmentSlot.HEAD);
                if (!helm.isEmpty() && helm.isDamageableItem()) helm.hurtAndBreak(12, p, EquipmentSlot.HEAD);
                playSound(SoundEvents.WOOD_BREAK, 1.4f, 1.6f);
            }
            case 54 -> { // dark santa: occasionally sacks a random item (drops on defeat)
                // There is a 50% chance per hit, and the sack holds at most 9 stolen stacks.
                if (random.nextInt(2) == 0 && sack.size() < 9) {
                    Inventory inv = p.getInventory();
					List<Integer> slots = new ArrayList<>();
                    for (int i = 0; i < inv.items.size(); i++)
                        if (!inv.items.get(i).isEmpty() && i != inv.selected) slots.add(i);
                    if (!slots.isEmpty()) {
                        int i = slots.get(random.nextInt(slots.size()));
                        // The stack is copied into the sack before the slot is emptied.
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
        if (level().isClientSide || sack.isEmpty()) return;
        for (ItemStack st : sack) spawnAtLocation(st);
        // Clearing the sack means a second call drops nothing.
        sack.clear();
    }

    /** on-defeat loot for christmas ghosts */
    private void xmasDeath(DamageSource source) {
        int v = getVariant();
        // Stolen items drop first, before the variant checks that return early.
        dropSack(); // stolen items come back
        // Rare variants always drop 2 to 4 cookies; the others do so one time in four.
        if (random.nextInt(4) == 0 || isXmasRare(v)) spawnAtLocation(new ItemStack(Items.COOKIE, 2 + random.nextInt(3)));
        if (!isXmasRare(v)) return;
        if (v == 51) spawnAtLocation(new ItemStack(Items.COAL, 3 + random.nextInt(4))); // krampus: coal
        // winter mask drop, half the time
        if (random.nextFloat() < 0.5f) spawnAtLocation(new ItemStack(Seasons.mask(Seasons.Season.WINTER)));
        spawnAtLocation(new ItemStack(Items.EMERALD, 6 + random.nextInt(7)));
        if (source.getEntity() instanceof ServerPlayer killer) {
            ModAdvancements.award(killer, "xmas_kill");
            CampaignManager.ghostSays(killer, "garbenex.chat.xmas." + xmasId(v) + "_death");
            CompoundTag d = PlayerStore.get(killer);
            // Variants 51 to 54 map to bits 0 to 3, so 53 sets bit 2 (value 4). The award fires
            // once all four bits add up to 0b1111. Earlier kills are kept because the stored value
            // is OR-ed in.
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

    private boolean sneaking;

    private boolean canGrabber() {
        return !isRare() && !isDude() && !getTags().contains("decoy") && !isCuffed() && getVariant() != 30
                && !getMainHandItem().isEmpty() && Config.GHOST_GRAB.get(); // weaponless ghosts never grab
    }

    /** sneaks up behind an unwatched player and may grab them */
    private void grabTick(@Nullable LivingEntity target, boolean chasing) {
        if (grabCd > 0) grabCd--;
        boolean sneak = false;
        // Grabbing is skipped while the ghost is stumbled, blinded or searching, and only applies
        // to a ServerPlayer target.
        if (chasing && target instanceof ServerPlayer p && canGrabber() && !isStumbled() && !isBlinded() && !isSearching()) {
            double d = distanceTo(p);
            boolean behind = Grabs.behind(this, p) && !isWatchedBy(this, p, 24);
            sneak = behind && d < 7.0 && d > 1.2 && grabCd <= 0; // creep closer
            // The roll is made at most every 5th tick, within 2.4 blocks, from behind and
            // unwatched.
            if (behind && d < 2.4 && grabCd <= 0 && tickCount % 5 == 0) {// grab roll
                // The cooldown of 240 to 439 ticks resets whether or not the 55% roll starts a
                // grab.
                grabCd = 240 + random.nextInt(200);
                int chance = random.nextInt(100);
                if (chance < 55 && Grabs.tryStart(this, p)) {
                    sneak = false; // straight into the grab
                }
            }
        }
        // The shift state is only pushed when it changes.
        if (sneak != sneaking) {
            sneaking = sneak;
            setShiftKeyDown(sneak);
        }
    }

    // ---- server-side pressure ----
    /**
     * ticks left of forced pursuit
     */
    int pressure;

    /** stare-down cooldown */
    int stareCd;

    int ambushWait;

    /**
     * cached result of staresUnderGaze: -1 unset, 0 no, 1 yes
     */
    private int staresFlag = -1;

    /**
     * decided once per ghost from its archetype, with a random chance for the others
     */
    boolean staresUnderGaze() {
        // The random roll happens once per ghost, so the answer stays stable across calls.
        // Archetypes other than the three named stare one time in five.
        if (staresFlag < 0) {
            GhostArchetype a = archetype();
            staresFlag = (a == GhostArchetype.STALKER || a == GhostArchetype.TORMENTOR || a  == GhostArchetype.SHOWMAN || random.nextInt(5) == 0) ? 1 : 0;
        }
        return staresFlag == 1;
    }

    /** ticks the ghost has stayed in place while chasing */
    private int stillTicks;

    @Nullable
    private Vec3 stillFrom;

    /** counts down stares and forces pursuit when a chasing ghost lingers in place */
    private void pressureTick(@Nullable LivingEntity target, boolean chasing) {
        if (stareCd > 0) stareCd--;
        // ---- pressure: head straight for the target ----
        if (pressure > 0) {
            pressure--;
            // While pressure lasts, the ghost re-paths every 10 ticks at speed 1.3 and clears
            // restraint.
            if (target != null && !isSearching() && tickCount % 10 == 0 && !isStumbled() && !isBlinded()) {
                restrain = 0;
                getNavigation().moveTo(target, 1.3);
            }
        }
        // ---- stillness watch: a ghost stuck in place mid-chase starts pressing in ----
        if (chasing && target != null && !isRare() && !getTags().contains("decoy") && countTicks <= 0 && talkTicks <= 0 && panicTicks <= 0 && !isSearching() && !isCuffed()) {
            if (tickCount % 10 == 0) {
                double dist = distanceTo(target);
                // A target closer than 3 or farther than 48 blocks resets the watch.
                if (dist < 3 || dist > 48) {
                    stillTicks = 0;
                    stillFrom = position();
                }
                else {
                    // Moving less than 1 block from the anchor adds one 10-tick sample. Five such
                    // samples after the anchor is set reach 50.
                    if (stillFrom != null && position().distanceToSqr(stillFrom) < 1) stillTicks += 10;
                    else {
                        stillTicks = 0;
                        stillFrom = position();
                    }
                    // A new pressure spell of 200 ticks only starts once the previous one has
                    // ended.
                    if (stillTicks >= 50 && pressure <= 0) {
                        pressure = 200;
                        stillTicks = 0;
                        restrain = 0;
                        setFlag(1, false);
                        setAggressive(true);
                        addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 0, false, false));
                    }
                }
            }
        }
        else {
            stillTicks = 0;
            stillFrom = null;
        }
    }

    // ---- mood ----
    public static final int MOOD_DAY = 0, MOOD_NIGHT = 1, MOOD_STORM = 2, MOOD_FOG = 3;
    /**
     * The array order must match the MOOD_* values, which are used as indices.
     */
    private static final String[] MOOD_IDS = {"day", "night", "storm", "fog"};
    /**
     * one of the MOOD_* values, -1 while unset
     */
    private int mood = -1;

    private boolean moodTold;
    private boolean halloweenTold;

    public int mood() { return mood; }
}
