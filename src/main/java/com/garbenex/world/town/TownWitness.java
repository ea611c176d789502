package com.garbenex.world.town;

import com.garbenex.entity.DetectiveEntity;
import com.garbenex.entity.GhostArchetype;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.investigation.Fact;
import com.garbenex.investigation.Interrogation;
import com.garbenex.investigation.VillagerMind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Witness descriptions. A resident in a town who saw a threat writes into the
 * fact:
 * <ul>
 *   <li><b>dh</b> (height) / <b>dg</b> (gait) / <b>dv</b> (voice) — derived
 *       from the entity, its archetype and variant;</li>
 *   <li><b>dj</b> — for a disguised ghost, the profession of the villager it
 *       wears.</li>
 * </ul>
 * A detective standing close to the witness collects each such fact once and
 * the description is reported to nearby players and to players on a case.
 */
public final class TownWitness {

    // ------------------------------------------------------------------ write

    /** Writes {@code dh}/{@code dg}/{@code dv} (and {@code dj} if disguised)
     *  into the fact, for residents in a town only. */
    public static void details(Villager v, @Nullable Entity threat, CompoundTag f) {
        // Non-residents and facts with no threat are left untouched.
        if (!(v instanceof ResidentEntity) || threat == null) return;
        // Nothing is written client-side or outside a town.
        if (!(v.level() instanceof ServerLevel level) || !TownData.inTown(level, v.blockPosition())) return;
        f.putInt("dh", height(threat));
        f.putString("dg", gait(threat));
        f.putString("dv", voice(threat));
        String job = disguisedJob(threat);
        // dj is written only for disguised ghosts. Its presence later decides whether a clue line
        // is sent.
        if (job != null) f.putString("dj", job);
    }

    /** 0..3, 3 being giant. Players read 0 or 1; anything else gets a value
     *  derived from its UUID. */
    static int height(Entity e) {
        // The giant check runs first, so any ghost above 2.3 blocks reads 3 whatever its other
        // traits.
        if (e instanceof GhostfaceEntity g && (g.getVariant() == 30 || g.getBbHeight() > 2.3F)) return 3;
        if (e instanceof Player p) return p.getBbHeight() < 1.7F ? 0 : 1;
        // floorMod keeps the result in 0..2 even for a negative hash; -7 gives 2. Only the giant
        // case ever yields 3.
        return Math.floorMod(e.getUUID().hashCode(), 3);    // stable per entity
    }

    static String gait(Entity e) {
        // Sprinting takes precedence over crouching.
        if (e instanceof Player pl) return pl.isSprinting() ? "run" : pl.isCrouching() ? "sneak" : "walk";
        if (!(e instanceof GhostfaceEntity g)) return "walk";
        // Below half health, limping overrides the archetype. For example, 9 of 20 health gives
        // "limp".
        if (g.getHealth() < g.getMaxHealth() * 0.5F) return "limp";
        return switch (g.archetype()) {
            case IMPULSIVE, AGGRESSIVE -> "run";
            case STALKER, CAUTIOUS -> "sneak";
            case SHOWMAN, PLAYFUL -> "dance";
            case MELANCHOLIC, CALM -> "slow";
            case NERVOUS -> "twitch";
            default -> "walk";
        };
    }

    /** The voice a witness heard, by archetype; anything but a ghost is silent. */
    static String voice(Entity e) {
        if (!(e instanceof GhostfaceEntity g) || g.getVariant() == 57) return "silent";  // the silent one
        return switch (g.archetype()) {
            case IMPULSIVE, AGGRESSIVE -> "roar";
            case SHOWMAN, PLAYFUL -> "laugh";
            case CINEPHILE -> "quotes";
            case MELANCHOLIC -> "sigh";
            case STALKER, TORMENTOR -> "whisper";
            default -> "distorted";
        };
    }

    /** Profession of the villager a disguised ghost wears, from its saved
     *  villager data; null if the entity isn't a disguised ghost. */
    @Nullable
    static String disguisedJob(Entity e) {
        if (!(e instanceof GhostfaceEntity g) || !g.getTags().contains("villager_ghost")) return null;
        CompoundTag saved = g.getPersistentData().getCompound("gp_villager");
        // A missing compound or string reads as empty and ends up as "none". The namespace is
        // stripped, so "minecraft:farmer" becomes "farmer".
        String prof = saved.getCompound("VillagerData").getString("profession");
        int sep = prof.indexOf(':');
        prof = sep >= 0 ? prof.substring(sep + 1) : prof;
        return prof.isEmpty() ? "none" : prof;
    }

    // ---------------------------------------------------------------- keys

