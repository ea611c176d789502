/*
 * Runs a town's survivor resident through a per-town state in t.survivor: a negative value is
 * rolled once into 1 (waiting) or 0 (none), 2 marks a death and 3 a rescue, and only 1 and 3 keep
 * the survivor acting. tick is the driver: it finds or spawns the survivor, guards the fortified
 * home at night, applies earned rules to players in town, may start a single hunt, then moves the
 * survivor by panic, daily goal or home. rules and past are dialogue handlers that raise
 * per-player trust in VillagerMind and grant rule bits stored per player under one key, which
 * applyRules reads each tick. Panic is a game-time deadline in the survivor's persistent data that
 * panic only pushes later and a hunter's death clears. onDeath and onHunterKilled end the hunt by
 * moving the state to 2 or 3, and neither state passes the hunt gate again.
 */
package com.garbenex.world.town;

import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModTown;
import com.garbenex.PlayerStore;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.entity.TownGhosts;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.investigation.Witnesses;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * The town's survivor: a resident who lives at the farthest porch, guards a
 * fortified doorstep, panics when a Ghostface comes near and teaches trusted
 * players rules that grant them effects while they are in town. Once trusted
 * enough, a hunter may come for them; killing it saves them and rewards the killer.
 */
public final class TownSurvivor {
    /** Trust each rule costs, in order. */
    private static final int[] RULE_TRUST = {10, 25, 45, 70};
    /**
     * Player-store key for the rule bitmask; rule n is bit 1 << n, so all four rules give 15.
     */
    private static final String RULES = "surv_rules";
    /**
     * Persistent-data key for the game time until which the survivor panics; a missing key reads
     * as 0, which is never ahead of the clock.
     */
    private static final String PANIC = "gp_panic_until";
    /**
     * Chance that an undecided town rolls a survivor (state 1) rather than none (state 0).
     */
    private static final float CHANCE = 0.35f;

