/*
 * Runs one reputation-gated contract per player at a time, stored under "kc_" keys in the player's
 * PlayerStore tag. Phone requests enter through action; event hooks (onKill, onBreak, onScare,
 * tick) feed progress, which counts only while the mask is worn. Reaching the goal calls complete,
 * and abandonment, timeout, death or arrest call fail; both wipe the active state with clear and
 * push a fresh snapshot to the client via sync. FRIEND hunts another online player against an
 * absolute game-time deadline, warning the victim and periodically showing the hunter a bearing.
 */
package com.garbenex.campaign;

import com.garbenex.ModAdvancements;
import com.garbenex.ModArmor;
import com.garbenex.ModExtras;
import com.garbenex.ModSounds;
import com.garbenex.PlayerStore;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.mobile.MobileData;
import com.garbenex.net.KillerPhonePayload;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Контракты KILLER.
 *
 * Контракт принимается через телефон; прогресс засчитывается из событий
 * и только пока игрок в маске. По завершении — изумруды и репутация.
 *
 * Высший контракт FRIEND — охота на другого игрока с ограничением по времени.
 */
public final class KillerContracts {

    /**
     * At 20 ticks per second, 12000 ticks is 600 s; messages show HUNT_TIME / 1200 = 10 minutes.
     */
    public static final int HUNT_TIME = 12000; // 10 мин на охоту FRIEND

    /**
     * The id is what gets stored in kc_active and builds translation keys; level is the minimum
     * Reputation.level to accept; goal is how many progress units finish it; rep and emeralds are
     * the payout. COSTUME and STALK gain one unit per qualifying tick call, so their goals count
     * tick calls, not events.
     */
    public enum C {
        SCARE ("scare",  0, 5,  8, 6),
        NIGHT ("night",  0, 8,  8, 6),
        LIGHTS("lights", 1, 6,  12, 8),
        KNIFE ("knife",  1, 6,  12, 8),
        COSTUME("costume",1,300,15, 10),
        STALK ("stalk",  2, 60, 20, 12),
        RIVAL ("rival",  2, 2,  25, 15),
        FRIEND("friend", 3, 1,  60, 30);

        public final String id;
        public final int level;
        public final int goal;
        public final int rep;
        public final int emeralds;

        C(String id, int level, int goal, int rep, int emeralds) {
            this.id = id;
            this.level = level;
            this.goal = goal;
            this.rep = rep;
            this.emeralds = emeralds;
        }

        /**
         * Linear scan; an unknown id or the empty string written by clear yields null, which
         * everywhere means no contract.
         */
        @Nullable public static C of(String id) {
            for (C c : values()) if (c.id.equals(id)) return c;
            return null;
        }
    }

    /** Текущий активный контракт — один за раз. null — пусто. */
    @Nullable public static C active(Player p) {
        // A missing key reads as an empty string, so a player with no stored contract also gets
        // null.
        return C.of(PlayerStore.get(p).getString("kc_active"));
    }

    private static void msg(ServerPlayer p, String key, Object... args) {
        p.sendSystemMessage(Component.translatable("garbenex.kc.prefix")
                .withStyle(ChatFormatting.DARK_RED)
                .append(Component.translatable(key, args)
                        .withStyle(ChatFormatting.RED)));
    }

    /**
     * Unknown actions do nothing. On abandon with an active contract, fail already syncs, so the
     * client receives two snapshots.
     */
    public static void action(ServerPlayer p, String action, String arg) {
        switch (action) {
            case "open"    -> sync(p, true);
            case "accept"  -> accept(p, arg);
            case "abandon" -> { if (active(p) != null) fail(p, "garbenex.kc.abandoned"); sync(p, false); }
        }
    }

