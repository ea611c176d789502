/*
 * Runs the ghost's periodic "plays" for one player. tick keeps two timers in the StalkCampaign,
 * one for plays and one for call or text attempts. play then addresses the nearby group or picks
 * one of eight events by a percentile roll. Freeze tag, hide-and-seek and turn-about only arm an
 * entry in a static map keyed by player UUID. tickAll later settles each entry on movement,
 * proximity, rotation, timeout or the player going offline, and removes it. A new game of the same
 * kind replaces the old entry, and reset drops all of them. Killer hints pick or reuse the
 * campaign's killer villager and rotate through four clue kinds.
 */
package com.garbenex.campaign;

import com.garbenex.Config;
import com.garbenex.Halloween;
import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.ModSounds;
import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.calls.GhostCalls;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.mobile.MobileData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The ghost PLAYS with you. Riddles, a lullaby, a countdown, hide-and-seek,
 * freeze tag, and the occasional phone call or text.
 *
 * KILLER HINTS: the ghost names the killer villager with a rotating kind of
 * clue - an occupation, a name letter, a rough direction and distance, or a
 * nudge to accuse.
 *
 * FRIENDS: other players in range can be addressed together, and their names
 * are offered for the prompt lines.
 */
public final class PlayStage {

    /**
     * Must equal the number of branches in hint's switch: 0 job, 1 letter, 2 direction, and
     * default accuse. THREATS and FRIEND_LINES are the counts of numbered translation keys that
     * the index is taken from.
     */
    public static final int HINT_KINDS = 4;
    public static final int THREATS = 14;
    public static final int FRIEND_LINES = 6;

    // ---- timed mini-games -------------------------------------------------

    private record Freeze(Vec3 at, long until) {}
    /**
     * lastDist is the distance when the last warmer, colder or burning line was shown, not the
     * distance on the previous tick.
     */
    private record Stash(BlockPos pos, long until, double lastDist) {}
    private record Turn(float yaw, long until) {}

    /**
     * These maps are static and shared across every player and level. Their deadlines are absolute
     * game times, so an entry only ends through tickAll, reset, or a replacing put.
     */
    private static final Map<UUID, Freeze> FREEZE = new HashMap<>();
    private static final Map<UUID, Stash> STASH = new HashMap<>();
    private static final Map<UUID, Turn> TURN = new HashMap<>();

    private PlayStage() {}

    /** The ghost plays now and then once it has been sighted, and sometimes calls. */
    static void tick(ServerPlayer p, StalkCampaign c, long now) {
        if (!Config.PLAY_STAGE.get()) return;
        ServerLevel level = p.serverLevel();
        RandomSource r = level.random;
        // A nextPlay of zero means the campaign has no schedule yet. The first play is set
        // 1200–2399 ticks out and the first call 3600–7199 ticks out.
        if (c.nextPlay == 0) {
            c.nextPlay = now + 1200 + r.nextInt(1200);
            // the first call comes some time after the first play
            c.nextPlayCall = now + 3600 + r.nextInt(3600);
        }
        // Before the first sighting the timer stays expired, so a play fires on the first tick
        // after the sighting.
        if (now >= c.nextPlay && c.sightings >= 1) {
            play(p, c);
            // At night the next play comes 1100–2199 ticks later, by day 2000–3999.
            int base = CampaignManager.isNight(level) ? 1100 : 2000;
            c.nextPlay = now + base + r.nextInt(base);
        }
        // sometimes it calls or texts; if neither worked, try again in a minute
        if (now >= c.nextPlayCall) {
            // A call or text that went through waits 5000–9999 ticks. A failed attempt retries
            // after 1200.
            c.nextPlayCall = now + (playCall(p) ? 5000 + r.nextInt(5000) : 1200);
        }
    }

