package com.garbenex.campaign;

import com.garbenex.ModExtras;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.PrisonerEntity;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.mobile.MobileData;
import com.garbenex.world.PoliceStation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;

/**
 * # Custódia policial
 *
 * Um fantasma preso vira um registro pendente (SavedData por dimensão). Quando o prazo vence, ele é entregue como
 * {@link com.garbenex.entity.PrisonerEntity} na cela da delegacia mais próxima (até {@link #STATION_RANGE} blocos).
 * Sem delegacia no alcance, o preso é transferido para longe e quem chamou é avisado.
 */
public final class Custody extends SavedData {

    /**
     * 400 ticks at 20 per second is 20 s.
     */
    public static final int TRAVEL = 400;            // tempo de viagem em ticks (~20s)
    public static final int STATION_RANGE = 1536;    // alcance máximo da busca por delegacia
    public static final int GENERIC_SKINS = 4;    // skins genéricas de prisioneiro, sorteadas pelo UUID
    /**
     * Lies outside the generic range 0..3, so a hashed skin never lands on it.
     */
    public static final int SKIN_WINDBAG = 4;     // skin fixa usada pela variante 37
    public static final int NAMES = 16;  // quantidade de nomes, indexada pelo UUID

    private final List<CompoundTag> pending = new ArrayList<>();

    static Custody load(CompoundTag tag, HolderLookup.Provider reg) {
        Custody c = new Custody();
        // 10 is the NBT compound type. A missing key reads as an empty list.
        ListTag l = tag.getList("Pending", 10);
        for (int i = 0; i < l.size(); i++) c.pending.add(l.getCompound(i));
        return c;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider reg) {
        ListTag l = new ListTag();
        l.addAll(pending);
        tag.put("Pending", l);
        return tag;
    }