    /** arg = "id" или "id|ник цели" (только у FRIEND). */
    private static void accept(ServerPlayer p, String arg) {
        CompoundTag t = PlayerStore.get(p);
        // Accepting while a contract runs is silently ignored, as are unknown ids and insufficient
        // reputation below.
        if (active(p) != null) return; // один контракт за раз
        // Limit 2 keeps everything after the first '|' as the name, e.g. "friend|Alex" gives
        // ["friend", "Alex"].
        String[] parts = arg.split("\\|", 2);
        C c = C.of(parts[0]);
        if (c == null || Reputation.level(p) < c.level) return;
        if (c == C.FRIEND) {
            // Only online players are found by name; the reference check forbids hunting yourself.
            ServerPlayer target = parts.length > 1 ? p.server.getPlayerList().getPlayerByName(parts[1]) : null;
            if (target == null || target == p) { msg(p, "garbenex.kc.no_target"); return; }
            // A victim can have only one hunter; huntedBy enforces this across all online players.
            if (huntedBy(target) != null) { msg(p, "garbenex.kc.target_taken", target.getGameProfile().getName()); return; }
            t.putUUID("kc_target", target.getUUID());
            t.putString("kc_target_name", target.getGameProfile().getName());
            // kc_until is an absolute game time, so the deadline keeps running while the hunter is
            // offline.
            t.putLong("kc_until", p.serverLevel().getGameTime() + HUNT_TIME);
            startHunt(p, target);
        }
        // Progress is reset here so leftovers from an earlier contract never count.
        t.putString("kc_active", c.id);
        t.putInt("kc_prog", 0);
        p.playNotifySound(SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.6f, 0.6f);
        msg(p, "garbenex.kc.accepted", Component.translatable("garbenex.kc.c." + c.id));
        // A contract can be taken without the mask; it just cannot progress until the mask is on.
        if (!GhostMaskItem.isWearing(p))
            msg(p, "garbenex.kc.need_mask");
        sync(p, false);
    }

    /** Предупредить жертву звонком; через 2,5 с — дыхание, jumpscare и SMS. */
    private static void startHunt(ServerPlayer hunter, ServerPlayer target) {
        String name = target.getGameProfile().getName();
        msg(hunter, "garbenex.kc.hunt_start", name, HUNT_TIME / 1200);
        target.playNotifySound(ModSounds.PHONE_RING.get(), SoundSource.PLAYERS, 1f, 0.9f);
        target.sendSystemMessage(Component.translatable("garbenex.kc.target_call")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));

        // 50 ticks is the 2.5 s delay; the removed check skips the scare if the target left in the
        // meantime.
        CampaignManager.schedule(target.server, 50, () -> {
            if (target.isRemoved()) return;
            target.playNotifySound(ModSounds.GHOST_BREATH.get(), SoundSource.HOSTILE, 1f, 0.9f);
            target.sendSystemMessage(Component.translatable("garbenex.kc.target_voice", name, HUNT_TIME / 1200)
                    .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
            target.sendSystemMessage(Component.translatable("garbenex.kc.target_help")
                    .withStyle(ChatFormatting.GOLD));
            CampaignManager.jumpscare(target, 1);
            if (MobileData.hasPhone(target))
                MobileData.sms(target, "unknown", "garbenex.sms.hunted", name, null);
        });
    }

    /** Прогресс считает источник события. Сообщение — на каждом шаге для малых целей, иначе каждые 30. */
    public static void progress(ServerPlayer p, C c, int n) {
        // Identity check on the enum means events for other contracts are dropped here, which is
        // why callers such as onScare need not check.
        if (active(p) != c) return;
        if (!GhostMaskItem.isWearing(p)) {
            // без маски прогресс не идёт — только подсказка не чаще раза в 10 с
            CompoundTag t = PlayerStore.get(p);
            long now = p.serverLevel().getGameTime();
            // 200 ticks is 10 s; with kc_mask_hint absent it reads 0, so the first hint shows once
            // game time exceeds 200.
            if (now - t.getLong("kc_mask_hint") > 200) {
                t.putLong("kc_mask_hint", now);
                p.displayClientMessage(Component.translatable("garbenex.kc.need_mask")
                        .withStyle(ChatFormatting.RED), true);
            }
            return;
        }
        CompoundTag t = PlayerStore.get(p);
        // Clamped to the goal, e.g. prog 5 of goal 6 plus n = 3 stores 6, not 8.
        int prog = Math.min(c.goal, t.getInt("kc_prog") + n);
        t.putInt("kc_prog", prog);
        // For goals up to 10 every step is shown; otherwise only multiples of 30, so COSTUME (300)
        // shows at 30, 60 … 270 and STALK (60) shows only at 30, since 60 completes.
        if (prog >= c.goal) complete(p, c);
        else if (c.goal <= 10 || prog % 30 == 0)
            p.displayClientMessage(Component.translatable("garbenex.kc.progress",
                    Component.translatable("garbenex.kc.c." + c.id), prog, c.goal)
                    .withStyle(ChatFormatting.DARK_RED), true);
    }

