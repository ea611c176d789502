package com.garbenex.campaign;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.entity.GhostfaceEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Procurados em grupo. Quem está na hunt (stage 3) vira o LÍDER: os assassinos o caçam,
 * e jogadores que chegam perto viram "membros" — as falas do fantasma esticam pra incluir
 * o grupo todo. Membro não tem a própria hunt: ele mora no estado do líder e sai quando
 * o líder some ou se afasta demais.
 */
public final class HuntGroup {
    // raios de entrada e saída do grupo, em blocos
    public static final int JOIN_RADIUS = 40;
    public static final int LEAVE_RADIUS = 160;

    // linhas por variante (chaves garbenex.chat.group.<fase><idx>)
    public static final int START_LINES = 6, JOIN_LINES = 4, TOGETHER_LINES = 8,
            SPLIT_LINES = 4, DIED_LINES = 4, NEXT_LINES = 3, SWITCH_LINES = 5;

    /** true se {@code other} está no mesmo grupo do líder (o próprio líder conta). */
    public static boolean sameHunt(MinecraftServer server, @Nullable UUID leader, UUID other) {
        // A null leader means there is no hunt, so nobody matches.
        if (leader == null) return false;
        if (leader.equals(other)) return true;
        StalkCampaign c = CampaignData.get(server).get(other);
        return c != null && leader.equals(c.joinedHunt);
    }

    /** Líder mais membros vivos — a lista que as falas distribuidas usam. */
    public static List<ServerPlayer> members(ServerPlayer leader, StalkCampaign c) {
        List<ServerPlayer> out = new ArrayList<>();
        out.add(leader);
        for (UUID id : c.group) {
            ServerPlayer p = leader.server.getPlayerList().getPlayer(id);
            if (p != null && p.isAlive()) out.add(p);
        }
        return out;
    }

    /** "Steve, Alex, Bob" — os nomes que o fantasma cita nas falas, sem o receptor. */
    static String names(List<ServerPlayer> ps, @Nullable ServerPlayer except) {
        StringBuilder b = new StringBuilder();
        for (ServerPlayer p : ps) {
            // Players are compared by identity; with a null except, every name is listed.
            if (p == except) continue;
            if (b.length() > 0) b.append(", ");
            b.append(p.getGameProfile().getName());
        }
        return b.toString();
    }

    /** Fala a mesma linha pra todo mundo do grupo — cada um lê o próprio nome. */
    static void sayAll(List<ServerPlayer> ps, String key) {
        // Each recipient gets their own name as the first argument and the others' names as the
        // second.
        for (ServerPlayer p : ps)
            say(p, key, p.getGameProfile().getName(), names(ps, p));
    }

