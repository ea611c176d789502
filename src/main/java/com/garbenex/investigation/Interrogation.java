/*
 * Runs villager conversations on the server. NpcTalk calls the talker bound to a villager, which
 * sends each chosen option string through handle into a fresh Ctx. Each handler speaks pooled
 * lines, changes the villager's stress and trust in VillagerMind, records claims in CaseFile, and
 * ends by building the next option list through hub. Three static maps keyed by UUID hold the
 * shared state: per-player sessions, listening villagers and summoned villagers; tick drains the
 * last two, and onServerStopped clears all three. Memory that must outlive a session (tone, lock,
 * told facts, shown evidence) lives in the villager's per-player compound, and done must run last
 * in each step.
 */
package com.garbenex.investigation;

import com.garbenex.Christmas;
import com.garbenex.Config;
import com.garbenex.ModExtras;
import com.garbenex.PlayerStore;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.VillageCopycat;
import com.garbenex.entity.NpcTalk;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.item.VideotapeItem;
import com.garbenex.world.Wanderers;
import com.garbenex.world.Wanderers2;
import com.garbenex.world.town.Citizens;
import com.garbenex.world.town.TownData;
import com.garbenex.world.town.TownLife;
import com.garbenex.world.town.TownSurvivor;
import com.garbenex.world.town.TownWitness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;

/** Villager conversations: casual talk, the interrogation tree, evidence and contradictions, the stress
 *  meter, summon &amp; listen, the baton and the accusation. The villager's memory lives in {@link VillagerMind}. */
public final class Interrogation {

    /** Per-player conversation state with one villager. Cleared when the server stops. */
    private static final class Session {
        /**
         * The villager this session belongs to. handle starts a fresh session whenever the player
         * talks to a different villager, so the counters below never carry over from one villager
         * to another.
         */
        final UUID villager;
        /**
         * Decides which option set hub builds and whether interrogation-only options are honoured.
         * startInv sets it; end, lock and a false accusation clear it.
         */
        boolean inv;        // interrogation mode (vs. casual talking)
        /**
         * Counts calm attempts in this interrogation; each earlier attempt, successful or not,
         * lowers the next calm chance by 0.15.
         */
        int calmTries;
        /**
         * Hides the empathy option after one use per interrogation; startInv resets it.
         */
        boolean empathized;
        boolean detailed;   // this session already probed the established alibi once
        /**
         * hub offers silence only while this is below 2, so a player gets at most two silences per
         * interrogation.
         */
        int silences;       // this session's silence attempts
        Session(UUID villager) { this.villager = villager; }
    }

    /**
     * A villager held in place facing a player; tick lowers ticks by one each server tick from the
     * 300 set by listenTo.
     */
    private record Listen(UUID player, int ticks) {}
    /** A villager walking to the player, with a deadline so it gives up eventually. */
    private record Summon(UUID player, long deadline) {}

    /**
     * Keyed by player UUID, so each player has at most one open conversation at a time.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Keyed by villager UUID: a second listenTo on the same villager replaces the earlier player
     * and restarts the count.
     */
    private static final Map<UUID, Listen> LISTEN = new HashMap<>();
    /**
     * Keyed by villager UUID, so summoning a villager again replaces the earlier player and
     * deadline.
     */
    private static final Map<UUID, Summon> SUMMONS = new HashMap<>();

    // --------------------------------------------------------------- entry + open gates

    /** The dialogue handler and listen hook reached through {@link NpcTalk}, bound to one villager. */
    public static NpcTalk.Talker talker(Villager v) { return new NpcTalk.Talker() {
        // Every option the client picks for this villager goes through handle; a null reply ends
        // the conversation.
        @Override public NpcTalk.Reply talk(ServerPlayer p, String option) { return handle(p, v, option); }
        // 300 ticks is fifteen seconds at the normal 20 ticks per second; tick counts it down and
        // drops the entry earlier if the player walks away.
        @Override public void listenTo(ServerPlayer p) { LISTEN.put(v.getUUID(), new Listen(p.getUUID(), 300)); }
    }; }

    /** Opens the dialogue (or the baby/asleep/calling reactions) for one player-villager pair. Always
     *  returns true. */
    public static boolean open(ServerPlayer p, Villager v) {
        // Checked in this order, so a sleeping baby gets the baby message. Each refusal shows on
        // the action bar and the dialogue stays closed.
        if (v.isBaby()) { p.displayClientMessage(Component.translatable("garbenex.inv.baby"), true); return true; }
        if (v.isSleeping()) { p.displayClientMessage(Component.translatable("garbenex.inv.asleep"), true); return true; }
        if (VillagerCalls.isCalling(v)) { p.displayClientMessage(Component.translatable("garbenex.inv.busy_calling"), true); return true; }
        v.playSound(SoundEvents.VILLAGER_AMBIENT, 0.8F, 1.0F);
        NpcTalk.open(p, v);
        return true;
    }

    /**
     * True once the stored evidence count reaches the configured minimum, or else when any
     * main-inventory slot holds a bag, tape or note. Masks and knives don't count here, although
     * find and show accept them.
     */
    public static boolean hasEvidence(ServerPlayer p) {
        if (PlayerStore.getInt(p, "evidence") >= Config.INTERROGATION_MIN_EVIDENCE.get()) return true;
        for (ItemStack s : p.getInventory().items)
            if (s.is(ModExtras.EVIDENCE_BAG.get()) || s.is(ModExtras.VIDEOTAPE.get())
                    || s.is(ModExtras.BLOODY_NOTE.get())) return true;
        return false;
    }

    // --------------------------------------------------------------- dialogue tree

    /** null = conversation over (player dismissed, or the villager is gone). */
    @Nullable
    private static NpcTalk.Reply handle(ServerPlayer p, Villager v, String opt) {
        // A villager that died or is a baby mid-conversation ends it without a reply.
        if (!v.isAlive() || v.isBaby()) return null;
        // Both options drop the player's session and stop the villager listening; only "bye" also
        // speaks a parting line.
        if (opt.equals("leave") || opt.equals("bye")) {
            Session s = SESSIONS.remove(p.getUUID());
            LISTEN.remove(v.getUUID());
            if (opt.equals("bye")) {                        // a parting line in chat
                VillagerMind m = VillagerMind.of(v);
                // The parting pool depends on the current stress state and personality, and the
                // player's recent lines are passed in so a recently heard line is less likely.
                String key = Lines.pick(Lines.personal("bye." + Stress.name(m.state()), m.personality()),
                        v.getRandom()::nextInt, m.recent(p.getUUID()));
                p.sendSystemMessage(Component.empty().append(m.name().withStyle(ChatFormatting.GOLD))
                        .append(Component.literal(": ").withStyle(ChatFormatting.GOLD))
                        .append(Component.translatable(key).withStyle(ChatFormatting.WHITE)));
            }
            // Uses the session removed above, so the ghost-hint chance only follows a conversation
            // that was still in interrogation mode.
            if (s != null && s.inv) afterInterrogation(p);  // only after a real interrogation
            return null;
        }
        Session s = SESSIONS.get(p.getUUID());
        // A new session is made when there is none or when it belongs to another villager, which
        // resets all interrogation counters.
        if (s == null || !s.villager.equals(v.getUUID())) { s = new Session(v.getUUID()); SESSIONS.put(p.getUUID(), s); }
        Ctx c = new Ctx(p, v, s);

        // A masked player gets nothing but a frightened greeting.
        if (GhostMaskItem.isWearing(p)) {
            c.stress(12F);
            c.say("greet.mask");
            c.r.opt("bye", "garbenex.inv.o.bye");
            return c.done();
        }
        // baton_ack keeps the loose_until value of the last baton hit this player has heard about.
        // Each hit writes a new loose_until, so the line plays once per hit, on the first step
        // afterwards.
        if (c.loose && c.w.getLong("baton_ack") != c.m.raw().getLong("loose_until")
                && !opt.equals("leave")) {
            c.w.putLong("baton_ack", c.m.raw().getLong("loose_until"));
            c.say("baton.talk");                     // once per baton hit, before the asked reply
        }

        // Interrogation-only options fall back to the hub outside an interrogation.
        boolean invOnly = opt.startsWith("q_") || opt.startsWith("about:") || opt.startsWith("show:")
                || opt.startsWith("contra:") || opt.equals("ghostnamed") || opt.equals("tone")
                || opt.equals("calm") || opt.equals("press") || opt.equals("threaten")
                || opt.equals("bribe") || opt.equals("accuse") || opt.equals("silence") || opt.equals("empathy");
        // Outside an interrogation such an option is handled as "hub", which says the casual
        // "next" line and shows the casual options.
        if (invOnly && !s.inv) opt = "hub";

        // Wanderer options carrying an argument.
        if (opt.startsWith("tr_go:")) {
            // substring(6) drops the "tr_go:" prefix, leaving "town", "station" or "far". A
            // successful ride leaves only "bye"; a refused one shows the usual options.
            if (Wanderers2.ride(c.p, c.v, c::say, opt.substring(6))) {
                c.r.opt("bye", "garbenex.inv.o.bye");
                c.hubDone = true;
            } else hub(c);
            return c.done();
        }
        if (opt.startsWith("pen_ans:")) {
            // "pen_ans:2:1" splits into ["pen_ans","2","1"] and answers question 2 with choice 1.
            // A malformed option throws a parse or index exception, both RuntimeExceptions, which
            // are dropped before the usual options are shown.
            String[] a = opt.split(":");
            try { Wanderers.answer(c.p, c.v, c::say, Integer.parseInt(a[1]), Integer.parseInt(a[2])); }
            catch (RuntimeException ignored) {}
            hub(c);
            return c.done();
        }
        switch (opt) {
            case "hello" -> hello(c);
            // Sent by tick when a summoned villager arrives; the summoned line stands in for the
            // greeting, so startInv is told not to greet. startInv can still refuse on cooldown.
            case "summoned" -> { c.say("inv.summoned"); startInv(c, false); }
            case "hub" -> { c.say(s.inv ? "inv.next" : "talk.next"); hub(c); }
            case "chat" -> chat(c);
            case "dossier" -> dossier(c);
            case "surv_rules" -> { TownSurvivor.rules(c.p, c.v, c::say, c.m); hub(c); }
            case "surv_past" -> { TownSurvivor.past(c.p, c.v, c::say, c.m); hub(c); }
            case "mh_sell" -> { Wanderers2.sellMask(c.p, c.v, c::say); hub(c); }
            case "mh_buy" -> { Wanderers2.buyMask(c.p, c.v, c::say); hub(c); }
            case "mh_repair" -> { Wanderers2.repairMask(c.p, c.v, c::say); hub(c); }
            case "mh_copy" -> { Wanderers2.copyMask(c.p, c.v, c::say); hub(c); }
            case "tr_radio" -> { Wanderers2.radio(c.p, c.v, c::say); hub(c); }
            case "tr_ride" -> {
                Wanderers2.rideMenu(c.p, c.v, c::say);
                // The three destination keys match the strings tr_go passes on to Wanderers2.ride.
                for (String passKey : new String[]{"town", "station", "far"}) c.r.opt("tr_go:" + passKey, "garbenex.wander.tr.go." + passKey);
                c.r.opt("hub", "garbenex.inv.o.back");
                c.hubDone = true;
            }
            case "seer_read" -> { Wanderers.reading(c.p, c.v, c::say); hub(c); }
            case "seer_charm" -> { Wanderers.charm(c.p, c.v, c::say); hub(c); }
            case "pen_confess" -> { Wanderers.confess(c.p, c.v, c::say); hub(c); }
            // A completed turn-in leaves only "bye"; otherwise the usual options follow.
            case "pen_turnin" -> { if (Wanderers.turnIn(c.p, c.v, c::say)) { c.r.opt("bye", "garbenex.inv.o.bye"); c.hubDone = true; } else hub(c); }
            case "pen_lesson" -> {
                // lesson returns a question index, or a negative number when there is no lesson;
                // three answer options then encode the index and choice for the "pen_ans:"
                // handler.
                int n = Wanderers.lesson(c.p, c.v, c::say);
                if (n >= 0) for (int k = 0; k < 3; k++) c.r.opt("pen_ans:" + n + ":" + k, "garbenex.wander.pen.ans." + n + "." + k);
                else hub(c);
                if (n >= 0) { c.r.opt("hub", "garbenex.inv.o.back"); c.hubDone = true; }
            }
            case "rumors" -> rumors(c);
            case "cz_work" -> citizenTalk(c, "work");
            case "cz_town" -> citizenTalk(c, "town");
            case "cz_favor" -> { CitizenFavors.favor(c.p, c.v, c::say, c.m, c.w); hub(c); }
            case "interrogate" -> interrogate(c);
            // Ending by choice speaks a line for the current stress state, clears interrogation
            // mode and shows the casual options, with the same ghost-hint chance as "bye".
            case "end" -> { c.say("inv.end." + Stress.name(c.m.state())); s.inv = false;
                           afterInterrogation(p); hub(c); }
            case "q_alibi" -> alibi(c);
            case "q_night" -> night(c);
            case "q_others" -> others(c);
            case "q_more" -> more(c);
            case "q_detail" -> detail(c);
            case "silence" -> silence(c);
            case "empathy" -> empathy(c);
            case "ghostnamed" -> ghostNamed(c);
            case "tone" -> tone(c);
            case "calm" -> calm(c);
            case "press" -> press(c, false);
            case "threaten" -> press(c, true);
            case "bribe" -> bribe(c);
            // accuse returns its own reply because a confirmed accusation ends the conversation
            // with null.
            case "accuse" -> { return accuse(c); }
            // Prefixed options carry an argument after their fixed-length prefix; any other
            // unknown option falls back to the "next" line and the options.
            default -> {
                if (opt.startsWith("about:")) about(c, opt.substring(6));
                else if (opt.startsWith("show:")) show(c, opt.substring(5));
                else if (opt.startsWith("contra:")) contra(c, opt.substring(7));
                else { c.say(s.inv ? "inv.next" : "talk.next"); hub(c); }
            }
        }
        // done saves the recent lines and attaches the mood metadata, so it must be the last call
        // of every step.
        return c.done();
    }

