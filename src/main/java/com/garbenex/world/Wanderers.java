/*
 * Runs two roaming characters, a seer who visits at dusk and a penitent who turns up by day, plus
 * the player-facing interactions with them. tick() drives everything every 200 server ticks: seer
 * upkeep, then Wanderers2, then the penitent, then per-player perks and the mask-card curse.
 * World-wide state lives in the saved Data (who is out, until when, when the next may come), while
 * per-player progress lives in PlayerStore tags such as trust, perk bits and card bits.
 * Once-per-night or once-per-day limits store the id plus one, so an absent key reading 0 never
 * counts as already used.
 */
package com.garbenex.world;

import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModTown;
import com.garbenex.PlayerStore;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.GhostCooldown;
import com.garbenex.entity.CrowEntity;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.NpcTalk;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.investigation.Incidents;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.investigation.Witnesses;
import com.garbenex.world.town.TownData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Map-wide wandering characters: the seer and the penitent live here,
 * the mask hunter and the trucker are handled by Wanderers2.
 */
public final class Wanderers {
    /**
     * Only static members; never instantiated.
     */
    private Wanderers() {}

    /** The deck, cards 0..9. */
    public static final int CARDS = 10;
    /**
     * Only these four indices have an effect in effect(); every other card is only spoken.
     */
    private static final int CARD_DEATH = 3;
    private static final int CARD_STAR = 6;
    private static final int CARD_RAVEN = 7;
    private static final int CARD_MASK = 9;

    /** Trust needed to be taught each lesson. */
    private static final int[] LESSON_TRUST = {10, 25, 45};
    /** The true answer for each lesson's riddle. */
    private static final int[] LESSON_ANSWER = {1, 2, 0};

    /**
     * Callback the interaction methods speak through: a short dialogue key such as "seer.card.3"
     * or "pen.trial.right" plus format arguments.
     */
    public interface Sayer {
        void say(String key, Object... args);
    }

    /**
     * One instance per overworld, shared by tick(), the interaction methods, onDeath() and
     * summon(); every change must call setDirty() to be written out.
     */
    static final class Data extends SavedData {
        // the seer
        @Nullable UUID seer;
        long seerUntil;
        /**
         * Day number before which no seer may arrive; a fresh Data holds her back until day 1.
         */
        long nextSeer = 1;
        // the penitent
        @Nullable UUID pen;
        /**
         * States 2 and 3 make penitent() return at once, so she never respawns on her own.
         */
        int penState; // 0 not met, 1 around, 2 turned in, 3 dead
        /**
         * Earliest day the penitent may first appear in a fresh Data.
         */
        long nextPen = 2;
        /**
         * Last day she was found loaded; penitent() forgets her after three days without a
         * sighting.
         */
        long penSeen;
        /**
         * Day of the last hunter sent for her; -10 lets the three-day spacing pass from day 0.
         */
        long penHunt = -10;

