package com.garbenex.entity;

import com.garbenex.investigation.Interrogation;
import com.garbenex.net.NpcDialogPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.neoforge.network.PacketDistributor;

/** Shared, data-driven NPC dialogue. Any mob opts in by implementing {@link Talker}. */
public final class NpcTalk {

    /** Mobs that can converse implement this. {@code talk(player, key)} returns the reply for a
     *  conversation node key ("hello" / ...), or null for no reply. */
    public interface Talker {
        @Nullable Reply talk(ServerPlayer player, String key);
        /** Called when a player opens or continues dialogue — turn toward them and listen. */
        void listenTo(ServerPlayer player);
    }

    /** A server reply being built. Lines and options are pipe-joined {@code key|args} strings;
     *  gendered ones carry a leading "#g:" prefix. */
    public static final class Reply {
        /**
         * Both lists are sent to the client unchanged, so the pipe-joined format is the wire
         * format.
         */
        final List<String> lines = new ArrayList<>();
        final List<String> options = new ArrayList<>();
        CompoundTag meta = new CompoundTag();

        /** A translatable line: key plus %s args (pass pre-tr()'d parts). */
        public Reply line(String key, Object... args) { lines.add(join(key, args)); return this; }
        /** Translatable line with a genders prefix. */
        public Reply lineG(String genders, String key, Object... args) {
            lines.add("#g:" + genders + "|" + join(key, args)); return this;
        }
        /** Clickable option: id runs the next conversation node. */
        public Reply opt(String id, String key, Object... args) { options.add(id + "|" + join(key, args)); return this; }
        /** Gendered clickable option. */
        public Reply optG(String id, String genders, String key, Object... args) {
            // The option id comes before the "#g:" prefix, so a parser must split off the id
            // first.
            options.add(id + "|#g:" + genders + "|" + join(key, args)); return this;
        }
        public Reply meta(CompoundTag tag) { this.meta = tag; return this; }
        public boolean hasOptions() { return !options.isEmpty(); }
        private static String join(String key, Object[] a) {
            StringBuilder sb = new StringBuilder(key);
            // A '|' inside an arg becomes '/' so it cannot split into extra fields; the key itself
            // is not escaped. A null arg becomes "null".
            for (Object o : a) sb.append('|').append(String.valueOf(o).replace('|', '/'));
            return sb.toString();
        }
    }

    /** Marker for an arg that itself needs client translation (resolved on the client). */
    public static String tr(String key) { return "@" + key; }

    /** "Talk to them": start a conversation — the mob listens and speaks its first line. */
    public static void open(ServerPlayer p, Mob npc) { choose(p, npc, "hello"); }

    /** Player clicked an option: speak that node's reply. */
    public static void choose(ServerPlayer p, Entity e, String option) {
        // 100.0 is 10 blocks squared. Requests for null, dead or distant entities are dropped
        // without any reply.
        if (e == null || !e.isAlive() || p.distanceToSqr(e) > 100.0) return;
        // Villagers that do not implement Talker get one through Interrogation.
        Talker t = e instanceof Talker tk ? tk : (e instanceof Villager v
            ? Interrogation.talker(v) : null);
        if (t == null) return;
        // The mob turns to listen even when the node gives no reply.
        t.listenTo(p);
        Reply r = t.talk(p, option);
        if (r != null) PacketDistributor.sendToPlayer(p, new NpcDialogPayload(e.getId(), r.lines, r.options, r.meta));
    }

    /** Tiny idle-listen state: after a player speaks to a mob, it watches them for a few
     *  seconds (head tracks them, stays put). */
    public static final class Listening {
        @Nullable private UUID who;
        private int ticks;
        /**
         * 300 ticks is 15 seconds at 20 ticks per second. Calling start again resets the timer and
         * switches to the new player.
         */
        public void start(ServerPlayer p) { who = p.getUUID(); ticks = 300; } // ~15s
        public boolean tick(Mob npc) {
            if (ticks <= 0 || who == null) return false;
            ticks--;
            // At 144 (12 blocks squared), this holds a little farther out than the 10-block talk
            // range, so a player at the edge is not dropped at once.
            if (npc.level().getPlayerByUUID(who) instanceof ServerPlayer p && p.distanceToSqr(npc) < 144) {
                npc.getNavigation().stop();
                npc.getLookControl().setLookAt(p, 30F, 30F);
                return true; // hold position
            }
            // Once the player leaves or disconnects, listening ends until start is called again.
            ticks = 0;
            return false;
        }
        public void stop() { ticks = 0; }
    }
}
