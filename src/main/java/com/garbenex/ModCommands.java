/*
 * Builds the mod's whole command tree on the dispatcher handed over by RegisterCommandsEvent and
 * turns each command into a call on the game-side classes that do the work. Three root literals
 * take player input with no permission check, and a fourth root, garbenex, holds the admin tools:
 * world builders, spawns, phone calls, campaign steps and investigation probes. Nearly every
 * command first resolves the calling player and then uses that player's level and position as the
 * place to build, spawn, search or ring. Helper methods hold the logic that several branches
 * share: finding the nearest phone and ringing it, forwarding campaign actions, spawning the duo
 * and finding the nearest villager. Each command returns 1 when it acts and 0 when it finds
 * nothing to act on, except where the result comes straight from the called method.
 */
package com.garbenex;

import com.garbenex.block.PhoneBlockEntity;
import com.garbenex.calls.GhostCalls;
import com.garbenex.calls.GhostDialog;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.ChaseChoice;
import com.garbenex.campaign.Custody;
import com.garbenex.campaign.Hiding;
import com.garbenex.campaign.Interactions;
import com.garbenex.campaign.Police;
import com.garbenex.campaign.VillageCopycat;
import com.garbenex.entity.CrowEntity;
import com.garbenex.entity.DetectiveEntity;
import com.garbenex.entity.DuoEntity;
import com.garbenex.entity.GhostArchetype;
import com.garbenex.entity.GhostMemory;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.PoliceCarEntity;
import com.garbenex.investigation.CaseFile;
import com.garbenex.investigation.GhostHints;
import com.garbenex.investigation.Interrogation;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.mobile.MobileData;
import com.garbenex.shop.CustomFigurines;
import com.garbenex.shop.ShopCatalog;
import com.garbenex.world.GhostLairs;
import com.garbenex.world.Manor;
import com.garbenex.world.Wanderers;
import com.garbenex.world.town.Ruin;
import com.garbenex.world.town.RuinCinema;
import com.garbenex.world.town.TownLayout;
import com.garbenex.world.town.TownRepair;
import com.garbenex.world.town.TownTicker;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Registers every Ghost Phone command. Only the three top-level commands registered first are open
 * to all players; everything under /garbenex needs permission level 2.
 */
public final class ModCommands {

    /** Nearest villager within 16 blocks of the player. */
    @Nullable
    private static Villager nearestVillager(ServerPlayer player) {
        // Scans the villagers inside the player's bounding box grown by 16 blocks and keeps the
        // one with the smallest squared distance, so no square root is needed; returns null when
        // none qualifies.
        Villager best = null;
        // 256 is 16 squared, so the starting bound also drops villagers in the corners of the
        // search box that are more than 16 blocks away. For example, a villager 10 blocks off
        // gives 100 and is kept, while one 20 blocks off in a corner gives 400 and is skipped.
        double bestD = 256;
        for (Villager v : player.serverLevel().getEntitiesOfClass(
                Villager.class, player.getBoundingBox().inflate(16))) {
            double d = v.distanceToSqr(player);
            // The strict comparison means that when two villagers are at exactly the same
            // distance, the one the entity query returned first is kept.
            if (d < bestD) { bestD = d; best = v; }
        }
        return best;
    }

    /**
     * Must run while the commands event fires so the roots reach the server dispatcher. The open
     * roots pass their argument through unchanged: ghostsafe forwards one word-type string to
     * RuinCinema.press, and ghostanswer lets Brigadier reject anything outside 1 to 9 before
     * ChaseChoice.answer is called. Both use the called method's int as the command result.
     */
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        /* The figurine pickup line — open to everyone. */
        d.register(Commands.literal("ghostpickup").executes(ctx -> {
            // getPlayerOrException throws a CommandSyntaxException when the source is not a
            // player, such as the console or a command block, so every command here that resolves
            // the player fails that way for non-player sources.
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            // When answer reports false there is no pending call to pick up. The grey hint goes to
            // the action bar, because the second argument is true, and the command returns 0.
            if (!CustomFigurines.answer(p)) {
                p.displayClientMessage(Component.translatable("garbenex.figurine.no_call")
                        .withStyle(ChatFormatting.GRAY), true);
                return 0;
            }
            return 1;
        }));

        /* Forwards a key press to the cinema ruin. */
        d.register(Commands.literal("ghostsafe")
                .then(Commands.argument("key", StringArgumentType.word()).executes(ctx ->
                        RuinCinema.press(ctx.getSource().getPlayerOrException(),
                                StringArgumentType.getString(ctx, "key")))));

