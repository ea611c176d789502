package com.garbenex.investigation;

import com.garbenex.ModExtras;
import com.garbenex.campaign.KillerAbilities;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.world.town.TownFear;
import com.garbenex.world.town.TownWitness;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * The bridge from the world into the per-villager minds.
 * <p>
 * Three duties. Record what the townsfolk <em>saw</em>: an outing, a murder,
 * blood. Record everyone's <em>alibi</em> for each incident. And make them
 * lose their composure the moment a threat is in view.
 */
public final class Witnesses {

    /**
     * Adult villagers within this range of an outing or a murder record that
     * they were there.
     */
    public static final int VILLAGE = 64;

    // ---- recorded incidents ---------------------------------------------

    /** Phase one of an outing. Safe to call more than once for the same one. */
    public static CompoundTag onOuting(ServerLevel level, Villager secret) {
        long now = level.getGameTime();
        Incidents data = Incidents.get(level);
        // A second leg shortly after is the same outing.
        var inc = data.sameNight("outing", secret.blockPosition(), now, 96);
        VillagerMind sm = VillagerMind.of(secret);
        if (inc == null) {
            inc = data.add("outing", now, secret.blockPosition(), secret.getUUID());
            inc.put("culprit_ref", Fact.ref(sm));
            data.changed();
        }
        int id = Incidents.id(inc);

        List<Villager> around = adults(level, secret.blockPosition(), VILLAGE, secret);
        // The secret is the culprit and gets no alibi of its own.
        recordAlibis(level, around, id, now, secret.getUUID());

        boolean anyone = false;
        Villager nearest = null;
        double nearestD = Double.MAX_VALUE;

        for (Villager o : around) {
            VillagerMind m = VillagerMind.of(o);
            double d = o.distanceTo(secret);
            if (d < nearestD) {
                nearestD = d;
                nearest = o;
            }

            // Skipping villagers who already hold this fact lets onOuting run again for the same
            // outing without duplicates.
            if (m.hasFact("saw_leave", id, secret.getUUID())) {
                anyone = true;    // already has the firsthand account
                continue;
            }

            // Awake, close and in sight.
            if (!o.isSleeping() && d < 24 && o.hasLineOfSight(secret)) {
                CompoundTag f = Fact.of("saw_leave", now, id);
                Fact.setSubject(f, sm);
                m.addFact(f);
                anyone = true;
            } else if (o.isSleeping() && d < 12 && level.random.nextBoolean()) {
                // Asleep nearby: only sometimes roused by the noise.
                CompoundTag f = Fact.of("saw_leave", now, id);
                Fact.setSubject(f, sm);
                f.putBoolean("heard", true);
                m.addFact(f);
                anyone = true;
            }
        }

        // Nobody noticed at all. The nearest villager may still have heard
        // something, rather than leaving the outing wholly unaccounted for.
        if (!anyone && nearest != null && nearestD < 40 && level.random.nextInt(100) < 60) {
            CompoundTag f = Fact.of("saw_leave", now, id);
            Fact.setSubject(f, sm);
            f.putBoolean("heard", true);
            VillagerMind.of(nearest).addFact(f);
        }
        return inc;
    }

    /** Phase two: the same villager seen coming home. */
    public static void onReturn(ServerLevel level, Villager v) {
        // A wider radius than onOuting's 96, so a villager returning some way from where they left
        // still matches the outing. Only its own culprit counts.
        CompoundTag inc = Incidents.get(level).sameNight("outing", v.blockPosition(), level.getGameTime(), 128);
        if (inc == null || !v.getUUID().equals(Incidents.culprit(inc))) return;

        int id = Incidents.id(inc);
        VillagerMind sm = VillagerMind.of(v);
        for (Villager o : adults(level, v.blockPosition(), 16, v)) {
            if (o.isSleeping() || !o.hasLineOfSight(v)) continue;
            if (VillagerMind.of(o).hasFact("saw_return", id, v.getUUID())) continue;
            CompoundTag f = Fact.of("saw_return", level.getGameTime(), id);
            Fact.setSubject(f, sm);
            VillagerMind.of(o).addFact(f);
        }
    }

