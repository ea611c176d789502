/*
 * Runs the mask abilities for masked players, on the server. tick() works out each masked player's
 * stealth every tick, keeps it in a static map and sends it to the HUD with cooldown and target
 * data. use() checks the mask, arrest, reputation level and cooldown in that order, then
 * dispatches to one ability method and stores its cooldown expiry tick in the player's persistent
 * tag. next() cycles the selection. The blackout list is filled by blackout() and cutLines() and
 * read by linesCut(). A lunge expiry tick written by lunge() is spent by lungeBonus() on the next
 * hit.
 */
package com.garbenex.campaign;

import com.garbenex.ModArmor;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.PlayerStore;
import com.garbenex.entity.DetectiveEntity;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.PoliceOfficerEntity;
import com.garbenex.investigation.VillagerCalls;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.investigation.Witnesses;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.net.KillerHudPayload;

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
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The mask powers: five abilities, each unlocked by reputation level and
 * usable by whoever is wearing the mask.
 */
public final class KillerAbilities {

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private KillerAbilities() {
    }

    /**
     * level is the minimum Reputation.level needed and cooldownSec is the base cooldown before the
     * robe reduction; ordinals are what "ka_sel" stores and what the HUD receives, so reordering
     * constants changes saved selections.
     */
    public enum Ability {
        WHISPER("whisper", 0, 20),
        SHADOW("shadow", 1, 45),
        LUNGE("lunge", 2, 30),
        CUT_LINES("cut_lines", 3, 90),
        TERROR("terror", 4, 120);

        public final String id;
        public final int level;
        public final int cooldownSec;

        Ability(String id, int level, int cooldownSec) {
            this.id = id;
            this.level = level;
            this.cooldownSec = cooldownSec;
        }

        /**
         * With five constants, byId(7) gives LUNGE and byId(-1) gives TERROR; next() relies on
         * this wrap to cycle past the last ability.
         */
        public static Ability byId(int i) {
            var v = values();
            // floorMod, not %: any index wraps instead of going negative
            return v[Math.floorMod(i, v.length)];
        }
    }

    /** Current stealth (0-100) per masked player. */
    private static final Map<UUID, Integer> STEALTH = new HashMap<>();
    /** Area where phone lines are dead: position + expiry tick (server-side). */
    private record Blackout(ResourceKey<Level> dim, BlockPos pos, long until) {
    }

    /**
     * Shared across all dimensions, so each entry carries its own dimension key; expired entries
     * are only dropped when linesCut runs.
     */
    private static final List<Blackout> BLACKOUTS = new ArrayList<>();
    /**
     * In blocks; linesCut tests a sphere (squared distance under 2304), while the villager call
     * cancellation sweeps an axis-aligned box of this half-width.
     */
    public static final int BLACKOUT_RADIUS = 48;
    /**
     * Tag key holding the game tick until which a lunge bonus is pending; written by lunge and
     * read and removed by lungeBonus.
     */
    private static final String LUNGE_KEY = "ka_lunge_until";

    /**
     * A missing "ka_sel" reads as 0, so a new player starts on WHISPER.
     */
    public static Ability selected(Player p) {
        return Ability.byId(PlayerStore.get(p).getInt("ka_sel"));
    }

    /**
     * A never-used ability reads as 0 and is therefore ready at once.
     */
    private static long readyAt(Player p, Ability a) {
        return PlayerStore.get(p).getLong("ka_cd_" + a.id);
    }

    public static int stealth(Player p) {
        // The default of 100 makes any player without an entry (unmasked or not yet ticked) count
        // as fully exposed.
        return STEALTH.getOrDefault(p.getUUID(), 100);
    }

    public static boolean hidden(Player p) {
        // For example, crouching in full darkness at night gives 15 - 20 - 10 = -15, clamped to 0,
        // which is below 25.
        return GhostMaskItem.isWearing(p) && stealth(p) < 25;
    }