    static void play(ServerPlayer p, StalkCampaign c) {
        RandomSource r = p.getRandom();
        // playsDone is counted even when the group line replaces the play.
        c.playsDone++;
        List<ServerPlayer> friends = friends(p, 14);
        // with friends nearby, the ghost sometimes addresses the whole group instead
        if (!friends.isEmpty() && r.nextInt(3) == 0) {
            HuntGroup.say(p, "garbenex.play.friends" + r.nextInt(FRIEND_LINES),
                    p.getGameProfile().getName(), HuntGroup.names(friends, null));
            for (ServerPlayer f : friends) {
                HuntGroup.say(f, "garbenex.play.friends_other" + r.nextInt(3),
                        f.getGameProfile().getName(), p.getGameProfile().getName());
            }
            return;
        }
        // Percent bands are hint 0–21, threat 22–37, countdown 38–47, lullaby 48–56, freeze 57–67,
        // stash 68–78 (threat if no spot is found), turn 79–88 and ding-dong 89–99.
        int roll = r.nextInt(100);
        if (roll < 22) hint(p, c, false);
        else if (roll < 38) threat(p, c);
        else if (roll < 48) countdown(p);
        else if (roll < 57) lullaby(p);
        else if (roll < 68) freeze(p);
        else if (roll < 79) { if (!stash(p)) threat(p, c); }
        else if (roll < 89) turnAround(p);
        else dingDong(p);
    }