    /** A murder, as the town comes to learn one. */
    public static void onMurder(ServerLevel level, Villager victim, GhostfaceEntity g) {
        long now = level.getGameTime();
        UUID culprit = null;
        CompoundTag culpritRef = null;
        // Only a Ghostface tagged "villager_ghost" carries a culprit. Otherwise culprit stays
        // null, nobody is skipped in recordAlibis, and every adult gets an alibi.
        if (g.getTags().contains("villager_ghost")) {
            CompoundTag saved = g.getPersistentData().getCompound("gp_villager");
            if (saved.hasUUID("UUID")) culprit = saved.getUUID("UUID");
            var outing = Incidents.get(level).sameNight("outing", victim.blockPosition(), now, 128);
            // The outing's culprit_ref is reused only when the same villager made that outing, so
            // a murder never names the wrong culprit.
            if (outing != null && culprit != null && culprit.equals(Incidents.culprit(outing)))
                culpritRef = outing.getCompound("culprit_ref");
        }

        Incidents data = Incidents.get(level);
        var inc = data.add("murder", now, victim.blockPosition(), culprit);
        inc.put("victim", Fact.ref(VillagerMind.of(victim)));
        if (culpritRef != null) inc.put("culprit_ref", culpritRef.copy());
        data.changed();
        int id = Incidents.id(inc);

        List<Villager> around = adults(level, victim.blockPosition(), VILLAGE, victim);
        recordAlibis(level, around, id, now, culprit);

        CompoundTag victimRef = Fact.ref(VillagerMind.of(victim));
        for (Villager o : around) {
            VillagerMind m = VillagerMind.of(o);
            double d = o.distanceTo(victim);

            // Seeing either the killer or the victim counts as a sighting. Anyone else within 48
            // blocks, asleep or not, hears it. Between 48 and 64 blocks there is only the alibi.
            if (!o.isSleeping() && d < 24 && (o.hasLineOfSight(g) || o.hasLineOfSight(victim))) {
                CompoundTag f = Fact.of("saw_murder", now, id);
                // Each fact gets its own copy, so no two facts share one tag.
                f.put("victim", victimRef.copy());
                Fact.setPos(f, victim.blockPosition());
                TownWitness.details(o, g, f);
                m.addFact(f);
                m.addStress(35);
                bark(o, "bark.murder");
            } else if (d < 48) {
                CompoundTag f = Fact.of("heard_murder", now, id);
                f.put("victim", victimRef.copy());
                Fact.setPos(f, victim.blockPosition());
                m.addFact(f);
                m.addStress(15);
            }
        }
    }

    /**
     * Every witness already knows where they were. Store it as a fact about
     * themselves, with who could vouch for each of them, so neither has to be
     * worked out later when an alibi is being demanded.
     */
    private static void recordAlibis(ServerLevel level, List<Villager> around,
                                     int id, long now, @Nullable UUID culprit) {
        for (Villager o : around) {
            if (o.getUUID().equals(culprit)) continue;
            VillagerMind m = VillagerMind.of(o);
            // Only the first call for an incident records an alibi, so a repeated onOuting keeps
            // the original position, home and sleep state.
            if (m.alibi(id) != null) continue;

            CompoundTag f = Fact.of("alibi", now, id);
            f.putBoolean("home", m.atHome());
            f.putBoolean("sleep", o.isSleeping());
            Fact.setPos(f, o.blockPosition());

            ListTag with = new ListTag();
            for (Villager c : around)
                if (c != o && !c.getUUID().equals(culprit) && c.distanceTo(o) < 8 && with.size() < 6) {
                    with.add(Fact.ref(VillagerMind.of(c)));
                }
            f.put("with", with);
            m.addFact(f);
        }

        // A second pass: neighbours close by may have heard someone at home.
        for (Villager x : around) {
            // Each neighbour within 10 blocks of someone at home has a 50% chance of hearing them.
            // Sleeping neighbours are included.
            if (x.getUUID().equals(culprit) || !VillagerMind.of(x).atHome()) continue;
            for (Villager y : around) {
                if (y == x || y.getUUID().equals(culprit)) continue;
                if (y.distanceTo(x) > 10 || level.random.nextBoolean()) continue;
                VillagerMind ym = VillagerMind.of(y);
                if (ym.hasFact("heard_home", id, x.getUUID())) continue;
                CompoundTag f = Fact.of("heard_home", now, id);
                Fact.setSubject(f, VillagerMind.of(x));
                ym.addFact(f);
            }
        }
    }

