/*
 * Runs a scripted film night at a projector and keeps each running show in a static map keyed by
 * the projector position, so each position holds at most one show. start checks the conditions,
 * picks one of four events and registers the show. tick then advances every show: it walks
 * villagers to their seats while the film runs, fires the chosen event once, follows a pending
 * rescue, plays the finale, and ends the show when the projector is gone or the time is up. reset
 * clears the map, and onGuestHit is the one hook that reaches a show's ghost from outside.
 */
package com.garbenex.campaign;

import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.block.deco.ProjectorBlock;
import com.garbenex.block.deco.ProjectorBlockEntity;
import com.garbenex.block.story.ClueNoteBlock;
import com.garbenex.block.story.FootprintBlock;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.mobile.MobileData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Movie night at a projector: slides on the screen, nearby villagers walk to their seats in rows
 * and watch, and the chosen tape plays.
 *
 * Partway through the film one event, chosen at random, happens:
 * <ul>
 *   <li><b>MISSING</b> — a villager is taken away, leaving footprints and a note. A player has to
 *       reach them before time runs out, or Ghostface kills them.</li>
 *   <li><b>AUDIENCE</b> — a {@code gp_secret} villager in the audience goes out as Ghostface (or
 *       one is spawned behind the seats), sits through the film and hunts at the end.</li>
 *   <li><b>BREAK</b> — warped slides, a loud whisper, broken lights and a text from Ghostface to
 *       the starter's phone. Then the film keeps playing.</li>
 *   <li><b>CALM</b> — nothing. At the end there is applause, emeralds and "movie_calm".</li>
 * </ul>
 */
public final class MovieNight {

    /**
     * Counted in ticks from the show's start; tick keeps a show alive 1800 ticks past this, so it
     * ends once t exceeds 4200.
     */
    private static final int LENGTH = 2400;      // 2 minutes of film
    /**
     * Counted from the moment the villager is taken; with eventAt at most 1399 ticks in, the
     * deadline falls by t = 3199, before the show ends at 4200.
     */
    private static final int RESCUE_TIME = 1800; // they get 90s to go save someone

    /**
     * start draws nextInt(4), so each value 0 to 3 maps directly to one of these ids, and
     * fireEvent switches on them.
     */
    public static final int E_MISSING = 0, E_AUDIENCE = 1, E_BREAK = 2, E_CALM = 3;

    /**
     * Per-show state: the final fields are fixed in start, while missing, ghost, rescueUntil and
     * eventDone are filled in as the event plays out.
     */
    private static final class Show {
        final BlockPos projector;
        final ServerLevel level;
        final UUID starter;
        final long start;
        final int cassette, event;
        final long eventAt;
        final List<UUID> audience = new ArrayList<>();
        /**
         * Non-null only while a taken villager waits; tickRescue clears it on rescue, timeout or
         * loss of the entity, and end releases whoever is still held.
         */
        @Nullable UUID missing;
        @Nullable UUID ghost;
        long rescueUntil;
        boolean eventDone, ghostSpotted;
        Show(ServerLevel l, BlockPos p, UUID s, long t, int c, int e, long eAt) {
            this.level = l; this.projector = p; this.starter = s; this.start = t;
            this.cassette = c; this.event = e; this.eventAt = eAt;
        }
    }

    /**
     * Keyed by the immutable projector position, so a second start at the same spot is refused
     * while a show runs.
     */
    private static final Map<BlockPos, Show> SHOWS = new HashMap<>();

    /** Forgets the shows of a stopped server. */
    public static void reset() { SHOWS.clear(); }

