package com.garbenex.calls;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.PlayerStore;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.world.town.TownRepair;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Phone calls from townsfolk that hint at the nearest ghost. Some leads are exact; some point the
 * wrong way, and only reaching the spot settles which.
 */
public final class NpcCalls {
    /**
     * The ordinal is written into stored call strings, so reordering constants changes how older
     * calls decode. DETECTIVE must stay after the three random callers.
     */
    public enum Npc {
        NEIGHBOR("neighbor", 0.65f, 10),
        SHERIFF("sheriff", 0.85f, 8),
        REPORTER("reporter", 0.45f, 10),

        /** Handled by {@link TownRepair}; never picked as a random caller. */
        DETECTIVE("detective", 1.0f, 0);

        public final String id;
        /** Chance the lead points somewhere real. */
        public final float truth;
        /** Number of gossip lines. */
        public final int gossip;
        Npc(String id, float truth, int gossip) {
            this.id = id;
            this.truth = truth;
            this.gossip = gossip;
        }
    }

    /**
     * Counts of translation variants: hint0..hint3 and hello0..hello2.
     */
    public static final int HINTS = 4, HELLOS = 3;

    /** Whether NPC calls are enabled and the player's cooldown has run out. */
    public static boolean canCall(ServerPlayer p, ServerLevel level) {
        if (!Config.NPC_CALLS.get()) return false;
        CompoundTag t = PlayerStore.get(p);
        // 4800 ticks is four minutes at 20 ticks a second. With no stored time the value reads as
        // 0, so the first call needs game time above 4800.
        return level.getGameTime() - t.getLong("npc_last") > 4800L;
    }

    /**
     * Roll a call for this player and remember any lead it gives.
     *
     * @return the call as {@code "npc|key"}, or {@code "npc|key|x|z|dir"} when it carries a lead.
     */
    public static String compose(ServerPlayer p, ServerLevel level) {
        RandomSource r = level.random;
        // Only the first three constants, never DETECTIVE.
        Npc npc = Npc.values()[r.nextInt(3)];
        // The cooldown restarts even when the call turns out to be gossip only.
        PlayerStore.get(p).putLong("npc_last", level.getGameTime());

        GhostfaceEntity g = nearestGhost(level, p);
        if (g == null) {
            // no ghost nearby: just gossip
            return npc.ordinal() + "|garbenex.npc." + npc.id + ".gossip" + r.nextInt(npc.gossip);
        }

        boolean truth = r.nextFloat() < npc.truth;
        Vec3 at;
        if (truth) {
            // somewhere within practical range of the real thing
            at = g.position().add(r.nextGaussian() * 4, 0, r.nextGaussian() * 4);
        } else {
            // a false lead: roughly away from the ghost, 40-89 blocks from the player
            Vec3 away = p.position().subtract(g.position()).multiply(1, 0, 1);
            // A player standing on the ghost gives a near-zero vector that cannot be normalised,
            // so it falls back to +x.
            Vec3 dir = away.lengthSqr() < 1 ? new Vec3(1, 0, 0) : away.normalize();
            // A random turn of up to ±0.8 rad (about ±46°) either side of directly away.
            double ang = (r.nextDouble() - 0.5) * 1.6;
            dir = new Vec3(dir.x * Math.cos(ang) - dir.z * Math.sin(ang), 0,
                    dir.x * Math.sin(ang) + dir.z * Math.cos(ang));
            // nextInt(50) gives 0..49, so the lead lands 40..89 blocks out.
            at = p.position().add(dir.scale(40 + r.nextInt(50)));
        }

        int x = (int) Math.round(at.x), z = (int) Math.round(at.z);
        CompoundTag t = PlayerStore.get(p);
        // Only x and z matter, so y is packed as 0.
        t.putLong("npc_lead", BlockPos.asLong(x, 0, z));
        t.putBoolean("npc_lead_true", truth);
        // 6000 ticks, five minutes, before tick() drops the lead.
        t.putLong("npc_lead_until", level.getGameTime() + 20 * 60 * 5);

        // direction is a compass word the player's client localises, not a baked-in string
        return npc.ordinal() + "|garbenex.npc." + npc.id + ".hint" + r.nextInt(HINTS)
                + "|" + x + "|" + z + "|" + dirKey(p.position(), at);
    }

    /** Compass octant as a translation key, S = 0 going clockwise. */
    public static String dirKey(Vec3 from, Vec3 to) {
        double dx = to.x - from.x, dz = to.z - from.z;
        String[] d = {"s", "sw", "w", "nw", "n", "ne", "e", "se"};
        // Minecraft's +z is south, so due south gives 0° ("s") and due west (dx < 0) gives 90°
        // ("w").
        double angle = Math.toDegrees(Math.atan2(-dx, dz));
        // Rounding to the nearest 45° centres each octant on its word. floorMod maps negatives,
        // e.g. -90° gives -2, which is index 6, "e".
        return d[Math.floorMod((int) Math.round(angle / 45.0), 8)];
    }