    /** Everything one dialogue step needs, plus the say/stress shorthands the handlers share.
     *  Lines carry a two-letter gender code (speaker + the person spoken about), and the reply carries
     *  metadata about the villager's mood and the player's evidence. */
    private static final class Ctx {
        /**
         * Built once per step in handle. p and v are the pair talking, m is the villager's memory
         * and s the player's session.
         */
        final ServerPlayer p; final Villager v; final VillagerMind m; final Session s;
        /**
         * w is the villager's per-player memory that handlers read and write; recent is the list
         * of lines this player heard lately, saved back by done.
         */
        final CompoundTag w; final List<String> recent;
        /**
         * now is the villager's level game time, read once so every check in one step uses the
         * same tick.
         */
        final NpcTalk.Reply r = new NpcTalk.Reply(); final long now;
        /**
         * loose holds while the baton's loose_until lies in the future; it lifts cooldowns,
         * refusals and breakdowns and raises slip chances. hubDone stops hub from adding options
         * twice.
         */
        final boolean loose; boolean hubDone;
        Ctx(ServerPlayer p, Villager v, Session s) {
            this.p = p; this.v = v; this.s = s; this.m = VillagerMind.of(v);
            this.w = m.with(p.getUUID()); this.recent = m.recent(p.getUUID());
            this.now = v.level().getGameTime(); this.loose = m.raw().getLong("loose_until") > now;
        }
        /**
         * First letter is the speaker, second the person spoken about: a female villager talking
         * about a male gives "fm"; with no subject it is "f-".
         */
        String genderCode(@Nullable CompoundTag about) {
            return (m.female() ? "f" : "m") + (about == null || about.isEmpty() ? "-"
                    : about.getBoolean("f") ? "f" : "m");
        }
        String say(String pool, Object... args) { return sayAbout(pool, null, args); }
        /** Speaks one line from the pool and returns its resolved key. */
        String sayAbout(String pool, @Nullable CompoundTag about, Object... args) {
            // festive may swap the pool before the personality variant is chosen, so seasonal and
            // peace pools also get personality variants.
            pool = Interrogation.festive(pool, this);   // seasonal and pre-case variants
            String resolved = Lines.personal(pool, m.personality());
            // Residents use a "tw." variant only when that pool exists; other villagers always use
            // the plain pool.
            if (v instanceof ResidentEntity && Lines.has("tw." + resolved))
                resolved = "tw." + resolved;            // resident-specific variant
            // The pick gets the recent list so repeats are less likely, and the chosen key is
            // added to that list at once so later lines in the same step avoid it too.
            String key = Lines.pick(resolved, v.getRandom()::nextInt, recent);
            Lines.remember(recent, key);
            r.lineG(genderCode(about), key, args);
            return key;
        }
        void stress(float d) { m.addStress(d); }
        /**
         * Writes the recent list back first, then builds the metadata the client gets with the
         * reply.
         */
        NpcTalk.Reply done() {
            m.setRecent(p.getUUID(), recent);
            CompoundTag meta = new CompoundTag();
            meta.putString("mode", s.inv ? "inv" : "talk");
            meta.putFloat("stress", m.stress());
            meta.putInt("state", m.state());
            meta.putInt("trust", m.trust(p.getUUID()));
            meta.putString("pers", m.personality().tag);
            meta.putBoolean("fem", m.female());
            meta.putString("job", m.jobKeyOf());
            meta.putBoolean("loose", loose);
            net.minecraft.nbt.ListTag ev = new net.minecraft.nbt.ListTag();
            // Evidence is listed only during an interrogation, in the EVIDENCE order, one entry
            // per type the player carries.
            if (s.inv) for (String type : EVIDENCE) if (!find(p, type).isEmpty()) ev.add(net.minecraft.nbt.StringTag.valueOf(type));
            meta.put("ev", ev);                        // evidence the player can show
            r.meta(meta);
            return r;
        }
    }

    /** Whether the player has taken on a case. */
    public static boolean hasCase(ServerPlayer p) {
        // Any non-zero det_quest value counts as an active case.
        return PlayerStore.get(p).getInt("det_quest") != 0;
    }
    /** Whether a killer is known to be about: the player has seen it, this villager saw the ghost,
     *  or an incident happened nearby. */
    public static boolean killerKnown(ServerPlayer p, VillagerMind m, Villager v) {
        // Any one of three sources is enough: the player's own seen_time entry, this villager's
        // saw_ghost fact, or an incident recorded near the villager.
        return PlayerStore.get(p).contains("seen_time") || m.latest("saw_ghost") != null
                || latestIncident(v) != null;
    }
    /** Swaps greeting, chat and rumor pools for holiday variants (half the time) or, while no killer
     *  is known, for the "peace." pools. */
    static String festive(String pool, Interrogation.Ctx c) {
        // Maps a pool to its family: "greet.again.calm" becomes "greet.again", "chat" or "chat.x"
        // becomes "chat", "rumor.quiet..." and "rumor.scared" become "rumor". Any other pool is
        // returned unchanged.
        String base = pool.startsWith("greet.first") ? "greet.first"
                : pool.startsWith("greet.again") ? "greet.again"
                : pool.equals("chat") || pool.startsWith("chat.") ? "chat"
                : pool.startsWith("rumor.quiet") || pool.equals("rumor.scared") ? "rumor" : null;
        if (base == null) return pool;
        boolean known = killerKnown(c.p, c.m, c.v);
        // A scared rumor stays scared once a killer is known; without a known killer it may still
        // turn seasonal or peaceful.
        if (pool.equals("rumor.scared") && known) return pool;
        // Seasonal lines, half the time.
        String hol = Christmas.active() ? "xmas"
                : Christmas.halloweenMonth() ? "halloween" : null;
        // First greetings never get a seasonal variant, and other families get one on a coin flip.
        // During Christmas with a known killer, "chat" tries "hol.xmas.chat.known", then
        // "hol.xmas.chat".
        if (hol != null && !base.equals("greet.first") && c.v.getRandom().nextInt(2) == 0) {
            String hp = "hol." + hol + "." + base + (known ? ".known" : "");
            if (Lines.has(hp)) return hp;
            hp = "hol." + hol + "." + base;      // fallback without the ".known" suffix
            if (Lines.has(hp)) return hp;
        }
        // With no killer known and a "peace." pool present, e.g. "peace.chat", that pool replaces
        // the asked one; otherwise the asked pool stays.
        return !known && Lines.has("peace." + base) ? "peace." + base : pool;
    }

    /** The greeting: a first-time introduction, or a mood-aware return (trust · tone · new evidence). */
    private static void hello(Ctx c) {
        // Read before the branches so the new-evidence greeting compares it with the count stored
        // after the last greeting.
        int evidence = PlayerStore.getInt(c.p, "evidence");
        // The branches are checked in order: first meeting, then trust below -30, then an
        // accusation, then pressing, then new evidence since the last interrogation, then a plain
        // greeting for the stress state.
        if (!c.w.getBoolean("met")) {
            c.w.putBoolean("met", true);
            c.say("greet.first", NpcTalk.tr(c.m.nameKey()), NpcTalk.tr(c.m.jobKeyOf()));
            c.m.introduce();
        } else if (c.m.trust(c.p.getUUID()) < -30) c.say("greet.distrust");
        else if (c.w.getString("tone").equals("accused")) c.say("greet.after_accuse");
        else if (c.w.getString("tone").equals("pressed")) c.say("greet.after_press");
        else if (c.w.getBoolean("interrogated") && evidence > c.w.getInt("evSeen"))
            c.say("greet.new_evidence");                    // new evidence since they last talked
        else c.say("greet.again." + Stress.name(c.m.state()));

        // evSeen is updated after every greeting, so the new-evidence greeting plays once per rise
        // in the player's evidence count.
        c.w.putInt("talks", c.w.getInt("talks") + 1);
        c.w.putInt("evSeen", evidence);
        // The tone is cleared after the greeting has used it: a villager pressed 30000 ticks ago
        // still greets coldly once, then forgets.
        if (!c.w.getString("tone").isEmpty() && c.now - c.w.getLong("tone_t") > 24000L) c.w.remove("tone");  // tempers cool after a day
        hub(c);
    }

