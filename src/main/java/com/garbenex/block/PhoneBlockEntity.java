/*
 * Holds the server-side state of a phone block: it decides when the phone rings, who appears to be
 * calling, what happens when a call is answered or missed, and it keeps an answering-machine log.
 * serverTick drives the state. While ringing, tickRinging plays the ring and caller ID every 40
 * ticks until the time runs out, then missedCall records a message and stopRinging clears the
 * call. While idle, maybeStartIncoming rolls every 200 ticks for an NPC, ghost or promo call.
 * Other code starts calls through startPlayerCall, ringNpc or startRinging, and pickUp answers
 * them, sending each type to its handler and opening the handset screen through sendScreen for
 * ghost, promo and idle pickups. The call fields, messages and users persist through
 * saveAdditional and loadAdditional.
 */
package com.garbenex.block;

import com.garbenex.Config;
import com.garbenex.ModAdvancements;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.calls.GhostCalls;
import com.garbenex.calls.GhostDialog;
import com.garbenex.calls.NpcCalls;
import com.garbenex.calls.PlayerCalls;
import com.garbenex.calls.PromoCalls;
import com.garbenex.campaign.CampaignManager;
import com.garbenex.campaign.PlayStage;
import com.garbenex.campaign.Reputation;
import com.garbenex.mobile.MobileData;
import com.garbenex.net.OpenPhonePayload;
import com.garbenex.shop.CustomFigurines;
import com.garbenex.shop.ShopCatalog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

    /**
     * A phone holds at most one call at a time. callType selects the handler; callDialog,
     * disguise, caller, callerName and npcCall hold that call's details; ringTicks counts down the
     * remaining ring time.
     */
    public class PhoneBlockEntity extends BlockEntity {
    /**
     * Call-type codes kept in callType and written to NBT as plain ints, so their values must stay
     * stable for saved phones to reload the same call.
     */
    public static final int CALL_NONE = 0;
    public static final int CALL_GHOST = 1;
    public static final int CALL_PROMO = 2;
    public static final int CALL_PLAYER = 3;
    public static final int CALL_WORKSHOP = 4;
    public static final int CALL_NPC = 5;

    /**
     * Cap on stored answering-machine messages; addMessage drops entries from the front beyond it,
     * so a thirteenth message evicts the first.
     */
    public static final int MAX_MESSAGES = 12;
    /**
     * Ticks between incoming-call rolls while idle; checkTimer counts down from this value.
     */
    private static final int CHECK_INTERVAL = 200;
    /**
     * Ticks between ring sounds and caller-ID refreshes while ringing.
     */
    private static final int RING_PERIOD = 40;

    private int ringTicks = 0;
    private int callType = CALL_NONE;
    /**
     * -1 means not yet seeded. serverTick seeds it from the position hash so different phones roll
     * on different ticks. It is not saved, so it reseeds after every load.
     */
    private int checkTimer = -1;
    private int callDialog = 0;

    /** Players who have used this phone; the ghost only rings a private phone it knows. */
    private final Set<UUID> users = new HashSet<>();

    /**
     * Adding the UUID lets ghostCanRing allow this private phone for that player. setChanged fires
     * only for a new UUID, because HashSet.add returns false for duplicates.
     */
    public void markUsed(Player p) {
        if (p != null && users.add(p.getUUID())) {
            setChanged();
        }
    }

    /** Payphones are public — the ghost may ring them for anyone. Your house phone is private until you've
     *  talked on it. */
    public boolean isPayphone() {
        return getBlockState().getBlock() instanceof PayphoneBlock;
    }

    public boolean ghostCanRing(Player p) {
        // A null player is allowed only on payphones.
        return isPayphone() || (p != null && users.contains(p.getUUID()));
    }

    /** Nearest phone within the radius that the ghost may ring for this player. */
    @Nullable
    public static PhoneBlockEntity findForGhost(ServerPlayer p, int radius) {
        ServerLevel level = p.serverLevel();
        BlockPos center = p.blockPosition();
        PhoneBlockEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // The vertical reach is capped at 8, while the horizontal reach is the full radius. For
        // radius 16 the scan covers 33 × 17 × 33 = 18,513 positions.
        int ry = Math.min(radius, 8);
        for (BlockPos bp : BlockPos.betweenClosed(center.offset(-radius, -ry, -radius),
                center.offset(radius, ry, radius))) {
            // Positions in unloaded chunks are skipped before the block entity is read, and phones
            // this player may not be rung on are ignored.
            if (!level.isLoaded(bp) || !(level.getBlockEntity(bp) instanceof PhoneBlockEntity phone)
                    || !phone.ghostCanRing(p)) {
                continue;
            }
            // Squared distance is enough for comparing. The strict less-than keeps the first phone
            // found on a tie, and the entity is kept rather than bp because betweenClosed reuses
            // one mutable position.
            double dist = bp.distSqr(center);
            if (dist < bestDist) {
                bestDist = dist;
                best = phone;
            }
        }
        return best;
    }

    /** NPC call state: who's ringing and the encoded dialogue. */
    private String npcCall = "";

    /** Player placing the current incoming player call (null = none). */
    @Nullable
    private UUID caller;
    private String callerName = "";

    /** Caller-ID spoof for ghost calls ("" = none), shown as the name on the ring. */
    private String disguise = "";

    /** Caller ID installed — payphones always have it. */
    private boolean callerId = false;

    private final List<String> messages = new ArrayList<>();

    public PhoneBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.PHONE_BE.get(), pos, state);
    }

    /**
     * Both conditions are needed: leftover ringTicks with callType reset to CALL_NONE counts as
     * idle.
     */
    public boolean isRinging() {
        return ringTicks > 0 && callType != CALL_NONE;
    }

    public boolean hasCallerId() {
        // Payphones report caller ID regardless of the flag, so installCallerId only changes
        // anything on other phone blocks.
        return callerId || getBlockState().getBlock() instanceof PayphoneBlock;
    }

    public void installCallerId() {
        callerId = true;
        setChanged();
    }

    /**
     * Returns the live list, not a copy. Changes made through it skip the MAX_MESSAGES trim and
     * setChanged.
     */
    public List<String> messages() {
        return messages;
    }

    public void addMessage(String msg) {
        // Stamp the in-game day and time in-band, as "|#T<day>:<HH>:<MM>".
        if (level != null) {
            // Example: dayTime 30000 gives day 30000/24000 + 1 = 2 and tod (30000 + 6000) % 24000
            // = 12000, so the stamp is |#T2:12:00. dayTime 1500 gives day 1 and tod 7500, so the
            // stamp is 07:30.
            long t = level.getDayTime();
            long day = (t / 24000L) + 1;                          // day 1 = world creation
            long tod = (t + 6000L) % 24000L;                      // MC clock: 0 = 6:00 → real time
            msg = msg + "|#T" + day + ":"
                    + String.format("%02d:%02d", tod / 1000, (tod % 1000) * 60 / 1000);
        }
        messages.add(msg);
        // Removing from index 0 keeps the newest MAX_MESSAGES entries.
        while (messages.size() > MAX_MESSAGES) {
            messages.remove(0);
        }
        setChanged();
    }

    public void clearMessages() {
        messages.clear();
        setChanged();
    }

    /**
     * The caller's UUID and name are stored before ringing because missedCall and pickUp read them
     * once the ring ends.
     */
    public void startPlayerCall(ServerLevel level, ServerPlayer from) {
        caller = from.getUUID();
        callerName = from.getGameProfile().getName();
        startRinging(level, worldPosition, CALL_PLAYER, 0);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PhoneBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // While ringing, the idle countdown is paused and no new incoming call can start.
        if (be.isRinging()) {
            be.tickRinging(serverLevel, pos);
            return;
        }
        if (state.getValue(PhoneBlock.RINGING)) {
            // Safety: never leave the block stuck in the ringing state.
            serverLevel.setBlockAndUpdate(pos, state.setValue(PhoneBlock.RINGING, false));
        }
        if (be.checkTimer < 0) {
            // floorMod keeps the seed in 0..199 even for a negative hash code.
            be.checkTimer = Math.floorMod(pos.hashCode(), CHECK_INTERVAL);
        }
        // Pre-decrement: a seed of 0 drops to -1 and rolls at once. After a roll the timer
        // restarts at 200 and reaches 0 on the 200th tick, so an idle phone rolls every 200 ticks.
        if (--be.checkTimer > 0) {
            return;
        }
        be.checkTimer = CHECK_INTERVAL;
        be.maybeStartIncoming(serverLevel, pos);
    }

    private void maybeStartIncoming(ServerLevel level, BlockPos pos) {
        if (!Config.PHONE_RINGS.get()) {
            return;
        }
        // Only the nearest player within 16 blocks is considered, and any call is composed for
        // that player.
        Player near = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 16.0, false);
        if (!(near instanceof ServerPlayer player) || player.isSpectator()) {
            return;
        }
        // The neighbors outrank everything.
        if (NpcCalls.canCall(player, level) && level.random.nextDouble() < Config.NPC_CALL_CHANCE.get()) {
            npcCall = NpcCalls.compose(player, level);
            startRinging(level, pos, CALL_NPC, 0);
            return;
        }
        if (level.isThundering()) {
            // A payphone doubles the thunderstorm chance; for example, a configured 0.1 becomes
            // 0.2 per roll.
            double chance = Config.PHONE_RING_CHANCE.get()
                    * (getBlockState().getBlock() instanceof PayphoneBlock ? 2 : 1);
            if (!ghostCanRing(player)) {
                return;           // the ghost never dials a phone it hasn't heard of
            }
            if (GhostCalls.canCall(player) && level.random.nextDouble() < chance) {
                startRinging(level, pos, CALL_GHOST, GhostCalls.pickDialog(player));
            }
        } else if (PromoCalls.canCall(player, level) && level.random.nextDouble() < Config.PHONE_RING_CHANCE_CLEAR.get()) {
            startRinging(level, pos, CALL_PROMO, 0);
        }
    }

    /** Nearest phone block within a radius. */
    @Nullable
    public static PhoneBlockEntity findNearest(ServerLevel level, BlockPos center, int radius) {
        PhoneBlockEntity best = null;
        double bestDist = Double.MAX_VALUE;
        int ry = Math.min(radius, 8);
        for (BlockPos bp : BlockPos.betweenClosed(center.offset(-radius, -ry, -radius),
                center.offset(radius, ry, radius))) {
            if (!level.isLoaded(bp) || !(level.getBlockEntity(bp) instanceof PhoneBlockEntity phone)) {
                continue;
            }
            double dist = bp.distSqr(center);
            if (dist < bestDist) {
                bestDist = dist;
                best = phone;
            }
        }
        return best;
    }

    /** Ring this phone with the given NPC call. */
    public void ringNpc(ServerLevel level, String call) {
        // Set before startRinging so that its empty check keeps this line instead of composing a
        // new one.
        npcCall = call;
        startRinging(level, worldPosition, CALL_NPC, 0);
    }

    public void startRinging(ServerLevel level, BlockPos pos, int type, int dialog) {
        if (type == CALL_NPC && npcCall.isEmpty()) {
            // No pre-set line: compose one for the nearest player, or fall back to a default gossip line.
            Player near = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 24.0, false);
            npcCall = near instanceof ServerPlayer sp ? NpcCalls.compose(sp, level)
                    : "0|garbenex.npc.neighbor.gossip0";
        }
        callType = type;
        callDialog = dialog;
        // Cleared on every call so that a disguise from an earlier ghost call never shows on a new
        // one.
        disguise = "";
        // A fraction of ghost calls show a contact name the player knows (caller-ID spoof);
        // the dude and rare dialogs never do.
        if (type == CALL_GHOST && dialog != 2 && !GhostDialog.isRareDialog(dialog)
                && level.random.nextInt(100) < 35) {
            // Reached with a 35% chance, since nextInt(100) < 35 accepts 35 of 100 values. The
            // spoof also needs a player within 24 blocks who owns a phone with a contact;
            // otherwise the ghost rings undisguised.
            Player near = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 24.0, false);
            if (near instanceof ServerPlayer sp && MobileData.hasPhone(sp)) {
                String friend = MobileData.randomContact(sp);
                if (friend != null) {
                    disguise = friend;
                }
            }
        }
        // Workshop calls ring for a fixed 500 ticks; other calls use the configured duration.
        ringTicks = type == CALL_WORKSHOP ? 500 : Config.RING_SECONDS.get() * 20;
        // The RINGING property is set only on blocks that declare it; other blocks carrying this
        // entity just skip the visual state.
        BlockState state = level.getBlockState(pos);
        if (state.hasProperty(PhoneBlock.RINGING)) {
            level.setBlockAndUpdate(pos, state.setValue(PhoneBlock.RINGING, true));
        }
        setChanged();
    }

    private void tickRinging(ServerLevel level, BlockPos pos) {
        // A start value that is a multiple of 40 rings on the first tick: 200 ticks rings at 200,
        // 160, 120, 80 and 40. The workshop's 500 first rings at 480 and then every 40 ticks.
        if (ringTicks % RING_PERIOD == 0) {
            level.playSound(null, pos, ModSounds.PHONE_RING.get(), SoundSource.BLOCKS, 1.6f, 1.0f);
            if (hasCallerId()) {
                showCallerId(level, pos);
            }
        }
        ringTicks--;
        // missedCall runs before stopRinging because it reads callType, which stopRinging sets to
        // CALL_NONE.
        if (ringTicks <= 0) {
            missedCall(level, pos);
            stopRinging(level, pos);
        }
    }

    /** Shows who is calling to players near the ringing phone. */
    private void showCallerId(ServerLevel level, BlockPos pos) {
        // Ghost calls choose a label in priority order: the spoofed contact name, then the dude
        // for dialog 2, then a rare-dialog key, then the generic ghost.
        Component who = switch (callType) {
            case CALL_GHOST -> !disguise.isEmpty()
                    ? Component.translatable("garbenex.cid.player", disguise)
                    .withStyle(ChatFormatting.GREEN)
                    : callDialog == 2
                    ? Component.translatable("garbenex.cid.dude").withStyle(ChatFormatting.LIGHT_PURPLE)
                    : GhostDialog.isRareDialog(callDialog)
                    ? Component.translatable("garbenex.cid.rare_" + GhostDialog.rareId(callDialog))
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
                    : Component.translatable("garbenex.cid.ghost")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
            case CALL_PROMO -> Component.translatable("garbenex.cid.courier").withStyle(ChatFormatting.AQUA);
            case CALL_PLAYER -> Component.translatable("garbenex.cid.player", callerName)
                    .withStyle(ChatFormatting.GREEN);
            case CALL_WORKSHOP -> Component.translatable("garbenex.cid.workshop").withStyle(ChatFormatting.GOLD);
            case CALL_NPC -> Component.translatable("garbenex.npc.name." + NpcCalls.npc(npcCall).id)
                    .withStyle(ChatFormatting.AQUA);
            // CALL_NONE and unknown codes show nothing.
            default -> null;
        };
        if (who == null) {
            return;
        }
        // Sent as an action-bar message to every player within 16 blocks (squared distance under
        // 256), so each refresh replaces the previous one.
        for (Player p : level.players()) {
            if (p instanceof ServerPlayer sp
                    && p.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) < 256) {
                sp.displayClientMessage(Component.translatable("garbenex.cid.prefix")
                        .withStyle(ChatFormatting.GRAY).append(who), true);
            }
        }
    }

    private void stopRinging(ServerLevel level, BlockPos pos) {
        ringTicks = 0;
        // npcCall survives the stop for NPC calls because pickUp passes it to NpcCalls.answer
        // after calling this method.
        if (callType != CALL_NPC) {
            npcCall = "";
        }
        callType = CALL_NONE;
        BlockState state = level.getBlockState(pos);
        // The block state is written only while it is actually ringing, which avoids a needless
        // block update.
        if (state.hasProperty(PhoneBlock.RINGING) && state.getValue(PhoneBlock.RINGING)) {
            level.setBlockAndUpdate(pos, state.setValue(PhoneBlock.RINGING, false));
        }
        setChanged();
    }

    private void missedCall(ServerLevel level, BlockPos pos) {
        // Every call that isn't answered leaves a message, by type.
        switch (callType) {
            // Dialog 2 leaves a dude entry. Otherwise, one time in three it leaves a
            // whisper0–whisper3 entry, else a ghost0–ghost4 entry, each with an empty payload
            // after the bar.
            case CALL_GHOST -> addMessage(callDialog == 2 ? "dude|" : level.random.nextInt(3) == 0 ? "whisper" + level.random.nextInt(4) + "|" : "ghost" + level.random.nextInt(5) + "|");
            case CALL_PROMO -> addMessage("promo|");
            case CALL_PLAYER -> {
                addMessage("player|" + callerName);
                // The caller is told the call went unanswered only if their UUID resolves to an
                // online player.
                if (caller != null && (Object) level.getServer().getPlayerList().getPlayer(caller) instanceof ServerPlayer from) {
                    from.displayClientMessage(Component.translatable("garbenex.pcall.no_answer"), true);
                }
            }
            case CALL_WORKSHOP -> addMessage("workshop|");
            case CALL_NPC -> addMessage("npc|" + npcCall);
            default -> {}
        }
        // Player calls end here: near players get no notice beyond the stored message.
        if (callType == CALL_PLAYER) {
            return;
        }
        // The notices below go to the nearest player within 32 blocks, a wider reach than the 16
        // used when starting calls.
        Player near = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 32.0, false);
        if (!(near instanceof ServerPlayer player)) {
            return;
        }
        if (callType == CALL_NPC || callType == CALL_WORKSHOP) {
            player.displayClientMessage(Component.translatable("garbenex.am.new").withStyle(ChatFormatting.GOLD), true);
        }
        if (callType == CALL_GHOST) {
            player.sendSystemMessage(Component.translatable("garbenex.msg.missed_ghost")
                    .withStyle(ChatFormatting.DARK_RED));
            // The door-banging sound lands up to 4 blocks off the player in x and z, because
            // nextInt(9) - 4 spans -4..4.
            level.playSound(null,
                    player.blockPosition().offset(level.random.nextInt(9) - 4, 0, level.random.nextInt(9) - 4),
                    SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.HOSTILE,
                    0.9f, 0.7f);
            // The un-answered call is an invitation too.
            GhostCalls.markCallback(player);
        } else if (callType == CALL_PROMO) {
            player.sendSystemMessage(Component.translatable("garbenex.msg.missed_promo")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * markUsed runs first, so answering a call or lifting an idle handset makes this a phone the
     * ghost may ring for this player.
     */
    public void pickUp(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        markUsed(player);
        int mode;
        int dialog = 0;
        if (isRinging()) {
            // The type and dialog are copied before stopRinging resets callType. disguise is not
            // reset there, so it is still readable below.
            int ring = callType;
            dialog = callDialog;
            stopRinging(level, worldPosition);
            // NPC, workshop and player calls each play the pickup sound themselves and return
            // without opening the handset screen.
            if (ring == CALL_NPC) {
                level.playSound(null, worldPosition, ModSounds.PHONE_PICKUP.get(), SoundSource.BLOCKS, 1f, 1f);
                NpcCalls.answer(player, npcCall);
                return;        // no handset screen for NPC calls
            }
            if (ring == CALL_WORKSHOP) {
                level.playSound(null, worldPosition, ModSounds.PHONE_PICKUP.get(), SoundSource.BLOCKS, 1f, 1f);
                CustomFigurines.answer(player);
                return;
            }
            if (ring == CALL_PLAYER) {
                level.playSound(null, worldPosition, ModSounds.PHONE_PICKUP.get(), SoundSource.BLOCKS, 1f, 1f);
                // Connect to the caller, or report the call as dropped.
                if (caller == null || !PlayerCalls.connect(level.getServer(), caller, player)) {
                    player.displayClientMessage(Component.translatable("garbenex.pcall.dropped"), true);
                }
                return;
            }
            if (ring == CALL_GHOST) {
                GhostCalls.forceStart(player);   // an answered ghost call always starts
                // Mode 1 opens the screen in ghost mode, mode 2 in promo mode, and mode 0 as a
                // plain handset.
                mode = 1;
                if (!disguise.isEmpty()) {
                    friendVoice(player, disguise);
                }
            } else {
                PromoCalls.grant(player, level);
                ModAdvancements.award(player, "discount");
                mode = 2;
            }
        } else {
            // An idle pickup can still open a ghost call if GhostCalls allows it, and a dialog is
            // then picked for the screen.
            boolean open = GhostCalls.tryStart(player);
            mode = open ? 1 : 0;
            if (mode == 1) {
                dialog = GhostCalls.pickDialog(player);
            }
        }
        level.playSound(null, worldPosition, ModSounds.PHONE_PICKUP.get(), SoundSource.BLOCKS, 1f, 1f);
        sendScreen(player, worldPosition, mode, dialog);
    }

    /** The disguise reveal: the friend's voice speaks a beat after you've answered, then the ghost shows through. */
    private static void friendVoice(ServerPlayer player, String friend) {
        MinecraftServer server = player.server;
        // Schedules two steps through CampaignManager.schedule, at delays 10 and 70. The first
        // sends the friend's name with one of four friend.line keys filled with the player's name.
        // The second plays the breath sound, shows a red reveal and awards wrong_friend.
        CampaignManager.schedule(server, 10, () ->
                player.sendSystemMessage(Component.literal("☎ " + friend + ": ")
                        .withStyle(ChatFormatting.GREEN)
                        .append(Component.translatable("garbenex.friend.line"
                                + player.getRandom().nextInt(4), player.getGameProfile().getName())
                                .withStyle(ChatFormatting.WHITE))));
        CampaignManager.schedule(server, 70, () -> {
            player.playNotifySound(ModSounds.GHOST_BREATH.get(), SoundSource.HOSTILE, 1f, 0.7f);
            player.sendSystemMessage(Component.literal("☎ " + friend + ": ").withStyle(ChatFormatting.DARK_RED)
                    .append(Component.translatable("garbenex.friend.reveal", friend)
                            .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC)));
            ModAdvancements.award(player, "wrong_friend");
        });
    }

    /** Opens the phone screen for the player, with the phone's messages or, for dialog 4, the friend names. */
    public static void sendScreen(ServerPlayer player, BlockPos source, int mode, int dialog) {
        // GhostCalls is told which dialog opened before the payload is built.
        if (mode == 1) {
            GhostCalls.opened(player, dialog);
        }
        Reputation.sync(player);
        String texts = "";
        // Dialog 4 replaces the message log with friend names. Otherwise the log of the phone at
        // source is joined by newlines, or stays empty if no phone entity is there.
        if (mode == 1 && dialog == 4) {
            texts = PlayStage.friendNames(player);
        } else if (player.serverLevel().getBlockEntity(source) instanceof PhoneBlockEntity be) {
            texts = String.join("\n", be.messages());
        }
        // The payload also carries the player's current discount and the shop catalog as JSON.
        PacketDistributor.sendToPlayer(player, new OpenPhonePayload(source, mode, dialog,
                PromoCalls.discount(player), ShopCatalog.json(), texts));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Ring state is saved so that a phone which was ringing resumes its countdown after a
        // reload.
        tag.putInt("RingTicks", ringTicks);
        tag.putInt("CallType", callType);
        tag.putInt("CallDialog", callDialog);
        tag.putBoolean("CallerId", callerId);
        tag.putString("CallerName", callerName);
        tag.putString("Disguise", disguise);
        tag.putString("NpcCall", npcCall);
        // Caller is written only when set; loadAdditional maps its absence back to null.
        if (caller != null) {
            tag.putUUID("Caller", caller);
        }
        ListTag list = new ListTag();
        for (String m : messages) {
            list.add(StringTag.valueOf(m));
        }
        tag.put("Messages", list);
        ListTag us = new ListTag();
        for (UUID u : users) {
            // UUIDs are stored as int-array tags, which is why loadAdditional reads the list with
            // TAG_INT_ARRAY.
            us.add(NbtUtils.createUUID(u));
        }
        tag.put("Users", us);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as 0, an empty string or false, so a tag without call data loads as an
        // idle phone with CALL_NONE.
        ringTicks = tag.getInt("RingTicks");
        callType = tag.getInt("CallType");
        callDialog = tag.getInt("CallDialog");
        callerId = tag.getBoolean("CallerId");
        callerName = tag.getString("CallerName");
        disguise = tag.getString("Disguise");
        npcCall = tag.getString("NpcCall");
        caller = tag.hasUUID("Caller") ? tag.getUUID("Caller") : null;
        // Both collections are cleared first because loading may happen over state this entity
        // already holds.
        messages.clear();
        ListTag list = tag.getList("Messages", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            messages.add(list.getString(i));
        }
        users.clear();
        for (Tag t : tag.getList("Users", Tag.TAG_INT_ARRAY)) {
            users.add(NbtUtils.loadUUID(t));
        }
    }
}