    @Nullable
    private static GhostfaceEntity nearestGhost(ServerLevel level, ServerPlayer p) {
        // A box 160 blocks out on each side, not a sphere. Decoys and cuffed ghosts never count as
        // the nearest ghost.
        List<GhostfaceEntity> all = level.getEntitiesOfClass(GhostfaceEntity.class,
                p.getBoundingBox().inflate(160),
                e -> e.isAlive() && !e.getTags().contains("decoy") && !e.isCuffed());
        GhostfaceEntity best = null;
        double bd = Double.MAX_VALUE;
        for (GhostfaceEntity e : all) {
            double d = e.distanceToSqr(p);
            if (d < bd) { bd = d; best = e; }
        }
        return best;
    }

    /** Which informant a call came from. */
    public static Npc npc(String call) {
        String[] parts = call.split("\\|");
        try {
            // Out-of-range ordinals wrap, and a non-numeric first part yields NEIGHBOR.
            return Npc.values()[Math.floorMod(Integer.parseInt(parts[0]), Npc.values().length)];
        } catch (NumberFormatException e) { return Npc.NEIGHBOR; }
    }

    /** Resolve a call stored as {@code "npc|key|…"} into the line the player reads. */
    public static Component line(String call) {
        String[] parts = call.split("\\|");
        if (parts.length < 2) return Component.empty();
        // Arguments start after npc and key: x, z and the direction for a lead, none for gossip.
        Object[] args = new Object[Math.max(0, parts.length - 2)];
        for (int i = 2; i < parts.length; i++)
            args[i - 2] = i == 4 ? Component.translatable("garbenex.dir." + parts[i]) : parts[i];
        return Component.translatable(parts[1], args);
    }

    /**
     * Play an answered call in chat: greeting, then the call's line, then a goodbye, and count it
     * towards the player's advancements.
     */
    public static void answer(ServerPlayer p, String call) {
        Npc npc = npc(call);
        // Detective calls are handed off whole and are not counted below.
        if (npc == Npc.DETECTIVE) { TownRepair.answer(p, call); return; }
        Component who = Component.translatable("garbenex.npc.name." + npc.id);
        String name = p.getGameProfile().getName();
        say(p, who, Component.translatable("garbenex.npc." + npc.id + ".hello" + p.getRandom().nextInt(HELLOS), name));
        // 50 and 110 ticks (2.5 s and 5.5 s) space out the three chat lines.
        CampaignManager.schedule(p.server, 50,
                () -> say(p, who, line(call)));
        CampaignManager.schedule(p.server, 110,
                () -> say(p, who, Component.translatable("garbenex.npc." + npc.id + ".bye" + p.getRandom().nextInt(2), name)));

        CompoundTag t = PlayerStore.get(p);
        int answered = t.getInt("npc_answered") + 1;
        t.putInt("npc_answered", answered);
        // One bit per caller ordinal records which informants have reached this player.
        t.putInt("npc_seen", t.getInt("npc_seen") | (1 << npc.ordinal()));
        ModAdvancements.award(p, "npc_call");
        // Checked on every answered call, so the award is repeated from the fifth call on.
        if (answered >= 5) ModAdvancements.award(p, "informant");
    }

    /** One line of the conversation: caller name then the text. */
    private static void say(ServerPlayer p, Component who, Component text) {
        p.sendSystemMessage(Component.literal("☎ ").withStyle(ChatFormatting.GRAY)
                .append(who.copy().withStyle(ChatFormatting.AQUA))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(text.copy().withStyle(ChatFormatting.WHITE)));
    }

    /** Expire a stored lead, or tell the player whether it was true once they reach it. */
    public static void tick(ServerPlayer p) {
        CompoundTag t = PlayerStore.get(p);
        if (!t.contains("npc_lead")) return;
        if (p.serverLevel().getGameTime() > t.getLong("npc_lead_until")) { t.remove("npc_lead"); return; }
        BlockPos lead = BlockPos.of(t.getLong("npc_lead"));
        double dx = p.getX() - lead.getX(), dz = p.getZ() - lead.getZ();
        // Within 8 blocks horizontally (8² = 64). Height is ignored.
        if (dx * dx + dz * dz < 64) {
            boolean truth = t.getBoolean("npc_lead_true");
            // Removed before reporting, so each lead is revealed at most once.
            t.remove("npc_lead");
            p.displayClientMessage(Component.translatable(truth ? "garbenex.npc.lead_true" : "garbenex.npc.lead_false")
                    .withStyle(truth ? ChatFormatting.RED : ChatFormatting.GRAY, ChatFormatting.ITALIC), true);
            ModAdvancements.award(p, truth ? "true_lead" : "false_lead");
        }
    }

    private NpcCalls() {}
}