    /** Small talk: eases stress, and gains trust at most once per game day. */
    private static void chat(Ctx c) {
        // Residents in a server level may get a town-specific pool; a null from Citizens.chatPool
        // falls back to "chat".
        String townChat = c.v instanceof ResidentEntity r && c.v.level() instanceof ServerLevel sl
                ? Citizens.chatPool(r, sl) : null;
        c.say(townChat != null ? townChat : "chat");
        c.stress(-4.0F);
        // chat_day stores the day plus one so an unset key, read as 0, never matches day 0. At
        // tick 30000 (day 1) it stores 2 and gives 3 trust; another chat at tick 40000 gives none;
        // one at tick 50000 (day 2) gives trust again.
        long day = c.now / 24000L;
        if (c.w.getLong("chat_day") != day + 1L) {
            c.w.putLong("chat_day", day + 1L);
            c.m.addTrust(c.p.getUUID(), 3);
        }
        hub(c);
    }

    /** A citizen's talk about their work or their town, by citizen type. Once a killer is known,
     *  town talk is mostly fear. */
    private static void citizenTalk(Ctx c, String what) {
        // Only ordinary residents answer; special residents and plain villagers just get the
        // options again.
        if (c.v instanceof ResidentEntity r && !r.isSpecial()) {
            String type = Citizens.type(r).id;
            // Town talk with a known killer draws from the fear pool two times in three; work talk
            // never does.
            String pool = what.equals("town") && killerKnown(c.p, c.m, c.v)
                    && c.v.getRandom().nextInt(3) != 0 ? "cz.fear." + type
                    : "cz." + what + "." + type;
            // When the pool has no lines nothing is said and no trust or calm is gained.
            if (Lines.has(pool)) {
                c.say(pool);                         // trust once per game day and topic
                long day = c.now / 24000L;
                // Same day-plus-one scheme as chat, with a separate key per topic, so work and
                // town talk each give 2 trust once per game day.
                if (c.w.getLong("cz_" + what) != day + 1L) {
                    c.w.putLong("cz_" + what, day + 1L);
                    c.m.addTrust(c.p.getUUID(), 2);
                }
                c.stress(-3.0F);
            }
        }
        hub(c);
    }

    /** Town detective: the town's alarm, the latest nearby murder scene, and a tip. */
    private static void dossier(Ctx c) {
        // Only a detective resident in a server level gives the dossier; anyone else gets the
        // options again.
        if (c.v instanceof ResidentEntity r && r.isDetective() && c.v.level() instanceof ServerLevel sl) {
            TownData.Town t = TownData.townAt(sl, r.blockPosition());
            // A position outside any town counts as alarm 0, so the pool is "town.det.fear.0".
            c.say("town.det.fear." + (t != null ? t.alarm() : 0));
            CompoundTag inc = Incidents.get(sl).latestNear(r.blockPosition(), 79);
            if (inc != null && Incidents.murder(inc))
                c.say("town.det.scene", Math.max(0L, (sl.getGameTime() - inc.getLong("time")) / 24000L));
            else c.say("town.det.noscene");
            c.say("town.det.tip");
            c.m.addTrust(c.p.getUUID(), 2);
        }
        hub(c);
    }

    /** A town witness's description of who they saw (height, gait, voice), plus a clue if the fact
     *  carries one. */
    private static void townDetails(Ctx c, CompoundTag f) {
        // Facts without a "dh" entry carry no description and add nothing; a "dj" entry adds the
        // clue line.
        if (!f.contains("dh")) return;
        c.say("town.detail", NpcTalk.tr(TownWitness.heightKey(f)), NpcTalk.tr(TownWitness.gaitKey(f)),
                NpcTalk.tr(TownWitness.voiceKey(f)));
        if (f.contains("dj")) c.say("town.clue", NpcTalk.tr(TownWitness.clueKey(f)));
    }

    /** Starts an interrogation, if the player has a case, the villager isn't refusing, and there is
     *  enough evidence. */
    private static void interrogate(Ctx c) {
        // Checked in order: an active case, then the cooldown (lifted while loosened), then
        // evidence. The last refusal also states the configured minimum.
        if (!hasCase(c.p)) { c.say("peace.no_case"); hub(c); return; }
        if (c.w.getLong("lock") > c.now && !c.loose) { c.say("inv.cooldown"); hub(c); return; }
        if (!hasEvidence(c.p)) {
            c.say("inv.no_evidence");
            c.r.line("garbenex.inv.need_evidence", Config.INTERROGATION_MIN_EVIDENCE.get());
            hub(c);
            return;
        }
        // startInv repeats the cooldown check because the "summoned" option reaches it without
        // passing through here.
        startInv(c, true);
    }

    /** Gossip: town rumors, un-told facts when trusting, or the latest murder or ghost sighting. */
    private static void rumors(Ctx c) {
        int st = c.m.state();
        // A scared villager (state 2) skips town rumors; otherwise a non-null town pool is said
        // alone and ends the step.
        String townRumor = st == 2 ? null : TownLife.rumorPool(c.v, c.p);
        if (townRumor != null) { c.say(townRumor); hub(c); return; }
        CompoundTag inc = latestIncident(c.v);
        // Scared and not loosened gives only the scared rumor.
        if (st == 2 && !c.loose) c.say("rumor.scared");
        else {
            CompoundTag gossip = null;
            // Gossip needs a loosened villager, or a calm one (state 0) trusting the player at 10
            // or more, and no secret. The loop keeps the last un-told leave or blood fact in fact
            // order.
            if ((c.loose || (st == 0 && c.m.trust(c.p.getUUID()) >= 10)) && !c.m.secret())
                for (CompoundTag f : c.m.facts()) {
                    String t = Fact.type(f);
                    if (!(t.equals("saw_leave") || t.equals("saw_blood")) || told(c, f)) continue;
                    gossip = f;                       // keeps the last un-told one
                }
            CompoundTag ghost = c.m.latest("saw_ghost");
            if (gossip != null) {
                CompoundTag ab = Fact.subjectRef(gossip);
                boolean blood = Fact.type(gossip).equals("saw_blood");
                c.sayAbout(blood ? "rumor.gossip_blood" : "rumor.gossip_leave", ab, NpcTalk.tr(ab.getString("k")));
                // The case-file claim follows the fact: blood is recorded as saw_blood, a leave
                // only heard as heard_leave, a seen leave as saw_leave.
                CaseFile.said(c.p, c.m, blood ? "saw_blood" : gossip.getBoolean("heard") ? "heard_leave" : "saw_leave",
                        Fact.incident(gossip), ab, null, false);
                markTold(c, gossip);
            } else if (inc != null && Incidents.murder(inc) && c.now - inc.getLong("time") < 96000L) {
                CompoundTag victim = inc.getCompound("victim");
                c.sayAbout("rumor.murder", victim, NpcTalk.tr(victim.getString("k")));
            } else if (ghost != null && c.now - ghost.getLong("time") < 72000L) c.say("rumor.ghost");
            else c.say("rumor.quiet");
        }
        hub(c);
    }

    // --------------------------------------------------------------- interrogation

    private static void startInv(Ctx c, boolean greet) {
        // Refusing on cooldown also clears interrogation mode, since the "summoned" path reaches
        // here without the check in interrogate.
        if (c.w.getLong("lock") > c.now && !c.loose) {
            c.say("inv.cooldown");
            c.s.inv = false;
            hub(c);
            return;
        }
        // Per-interrogation counters start over so calm, empathy, silence and the alibi probe are
        // all offered afresh.
        c.s.inv = true;
        c.s.calmTries = 0;
        c.s.empathized = false;
        c.s.detailed = false;
        c.s.silences = 0;
        c.m.introduce();
        // The first interrogation of this player gets its own opener; later ones open by current
        // stress state.
        if (greet) c.say(c.w.getBoolean("interrogated")
                ? "inv.start." + Stress.name(c.m.state()) : "inv.first");
        c.w.putBoolean("interrogated", true);
        // Applied after the greeting, so the opener reflects the state before the interrogation's
        // own stress.
        c.stress(5F);       // being interrogated is uncomfortable for everyone
        hub(c);
    }

    /**
     * Asks for the villager's whereabouts at the latest nearby incident. The culprit invents an
     * alibi, an innocent tells the one stored in memory, and either one is recorded in the case
     * file so later answers and contradictions can refer to it.
     */
    private static void alibi(Ctx c) {
        CompoundTag inc = latestIncident(c.v);
        if (inc == null) { c.say("alibi.no_incident"); hub(c); return; }

        int id = Incidents.id(inc);
        // The villager is guilty when its UUID equals the incident's culprit.
        boolean guilty = c.v.getUUID().equals(Incidents.culprit(inc));
        CompoundTag claim = CaseFile.claimOf(c.p, c.v.getUUID(), id);
        c.stress(guilty ? 6F : 2F);

        // Once a claim is recorded for this incident it is only restated, so asking again never
        // yields a second, different alibi.
        if (claim != null) {
            c.say("alibi.repeat");                 // an alibi once given is only restated
            restate(c, claim);
        } else if (c.m.state() == 2 && !c.loose && c.v.getRandom().nextFloat() < 0.3F) {
            c.say("alibi.confused");
        } else if (guilty) {
            // The culprit may name the nearest neighbor as cover, or claim to have been home alone.
            Villager neighbor = guilty ? neighborOf(c.v) : null;
            // With a neighbor within 16 blocks of home, 40% of the time the culprit claims to have
            // been home with them. The final true marks the claim as the culprit's, as every
            // invented claim in this file does.
            if (neighbor != null && c.v.getRandom().nextFloat() < 0.4F) {
                CompoundTag ref = Fact.ref(VillagerMind.of(neighbor));
                c.sayAbout("alibi.home_with", ref, NpcTalk.tr(ref.getString("k")));
                CaseFile.said(c.p, c.m, "home_with", id, null, ref, true);
            } else {
                c.say("alibi.home_alone");
                CaseFile.said(c.p, c.m, "home_alone", id, null, null, true);
            }
        } else {
            // An innocent with no stored alibi for the incident says so and nothing is recorded.
            CompoundTag a = c.m.alibi(id);
            if (a == null) c.say("alibi.none");
            else {
                ListTag with = Fact.with(a);
                // Only the first companion in the stored alibi is named.
                CompoundTag ref = with.isEmpty() ? null : with.getCompound(0);
                if (a.getBoolean("home")) {
                    if (ref != null) { c.sayAbout("alibi.home_with", ref, NpcTalk.tr(ref.getString("k")));
                        CaseFile.said(c.p, c.m, "home_with", id, null, ref, false); }
                    else { c.say("alibi.home_alone");
                        CaseFile.said(c.p, c.m, "home_alone", id, null, null, false); }
                } else if (ref != null) {
                    c.sayAbout("alibi.out_with", ref, NpcTalk.tr(ref.getString("k")));
                    CaseFile.said(c.p, c.m, "out_with", id, null, ref, false);
                } else { c.say("alibi.awake");
                    CaseFile.said(c.p, c.m, "out_with", id, null, null, false); }
            }
        }
        // Body language follows the answer whatever branch was taken; a restated alibi is judged
        // by guilt alone.
        tell(c, guilty);      // body language: a liar may give themselves away here
        breakdownOrHub(c);
    }

