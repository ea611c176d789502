package com.garbenex;

import com.garbenex.net.MobileActionPayload;

import host.Console;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The mobile phone. */
class MobileJobsTest extends ConsoleTest {
    @Test
    void open() {
        run("/give Dev garbenex:mobile_phone");
        String out = run("use");
        assertShows(out, "screen MobileScreen \"Mobile Phone\"");
        assertShows(out, "No. 5155 - Reputation 0 - Unread 0");   // the server's sync
    }

    @Test
    void photo() {
        run("/give Dev garbenex:mobile_phone", "/summon garbenex:ghostface ~ ~ ~6", "use", "click Photos");
        assertShows(run("click Take photo"), "action bar: You caught the ghost on camera!");
        assertShows(run("screen"), "The killer is in this photo!");
    }

    @Test
    void recorder() throws IOException {
        console.stop();   // Dev can't be hurt while the ghost stays near for 30 seconds
        Path player = runDir.resolve("playerdata/Dev.snbt");
        Files.createDirectories(player.getParent());
        Files.writeString(player, "{\"PosX\":0.5d,\"PosY\":64.0d,\"PosZ\":0.5d,\"Invulnerable\":1b}");
        console = Console.start(runDir);
        run("/give Dev garbenex:mobile_phone", "/summon garbenex:ghostface ~ ~ ~10", "use", "click Recorder");
        assertShows(run("click Record"), "action bar: Recording...");
        assertShows(run("tick 620"), "action bar: Recording saved.");
        assertShows(run("screen"), " blocks, ");   // e.g. "3s: footsteps, 9 blocks, in front"
    }

    @Test
    void sms() {
        run("/give Dev garbenex:mobile_phone");
        assertShows(run("/garbenex sms"), "action bar: New text message.");
        run("/garbenex sms", "use");
        assertEquals(2, texts());
        assertShows(run("close", "use"), "Unread 0");   // the Texts tab shown on open reads them
        PacketDistributor.sendToServer(new MobileActionPayload("sms_del", "2"));   // no third text: ignored
        assertEquals(2, texts());
        run("click x");
        assertEquals(1, texts());
    }

    @Test
    void contacts() {
        run("/give Dev garbenex:mobile_phone", "use", "click Contacts", "click Name", "type Mom", "click Number", "type 5461");
        run("click Add", "click Add");   // the same number again is ignored
        String screen = run("screen");
        assertEquals(1, screen.split("Mom  5461", -1).length - 1, screen);
    }

    @Test
    void ghostsCellphone() {
        run("/give Dev garbenex:ghost_cellphone");
        String out = run("use");
        assertShows(out, "screen GhostTextsScreen \"Messages\"");
        assertShows(out, "button \"Sarah\"");
        // each thread's bubbles sit on their speaker's side: the owner's lines (signed "- Dev") on the right
        Minecraft mc = Minecraft.getInstance();
        for (String thread : new String[] {"Sarah", "Partner", "Mom", "Unknown", "Courier"}) {
            for (String scroll : new String[] {"click " + thread, "click ▼"}) {
                run(scroll);
                int left = (mc.screen.width - 176) / 2, top = (mc.screen.height - 232) / 2;
                List<GuiGraphics.DrawnString> lines = mc.renderScreen().strings().stream()
                        .filter(d -> d.y() > top + 40 && d.y() < top + 232 - 56).toList();
                // a bubble's lines are 9 apart; the next bubble starts further down
                for (int i = 0; i < lines.size(); ) {
                    int x = lines.get(i).x();
                    StringBuilder bubble = new StringBuilder(lines.get(i).text());
                    for (i++; i < lines.size() && lines.get(i).y() - lines.get(i - 1).y() == 9; i++)
                        bubble.append(' ').append(lines.get(i).text());
                    assertEquals(bubble.toString().endsWith(" - Dev"), x > left + 15, thread + ": " + bubble);
                }
            }
            run("click <");
        }
    }

    /** Texts listed on the phone's screen (all come from the ghost, "Unknown"). */
    private int texts() {
        return run("screen").split("\n  Unknown: ", -1).length - 1;
    }
}
