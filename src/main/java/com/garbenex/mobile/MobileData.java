/*
 * Keeps each player's phone contents as lists in the player's PlayerStore tag: texts, photos,
 * contacts, voice recordings and an unread count. After changes it pushes a snapshot to the
 * client. Server code adds entries through sms, ghostSms and takePhoto, and through
 * startRecording, whose recording tick advances and stores after 30 seconds. Client requests
 * arrive through action, which drops everything when the player carries no phone. Recordings in
 * progress live in a static map keyed by player UUID, apart from the stored data.
 */
package com.garbenex.mobile;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.PlayerStore;
import com.garbenex.calls.PhoneNumbers;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.Noise;
import com.garbenex.campaign.Police;
import com.garbenex.campaign.Reputation;
import com.garbenex.entity.DetectiveEntity;
import com.garbenex.entity.GhostMemory;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.net.MobileSyncPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-authoritative mobile state stored on the player (PlayerStore), pushed to the open phone UI
 * over MobileSyncPayload. All mutation is server-side; the client only renders and sends small action
 * requests which we re-validate before applying.
 */
public final class MobileData {
    /**
     * Caps for the stored lists; once a list is full, each new entry pushes out the oldest.
     */
    private static final int MAX_SMS = 20, MAX_PHOTOS = 12, MAX_CONTACTS = 24, MAX_RECORDS = 6;

    private MobileData() {}

    /**
     * Creates an empty list under the key on first use, so callers can append to it and sync can
     * read all four keys even for a new player.
     */
    private static ListTag list(Player p, String key) {
        CompoundTag d = PlayerStore.get(p);
        if (!d.contains(key, Tag.TAG_LIST)) d.put(key, new ListTag());
        return d.getList(key, Tag.TAG_COMPOUND);
    }

    /**
     * Appends, then trims from index 0. For example, a 21st SMS with MAX_SMS 20 removes the oldest
     * text and keeps the newest 20.
     */
    private static void push(ListTag list, CompoundTag entry, int max) {
        list.add(entry);
        while (list.size() > max) list.remove(0);
    }

    public static boolean hasPhone(Player p) { return has(p, ModExtras.MOBILE_PHONE.get()); }