    /** Body language: a liar may flinch, a stressed honest villager fidgets, a relaxed one stays calm.
     *  A baton-loosened villager shows more. */
    private static void tell(Ctx c, boolean lying) {
        // Worked numbers: a lying villager at stress 50, not loosened, shows a tell below 0.30 +
        // 0.20 = 0.5, then 60% flinch and 40% nervous. An honest one at stress 44 fidgets below
        // 0.2; below stress 25 it looks calm 20% of the time.
        float st = c.m.stress();
        float r = c.v.getRandom().nextFloat();
        float boost = c.loose ? 0.15F : 0F;
        if (lying && r < 0.30F + st / 250F + boost) {
            c.say(c.v.getRandom().nextFloat() < 0.6F ? "tell.lie" : "tell.nervous");
        } else if (!lying && st >= 25F && r < st / 220F + boost) {
            c.say("tell.nervous");
        } else if (!lying && st < 25F && r < 0.20F) {
            c.say("tell.calm");
        }
    }

    /** A second, deeper probe of the alibi already given. The guilty may slip under stress; the
     *  innocent repeat their story. */
    private static void detail(Ctx c) {
        // Set first, so even a probe that finds nothing uses up this session's single detail
        // option.
        c.s.detailed = true;
        CompoundTag inc = latestIncident(c.v);
        if (inc == null) { c.say("alibi.no_incident"); hub(c); return; }
        int id = Incidents.id(inc);
        boolean guilty = c.v.getUUID().equals(Incidents.culprit(inc));
        CompoundTag claim = CaseFile.claimOf(c.p, c.v.getUUID(), id);
        // Nothing to probe until an alibi has been recorded for the incident.
        if (claim == null) { c.say("detail.none"); hub(c); return; }   // no alibi given yet → nothing to probe
        c.stress(guilty ? 7F : 2F);
        // The companion named in the claim; an empty compound when the claim named nobody.
        CompoundTag with = claim.getCompound("c");
        if (guilty) {
            // The slip chance uses stress already raised by 7 above: at stress 40 it is 0.25 +
            // 0.25 = 0.5, and 0.7 when loosened.
            float slip = 0.25F + c.m.stress() / 160F + (c.loose ? 0.20F : 0F);
            if (c.v.getRandom().nextFloat() < slip) {
                c.say("detail.guilty.slip");
                // A slip is recorded with the villager itself as subject, which ties it to the
                // culprit in the case file.
                CaseFile.said(c.p, c.m, "slip", id, Fact.ref(c.m), null, false);
            } else c.say("detail.guilty.firm");
            tell(c, true);
        } else if (!with.isEmpty()) {
            c.sayAbout("detail.with", with, NpcTalk.tr(with.getString("k")));
            tell(c, false);
        } else {
            // An innocent without a companion gets a home or out line matching the recorded claim
            // type.
            c.say(claim.getString("t").equals("home_alone") || claim.getString("t").equals("home_with")
                    ? "detail.home" : "detail.out");
            tell(c, false);
        }
        breakdownOrHub(c);
    }

    /** Saying nothing: a stressed culprit may slip; an innocent may fill the quiet with an un-told fact. */
    private static void silence(Ctx c) {
        // Counted first, so the option disappears from hub once two silences are used, whatever
        // the outcome.
        c.s.silences++;
        c.r.line("garbenex.inv.silence.action");
        CompoundTag inc = latestIncident(c.v);
        boolean guilty = inc != null && c.v.getUUID().equals(Incidents.culprit(inc));
        c.stress(guilty ? 6F : 4F);
        // The 25 threshold applies after this step's +6: a culprit at 20 stress reaches 26 and may
        // slip at 35%, or 55% when loosened.
        if (guilty && c.m.stress() >= 25F && c.v.getRandom().nextFloat() < 0.35F
                + (c.loose ? 0.20F : 0F)) {
            c.say("silence.slip");
            CaseFile.said(c.p, c.m, "slip", Incidents.id(inc), Fact.ref(c.m), null, false);
            breakdownOrHub(c);
            return;
        }
        // An innocent, not holding the secret, fills the silence 45% of the time with the first
        // un-told fact of these four kinds that has a subject; told facts are skipped, so each can
        // be shared once.
        if (!guilty && !c.m.secret() && c.v.getRandom().nextFloat() < 0.45F)
            for (CompoundTag f : c.m.facts()) {
                String t = Fact.type(f);
                if (told(c, f) || Fact.subject(f) == null
                        || !(t.equals("saw_leave") || t.equals("saw_return")
                        || t.equals("heard_home") || t.equals("saw_blood"))) continue;
                c.say("silence.share");
                CompoundTag ab = Fact.subjectRef(f);
                tellFact(c, f, ab, NpcTalk.tr(ab.getString("k")));
                breakdownOrHub(c);
                return;
            }
        // Fallback by priority: a scared villager is uneasy whatever its guilt, otherwise guilty
        // or innocent filler.
        c.say(c.m.state() == 2 ? "silence.uneasy" : guilty ? "silence.guilty" : "silence.fill");
        breakdownOrHub(c);
    }

    /** Empathy: eases the innocent and builds trust; the guilty relax only a little. */
    private static void empathy(Ctx c) {
        // Used up even by the culprit, so empathy is offered once per interrogation.
        c.s.empathized = true;
        CompoundTag inc = latestIncident(c.v);
        boolean guilty = inc != null && c.v.getUUID().equals(Incidents.culprit(inc));
        if (guilty) { c.stress(-4F); c.say("empathy.guilty"); }
        else {
            // The reply is chosen by the state after the -12, so empathy can move the line from
            // nervous to calm in one step.
            c.stress(-12F);
            c.m.addTrust(c.p.getUUID(), 6);
            c.say("empathy." + Stress.name(c.m.state()));
        }
        hub(c);
    }

    /** Restates a recorded claim without changing it. */
    private static void restate(Ctx c, CompoundTag claim) {
        // Maps a recorded claim type back to the line that first stated it; "out_with" with no
        // companion was the awake line. Any other type, home_alone included, is restated as home
        // alone.
        String t = claim.getString("t");
        CompoundTag with = claim.getCompound("c");
        switch (t) {
            case "home_with" -> c.sayAbout("alibi.home_with", with, NpcTalk.tr(with.getString("k")));
            case "out_with" -> {
                if (with.isEmpty()) c.say("alibi.awake");
                else c.sayAbout("alibi.out_with", with, NpcTalk.tr(with.getString("k")));
            }
            case "excuse" -> c.say("contra.guilty.repeat");
            default -> c.say("alibi.home_alone");
        }
    }

    /** "What happened last night?" The guilty may deflect onto a scapegoat; the innocent tell what they
     *  saw or heard, gated by stress and trust. */
    private static void night(Ctx c) {
        // Asks what the villager saw at night. The culprit may blame a scapegoat; an innocent
        // picks the strongest fresh fact by the priority written below, and a ghost sighting can
        // follow when calm.
        CompoundTag inc = latestIncident(c.v);
        boolean guilty = inc != null && c.v.getUUID().equals(Incidents.culprit(inc));
        // Stress rises before any answer, so the state used below already includes it.
        c.stress(guilty ? 5F : 3F);

        int st = c.m.state(), trust = c.m.trust(c.p.getUUID());
        if (guilty) {       // one deflection per incident
            int id = Incidents.id(inc);
            // The deflect flag is stored per incident in this player's memory and shared with
            // about, so the culprit blames someone at most once per incident for this player, and
            // only on a coin flip.
            Villager scapegoat = !c.w.getBoolean("deflect" + id) && c.v.getRandom().nextBoolean()
                    ? scapegoat(c.v, id) : null;
            if (scapegoat != null) {
                c.w.putBoolean("deflect" + id, true);
                CompoundTag ref = Fact.ref(VillagerMind.of(scapegoat));
                c.sayAbout("night.saw_leave", ref, NpcTalk.tr(ref.getString("k")));
                CaseFile.said(c.p, c.m, "saw_leave", id, ref, null, true);
            } else c.say("night.nothing");
            tell(c, true);
            breakdownOrHub(c); return;
        }

        // Innocent: saw murder > saw/heard leave > saw ghost > heard murder.
        CompoundTag murder = null, leave = null, heardMurder = null;
        for (CompoundTag f : c.m.facts()) {
            boolean fresh = c.now - f.getLong("time") < 96000L;
            switch (Fact.type(f)) {
                case "saw_murder" -> murder = fresh ? f : murder;
                case "saw_leave" -> leave = fresh ? f : leave;
                case "heard_murder" -> heardMurder = fresh ? f : heardMurder;
            }
        }
        CompoundTag ghost = c.m.latest("saw_ghost");
        // A ghost sighting older than four game days is not mentioned.
        if (ghost != null && c.now - ghost.getLong("time") > 96000L) ghost = null;

        boolean said = false;
        if (murder != null) {
            CompoundTag victim = murder.getCompound("victim");
            c.sayAbout("night.witness", victim, NpcTalk.tr(victim.getString("k")));
            CaseFile.said(c.p, c.m, "saw_murder", Fact.incident(murder), victim, null, false);
            c.stress(6F);
            said = true;
            // The witness description follows the murder line when the fact carries one.
            townDetails(c, murder);
        }
        if (leave != null && !said) {
            // Unless loosened, a scared villager holds back half the time and one with trust below
            // -20 always does. Withholding still counts as said, so a ghost line can only follow
            // when calm.
            if (!c.loose && (st == 2 && c.v.getRandom().nextBoolean() || trust < -20))
                c.say("night.withhold");
            else {
                CompoundTag ab = Fact.subjectRef(leave);
                boolean heard = leave.getBoolean("heard");
                c.sayAbout(heard ? "night.heard_leave" : "night.saw_leave", ab, NpcTalk.tr(ab.getString("k")));
                CaseFile.said(c.p, c.m, heard ? "heard_leave" : "saw_leave", Fact.incident(leave), ab, null, false);
                markTold(c, leave);
            }
            said = true;
        }
        // The ghost is mentioned when nothing else was said, or alongside another answer when calm
        // (state 0). It is recorded with incident -1, which ties it to no incident.
        if (ghost != null && (!said || st == 0)) {
            BlockPos gp = Fact.pos(ghost);
            c.say("night.saw_ghost", NpcTalk.tr(direction(c.v.blockPosition(), gp)),
                    NpcTalk.tr(ghost.getBoolean("night") ? "garbenex.inv.when.night" : "garbenex.inv.when.day"));
            CaseFile.said(c.p, c.m, "saw_ghost", -1, null, null, false);
            markTold(c, ghost);
            said = true;
            townDetails(c, ghost);
        }
        // Only heard a murder: the weakest answer, used only when nothing else was said, and not
        // recorded in the case file.
        if (!said && heardMurder != null) {
            CompoundTag victim = heardMurder.getCompound("victim");
            c.sayAbout("night.heard", victim, NpcTalk.tr(victim.getString("k")));
            said = true;
        }
        // No incident nearby gives the no-incident line; otherwise the villager saw nothing.
        if (!said) c.say(inc == null ? "alibi.no_incident" : "night.nothing");
        tell(c, false);
        breakdownOrHub(c);
    }

