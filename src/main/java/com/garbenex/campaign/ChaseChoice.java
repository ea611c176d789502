package com.garbenex.campaign;

import com.garbenex.entity.GhostfaceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Escolhas durante a perseguição, feitas no CHAT: mensagens com click-event que rodam /ghostanswer. O tempo
 * CORRE enquanto o jogador escolhe; se acabar, a escolha é resolvida como sem resposta.
 */
public final class ChaseChoice {
    /**
     * A negative correct means no option counts as right. expires is an absolute game tick.
     */
    private record Pending(int entityId, String kind, int correct, long expires) {}
    /**
     * Holds at most one pending choice per player. A new ask() replaces the old one without
     * resolving it.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    /** Forgets the questions of a stopped server. */
    public static void reset() { PENDING.clear(); }

    public static boolean pending(ServerPlayer p) { return PENDING.containsKey(p.getUUID()); }

    /** Manda a pergunta + opções clicáveis e registra a resposta pendente com prazo de {@code seconds} segundos. */
    public static void ask(ServerPlayer p, GhostfaceEntity g, String kind, String questionKey, List<String> options, int correct, int seconds) {
        // At 20 ticks per second, seconds = 15 expires 300 ticks from now on the clock of the
        // player's current level.
        PENDING.put(p.getUUID(), new Pending(g.getId(), kind, correct, p.serverLevel().getGameTime() + 20L * seconds));
        CampaignManager.ghostSays(p, questionKey);
        MutableComponent row = Component.literal("   ");
        for (int i = 0; i < options.size(); i++) {
            Component label = Component.translatable(options.get(i), p.getGameProfile().getName());
            // Labels are numbered from 1 and the command sends that same number, so answer()
            // subtracts 1 to get the list index.
            row.append(Component.literal("[" + (i + 1) + "] ").append(label).withStyle(Style.EMPTY
                    .withColor(ChatFormatting.GOLD).withUnderlined(true)
                    .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/ghostanswer " + (i + 1)))
                    .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.translatable("garbenex.choice.hover")))));
            row.append(Component.literal("   "));
        }
        p.sendSystemMessage(row);
        p.displayClientMessage(Component.translatable("garbenex.choice.timer", seconds).withStyle(ChatFormatting.GOLD), true);
    }

    /** EMBARALHA as opções (Fisher-Yates) — quem chama fornece a CERTA primeiro; a gente devolve o índice
     *  dela DENTRO da lista embaralhada (que é o `correct` que o resolve() compara). */
    public static int shuffled(List<String> correctFirst, List<String> out, RandomSource r) {
        // Works on a copy of the list. An empty list throws here. With duplicate strings, indexOf
        // returns the first match, which may not be the one that came first.
        List<String> tmp = new ArrayList<>(correctFirst);
        String right = tmp.get(0);
        for (int i = tmp.size() - 1; i > 0; i--) {
            // Drawing j from 0 to i gives every ordering the same chance.
            int j = r.nextInt(i + 1);
            String t = tmp.get(i);
            tmp.set(i, tmp.get(j));
            tmp.set(j, t);
        }
        // Appends to out without clearing it first.
        out.addAll(tmp);
        return tmp.indexOf(right);
    }

    /** Chamado por /ghostanswer. Retorna 1 se havia resposta pendente. */
    public static int answer(ServerPlayer p, int choice) {
        // Removed before resolving, so a second click finds nothing and gets the "none" message.
        Pending pd = PENDING.remove(p.getUUID());
        if (pd == null) {
            p.displayClientMessage(Component.translatable("garbenex.choice.none").withStyle(ChatFormatting.GRAY), true);
            return 0;
        }
        // "/ghostanswer 0" gives index -1, the same as a timeout. Numbers out of range never equal
        // correct.
        resolve(p, pd, choice - 1);
        return 1;
    }

    private static void resolve(ServerPlayer p, Pending pd, int idx) {
        // The ghost is looked up by entity id in the player's current level. If it is gone, dead
        // or in another dimension, the choice is dropped silently.
        if (p.serverLevel().getEntity(pd.entityId()) instanceof GhostfaceEntity g && g.isAlive()) {
            g.onChoice(p, pd.kind(), idx, pd.correct() >= 0 && idx == pd.correct());
        }
    }

    /** Chame todo tick (do servidor): resolve sem resposta (índice -1) se o tempo acabou. */
    public static void tick(MinecraftServer server) {
        if (PENDING.isEmpty()) return;
        Iterator<Map.Entry<UUID, Pending>> it = PENDING.entrySet().iterator();
        // Resolutions run after the loop so onChoice can change PENDING without breaking the
        // iterator.
        List<Runnable> late = new ArrayList<>();
        while (it.hasNext()) {
            Map.Entry<UUID, Pending> e = it.next();
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            // A player who went offline loses the choice without any resolution.
            if (p == null) {
                it.remove();
                continue;
            }
            if (p.serverLevel().getGameTime() >= e.getValue().expires()) {
                Pending pd = e.getValue();
                it.remove();
                late.add(() -> resolve(p, pd, -1));
            }
        }
        late.forEach(Runnable::run);
    }

    public static void forget(UUID id) { PENDING.remove(id); }

    private ChaseChoice() {}
}