    /**
     * Refuses in this order: a show already running here, daytime, then fewer than three adult,
     * awake villagers within 40 blocks of the projector; each refusal is an action-bar message and
     * nothing is registered.
     */
    public static void start(ServerLevel level, BlockPos projector, ServerPlayer starter, int cassette) {
        if (SHOWS.containsKey(projector)) {
            starter.displayClientMessage(Component.translatable("garbenex.movie.running"), true);
            return;
        }
        if (!CampaignManager.isNight(level)) {
            starter.displayClientMessage(Component.translatable("garbenex.movie.need_night")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        List<Villager> people = level.getEntitiesOfClass(Villager.class,
                new AABB(projector).inflate(40), v -> !v.isBaby() && !v.isSleeping());
        if (people.size() < 3) {
            starter.displayClientMessage(Component.translatable("garbenex.movie.no_people")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        long now = level.getGameTime();
        // With a secret villager in the audience, half the time it's the audience event; otherwise random.
        boolean hasSecret = people.stream().anyMatch(v -> v.getTags().contains("gp_secret"));
        // With a secret villager the first coin flip gives AUDIENCE half the time, and nextInt(4)
        // can still pick it, so AUDIENCE comes up 5 times in 8; without one, each event has 1
        // chance in 4.
        int event = (hasSecret && level.random.nextBoolean()) ? E_AUDIENCE : level.random.nextInt(4);
        // eventAt lands 700 to 1399 ticks after the start, so the event falls between 35 and 70
        // seconds into the 120-second film.
        Show show = new Show(level, projector.immutable(), starter.getUUID(), now, cassette,
                event, now + 700 + level.random.nextInt(700));
        // At most ten villagers, in the order the query returned them; the list index later fixes
        // each one's seat.
        for (int i = 0; i < Math.min(10, people.size()); i++) show.audience.add(people.get(i).getUUID());
        SHOWS.put(show.projector, show);

        List<String> slides = new ArrayList<>();
        slides.add("garbenex.movie.title|" + starter.getGameProfile().getName());
        for (int i = 0; i < 10; i++) slides.add("garbenex.movie.scene" + i);
        setSlides(show, slides);
        music(show);
        for (Player p : level.players())
            if (p.distanceToSqr(projector.getCenter()) < 48 * 48)
                p.sendSystemMessage(Component.translatable("garbenex.movie.start").withStyle(ChatFormatting.GOLD));
        ModAdvancements.award(starter, "movie_night");
    }

    private static void setSlides(Show s, List<String> slides) {
        if (s.level.getBlockEntity(s.projector) instanceof ProjectorBlockEntity be) be.setSlides(slides);
    }

    private static void music(Show s) {
        // The cassette number indexes ModExtras.TAPES; the sound plays at volume 2.0 in the
        // records category.
        s.level.playSound(null, s.projector, ModExtras.TAPES.get(s.cassette).get(), SoundSource.RECORDS, 2.0F, 1.0F);
    }

    /** Where the screen is: straight out in front of the projector. */
    private static BlockPos screen(Show s) {
        // The facing is read fresh on every call, and NORTH is the fallback when the block has no
        // FACING property.
        Direction f = s.level.getBlockState(s.projector).getOptionalValue(
                ProjectorBlock.FACING).orElse(Direction.NORTH);
        return s.projector.relative(f, 4).above();
    }

    /** Row-by-row seating for the nth audience member. */
    private static BlockPos seat(Show s, int index) {
        Direction f = s.level.getBlockState(s.projector).getOptionalValue(
                ProjectorBlock.FACING).orElse(Direction.NORTH);
        Direction side = f.getClockWise();
        // Five seats per row behind the projector, with columns running -2 to 2 along the
        // clockwise side; for example index 7 gives row 2, column 0, and index 12 gives row 3,
        // column 0, the row behind a full ten-villager audience.
        int row = 1 + index / 5, col = (index % 5) - 2;
        BlockPos p = s.projector.relative(f.getOpposite(), row).relative(side, col);
        // Snapped to the surface so the walk target sits on top of whatever is there.
        return s.level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p);
    }

    public static void tick(MinecraftServer server) {
        if (SHOWS.isEmpty()) return;
        // Iterates over a copy because end removes shows from SHOWS inside this loop.
        for (Show s : new ArrayList<>(SHOWS.values())) {
            long t = s.level.getGameTime() - s.start;
            // A broken or replaced projector ends the show at once, as does running past the
            // 1800-tick tail after the film.
            if (!(s.level.getBlockEntity(s.projector) instanceof ProjectorBlockEntity)
                    || t > LENGTH + 1800) { end(s); continue; }

            if (t < LENGTH) {
                gather(s);
                // Restart the tape every 900 ticks.
                if (t > 0 && t % 900 < 20) music(s);
            }

            // Compared with absolute game time; eventDone is set before fireEvent, so the event
            // runs once even if it returns early.
            if (!s.eventDone && s.level.getGameTime() >= s.eventAt) {
                s.eventDone = true;
                fireEvent(s);
            }
            // Keeps running after the film ends, until the rescue resolves or the show ends.
            if (s.event == E_MISSING && s.missing != null) tickRescue(s);

            // Entered on every tick from t = 2400 through 2419.
            if (t >= LENGTH && t < LENGTH + 20) finale(s);
        }
    }

    /** Everyone drifts to their seats and watches. */
    private static void gather(Show s) {
        // Walk and look memories are set again on every tick during the film, so the villagers'
        // own brains can't pull them away from the seats and the screen.
        BlockPos screen = screen(s);
        for (int i = 0; i < s.audience.size(); i++) {
            // The loop goes by index so each villager keeps its seat number; unloaded entries are
            // skipped and leave their seats empty.
            if (!(s.level.getEntity(s.audience.get(i)) instanceof Villager v)) continue;
            if (v.getTags().contains("gp_missing")) continue; // that seat's empty now
            BlockPos seat = seat(s, i);
            v.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(seat, 0.55F, 0));
            v.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, new BlockPosTracker(screen));
            if (s.level.random.nextInt(40) == 0)
                v.playSound(SoundEvents.VILLAGER_AMBIENT, 0.6F, 1.3F);
        }
    }

    /**
     * Reaches only players within 48 blocks, compared as squared distances (2304).
     */
    private static void tell(Show s, String key, Object... args) {
        for (Player p : s.level.players())
            if (p.distanceToSqr(s.projector.getCenter()) < 48 * 48)
                p.sendSystemMessage(Component.translatable(key, args).withStyle(ChatFormatting.RED));
    }

    private static void fireEvent(Show s) {
        // Null when the starter is offline, and then the break event skips the lights and the
        // text.
        ServerPlayer starter = s.level.getServer().getPlayerList().getPlayer(s.starter);
        switch (s.event) {
            case E_MISSING -> missing(s);
            case E_AUDIENCE -> audienceGhost(s);
            case E_BREAK -> {
                List<String> slides = new ArrayList<>(List.of(
                        "garbenex.movie.break", "garbenex.movie.yourhouse",
                        "garbenex.movie.break", "garbenex.movie.behind"));
                setSlides(s, slides);
                s.level.playSound(null, s.projector, ModSounds.WHISPER.get(), SoundSource.HOSTILE, 2.0F, 0.6F);
                if (starter != null) {
                    Mischief.breakLights(starter, 3);
                    MobileData.ghostSms(starter, true);
                }
                tell(s, "garbenex.movie.event_break");
            }
            case E_CALM -> {} // nothing happens during the film
        }
    }

    /**
     * Picks a random audience member; if that villager isn't loaded or no spot is found, it
     * returns with nothing happening, and since eventDone is already set, the MISSING event never
     * occurs.
     */
    private static void missing(Show s) {
        if (s.audience.isEmpty()) return;
        UUID id = s.audience.get(s.level.random.nextInt(s.audience.size()));
        if (!(s.level.getEntity(id) instanceof Villager v)) return;
        BlockPos from = v.blockPosition(), to = null;
        for (int i = 0; i < 16 && to == null; i++) {
            double a = s.level.random.nextDouble() * Math.PI * 2;
            // Up to 16 tries on a ring 18 to 28 blocks out; a spot counts only with two empty
            // blocks and less than 8 blocks of height difference.
            int d = 18 + s.level.random.nextInt(11);
            BlockPos at = s.level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    from.offset(Mth.floor(Math.cos(a) * d), 0, Mth.floor(Math.sin(a) * d)));
            if (s.level.isEmptyBlock(at) && s.level.isEmptyBlock(at.above())
                    && Math.abs(at.getY() - from.getY()) < 8) to = at;
        }
        if (to == null) return;
        // Footprint trail from the seat to where they were taken, and a note on the seat.
        for (int i = 1; i < 10; i++) {
            BlockPos step = new BlockPos(
                    Mth.floor(Mth.lerp(i / 10.0, from.getX(), to.getX())), 0,
                    Mth.floor(Mth.lerp(i / 10.0, from.getZ(), to.getZ())));
            step = s.level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, step);
            FootprintBlock.leave(s.level, step, Direction.getNearest(
                    to.getX() - from.getX(), 0, to.getZ() - from.getZ()), i % 2 == 0);
        }
        // The note goes down only if the seat block is empty, so nothing there is overwritten.
        if (s.level.isEmptyBlock(from))
            s.level.setBlock(from, ClueNoteBlock.threat(), 3);
        v.teleportTo(to.getX() + 0.5, to.getY(), to.getZ() + 0.5);
        v.setNoAi(true); // held in place until rescued
        v.addTag("gp_missing");
        s.missing = id;
        s.rescueUntil = s.level.getGameTime() + RESCUE_TIME;
        // ...and Ghostface is already there.
        GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(s.level);
        if (g != null) {
            // One block east of the taken villager, so the two stand side by side.
            g.moveTo(to.getX() + 1.5, to.getY(), to.getZ() + 0.5, 0, 0);
            g.finalizeSpawn(s.level, s.level.getCurrentDifficultyAt(to), MobSpawnType.EVENT, null);
            g.setRole(GhostfaceEntity.ROLE_AMBUSHER);
            g.setPersistenceRequired();
            s.level.addFreshEntity(g);
            s.ghost = g.getUUID();
        }
        s.level.playSound(null, from, ModSounds.GHOST_SCREAM.get(), SoundSource.HOSTILE, 0.7F, 1.4F);
        tell(s, "garbenex.movie.event_missing");
    }

    private static void tickRescue(Show s) {
        // If the villager is unloaded or gone, the rescue is dropped with no reward and no kill.
        if (!(s.level.getEntity(s.missing) instanceof Villager v)) { s.missing = null; return; }
        // A one-in-four chance each tick, so the cries stay audible while the rescue lasts.
        if (s.level.random.nextInt(4) == 0)
            v.playSound(SoundEvents.VILLAGER_HURT, 1.0F, 1.2F); // muffled, but if you're close...
        // Any player within 4 blocks counts as the rescuer, and the check comes before the
        // deadline on the same tick.
        Player near = s.level.getNearestPlayer(v, 4.0);
        if (near instanceof ServerPlayer hero) {
            v.setNoAi(false);
            v.removeTag("gp_missing");
            s.missing = null;
            hero.sendSystemMessage(Component.translatable("garbenex.movie.saved")
                    .withStyle(ChatFormatting.GREEN));
            s.level.sendParticles(ParticleTypes.HAPPY_VILLAGER, v.getX(), v.getY(1), v.getZ(),
                    12, 0.4, 0.5, 0.4, 0);
            give(hero, new ItemStack(Items.EMERALD, 6));
            ModAdvancements.award(hero, "movie_saved");
            // ...and now the ghost goes after the rescuer.
            if (s.ghost != null && s.level.getEntity(s.ghost) instanceof GhostfaceEntity g)
                g.setTarget(hero);
        } else if (s.level.getGameTime() > s.rescueUntil) {
            v.setNoAi(false);
            v.removeTag("gp_missing");
            Entity g = s.ghost == null ? null : s.level.getEntity(s.ghost);
            v.hurt(g instanceof GhostfaceEntity ge ? s.level.damageSources().mobAttack(ge)
                    : s.level.damageSources().generic(), 1000);
            if (g != null) { // the killer vanishes in smoke
                s.level.sendParticles(ParticleTypes.LARGE_SMOKE, g.getX(), g.getY(1), g.getZ(), 20, 0.3, 0.8, 0.3, 0.02);
                g.discard();
            }
            s.missing = null;
            tell(s, "garbenex.movie.too_late");
        }
    }

    /**
     * Prefers the first secret villager in the audience order; goOut may return null, and then a
     * fresh Ghostface spawns at seat 12.
     */
    private static void audienceGhost(Show s) {
        // A secret villager in the audience goes out as Ghostface; if there is none, one is
        // spawned behind the seats.
        GhostfaceEntity g = null;
        for (UUID id : s.audience)
            if (s.level.getEntity(id) instanceof Villager v && v.getTags().contains("gp_secret")) {
                g = VillageCopycat.goOut(s.level, v, s.level.getNearestPlayer(v, 64), false);
                break;
            }
        if (g == null) {
            g = ModRegistry.GHOSTFACE.get().create(s.level);
            if (g == null) return;
            BlockPos seat = seat(s, 12);
            g.moveTo(seat.getX() + 0.5, seat.getY(), seat.getZ() + 0.5, 0, 0);
            g.finalizeSpawn(s.level, s.level.getCurrentDifficultyAt(seat), MobSpawnType.EVENT, null);
            s.level.addFreshEntity(g);
        }
        // Clearing the target keeps the ghost seated and watching until finale gives it one.
        g.setTarget(null);
        g.setRole(GhostfaceEntity.ROLE_AMBUSHER);
        g.setPersistenceRequired();
        // The tag is what onGuestHit looks for when it awards the spotting advancement.
        g.addTag("movie_guest");
        g.lookAt(EntityAnchorArgument.Anchor.EYES, screen(s).getCenter());
        s.ghost = g.getUUID();
        tell(s, "garbenex.movie.event_audience");
    }

    private static void finale(Show s) {
        setSlides(s, List.of("garbenex.movie.end"));
        // The ghost hunts only if it is still loaded and alive, and it takes the nearest player
        // within 32 blocks.
        if (s.event == E_AUDIENCE && s.ghost != null
                && s.level.getEntity(s.ghost) instanceof GhostfaceEntity g && g.isAlive()) {
            Player p = s.level.getNearestPlayer(g, 32);
            if (p != null) g.setTarget(p); // stand up, it's done watching
            g.playSound(ModSounds.GHOST_SCREAM.get(), 2.0F, 0.9F);
            tell(s, "garbenex.movie.stands_up");
        } else if (s.event == E_CALM) {
            int paid = 0;
            for (UUID id : s.audience)
                if (s.level.getEntity(id) instanceof Villager v && paid < 6) {
                    s.level.sendParticles(ParticleTypes.HAPPY_VILLAGER, v.getX(), v.getY(1.2), v.getZ(),
                            6, 0.3, 0.3, 0.3, 0);
                    v.playSound(SoundEvents.VILLAGER_CELEBRATE, 1.0F, 1.0F);
                    s.level.addFreshEntity(new ItemEntity(
                            s.level, v.getX(), v.getY() + 0.5, v.getZ(), new ItemStack(Items.EMERALD)));
                    paid++;
                }
            tell(s, "garbenex.movie.applause");
            ServerPlayer starter = s.level.getServer().getPlayerList().getPlayer(s.starter);
            if (starter != null) ModAdvancements.award(starter, "movie_calm");
        }
    }

    private static void end(Show s) {
        // Removed first, so a show that ends this way is never ticked again.
        SHOWS.remove(s.projector);
        // Gives AI back to a villager still held, so it isn't left frozen with its tag after the
        // show.
        if (s.missing != null && s.level.getEntity(s.missing) instanceof Villager v) {
            v.setNoAi(false);
            v.removeTag("gp_missing");
        }
        if (s.level.getBlockEntity(s.projector) instanceof ProjectorBlockEntity be) be.setSlides(List.of());
    }

    /** The first player to hit the ghost that sat in the audience gets "movie_spotted". */
    public static void onGuestHit(GhostfaceEntity g, ServerPlayer p) {
        // Removing the tag means only the first hit earns the advancement.
        if (g.getTags().contains("movie_guest")) {
            g.removeTag("movie_guest");
            ModAdvancements.award(p, "movie_spotted");
        }
    }

    private static void give(ServerPlayer p, ItemStack s) {
        // When the stack doesn't fit, what is left of it drops at the player's feet.
        if (!p.getInventory().add(s)) p.drop(s, false);
    }

    private MovieNight() {}
}