    /** "What about the others?" — lists up to seven nearby adults, nearest first. */
    private static void others(Ctx c) {
        // Refused when trust is below -30, unless loosened.
        if (c.m.trust(c.p.getUUID()) < -30 && !c.loose) { c.say("about.refuse"); breakdownOrHub(c); return; }
        c.say("others.prompt");
        // Adults within 48 blocks, sorted by squared distance so the nearest come first.
        List<Villager> list = Witnesses.adults((ServerLevel) c.v.level(), c.v.blockPosition(), 48, c.v);
        list.sort(java.util.Comparator.comparingDouble(o -> o.distanceToSqr(c.v)));
        int n = 0;
        for (Villager o : list) {
            // n++ >= 7 breaks on the eighth, so at most seven names are offered. Each option
            // carries the other villager's UUID for about.
            if (n++ >= 7) break;
            VillagerMind om = VillagerMind.of(o);
            c.r.opt("about:" + o.getUUID(), "garbenex.inv.o.about", NpcTalk.tr(om.nameKey()), NpcTalk.tr(om.jobKeyOf()));
        }
        c.r.opt("hub", "garbenex.inv.o.back");
        // The list replaces the usual options, with "back" returning to hub.
        c.hubDone = true;
    }

    /** What this villager knows about one other villager. */
    private static void about(Ctx c, String uuid) {
        // A UUID that fails to parse just shows the options again.
        UUID id;
        try { id = UUID.fromString(uuid); } catch (IllegalArgumentException e) { hub(c); return; }
        Entity e = ((ServerLevel) c.v.level()).getEntity(id);
        // The named villager must still be a living villager in this level and not the speaker.
        if (!(e instanceof Villager x) || !x.isAlive() || x == c.v) { c.say("about.gone"); breakdownOrHub(c); return; }
        c.stress(2F);
        VillagerMind xm = VillagerMind.of(x);
        CompoundTag xref = Fact.ref(xm);
        Object name = NpcTalk.tr(xm.nameKey());
        int st = c.m.state();
        // Refuse when distrustful, or sometimes when scared.
        if (!c.loose && (c.m.trust(c.p.getUUID()) < -30 || (st == 2 && c.v.getRandom().nextBoolean()))) {
            c.say("about.refuse"); breakdownOrHub(c); return;
        }
        CompoundTag inc = latestIncident(c.v);
        int incId = inc == null ? -1 : Incidents.id(inc);
        CompoundTag claim = inc == null ? null : CaseFile.claimOf(c.p, x.getUUID(), incId);
        // x named this villager in their alibi: confirm or deny being together.
        if (claim != null && (claim.getString("t").equals("home_with") || claim.getString("t").equals("out_with"))
                && c.v.getUUID().equals(CaseFile.refId(claim.getCompound("c")))) {
            boolean together = false;
            CompoundTag a = c.m.alibi(incId);       // x appears in this villager's own alibi...
            // Together if x is in this villager's alibi, or this villager is in x's; the second
            // check is skipped when this villager holds the secret.
            if (a != null) for (Tag t : Fact.with(a)) together |= x.getUUID().equals(CaseFile.refId((CompoundTag) t));
            CompoundTag xa = xm.alibi(incId);       // ...or this villager appears in x's
            if (xa != null && !c.m.secret()) for (Tag t : Fact.with(xa))
                together |= c.v.getUUID().equals(CaseFile.refId((CompoundTag) t));
            if (together) { c.sayAbout("about.with_confirm", xref, name);
                CaseFile.said(c.p, c.m, "with_confirm", incId, xref, null, false); }
            else { c.sayAbout("about.with_deny", xref, name);
                CaseFile.said(c.p, c.m, "with_deny", incId, xref, null, false); }
            breakdownOrHub(c); return;
        }
        // The culprit may claim to have seen x leave, once per incident, but only about someone
        // whose whereabouts can be confirmed.
        if (inc != null && c.v.getUUID().equals(Incidents.culprit(inc))) {
            if (!c.w.getBoolean("deflect" + incId) && c.v.getRandom().nextFloat() < 0.4F
                    && confirmable(x, incId)) {
                c.w.putBoolean("deflect" + incId, true);
                c.sayAbout("about.saw_leave", xref, name);
                CaseFile.said(c.p, c.m, "saw_leave", incId, xref, null, true);
            } else c.sayAbout(c.v.getRandom().nextBoolean() ? "about.opinion" : "about.nothing", xref, name);
            breakdownOrHub(c); return;
        }
        // Innocent: the strongest fact about x; a scared villager may withhold a sensitive one.
        CompoundTag best = null; int bestRank = 0;
        for (CompoundTag f : c.m.facts()) {
            if (!x.getUUID().equals(Fact.subject(f))) continue;
            // Ranks: seen leave 5, heard leave or seen return 4, blood 3, heard at home 2 for the
            // current incident or 1 for another. The strict greater-than keeps the first fact of a
            // tied rank.
            int rank = switch (Fact.type(f)) {
                case "saw_leave" -> f.getBoolean("heard") ? 4 : 5;
                case "saw_return" -> 4; case "saw_blood" -> 3;
                case "heard_home" -> Fact.incident(f) == incId ? 2 : 1; default -> 0; };
            if (rank > bestRank) { bestRank = rank; best = f; }
        }
        // A scared, unloosened villager withholds a rank 3 or higher fact 40% of the time;
        // low-ranked facts are always told.
        if (best != null && bestRank >= 3 && st == 2 && !c.loose && c.v.getRandom().nextFloat() < 0.4F)
            c.sayAbout("about.withhold", xref, name);
        else if (best != null) tellFact(c, best, xref, name);
        else c.sayAbout(c.v.getRandom().nextBoolean() ? "about.opinion" : "about.nothing", xref, name);
        breakdownOrHub(c);
    }

    /** Speaks one known fact about someone, records it in the case file and marks it told. */
    private static void tellFact(Ctx c, CompoundTag f, CompoundTag xref, Object name) {
        // Maps each fact kind to its line and case-file claim; a heard_home fact is recorded as
        // confirm_home.
        int inc = Fact.incident(f);
        switch (Fact.type(f)) {
            case "saw_leave" -> {
                boolean heard = f.getBoolean("heard");
                c.sayAbout(heard ? "about.heard_leave" : "about.saw_leave", xref, name);
                CaseFile.said(c.p, c.m, heard ? "heard_leave" : "saw_leave", inc, xref, null, false);
            }
            case "saw_return" -> { c.sayAbout("about.saw_return", xref, name);
                CaseFile.said(c.p, c.m, "saw_return", inc, xref, null, false); }
            case "saw_blood" -> { c.sayAbout("about.saw_blood", xref, name);
                CaseFile.said(c.p, c.m, "saw_blood", inc, xref, null, false); }
            case "heard_home" -> { c.sayAbout("about.confirm_home", xref, name);
                CaseFile.said(c.p, c.m, "confirm_home", inc, xref, null, false); }
            default -> c.sayAbout("about.nothing", xref, name);
        }
        // Marked told even for an unknown kind, so the same fact isn't offered again by more,
        // silence or rumors.
        markTold(c, f);
    }

    /** "Anything else?" — the first un-told fact about someone, only when calm (or loosened). */
    private static void more(Ctx c) {
        // Only a calm (state 0) or loosened villager volunteers more, matching the q_more
        // condition in hub.
        if (c.m.state() != 0 && !c.loose) { c.say("more.not_now"); breakdownOrHub(c); return; }
        // A villager holding the secret has nothing more to say.
        if (!c.m.secret()) {
            for (CompoundTag f : c.m.facts()) {
                String t = Fact.type(f);
                // The first un-told fact in fact order with a subject and one of four kinds is
                // told; one fact per ask.
                if (told(c, f) || Fact.subject(f) == null) continue;
                if (t.equals("heard_home") || t.equals("saw_leave") || t.equals("saw_return") || t.equals("saw_blood")) {
                    CompoundTag ab = Fact.subjectRef(f);
                    tellFact(c, f, ab, NpcTalk.tr(ab.getString("k")));
                    breakdownOrHub(c); return;
                }
            }
        }
        c.say("more.nothing");
        breakdownOrHub(c);
    }

    // --------------------------------------------------------------- evidence

    /** The evidence types that can be shown: "bag" | "tape" | "note" | "mask" | "knife". */
    public static final String[] EVIDENCE = {"bag", "tape", "note", "mask", "knife"};

    /** The first inventory item of the given evidence type. A tape without a recorded location is
     *  only returned when no other tape is found. */
    public static ItemStack find(ServerPlayer p, String type) {
        // A tape with no recorded location is kept as fallback and overwritten by later ones, so
        // with only such tapes the last one found is returned; any tape with a location returns at
        // once.
        ItemStack fallback = ItemStack.EMPTY;
        for (ItemStack s : p.getInventory().items) {
            if (s.isEmpty()) continue;
            boolean ok = switch (type) {
                case "bag" -> s.is(ModExtras.EVIDENCE_BAG.get());
                case "tape" -> s.is(ModExtras.VIDEOTAPE.get());
                case "note" -> s.is(ModExtras.BLOODY_NOTE.get());
                case "mask" -> s.getItem() instanceof GhostMaskItem;
                case "knife" -> s.getItem() instanceof GhostKnifeItem;
                default -> false;
            };
            if (ok) {
                if (type.equals("tape") && VideotapeItem.where(s) == null) fallback = s;
                else return s;
            }
        }
        return fallback;
    }