    public static String heightKey(CompoundTag f) {
        // The value is clamped so any stored number maps to one of the four keys h.0..h.3. A
        // missing dh reads 0.
        return "garbenex.town.h." + Math.max(0, Math.min(3, f.getInt("dh")));
    }

    public static String gaitKey(CompoundTag f) {
        return "garbenex.town.g." + f.getString("dg");
    }

    public static String voiceKey(CompoundTag f) {
        return "garbenex.town.v." + f.getString("dv");
    }

    public static String clueKey(CompoundTag f) {
        // Unlisted professions and facts without dj fall back to the "none" clue.
        return "garbenex.town.clue." + CLUES.getOrDefault(f.getString("dj"), "none");
    }

    /** Profession → clue key suffix; the three smiths share one clue. */
    private static final Map<String, String> CLUES = Map.ofEntries(
            Map.entry("farmer", "farmer"),
            Map.entry("fisherman", "fisherman"),
            Map.entry("librarian", "librarian"),
            Map.entry("cartographer", "cartographer"),
            Map.entry("cleric", "cleric"),
            Map.entry("butcher", "butcher"),
            Map.entry("armorer", "smith"),
            Map.entry("weaponsmith", "smith"),
            Map.entry("toolsmith", "smith"),
            Map.entry("leatherworker", "leatherworker"),
            Map.entry("shepherd", "shepherd"),
            Map.entry("fletcher", "fletcher"),
            Map.entry("mason", "mason"),
            Map.entry("nitwit", "none"),
            Map.entry("none", "none"));

    // ----------------------------------------------------------------- ask

    static void tick(ServerLevel level, TownData.Town t, List<ResidentEntity> residents) {
        // Detectives are searched within the town's half-size, without the 8-block margin used for
        // residents.
        AABB box = new AABB(t.center).inflate(t.half, 40, t.half);
        List<Entity> dets = new ArrayList<>(
                level.getEntitiesOfClass(DetectiveEntity.class, box));
        // Residents who are detectives count too.
        for (ResidentEntity r : residents) if (r.isDetective() && r.isAlive()) dets.add(r);
        for (Entity det : dets) for (ResidentEntity r : residents) {
            // 64 is a squared distance, so the witness must be within 8 blocks of the detective.
            if (r.isBaby() || r.isSleeping() || r.distanceToSqr(det) > 64) continue;
            if (!r.isAlive() || r == det) continue;
            VillagerMind mind = VillagerMind.of(r);
            for (CompoundTag f : mind.facts()) {
                String type = Fact.type(f);
                // Only sighting facts that carry a description and haven't been asked yet qualify.
                if (!f.contains("dh") || f.getBoolean("det") || !(type.equals("saw_ghost") || type.equals("saw_murder"))) continue;
                // The flag is set before reporting, so the fact is never asked again.
                f.putBoolean("det", true);   // one question; the answer stands
                report(level, r, mind, det, f);
                // This leaves the whole method, so each slow tick yields at most one report per
                // town.
                return;                      // one report per tick
            }
        }
    }

    private static void report(ServerLevel level, ResidentEntity r, VillagerMind m,
                               Entity det, CompoundTag f) {
        r.getLookControl().setLookAt(det);
        Component said = Component.empty()
                .append(m.name().withStyle(ChatFormatting.GOLD))
                .append(Component.literal(": ").withStyle(ChatFormatting.GOLD))
                .append(Component.translatable("garbenex.town.tell_det",
                        Component.translatable(heightKey(f)),
                        Component.translatable(gaitKey(f)),
                        Component.translatable(voiceKey(f))).withStyle(ChatFormatting.WHITE));
        // Players close by or on a case get the detective's note.
        Component note = Component.translatable("garbenex.town.det_note",
                m.name(), Component.translatable(heightKey(f)),
                Component.translatable(gaitKey(f)),
                Component.translatable(voiceKey(f))).withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC);
        Component clue = f.contains("dj") ? Component.translatable("garbenex.town.det_clue",
                Component.translatable(clueKey(f))).withStyle(ChatFormatting.AQUA) : null;
        for (ServerPlayer p : level.players()) {
            // 1024 is a squared distance, so close means within 32 blocks.
            boolean close = p.distanceToSqr(det) < 1024;   // the dialog is in the open
            boolean onCase = Interrogation.hasCase(p)
                    && p.distanceToSqr(det) < 40000;       // within 200 blocks
            if (close) p.sendSystemMessage(said);
            if (close || onCase) {
                p.sendSystemMessage(note);
                // Close players get the spoken line, the note and any clue. Distant players on a
                // case get only the note and clue.
                if (clue != null) p.sendSystemMessage(clue);
            }
        }
    }

    private TownWitness() {}
}