    /**
     * Distance at which the player can be recognized; shrinks with stealth.
     */
    public static double recognizeRadius(Player p) {
        // Stealth 100 gives 18 blocks, stealth 50 gives 11 and stealth 0 gives 4.
        return 4.0 + (stealth(p) / 100.0) * 14.0;
    }


    /**
     * Same effect as the CUT_LINES ability, but with a caller-chosen duration and no sound or
     * player warnings.
     */
    public static void blackout(ServerLevel level, BlockPos pos, int ticks) {
        BLACKOUTS.add(new Blackout(level.dimension(), pos, level.getGameTime() + ticks));
        // villagers nearby lose their pending calls
        for (Villager v : level.getEntitiesOfClass(Villager.class, new AABB(pos).inflate(BLACKOUT_RADIUS))) {
            VillagerCalls.cancel(v, "cut");
        }
    }

    public static boolean linesCut(ServerLevel level, BlockPos pos) {
        long now = level.getGameTime();
        // Pruning first keeps the list limited to live blackouts; an entry still counts on its own
        // until tick, since only until < now is removed.
        BLACKOUTS.removeIf(b -> b.until() < now);
        for (Blackout b : BLACKOUTS) {
            if (b.dim() == level.dimension() && b.pos().distSqr(pos) < BLACKOUT_RADIUS * BLACKOUT_RADIUS) {
                return true;
            }
        }
        return false;
    }

    public static void reset() {
        // Clears only in-memory state; cooldowns, the selection and lunge timers in PlayerStore
        // survive.
        STEALTH.clear();
        BLACKOUTS.clear();
    }

    /**
     * Unmasked players are forgotten; masked ones get their stealth meter
     * worked out from light, movement and witnesses. The HUD gets its data.
     */
    public static void tick(ServerPlayer p) {
        // Spectators count as unmasked, so their stealth entry is dropped.
        boolean masked = GhostMaskItem.isWearing(p) && !p.isSpectator();
        if (!masked) {
            // The HUD off packet goes out only when an entry existed, so unmasked players are not
            // sent one every tick.
            if (STEALTH.remove(p.getUUID()) != null) {
                PacketDistributor.sendToPlayer(p, KillerHudPayload.off());
            }
            return;
        }

        ServerLevel sl = p.serverLevel();
        // The intro is shown once per player; the flag is persisted in the store.
        if (!PlayerStore.get(p).getBoolean("ka_intro")) {
            PlayerStore.get(p).putBoolean("ka_intro", true);
            p.sendSystemMessage(Component.translatable("garbenex.ka.intro").withStyle(ChatFormatting.DARK_RED));
        }
        // Recomputed every tick, so SHADOW's forced 0 persists only because invisibility also
        // makes computeStealth return 0.
        int s = computeStealth(sl, p);
        STEALTH.put(p.getUUID(), s);

        // the selection falls back to what is actually unlocked
        Ability a = selected(p);
        // If reputation has dropped below the selected ability's level, the selection resets to
        // WHISPER (level 0) and that reset is persisted.
        if (Reputation.level(p) < a.level) {
            a = Ability.WHISPER;
            PlayerStore.get(p).putInt("ka_sel", 0);
        }
        long now = sl.getGameTime();
        // Remaining cooldown in ticks, clamped to 0 once the ability is ready.
        int cd = (int) Math.max(0, readyAt(p, a) - now);

        CompoundTag t = PlayerStore.get(p);
        double tx = 0;
        double tz = 0;
        boolean target = false;
        // A target marker is only sent during a FRIEND contract with a stored target who is online
        // and in the same level.
        if (KillerContracts.active(p) == KillerContracts.C.FRIEND
                && t.hasUUID("kc_target")) {
            ServerPlayer victim = p.server.getPlayerList().getPlayer(t.getUUID("kc_target"));
            if (victim != null && victim.level() == p.level()) {
                // the target marker wobbles when the victim stands in the dark
                double blur = victim.serverLevel()
                        .getMaxLocalRawBrightness(victim.blockPosition()) < 6 ? 6.0 : 0.0;
                tx = victim.getX() + (blur > 0 ? p.getRandom().nextGaussian() * blur : 0.0);
                tz = victim.getZ() + (blur > 0 ? p.getRandom().nextGaussian() * blur : 0.0);
                target = true;
            }
        }

        // Sends the active flag, ability ordinal, remaining cooldown ticks, full cooldown in ticks
        // (robe-adjusted seconds × 20), stealth, level, and the target flag with coordinates.
        PacketDistributor.sendToPlayer(p,
                new KillerHudPayload(true, a.ordinal(), cd, cooldown(p, a) * 20, s,
                        Reputation.level(p), target, tx, tz));
    }