    // ---- composure ------------------------------------------------------

    /**
     * A villager has caught sight of {@code threat} with a clear line of
     * sight.
     * <p>
     * Returns whether it was a <em>new</em> sighting, so the caller knows
     * whether to run anything else behind it.
     */
    public static boolean onThreatSeen(Villager v, Entity threat) {
        VillagerMind m = VillagerMind.of(v);
        long now = v.level().getGameTime();

        // One face is one fact, however long it stands there. Within two
        // minutes of the last sighting only a little stress is added.
        CompoundTag last = m.latest("saw_ghost");
        // 2400 ticks is two minutes at 20 ticks a second. The window is per villager, not per
        // threat: any earlier "saw_ghost" fact suppresses a new one.
        if (last != null && now - last.getLong("time") < 2400) {
            // For the first 200 ticks (ten seconds) after a sighting, nothing at all is added.
            // After that each repeat adds 4.
            if (now - last.getLong("time") > 200) m.addStress(4);
            return false;
        }

        // -1 ties the sighting to no incident.
        CompoundTag f = Fact.of("saw_ghost", now, -1);
        Fact.setPos(f, threat.blockPosition());
        f.putBoolean("night", !v.level().isDay());
        TownWitness.details(v, threat, f);
        m.addFact(f);
        // Town fear is raised only for residents, and only on the server.
        if (v.level() instanceof ServerLevel sl && v instanceof ResidentEntity)
            TownFear.onSighting(sl, v.blockPosition());
        m.addStress(28);
        bark(v, "bark.see_ghost");
        return true;
    }

    /** Blood on a villager, sometimes noticed by onlookers close by; once per day per onlooker. */
    public static void onBloodVisible(ServerLevel level, Villager secret) {
        VillagerMind sm = VillagerMind.of(secret);
        // Day index. For example, a day time of 50000 gives day 2.
        long day = level.getDayTime() / 24000L;
        for (Villager o : adults(level, secret.blockPosition(), 6, secret)) {
            // The one-in-six roll comes before the once-per-day check, so a busy onlooker still
            // notices only occasionally.
            if (o.isSleeping() || !o.hasLineOfSight(secret) || level.random.nextInt(6) != 0) continue;
            VillagerMind m = VillagerMind.of(o);
            boolean already = false;
            for (CompoundTag f : m.facts()) {
                if (Fact.type(f).equals("saw_blood") && secret.getUUID().equals(Fact.subject(f))
                        && f.getLong("day") == day) {
                    already = true;
                }
            }
            if (already) continue;
            CompoundTag inc = Incidents.get(level).latestNear(secret.blockPosition(), 160);
            // The blood is tied to the latest incident within 160 blocks, or to -1 when there is
            // none.
            CompoundTag f = Fact.of("saw_blood", level.getGameTime(), inc == null ? -1 : Incidents.id(inc));
            f.putLong("day", day);
            Fact.setSubject(f, sm);
            m.addFact(f);
        }
    }

