/*
 * Exercises the client through the console's rendered frames and screen dumps: the phone and call
 * screens, the NPC dialog, contracts, the figurine designer, clue, text, guide and configuration
 * screens, the killer HUD and overlays, fear fog, the weapon's first-person feel and the arm poses
 * the loader creates. The helpers read numbers the console prints, such as the hand's yaw and the
 * count of HUD areas filled. The fog helper posts a fog event on the NeoForge bus and reads back
 * the far plane that the mod's handlers may have changed.
 */
package com.garbenex;

import com.garbenex.calls.PhoneNumbers;
import com.garbenex.campaign.Reputation;
import com.garbenex.client.GrabPoses;
import com.garbenex.client.WeaponAnimations;
import com.garbenex.client.WeaponPoses;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import com.mojang.blaze3d.shaders.FogShape;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The client screens and the HUD. */
class ClientJobsTest extends ConsoleTest {
    /** The terrain fog's far plane as the renderer asks for it (192 when nothing changes it). */
    private static float terrainFogFar() {
        // post returns the event after every listener has run, so its far plane shows what the fog
        // handlers set; the other arguments are fixed values in a cylindrical terrain-fog event.
        return NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(1.0, FogRenderer.FogMode.FOG_TERRAIN, 192F, 172.8F,
                FogShape.CYLINDER)).getFarPlaneDistance();
    }

    /** The yaw of the held item in first person, from a frame's "rendered hand" line. */
    private float handYaw() {
        // The second angle after "turned" is the one read as the yaw.
        Matcher m = Pattern.compile("rendered hand main_hand \\S+ at .* turned -?\\d+ (-?\\d+)").matcher(run("frame"));
        assertTrue(m.find());
        return Float.parseFloat(m.group(1));
    }

    /** How many areas a frame's HUD filled. */
    private int hudFilled() {
        Matcher m = Pattern.compile("hud: (\\d+) areas filled").matcher(run("frame"));
        // A frame with no such line counts as zero areas.
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    void phoneScreen() {
        // The seven emeralds give the phone a balance to show.
        String open = run("/setblock 2 64 2 garbenex:phone", "/give Dev minecraft:emerald 7", "use 2 64 2");
        assertShows(open, "screen PhoneScreen \"Phone\"");
        assertShows(open, "Emeralds: 7");
        assertShows(open, "button \"1   Grocery\"");
        // After 60 ticks, the screen shows Dev's own phone number.
        assertShows(run("tick 60", "screen"), PhoneNumbers.of(console.player().getUUID()));
        // Each digit clicked is added to the dialed number, followed by a cursor.
        assertShows(run("click 3", "screen"), "  3_");
        assertShows(run("click Messages", "screen"), "Answering Machine");
        run("click Back", "click <", "click 1   Grocery", "tick 40");
        String store = run("screen");
        assertShows(store, "1  Grocery");
        assertShows(store, "button \"Order\"");
    }

    @Test
    void callScreens() {
        run("/setblock 2 64 2 garbenex:phone", "/garbenex ring ghost", "tick 5");
        assertShows(run("use 2 64 2"), "screen GhostCallScreen \"Incoming Call\"");
        run("close", "tick 5", "/garbenex ring promo", "tick 5");
        assertShows(run("use 2 64 2"), "screen CourierCallScreen \"Courier Service\"");
        run("close", "/setblock 10 64 10 garbenex:phone", "join Bob", "/tp Bob 10.5 64 9.5", "use 2 64 2");
        ServerPlayer bob = console.server().getPlayerList().getPlayerByName("Bob");
        // Dials Bob's number one digit at a time, then places the call.
        for (char digit : PhoneNumbers.of(bob.getUUID()).toCharArray()) run("click " + digit);
        run("click Call", "tick 60");
        // Bob, answering his own phone, sees the call screen with Dev.
        assertShows(run("as Bob use 10 64 10"), "screen PlayerCallScreen \"Call with Bob\"");
    }

    @Test
    void npcDialogScreen() {
        String open = run("/summon garbenex:resident ~ ~ ~2", "interact garbenex:resident");
        assertShows(open, "screen NpcDialogScreen");
        assertShows(open, "button \"1. Just chat.\"");
        assertShows(open, "button \"6. Goodbye.\"");
        // Key 6 picks "Goodbye", which closes the dialog.
        assertShows(run("key 6"), "screen closed");
        // another screen open: the dialog is left at once
        String busy = run("/give Dev garbenex:guide_book", "slot garbenex:guide_book", "use", "slot 8", "interact garbenex:resident");
        assertFalse(busy.contains("NpcDialogScreen"));
        assertShows(run("screen"), "screen GuideScreen");
    }

    @Test
    void killerPhoneScreen() {
        String open = run("/give Dev garbenex:killer_phone", "use");
        assertShows(open, "screen KillerPhoneScreen \"Killer's Phone\"");
        assertShows(open, "Rank: Nobody (0 reputation)");
        assertShows(open, "button \"Locked: needs rank Prankster\" inactive");
        assertShows(run("click Scare villagers"), "chat: [Contract] Contract accepted: Scare villagers");
        String active = run("screen");
        assertShows(active, "Progress: 0/5");
        assertShows(active, "button \"Abandon contract\"");
        // each contract's line says what it counts; the friend contract asks for a player
        Reputation.add(console.player(), 200);
        run("click Abandon contract");
        assertShows(run("click Prowl at night", "screen"), "Kill 8 monsters at night.");
        run("click Abandon contract");
        assertShows(run("click Knife kills", "screen"), "Kill 6 mobs with a Ghost Knife.");
        run("click Abandon contract");
        assertShows(run("click Stalk villagers", "screen"), "Spend 60 seconds 5-16 blocks from\n  a villager who looks away.");
        // Bob joins and the phone is reopened, so the friend contract has a player to offer.
        run("click Abandon contract", "join Bob", "close", "use");
        assertShows(run("click Hunt a friend", "screen"), "Pick a player to hunt.");
    }

    @Test
    void figurineDesignerScreen() {
        String open = run("/garbenex figurine design");
        assertShows(open, "screen FigurineDesignerScreen \"Figurine Designer\"");
        assertShows(open, "Stab");
        assertShows(run("click #2", "screen"), "Phone");
        // Field 13 takes typed text, and the console echoes what the field holds.
        assertShows(run("click #13", "type Hello"), "the field holds \"Hello\"");
        String done = run("click Finish");
        assertShows(done, "chat: [Workshop]");
        assertShows(done, "chat: Dev has made the advancement [Special Delivery]");
    }

    @Test
    void clueScreenCameraViewScreenGhostTextsScreenGuideScreen() {
        assertShows(run("/setblock 2 64 2 garbenex:clue_note", "use 2 64 2"), "screen ClueScreen \"A Note\"");
        assertShows(run("close", "/give Dev garbenex:ghost_cellphone", "use"), "screen GhostTextsScreen \"Messages\"");
        assertShows(run("close", "/give Dev garbenex:guide_book", "slot garbenex:guide_book", "use"), "screen GuideScreen \"Ghostface Guide\"");
        assertShows(run("click Weapons", "screen"), "button \"Ghost Knife\"");
        String config = run("close", "config");
        assertShows(config, "screen ConfigurationScreen \"garbenex configuration\"");
        // The config screen lists each section with its values under it.
        assertShows(config, "  World\n  Footprints = true");
        assertShows(config, "Fear Fog = true");
        // No raw translation key may show, which would mean a missing English name.
        assertFalse(config.contains(".configuration."), "every section and value has its English name");
    }

    @Test
    void killerHud() {
        String hud = run("/give Dev garbenex:ghost_mask", "use", "tick 40", "frame");
        assertShows(hud, "hud: Whisper");
        assertShows(hud, "hud: Ability ready: press G");
        // With no one in range, the ability key reports that there is no target; shift+G selects
        // the ability instead.
        assertShows(run("key G", "tick"), "action bar: No one to target.");
        assertShows(run("key shift+G", "tick"), "action bar: Selected: Whisper");
        // After "equip head" the HUD draws no text.
        assertShows(run("equip head", "frame"), "hud: no text drawn");
    }

    @Test
    void overlays() {
        // the mask darkens all but its eye holes (11 areas), in first person only
        run("/give Dev garbenex:ghost_mask", "use");
        int firstPerson = hudFilled();
        run("key f5");
        // Switching to third person removes exactly the 11 areas of the mask overlay.
        assertEquals(11, firstPerson - hudFilled());
        run("key f5", "equip head");
        // With the mask off, nothing is filled in first person.
        assertEquals(0, hudFilled());
        run("/give Dev garbenex:adrenaline_syringe", "slot garbenex:adrenaline_syringe", "use");
        assertTrue(hudFilled() > 0, "the adrenaline vignette");
        assertShows(run("/garbenex campaign hunt"), "garbenex:ghost_scream (ui)"); // the jumpscare face
        // a grab: the attacker's overlay, and the client keeps the use key
        run("/give Dev garbenex:ghost_robe", "slot garbenex:ghost_robe", "use", "slot garbenex:ghost_mask", "use",
                "/give Dev garbenex:ghost_knife", "slot garbenex:ghost_knife", "join Bob", "/tp Bob 0.5 64 1.5 0 0",
                "/tp Dev 0.5 64 0.5 0 0", "sneak on", "interact Bob", "tick 2");
        String grab = run("frame");
        assertShows(grab, "hud: HOLDING");
        assertShows(grab, "hud: Attack to cut");
        // In third person both of Dev's arms take the grab-hold pose.
        assertShows(run("key f5", "frame"), "arm poses GARBENEX_GRAB_HOLD GARBENEX_GRAB_HOLD");
        run("key f5");
        assertShows(run("use"), "the client took the use key, nothing happens");
    }

    @Test
    void fearFog() {
        run("/time set midnight", "/summon garbenex:ghostface ~ ~ ~20", "tick 100");
        // A ghost 20 blocks away at midnight brings the fog far plane under 100.
        assertTrue(terrainFogFar() < 100F, "a ghost within 48 pulls the fog in");
        // the ghost killed Dev meanwhile; a dead player runs no command until it respawns
        run("respawn", "/kill @e[type=garbenex:ghostface]", "tick 300");
        assertTrue(terrainFogFar() > 180F, "the fog thins when the ghost is gone");
    }

    @Test
    void weaponFeel() {
        run("/give Dev garbenex:ghost_knife", "tick 40");
        float rest = handYaw();
        run("key Y", "tick 13");
        // Inspecting with Y for 13 ticks turns the held blade more than 30 degrees from its rest
        // yaw.
        assertTrue(Math.abs(handYaw() - rest) > 30F, "inspecting turns the blade");
        // In third person the main arm takes the knife pose and the other arm stays EMPTY.
        assertShows(run("tick 40", "key f5", "frame"), "arm poses GARBENEX_KNIFE EMPTY");
    }

    /** The loader makes only the arm poses META-INF/enumextensions.json declares: each of the mod's, and no other. */
    @Test
    void declaredArmPoses() {
        // The names come from each proxy's enum value, so the list also checks that every proxy
        // resolves.
        assertEquals(List.of("GARBENEX_EXECUTIONER", "GARBENEX_JUGGLER", "GARBENEX_SURGEON", "GARBENEX_KNIFE",
                        "GARBENEX_WEAPON_ANIMATION", "GARBENEX_GRAB_VICTIM", "GARBENEX_GRAB_HOLD"),
                Stream.of(WeaponPoses.EXECUTIONER, WeaponPoses.JUGGLER, WeaponPoses.SURGEON, WeaponPoses.KNIFE,
                        WeaponAnimations.POSE, GrabPoses.VICTIM, GrabPoses.HOLD).map(p -> p.getValue().name()).toList());
        // A proxy that no declaration covers has no value, and getValue throws
        // IllegalStateException.
        EnumProxy<HumanoidModel.ArmPose> undeclared = new EnumProxy<>(HumanoidModel.ArmPose.class, false, null);
        assertThrows(IllegalStateException.class, undeclared::getValue);
    }
}