    static void say(ServerPlayer p, String key, Object... args) {
        p.sendSystemMessage(Component.translatable("garbenex.chat.prefix")
                .withStyle(ChatFormatting.DARK_RED)
                .append(Component.translatable(key, args)
                        .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC)));
    }

    /**
     * Puxa pro grupo do líder todo jogador vivo em sobrevivência que esteja a menos de
     * JOIN_RADIUS blocos de algum membro atual. Quem já tinha hunt própria traz junto
     * os assassinos e o grupo dele.
     */
    public static void gather(ServerPlayer leader, StalkCampaign lc, boolean atStart) {
        // With the config off, nobody ever joins a group.
        if (!Config.SHARED_HUNT.get()) return;
        CampaignData data = CampaignData.get(leader.server);
        ServerLevel level = leader.serverLevel();
        // This list is built once, so players who join in this pass do not widen the reach;
        // someone near only a newcomer joins on a later pass.
        List<ServerPlayer> current = members(leader, lc);
        List<ServerPlayer> joined = new ArrayList<>();
        for (ServerPlayer o : level.players()) {
            if (o == leader || o.isSpectator() || o.isCreative() || !o.isAlive()) continue;
            // já é membro deste grupo
            if (lc.group.contains(o.getUUID())) continue;
            boolean near = false;
            for (ServerPlayer m : current)
                if (m.level() == o.level() && m.distanceToSqr(o) < JOIN_RADIUS * JOIN_RADIUS) {
                    near = true;
                    break;
                }
            if (!near) continue;
            StalkCampaign oc = data.get(o.getUUID());
            if (oc == null) {
                // ainda sem campanha: começa uma em observação
                oc = new StalkCampaign();
                oc.stage = 1;
                // A campaign created here watches for 24000 ticks, which is one in-game day.
                oc.watchEnd = level.getGameTime() + 24000L;
                data.put(o.getUUID(), oc);
            }
            // Players at stage 5 and anyone already attached to some group are never pulled in.
            if (oc.stage == 5 || oc.joinedHunt != null) continue;
            // quem estava na própria hunt: os assassinos dele passam a caçar o líder
            // e o grupo dele entra no grupo do líder
            if (oc.stage == 3) {
                // Each of the joiner's killers is pointed at the leader and added to the leader's
                // list once, with no duplicates.
                for (UUID id : oc.hunters) {
                    if (level.getEntity(id) instanceof GhostfaceEntity g)
                        g.setHuntedPlayer(leader.getUUID());
                    if (!lc.hunters.contains(id))
                        lc.hunters.add(id);
                }
                // The joiner's lists are emptied so the killers and members belong only to the
                // leader's campaign.
                oc.hunters.clear();               // os assassinos passam a ser do grupo
                for (UUID id : oc.group) {        // grupo do próprio membro vai junto
                    StalkCampaign gc = data.get(id);
                    if (gc != null) gc.joinedHunt = leader.getUUID();
                    if (!lc.group.contains(id))
                        lc.group.add(id);
                }
                oc.group.clear();
                // This is set to 2 rather than 3 because leave() turns a previous stage of 3 into
                // 1.
                oc.joinPrevStage = 2;             // ao sair do grupo volta ao estágio 2
            } else {
                oc.joinPrevStage = oc.stage;
            }
            oc.stage = 3;
            oc.joinedHunt = leader.getUUID();
            lc.group.add(o.getUUID());
            joined.add(o);
            ModAdvancements.award(o, "group_hunt");
        }
        // If nobody joined, there are no advancements, no lines, and the data is not marked dirty.
        if (joined.isEmpty()) return;
        ModAdvancements.award(leader, "group_hunt");
        List<ServerPlayer> all = members(leader, lc);
        if (atStart) {
            // a hunt começou já em grupo: todo mundo recebe a mesma fala de hunt coletiva
            int n = leader.getRandom().nextInt(START_LINES);
            for (ServerPlayer p : all)
                say(p, "garbenex.chat.group.start" + n, leader.getGameProfile().getName(), names(all, leader));
        } else {
            // entrou gente no meio da hunt: todo o grupo ouve os nomes dos novos
            int n = leader.getRandom().nextInt(JOIN_LINES);
            for (ServerPlayer p : all)
                say(p, "garbenex.chat.group.join" + n, p.getGameProfile().getName(), names(joined, null));
        }
        data.setDirty();
    }

    /** Reagrupa, avisa trocas de alvo dos caçadores, e comenta se o grupo está junto ou disperso. */
    static void tickLeader(ServerPlayer leader, StalkCampaign c, long now) {
        // a cada 5 segundos procura quem chegou perto
        if (now / 20L % 5L == 0L) gather(leader, c, false);
        if (!c.group.isEmpty()) switchedTarget(leader, c);
        if (c.group.isEmpty() || now < c.nextGroupLine) return;
        List<ServerPlayer> all = members(leader, c);
        // Members who are offline or dead are left out, so a group with no one else present gets
        // no line.
        if (all.size() < 2) return;
        boolean together = true, split = false;
        for (ServerPlayer p : all) {
            double d = p.distanceToSqr(leader);
            // Distances are measured to the leader: 12 blocks gives 144 and 48 blocks gives 2304.
            // The leader's own distance is 0.
            if (d > 12 * 12) together = false;
            if (d > 48 * 48) split = true;
        }
        String key;
        if (together) key = "garbenex.chat.group.together" + leader.getRandom().nextInt(TOGETHER_LINES);
        else if (split) key = "garbenex.chat.group.split" + leader.getRandom().nextInt(SPLIT_LINES);
        else { c.nextGroupLine = now + 400L; return; } // meio-termo: tenta de novo logo
        sayAll(all, key);
        // The next line comes after 1800 to 3399 ticks, roughly 90 to 170 seconds.
        c.nextGroupLine = now + 1800L + leader.getRandom().nextInt(1600);
    }

    /** Quando um caçador do grupo troca de alvo, cita o nome do alvo anterior. */
    private static void switchedTarget(ServerPlayer leader, StalkCampaign c) {
        ServerLevel level = leader.serverLevel();
        for (UUID id : c.hunters) {
            if (!(level.getEntity(id) instanceof GhostfaceEntity g)) continue;
            if (!(g.getTarget() instanceof ServerPlayer t)) continue;
            CompoundTag tag = g.getPersistentData();
            // The last target is kept in the entity's persistent data. The first target seen is
            // only recorded and triggers no line.
            UUID last = tag.hasUUID("gp_last_target") ? tag.getUUID("gp_last_target") : null;
            if (t.getUUID().equals(last)) continue;
            tag.putUUID("gp_last_target", t.getUUID());
            // fala no máximo uma vez a cada 600 ticks por caçador
            if (last != null && level.getGameTime() - tag.getLong("gp_switch_said") > 600L) {
                tag.putLong("gp_switch_said", level.getGameTime());
                ServerPlayer prev = leader.server.getPlayerList().getPlayer(last);
                // Only the new target hears this line, and it names the player the killer left.
                say(t, "garbenex.chat.group.switch" + t.getRandom().nextInt(SWITCH_LINES),
                        t.getGameProfile().getName(),
                        prev != null ? prev.getGameProfile().getName() : "...");
            }
        }
    }

    /** Campanha curta de membro: sai sozinha quando o grupo não está mais perseguido. */
    static void tickMember(ServerPlayer p, StalkCampaign c, CampaignData data) {
        ServerPlayer leader = c.joinedHunt == null ? null : p.server.getPlayerList().getPlayer(c.joinedHunt);
        StalkCampaign lc = c.joinedHunt == null ? null : data.get(c.joinedHunt);
        // Membership is checked from both sides: a member also leaves once the leader's group
        // stops listing them.
        if (leader == null || lc == null || lc.stage != 3
                || !lc.group.contains(p.getUUID())) {
            leave(p, c, lc);                  // líder sumiu ou a hunt dele acabou
            return;
        }
        // Being in a different level also counts as too far.
        if (leader.level() != p.level() || leader.distanceToSqr(p) > LEAVE_RADIUS * LEAVE_RADIUS) {
            say(p, "garbenex.chat.group.left", p.getGameProfile().getName());
            leave(p, c, lc);                  // afastou demais do líder
        }
    }

    /** Desfaz a afiliação do membro e volta o estado que tinha antes de entrar. */
    static void leave(ServerPlayer p, StalkCampaign c, @Nullable StalkCampaign lc) {
        if (lc != null) lc.group.remove(p.getUUID());
        c.joinedHunt = null;
        // Previous stages of 0 and 3 both fall back to 1.
        c.stage = (c.joinPrevStage == 3 || c.joinPrevStage == 0)
                ? 1 : c.joinPrevStage;
        // An expired watch window gets a fresh 12000 ticks, so the player does not come back
        // already overdue.
        if (c.stage == 1 && c.watchEnd < p.serverLevel().getGameTime())
            c.watchEnd = p.serverLevel().getGameTime() + 12000L;
    }

    /**
     * O grupo acabou junto com a hunt do líder. Cada membro entra em cooldown; os que
     * estão online registram o resultado, recebem o prêmio se houver e ouvem a fala final.
     */
    static void endForGroup(ServerPlayer leader, StalkCampaign lc, int outcome, boolean reward,
                            boolean victory, long cooldownUntil) {
        CampaignData data = CampaignData.get(leader.server);
        // The loop runs over a copy, so changes to the group during the loop do not disturb
        // iteration.
        for (UUID id : new ArrayList<>(lc.group)) {
            StalkCampaign c = data.get(id);
            ServerPlayer p = leader.server.getPlayerList().getPlayer(id);
            // Members without a campaign are skipped but still dropped by the clear below.
            if (c == null) continue;
            c.joinedHunt = null;
            c.stage = 4;
            c.cooldownUntil = cooldownUntil;        // o cooldown dos membros segue o do líder
            // Offline members get only the stage and cooldown, with no outcome, reward or kill
            // count.
            if (p != null) {
                c.killed = lc.killed;             // a contagem de mortes é a do grupo
                CampaignManager.recordOutcome(p, c, outcome);
                if (reward) CampaignManager.deliverReward(p, victory);
                say(p, "garbenex.chat.group.end", p.getGameProfile().getName(),
                        leader.getGameProfile().getName());
            }
        }
        lc.group.clear();
        data.setDirty();
    }

    /**
     * O primeiro membro vivo do grupo, no mesmo mundo, assume a hunt: herda o estado
     * da hunt e os assassinos (que passam a persegui-lo), e o resto vira "membros dele".
     * Devolve true se passou o bastão.
     */
    static boolean passOn(ServerPlayer dead, StalkCampaign dc) {
        CampaignData data = CampaignData.get(dead.server);
        ServerPlayer next = null;                 // o primeiro membro vivo do grupo
        // The successor is the first entry in list order that is online, alive and in the dead
        // player's level.
        for (UUID id : dc.group) {
            ServerPlayer p = dead.server.getPlayerList().getPlayer(id);
            if (p != null && p.isAlive() && p.level() == dead.level()) {
                next = p;
                break;
            }
        }
        if (next == null) return false;
        StalkCampaign nc = data.get(next.getUUID());
        // Returning false here leaves the dead player's campaign untouched.
        if (nc == null) return false;
        nc.joinedHunt = null;
        nc.stage = 3;
        // herda o estado da hunt do líder morto
        nc.huntStarted = dc.huntStarted;
        nc.sawNight = dc.sawNight;
        nc.twoHunters = dc.twoHunters;
        nc.killed = dc.killed;
        nc.nextMischief = dc.nextMischief;
        nc.fireDone = dc.fireDone;
        nc.hunters.clear();
        nc.hunters.addAll(dc.hunters);            // os assassinos passam a perseguir ele
        nc.group.clear();                          // o resto vira "membros" dele
        for (UUID id : dc.group) {
            if (id.equals(next.getUUID())) continue;
            nc.group.add(id);
            StalkCampaign oc = data.get(id);
            if (oc != null) oc.joinedHunt = next.getUUID();
        }
        ServerLevel level = next.serverLevel();
        // Only killers loaded in the successor's level are retargeted now.
        for (UUID id : nc.hunters)
            if (level.getEntity(id) instanceof GhostfaceEntity g) {
                g.setHuntedPlayer(next.getUUID());
                g.setTarget(next);
            }
        // The lists are emptied so the killers and members belong only to the successor.
        dc.hunters.clear();
        dc.group.clear();
        // anuncia a todo mundo que sobrou quem caiu e quem assumiu
        List<ServerPlayer> all = members(next, nc);
        int n = next.getRandom().nextInt(NEXT_LINES);
        for (ServerPlayer p : all)
            say(p, "garbenex.chat.group.next" + n, dead.getGameProfile().getName(),
                    next.getGameProfile().getName());
        data.setDirty();
        return true;
    }

    /** Um membro do grupo morreu: registra a morte, corta o membro e cita o nome dele pros vivos. */
    static void memberDied(ServerPlayer dead, StalkCampaign c) {
        CampaignData data = CampaignData.get(dead.server);
        // Both lookups must happen before joinedHunt is cleared below.
        StalkCampaign lc = c.joinedHunt == null ? null : data.get(c.joinedHunt);
        ServerPlayer leader = c.joinedHunt == null ? null : dead.server.getPlayerList().getPlayer(c.joinedHunt);
        CampaignManager.recordOutcome(dead, c, 1);
        c.joinedHunt = null;
        c.stage = 4;
        c.cooldownUntil = dead.serverLevel().getGameTime()
                + Math.max(1, Config.COOLDOWN_DAYS.get() - 1) * 24000L;
        CampaignManager.ghostSays(dead, "garbenex.chat.player_died");
        // The dead player is removed from the leader's group only when both the leader's campaign
        // and the leader are found.
        if (lc != null && leader != null) {
            lc.group.remove(dead.getUUID());
            int n = dead.getRandom().nextInt(DIED_LINES);
            // The removal comes first, so the dead player is not in this list.
            for (ServerPlayer p : members(leader, lc))
                say(p, "garbenex.chat.group.died" + n, dead.getGameProfile().getName(),
                        p.getGameProfile().getName());
        }
        data.setDirty();
    }

    private HuntGroup() {}
}