    /**
     * Every villager with a clear line of sight takes a look at any visible
     * threat near a player; each threat is checked once per tick.
     */
    public static void tick(MinecraftServer server) {
        Set<UUID> seenThreats = new HashSet<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ServerLevel level = p.serverLevel();
            List<LivingEntity> threats = new ArrayList<>();
            for (GhostfaceEntity g : level.getEntitiesOfClass(
                    GhostfaceEntity.class, p.getBoundingBox().inflate(48),
                    g -> isVisibleThreat(g) && seenThreats.add(g.getUUID()))) {
                threats.add(g);
            }
            for (Player other : level.players())
                if (other.distanceToSqr(p) < 48 * 48
                        && (isArmedMask(other) || isMasked(other))
                        && seenThreats.add(other.getUUID())) {
                    threats.add(other);
                }

            for (LivingEntity t : threats) {
                // Armed masked players use their own recognition radius. A Ghostface uses 16.
                double r = t instanceof Player player ? KillerAbilities.recognizeRadius(player) : 16.0;
                // A masked but unarmed player is recognised no further than 10 blocks away.
                if (t instanceof Player armed && !isArmedMask(armed)) r = Math.min(r, 10.0);
                // An inflated bounding box, so this range is a cube, not a sphere.
                for (Villager v : level.getEntitiesOfClass(Villager.class, t.getBoundingBox().inflate(r))) {
                    if (v.isBaby() || v.isSleeping() || !v.isAlive() || !v.hasLineOfSight(t)) continue;
                    onThreatSeen(v, t);
                    // Runs every tick for every villager in sight, not only when onThreatSeen
                    // reports a new sighting.
                    VillagerCalls.consider(level, v, t);
                }
            }
        }
    }

    /** The Ghostfaces that can be seen at all; decoys and hide-and-seek ones are skipped. */
    public static boolean isVisibleThreat(GhostfaceEntity g) {
        return g.isAlive()
                && !g.getTags().contains("decoy")
                && !g.isCuffed()
                && !g.isHiding()
                && !g.isInvisible()
                && !g.getTags().contains("hide_seek");
    }

    /**
     * Spectators and creative players never count as threats.
     */
    public static boolean isMasked(Player p) {
        return !p.isSpectator() && !p.isCreative()
                && GhostMaskItem.isWearing(p);
    }

    public static boolean isArmedMask(Player p) {
        return !p.isSpectator() && !p.isCreative()
                && GhostMaskItem.isWearing(p)
                && (p.getMainHandItem().getItem() instanceof GhostKnifeItem
                || p.getMainHandItem().is(ModExtras.THROWING_KNIFE.get()));
    }

    // ---- shared ---------------------------------------------------------

    public static List<Villager> adults(ServerLevel level, BlockPos at, int radius, @Nullable Entity exclude) {
        // A unit box at the block inflated by radius is a cube of side 2 * radius + 1, not a
        // sphere, so a corner villager can be about 1.7 times radius away; with radius 64, up to
        // about 110 blocks.
        return level.getEntitiesOfClass(Villager.class, new AABB(at).inflate(radius),
                v -> v != exclude && v.isAlive() && !v.isBaby());
    }

    /**
     * Something in their own voice, only where a player can hear it.
     * <p>
     * The "bark_t" clock sits on the villager, not on the pool: it keeps a
     * single villager from barking more than once every five seconds.
     */
    public static void bark(Villager v, String pool) {
        if (!(v.level() instanceof ServerLevel level)) return;
        VillagerMind m = VillagerMind.of(v);
        long now = level.getGameTime();
        CompoundTag raw = m.raw();
        // 100 ticks is five seconds. The clock is reset before any player is found in range, so a
        // bark nobody hears still uses up the five seconds.
        if (now - raw.getLong("bark_t") < 100) return;
        raw.putLong("bark_t", now);

        // Residents use their own pool when one exists; recent lines are avoided.
        List<String> recent = new ArrayList<>();
        // Type 8 is the NBT string tag; entries of any other type would not be read.
        for (Tag s : raw.getList("bark_recent", 8)) recent.add(s.getAsString());
        // The "tw." pool is used only if Lines has it, so residents fall back to the shared pool.
        if (v instanceof ResidentEntity && Lines.has("tw." + pool)) pool = "tw." + pool;
        String key = Lines.pick(pool, level.random::nextInt, recent);
        Lines.remember(recent, key);

        ListTag l = new ListTag();
        recent.forEach(text -> l.add(StringTag.valueOf(text)));
        raw.put("bark_recent", l);

        Component line = Component.empty()
                .append(m.name().withStyle(ChatFormatting.GOLD))
                .append(Component.literal(": ").withStyle(ChatFormatting.GOLD))
                .append(Component.translatable(key).withStyle(ChatFormatting.WHITE));
        // Only players within 24 blocks receive the line.
        for (ServerPlayer p : level.players())
            if (p.distanceToSqr(v) < 24 * 24) p.sendSystemMessage(line);

        m.introduce();
    }

    private Witnesses() {
    }
}