    /** Shows one piece of evidence; each type works once per villager. */
    private static void show(Ctx c, String type) {
        // A missing item gets a plain line, not a villager reply, and no stress.
        ItemStack stack = find(c.p, type);
        if (stack.isEmpty()) { c.r.line("garbenex.inv.ev_missing"); hub(c); return; }
        // Type 8 is the NBT string tag id; the list holds the evidence types already shown to this
        // villager by this player.
        net.minecraft.nbt.ListTag shown = c.w.getList("shown", 8);
        // A repeat showing still adds 2 stress and can still trigger a breakdown.
        for (Tag t : shown) if (t.getAsString().equals(type)) {
            c.stress(2F); c.say("ev.repeat"); breakdownOrHub(c); return;
        }
        shown.add(net.minecraft.nbt.StringTag.valueOf(type));
        c.w.put("shown", shown);
        CompoundTag inc = latestIncident(c.v);
        // Guilty covers the incident culprit and also any villager with the secret.
        boolean guilty = inc != null && c.v.getUUID().equals(Incidents.culprit(inc)) || c.m.secret();
        String state = c.m.state() == 2 ? "nervous" : "calm";
        switch (type) {
            // The nervous or calm line is chosen after the stress rise, so the bag itself can tip
            // the villager into state 2.
            case "bag" -> { c.stress(guilty ? 12F : 6F);
                c.say("ev.bag." + (c.m.state() == 2 ? "nervous" : "calm")); }
            case "tape" -> {
                BlockPos where = VideotapeItem.where(stack);
                c.stress(guilty ? 14F : 6F);
                CompoundTag ghost = c.m.latest("saw_ghost");
                BlockPos home = c.m.home();
                if (where == null) c.say("ev.tape.unknown");
                else if (!guilty && ghost != null && Fact.pos(ghost) != null && Fact.pos(ghost).distSqr(where) < 24 * 24) {
                    c.say("ev.tape.recognize");                  // near where they saw the ghost
                    CaseFile.said(c.p, c.m, "saw_ghost", -1, null, null, false);
                } else if (home != null && home.distSqr(where) < 20 * 20) {
                    c.stress(8F);
                    c.say("ev.tape.near_home");
                } else c.say("ev.tape.unknown");
            }
            case "note" -> { c.stress(guilty ? 12F : 10F); c.say("ev.note"); }
            case "mask" -> {
                c.stress(guilty ? 18F : 14F);
                // Having seen a murder or the ghost lets an innocent recognise the mask; the
                // culprit always answers by state.
                boolean witness = c.m.latest("saw_murder") != null
                        || c.m.latest("saw_ghost") != null;
                c.say(witness && !guilty ? "ev.mask.witness" : "ev.mask." + state);
            }
            // The knife adds the same stress for everyone and costs 5 trust.
            case "knife" -> { c.stress(15F); c.m.addTrust(c.p.getUUID(), -5);
                c.say("ev.knife"); }
            default -> c.say("ev.repeat");
        }
        breakdownOrHub(c);
    }

    /** Confronts the villager with one recorded contradiction. */
    private static void contra(Ctx c, String cid) {
        CaseFile.Contra found = null;
        // The id must belong to a contradiction currently recorded against this villager; when it
        // isn't found the options are shown again without effect.
        for (CaseFile.Contra k : CaseFile.against(c.p, c.v.getUUID()))
            if (k.id().equals(cid)) found = k;
        if (found == null) { hub(c); return; }
        int inc = found.incident();
        CompoundTag incTag = Incidents.get((ServerLevel) c.v.level()).byId(inc);
        // Guilt is judged for the contradiction's own incident, not the latest nearby one; the
        // secret counts as guilt too.
        boolean guilty = c.m.secret() || incTag != null && c.v.getUUID().equals(Incidents.culprit(incTag));
        // Type 8 again: ids of contradictions already raised. A repeat lowers the stress jump and
        // is not added twice.
        net.minecraft.nbt.ListTag done = c.w.getList("contra_done", 8);
        boolean repeat = false;
        for (Tag t : done) repeat |= t.getAsString().equals(cid);
        if (!repeat) { done.add(net.minecraft.nbt.StringTag.valueOf(cid)); c.w.put("contra_done", done); }
        // Three paths by kind. A liar contradiction gets the cornered culprit or an innocent who
        // is unsure if they only ever heard a leave, firm otherwise.
        if (found.kind().equals("liar")) {
            if (guilty) guiltyCornered(c, inc, repeat, true);
            else { c.stress(5F);
                boolean heard = false;
                for (CompoundTag n : CaseFile.notes(c.p))
                    if (CaseFile.by(n, c.v.getUUID()) && CaseFile.isSaid(n, "heard_leave")) heard = true;
                c.say(heard ? "contra.innocent.unsure" : "contra.innocent.firm"); }
        } else if (found.kind().equals("blood") && guilty) {
            // A blood contradiction against the culprit adds 16 stress, or 6 when repeated.
            // Against an innocent it falls through to the final denial.
            c.stress(repeat ? 6F : 16F);
            boolean excused = false;                // the blood excuse is only given once
            for (CompoundTag n : CaseFile.notes(c.p))
                if (CaseFile.by(n, c.v.getUUID()) && CaseFile.isSaid(n, "blood_excuse")) excused = true;
            // A scared culprit slips unless it has already excused the blood; an excuse already
            // given is repeated; otherwise the excuse is given once and recorded as the culprit's
            // claim.
            if (c.m.state() == 2 && !excused) {
                c.say("contra.guilty.slip");
                CaseFile.said(c.p, c.m, "slip", inc, Fact.ref(c.m), null, false);
            } else if (excused) c.say("contra.blood.repeat");
            else {
                c.say("contra.blood");
                CaseFile.said(c.p, c.m, "blood_excuse", inc, null, null, true);
            }
        } else if (guilty) guiltyCornered(c, inc, repeat, false);
        else { c.stress(8F); c.say("contra.innocent.denied"); }
        breakdownOrHub(c);
    }

    /** A cornered culprit repeats an excuse, slips when scared, retracts or excuses when calm,
     *  and deflects otherwise. */
    private static void guiltyCornered(Ctx c, int inc, boolean repeat, boolean ownLie) {
        // State is read after this rise, so the rise itself can push the culprit into the scared
        // branch.
        c.stress(repeat ? 6F : 18F);
        CompoundTag claim = CaseFile.claimOf(c.p, c.v.getUUID(), inc);
        int st = c.m.state();
        // A recorded excuse is repeated whatever the state; otherwise scared slips, calm (state 0)
        // retracts its own lie or makes an excuse, and any other state deflects.
        if (claim != null && claim.getString("t").equals("excuse")) c.say("contra.guilty.repeat");
        else if (st == 2) {
            c.say("contra.guilty.slip");
            CaseFile.said(c.p, c.m, "slip", inc, Fact.ref(c.m), null, false);
        } else if (st == 0) {
            if (ownLie) { c.say("contra.guilty.retract");
                CaseFile.said(c.p, c.m, "retract", inc, null, null, false); }
            else {
                c.say("contra.guilty.excuse");
                CaseFile.said(c.p, c.m, "excuse", inc, null, null, true);
            }
        } else c.say("contra.guilty.deflect");
    }

    /** Confronts the villager with the ghost having named them; they answer with their alibi,
     *  which is recorded if not yet given. */
    private static void ghostNamed(Ctx c) {
        // Without any ghost hint naming this villager the options just show again.
        if (CaseFile.hintsAbout(c.p, c.v.getUUID()).isEmpty()) { hub(c); return; }
        CompoundTag inc = latestIncident(c.v);
        int id = inc == null ? -1 : Incidents.id(inc);
        boolean guilty = inc != null && c.v.getUUID().equals(Incidents.culprit(inc));
        c.stress(guilty ? 16F : 10F);
        CompoundTag claim = id < 0 ? null : CaseFile.claimOf(c.p, c.v.getUUID(), id);
        CompoundTag with = null;
        // An existing home_with claim is restated. With no claim, an innocent home with company
        // records home_with, and the culprit or someone home alone records home_alone. Any other
        // case records nothing and gives the alone line.
        if (claim != null && claim.getString("t").equals("home_with")) with = claim.getCompound("c");
        else if (claim == null && !guilty && id >= 0 && c.m.alibi(id) != null
                && c.m.alibi(id).getBoolean("home") && !Fact.with(c.m.alibi(id)).isEmpty()) {
            with = Fact.with(c.m.alibi(id)).getCompound(0);
            CaseFile.said(c.p, c.m, "home_with", id, null, with, false);
        } else if (claim == null && id >= 0 && (guilty || c.m.alibi(id) != null && c.m.alibi(id).getBoolean("home")))
            CaseFile.said(c.p, c.m, "home_alone", id, null, null, guilty);
        if (with != null) c.sayAbout("ghost_named.with", with, NpcTalk.tr(with.getString("k")));
        else c.say("ghost_named.alone");
        breakdownOrHub(c);
    }

    /**
     * Opens the tone submenu in place of the usual options; bribe appears only while the player
     * carries an emerald.
     */
    private static void tone(Ctx c) {
        c.say("tone.prompt");
        c.r.opt("calm", "garbenex.inv.o.calm");
        c.r.opt("press", "garbenex.inv.o.press");
        c.r.opt("threaten", "garbenex.inv.o.threaten");
        if (c.p.getInventory().countItem(net.minecraft.world.item.Items.EMERALD) > 0)
            c.r.opt("bribe", "garbenex.inv.o.bribe");
        c.r.opt("hub", "garbenex.inv.o.back");
        c.hubDone = true;
    }

    /** Calming works less often when scared and with each try, more often with trust. */
    private static void calm(Ctx c) {
        // Worked example: scared (state 2), trust 20, second try: 0.75 - 0.25 + 0.10 - 0.15 =
        // 0.45. The chance can fall below zero after enough tries.
        float chance = 0.75F - (c.m.state() == 2 ? 0.25F : 0F) + c.m.trust(c.p.getUUID()) / 200F - 0.15F * c.s.calmTries;
        c.s.calmTries++;
        if (c.v.getRandom().nextFloat() < chance) {
            c.stress(-14F);
            c.m.addTrust(c.p.getUUID(), 4);
            c.say("calm.ok." + Stress.name(c.m.state()));
        } else { c.stress(2F); c.say("calm.fail"); }
        breakdownOrHub(c);
    }

    /** Pressing or threatening: raises stress and costs trust. A scared culprit facing a contradiction
     *  may slip; threatening an already scared villager ends the interrogation. */
    private static void press(Ctx c, boolean threat) {
        // The pressed tone and its time drive the next greeting and cool after a game day.
        c.w.putString("tone", "pressed");
        c.w.putLong("tone_t", c.now);
        // The state before the stress rise decides the lock below: only threatening a villager who
        // was already scared ends the interrogation.
        int before = c.m.state();
        c.stress(threat ? 22F : 14F);
        c.m.addTrust(c.p.getUUID(), threat ? -15 : -6);
        int st = c.m.state();
        CompoundTag inc = latestIncident(c.v);
        boolean guilty = inc != null && c.v.getUUID().equals(Incidents.culprit(inc));
        // A scared culprit with at least one recorded contradiction slips 30% of the time, 60%
        // when loosened; otherwise the line is chosen by the new state.
        if (guilty && st == 2 && !CaseFile.against(c.p, c.v.getUUID()).isEmpty()
                && c.v.getRandom().nextFloat() < (c.loose ? 0.6F : 0.3F)) {
            c.say("press.slip");
            CaseFile.said(c.p, c.m, "slip", Incidents.id(inc), Fact.ref(c.m), null, false);
        } else c.say((threat ? "threaten." : "press.") + Stress.name(st));
        if (threat && before == 2) lock(c);
        else breakdownOrHub(c);
    }