    static Custody get(ServerLevel level) {
        // Creates this level's custody data on first use.
        return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(Custody::new, Custody::load, null), "garbenex_custody");
    }

    /** Registro da prisão: variante, skin, nome, alvo caçado, quem chamou e a faca apreendida. */
    public static CompoundTag record(GhostfaceEntity g, @Nullable UUID caller) {
        CompoundTag r = new CompoundTag();
        int v = g.getVariant();
        r.putInt("Variant", v);
        // a variante 37 tem skin própria; as outras sorteiam pelo UUID.
        r.putInt("Skin", v == 37 ? SKIN_WINDBAG : Math.floorMod(g.getUUID().hashCode(), GENERIC_SKINS));
        // The shifted bits keep the name from using the same remainder as the skin. floorMod keeps
        // the index in 0..15 for negative hashes.
        r.putInt("Name", Math.floorMod(g.getUUID().hashCode() >> 4, NAMES));
        r.putString("Rare", GhostfaceEntity.rareId(v));
        if (g.huntedId() != null) r.putUUID("Hunted", g.huntedId());
        if (caller != null) r.putUUID("Caller", caller);
        // a faca apreendida (ou a que estava na mão) vai junto no registro
        ItemStack item = !g.confiscated().isEmpty() ? g.confiscated() : g.getMainHandItem();
        if (!item.isEmpty() && item.getItem() instanceof GhostKnifeItem) r.put("Item", item.save(g.registryAccess()));
        r.putLong("Arrested", g.level().getGameTime());   // MOMENTO da prisão
        return r;
    }

    public static void schedule(ServerLevel level, CompoundTag record, BlockPos from, int delay) {
        // Copied so that adding Due and From leaves the caller's record unchanged.
        CompoundTag r = record.copy();
        r.putLong("Due", level.getGameTime() + delay);
        r.putLong("From", from.asLong());
        Custody c = get(level);
        c.pending.add(r);
        c.setDirty();
    }

    /** Prende agora, sem espera: tenta entregar na hora. */
    public static void lockUpNow(ServerLevel level, GhostfaceEntity g, UUID by) {
        CompoundTag r = record(g, by);
        r.putLong("From", g.blockPosition().asLong());
        // deliver returns false only when the cell is unloaded. The retry starts 40 ticks (2 s)
        // later.
        if (!deliver(level, r)) schedule(level, r, g.blockPosition(), 40);   // cela descarregada: entra na fila da custódia
    }

    public static void tick(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            // Uses get, not computeIfAbsent, so levels that never scheduled anything are skipped
            // without creating data.
            Custody c = level.getDataStorage().get(new SavedData.Factory<>(Custody::new, Custody::load, null), "garbenex_custody");
            if (c == null || c.pending.isEmpty()) continue;
            long now = level.getGameTime();
            boolean changed = false;
            Iterator<CompoundTag> it = c.pending.iterator();
            while (it.hasNext()) {
                CompoundTag r = it.next();
                if (r.getLong("Due") > now) continue;
                // Past Due, deliver is tried every tick. While the cell stays unloaded, the record
                // is kept for 24000 ticks (one game day). After that it is dropped with the
                // far-transfer message. deliver is evaluated first, so the last attempt still
                // happens.
                if (!deliver(level, r) && now - r.getLong("Due") <= 24000) continue;   // cela descarregada: tenta de novo por até um dia
                if (now - r.getLong("Due") > 24000) notifyCaller(level, r, "garbenex.police.transferred_far", null);
                it.remove();
                changed = true;
            }
            if (changed) c.setDirty();
        }
    }

    /** Entrega: spawna o prisioneiro na cela. {@code false} = cela descarregada (tentar depois). */
    static boolean deliver(ServerLevel level, CompoundTag r) {
        BlockPos from = BlockPos.of(r.getLong("From"));
        BlockPos station = PoliceStation.nearest(level, from, STATION_RANGE);
        if (station == null) {
            notifyCaller(level, r, "garbenex.police.no_station", null);
            // The record is consumed here: no prisoner spawns and the caller is only told.
            return true;   // sem delegacia: conta como resolvido
        }
        BlockPos cell = PoliceStation.cell(station);
        // Both corners of the cell area must be loaded before anything is spawned.
        if (!level.isLoaded(cell) || !level.isLoaded(cell.offset(8, 0, 8))) return false;   // base descarregada: tenta depois
        // transfere os prisioneiros antigos da delegacia antes de trazer o novo
        for (PrisonerEntity old : level.getEntitiesOfClass(PrisonerEntity.class,
                new AABB(station).expandTowards(9, 6, 11).inflate(2))) old.transfer();
        PrisonerEntity p = ModExtras.PRISONER.get().create(level);
        // The record is dropped even when the entity can't be created.
        if (p == null) return true;   // não deu pra criar: desiste
        // Yaw 180 faces north.
        p.moveTo(cell.getX() + 0.5, cell.getY(), cell.getZ() + 0.5, 180f, 0f);
        p.finalizeSpawn(level, level.getCurrentDifficultyAt(cell), MobSpawnType.EVENT, null);
        p.setup(r, station);
        level.addFreshEntity(p);
        level.sendParticles(ParticleTypes.POOF, p.getX(), p.getY() + 1, p.getZ(), 12, 0.3, 0.5, 0.3, 0.01);
        level.playSound(null, cell, SoundEvents.IRON_DOOR_CLOSE, SoundSource.NEUTRAL, 1f, 0.8f);
        notifyCaller(level, r, "garbenex.police.delivered", p);
        // avisa os outros jogadores perto da cela (até 48 blocos)
        for (ServerPlayer pl : level.players()) {
            // 2304 = 48². The caller is skipped because notifyCaller already reached them. With no
            // caller, everyone in range is told.
            if (pl.distanceToSqr(cell.getX(), cell.getY(), cell.getZ()) < 2304.0 && !pl.getUUID().equals(callerOf(r)))
                pl.sendSystemMessage(prefix().append(Component.translatable("garbenex.police.delivered_near", p.getName()).withStyle(ChatFormatting.AQUA)));
        }
        return true;
    }

    @Nullable private static UUID callerOf(CompoundTag r) { return r.hasUUID("Caller") ? r.getUUID("Caller") : null; }
    private static MutableComponent prefix() { return Component.translatable("garbenex.police.prefix").withStyle(ChatFormatting.BLUE); }

    /** Avisa quem chamou a polícia (caller, senão o alvo caçado): chat + SMS "police" com as coords do preso. */
    private static void notifyCaller(ServerLevel level, CompoundTag r, String key, @Nullable PrisonerEntity p) {
        UUID caller = callerOf(r);
        ServerPlayer sp = caller == null ? null : level.getServer().getPlayerList().getPlayer(caller);
        // Falls back to the hunted player when there is no caller or the caller is offline. With
        // neither online, the notice is lost.
        if (sp == null && r.hasUUID("Hunted")) sp = level.getServer().getPlayerList().getPlayer(r.getUUID("Hunted"));
        if (sp == null) return;
        if (p != null) {
            BlockPos at = p.blockPosition();
            sp.sendSystemMessage(prefix().append(Component.translatable(key, p.getName(), at.getX(), at.getY(), at.getZ()).withStyle(ChatFormatting.AQUA)));
            // The SMS goes only to players with a phone, with coordinates sent as "x y z".
            if (MobileData.hasPhone(sp)) MobileData.sms(sp, "police", "garbenex.sms.police_delivered", at.getX() + " " + at.getY() + " " + at.getZ(), null);
        } else sp.sendSystemMessage(prefix().append(Component.translatable(key).withStyle(ChatFormatting.AQUA)));
    }

    public static void reset() {}
}