    /**
     * Per-town update; time is compared with thresholds of a 24000-tick day, with night from 12500
     * up to 23000, and day is stored as the hunt's date. Most player effects also need the player
     * from near to stand inside the town.
     */
    static void tick(ServerLevel level, TownData.Town t, List<ServerPlayer> near,
            List<ResidentEntity> residents, long time, long day) {
        if (t.survivor < 0) {
            // The roll happens once; afterwards survivor is 0 or higher and is not rolled again
            // here.
            t.survivor = level.random.nextFloat() < CHANCE ? 1 : 0;
            TownData.changed(level);
        }
        // States 0 (none) and 2 (dead) do nothing; 1 (waiting) and 3 (saved) continue.
        if (t.survivor != 1 && t.survivor != 3) return;

        // Find them among the nearby residents.
        ResidentEntity s = null;
        for (ResidentEntity r : residents) {
            if (r.isSurvivor() && r.isAlive()) {
                if (s == null) s = r; else r.discard(); // at most one in a town
            }
        }
        if (s == null) {
            // Spawning is retried only while no home is recorded; spawn records the home only on
            // success, so a porch that is unloaded now is tried again on a later tick.
            if (t.survivorHome == null) spawn(level, t);
            return;
        }
        // Falls back to the survivor's current block when no home is recorded.
        BlockPos home = t.survivorHome != null ? t.survivorHome : s.blockPosition();
        // Runs every tick but only fills an emptied main hand.
        equip(s);

        boolean night = time >= 12500 && time < 23000;
        // ghost feeds the panic check below; atDoor is the night-only check within 10 blocks of
        // home rather than of the survivor.
        GhostfaceEntity ghost = nearestGhost(level, s.blockPosition(), 20);
        GhostfaceEntity atDoor = night ? nearestGhost(level, home, 10) : null;
        if (atDoor != null) {
            // A ghost at the door is marked, slowed and the bell rings.
            atDoor.addEffect(new MobEffectInstance(MobEffects.GLOWING, 200, 0));
            atDoor.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 2));
            level.playSound(null, home, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2f, 0.9f);
            level.sendParticles(ParticleTypes.CRIT, atDoor.getX(), atDoor.getY() + 0.3,
                    atDoor.getZ(), 8, 0.4, 0.1, 0.4, 0.05);
            // About one tick in three while a ghost stays at the door sends the alarm, so the
            // message does not repeat every tick.
            if (level.random.nextInt(3) == 0) {
                Component msg = Component.translatable("garbenex.town.surv.alarm")
                        .withStyle(ChatFormatting.RED);
                for (ServerPlayer p : near) if (t.contains(p.blockPosition())) p.sendSystemMessage(msg);
            }
        }
        // Doorstep shelter: while the town's alarm is below 3, players within 6 blocks of home
        // (squared distance under 36) get a short Resistance with hidden particles at night.
        if (night && t.alarm() < 3) {
            for (ServerPlayer p : near) {
                if (p.blockPosition().distSqr(home) < 36) {
                    p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE,
                            120, 0, true, false, true));
                }
            }
        }
        // The rules you earned, applied while you stand in town.
        for (ServerPlayer p : near) if (t.contains(p.blockPosition())) applyRules(level, p);

        // Once someone nearby is trusted enough, a hunter comes for them.
        if (t.survivor == 1 && t.survivorHunt < 0
                && time >= 14000 && time < 14300
                && trusted(s, near, RULE_TRUST[2])) {
            // Gate: state 1 only, once only since survivorHunt stays negative until a hunt starts,
            // only in the 300 ticks from 14000, and only if a nearby player has at least 45 trust,
            // the third rule's cost. It runs before the sleeping check, so a sleeping survivor can
            // still be hunted.
            hunt(level, t, s, home, day, near);
        }

        // Riding or sleeping survivors are not moved; everything above still runs for them.
        if (s.isPassenger() || s.isSleeping()) return;
        // A ghost within 20 blocks restarts a 6000-tick panic on each tick it is seen, so panic
        // lasts 6000 ticks past the last sighting.
        if (ghost != null) {
            panic(level, s, home, 6000);
            Witnesses.bark(s, "bark.survivor.ghost");
            return;
        }
        // While panicking they hold at home, walking back only when more than 2 blocks away
        // (squared distance over 4).
        if (panicking(s)) {
            if (home.distSqr(s.blockPosition()) > 4) TownLife.walk(s, home, 0.8f);
            return;
        }

        BlockPos goal = home;
        // Daytime routine comes from Citizens; at night, or with no goal, they head home.
        if (!night) {
            Citizens.Goal g = Citizens.goal(s, t, time, day, t.alarm());
            if (g != null) goal = g.pos();
        }
        // A 3-block slack (squared 9) stops them re-pathing once close enough.
        if (goal.distSqr(s.blockPosition()) > 9) TownLife.walk(s, goal, 0.5f);

        // Greeting: before time 13000, about one tick in six, the nearest non-spectator player
        // within 5 blocks and in sight, limited by Citizens.mayBark.
        if (time < 13000 && level.random.nextInt(6) == 0) {
            ServerPlayer p = (ServerPlayer) level.getNearestPlayer(s, 5);
            if (p != null && !p.isSpectator() && s.hasLineOfSight(p)
                    && Citizens.mayBark(p, level.getGameTime())) {
                s.getLookControl().setLookAt(p);
                Witnesses.bark(s, Citizens.barkPool(s));
            }
        }
    }

    /**
     * Picks the porch with the largest squared distance from the center; the strict comparison
     * keeps the first of equal ones, and bd starting at -1 lets any porch win. Nothing happens
     * unless that porch is loaded and entity-ticking, which leaves survivorHome null so tick
     * retries.
     */
    private static void spawn(ServerLevel level, TownData.Town t) {
        BlockPos best = null;
        double bd = -1;
        for (BlockPos p : TownSpots.porches(t.center)) { // farthest porch from the center
            double d = p.distSqr(t.center);
            if (d > bd) { bd = d; best = p; }
        }
        if (best == null || !level.isLoaded(best) || !level.isPositionEntityTicking(best)) return;
        // The porch's floor, at the town's height: the heightmap there is the top of a porch roof.
        BlockPos home = best;
        ResidentEntity s = ModTown.RESIDENT.get().create(level);
        // If creation fails nothing is placed and no home is stored.
        if (s == null) return;
        s.moveTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5, level.random.nextFloat() * 360f, 0);
        s.finalizeSpawn(level, level.getCurrentDifficultyAt(home), MobSpawnType.EVENT, null);
        s.setSeason(t.season);
        s.setRole(3);
        // Persistence keeps the survivor from despawning.
        s.setPersistenceRequired();
        AttributeInstance hp = s.getAttribute(Attributes.MAX_HEALTH);
        // Base max health and current health are both set to 30 so the survivor starts full.
        if (hp != null) { hp.setBaseValue(30.0); s.setHealth(30f); }
        s.setCustomName(VillagerMind.of(s).name());
        s.setCustomNameVisible(false);
        equip(s);
        level.addFreshEntityWithPassengers(s);
        // Fortifying and recording the home follow only a successful creation.
        fortify(level, home);
        t.survivorHome = home;
        TownData.changed(level);
    }

    /** Bell, barrels and tripwires around the doorstep. */
    private static void fortify(ServerLevel level, BlockPos home) {
        int placed = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Each horizontal direction gets at most one block, at the first of distances 2 and 3
            // that is loaded air over a sturdy top face; the break after placing moves on to the
            // next direction.
            for (int k = 2; k <= 3; k++) {
                BlockPos p = home.relative(d, k);
                if (!level.isLoaded(p) || !level.getBlockState(p).isAir()
                        || !level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)) continue;
                // The block depends on how many came before: with four directions the counter
                // reaches at most 4, giving a bell, two barrels and one tripwire in that order.
                switch (placed++) {
                    // Flag 3 notifies neighbours and sends the change to clients.
                    case 0 -> level.setBlock(p, Blocks.BELL.defaultBlockState(), 3);
                    case 1, 2 -> level.setBlock(p, Blocks.BARREL.defaultBlockState(), 3);
                    case 3, 4, 5 -> level.setBlock(p, Blocks.TRIPWIRE.defaultBlockState(), 3);
                    default -> { return; }
                }
                break;
            }
        }
    }

    /**
     * Gives the knife only to an empty main hand, so a held item is kept; drop chance 0 keeps the
     * knife from dropping on death.
     */
    private static void equip(ResidentEntity s) {
        if (s.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty()) {
            s.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.GHOST_KNIFE.get()));
            s.setDropChance(EquipmentSlot.MAINHAND, 0f);
        }
    }

    /**
     * Spawns a survivor if the town has none and theirs has not died.
     * Returns whether one was placed.
     */
    static boolean summon(ServerLevel level, TownData.Town t) {
        if (t.survivor == 2) return false;
        // The search box reaches 8 blocks past the town's half-width horizontally and 40 blocks up
        // and down.
        List<ResidentEntity> rs = level.getEntitiesOfClass(ResidentEntity.class,
                new AABB(t.center).inflate(t.half + 8, 40, t.half + 8), ResidentEntity::isSurvivor);
        if (!rs.isEmpty()) return false; // someone already waits
        // State 3 (saved) is kept, so a replacement is not hunted; any other state, including 0 or
        // undecided, becomes 1.
        if (t.survivor != 3) t.survivor = 1;
        t.survivorHome = null; // pick a fresh home
        spawn(level, t);
        // Success is read from the home, which spawn only records when it placed someone.
        return t.survivorHome != null;
    }

    /**
     * Accepts any Villager; only a survivor resident whose deadline is still ahead of the game
     * time counts.
     */
    public static boolean panicking(Villager v) {
        return v instanceof ResidentEntity r && r.isSurvivor()
                && r.getPersistentData().getLong(PANIC) > r.level().getGameTime();
    }

    /**
     * Keeps the later deadline: at game time 10000 with 18000 stored, a 6000-tick panic (16000)
     * leaves 18000 in place. The walk home starts either way.
     */
    private static void panic(ServerLevel level, ResidentEntity s, BlockPos home, int ticks) {
        long until = level.getGameTime() + ticks;
        if (s.getPersistentData().getLong(PANIC) < until) s.getPersistentData().putLong(PANIC, until);
        TownLife.walk(s, home, 0.85f);
    }

    /** A murder in town sends the survivor home in panic. */
    static void onMurder(ServerLevel level, TownData.Town t) {
        // Only live-survivor states react; each survivor resident in the town box gets a
        // 12000-tick panic toward the recorded home.
        if (t.survivor != 1 && t.survivor != 3) return;
        for (ResidentEntity r : level.getEntitiesOfClass(ResidentEntity.class,
                new AABB(t.center).inflate(t.half + 8, 40, t.half + 8), ResidentEntity::isSurvivor)) {
            panic(level, r, t.survivorHome != null ? t.survivorHome : r.blockPosition(), 12000);
        }
    }

    /**
     * Each bit is checked on its own, with effects lasting 120 ticks (320 for Night Vision) and
     * renewed on every tick the condition holds. One ghost lookup within 16 blocks serves bit 1,
     * which also needs that ghost within 10 blocks (squared 100) for Speed, and bit 8, which makes
     * it glow.
     */
    private static void applyRules(ServerLevel level, ServerPlayer p) {
        int bits = PlayerStore.getInt(p, RULES);
        if (bits == 0) return;
        GhostfaceEntity g = nearestGhost(level, p.blockPosition(), 16);
        if ((bits & 1) != 0 && g != null && g.distanceToSqr(p) < 100) {
            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 120, 0, true, false, true));
        }
        // Bit 2 counts live residents within 8 blocks of the player's box, the survivor included,
        // and needs two.
        if ((bits & 2) != 0 && level.getEntitiesOfClass(ResidentEntity.class,
                p.getBoundingBox().inflate(8), LivingEntity::isAlive).size() >= 2) {
            p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 120, 0, true, false, true));
        }
        long time = level.getDayTime() % 24000;
        // Bit 4 gives Night Vision only at night and where the raw light level is below 5.
        if ((bits & 4) != 0 && time >= 12500 && time < 23000
                && level.getMaxLocalRawBrightness(p.blockPosition()) < 5) {
            p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 320, 0, true, false, true));
        }
        if ((bits & 8) != 0 && g != null) g.addEffect(new MobEffectInstance(MobEffects.GLOWING, 120, 0));
    }

    /** Trust-gated rules: each talk grants the next rule once trust is high enough. */
    public static void rules(ServerPlayer p, Villager v, Sayer say, VillagerMind m) {
        int bits = PlayerStore.getInt(p, RULES);
        long day = p.level().getDayTime() / 24000;
        // Evidence pays 6 trust once per in-game day; the stamp stores day + 1 so day 0 (stored as
        // 1) differs from an absent key, which reads 0.
        if (hasEvidence(p) && m.with(p.getUUID()).getLong("surv_ev") != day + 1) {
            m.with(p.getUUID()).putLong("surv_ev", day + 1);
            m.addTrust(p.getUUID(), 6);
            say.say("town.surv.evidence");
        }
        // Rules are granted in order, so the count of set bits is the next rule's index: bits 3
        // gives next 2, needing 45 trust and adding bit 4 for 7. The killer's reward of 15 counts
        // as all four.
        int next = Integer.bitCount(bits);
        if (next >= RULE_TRUST.length) { say.say("town.surv.allrules"); return; }
        if (m.trust(p.getUUID()) < RULE_TRUST[next]) { say.say("town.surv.notyet"); return; }
        PlayerStore.get(p).putInt(RULES, bits | (1 << next));
        say.say("town.surv.rule." + next);
        p.sendSystemMessage(Component.translatable("garbenex.town.surv.rule_got",
                Component.translatable("garbenex.town.surv.rname." + next)).withStyle(ChatFormatting.GOLD));
        p.level().playSound(null, p.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6f, 0.8f);
    }

    /** Whether the player carries any evidence item. */
    private static boolean hasEvidence(ServerPlayer p) {
        for (ItemStack s : p.getInventory().items) {
            if (s.is(ModExtras.EVIDENCE_BAG.get()) || s.is(ModExtras.VIDEOTAPE.get())
                    || s.is(ModExtras.BLOODY_NOTE.get())) return true;
        }
        return false;
    }

    /**
     * Story stage by trust: 70 and up is 3, 45 and up is 2, 10 and up is 1, else 0; 25 is not a
     * stage step, so trust 30 gives stage 1. From stage 1, one talk in three tells the ghosts line
     * instead, and talking adds 2 trust at most once per day, stamped as day + 1.
     */
    public static void past(ServerPlayer p, Villager v, Sayer say, VillagerMind m) {
        int trust = m.trust(p.getUUID());
        int stage = trust >= RULE_TRUST[3] ? 3 : trust >= RULE_TRUST[2] ? 2
                : trust >= RULE_TRUST[0] ? 1 : 0;
        if (v.getRandom().nextInt(3) == 0 && stage >= 1) {
            say.say("town.surv.ghosts");
        } else say.say("town.surv.past." + stage);
        long day = p.level().getDayTime() / 24000;
        if (m.with(p.getUUID()).getLong("surv_past") != day + 1) {
            m.with(p.getUUID()).putLong("surv_past", day + 1);
            m.addTrust(p.getUUID(), 2);
        }
    }

    /**
     * True when any listed player's trust with this survivor reaches level.
     */
    private static boolean trusted(ResidentEntity s, List<ServerPlayer> near, int level) {
        VillagerMind m = VillagerMind.of(s);
        for (ServerPlayer p : near) if (m.trust(p.getUUID()) >= level) return true;
        return false;
    }

    private static void hunt(ServerLevel level, TownData.Town t, ResidentEntity s,
            BlockPos home, long day, List<ServerPlayer> near) {
        // The date is stored before spawning so the hunt happens once; a failed spawn resets it to
        // -1, letting a later tick inside the window try again.
        t.survivorHunt = day;
        TownData.changed(level);
        // The hunter appears 16 blocks from home in a random direction at surface height; offsets
        // are truncated, so angle 0 gives (16, 0, 0).
        double angle = level.random.nextDouble() * Math.PI * 2;
        BlockPos at = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                home.offset((int) (Math.cos(angle) * 16), 0, (int) (Math.sin(angle) * 16)));
        GhostfaceEntity g = TownGhosts.spawn(level, at, TownGhosts.roll(level.random), "survivor_hunter");
        if (g == null) { t.survivorHunt = -1; return; }
        g.setPersistenceRequired();
        // The hunter targets the survivor, who panics for 12000 ticks; every player in near is
        // warned, not only those in town.
        g.setTarget(s);
        panic(level, s, home, 12000);
        Witnesses.bark(s, "bark.survivor.hunt");
        Component msg = Component.translatable("garbenex.town.surv.hunt",
                VillagerMind.of(s).name()).withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        for (ServerPlayer p : near) p.sendSystemMessage(msg);
    }

    static void onDeath(ServerLevel level, ResidentEntity s) {
        TownData.Town t = TownData.townAt(level, s.blockPosition());
        // Outside any town, the death goes to a town whose center is within 200 blocks; if several
        // qualify, the last in the list wins.
        if (t == null && TownData.get(level).towns.size() > 0) {
            for (TownData.Town w : TownData.get(level).towns) {
                if (w.center.distSqr(s.blockPosition()) < 200 * 200) t = w;
            }
        }
        if (t == null) return;
        // State 2 stops tick from acting and makes summon refuse.
        t.survivor = 2;
        t.addFear(20);
        TownData.changed(level);
        Component msg = Component.translatable("garbenex.town.surv.dead",
                VillagerMind.of(s).name()).withStyle(ChatFormatting.DARK_RED);
        for (ServerPlayer p : level.players()) {
            // Announces to players in this level within 160 blocks of the center.
            if (p.blockPosition().distSqr(t.center) < 160 * 160) p.sendSystemMessage(msg);
        }
    }

    /** A hunter killed in town saves the survivor and rewards the killer. */
    static void onHunterKilled(ServerLevel level, GhostfaceEntity g, @Nullable ServerPlayer killer) {
        TownData.Town t = TownData.townAt(level, g.blockPosition());
        // Only a hunter killed while the survivor waits (state 1) pays out; a kill after the
        // rescue (state 3) does nothing.
        if (t == null || t.survivor != 1) return;
        List<ResidentEntity> alive = new ArrayList<>(level.getEntitiesOfClass(ResidentEntity.class,
                new AABB(t.center).inflate(t.half + 8, 40, t.half + 8), ResidentEntity::isSurvivor));
        if (alive.isEmpty()) return;
        // The first survivor found in the town box is the one saved.
        ResidentEntity s = alive.get(0);
        // State 3 keeps the survivor acting but fails the hunt gate, so no further hunter comes.
        t.survivor = 3;
        t.addFear(-15);
        TownData.changed(level);
        // Removing the deadline ends the panic at once.
        s.getPersistentData().remove(PANIC);
        Witnesses.bark(s, "bark.survivor.saved");
        Component msg = Component.translatable("garbenex.town.surv.saved",
                VillagerMind.of(s).name()).withStyle(ChatFormatting.GOLD);
        for (ServerPlayer p : level.players()) if (t.contains(p.blockPosition())) p.sendSystemMessage(msg);
        if (killer != null) {
            // Full trust, every rule and a trophy for the killer.
            VillagerMind.of(s).addTrust(killer.getUUID(), 100);
            // 15 sets all four rule bits, so rules answers that every rule is known.
            PlayerStore.get(killer).putInt(RULES, 15);
            ItemStack trophy = new ItemStack(ModRegistry.GHOST_MASK.get());
            trophy.set(DataComponents.CUSTOM_NAME, Component.translatable("garbenex.town.surv.trophy")
                    .withStyle(ChatFormatting.GOLD).withStyle(st -> st.withItalic(false)));
            trophy.set(DataComponents.LORE, new ItemLore(List.of(Component.translatable(
                    "garbenex.town.surv.trophy.lore", VillagerMind.of(s).name())
                    .withStyle(ChatFormatting.GRAY))));
            // With a full inventory the trophy is dropped at the killer instead.
            if (!killer.getInventory().add(trophy)) killer.drop(trophy, false);
        }
    }

    @Nullable
    private static GhostfaceEntity nearestGhost(ServerLevel level, BlockPos at, int r) {
        GhostfaceEntity best = null;
        double bd = r * r;
        for (GhostfaceEntity g : level.getEntitiesOfClass(GhostfaceEntity.class, new AABB(at).inflate(r, 8, r))) {
            if (!g.isAlive() || g.getTags().contains("decoy")) continue;
            double d = g.distanceToSqr(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
            if (d < bd) { bd = d; best = g; }
        }
        return best;
    }

    private TownSurvivor() {}

    /**
     * Callback through which dialogue lines are emitted by key with optional arguments.
     */
    public interface Sayer {
        void say(String key, Object... args);
    }
}