    /** True if the player is carrying (anywhere) at least one of the given item. */
    public static boolean has(Player p, Item item) {
        Inventory inv = p.getInventory();
        // Walks every slot up to getContainerSize and stops at the first match.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).is(item)) return true;
        }
        return false;
    }

    // ---------- SMS ----------

    /** Stores an SMS (lang key plus argument, optional photo), bumps the unread count and pings the player. */
    public static void sms(ServerPlayer p, String from, String key, String arg, @Nullable byte[] photo) {
        CompoundTag e = new CompoundTag();
        e.putString("from", from);
        e.putString("key", key);
        e.putString("arg", arg);
        // "t" holds the level's day time when the text arrives.
        e.putLong("t", p.serverLevel().getDayTime());
        if (photo != null) e.putByteArray("img", photo);
        push(list(p, "sms"), e, MAX_SMS);
        // The unread counter grows by one per text and is only reset by the client's "sms_read"
        // action.
        PlayerStore.get(p).putInt("sms_unread", PlayerStore.getInt(p, "sms_unread") + 1);
        p.displayClientMessage(Component.translatable("garbenex.sms.new").withStyle(ChatFormatting.AQUA), true);
        p.playNotifySound(ModExtras.SMS_PING.get(), SoundSource.PLAYERS, 0.9F, 1.0F);
        // Noise.make is called at the player's position with 16, and sync then pushes the new text
        // to the client.
        Noise.make(p, p.position(), 16);
        sync(p);
    }

    /**
     * Ghost texts the player, if SMS is enabled and the player carries a Mobile Phone. When a photo is
     * asked for and one of the player's house can be taken, it goes with the text. Returns true if the
     * text was delivered.
     */
    public static boolean ghostSms(ServerPlayer p, boolean photo) {
        // Only a disabled SMS setting or a missing phone blocks delivery; every other path sends a
        // text and returns true.
        if (!Config.SMS.get() || !hasPhone(p)) return false;
        String who = p.getGameProfile().getName();
        if (photo) {
            Photo.Shot shot = Photo.ofPlayerHouse(p.serverLevel(), p);
            if (shot != null) {
                // Photo texts pick one of five lang keys, photo0 to photo4, and carry the shot's
                // pixels.
                sms(p, "ghost", "garbenex.sms.photo" + p.getRandom().nextInt(5), who, shot.pixels());
                ModAdvancements.award(p, "sms_photo");
                return true;
            }
        }
        // Reached when no photo was asked for or Photo.ofPlayerHouse gave null, so the player
        // still gets a plain text from one of ten keys, ghost0 to ghost9.
        sms(p, "ghost", "garbenex.sms.ghost" + p.getRandom().nextInt(10), who, null);
        return true;
    }

    // ---------- Photos ----------

    /** Takes a photo from the player's eyes and stores the pixel data. */
    public static void takePhoto(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        // Dark means a raw brightness below 7 at the player's block. It is passed to Photo.take
        // and also turns on the flash check below.
        boolean dark = level.getMaxLocalRawBrightness(p.blockPosition()) < 7;
        Photo.Shot shot = Photo.take(level, p.getEyePosition(), p.getYRot(), p.getXRot(), 62.0, p, dark);
        level.playSound(null, p.blockPosition(), ModExtras.CAMERA_SHUTTER.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        CompoundTag e = new CompoundTag();
        e.putByteArray("img", shot.pixels());
        e.putLong("t", level.getDayTime());
        // A shot counts as catching the ghost when at least 6 of its pixels are ghost pixels; 5
        // stays a plain photo.
        boolean caught = shot.ghostPixels() >= 6;
        e.putBoolean("ghost", caught);
        push(list(p, "photos"), e, MAX_PHOTOS);
        if (caught) {
            ModAdvancements.award(p, "photo_ghost");
            DetectiveEntity.count(p, "ghost_photos", 1);
            p.displayClientMessage(Component.translatable("garbenex.cam.ghost").withStyle(ChatFormatting.RED), true);
        }
        // In the dark the flash can blind a Ghostface caught in front of the lens.
        if (dark) {
            for (GhostfaceEntity g : level.getEntitiesOfClass(
                    GhostfaceEntity.class, p.getBoundingBox().inflate(10))) {
                Vec3 to = g.getEyePosition().subtract(p.getEyePosition()).normalize();
                // A dot product above 0.85 between the unit direction to the Ghostface and the
                // look vector puts it within about 32 degrees of the view centre. A clear line of
                // sight is also required.
                if (to.dot(p.getLookAngle()) > 0.85 && p.hasLineOfSight(g)) {
                    // The advancement and the FLASHLIGHT memory note follow only when blind
                    // reports true.
                    if (g.blind(60)) {
                        ModAdvancements.award(p, "flash_blind");
                        GhostMemory.note(p, GhostMemory.Trait.FLASHLIGHT, 0.6F);
                    }
                }
            }
        }
        sync(p);
    }

    // ---------- Voice recorder ----------

    private record Rec(long startTick, StringBuilder lines) {}
    /**
     * Recordings in progress, at most one per player UUID and held only in memory. Each keeps its
     * start game tick and the encoded lines gathered so far.
     */
    private static final Map<UUID, Rec> RECORDING = new HashMap<>();

    public static void startRecording(ServerPlayer p) {
        // A second start request while recording is ignored, so the original 30-second window
        // keeps running.
        if (RECORDING.containsKey(p.getUUID())) return;
        RECORDING.put(p.getUUID(), new Rec(p.serverLevel().getGameTime(), new StringBuilder()));
        p.displayClientMessage(Component.translatable("garbenex.rec.start"), true);
    }

    /** Notes nearby Ghostface activity for each recording; finishes after 30 s and stores the lines. */
    public static void tick(MinecraftServer server) {
        if (RECORDING.isEmpty()) return;
        // Iterates over a copy of the keys because finished or offline entries are removed during
        // the loop.
        for (UUID id : new ArrayList<>(RECORDING.keySet())) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            Rec r = RECORDING.get(id);
            // If the player is not online, the recording is dropped and nothing is stored.
            if (p == null) { RECORDING.remove(id); continue; }
            ServerLevel level = p.serverLevel();
            // Seconds are elapsed game ticks divided by 20 with integer division; 610 ticks gives
            // 30, which ends the recording below.
            long sec = (level.getGameTime() - r.startTick) / 20;
            GhostfaceEntity near = null;
            // Starting at 32 squared drops Ghostfaces in the box corners that are farther than 32
            // blocks. Decoy-tagged ones are filtered out, so near ends up as the closest real one
            // within 32.
            double best = 32.0 * 32.0;
            for (GhostfaceEntity g : level.getEntitiesOfClass(
                    GhostfaceEntity.class, p.getBoundingBox().inflate(32),
                    e -> !e.getTags().contains("decoy"))) {
                double dd = g.distanceToSqr(p);
                if (dd < best) { best = dd; near = g; }
            }
            if (near != null) {
                int dist = (int) Math.sqrt(best);
                // Any horizontal motion counts as steps; a motionless one under 8 blocks away is
                // breath, and farther off it is still.
                String kind = near.getDeltaMovement().horizontalDistanceSqr() > 0.001 ? "steps"
                        : dist < 8 ? "breath" : "still";
                // Each entry reads seconds|kind|distance|side; — for example, 12|breath|5|behind;
                // for a motionless Ghostface five blocks behind at second 12.
                r.lines.append(sec).append('|').append(kind).append('|').append(dist).append('|')
                        .append(side(p, near.position())).append(';');
            } else if (sec % 5 == 0 && level.random.nextInt(12) == 0 && CampaignManager.isNight(level)) {
                // a whisper at night, no killer in sight
                r.lines.append(sec).append("|whisper|0|behind;");
            }
            // The entry is stored under records even when no lines were gathered; an empty
            // recording only changes the message and withholds the advancement.
            if (sec >= 30) {
                RECORDING.remove(id);
                CompoundTag e = new CompoundTag();
                e.putLong("t", level.getDayTime());
                e.putString("lines", r.lines.toString());
                push(list(p, "records"), e, MAX_RECORDS);
                p.displayClientMessage(Component.translatable(r.lines.isEmpty()
                        ? "garbenex.rec.done_empty" : "garbenex.rec.done"), true);
                if (!r.lines.isEmpty()) ModAdvancements.award(p, "recorded");
                sync(p);
            }
        }
    }

    private static String side(ServerPlayer p, Vec3 at) {
        // Both vectors are flattened to the horizontal plane, so height differences do not change
        // the side.
        Vec3 to = at.subtract(p.position()).multiply(1, 0, 1).normalize();
        Vec3 look = p.getLookAngle().multiply(1, 0, 1).normalize();
        double f = to.dot(look);
        // r is the horizontal cross product, whose sign separates the two sides once front and
        // behind are ruled out. Looking along +z with the target along +x gives f 0 and r -1, so
        // the result is left.
        double r = look.x * to.z - look.z * to.x;
        // A dot above 0.7, within about 45 degrees, is front; below -0.7 is behind.
        if (f > 0.7) return "front";
        if (f < -0.7) return "behind";
        return r > 0 ? "right" : "left";
    }

    // ---------- Actions from the client ----------

    public static void action(ServerPlayer p, String cmd, String arg) {
        if (!hasPhone(p)) return; // no phone, no data streams
        switch (cmd) {
            case "open" -> {
                ModAdvancements.award(p, "mobile");
                sync(p);
            }
            case "photo" -> takePhoto(p);
            case "record" -> startRecording(p);
            case "police" -> Police.call(p);
            case "sms_read" -> {
                PlayerStore.get(p).putInt("sms_unread", 0);
                sync(p);
            }
            case "sms_del" -> remove(p, "sms", arg);
            case "photo_del" -> remove(p, "photos", arg);
            case "rec_del" -> remove(p, "records", arg);
            case "contact_del" -> remove(p, "contacts", arg);
            case "contact_add" -> {
                // arg = "Name|00000"
                int sep = arg.indexOf('|');
                // A missing separator (-1) or an empty name (0) rejects the request.
                if (sep <= 0) return;
                // Names are cut to at most 24 characters, and the number is everything after the
                // first '|', so "Ann|123" gives the name Ann and the number 123.
                String name = arg.substring(0, Math.min(sep, 24));
                String num = arg.substring(sep + 1);
                // Numbers longer than 12 characters are refused outright rather than shortened.
                if (num.length() > 12) return;
                ListTag contacts = list(p, "contacts");
                // A number that is already saved makes the add a no-op, with no sync.
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.getCompound(i).getString("number").equals(num)) return;
                }
                CompoundTag c = new CompoundTag();
                c.putString("name", name);
                c.putString("number", num);
                push(contacts, c, MAX_CONTACTS);
                ModAdvancements.award(p, "contacts");
                sync(p);
            }
            // Unknown commands are ignored.
            default -> { }
        }
    }

    /**
     * A non-numeric index ends without a sync; an out-of-range index leaves the list alone but
     * still syncs.
     */
    private static void remove(ServerPlayer p, String key, String idxStr) {
        try {
            int idx = Integer.parseInt(idxStr);
            ListTag list = list(p, key);
            if (idx >= 0 && idx < list.size()) list.remove(idx);
            sync(p);
        } catch (NumberFormatException ignored) { }
    }

    /** A random saved contact name, or null if there are none. */
    @Nullable
    public static String randomContact(ServerPlayer p) {
        ListTag contacts = list(p, "contacts");
        if (contacts.isEmpty()) return null;
        // Picks uniformly with the player's random source.
        return contacts.getCompound(p.getRandom().nextInt(contacts.size())).getString("name");
    }

    // ---------- Push to the open UI ----------

    public static void sync(ServerPlayer p) {
        CompoundTag d = PlayerStore.get(p);
        CompoundTag out = new CompoundTag();
        for (String key : new String[]{"sms", "photos", "contacts", "records"}) {
            // Each list is copied into the outgoing tag, so later changes to the stored lists do
            // not alter what is sent.
            out.put(key, list(p, key).copy());
        }
        out.putInt("sms_unread", d.getInt("sms_unread"));
        out.putInt("rep", Reputation.points(p));
        out.putInt("det_quest", d.getInt("det_quest"));
        out.putInt("det_cases", d.getInt("det_cases"));
        // The recording flag comes from the in-memory map, not from the stored data.
        out.putBoolean("recording", RECORDING.containsKey(p.getUUID()));
        // The most recent sighting (if any) and the player's own phone number.
        Sightings.Sighting seen = Sightings.last(p);
        if (seen != null) {
            out.putLong("seen_pos", seen.pos().asLong());
            // seen_ago is in game ticks: the current game time minus the sighting's time.
            out.putLong("seen_ago", p.serverLevel().getGameTime() - seen.time());
            out.putInt("seen_var", seen.variant());
        }
        out.putString("number", PhoneNumbers.of(p.getUUID()));
        PacketDistributor.sendToPlayer(p, new MobileSyncPayload(out));
    }
}