    /** Bribe: refused by a high-trust villager, otherwise one emerald buys trust and calm. */
    private static void bribe(Ctx c) {
        // Trust above 60 refuses the bribe. Otherwise one emerald is removed from the inventory,
        // also searching the crafting grid, and a removal of one or more gives -10 stress and 12
        // trust.
        if (c.m.trust(c.p.getUUID()) > 60) c.say("bribe.refuse");
        else if (c.p.getInventory().clearOrCountMatchingItems(
                s -> s.is(net.minecraft.world.item.Items.EMERALD), 1, c.p.inventoryMenu.getCraftSlots()) > 0) {
            // Sends the inventory change to the client right away.
            c.p.containerMenu.broadcastChanges();
            c.stress(-10F);
            c.m.addTrust(c.p.getUUID(), 12);
            c.say("bribe.ok");
        } else c.r.line("garbenex.inv.no_emerald");
        breakdownOrHub(c);
    }

    /** Accuse: needs an evidence bag. A villager with the secret is handed to {@link VillageCopycat}
     *  and the conversation ends; anyone else suffers a false accusation. */
    @Nullable
    private static NpcTalk.Reply accuse(Ctx c) {
        // An accusation needs an evidence bag; without one it falls back to the options.
        ItemStack bag = find(c.p, "bag");
        if (bag.isEmpty()) { c.say("accuse.no_bag"); hub(c); return c.done(); }
        // The secret holder ends the conversation here: the session and listening are dropped and
        // VillageCopycat takes over with the bag.
        if (c.m.secret()) {
            SESSIONS.remove(c.p.getUUID());
            LISTEN.remove(c.v.getUUID());
            VillageCopycat.accuseConfirmed(c.p, c.v, bag);
            return null;
        }
        // Anyone else is falsely accused: the bag is used up and interrogation mode ends, leaving
        // only "bye".
        onFalseAccusation(c.p, c.v, bag);
        c.say("accuse.false");
        c.s.inv = false;
        c.r.opt("bye", "garbenex.inv.o.bye");
        c.hubDone = true;
        return c.done();
    }

    // --------------------------------------------------------------- the baton

    /** A baton hit: stress up, a little trust lost, the tongue loosened for 2400 ticks, and any
     *  interrogation cooldown with this player lifted. */
    public static void onBaton(ServerPlayer p, Villager v) {
        // Applied outside any conversation, so it reaches villagers whether or not anyone is
        // talking to them.
        VillagerMind m = VillagerMind.of(v);
        m.addStress(18F);
        m.addTrust(p.getUUID(), -4);
        // 2400 ticks is two minutes; Ctx sees loose until then.
        m.raw().putLong("loose_until", v.level().getGameTime() + 2400L);
        // Only this player's cooldown is removed; locks held against other players stay.
        m.with(p.getUUID()).remove("lock");
        Witnesses.bark(v, "bark.baton");
        v.playSound(SoundEvents.VILLAGER_HURT, 1F, 1.2F);
    }

    // --------------------------------------------------------------- accusation

    /** False accusation: consumes the evidence bag, costs much trust, locks the villager for 3600 ticks,
     *  and nearby adults lose a little trust too. */
    public static void onFalseAccusation(ServerPlayer p, Villager v, ItemStack bag) {
        // One bag is consumed from the stack passed in.
        bag.shrink(1);
        VillagerMind m = VillagerMind.of(v);
        m.addStress(30F);
        m.addTrust(p.getUUID(), -40);
        CompoundTag w = m.with(p.getUUID());
        // The accused tone sets the next greeting and, with lock 3600 ticks ahead, blocks
        // interrogations by this player for three minutes unless a baton hit clears it.
        w.putString("tone", "accused");
        w.putLong("tone_t", v.level().getGameTime());
        w.putLong("lock", v.level().getGameTime() + 3600L);
        // Each adult within 24 blocks loses 8 trust toward the player.
        for (Villager o : Witnesses.adults((ServerLevel) v.level(), v.blockPosition(), 24, v))
            VillagerMind.of(o).addTrust(p.getUUID(), -8);
        v.playSound(SoundEvents.VILLAGER_NO, 1F, 1F);
        // Triggers the vanilla head-shake refusal.
        v.setUnhappyCounter(40);
    }

    // --------------------------------------------------------------- hub (option set)

    /** The option list for the current mode: casual talk with role-specific options, or the full
     *  interrogation set. */
    private static void hub(Ctx c) {
        // hubDone makes this idempotent: handlers that build their own option list set it, so a
        // later hub call adds nothing.
        if (c.hubDone) return;
        c.hubDone = true;
        // A panicking survivor offers only "bye" in casual talk; an interrogation is not affected.
        if (!c.s.inv && TownSurvivor.panicking(c.v)) {
            c.say("town.surv.panic");
            c.r.opt("bye", "garbenex.inv.o.bye");
            return;
        }
        if (!c.s.inv) {
            c.r.opt("chat", "garbenex.inv.o.chat");
            // Role checks are independent, so a resident matching several roles shows every
            // matching option group.
            if (c.v instanceof ResidentEntity wr && wr.isMaskHunter()) {
                c.r.opt("mh_sell", "garbenex.wander.mh.o.sell");
                c.r.opt("mh_buy", "garbenex.wander.mh.o.buy");
                c.r.opt("mh_repair", "garbenex.wander.mh.o.repair");
                c.r.opt("mh_copy", "garbenex.wander.mh.o.copy");
            }
            if (c.v instanceof ResidentEntity wr && wr.isTrucker()) {
                c.r.opt("tr_radio", "garbenex.wander.tr.o.radio");
                c.r.opt("tr_ride", "garbenex.wander.tr.o.ride");
            }
            if (c.v instanceof ResidentEntity wr && wr.isSeer()) {
                c.r.opt("seer_read", "garbenex.wander.seer.o.read");
                c.r.opt("seer_charm", "garbenex.wander.seer.o.charm");
            }
            if (c.v instanceof ResidentEntity wr && wr.isPenitent()) {
                c.r.opt("pen_confess", "garbenex.wander.pen.o.confess");
                c.r.opt("pen_lesson", "garbenex.wander.pen.o.lesson");
                c.r.opt("pen_turnin", "garbenex.wander.pen.o.turnin");
            }
            if (c.v instanceof ResidentEntity sr && sr.isSurvivor()) {
                c.r.opt("surv_rules", "garbenex.town.surv.o.rules");
                c.r.opt("surv_past", "garbenex.town.surv.o.past");
            }
            if (c.v instanceof ResidentEntity dr && dr.isDetective())
                c.r.opt("dossier", "garbenex.town.det.o.dossier");
            if (c.v instanceof ResidentEntity cz && !cz.isSpecial()) {
                c.r.opt("cz_work", "garbenex.inv.o.cz_work");
                c.r.opt("cz_town", "garbenex.inv.o.cz_town");
                c.r.opt("cz_favor", "garbenex.inv.o.cz_favor");
            }
            // Rumors are hidden while scared, though the handler still has a scared line for a
            // loosened villager.
            if (c.m.state() != 2) c.r.opt("rumors",
                    c.v instanceof ResidentEntity ? "garbenex.inv.o.rumors_town" : "garbenex.inv.o.rumors");
            // Shown even without evidence, with a locked label; interrogate repeats the evidence
            // check itself.
            if (hasCase(c.p))   // shown locked while evidence is lacking
                c.r.opt("interrogate", hasEvidence(c.p)
                        ? "garbenex.inv.o.interrogate" : "garbenex.inv.o.interrogate_locked");
            c.r.opt("bye", "garbenex.inv.o.bye");
            return;
        }
        // The interrogation set, built in a fixed order.
        CompoundTag inc = latestIncident(c.v);
        if (inc != null && Incidents.murder(inc)) {
            CompoundTag victim = inc.getCompound("victim");
            // The "-f" or "-m" code leaves the speaker slot open and marks the victim's gender for
            // the option text.
            c.r.optG("q_alibi", "-" + (victim.getBoolean("f") ? "f" : "m"), "garbenex.inv.o.alibi_murder",
                    NpcTalk.tr(victim.getString("k")));
        } else c.r.opt("q_alibi", "garbenex.inv.o.alibi");
        c.r.opt("q_night", "garbenex.inv.o.night");
        c.r.opt("q_others", "garbenex.inv.o.others");
        // Matches more's own condition, so the option never leads straight to "not now".
        if (c.m.state() == 0 || c.loose) c.r.opt("q_more", "garbenex.inv.o.more");
        boolean anyEvidence = false;
        for (String type : EVIDENCE) anyEvidence |= !find(c.p, type).isEmpty();
        // One evidence option whenever any of the five types is carried.
        if (anyEvidence) c.r.opt("evidence", "garbenex.inv.o.evidence");
        // Recorded contradictions against this villager, at most two.
        int n = 0;
        for (CaseFile.Contra k : CaseFile.against(c.p, c.v.getUUID())) {
            // n++ >= 2 breaks on the third, so at most two contradictions are offered, in the
            // order CaseFile returns them.
            if (n++ >= 2) break;
            CompoundTag other = k.other();
            // A contradiction without an other compound uses empty tags, giving a male code and an
            // empty name key.
            CompoundTag sp = other == null ? new CompoundTag() : other.getCompound("sp");
            CompoundTag ab = other == null ? new CompoundTag() : other.getCompound("ab");
            // seen_out and deny_with name the speaker of the other statement; blood names nobody;
            // any other kind names its subject.
            switch (k.kind()) {
                case "seen_out" -> c.r.optG("contra:" + k.id(), "-" + (sp.getBoolean("f") ? "f" : "m"),
                        "garbenex.inv.o.contra_seen", NpcTalk.tr(sp.getString("k")));
                case "deny_with" -> c.r.optG("contra:" + k.id(), "-" + (sp.getBoolean("f") ? "f" : "m"),
                        "garbenex.inv.o.contra_deny", NpcTalk.tr(sp.getString("k")));
                case "blood" -> c.r.opt("contra:" + k.id(), "garbenex.inv.o.contra_blood");
                default -> c.r.optG("contra:" + k.id(), "-" + (ab.getBoolean("f") ? "f" : "m"),
                        "garbenex.inv.o.contra_liar", NpcTalk.tr(ab.getString("k")));
            }
        }
        // The ghost has named this villager.
        if (!CaseFile.hintsAbout(c.p, c.v.getUUID()).isEmpty())
            c.r.opt("ghostnamed", "garbenex.inv.o.ghostnamed");
        // Probe an alibi already given, once per session.
        if (inc != null && !c.s.detailed
                && CaseFile.claimOf(c.p, c.v.getUUID(), Incidents.id(inc)) != null)
            c.r.opt("q_detail", "garbenex.inv.o.detail");
        // Offered while fewer than two silences were used this session.
        if (c.s.silences < 2) c.r.opt("silence", "garbenex.inv.o.silence");
        if (!c.s.empathized) c.r.opt("empathy", "garbenex.inv.o.empathy");
        c.r.opt("tone", "garbenex.inv.o.tone");
        // Accusation is offered only with a bag, the same check accuse makes.
        if (!find(c.p, "bag").isEmpty()) c.r.opt("accuse", "garbenex.inv.o.accuse");
        c.r.opt("end", "garbenex.inv.o.end");
    }