        /**
         * Reads the stored Data from the level's data storage, or makes a new one if none is
         * stored.
         */
        static Data get(ServerLevel level) {
            return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Data::new, Data::load, null), "garbenex_wanderers");
        }

        /**
         * Absent keys read as 0 or null through the tag getters; only PenHunt needs an explicit
         * default.
         */
        static Data load(CompoundTag t, HolderLookup.Provider reg) {
            Data d = new Data();
            if (t.hasUUID("Seer")) d.seer = t.getUUID("Seer");
            d.seerUntil = t.getLong("SeerUntil");
            d.nextSeer = t.getLong("NextSeer");
            if (t.hasUUID("Pen")) d.pen = t.getUUID("Pen");
            d.penState = t.getInt("PenState");
            d.nextPen = t.getLong("NextPen");
            d.penSeen = t.getLong("PenSeen");
            // Keeps the -10 default so an older save without this key behaves like a new world.
            d.penHunt = t.contains("PenHunt") ? t.getLong("PenHunt") : -10;
            return d;
        }

        @Override
        public CompoundTag save(CompoundTag t, HolderLookup.Provider reg) {
            if (seer != null) t.putUUID("Seer", seer);
            t.putLong("SeerUntil", seerUntil);
            t.putLong("NextSeer", nextSeer);
            if (pen != null) t.putUUID("Pen", pen);
            t.putInt("PenState", penState);
            t.putLong("NextPen", nextPen);
            t.putLong("PenSeen", penSeen);
            t.putLong("PenHunt", penHunt);
            return t;
        }
    }

    /**
     * Every 200 ticks, about ten seconds at 20 ticks a second. Spectators are left out both as
     * spawn anchors and for perks. With nobody playing, nothing is checked or spawned. time is the
     * hour within the day (0..23999), and day counts whole days of day time.
     */
    public static void tick(MinecraftServer server) {
        if (server.getTickCount() % 200 != 0) return;
        ServerLevel ow = server.overworld();
        List<ServerPlayer> ps = new ArrayList<>();
        for (ServerPlayer p : ow.players()) if (!p.isSpectator()) ps.add(p);
        if (ps.isEmpty()) return;
        Data d = Data.get(ow);
        long time = ow.getDayTime() % 24000;
        long day = ow.getDayTime() / 24000;

        seer(ow, d, ps, time, day);
        Wanderers2.tick(ow, ps, time, day);
        penitent(ow, d, ps, time, day);
        for (ServerPlayer p : ps) {
            perks(ow, p);
            curse(ow, p, time);
        }
    }

    // ===== the seer =====

    private static void seer(ServerLevel ow, Data d, List<ServerPlayer> ps, long time, long day) {
        ResidentEntity her = find(ow, d.seer);
        // True from 23000 through 11999, the dawn and day hours; false across dusk and night.
        boolean dawn = time >= 23000 || time < 12000;

        if (her != null) {
            // once her time is up she leaves after dawn, leaving a card
            if (dawn && ow.getGameTime() > d.seerUntil) {
                vanish(ow, her);
                d.seer = null;
                d.setDirty();
                return;
            }
            // she stays near her spot
            BlockPos spot = BlockPos.of(her.getPersistentData().getLong("gp_spot"));
            if (spot.distSqr(her.blockPosition()) > 36) {
                her.getBrain().setMemory(MemoryModuleType.WALK_TARGET,
                    new WalkTarget(spot, 0.5F, 1));
            }
            // keep at least two crows around her
            List<CrowEntity> birds = ow.getEntitiesOfClass(CrowEntity.class,
                her.getBoundingBox().inflate(64),
                b -> b.getTags().contains("gp_seer_crow"));
            // Tops up one crow per check, 3 blocks above her, with x and z shifted by -2..2.
            if (birds.size() < 2) {
                CrowEntity b = ModExtras.CROW.get().create(ow);
                if (b != null) {
                    b.moveTo(her.getX() + ow.random.nextInt(5) - 2, her.getY() + 3,
                        her.getZ() + ow.random.nextInt(5) - 2, 0, 0);
                    b.addTag("gp_seer_crow");
                    ow.addFreshEntity(b);
                }
            }
            GhostfaceEntity g = nearestGhost(ow, her.blockPosition(), 18);
            // A missing gp_warn reads 0, so the first ghost within 18 blocks warns at once; after
            // that at most one warning per 1200 ticks. Only players within 40 blocks (1600
            // squared) get the message.
            if (g != null && ow.getGameTime() - her.getPersistentData().getLong("gp_warn") > 1200) {
                her.getPersistentData().putLong("gp_warn", ow.getGameTime());
                ow.playSound(null, her.blockPosition(), SoundEvents.PARROT_IMITATE_WITCH,
                    SoundSource.NEUTRAL, 1.5F, 0.6F);
                Component msg = Component.translatable("garbenex.wander.seer.crows")
                    .withStyle(ChatFormatting.DARK_PURPLE);
                for (ServerPlayer p : ps)
                    if (p.distanceToSqr(her) < 1600) p.sendSystemMessage(msg);
            }
            return;
        }

        // She is not loaded here; once her time is past, the slot is cleared so a new seer can
        // come.
        if (d.seer != null && ow.getGameTime() > d.seerUntil) {
            d.seer = null;
            d.setDirty();
        }
        // she only arrives at dusk
        if (d.seer != null || time < 12000 || time >= 13500 || day < d.nextSeer) return;

        // A random non-spectator player anchors the spawn, 24 to 40 blocks away.
        ServerPlayer p = ps.get(ow.random.nextInt(ps.size()));
        BlockPos at = spot(ow, p, 24, 40);
        if (at == null) return;
        ResidentEntity n = create(ow, at, 4, true, 20);
        if (n == null) return;
        // Time left in the day plus 500. Example: spawned at 12600, she may leave 11900 ticks
        // later, at about 500 the next morning, which is already a dawn hour.
        d.seerUntil = ow.getGameTime() + (24000 - time) + 500;
        n.getPersistentData().putLong("gp_spot", at.asLong());
        n.getPersistentData().putLong("gp_until", d.seerUntil);
        ow.addFreshEntity(n);
        d.seer = n.getUUID();
        // Next visit 3 to 6 days after today.
        d.nextSeer = day + 3 + ow.random.nextInt(4);
        d.setDirty();
        ow.playSound(null, at, SoundEvents.ILLUSIONER_PREPARE_MIRROR, SoundSource.NEUTRAL, 1.0F, 0.8F);
        // Only the anchoring player is told, and only within 48 blocks.
        if (p.distanceToSqr(at.getX(), at.getY(), at.getZ()) < 48 * 48)
            p.sendSystemMessage(Component.translatable("garbenex.wander.seer.appear")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
    }

    /** She leaves in smoke: the crows go, a card stays behind. */
    public static void vanish(ServerLevel ow, ResidentEntity her) {
        ow.sendParticles(ParticleTypes.LARGE_SMOKE, her.getX(), her.getY() + 1, her.getZ(),
            30, 0.4, 0.8, 0.4, 0.02);
        ow.sendParticles(ParticleTypes.WITCH, her.getX(), her.getY() + 1, her.getZ(),
            20, 0.5, 0.8, 0.5, 0.05);
        ow.playSound(null, her.blockPosition(), SoundEvents.ILLUSIONER_MIRROR_MOVE,
            SoundSource.NEUTRAL, 1.0F, 0.8F);
        // a random card left behind
        int card = ow.random.nextInt(CARDS);
        ItemStack paper = new ItemStack(Items.PAPER);
        paper.set(DataComponents.CUSTOM_NAME, Component.translatable("garbenex.wander.seer.card_left")
            .withStyle(ChatFormatting.DARK_PURPLE).withStyle(s -> s.withItalic(false)));
        paper.set(DataComponents.LORE, new ItemLore(List.of(
            Component.translatable("garbenex.wander.card." + card)
                .withStyle(ChatFormatting.GRAY))));
        her.spawnAtLocation(paper);
        // Removes her tagged crows within 64 blocks, the same range seer() counts them in.
        for (CrowEntity b : ow.getEntitiesOfClass(CrowEntity.class,
            her.getBoundingBox().inflate(64), b -> b.getTags().contains("gp_seer_crow")))
            b.discard();
        her.discard();
    }

    /** Reading with her: shuffle, draw three, each its own answer. */
    public static void reading(ServerPlayer p, Villager v, Sayer say) {
        // Two readings per night: the first is free, the second costs one emerald. A different
        // stored night resets the count to 0. A refused reading records nothing.
        CompoundTag st = PlayerStore.get(p);
        long night = nightId(p.serverLevel());
        int n = st.getLong("seer_night") == night ? st.getInt("seer_reads") : 0;
        if (n >= 2) { say.say("seer.tired"); return; }
        if (n == 1 && !takeEmerald(p)) { say.say("seer.pay"); return; }
        st.putLong("seer_night", night);
        st.putInt("seer_reads", n + 1);

        say.say("seer.shuffle");
        List<Integer> deck = new ArrayList<>();
        for (int i = 0; i < CARDS; i++) deck.add(i);
        // The shuffle is seeded from the villager's random source. The first three of ten distinct
        // cards are drawn, so a draw has no duplicates.
        Collections.shuffle(deck, new Random(v.getRandom().nextLong()));
        List<Integer> drawn = new ArrayList<>(deck.subList(0, 3));
        // the paid second reading may force the mask card
        if (n == 1 && v.getRandom().nextFloat() < 0.35F && !drawn.contains(CARD_MASK))
            drawn.set(2, CARD_MASK);
        // Bit c is set for every card this player has ever drawn, across all nights.
        int bits = st.getInt("seer_cards");
        for (int c : drawn) {
            say.say("seer.card." + c);
            effect(p, c, say, night);
            bits |= 1 << c;
        }
        st.putInt("seer_cards", bits);
        p.level().playSound(null, v.blockPosition(), SoundEvents.BOOK_PAGE_TURN,
            SoundSource.NEUTRAL, 1.0F, 0.7F);

        // All ten bits equal 1023; the seer_deck flag makes the totem a one-time reward.
        if (bits == (1 << CARDS) - 1 && !st.getBoolean("seer_deck")) {
            st.putBoolean("seer_deck", true);
            say.say("seer.deck");
            give(p, new ItemStack(Items.TOTEM_OF_UNDYING));
            p.sendSystemMessage(Component.translatable("garbenex.wander.seer.deck_done")
                .withStyle(ChatFormatting.GOLD));
        }
    }

    /** Applies what a drawn card does. */
    private static void effect(ServerPlayer p, int card, Sayer say, long night) {
        switch (card) {
            // Ten minutes (12000 ticks) of Bad Luck I.
            case CARD_DEATH -> p.addEffect(new MobEffectInstance(MobEffects.UNLUCK, 12000, 0));
            case CARD_STAR -> {
                p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 6000, 0));
                p.addEffect(new MobEffectInstance(MobEffects.LUCK, 12000, 0));
            }
            case CARD_RAVEN -> {
                // the latest incident nearby, by compass
                CompoundTag inc = Incidents.get(p.serverLevel()).latestNear(p.blockPosition(), 400);
                if (inc != null) {
                    BlockPos at = Incidents.pos(inc);
                    say.say("seer.raven", NpcTalk.tr(dirKey(p.blockPosition(), at)),
                        (int) Math.sqrt(at.distSqr(p.blockPosition())));
                } else say.say("seer.raven.none");
            }
            // Stores the night id + 1, as a missing key reads 0. curse() acts only while that same
            // id holds.
            case CARD_MASK -> PlayerStore.get(p).putLong("seer_curse", night + 1);
            // Cards without an effect only produce their spoken line.
            default -> { }
        }
    }

    /** The mask card sends a ghost after dark on the night it was drawn. */
    private static void curse(ServerLevel ow, ServerPlayer p, long time) {
        // nightId rolls over at time 12000, so a mask drawn during the night is stamped with the
        // night that follows. One drawn by day carries the night that is ending, and that stamp
        // stops matching at dusk.
        CompoundTag st = PlayerStore.get(p);
        long night = nightId(ow);
        if (st.getLong("seer_curse") != night + 1 || st.getLong("seer_curse_done") == night + 1
            || time < 14000 || time > 20000) return;
        if (!GhostCooldown.ready(p)) return;
        // The night is marked done before spawning, so a null from spawnGhost still ends the curse
        // for that night.
        st.putLong("seer_curse_done", night + 1);
        GhostfaceEntity g = CampaignManager.spawnGhost(p, GhostfaceEntity.ROLE_HUNTER, 16, 26, true);
        if (g != null)
            p.sendSystemMessage(Component.translatable("garbenex.wander.seer.curse")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.ITALIC));
    }

    /** A feather and a candle buy protection for a while. Once a night. */
    public static void charm(ServerPlayer p, Villager v, Sayer say) {
        CompoundTag st = PlayerStore.get(p);
        long night = nightId(p.serverLevel());
        // Same night-plus-one stamp as the curse, so the charm works once per nightId.
        if (st.getLong("seer_charm") == night + 1) {
            say.say("seer.charm.again");
            return;
        }
        int feather = slot(p, Items.FEATHER);
        int candle = slot(p, Items.CANDLE);
        // Both items are checked before either is taken, so a failed attempt uses nothing.
        if (feather < 0 || candle < 0) { say.say("seer.charm.need"); return; }
        p.getInventory().getItem(feather).shrink(1);
        p.getInventory().getItem(candle).shrink(1);
        st.putLong("seer_charm", night + 1);
        p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 12000, 0));
        // Amplifier 1 gives Absorption II for ten minutes.
        p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 12000, 1));
        say.say("seer.charm.done");
        p.serverLevel().sendParticles(ParticleTypes.ENCHANT, p.getX(), p.getY() + 1, p.getZ(),
            40, 0.5, 0.8, 0.5, 0.4);
        p.level().playSound(null, p.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
            SoundSource.PLAYERS, 1.0F, 0.8F);
    }

    // ===== the penitent =====

    private static void penitent(ServerLevel ow, Data d, List<ServerPlayer> ps, long time, long day) {
        // States 2 and 3 end her story for the whole world.
        if (d.penState >= 2) return; // the story has been told
        ResidentEntity her = find(ow, d.pen);
        if (her != null) {
            d.penSeen = day;
            d.setDirty();
            // Nearest player within 96 blocks of any kind, spectators included.
            ServerPlayer near = (ServerPlayer) ow.getNearestPlayer(her, 96);
            // Counts checks with nobody near and resets to 0 when someone comes. 240 checks of 200
            // ticks is 48000 ticks, two in-game days.
            int lonely = near == null ? her.getPersistentData().getInt("gp_lonely") + 1 : 0;
            her.getPersistentData().putInt("gp_lonely", lonely);
            if (lonely >= 240) { // nobody came near for a long while; moves on
                her.discard();
                d.pen = null;
                // nextPen set to today lets her reappear elsewhere in the same day window.
                d.nextPen = day;
                return;
            }

            GhostfaceEntity g = nearestGhost(ow, her.blockPosition(), 14);
            // The hunter sent by hunt() is excluded so she does not flee the ghost meant for her.
            // From any other ghost she heads 10 blocks straight away at speed 0.8.
            if (g != null && !g.getTags().contains("penitent_hunter")) {
                Vec3 away = her.position().subtract(g.position()).normalize()
                    .scale(10).add(her.position());
                her.getBrain().setMemory(MemoryModuleType.WALK_TARGET,
                    new WalkTarget(BlockPos.containing(away), 0.8F, 2));
                Witnesses.bark(her, "bark.penitent.ghost");
            }
            // with a trusting player nearby at night, a hunter comes for the penitent
            if (time >= 14000 && time < 14300 && day - d.penHunt >= 3
                && trustedNear(ow, her, 25)) {
                d.penHunt = day;
                d.setDirty();
                hunt(ow, her);
            }
            // a nearby survivor exchanges words with the penitent
            if (ow.getGameTime() - her.getPersistentData().getLong("gp_surv") > 1200) {
                for (ResidentEntity r : ow.getEntitiesOfClass(ResidentEntity.class,
                    her.getBoundingBox().inflate(10), ResidentEntity::isSurvivor)) {
                    her.getPersistentData().putLong("gp_surv", ow.getGameTime());
                    r.getLookControl().setLookAt(her);
                    her.getLookControl().setLookAt(r);
                    Witnesses.bark(r, "bark.survivor.penitent");
                    Witnesses.bark(her, "bark.penitent.survivor");
                    break;
                }
            }
            return;
        }
        // Forgetting her frees the slot. penState stays 1, so she can spawn again.
        if (d.pen != null && day - d.penSeen >= 3) { // unseen for three days: forget
            d.pen = null;
            d.setDirty();
        }

        // New penitents appear only between 1000 and 10999, 28 to 48 blocks from a random player.
        if (d.pen != null || day < d.nextPen || time < 1000 || time >= 11000) return;
        ServerPlayer p = ps.get(ow.random.nextInt(ps.size()));
        BlockPos at = spot(ow, p, 28, 48);
        if (at == null) return;
        ResidentEntity n = create(ow, at, 5, false, 30);
        if (n == null) return;
        // She is kept loaded even when far from players; only the lonely counter removes her.
        n.setPersistenceRequired(); // never despawns
        ow.addFreshEntity(n);
        d.pen = n.getUUID();
        d.penState = 1;
        d.penSeen = day;
        d.setDirty();
    }

    private static boolean trustedNear(ServerLevel ow, ResidentEntity her, int min) {
        for (ServerPlayer p : ow.players())
            if (p.distanceToSqr(her) < 64 * 64 && PlayerStore.getInt(p, "pen_trust") >= min) return true;
        return false;
    }

    private static void hunt(ServerLevel ow, ResidentEntity her) {
        // A random point 18 blocks from her, lifted to the surface ignoring leaves.
        double ang = ow.random.nextDouble() * Math.PI * 2;
        BlockPos at = ow.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            her.blockPosition().offset((int) (Math.cos(ang) * 18), 0, (int) (Math.sin(ang) * 18)));
        GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(ow);
        if (g == null) return;
        g.moveTo(at.getX() + .5, at.getY(), at.getZ() + .5, ow.random.nextFloat() * 360, 0);
        g.finalizeSpawn(ow, ow.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
        // The tag both stops her fleeing this ghost and lets onDeath reward the player who kills
        // it.
        g.addTag("penitent_hunter");
        g.setPersistenceRequired();
        ow.addFreshEntity(g);
        g.setTarget(her);
        Witnesses.bark(her, "bark.penitent.hunt");
        Component msg = Component.translatable("garbenex.wander.pen.hunt")
            .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        for (ServerPlayer p : ow.players())
            if (p.distanceToSqr(her) < 64 * 64) p.sendSystemMessage(msg);
    }

    /** The story by trust stage, a clue from stage 1 on, and trust that grows once a day. */
    public static void confess(ServerPlayer p, Villager v, Sayer say) {
        CompoundTag st = PlayerStore.get(p);
        int trust = st.getInt("pen_trust");
        // Thresholds match LESSON_TRUST: 0-9 gives stage 0, 10-24 stage 1, 25-44 stage 2, 45 and
        // up stage 3.
        int stage = trust >= 45 ? 3 : trust >= 25 ? 2 : trust >= 10 ? 1 : 0;
        say.say("pen.confess." + stage);
        if (stage >= 1) {
            // the latest incident nearby, by compass
            CompoundTag inc = Incidents.get(p.serverLevel()).latestNear(p.blockPosition(), 300);
            if (inc != null) {
                BlockPos at = Incidents.pos(inc);
                say.say("pen.clue", NpcTalk.tr(dirKey(p.blockPosition(), at)),
                    (int) Math.sqrt(at.distSqr(p.blockPosition())));
            }
        }
        // Days here change at time 0, unlike nightId.
        long day = p.level().getDayTime() / 24000;
        // +4 trust at most once per day, capped at 100. The line spoken above used the old value,
        // so trust 8 speaks stage 0 and leaves 12.
        if (st.getLong("pen_day") != day + 1) {
            st.putLong("pen_day", day + 1);
            st.putInt("pen_trust", Math.min(100, trust + 4));
        }
    }

    /** The trial menu: -1 for nothing to offer, else the lesson index asked. */
    public static int lesson(ServerPlayer p, Villager v, Sayer say) {
        CompoundTag st = PlayerStore.get(p);
        // Perks are only ever granted in order 0, 1, 2, so the count of set bits is the next
        // lesson index.
        int next = Integer.bitCount(st.getInt("pen_perks"));
        // All three lessons learned.
        if (next >= LESSON_TRUST.length) { say.say("pen.lesson.done"); return -1; }
        if (st.getInt("pen_trust") < LESSON_TRUST[next]) { say.say("pen.lesson.notyet"); return -1; }
        say.say("pen.trial." + next);
        return next;
    }

    /** The trial answer: right teaches the perk, wrong costs some trust. */
    public static void answer(ServerPlayer p, Villager v, Sayer say, int n, int k) {
        // Repeats the checks from lesson(), so an index that no longer matches the next lesson or
        // the trust level changes nothing. k is the chosen option, compared with LESSON_ANSWER.
        if (!(v instanceof ResidentEntity r && r.isPenitent())) return;
        CompoundTag st = PlayerStore.get(p);
        int perks = st.getInt("pen_perks");
        if (n != Integer.bitCount(perks) || n >= LESSON_ANSWER.length
            || st.getInt("pen_trust") < LESSON_TRUST[n]) return;
        // Right answer: +5 trust, capped at 100. Wrong answer: -2, not below 0. Example: trust 10
        // failing lesson 0 drops to 8, and lesson() says not yet until confess() raises it again.
        if (k == LESSON_ANSWER[n]) {
            st.putInt("pen_perks", perks | (1 << n));
            st.putInt("pen_trust", Math.min(100, st.getInt("pen_trust") + 5));
            say.say("pen.trial.right");
            p.sendSystemMessage(Component.translatable("garbenex.wander.pen.perk_got",
                    Component.translatable("garbenex.wander.pen.perk." + n))
                .withStyle(ChatFormatting.GOLD));
            p.level().playSound(null, p.blockPosition(), SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS, 0.6F, 0.7F);
        } else {
            st.putInt("pen_trust", Math.max(0, st.getInt("pen_trust") - 2));
            say.say("pen.trial.wrong");
        }
    }

    /** Turning the penitent in: a reward, and the penitent is gone for good. */
    public static boolean turnIn(ServerPlayer p, Villager v, Sayer say) {
        if (!(v instanceof ResidentEntity r && r.isPenitent())
            || !(p.level() instanceof ServerLevel ow)) return false;
        CompoundTag st = PlayerStore.get(p);
        // The betrayed line plays once trust has reached 25.
        say.say(st.getInt("pen_trust") >= 25 ? "pen.turnin.betrayed" : "pen.turnin");
        give(p, new ItemStack(Items.EMERALD, 12));
        give(p, new ItemStack(ModExtras.EVIDENCE_BAG.get()));
        st.putBoolean("pen_turned", true);
        Data d = Data.get(ow);
        // State 2 makes penitent() stop for good in this world.
        d.penState = 2;
        d.pen = null;
        d.setDirty();
        Component msg = Component.translatable("garbenex.wander.pen.arrested")
            .withStyle(ChatFormatting.BLUE);
        for (ServerPlayer o : ow.players())
            if (o.distanceToSqr(r) < 64 * 64) o.sendSystemMessage(msg);
        ow.playSound(null, r.blockPosition(), SoundEvents.IRON_DOOR_CLOSE,
            SoundSource.NEUTRAL, 1, 0.7F);
        r.discard();
        return true;
    }

    private static void perks(ServerLevel ow, ServerPlayer p) {
        // Bit 0 gives Resistance when the ghost is within 8 blocks (64 squared). Bit 1 gives an
        // action-bar warning at most every 600 ticks. Bit 2 gives Weakness to a ghost within 16
        // blocks. Each lasts 220 ticks, longer than the 200-tick check interval, so the effect
        // stays on between checks.
        int bits = PlayerStore.getInt(p, "pen_perks");
        if (bits == 0) return;
        GhostfaceEntity g = nearestGhost(ow, p.blockPosition(), 24);
        if (g == null) return;
        double dist = g.distanceToSqr(p);
        if ((bits & 1) != 0 && dist < 64)
            p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 220, 0, true, false, true));
        if ((bits & 2) != 0) {
            CompoundTag st = PlayerStore.get(p);
            if (ow.getGameTime() - st.getLong("pen_warn") > 600) {
                st.putLong("pen_warn", ow.getGameTime());
                p.displayClientMessage(Component.translatable("garbenex.wander.pen.sense")
                    .withStyle(ChatFormatting.DARK_RED), true);
            }
        }
        if ((bits & 4) != 0 && dist < 256)
            g.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 220, 0));
    }

    /** Death handling for the wanderers and for the penitent's hunter. */
    public static void onDeath(ServerLevel ow, LivingEntity dead, DamageSource src) {
        // The penitent's death sets state 3 and warns players within 128 blocks.
        if (dead instanceof ResidentEntity r && r.isPenitent()) {
            Data d = Data.get(ow);
            d.penState = 3;
            d.pen = null;
            d.setDirty();
            Component msg = Component.translatable("garbenex.wander.pen.dead")
                .withStyle(ChatFormatting.DARK_RED);
            for (ServerPlayer p : ow.players())
                if (p.distanceToSqr(r) < 128 * 128) p.sendSystemMessage(msg);
            return;
        }
        // Clears the seer without moving nextSeer and removes her crows within 24 blocks.
        if (dead instanceof ResidentEntity r && r.isSeer()) {
            Data d = Data.get(ow);
            d.seer = null;
            d.setDirty();
            for (CrowEntity b : ow.getEntitiesOfClass(CrowEntity.class,
                r.getBoundingBox().inflate(24), b -> b.getTags().contains("gp_seer_crow")))
                b.discard();
            return;
        }
        if (dead instanceof ResidentEntity r && (r.isMaskHunter() || r.isTrucker())) {
            Wanderers2.onDeath(ow, r);
            return;
        }
        if (dead instanceof GhostfaceEntity g && g.getTags().contains("penitent_hunter")
            && src.getEntity() instanceof ServerPlayer p) {
            CompoundTag st = PlayerStore.get(p);
            st.putInt("pen_trust", Math.min(100, st.getInt("pen_trust") + 30));
            p.sendSystemMessage(Component.translatable("garbenex.wander.pen.saved")
                .withStyle(ChatFormatting.GOLD));
            ResidentEntity her = find(ow, Data.get(ow).pen);
            if (her != null) Witnesses.bark(her, "bark.penitent.saved");
        }
    }

    // ===== summoning =====

    /** Spawns the given wanderer near the player right away. */
    public static int summon(ServerPlayer p, String kind) {
        ServerLevel ow = p.serverLevel();
        Data d = Data.get(ow);
        // Falls back to the player's own block if no spot 4..8 blocks away is found.
        BlockPos at = spot(ow, p, 4, 8);
        if (at == null) at = p.blockPosition();
        // Any kind other than these and "seer" summons the penitent.
        if (kind.equals("maskhunter") || kind.equals("trucker")) return Wanderers2.summon(p, kind);
        if (kind.equals("seer")) {
            ResidentEntity old = find(ow, d.seer);
            // An existing seer leaves as usual, dropping a card.
            if (old != null) vanish(ow, old);
            ResidentEntity n = create(ow, at, 4, true, 20);
            if (n == null) return 0;
            long time = ow.getDayTime() % 24000;
            // At least 6000 ticks. Example: at time 20000 the day has 4000 left, so she stays
            // 6000. nextSeer is left alone.
            d.seerUntil = ow.getGameTime() + Math.max(6000, 24000 - time);
            n.getPersistentData().putLong("gp_spot", at.asLong());
            n.getPersistentData().putLong("gp_until", d.seerUntil);
            ow.addFreshEntity(n);
            d.seer = n.getUUID();
        } else {
            ResidentEntity old = find(ow, d.pen);
            if (old != null) old.discard();
            ResidentEntity n = create(ow, at, 5, false, 30);
            if (n == null) return 0;
            n.setPersistenceRequired();
            ow.addFreshEntity(n);
            d.pen = n.getUUID();
            // Reset to 1 even after the story ended, so penitent() resumes for her.
            d.penState = 1;
            d.penSeen = ow.getDayTime() / 24000;
        }
        d.setDirty();
        return 1;
    }

    // ===== shared helpers =====

    @Nullable
    static ResidentEntity create(ServerLevel ow, BlockPos at, int role, boolean woman, double hp) {
        // Returns an entity not yet added to the level; callers set its persistent data first and
        // then call addFreshEntity.
        ResidentEntity r = ModTown.RESIDENT.get().create(ow);
        if (r == null) return null;
        UUID id;
        // female() is computed from the UUID, so ids are redrawn until it matches the wanted
        // gender.
        do { id = UUID.randomUUID(); } while (ResidentEntity.female(id) != woman);
        r.setUUID(id);
        r.moveTo(at.getX() + .5, at.getY(), at.getZ() + .5, ow.random.nextFloat() * 360, 0);
        r.finalizeSpawn(ow, ow.getCurrentDifficultyAt(at), MobSpawnType.EVENT, null);
        r.setRole(role);
        var mhp = r.getAttribute(Attributes.MAX_HEALTH);
        // Both base max health and current health are set, so she starts full at the new value.
        if (mhp != null) { mhp.setBaseValue(hp); r.setHealth((float) hp); }
        r.setCustomName(VillagerMind.of(r).name());
        r.setCustomNameVisible(false);
        return r;
    }

    @Nullable
    static ResidentEntity find(ServerLevel ow, @Nullable UUID id) {
        // Null when the id is null, the entity is not loaded in this level, is not a resident, or
        // is dead.
        if (id == null) return null;
        Entity e = ow.getEntity(id);
        return e instanceof ResidentEntity r && r.isAlive() ? r : null;
    }

    /** A dry, solid spot outside any town, min..max blocks from the player. */
    @Nullable
    static BlockPos spot(ServerLevel ow, ServerPlayer p, int min, int max) {
        // Up to ten random tries. The distance runs from min to max inclusive, and max(1, ...)
        // keeps nextInt valid if max < min. Columns whose chunk is not loaded or not
        // entity-ticking are skipped. Returns null when all ten tries fail.
        for (int i = 0; i < 10; i++) {
            double ang = ow.random.nextDouble() * Math.PI * 2;
            int dist = min + ow.random.nextInt(Math.max(1, max - min + 1));
            BlockPos xz = p.blockPosition().offset((int) (Math.cos(ang) * dist), 0,
                (int) (Math.sin(ang) * dist));
            if (!ow.isLoaded(xz) || !ow.isPositionEntityTicking(xz)) continue;
            BlockPos at = ow.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, xz);
            // No fluid at the surface block or just below it, a solid floor, and outside any town.
            if (ow.getFluidState(at).isEmpty() && ow.getFluidState(at.below()).isEmpty()
                && ow.getBlockState(at.below()).isSolid() && !TownData.inTown(ow, at)) return at;
        }
        return null;
    }

    @Nullable
    static GhostfaceEntity nearestGhost(ServerLevel ow, BlockPos at, int r) {
        GhostfaceEntity best = null;
        // Starting from r squared makes the search a circle within the box, which is r wide and 8
        // tall. Ghosts tagged decoy or dead are skipped.
        double bd = (double) r * r;
        for (GhostfaceEntity g : ow.getEntitiesOfClass(GhostfaceEntity.class,
            new AABB(at).inflate(r, 8, r))) {
            if (!g.isAlive() || g.getTags().contains("decoy")) continue;
            double d = g.distanceToSqr(at.getX() + .5, at.getY(), at.getZ() + .5);
            if (d < bd) { bd = d; best = g; }
        }
        return best;
    }

    /** Night index; it changes at noon, so one id covers a whole night. */
    static long nightId(ServerLevel ow) {
        // Example: time 13000 on day 5 and time 5000 on day 6 both give id 6; the id changes at
        // time 12000.
        return (ow.getDayTime() + 12000) / 24000;
    }

    /** Compass direction key from one position to another. */
    static String dirKey(BlockPos from, BlockPos to) {
        // +x is east and +z south, so the angle counts from east toward south. Example: a target
        // 10 blocks at -z gives -90 degrees, round(-2) mod 8 = 6, "north".
        double ang = Math.toDegrees(Math.atan2(to.getZ() - from.getZ(), to.getX() - from.getX()));
        int sector = (int) Math.floorMod(Math.round(ang / 45.0), 8L);
        String[] names = {"east", "southeast", "south", "southwest", "west", "northwest",
            "north", "northeast"};
        return "garbenex.wander.dir." + names[sector];
    }

    /**
     * Index of the first slot holding the item, or -1.
     */
    static int slot(ServerPlayer p, Item item) {
        for (int i = 0; i < p.getInventory().getContainerSize(); i++)
            if (p.getInventory().getItem(i).is(item)) return i;
        return -1;
    }

    private static boolean takeEmerald(ServerPlayer p) {
        int i = slot(p, Items.EMERALD);
        if (i < 0) return false;
        p.getInventory().getItem(i).shrink(1);
        return true;
    }

    static void give(ServerPlayer p, ItemStack stack) {
        // Whatever the inventory cannot take is dropped at the player.
        if (!p.getInventory().add(stack)) p.drop(stack, false);
    }
}