        /* Answer to a chase choice, 1 to 9. */
        d.register(Commands.literal("ghostanswer")
                .then(Commands.argument("n", IntegerArgumentType.integer(1, 9)).executes(ctx ->
                        ChaseChoice.answer(ctx.getSource().getPlayerOrException(),
                                IntegerArgumentType.getInteger(ctx, "n")))));

        // The permission check sits on the root literal, so it covers every child node, and
        // players below level 2 do not see the subtree in suggestions either.
        d.register(Commands.literal("garbenex").requires(s -> s.hasPermission(2))
                /* builds the town at the player's position */
                .then(Commands.literal("town").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    // placeNow builds at the player's block position and returns the origin it
                    // used, which is what the message reports.
                    BlockPos o = TownLayout.placeNow(p.serverLevel(), p.blockPosition());
                    // Passing true to sendSuccess also sends the message to other operators and
                    // writes it to the server log. The debug commands further down pass false and
                    // reply only to the caller.
                    ctx.getSource().sendSuccess(() -> Component.translatable("garbenex.town.built",
                            o.getX(), o.getY(), o.getZ()), true);
                    return 1;
                }).then(Commands.literal("big").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    // The extra true argument asks placeNow for the larger town layout. Everything
                    // else matches the plain town branch.
                    BlockPos o = TownLayout.placeNow(p.serverLevel(), p.blockPosition(), true);
                    ctx.getSource().sendSuccess(() -> Component.translatable("garbenex.town.built",
                            o.getX(), o.getY(), o.getZ()), true);
                    return 1;
                })))
                /* /garbenex lair <kind> builds one twelve blocks in front of the player */
                .then(Commands.literal("lair")
                        .then(Commands.argument("kind", StringArgumentType.word())
                                .suggests((ctx, sb) -> {
                                    // Suggestions are only typing hints. An id that is not on the
                                    // list still reaches the executor and is rejected there by
                                    // byId.
                                    for (GhostLairs.Kind kind : GhostLairs.Kind.values()) {
                                        sb.suggest(kind.id);
                                    }
                                    return sb.buildFuture();
                                })
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    // byId returns null for an id that matches no Kind, which is
                                    // reported as unknown with result 0 before any chunks are
                                    // loaded.
                                    GhostLairs.Kind kind = GhostLairs.Kind.byId(
                                            StringArgumentType.getString(ctx, "kind"));
                                    if (kind == null) {
                                        ctx.getSource().sendFailure(
                                                Component.translatable("garbenex.lair.unknown"));
                                        return 0;
                                    }
                                    ServerLevel level = p.serverLevel();
                                    // Zeroing the vertical part and normalising gives a horizontal
                                    // unit vector, so the offset below is 12 blocks across the
                                    // ground whatever the pitch. When the player looks straight up
                                    // or down, Vec3.normalize returns the zero vector and the lair
                                    // origin falls on the player's own position.
                                    Vec3 look = p.getLookAngle().multiply(1, 0, 1).normalize();
                                    // containing floors each coordinate. For example, a player at
                                    // x 10.5 facing due east, with look (1,0,0), gives x 22.5, so
                                    // the block is x 22, at the player's feet height.
                                    BlockPos o = BlockPos.containing(
                                            p.getX() + look.x * 12, p.getY(), p.getZ() + look.z * 12);
                                    for (int cx = -1; cx <= 1; cx++) {
                                        for (int cz = -1; cz <= 1; cz++) {
                                            // Shifting right by 4 turns a block coordinate into a
                                            // chunk coordinate, and it floors for negatives too: x
                                            // 100 gives chunk 6 and x -1 gives chunk -1. The loop
                                            // forces the 3 by 3 chunks around the origin to be
                                            // loaded before the build writes into them.
                                            level.getChunk((o.getX() >> 4) + cx, (o.getZ() >> 4) + cz);
                                        }
                                    }
                                    // The bounds reach 40 blocks out on each side, so 81 by 81
                                    // columns, over the full build height, and are passed to the
                                    // builder together with the origin.
                                    BoundingBox wide = new BoundingBox(o.getX() - 40,
                                            level.getMinBuildHeight(), o.getZ() - 40,
                                            o.getX() + 40, level.getMaxBuildHeight() - 1,
                                            o.getZ() + 40);
                                    // build returns the position of the finished lair, or null
                                    // when it could not place one. The success message reports the
                                    // returned position rather than o.
                                    BlockPos lair = GhostLairs.build(level, o, kind,
                                            level.random, wide, true);
                                    if (lair == null) {
                                        ctx.getSource().sendFailure(
                                                Component.translatable("garbenex.lair.unknown"));
                                        return 0;
                                    }
                                    // The title key is built from kind.id, so every Kind id needs
                                    // a matching "garbenex.lair.<id>.title" translation.
                                    ctx.getSource().sendSuccess(() ->
                                            Component.translatable("garbenex.lair.built",
                                                    Component.translatable(
                                                            "garbenex.lair." + kind.id + ".title"),
                                                    lair.getX(), lair.getY(), lair.getZ()), true);
                                    return 1;
                                })))
                /* builds the manor 24 blocks in front of the player */
                .then(Commands.literal("manor").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    ServerLevel level = p.serverLevel();
                    // Same horizontal-look offset as the lair, but 24 blocks ahead of the player.
                    Vec3 look = p.getLookAngle().multiply(1, 0, 1).normalize();
                    BlockPos o = BlockPos.containing(
                            p.getX() + look.x * 24, p.getY(), p.getZ() + look.z * 24);
                    // The manor loads a wider 5 by 5 chunk square, two chunks on each side of the
                    // origin's chunk, instead of the lair's 3 by 3.
                    for (int cx = -2; cx <= 2; cx++) {
                        for (int cz = -2; cz <= 2; cz++) {
                            level.getChunk((o.getX() >> 4) + cx, (o.getZ() >> 4) + cz);
                        }
                    }
                    BoundingBox wide = new BoundingBox(o.getX() - 40,
                            level.getMinBuildHeight(), o.getZ() - 40,
                            o.getX() + 40, level.getMaxBuildHeight() - 1, o.getZ() + 40);
                    // The manor shares the lair's 81 by 81 column bounds. A null result is
                    // reported with the manor's own failure key.
                    BlockPos manor = Manor.build(level, o, level.random, wide, true);
                    if (manor == null) {
                        ctx.getSource().sendFailure(
                                Component.translatable("garbenex.manor.fail"));
                        return 0;
                    }
                    ctx.getSource().sendSuccess(() ->
                            Component.translatable("garbenex.manor.built",
                                    manor.getX(), manor.getY(), manor.getZ()), true);
                    return 1;
                }))
                /* builds the Video Ruin at the player's position */
                .then(Commands.literal("videoruin").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    // Unlike the lair and manor, the ruin is placed at the player's block position
                    // with no look offset and no chunk preloading here.
                    BlockPos o = Ruin.placeNow(p.serverLevel(), p.blockPosition());
                    ctx.getSource().sendSuccess(() -> Component.translatable(
                            "garbenex.videoruin.built", o.getX(), o.getY(), o.getZ()), true);
                    return 1;
                }))
                /* town repair stages — /garbenex repair <stage> */
                .then(Commands.literal("repair")
                        .then(Commands.literal("call").executes(ctx ->
                                TownRepair.command(ctx.getSource().getPlayerOrException(), "call")))
                        .then(Commands.literal("pay").executes(ctx ->
                                TownRepair.command(ctx.getSource().getPlayerOrException(), "pay")))
                        .then(Commands.literal("arrive").executes(ctx ->
                                TownRepair.command(ctx.getSource().getPlayerOrException(), "arrive")))
                        .then(Commands.literal("finish").executes(ctx ->
                                TownRepair.command(ctx.getSource().getPlayerOrException(), "finish"))))
                /* spawns the duo; /garbenex duo <outfit> [none|voinks|immpoly|both]
                   picks the outfit and the killers */
                .then(Commands.literal("duo").executes(ctx -> duo(ctx.getSource(), -1, -1))
                        .then(Commands.literal("standard").executes(ctx -> duo(ctx.getSource(), 0, -1))
                                .then(Commands.literal("none").executes(ctx -> duo(ctx.getSource(), 0, 0)))
                                .then(Commands.literal("voinks").executes(ctx -> duo(ctx.getSource(), 0, 1)))
                                .then(Commands.literal("immpoly").executes(ctx -> duo(ctx.getSource(), 0, 2)))
                                .then(Commands.literal("both").executes(ctx -> duo(ctx.getSource(), 0, 3))))
                        .then(Commands.literal("halloween").executes(ctx -> duo(ctx.getSource(), 1, -1))
                                .then(Commands.literal("none").executes(ctx -> duo(ctx.getSource(), 1, 0)))
                                .then(Commands.literal("voinks").executes(ctx -> duo(ctx.getSource(), 1, 1)))
                                .then(Commands.literal("immpoly").executes(ctx -> duo(ctx.getSource(), 1, 2)))
                                .then(Commands.literal("both").executes(ctx -> duo(ctx.getSource(), 1, 3))))
                        .then(Commands.literal("xmas").executes(ctx -> duo(ctx.getSource(), 2, -1))
                                .then(Commands.literal("none").executes(ctx -> duo(ctx.getSource(), 2, 0)))
                                .then(Commands.literal("voinks").executes(ctx -> duo(ctx.getSource(), 2, 1)))
                                .then(Commands.literal("immpoly").executes(ctx -> duo(ctx.getSource(), 2, 2)))
                                .then(Commands.literal("both").executes(ctx -> duo(ctx.getSource(), 2, 3)))))
                /* triggers a town event by name */
                .then(Commands.literal("townevent")
                        .then(Commands.literal("party").executes(ctx -> TownTicker.event(
                                ctx.getSource().getPlayerOrException(), "party", 0)))
                        .then(Commands.literal("census").executes(ctx -> TownTicker.event(
                                ctx.getSource().getPlayerOrException(), "census", 0)))
                        .then(Commands.literal("news").executes(ctx -> TownTicker.event(
                                ctx.getSource().getPlayerOrException(), "news", 0)))
                        .then(Commands.literal("halloween").executes(ctx -> TownTicker.event(
                                ctx.getSource().getPlayerOrException(), "halloween", 0)))
                        .then(Commands.literal("xmas").executes(ctx -> TownTicker.event(
                                ctx.getSource().getPlayerOrException(), "xmas", 0)))
                        .then(Commands.literal("detective").executes(ctx -> TownTicker.event(
                                ctx.getSource().getPlayerOrException(), "detective", 0)))
                        .then(Commands.literal("survivor").executes(ctx -> TownTicker.event(
                                ctx.getSource().getPlayerOrException(), "survivor", 0)))
                        /* fear takes a level from 0 to 100 */
                        .then(Commands.literal("fear").then(Commands.argument("value",
                                IntegerArgumentType.integer(0, 100)).executes(ctx -> TownTicker.event(
                                ctx.getSource().getPlayerOrException(), "fear",
                                IntegerArgumentType.getInteger(ctx, "value"))))))
                /* summons a wanderer by kind */
                .then(Commands.literal("wanderer")
                        .then(Commands.literal("seer").executes(ctx -> Wanderers.summon(
                                ctx.getSource().getPlayerOrException(), "seer")))
                        .then(Commands.literal("penitent").executes(ctx -> Wanderers.summon(
                                ctx.getSource().getPlayerOrException(), "penitent")))
                        .then(Commands.literal("maskhunter").executes(ctx -> Wanderers.summon(
                                ctx.getSource().getPlayerOrException(), "maskhunter")))
                        .then(Commands.literal("trucker").executes(ctx -> Wanderers.summon(
                                ctx.getSource().getPlayerOrException(), "trucker"))))
                /* reloads the shop catalog without restarting */
                .then(Commands.literal("reload").executes(ctx -> {
                    // load returns a status text, which is broadcast to operators because the flag
                    // is true.
                    String msg = ShopCatalog.load();
                    ctx.getSource().sendSuccess(() -> Component.literal("[Ghost Phone] " + msg), true);
                    return 1;
                }))
                .then(Commands.literal("ring")
                        .then(Commands.literal("ghost").executes(ctx -> ring(ctx, 1)))
                        .then(Commands.literal("promo").executes(ctx -> ring(ctx, 2)))
                        .then(Commands.literal("dude").executes(ctx -> ringDude(ctx)))
                        .then(Commands.literal("npc").executes(ctx -> ring(ctx, 5)))
                        /* ring one character's own call by name */
                        .then(Commands.literal("character")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .suggests((ctx, sb) -> {
                                            // Only voiced archetypes are offered here, matching
                                            // the check in ringCharacter. Other names typed by
                                            // hand still reach ringCharacter and are refused
                                            // there.
                                            for (GhostArchetype a : GhostArchetype.values()) {
                                                if (a.voiced()) sb.suggest(a.id);
                                            }
                                            return sb.buildFuture();
                                        })
                                        .executes(ctx -> ringCharacter(ctx, GhostArchetype.byName(
                                                StringArgumentType.getString(ctx, "name"))))))
                        /* rare calls, random or by index */
                        .then(Commands.literal("rare")
                                .executes(ctx -> ringRare(ctx, -1))
                                .then(Commands.argument("index", IntegerArgumentType.integer(
                                                0, GhostDialog.RARE_IDS.length - 1))
                                        .executes(ctx -> ringRare(ctx,
                                                IntegerArgumentType.getInteger(ctx, "index"))))))
                .then(Commands.literal("campaign")
                        .then(Commands.literal("start").executes(ctx -> campaign(ctx, "start")))
                        .then(Commands.literal("hunt").executes(ctx -> campaign(ctx, "hunt")))
                        .then(Commands.literal("event").executes(ctx -> campaign(ctx, "event")))
                        .then(Commands.literal("stop").executes(ctx -> campaign(ctx, "stop")))
                        .then(Commands.literal("finale").executes(ctx -> campaign(ctx, "finale")))
                        .then(Commands.literal("act2").executes(ctx -> campaign(ctx, "act2")))
                        .then(Commands.literal("talk").executes(ctx -> {
                            // talk bypasses CampaignManager.command and sends no chat reply, so it
                            // always returns 1.
                            Interactions.random(ctx.getSource().getPlayerOrException());
                            return 1;
                        }))
                        .then(Commands.literal("status").executes(ctx -> campaign(ctx, "status"))))
                /* Manually hide in a nearby hiding spot —
                   wardrobe/chest/barrel/bed */
                .then(Commands.literal("hide").executes(ctx -> {
                    // The false argument is passed straight to Hiding.start. The reply goes only
                    // to the caller, and the result is 1 or 0 depending on whether a spot was
                    // found.
                    boolean ok = Hiding.start(ctx.getSource().getPlayerOrException(), false);
                    ctx.getSource().sendSuccess(() -> Component.literal(
                            "[Ghost Phone] hide: " + (ok ? "ok"
                                    : "no wardrobe/chest/barrel/bed nearby")), false);
                    return ok ? 1 : 0;
                }))
                .then(Commands.literal("crows").executes(ctx -> {
                    // flock is asked for 5 and returns a count, which becomes both the reported
                    // number and the command result, so zero crows means result 0.
                    int n = CrowEntity.flock(ctx.getSource().getPlayerOrException(), 5);
                    ctx.getSource().sendSuccess(() -> Component.literal("[Ghost Phone] crows: " + n), false);
                    return n;
                }))
                .then(Commands.literal("sms").executes(ctx -> {
                    // ghostSms reports false when the player carries no mobile phone, and that
                    // case also gives result 0.
                    boolean ok = MobileData.ghostSms(ctx.getSource().getPlayerOrException(), true);
                    ctx.getSource().sendSuccess(() -> Component.literal(
                            "[Ghost Phone] sms: " + (ok ? "sent" : "no mobile phone in inventory")), false);
                    return ok ? 1 : 0;
                }))
                .then(Commands.literal("archetype")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests((ctx, sb) -> {
                                    // Unlike ring character, every archetype is suggested here,
                                    // voiced or not.
                                    for (GhostArchetype a : GhostArchetype.values())
                                        sb.suggest(a.id);
                                    return sb.buildFuture();
                                })
                                .executes(ctx -> {
                                    var p = ctx.getSource().getPlayerOrException();
                                    GhostArchetype a = GhostArchetype.byName(
                                            StringArgumentType.getString(ctx, "name"));
                                    // The search box is the player's bounding box grown by 64
                                    // blocks on each side. The list is then sorted by squared
                                    // distance so index 0 is the closest Ghostface.
                                    List<GhostfaceEntity> near = p.serverLevel().getEntitiesOfClass(
                                            GhostfaceEntity.class, p.getBoundingBox().inflate(64));
                                    near.sort(Comparator.comparingDouble(g -> g.distanceToSqr(p)));
                                    if (near.isEmpty()) {
                                        ctx.getSource().sendFailure(Component.literal(
                                                "[Ghost Phone] no Ghostface within 64 blocks"));
                                        return 0;
                                    }
                                    // The archetype is stored on the entity as its enum ordinal,
                                    // so the order of GhostArchetype constants matters to whatever
                                    // reads it back.
                                    near.get(0).setArchetype(a.ordinal());
                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                            "[Ghost Phone] archetype: " + a.id), false);
                                    return 1;
                                })))
                // /garbenex figurine design — starts the figurine call.
                .then(Commands.literal("figurine")
                        .then(Commands.literal("design").executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // Starts the figurine call for the caller with the second argument
                            // true. The command always returns 1 and sends no reply of its own.
                            CustomFigurines.call(p, true);
                            return 1;
                        }))
                        // /garbenex figurine unlockall — unlocks every figurine option.
                        .then(Commands.literal("unlockall").executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            CustomFigurines.unlockAll(p);
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "[Ghost Phone] all figurine options unlocked"), false);
                            return 1;
                        })))
                // /garbenex memory — Ghostface's read of you: per-trait
                // weights and the top counters.
                .then(Commands.literal("memory").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    StringBuilder sb = new StringBuilder("[Ghost Phone] memory:");
                    // Each weight is printed with one decimal in Locale.ROOT, so the separator is
                    // a dot on any server locale. For example, a weight of 2.345 prints as "2.3",
                    // giving a line like "[Ghost Phone] memory: <id>=2.3 ..." followed by the
                    // counters text.
                    for (GhostMemory.Trait t : GhostMemory.Trait.values()) {
                        sb.append(' ').append(t.id()).append('=')
                                .append(String.format(Locale.ROOT, "%.1f",
                                        GhostMemory.weight(p, t)));
                    }
                    sb.append(" | counters: ").append(GhostMemory.top(p));
                    ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
                    return 1;
                })
                        .then(Commands.literal("forget").executes(ctx -> {
                            // Clears the player's stored memory through GhostMemory, after which
                            // the memory command reports fresh weights.
                            GhostMemory.forget(ctx.getSource().getPlayerOrException());
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "[Ghost Phone] Ghostface forgot your habits"), false);
                            return 1;
                        })))
                // /garbenex police — dispatch a police car to you, or send
                // a Ghostface variant into custody.
                .then(Commands.literal("police")
                        .then(Commands.literal("car").executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // dispatchCar returns the spawned car, or null when it finds nowhere
                            // to park. The reply shows either that reason or the car's block
                            // position as x, y and z.
                            PoliceCarEntity car = Police.dispatchCar(p.serverLevel(),
                                    p.blockPosition(), 3, p.getUUID(), null, true, false);
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "[Ghost Phone] police car: " + (car == null ? "no place to park"
                                            : car.blockPosition().toShortString())), false);
                            return car == null ? 0 : 1;
                        }))
                        .then(Commands.literal("prisoner")
                                .then(Commands.argument("variant", IntegerArgumentType.integer(0, 73))
                                        .executes(ctx -> {
                                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                                            // EntityType.create can yield null, in which case the
                                            // command returns 0 without any message.
                                            GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(p.serverLevel());
                                            if (g == null) return 0;
                                            // Position and variant are set on the new entity
                                            // before it is handed to Custody.lockUpNow with the
                                            // player's UUID.
                                            g.moveTo(p.getX(), p.getY(), p.getZ());
                                            g.becomeVariant(IntegerArgumentType.getInteger(ctx, "variant"));
                                            Custody.lockUpNow(p.serverLevel(), g, p.getUUID());
                                            ctx.getSource().sendSuccess(() -> Component.literal(
                                                    "[Ghost Phone] detainee sent to the nearest station"),
                                                    false);
                                            return 1;
                                        }))))
                // /garbenex investigate — investigation debug tools: the
                // nearest villager's state, a stress override, an outing,
                // hints and evidence.
                .then(Commands.literal("investigate")
                        .then(Commands.literal("status").executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // Uses the 16-block nearest-villager search. Without a villager,
                            // status sends a failure message and returns 0.
                            Villager v = nearestVillager(p);
                            if (v == null) {
                                ctx.getSource().sendFailure(Component.literal(
                                        "[Ghost Phone] no villager nearby"));
                                return 0;
                            }
                            // The reply joins the villager's debug line with this player's
                            // case-file size and the integer stored under "evidence" in
                            // PlayerStore.
                            Component line = Interrogation.debug(v);
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "[Ghost Phone] ").append(line)
                                    .append(" notes=" + CaseFile.size(p)
                                            + " evidence=" + PlayerStore.getInt(p, "evidence")),
                                    false);
                            return 1;
                        }))
                        .then(Commands.literal("stress")
                                .then(Commands.argument("value",
                                        FloatArgumentType.floatArg(0, 100)).executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                                    Villager v = nearestVillager(p);
                                    // Unlike status, stress returns 0 without any message when no
                                    // villager is close enough.
                                    if (v == null) return 0;
                                    // The argument type keeps the value between 0 and 100 before
                                    // it reaches setStress, and the updated debug line is echoed
                                    // back afterwards.
                                    VillagerMind.of(v).setStress(
                                            FloatArgumentType.getFloat(ctx, "value"));
                                    Component line = Interrogation.debug(v);
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal("[Ghost Phone] ").append(line),
                                            false);
                                    return 1;
                                })))
                        .then(Commands.literal("outing").executes(ctx -> {
                            // debugOuting reports false when there is no village or no villagers
                            // to use, which gives result 0.
                            boolean ok = VillageCopycat.debugOuting(
                                    ctx.getSource().getPlayerOrException());
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "[Ghost Phone] outing: " + (ok ? "ok" : "no village / villagers")),
                                    false);
                            return ok ? 1 : 0;
                        }))
                        // /garbenex investigate hint — force a hint right now
                        // (open case required).
                        .then(Commands.literal("hint").executes(ctx -> {
                            // The true argument is passed as the forcing flag, and false from
                            // tryHint is reported as no open case nearby.
                            boolean ok = GhostHints.tryHint(
                                    ctx.getSource().getPlayerOrException(), true);
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "[Ghost Phone] hint: " + (ok ? "sent" : "no open case nearby")),
                                    false);
                            return ok ? 1 : 0;
                        }))
                        // /garbenex investigate evidence — adds one piece of evidence.
                        .then(Commands.literal("evidence").executes(ctx -> {
                            // Adds exactly one evidence point through DetectiveEntity, which the
                            // investigate status line then shows in its evidence count.
                            DetectiveEntity.evidence(ctx.getSource().getPlayerOrException(), 1);
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "[Ghost Phone] +1 evidence"), false);
                            return 1;
                        })))
                .then(Commands.literal("summon")
                        .executes(ctx -> {
                            var p = ctx.getSource().getPlayerOrException();
                            // The bare summon uses the two-argument overload, always returns 1 and
                            // sends no reply.
                            GhostCalls.summon(p, p.serverLevel());
                            return 1;
                        })
                        .then(Commands.literal("dude").executes(ctx -> {
                            var p = ctx.getSource().getPlayerOrException();
                            GhostCalls.summon(p, p.serverLevel(), true);
                            return 1;
                        }))
                        .then(Commands.literal("variant")
                                .then(Commands.argument("variant", IntegerArgumentType.integer(0, 73))
                                        .executes(ctx -> {
                                            var p = ctx.getSource().getPlayerOrException();
                                            // This overload returns a boolean, which is mapped to
                                            // 1 or 0. The argument range of 0 to 73 matches the
                                            // one used by the police prisoner command.
                                            return GhostCalls.summon(p, p.serverLevel(),
                                                    IntegerArgumentType.getInteger(ctx, "variant")) ? 1 : 0;
                                        })))
                        .then(Commands.literal("creator").executes(ctx -> {
                            var p = ctx.getSource().getPlayerOrException();
                            // Uses the same variant overload with the fixed variant 44.
                            return GhostCalls.summon(p, p.serverLevel(), 44) ? 1 : 0;
                        }))
                        /* a rare Ghostface that hunts the player right away */
                        .then(Commands.literal("rare").executes(ctx -> {
                            var p = ctx.getSource().getPlayerOrException();
                            // makeRare and setHunted run only when summonGhost returned an entity.
                            // A null result skips both and gives 0.
                            var g = CampaignManager.summonGhost(p, GhostfaceEntity.ROLE_HUNTER, 10, 16, false);
                            if (g != null) {
                                g.makeRare();
                                g.setHunted(p);
                            }
                            return g != null ? 1 : 0;
                        })))
        );
    }

    /** Rings the nearest phone within 16 blocks with the given call type. */
    private static int ring(CommandContext<CommandSourceStack> ctx, int type) throws CommandSyntaxException {
        // Shared pattern of the ring helpers: find the nearest phone block entity within 16 blocks
        // of the player, or report the no_phone failure and return 0.
        var p = ctx.getSource().getPlayerOrException();
        var level = p.serverLevel();
        var phone = PhoneBlockEntity.findNearest(level, p.blockPosition(), 16);
        if (phone == null) {
            ctx.getSource().sendFailure(Component.translatable("garbenex.cmd.no_phone"));
            return 0;
        }
        // Only call type 1 gets a dialog picked for this player. Every other type here, such as 2
        // for promo or 5 for npc, passes dialog 0.
        phone.startRinging(level, phone.getBlockPos(), type,
                type == 1 ? GhostCalls.pickDialog(p) : 0);
        return 1;
    }

    /** Rings a rare call on the nearest phone. Without an index, one is
     *  picked at random. */
    private static int ringRare(CommandContext<CommandSourceStack> ctx, int index)
            throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        var level = p.serverLevel();
        var phone = PhoneBlockEntity.findNearest(level, p.blockPosition(), 16);
        if (phone == null) {
            ctx.getSource().sendFailure(Component.translatable("garbenex.cmd.no_phone"));
            return 0;
        }
        // A negative index, which the bare rare branch passes, means random. nextInt(length) picks
        // 0 to length minus 1, the same range the index argument allows, so RARE_IDS[i] below
        // stays in bounds.
        int i = index >= 0 ? index : level.random.nextInt(GhostDialog.RARE_IDS.length);
        // Rare calls ring as type 1 with the dialog number offset by 10. For example, index 2
        // rings dialog 12.
        phone.startRinging(level, phone.getBlockPos(), 1, 10 + i);
        ctx.getSource().sendSuccess(() ->
                Component.literal("[Ghost Phone] rare call: " + GhostDialog.RARE_IDS[i]), false);
        return 1;
    }
    /**
     * Same lookup as ring, but always rings call type 1 with the fixed dialog 2 instead of one
     * from pickDialog.
     */
    private static int ringDude(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        var p = ctx.getSource().getPlayerOrException();
        var level = p.serverLevel();
        var phone = PhoneBlockEntity.findNearest(level, p.blockPosition(), 16);
        if (phone == null) {
            ctx.getSource().sendFailure(Component.translatable("garbenex.cmd.no_phone"));
            return 0;
        }
        phone.startRinging(level, phone.getBlockPos(), 1, 2);
        return 1;
    }

    /** ring character <name> — that character's own call; characters
     *  without one are refused. */
    private static int ringCharacter(CommandContext<CommandSourceStack> ctx, GhostArchetype a)
            throws CommandSyntaxException {
        var p = ctx.getSource().getPlayerOrException();
        var level = p.serverLevel();
        var phone = PhoneBlockEntity.findNearest(level, p.blockPosition(), 16);
        if (phone == null) {
            ctx.getSource().sendFailure(Component.translatable("garbenex.cmd.no_phone"));
            return 0;
        }
        // The phone lookup runs before this check, so a missing phone is reported even for an
        // archetype with no call of its own.
        if (!a.voiced()) {
            ctx.getSource().sendFailure(Component.literal(
                    "[Ghost Phone] " + a.id + " has no own call"));
            return 0;
        }
        // Rings call type 1 with the dialog number that GhostDialog maps this archetype to.
        phone.startRinging(level, phone.getBlockPos(), 1, GhostDialog.characterDialog(a));
        return 1;
    }

    /**
     * Forwards the action word to CampaignManager.command and shows the Component it returns only
     * to the caller. The result is 1 whatever the message says.
     */
    private static int campaign(CommandContext<CommandSourceStack> ctx, String action) throws CommandSyntaxException {
        var p = ctx.getSource().getPlayerOrException();
        var msg = CampaignManager.command(p, action);
        ctx.getSource().sendSuccess(() -> msg, false);
        return 1;
    }

    /**
     * Private so the class, which only holds static registration code, cannot be instantiated.
     */
    private ModCommands() {
    }

    /** Spawns the duo four blocks in front of the player; -1 leaves the
     *  outfit or killers to the default. */
    private static int duo(CommandSourceStack src, int outfit, int killers) throws CommandSyntaxException {
        // The outfit is 0 for standard, 1 for halloween and 2 for xmas. The killers value is 0 for
        // none, 1 for voinks, 2 for immpoly and 3 for both. Leaving off either word in the command
        // passes -1.
        ServerPlayer p = src.getPlayerOrException();
        Vec3 look = p.getLookAngle().multiply(1, 0, 1).normalize();
        // Offset four blocks ahead along the horizontal look direction. For example, a player at z
        // 0.5 facing due south, with look (0,0,1), gives z 4.5, which floors to block z 4.
        BlockPos o = BlockPos.containing(p.getX() + look.x * 4, p.getY(), p.getZ() + look.z * 4);
        // spawnPair returns null when nothing was spawned, and that case gives 0 with no message.
        // The final false argument is passed through unchanged.
        DuoEntity made = DuoEntity.spawnPair(
                p.serverLevel(), o, outfit, killers, false);
        if (made == null) return 0;
        // The spawn message is broadcast to operators because the flag is true.
        src.sendSuccess(() -> Component.translatable("garbenex.duo.spawned"), true);
        return 1;
    }
}