    /** At stress 92 or more an interrogation breaks down and ends; otherwise back to the hub. */
    private static void breakdownOrHub(Ctx c) {
        // At stress 92 or more during an interrogation the villager refuses to continue, unless
        // loosened; casual talk never breaks down.
        if (c.s.inv && c.m.stress() >= 92F && !c.loose) { lock(c); return; }
        hub(c);
    }

    /** The villager refuses to go on: a 2400-tick cooldown and the interrogation ends. */
    private static void lock(Ctx c) {
        // The lock is stored per player in the villager's memory and checked against game time by
        // interrogate and startInv.
        c.say("inv.refuse_continue");
        c.w.putLong("lock", c.now + 2400L);
        c.s.inv = false;
        c.r.opt("bye", "garbenex.inv.o.bye");
        c.hubDone = true;
        // A breakdown counts as the end of an interrogation, so it gets the same hint chance.
        afterInterrogation(c.p);
    }

    /** After an interrogation ends, a one-in-four chance of a ghost hint a little later. */
    private static void afterInterrogation(ServerPlayer p) {
        // One in four, then a delay of 200 to 599 ticks; the hint is skipped if the player has
        // been removed by then.
        if (p.getRandom().nextFloat() < 0.25F)
            CampaignManager.schedule(p.server, 200 + p.getRandom().nextInt(400),
                    () -> { if (!p.isRemoved()) GhostHints.tryHint(p, false); });
    }

    // --------------------------------------------------------------- shared plumbing

    /** The latest incident near this villager, or null. */
    @Nullable
    private static CompoundTag latestIncident(Villager v) {
        // An incident within the 160 range passed to latestNear, as found by Incidents.
        return Incidents.get((ServerLevel) v.level()).latestNear(v.blockPosition(), 160);
    }

    private static boolean told(Ctx c, CompoundTag f) {
        // Type 3 is the NBT int tag id; the list holds ids of facts already told to this player.
        for (Tag t : c.w.getList("told", 3))
            if (((IntTag) t).getAsInt() == f.getInt("id")) return true;
        return false;
    }

    private static void markTold(Ctx c, CompoundTag f) {
        ListTag l = c.w.getList("told", 3);
        l.add(IntTag.valueOf(f.getInt("id")));
        while (l.size() > 32) l.remove(0);        // keep only the latest 32
        c.w.put("told", l);
    }

    /** The nearest adult to this villager's home (or position) within 16 blocks; null if nobody. */
    @Nullable
    private static Villager neighborOf(Villager v) {
        BlockPos home = VillagerMind.of(v).home();
        // Distance is measured from the villager's home when it has one.
        BlockPos at = home != null ? home : v.blockPosition();
        // Starting bestD at 256 and keeping only strictly smaller distances means an adult exactly
        // 16 blocks away is never picked.
        Villager best = null; double bestD = 16 * 16;     // squared distance cap
        for (Villager o : Witnesses.adults((ServerLevel) v.level(), at, 16, v)) {
            double d = o.blockPosition().distSqr(at);
            if (d < bestD) { bestD = d; best = o; }
        }
        return best;
    }

    /** Whether this villager was home during the incident and that can be confirmed: by someone with
     *  them, or by a nearby adult who heard them at home. */
    static boolean confirmable(Villager x, int incident) {
        VillagerMind xm = VillagerMind.of(x);
        // Only a home alibi can be confirmed; an out alibi or none gives false.
        CompoundTag a = xm.alibi(incident);
        if (a != null && a.getBoolean("home")) {
            // A companion confirms it directly; otherwise any adult within 64 blocks with a
            // heard_home fact for this villager and incident does.
            if (!Fact.with(a).isEmpty()) return true;
            for (Villager o : Witnesses.adults((ServerLevel) x.level(), x.blockPosition(), 64, x))
                if (VillagerMind.of(o).hasFact("heard_home", incident, x.getUUID())) return true;
            return false;
        }
        return false;
    }

    /** A random nearby adult whose whereabouts can be confirmed, for the culprit to blame; null when
     *  nobody qualifies. */
    @Nullable
    private static Villager scapegoat(Villager killer, int incident) {
        List<Villager> list = new ArrayList<>(
                Witnesses.adults((ServerLevel) killer.level(), killer.blockPosition(), 48, killer));
        // Seeded from the killer's own random, so the choice follows the villager's random stream.
        java.util.Collections.shuffle(list, new Random(killer.getRandom().nextLong()));
        // The first confirmable adult in shuffled order is returned, so a near adult is no more
        // likely than a far one.
        for (Villager o : list) if (confirmable(o, incident)) return o;   // shuffled, so no nearness bias
        return null;
    }

    /** Coarse 8-point compass key from one position to another, or "near". */
    static String direction(BlockPos from, @Nullable BlockPos to) {
        // Unknown target or within 6 blocks horizontally gives "near".
        if (to == null) return "garbenex.inv.dir.near";
        double dx = to.getX() - from.getX(), dz = to.getZ() - from.getZ();
        if (dx * dx + dz * dz < 6 * 6) return "garbenex.inv.dir.near";
        // atan2(dx, -dz) puts north (negative z) at 0. dx 10, dz -10 gives 45 degrees, index 1,
        // "ne"; dx -10, dz 0 gives -90 degrees, -2, which floorMod turns into 6, "w".
        double ang = Math.toDegrees(Math.atan2(dx, -dz));     // 0 = north, 90 = east
        String[] dirs = {"n", "ne", "e", "se", "s", "sw", "w", "nw"};
        int i = Math.floorMod(Math.round(ang / 45.0), 8);
        return "garbenex.inv.dir." + dirs[i];
    }

    // --------------------------------------------------------------- summon & listen

    /** Sends the villager walking to the player for up to 800 ticks. Arrival opens the conversation
     *  with the "summoned" option. */
    public static void summon(ServerPlayer p, Villager v) {
        // 800 ticks is forty seconds; tick gives up after that and tells the player where the
        // villager stopped.
        SUMMONS.put(v.getUUID(), new Summon(p.getUUID(), v.level().getGameTime() + 800L));
        Witnesses.bark(v, "bark.summoned");
    }

    /** Server tick: keeps listening villagers still and looking at their player, and walks summoned
     *  villagers toward theirs. */
    public static void tick(MinecraftServer server) {
        // Runs every tick so the villager cannot drift between checks.
        if (!LISTEN.isEmpty()) {
            Iterator<Map.Entry<UUID, Listen>> it = LISTEN.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Listen> e = it.next();
                ServerPlayer p = server.getPlayerList().getPlayer(e.getValue().player());
                Entity ent = p == null ? null : p.serverLevel().getEntity(e.getKey());
                // An entry is dropped when the player is offline, the villager is not in the
                // player's level or not a villager, the count reached zero, or the player is more
                // than 12 blocks away.
                if (!(ent instanceof Villager v) || e.getValue().ticks() <= 0
                        || p.distanceToSqr(v) > 12 * 12) { it.remove(); continue; }
                // The record is immutable, so the entry gets a new one with one tick fewer.
                e.setValue(new Listen(e.getValue().player(), e.getValue().ticks() - 1));
                // Stopping navigation and erasing the walk target each tick keeps the villager in
                // place; the look target keeps it facing the player.
                v.getNavigation().stop();
                v.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);     // no wandering off mid-listen
                v.getBrain().setMemory(MemoryModuleType.LOOK_TARGET,
                        new EntityTracker(p, true));
            }
        }
        // Summons are checked every tenth tick, so arrival and deadline are seen up to ten ticks
        // late.
        if (!SUMMONS.isEmpty() && server.getTickCount() % 10 == 0) {
            Iterator<Map.Entry<UUID, Summon>> it = SUMMONS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Summon> e = it.next();
                ServerPlayer p = server.getPlayerList().getPlayer(e.getValue().player());
                Entity ent = p == null ? null : p.serverLevel().getEntity(e.getKey());
                // A villager that died or can't be found is dropped without a message.
                if (!(ent instanceof Villager v) || !v.isAlive()) { it.remove(); continue; }
                // The failure message gives the villager's block position so the player can walk
                // there.
                if (v.level().getGameTime() > e.getValue().deadline()) {    // stuck / unreachable
                    it.remove();
                    p.sendSystemMessage(Component.translatable("garbenex.inv.summon_fail",
                            VillagerMind.of(v).name(), v.getBlockX(), v.getBlockY(), v.getBlockZ())
                            .withStyle(net.minecraft.ChatFormatting.GRAY));
                    continue;
                }
                // Within 3.5 blocks the summon ends; the dialogue opens only when the player's
                // open menu is the inventory menu, meaning no other container screen is open.
                if (v.distanceTo(p) < 3.5D) {   // arrived: open the dialogue if no other screen is open
                    it.remove();
                    if (!(p.containerMenu instanceof net.minecraft.world.inventory.InventoryMenu)) continue;
                    NpcTalk.choose(p, v, "summoned");
                    continue;
                }
                // The walk target is refreshed every ten ticks toward the player's current
                // position, speed 0.6, stopping within 2 blocks.
                v.getBrain().setMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.WALK_TARGET,
                        new net.minecraft.world.entity.ai.memory.WalkTarget(p, 0.6F, 2));
            }
        }
    }

    /**
     * The maps hold UUIDs only and are not saved; everything in them is lost when the server
     * stops.
     */
    public static void onServerStopped() { SESSIONS.clear(); LISTEN.clear(); SUMMONS.clear(); }

    /** One-line dump of a villager's mind. */
    public static Component debug(Villager v) {
        // Formats name, personality tag, stress to one decimal, state name, secret flag and fact
        // count on one line.
        VillagerMind m = VillagerMind.of(v);
        return Component.literal(String.format("%s [%s] stress=%.1f state=%s secret=%s facts=%d",
                m.name().getString(), m.personality().tag, m.stress(), Stress.name(m.state()),
                m.secret(), m.facts().size()));
    }

    /**
     * Only static members, so no instances are made.
     */
    private Interrogation() {}
}
