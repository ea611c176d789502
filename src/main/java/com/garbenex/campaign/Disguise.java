package com.garbenex.campaign;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.investigation.VillagerCalls;
import com.garbenex.investigation.VillagerMind;
import com.garbenex.investigation.Witnesses;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;

/**
 * # O fantasma PODE SE DISFARÇAR DE VILLAGER
 *
 * O fantasma toma o lugar de um villager a até {@value #RADIUS} blocos do jogador: o villager é guardado no NBT
 * do fantasma e some do mundo. Depois ele é devolvido ({@link #restore}) ou o disfarce é revelado ({@link #unmask}).
 */
public final class Disguise {
    public static final String KEY = "gp_disguise";                 // NBT do villager guardado enquanto disfarçado
    public static final String HOME = "gp_disguise_home";           // posição original dele (long com o BlockPos)
    public static final String KILLER_TAG = "gp_campaign_killer";   // tag que identifica o villager assassino da campanha
    public static final int RADIUS = 160;   // raio de busca de villagers ao redor do jogador

    /** Disfarça o fantasma de um villager próximo. {@code null} se não dá (config desligada ou ninguém elegível
     *  por perto). Numa campanha, o primeiro villager escolhido sem cúmplice vira o assassino fixo; com cúmplice,
     *  escolhe outro villager que não seja o assassino. */
    @Nullable
    public static Villager apply(GhostfaceEntity g, ServerPlayer p, @Nullable StalkCampaign c, boolean accomplice) {
        if (!Config.GHOST_FROM_VILLAGERS.get()) return null;
        ServerLevel level = p.serverLevel();
        // A one-block box inflated by 160 spans about 321 blocks per side around the player.
        // Babies, villagers tagged gp_secret_out and special residents are never taken.
        List<Villager> list = level.getEntitiesOfClass(Villager.class, new AABB(p.blockPosition()).inflate(RADIUS),
                v -> v.isAlive() && !v.isBaby() && !v.getTags().contains("gp_secret_out")
                        && !(v instanceof ResidentEntity r && r.isSpecial()));
        if (list.isEmpty()) return null;
        Villager pick = null;
        if (c != null && c.killer != null) {
            // The fixed killer is reused only if it is in range and passes the filter above.
            for (Villager v : list) if (v.getUUID().equals(c.killer)) { pick = v; break; }   // assassino ainda por perto: a mesma identidade
            if (accomplice && pick != null) {               // com cúmplice: escolhe OUTRO que não o assassino
                Villager killer = pick;
                // Compared by identity, not equality.
                list.removeIf(v -> v == killer);
                if (list.isEmpty()) return null;
                pick = list.get(level.random.nextInt(list.size()));
            }
        }
        // Reached when there is no campaign, no killer yet, or the killer is not nearby.
        if (pick == null) {
            pick = list.get(level.random.nextInt(list.size()));
            // The killer is adopted only once per campaign. While it exists but is away, a random
            // villager is taken and the killer stays the same.
            if (c != null && c.killer == null && !accomplice) {   // adota o villager escolhido como o assassino fixo dessa campanha
                c.killer = pick.getUUID();
                pick.addTag(KILLER_TAG);
            }
        }
        take(g, pick);
        return pick;
    }

    /** Guarda o villager dentro do fantasma e remove ele do mundo. */
    public static void take(GhostfaceEntity g, Villager v) {
        ServerLevel level = (ServerLevel) v.level();
        // These hooks run while the villager is still in the world.
        Witnesses.onOuting(level, v);
        VillagerCalls.drop(v);
        v.stopRiding();
        CompoundTag saved = new CompoundTag();
        // The full NBT keeps the villager's UUID. restore() reuses it, and unmask() matches it
        // against the campaign killer.
        v.save(saved);
        g.getPersistentData().put(KEY, saved);
        g.getPersistentData().putLong(HOME, v.blockPosition().asLong());
        g.getPersistentData().putString("gp_disguise_name", VillagerMind.of(v).name().getString());
        g.getPersistentData().putString("gp_disguise_job", VillagerMind.of(v).jobKeyOf());   // chave de tradução da profissão
        g.addTag("gp_disguised");
        // discard removes the villager without a death.
        v.discard();   // some do mundo
    }