    private static void complete(ServerPlayer p, C c) {
        CompoundTag t = PlayerStore.get(p);
        // Clearing first makes active return null for the sync at the end, while kc_total and
        // kc_done_ counters survive the clear.
        clear(t);
        t.putInt("kc_total", t.getInt("kc_total") + 1);
        t.putInt("kc_done_" + c.id, t.getInt("kc_done_" + c.id) + 1);
        ItemStack money = new ItemStack(Items.EMERALD, c.emeralds);
        // If the inventory reports it could not take the stack, the stack is dropped at the player
        // instead.
        if (!p.getInventory().add(money)) p.drop(money, false);
        msg(p, "garbenex.kc.done", Component.translatable("garbenex.kc.c." + c.id), c.rep, c.emeralds);
        p.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.6f, 0.5f);
        Reputation.add(p, c.rep);
        ModAdvancements.award(p, "contract");
        // The threshold test is >= 10, so this award call repeats on every completion after the
        // tenth.
        if (t.getInt("kc_total") >= 10) ModAdvancements.award(p, "contract_10");
        if (c == C.FRIEND) ModAdvancements.award(p, "contract_friend");
        sync(p, false);
    }

    /**
     * Failure pays nothing and leaves kc_total untouched.
     */
    private static void fail(ServerPlayer p, String key, Object... args) {
        CompoundTag t = PlayerStore.get(p);
        clear(t);
        msg(p, key, args);
        p.playNotifySound(SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 0.8f, 0.6f);
        sync(p, false);
    }

    /**
     * kc_active is set to "" rather than removed; both read back as no contract. kc_mask_hint and
     * the completion counters are kept.
     */
    private static void clear(CompoundTag t) {
        t.putString("kc_active", "");
        t.putInt("kc_prog", 0);
        t.remove("kc_target");
        t.remove("kc_target_name");
        t.remove("kc_until");
    }

    // ── Обработчики событий ────────────────────────────────────

    /** Периодическая проверка: COSTUME, STALK и охота FRIEND. */
    public static void tick(ServerPlayer p) {
        C c = active(p);
        if (c == null) return;
        boolean night = CampaignManager.isNight(p.serverLevel());
        switch (c) {
            // COSTUME — ночью в маске, плаще и юбке.
            case COSTUME -> {
                if (night && GhostMaskItem.isWearing(p)
                        && ModArmor.wearingRobe(p) && ModArmor.wearingSkirt(p))
                    progress(p, c, 1);
            }
            // STALK — житель в 5–16 блоках, смотрящий в сторону от игрока:
            case STALK -> {
                // The only upper bound on distance is this cube, so a villager near a corner can
                // be farther than 16 blocks away.
                for (Villager v : p.serverLevel().getEntitiesOfClass(
                        Villager.class, p.getBoundingBox().inflate(16))) {
                    double d = v.distanceTo(p);
                    Vec3 toMe = p.position().subtract(v.position()).normalize();
                    // Both vectors are unit length, so the dot product is the cosine of the angle
                    // between the villager's gaze and the direction to the player; below 0.2 means
                    // roughly more than 78° away. The break caps gain at one unit per tick call
                    // regardless of how many villagers qualify.
                    if (d >= 5 && v.getLookAngle().dot(toMe) < 0.2) { progress(p, c, 1); break; }
                }
            }
            case FRIEND -> tickHunt(p);
            default -> {}
        }
    }

    /** Охота FRIEND: окончание времени, пеленг цели через KILLER phone
     * и сердцебиение у жертвы поблизости. */
    private static void tickHunt(ServerPlayer hunter) {
        CompoundTag t = PlayerStore.get(hunter);
        long now = hunter.serverLevel().getGameTime();
        String name = t.getString("kc_target_name");
        // The target is looked up before fail because clear removes kc_target.
        if (now > t.getLong("kc_until")) {
            ServerPlayer target = target(hunter);
            fail(hunter, "garbenex.kc.hunt_timeout", name);
            if (target != null) {
                target.sendSystemMessage(Component.translatable("garbenex.kc.survived")
                        .withStyle(ChatFormatting.GREEN));
                // The survivor gets a fixed 15 emeralds, independent of the FRIEND contract's own
                // reward.
                ItemStack prize = new ItemStack(Items.EMERALD, 15);
                if (!target.getInventory().add(prize)) target.drop(prize, false);
                ModAdvancements.award(target, "survived_contract");
            }
            return;
        }
        // пеленг цели — первую секунду каждых 10 с, если у охотника KILLER phone
        ServerPlayer target = target(hunter);
        // With the target offline nothing is shown, but the deadline check above still runs.
        if (target == null) return;
        // now % 200 < 20 selects the first 20 ticks of every 200, i.e. one second in every ten.
        if (now % 200 < 20 && MobileData.has(hunter, ModExtras.KILLER_PHONE.get())) {
            if (target.level() != hunter.level())
                hunter.displayClientMessage(Component.translatable("garbenex.kc.track_away", name), true);
            else {
                Vec3 d = target.position().subtract(hunter.position());
                // Horizontal distance only, truncated; an offset of x = 3, z = 4 shows 5 whatever
                // the height difference.
                int dist = (int) Math.sqrt(d.x * d.x + d.z * d.z);
                hunter.displayClientMessage(Component.translatable("garbenex.kc.track",
                        name, dist, Component.translatable("garbenex.dir8." + dir8(d)),
                        (t.getLong("kc_until") - now) / 20), true);
            }
        }
        // Compared squared (324) to avoid a square root; the victim hears a heartbeat on every
        // tick call while within 18 blocks in the same level.
        if (target.level() == hunter.level() && target.distanceToSqr(hunter) < 18 * 18)
            target.playNotifySound(ModExtras.HEARTBEAT.get(), SoundSource.PLAYERS, 0.7f, 1f);
    }

    private static String dir8(Vec3 d) {
        // Mth.atan2 takes (y, x); with these arguments +z gives 0°, +x gives -90° and -x gives
        // +90°, matching the direction table below.
        double a = Mth.atan2(-d.x, d.z) * (180.0F / (float) Math.PI);
        // Rounds to the nearest 45° sector and floorMod folds negatives: +x gives round(-2) = -2,
        // floorMod to 6, "e"; -z gives 180° / 45 = 4, "n".
        int i = Math.floorMod((int) Math.round(a / 45), 8);
        return new String[]{"s", "sw", "w", "nw", "n", "ne", "e", "se"}[i];
    }

    @Nullable
    private static ServerPlayer target(ServerPlayer hunter) {
        CompoundTag t = PlayerStore.get(hunter);
        // Null when no target is stored or the target is not online.
        return t.hasUUID("kc_target") ? hunter.server.getPlayerList().getPlayer(t.getUUID("kc_target")) : null;
    }

    /** Кто сейчас охотится на {@code victim}. */
    @Nullable
    public static ServerPlayer huntedBy(ServerPlayer victim) {
        // Only online players are scanned, so an offline hunter's stored target does not block
        // another hunter.
        for (ServerPlayer p : victim.server.getPlayerList().getPlayers()) {
            CompoundTag t = PlayerStore.get(p);
            if (active(p) == C.FRIEND && t.hasUUID("kc_target")
                    && t.getUUID("kc_target").equals(victim.getUUID()))
                return p;
        }
        return null;
    }

    public static boolean isHunting(Player hunter, UUID victim) {
        CompoundTag t = PlayerStore.get(hunter);
        return active(hunter) == C.FRIEND && t.hasUUID("kc_target")
                && t.getUUID("kc_target").equals(victim);
    }

    /** Убийства: NIGHT — любой Enemy ночью; KNIFE — не-игрок, убитый Ghost Knife;
     *  RIVAL — Ghostface, кроме приманок; FRIEND — цель охоты. */
    public static void onKill(ServerPlayer killer, LivingEntity victim) {
        C c = active(killer);
        if (c == null) return;
        boolean night = CampaignManager.isNight(killer.serverLevel());
        switch (c) {
            // NIGHT counts any Enemy killed at night; KNIFE checks the killer's main hand at the
            // moment of the kill, not what dealt the damage.
            case NIGHT -> { if (night && victim instanceof Enemy) progress(killer, c, 1); }
            case KNIFE -> {
                if (!(victim instanceof Player) && killer.getMainHandItem().getItem() instanceof GhostKnifeItem)
                    progress(killer, c, 1);
            }
            // Ghostfaces tagged "decoy" never count.
            case RIVAL -> { if (victim instanceof GhostfaceEntity g && !g.getTags().contains("decoy")) progress(killer, c, 1); }
            case FRIEND -> {
                // Goal is 1, so this kill completes the contract if the mask is worn; without it
                // progress refuses, the contract stays open and the clock keeps running.
                if (victim instanceof ServerPlayer sp && isHunting(killer, sp.getUUID())) {
                    // сообщение жертве — только если убийца в маске
                    if (GhostMaskItem.isWearing(killer))
                        sp.sendSystemMessage(Component.translatable("garbenex.kc.target_dead",
                                killer.getGameProfile().getName()).withStyle(ChatFormatting.DARK_RED));
                    progress(killer, c, 1);
                }
            }
            default -> {}
        }
    }

    /** Охотник умер во время охоты — контракт сорван. */
    public static void onDeath(ServerPlayer p) {
        // As on timeout, the target is read before fail clears it; here the survivor gets the
        // advancement but no emeralds.
        if (active(p) == C.FRIEND) {
            ServerPlayer target = target(p);
            fail(p, "garbenex.kc.hunter_died");
            if (target != null) {
                target.sendSystemMessage(Component.translatable("garbenex.kc.hunter_down")
                        .withStyle(ChatFormatting.GREEN));
                ModAdvancements.award(target, "survived_contract");
            }
        }
    }

    /** Арест срывает любой активный контракт. */
    public static void onArrested(ServerPlayer p) {
        // Unlike onDeath, arrest fails every contract type, and the target of a FRIEND hunt gets
        // no notice.
        if (active(p) != null) fail(p, "garbenex.kc.arrested");
    }

    /** LIGHTS — ночью ломать блоки со светом не меньше 8. */
    public static void onBreak(ServerPlayer p, BlockState st) {
        // Light emission ranges 0 to 15, so only blocks giving off 8 or more count, and only at
        // night.
        if (active(p) == C.LIGHTS && st.getLightEmission() >= 8 &&
                CampaignManager.isNight(p.serverLevel()))
            progress(p, C.LIGHTS, 1);
    }

    /** Каждый испуг засчитывается в SCARE. */
    public static void onScare(ServerPlayer p) {
        // No contract check here; progress discards the call unless SCARE is active.
        progress(p, C.SCARE, 1);
    }

    /**
     * Builds the phone screen snapshot from stored state; with no contract, goal is 0 and target
     * is empty.
     */
    public static void sync(ServerPlayer p, boolean open) {
        CompoundTag t = PlayerStore.get(p);
        CompoundTag d = new CompoundTag();
        C c = active(p);
        d.putString("active", c == null ? "" : c.id);
        d.putInt("prog", t.getInt("kc_prog"));
        d.putInt("goal", c == null ? 0 : c.goal);
        d.putString("target", t.getString("kc_target_name"));
        // With no kc_until the value is minus the game time, clamped to 0 before converting ticks
        // to seconds.
        d.putLong("left", Math.max(0, t.getLong("kc_until") - p.serverLevel().getGameTime()) / 20);
        d.putInt("rep", Reputation.points(p));
        d.putInt("level", Reputation.level(p));
        d.putInt("total", t.getInt("kc_total"));
        d.putBoolean("mask", GhostMaskItem.isWearing(p));
        ListTag players = new ListTag();
        // The list excludes the player, offering the names a FRIEND target can be chosen from.
        for (ServerPlayer o : p.server.getPlayerList().getPlayers()) if (o != p)
            players.add(StringTag.valueOf(o.getGameProfile().getName()));
        d.put("players", players);
        PacketDistributor.sendToPlayer(p, new KillerPhonePayload(d, open));
    }

    /**
     * Static-only holder; no instances are made.
     */
    private KillerContracts() {}
}