    /** Other living players within range. */
    public static List<ServerPlayer> friends(ServerPlayer p, double radius) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer o : p.serverLevel().players()) {
            // Squared distances avoid a square root, and the test is strict, so a player exactly
            // at the radius is left out. Only players in p's own level are considered.
            if (o != p && !o.isSpectator() && o.isAlive()
                    && o.distanceToSqr(p) < radius * radius) out.add(o);
        }
        return out;
    }

    /** Ring a nearby phone - or send a text if no phone can ring. */
    static boolean playCall(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        PhoneBlockEntity phone = PhoneBlockEntity.findForGhost(p, 20);
        // A phone that is already ringing is not restarted. The call falls through to a text
        // instead.
        if (phone != null && !phone.isRinging() && GhostCalls.canCall(p)) {
            // a different dialog when friends are nearby
            int dialog = friends(p, 16).isEmpty() ? 3 : 4;
            phone.startRinging(level, phone.getBlockPos(), 1, dialog);
            return true;
        }
        // Returns true only if ghostSms reports success. The boolean passed to it is a coin flip.
        if (MobileData.ghostSms(p, p.getRandom().nextBoolean()))
            return true;
        return false;
    }

    /** Names of nearby players for the prompt lines. EMPTY when alone. */
    public static String friendNames(ServerPlayer p) {
        List<ServerPlayer> f = friends(p, 24);
        // Callers treat the empty string as "no friends" rather than as a name list.
        return f.isEmpty() ? "" : HuntGroup.names(f, null);
    }

    // ---- killer hints -----------------------------------------------------

    @Nullable
    static Villager killer(ServerPlayer p, StalkCampaign c) {
        // A non-null result from Disguise is used as it is. If it is null while c.killer is
        // already set, the method returns null rather than choosing someone new, so an existing
        // pick is never replaced here.
        Villager v = Disguise.killerVillager(p, c);
        if (v == null && c.killer == null) {
            // no killer chosen yet: name an actual villager so hints stay true
            List<Villager> list = p.serverLevel().getEntitiesOfClass(Villager.class,
                    new AABB(p.blockPosition()).inflate(160),
                    o -> o.isAlive() && !o.isBaby());
            if (list.isEmpty()) return null;
            v = list.get(p.getRandom().nextInt(list.size()));
            // The UUID and the tag mark this villager so later lookups find the same one.
            c.killer = v.getUUID();
            v.addTag("gp_campaign_killer");
        }
        return v;
    }

    public static void hint(ServerPlayer p, StalkCampaign c, boolean fromCall) {
        Villager v = killer(p, c);
        if (v == null) {
            CampaignManager.ghostSays(p, "garbenex.play.hint.none");
            return;
        }
        // kind is read before the increment, so hints go job, letter, where, accuse, then job
        // again.
        int kind = c.hintsGiven % HINT_KINDS;
        c.hintsGiven++;
        String name = VillagerMind.of(v).name().getString();
        switch (kind) {
            case 0 -> {
                // The profession's name becomes the suffix of the vanilla villager translation
                // key.
                String job = v.getVillagerData().getProfession().name();
                HuntGroup.say(p, "garbenex.play.hint.job", p.getGameProfile().getName(),
                        net.minecraft.network.chat.Component.translatable(
                                "entity.minecraft.villager." + job));
            }
            case 1 -> HuntGroup.say(p, "garbenex.play.hint.letter", p.getGameProfile().getName(),
                    name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(java.util.Locale.ROOT));
            case 2 -> {
                Vec3 d = v.position().subtract(p.position());
                // The y component is zeroed so only a horizontal compass direction is chosen, and
                // its first letter selects the key.
                net.minecraft.core.Direction dir = net.minecraft.core.Direction.getNearest(d.x, 0, d.z);
                // Horizontal distance is rounded to the nearest ten: 47 becomes 4.7, rounds to 5,
                // and gives 50. A distance of 3 rounds to 0, which the max below raises to 10.
                int dist = (int) Math.round(Math.sqrt(d.x * d.x + d.z * d.z) / 10) * 10;
                HuntGroup.say(p, "garbenex.play.hint.where", p.getGameProfile().getName(),
                        net.minecraft.network.chat.Component.translatable("garbenex.dir." + dir.getName().charAt(0)),
                        Math.max(10, dist));
            }
            default -> HuntGroup.say(p, "garbenex.play.hint.accuse", p.getGameProfile().getName());
        }
        // From the third hint on, the award is requested again on every hint.
        if (c.hintsGiven >= 3) ModAdvancements.award(p, "play_hints");
        if (fromCall) p.playNotifySound(ModSounds.GHOST_BREATH.get(), SoundSource.HOSTILE, 0.8f, 1.1f);
    }

    // ---- plain plays ------------------------------------------------------

    static void threat(ServerPlayer p, StalkCampaign c) {
        // The post-increment walks the threat keys 0 to 13 in order and then wraps.
        CampaignManager.ghostSays(p, "garbenex.play.threat" + (c.threatsGiven++ % THREATS));
        if (p.getRandom().nextInt(3) == 0) Mischief.breathBehind(p);
    }

    static void countdown(ServerPlayer p) {
        net.minecraft.server.MinecraftServer server = p.server;
        // The five count lines fire at 0, 35, 70, 105 and 140 ticks, and the footsteps at 185. k
        // copies i because the lambda needs an effectively final value.
        for (int i = 0; i < 5; i++) {
            int k = i;
            CampaignManager.schedule(server, i * 35, () -> {
                // Each step skips a player whose entity has been removed by the time it runs.
                if (!p.isRemoved()) CampaignManager.ghostSays(p, "garbenex.play.count" + k);
            });
        }
        CampaignManager.schedule(server, 185, () -> {
            if (!p.isRemoved()) Mischief.footsteps(p);
        });
    }

    static void lullaby(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        double a = level.random.nextDouble() * Math.PI * 2;
        // Picks a point six blocks away at a random angle, at the player's own height.
        BlockPos at = BlockPos.containing(p.getX() + Math.cos(a) * 6, p.getY(),
                p.getZ() + Math.sin(a) * 6);
        float[] notes = {1.19f, 1.06f, 0.94f, 1.06f, 0.89f, 0.79f, 0.84f, 0.94f, 0.71f, 0.67f};
        // The ten notes play 9 ticks apart, so the last one starts 81 ticks in, all from the same
        // spot.
        for (int i = 0; i < notes.length; i++) {
            float pitch = notes[i];
            // A null player in playSound means everyone in range hears it, including p.
            CampaignManager.schedule(p.server, i * 9, () -> level.playSound(null, at,
                    SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.HOSTILE, 0.9f, pitch));
        }
        CampaignManager.ghostSays(p, "garbenex.play.lullaby" + level.random.nextInt(3));
    }

    /** FREEZE TAG: stand still five seconds. Move and take a jumpscare. */
    static void freeze(ServerPlayer p) {
        // The position is captured now, and the deadline is 100 ticks, five seconds at the normal
        // tick rate.
        FREEZE.put(p.getUUID(), new Freeze(p.position(), p.serverLevel().getGameTime() + 100));
        CampaignManager.ghostSays(p, "garbenex.play.freeze");
        p.playNotifySound(SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.HOSTILE, 1.0f, 0.6f);
    }

    /** GHOST HIDE AND SEEK: it stashed candy and a note SOMEWHERE nearby -
     *  warmer and colder messages guide you. */
    static boolean stash(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        RandomSource r = level.random;
        for (int i = 0; i < 30; i++) {
            // Offsets run from −12 to 12 horizontally and from −2 to 2 vertically. Up to 30 tries
            // are made.
            BlockPos pos = p.blockPosition().offset(r.nextInt(25) - 12, r.nextInt(5) - 2, r.nextInt(25) - 12);
            // A spot needs to be at least six blocks away (a squared distance of 36), be air, and
            // have a floor with a sturdy top face.
            if (pos.distSqr(p.blockPosition()) < 36 || !level.getBlockState(pos).isAir()) continue;
            if (!level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), net.minecraft.core.Direction.UP)) continue;
            // Checked per try, so with griefing off every try is skipped and the method returns
            // false.
            if (!Mischief.griefing(level)) continue;
            level.setBlock(pos, net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState(), 3);
            if (level.getBlockEntity(pos) instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest) {
                // Slots 4, 13 and 22 form the middle column of the 27-slot chest. Slot 10 gets an
                // evidence item one time in three.
                chest.setItem(4, Halloween.randomCandy(r));
                chest.setItem(13, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.EMERALD, 3 + r.nextInt(4)));
                chest.setItem(22, CampaignManager.note("garbenex.play.stash_note", p.getGameProfile().getName()));
                if (r.nextInt(3) == 0) chest.setItem(10, new net.minecraft.world.item.ItemStack(
                        ModExtras.EVIDENCE.get(r.nextInt(ModExtras.EVIDENCE.size())).get()));
            }
            // The hunt lasts 1800 ticks. lastDist starts at the distance from the player's spot
            // when the chest is placed.
            STASH.put(p.getUUID(), new Stash(pos, level.getGameTime() + 1800, Math.sqrt(pos.distSqr(p.blockPosition()))));
            // The game is armed and true is returned even if no chest block entity was found.
            CampaignManager.ghostSays(p, "garbenex.play.stash");
            return true;
        }
        return false;
    }

    /** TURN ABOUT: look 120 degrees away in four seconds or it breathes behind you. */
    static void turnAround(ServerPlayer p) {
        TURN.put(p.getUUID(), new Turn(p.getYRot(), p.serverLevel().getGameTime() + 80));
        CampaignManager.ghostSays(p, "garbenex.play.turn");
    }

    /** DING-DONG: a knock, a ghost nearby, and then it's gone. */
    static void dingDong(ServerPlayer p) {
        Mischief.knock(p);
        GhostfaceEntity g = CampaignManager.spawnGhost(p, GhostfaceEntity.ROLE_WATCHER, 8, 14, false);
        CampaignManager.ghostSays(p, "garbenex.play.dingdong");
        // spawnGhost can return null. The knock and the line still happen, but the animation and
        // the vanish 50 ticks later need a ghost.
        if (g != null) {
            g.playAnim(7);
            CampaignManager.schedule(p.server, 50, g::vanish);
        }
    }

    /** A random classic prank. */
    public static void prank(ServerPlayer p) {
        RandomSource r = p.getRandom();
        // Four equally likely pranks.
        switch (r.nextInt(4)) {
            case 0 -> Mischief.knock(p);
            // Footsteps play only if breakLights reports that nothing was broken.
            case 1 -> { if (Mischief.breakLights(p, 1 + r.nextInt(2)) == 0) Mischief.footsteps(p); }
            case 2 -> { Mischief.footsteps(p); Mischief.breathBehind(p); }
            default -> { p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100, 0));
                         Mischief.breathBehind(p); }
        }
    }

    /** A GIFT: the ghost hides a stash nearby, or delivers the goods. */
    public static void gift(ServerPlayer p) {
        // The delivery is used only when stash found no spot, which includes the case where
        // griefing is off.
        if (stash(p)) return;
        // no good spot: the goods arrive as a delivery instead
        List<net.minecraft.world.item.ItemStack> items = new ArrayList<>();
        items.add(CampaignManager.note("garbenex.play.stash_note", p.getGameProfile().getName()));
        items.add(Halloween.randomCandy(p.getRandom()));
        items.add(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.EMERALD, 4));
        CampaignManager.deliverPackage(p, items, "???");
    }

    // ---- the games' ticking -----------------------------------------------

    public static void tickAll(net.minecraft.server.MinecraftServer server) {
        // now is overworld time and only sets the three-tick cadence of the hot-and-cold messages.
        // Every deadline is compared against the player's own level time.
        long now = server.overworld().getGameTime();
        // Returning true from a removeIf lambda ends that game. A player who cannot be found in
        // the player list is dropped silently.
        FREEZE.entrySet().removeIf(e -> {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p == null) return true;
            Freeze f = e.getValue();
            // 2.25 is 1.5 blocks squared. Movement is checked before the deadline, so stepping
            // away on the final tick still loses.
            if (p.position().distanceToSqr(f.at()) > 2.25) {
                CampaignManager.ghostSays(p, "garbenex.play.freeze_moved");
                prank(p);
                CampaignManager.jumpscare(p, 1);
                return true;
            }
            if (p.serverLevel().getGameTime() >= f.until()) {
                CampaignManager.ghostSays(p, "garbenex.play.freeze_ok");
                net.minecraft.world.item.ItemStack prize = new net.minecraft.world.item.ItemStack(
                        net.minecraft.world.item.Items.EMERALD, 2);
                // If the inventory cannot take the two emeralds, they are dropped at the player
                // instead.
                if (!p.getInventory().add(prize)) p.drop(prize, false);
                ModAdvancements.award(p, "play_freeze");
                return true;
            }
            return false;
        });
        STASH.entrySet().removeIf(e -> {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p == null) return true;
            Stash s = e.getValue();
            double d = Math.sqrt(s.pos().distToCenterSqr(p.position()));
            // The game counts as found within 2.2 blocks of the chest's centre, without the chest
            // having to be opened.
            if (d < 2.2) {
                CampaignManager.ghostSays(p, "garbenex.play.stash_found");
                ModAdvancements.award(p, "play_stash");
                p.serverLevel().sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER,
                        s.pos().getX() + 0.5, s.pos().getY() + 1, s.pos().getZ() + 0.5, 12, 0.4, 0.3, 0.4, 0);
                return true;
            }
            if (p.serverLevel().getGameTime() >= s.until()) {
                CampaignManager.ghostSays(p, "garbenex.play.stash_late");
                return true;
            }
            if (now % 3 == 0) {
                // Within five blocks the message is always burning. Otherwise it is warmer if at
                // least 0.8 closer than lastDist, colder if 0.8 farther, and silent if neither.
                // For example, lastDist 12 and d 11 gives warmer and a new baseline of 11.
                String k = d < 5 ? "burning" : d < s.lastDist() - 0.8 ? "warmer"
                        : d > s.lastDist() + 0.8 ? "colder" : null;
                if (k != null) {
                    p.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                            "garbenex.play.hot." + k).withStyle(k.equals("colder")
                            ? net.minecraft.ChatFormatting.AQUA : net.minecraft.ChatFormatting.GOLD), true);
                    // The baseline moves only when a message is shown, so slow drift adds up until
                    // it crosses 0.8.
                    e.setValue(new Stash(s.pos(), s.until(), d));
                }
            }
            return false;
        });
        TURN.entrySet().removeIf(e -> {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p == null) return true;
            Turn t = e.getValue();
            // wrapDegrees brings the difference into −180..180. A start of 10 and a current yaw of
            // 150 gives 140, which passes. A turn from 170 to −70 gives −240, which wraps to 120
            // and is not enough.
            if (Math.abs(Mth.wrapDegrees(p.getYRot() - t.yaw())) > 120) {
                CampaignManager.ghostSays(p, "garbenex.play.turn_yes");
                return true;
            }
            if (p.serverLevel().getGameTime() >= t.until()) {
                CampaignManager.ghostSays(p, "garbenex.play.turn_no");
                Mischief.breathBehind(p);
                return true;
            }
            return false;
        });
    }

    /**
     * Drops every pending game without messages, prizes or pranks.
     */
    public static void reset() {
        FREEZE.clear();
        STASH.clear();
        TURN.clear();
    }
}