    /** Está disfarçado? (tem villager guardado) */
    public static boolean disguised(GhostfaceEntity g) { return g.getPersistentData().contains(KEY); }

    /** Devolve o villager: em casa se ela estiver carregada, senão onde o fantasma está. Não faz nada se preso. */
    public static void restore(GhostfaceEntity g) {
        // An arrested ghost keeps its villager.
        if (!(g.level() instanceof ServerLevel level) || !disguised(g) || g.getTags().contains("gp_arrested")) return;
        CompoundTag saved = g.getPersistentData().getCompound(KEY);
        // Cleared before spawning so a repeated call cannot bring the villager back twice.
        g.getPersistentData().remove(KEY);   // disguised() vira false
        BlockPos home = BlockPos.of(g.getPersistentData().getLong(HOME));
        boolean atHome = level.isLoaded(home);
        Entity e = EntityType.loadEntityRecursive(saved, level, ent -> {
            if (atHome) ent.moveTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5, ent.getYRot(), 0.0f);
            else ent.moveTo(g.getX(), g.getY(), g.getZ(), g.getYRot(), 0.0f);
            return ent;
        });
        if (e instanceof Villager v) {
            // se o fantasma caçava alguém (ou não é do papel 1), o villager volta ensanguentado por meio dia
            if (g.getHuntedPlayer() != null || g.getRole() != GhostfaceEntity.ROLE_WATCHER) v.getPersistentData().putLong("gp_bloody", level.getGameTime() + 12000L);
            level.addFreshEntity(v);
            Witnesses.onReturn(level, v);
        }
    }

    /** O nome do villager disfarçado. */
    public static String name(GhostfaceEntity g) { return g.getPersistentData().getString("gp_disguise_name"); }

    /** Profissão do villager (path do id, ex "fletcher", "armorer"). */
    public static String profession(CompoundTag villagerNbt) {
        // Only the "minecraft:" namespace is stripped, so other namespaces stay. Missing data
        // gives an empty string.
        return villagerNbt.getCompound("VillagerData").getString("profession").replace("minecraft:", "");
    }

    /** TIRA A MÁSCARA: narra quem era (chat + advancement "neighbor") e, se era o assassino de alguma campanha,
     *  marca essa campanha como desmascarada. */
    public static void unmask(GhostfaceEntity g, ServerPlayer who) {
        if (!disguised(g)) return;
        CompoundTag saved = g.getPersistentData().getCompound(KEY);
        String job = profession(saved);
        String jobKey = g.getPersistentData().getString("gp_disguise_job");
        if (jobKey.isEmpty()) jobKey = "entity.minecraft.villager." + (job.isEmpty() ? "none" : job);   // sem chave guardada: monta pela profissão
        who.sendSystemMessage(Component.translatable("garbenex.disguise.unmasked", name(g), Component.translatable(jobKey)).withStyle(ChatFormatting.GOLD));
        ModAdvancements.award(who, "neighbor");
        UUID id = saved.hasUUID("UUID") ? saved.getUUID("UUID") : null;
        // Only the campaigns of online players are checked.
        if (id != null && who.server != null) {
            CampaignData data = CampaignData.get(who.server);
            for (ServerPlayer pl : who.server.getPlayerList().getPlayers()) {
                StalkCampaign c = data.get(pl.getUUID());
                if (c != null && id.equals(c.killer)) {
                    // Clearing the killer lets the next apply() adopt a new one.
                    c.killer = null;
                    c.killerUnmasked = true;
                    data.setDirty();
                }
            }
        }
        // The stored villager is dropped without being spawned, so a later restore() does nothing.
        g.getPersistentData().remove(KEY);
    }

    /** O villager assassino vivo da campanha — ou null se morreu/sumiu. */
    @Nullable
    public static Villager killerVillager(ServerPlayer p, StalkCampaign c) {
        if (c.killer == null) return null;
        // Searches only the player's current level, so a killer in another dimension reads as
        // null.
        return p.serverLevel().getEntity(c.killer) instanceof Villager v && v.isAlive() ? v : null;
    }

    private Disguise() {}
}