    private static int computeStealth(ServerLevel sl, ServerPlayer p) {
        // Returning before the witness count means watchers cannot raise the meter of an invisible
        // player.
        if (p.isInvisible()) {
            return 0;
        }
        // darkness, crouching, the robe and the night lower the meter
        int light = sl.getMaxLocalRawBrightness(p.blockPosition());
        // Worked cases: light 15, sprinting, knife held and two witnesses gives 63 + 20 + 8 + 20 =
        // 111, clamped to 100; dark, crouching, robe and night gives 15 - 20 - 8 - 10 = -23,
        // clamped to 0.
        double s = 15.0 + light * 3.2;
        if (p.isSprinting()) {
            s += 20.0;
        }
        if (p.isCrouching()) {
            s -= 20.0;
        }
        if (ModArmor.wearingRobe(p)) {
            s -= 8.0;
        }
        if (CampaignManager.isNight(sl)) {
            s -= 10.0;
        }
        if (p.getMainHandItem().getItem() instanceof GhostKnifeItem) {
            s += 8.0;
        }

        // every witness with line of sight, at most three
        int witnesses = 0;
        // Candidates sit in the player's box inflated by 24 blocks; masked players and spectators
        // never count, and the loop keeps scanning past three but stops incrementing.
        for (var e : sl.getEntitiesOfClass(LivingEntity.class,
                p.getBoundingBox().inflate(24.0),
                e -> e != p && e.isAlive()
                        && (e instanceof Villager
                                || e instanceof PoliceOfficerEntity
                                || e instanceof DetectiveEntity
                                || (e instanceof Player o
                                        && !GhostMaskItem.isWearing(o)
                                        && !o.isSpectator())))) {
            if (e.hasLineOfSight(p) && witnesses < 3) {
                witnesses++;
            }
        }
        // Witnesses add at most 30.
        s += witnesses * 10.0;

        return (int) Math.max(0, Math.min(100, s));
    }

    // ---- the five abilities ----------------------------------------------------

    public static void use(ServerPlayer p) {
        // Checks run as mask, arrest, level, then cooldown; a level failure returns without any
        // message.
        if (!GhostMaskItem.isWearing(p)) {
            p.displayClientMessage(Component.translatable("garbenex.ka.need_mask").withStyle(ChatFormatting.RED), true);
            return;
        }
        if (Police.recentlyArrested(p)) {
            p.displayClientMessage(Component.translatable("garbenex.ka.cuffed").withStyle(ChatFormatting.RED), true);
            return;
        }
        Ability a = selected(p);
        if (Reputation.level(p) < a.level) {
            return;
        }
        ServerLevel sl = p.serverLevel();
        long now = sl.getGameTime();
        long ready = readyAt(p, a);
        // Remaining seconds are rounded up: 21 ticks shows 2, 20 ticks shows 1.
        if (ready > now) {
            p.displayClientMessage(Component.translatable("garbenex.ka.cooldown",
                    Component.translatable("garbenex.ka." + a.id),
                    (ready - now + 19) / 20).withStyle(ChatFormatting.GRAY), true);
            return;
        }

        // Each ability returns false when it did nothing, and only a true result starts the
        // cooldown.
        boolean ok = switch (a) {
            case WHISPER -> whisper(sl, p);
            case SHADOW -> shadow(sl, p);
            case LUNGE -> lunge(sl, p);
            case CUT_LINES -> cutLines(sl, p);
            case TERROR -> terror(sl, p);
        };
        if (ok) {
            // The expiry is fixed at use time, so taking the robe off later does not lengthen it;
            // TERROR in the robe stores now + 1800 ticks.
            PlayerStore.get(p).putLong("ka_cd_" + a.id, now + cooldown(p, a) * 20L);
            // Also recomputes stealth, which reads 0 right after SHADOW because the player is
            // invisible.
            tick(p); // refresh the HUD immediately
        }
    }

