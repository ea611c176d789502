/*
 * Detects freezes of the server or client game loop and appends thread stack dumps to
 * garbenex-freeze.txt in the game directory. Each tick source stores the wall-clock time of its
 * latest tick in a volatile field and lazily starts a single daemon watcher thread. That thread
 * wakes every second, compares both timestamps with the clock, and calls dump at most once per
 * continuous stall. A timestamp of zero means that side is not ticking, and the server-stopping
 * handler sets it so that leaving a world is not reported as a freeze.
 */
package com.garbenex;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.Map;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Watchdog зависаний. Если серверный или клиентский тик не приходит больше 10 секунд (но меньше 15 минут),
 * дампим стеки игровых потоков в {@code garbenex-freeze.txt} в папке игры.
 * Дамп пишется один раз за зависание (сброс флага — когда тик пошёл обратно), чтобы не раздувать файл.
 */
@EventBusSubscriber(modid = "garbenex", bus = EventBusSubscriber.Bus.GAME)
public final class FreezeWatchdog {
    private static final Logger LOG = LogUtils.getLogger();
    /**
     * A gap must be strictly greater than this many milliseconds to count as a stall.
     */
    private static final long LIMIT_MS = 10_000L;
    /**
     * Zero until the first server tick and again after the server stops, and run() treats zero as
     * nothing to watch; volatile because the watcher thread reads what the game threads write.
     */
    private static volatile long serverTick;
    private static volatile long clientTick;
    /**
     * Non-null once started and never cleared, so later ticks and reopened worlds reuse the same
     * thread.
     */
    private static volatile Thread watcher;

    /**
     * The client has no subscriber in this class, so its timestamp is updated only when this
     * method is called.
     */
    public static void clientTicked() {
        clientTick = System.currentTimeMillis();
        ensureStarted();
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        serverTick = System.currentTimeMillis();
        ensureStarted();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // На выходе из мира это не завис: тик больше не придёт. Не тикал — не ловим.
        serverTick = 0L;
    }

    /** Поток запускается один раз и живёт всю сессию, переоткрытие мира его не порождает повторно. */
    private static synchronized void ensureStarted() {
        // ensureStarted is synchronized, so two threads ticking for the first time at once still
        // create only one watcher.
        if (watcher != null) return;
        Thread t = new Thread(FreezeWatchdog::run, "GarbeNex Freeze Watchdog");
        // As a daemon, the thread does not keep the JVM alive after the game exits.
        t.setDaemon(true);
        t.start();
        watcher = t;
    }

    private static void run() {
        // The flags live only inside this thread, so they need no synchronization; each one resets
        // as soon as its side is no longer stalled.
        boolean serverDumped = false;
        boolean clientDumped = false;
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            long s = serverTick;
            long c = clientTick;
            // Example: a last server tick 12,000 ms ago is above 10,000 and below 900,000, so it
            // counts as a stall and is dumped once as 12 s. A gap of 900,000 ms or more is not
            // reported.
            boolean serverStall = s != 0 && now - s > LIMIT_MS && now - s < 15 * 60_000L;
            if (serverStall) {
                if (!serverDumped) {
                    dump("server", now - s);
                    serverDumped = true;
                }
            } else {
                serverDumped = false;
            }
            boolean clientStall = c != 0 && now - c > LIMIT_MS && now - c < 15 * 60_000L;
            if (clientStall) {
                if (!clientDumped) {
                    dump("client", now - c);
                    clientDumped = true;
                }
            } else {
                clientDumped = false;
            }
        }
    }

    private static void dump(String who, long ms) {
        // Only the dumped threads are those whose names contain one of the substrings below, and
        // each one contributes at most 80 frames.
        StringBuilder sb = new StringBuilder(64 * 1024);
        sb.append("==== GarbeNex ").append("garbenex").append(" freeze: ").append(who)
                .append(" не отвечает ").append(ms / 1000).append(" c, ").append(LocalDateTime.now())
                .append('\n');
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread t = entry.getKey();
            String n = t.getName();
            // Прочие JVM-потоки (GC, Finalizer…) пропускаем — они не про наш висяк.
            boolean game = n.contains("Server") || n.contains("Render") || n.contains("main")
                    || n.contains("Worker") || n.contains("Chunk") || n.contains("IO")
                    || n.contains("Main");
            if (!game) continue;
            sb.append("\n--- ").append(n).append(" (").append(t.getState()).append(")\n");
            StackTraceElement[] st = entry.getValue();
            for (int i = 0; i < Math.min(st.length, 80); i++) sb.append("    at ").append(st[i]).append('\n');
        }
        sb.append('\n');
        try {
            Path p = FMLPaths.GAMEDIR.get().resolve("garbenex-freeze.txt");
            // CREATE together with APPEND creates the file on the first freeze and adds to the end
            // after that, so earlier dumps are kept.
            Files.writeString(p, sb.toString(), StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
            LOG.warn("GarbeNex: {} завис на {} c - стеки потоков записаны в {}", who, ms / 1000, p);
        } catch (IOException | RuntimeException e) {
            // If the write fails, the whole dump goes to the log instead, so the stacks are still
            // saved.
            LOG.warn("GarbeNex: не удалось записать дамп зависания", e);
            LOG.warn(sb.toString());
        }
    }

    private FreezeWatchdog() {}
}