    /** Selects the next unlocked ability. */
    public static void next(ServerPlayer p) {
        int lvl = Reputation.level(p);
        int cur = selected(p).ordinal();
        // Scans from the following ordinal with wrap-around, so the current ability is tried last;
        // at level 2 on LUNGE, CUT_LINES and TERROR are skipped and WHISPER is picked.
        for (int i = 1; i <= Ability.values().length; i++) {
            Ability a = Ability.byId(cur + i);
            if (lvl >= a.level) {
                PlayerStore.get(p).putInt("ka_sel", a.ordinal());
                p.playNotifySound(SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.4f, 1.4f);
                p.displayClientMessage(Component.translatable("garbenex.ka.selected",
                        Component.translatable("garbenex.ka." + a.id)).withStyle(ChatFormatting.RED), true);
                tick(p); // refresh the HUD immediately
                return;
            }
        }
    }

    private static int cooldown(Player p, Ability a) {
        // Integer arithmetic truncates: 45 becomes 33, 30 becomes 22, 20 becomes 15, 90 becomes 67
        // and 120 becomes 90.
        return ModArmor.wearingRobe(p) ? a.cooldownSec * 3 / 4 : a.cooldownSec;
    }

    /** A whisper played behind the looked-at target. */
    private static boolean whisper(ServerLevel sl, ServerPlayer p) {
        LivingEntity t = lookTarget(sl, p, 16.0);
        if (t == null) {
            p.displayClientMessage(Component.translatable("garbenex.ka.no_target").withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        // 1.5 blocks behind the target, horizontally opposite its look direction; the vertical
        // part of the look is dropped.
        Vec3 behind = t.position().subtract(t.getLookAngle().multiply(1.5, 0, 1.5));
        sl.playSound(null, behind.x, behind.y + 1.0, behind.z,
                ModSounds.WHISPER.get(), SoundSource.HOSTILE, 1.0f, 0.9f);
        // Villager reputation is gated per villager by scored; a player target gives 1 reputation
        // on every use with no such gate.
        if (t instanceof Villager v) {
            VillagerMind.of(v).addStress(18f);
            flee(v, p);
            Witnesses.bark(v, "bark.whisper");
            scored(p, sl, v);
        } else if (t instanceof ServerPlayer victim) {
            victim.sendSystemMessage(Component.translatable("garbenex.ka.whisper_heard")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)
                    .append(Component.translatable("garbenex.ka.whisper." + p.getRandom().nextInt(8),
                            victim.getGameProfile().getName())
                            .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC)));
            victim.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 40, 0, false, false));
            Reputation.add(p, 1);
        } else {
            // Amplifier 1 is Slowness II for 60 ticks (3 s).
            t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
        }
        p.displayClientMessage(Component.translatable("garbenex.ka.used",
                Component.translatable("garbenex.ka.whisper")).withStyle(ChatFormatting.RED), true);
        return true;
    }

    /** Brief invisibility and speed; nearby police lose their lock. */
    private static boolean shadow(ServerLevel sl, ServerPlayer p) {
        // only in the dark or at night
        int light = sl.getMaxLocalRawBrightness(p.blockPosition());
        // Refused only in light of 10 or more during the day; at night any light is allowed.
        if (light >= 10 && !CampaignManager.isNight(sl)) {
            p.displayClientMessage(Component.translatable("garbenex.ka.too_bright")
                    .withStyle(ChatFormatting.GRAY), true);
            return false; // no cooldown started
        }
        // 100 ticks is 5 s; the flags hide the particles but keep the effect icon.
        p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 100, 0, false, false, true));
        p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1, false, false, true));
        sl.sendParticles(ParticleTypes.LARGE_SMOKE, p.getX(), p.getY(1.0), p.getZ(), 25, 0.3, 0.6, 0.3, 0.02);
        sl.playSound(null, p.blockPosition(), SoundEvents.ILLUSIONER_MIRROR_MOVE, SoundSource.PLAYERS, 0.8f, 0.6f);
        // officers targeting the player from more than 4 blocks away lose the target
        for (PoliceOfficerEntity cop : sl.getEntitiesOfClass(PoliceOfficerEntity.class,
                p.getBoundingBox().inflate(32.0))) {
            // 16.0 is 4 blocks squared; closer officers keep their target.
            if (cop.getTarget() == p && cop.distanceToSqr(p) > 16.0) {
                cop.setTarget(null);
            }
        }
        STEALTH.put(p.getUUID(), 0);
        return true;
    }

    /** A forward dash; the next hit within two seconds deals bonus damage. */
    private static boolean lunge(ServerLevel sl, ServerPlayer p) {
        Vec3 look = p.getLookAngle();
        Vec3 dir = new Vec3(look.x, 0, look.z).normalize();
        // Horizontal dash of 1.5 with a 0.25 hop; looking straight up or down leaves only the hop,
        // since normalizing a near-zero vector yields zero.
        p.setDeltaMovement(dir.x * 1.5, 0.25, dir.z * 1.5);
        // Makes the server send the new velocity to the client so the dash is applied there.
        p.hurtMarked = true;
        // A 40-tick (2 s) window for the bonus hit.
        PlayerStore.get(p).putLong(LUNGE_KEY, sl.getGameTime() + 40);
        sl.playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0f, 0.6f);
        sl.sendParticles(ParticleTypes.CLOUD, p.getX(), p.getY() + 0.2, p.getZ(), 8, 0.3, 0.1, 0.3, 0.02);
        return true;
    }

    /** Did a lunge just land? Consumes it and applies Bleeding. @return damage bonus */
    public static float lungeBonus(ServerPlayer p, LivingEntity target) {
        CompoundTag t = PlayerStore.get(p);
        // A missing key reads as 0 and gives no bonus; removing the key on success means only the
        // first hit inside the window gets the 4 damage and Bleeding II.
        if (t.getLong(LUNGE_KEY) < p.level().getGameTime()) {
            return 0f;
        }
        t.remove(LUNGE_KEY);
        target.addEffect(new MobEffectInstance(ModRegistry.BLEEDING, 100, 1));
        p.serverLevel().playSound(null, target.blockPosition(),
                SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.2f, 0.7f);
        return 4f;
    }

    /** Blackout: villagers in range can't call and nearby players are warned. */
    private static boolean cutLines(ServerLevel sl, ServerPlayer p) {
        // Lasts 600 ticks (30 s), centred on the player's block.
        BLACKOUTS.add(new Blackout(sl.dimension(), p.blockPosition(), sl.getGameTime() + 600));
        sl.playSound(null, p.blockPosition(), SoundEvents.SHEEP_SHEAR, SoundSource.PLAYERS, 1.0f, 0.5f);
        for (Villager v : sl.getEntitiesOfClass(Villager.class, p.getBoundingBox().inflate(BLACKOUT_RADIUS))) {
            VillagerCalls.cancel(v, "cut");
        }
        for (ServerPlayer o : sl.players()) {
            // Compares squared distance against 2304, so only players within 48 blocks get the 3 s
            // Darkness and the warning.
            if (o != p && o.distanceToSqr(p) < BLACKOUT_RADIUS * (double) BLACKOUT_RADIUS) {
                o.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false));
                o.displayClientMessage(Component.translatable("garbenex.ka.lines_dead")
                        .withStyle(ChatFormatting.DARK_RED), true);
            }
        }
        p.displayClientMessage(Component.translatable("garbenex.ka.used",
                Component.translatable("garbenex.ka.cut_lines")).withStyle(ChatFormatting.RED), true);
        return true;
    }

    /** A scream: villagers in range panic, unmasked players nearby get a jumpscare. */
    private static boolean terror(ServerLevel sl, ServerPlayer p) {
        sl.playSound(null, p.blockPosition(),
                ModSounds.newScreams() ? ModSounds.GHOST_SCREAM_TERROR.get() : ModSounds.GHOST_SCREAM.get(),
                SoundSource.HOSTILE, 2.0f, 1.0f);
        sl.sendParticles(ParticleTypes.SCULK_SOUL, p.getX(), p.getY(1.0), p.getZ(), 30, 1.5, 0.8, 1.5, 0.02);
        int scared = 0;
        // Every villager in a box 20 blocks out is counted, even one still on its scored cooldown,
        // so scared can be positive without any per-villager reputation.
        for (Villager v : sl.getEntitiesOfClass(Villager.class, p.getBoundingBox().inflate(20.0))) {
            VillagerMind.of(v).addStress(35f);
            flee(v, p);
            scored(p, sl, v);
            scared++;
        }
        for (ServerPlayer o : sl.players()) {
            // 256 is 16 blocks squared; masked players are spared. The effects are 6 s of Darkness
            // and 3 s of Slowness.
            if (o != p && o.distanceToSqr(p) < 256.0 && !GhostMaskItem.isWearing(o)) {
                o.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 120, 0, false, false));
                o.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0, false, false));
                CampaignManager.jumpscare(o, 1);
                scared++;
            }
        }
        // A flat +2 per use, on top of any per-villager points from scored.
        if (scared > 0) {
            Reputation.add(p, 2);
        }
        return true;
    }

    /**
     * Speed II for 5 s; getPosAway looks up to 14 blocks horizontally and 5 vertically away from
     * the player and may return null, in which case the villager only gets the speed and the
     * sound.
     */
    private static void flee(Villager v, Player from) {
        v.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1, false, false));
        Vec3 away = DefaultRandomPos.getPosAway(v, 14, 5, from.position());
        if (away != null) {
            v.getNavigation().moveTo(away.x, away.y, away.z, 0.9);
        }
        v.playSound(SoundEvents.VILLAGER_HURT, 1.0f, 1.3f);
    }

    /** A scared villager gives reputation, with a cooldown against farming. */
    private static void scored(ServerPlayer p, ServerLevel sl, Villager v) {
        long now = sl.getGameTime();
        // 6000 ticks is 5 minutes at 20 ticks per second; the timestamp lives on the villager, so
        // the cooldown is per villager and shared by all players.
        if (now - v.getPersistentData().getLong("garbenex_scared") > 6000) { // 5 min
            v.getPersistentData().putLong("garbenex_scared", now);
            Reputation.add(p, 1);
            KillerContracts.onScare(p);
        }
    }

    /**
     * The living thing closest to the crosshair, weighing distance against
     * alignment with the look direction.
     */
    @Nullable
    private static LivingEntity lookTarget(ServerLevel sl, ServerPlayer p, double range) {
        Vec3 eye = p.getEyePosition();
        Vec3 look = p.getLookAngle();
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (var e : sl.getEntitiesOfClass(LivingEntity.class,
                p.getBoundingBox().inflate(range),
                e -> e != p && e.isAlive()
                        && !(e instanceof GhostfaceEntity)
                        && !e.isSpectator()
                        && (e instanceof Villager || e instanceof Player || e instanceof Enemy))) {
            Vec3 to = e.getEyePosition().subtract(eye);
            double d = to.length();
            // Only targets with dot above 0.2 (roughly within 78° of the look) qualify. An entity
            // 10 blocks dead ahead scores 10 × 1 = 10, while one 6 blocks off at dot 0.5 scores 6
            // × 1.5 = 9 and wins.
            double dot = to.normalize().dot(look);
            double score = d * (2.0 - dot); // straight AND close wins
            if (dot > 0.2 && score < bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return best;
    }
}
