/*
 * Defines a non-despawning, door-opening NPC that flees Ghostface, fires a camera flash now and
 * then, and runs a menu-driven conversation through NpcTalk. A main-hand click opens the talk.
 * After that, talk is called with an option key and returns a Reply of lines plus next options, or
 * null to end. All per-player state lives in the CompoundTag from PlayerStore: daily sale counter,
 * news index, interview day, photo list and fame. Selling photos or tapes and answering interviews
 * pay emeralds and add fame, and fame steps hand out a newspaper. spawnNear places her with a
 * 24-block home area that the save methods keep across reloads.
 */
package com.garbenex.entity;

import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.PlayerStore;
import com.garbenex.item.VideotapeItem;
import com.garbenex.mobile.MobileData;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * The Reporter — an NPC you talk to. You can sell her ghost photos and watched videotapes for
 * emeralds, give her an interview once a day, hear the news and check your fame; gaining fame
 * can get you written up in a newspaper.
 */
public class JournalistEntity extends PathfinderMob implements NpcTalk.Talker {
    /**
     * Counts down once per server tick in aiStep. Each accepted click sets it to 20, so further
     * clicks within that second are consumed without reopening the talk.
     */
    private int talkCooldown;
    /**
     * Ticks until the next ambient flash. It starts at 200 and is then re-rolled to 200 to 599
     * each time it fires.
     */
    private int flashCd = 200;
    private final NpcTalk.Listening listening = new NpcTalk.Listening();
    /**
     * Number of news lines; the stored index cycles through 0 to NEWS - 1.
     */
    private static final int NEWS = 8;
    /**
     * Fame thresholds by rank index; a player's rank is the highest index whose threshold their
     * fame reaches.
     */
    private static final int[] RANKS = {0, 3, 10, 25, 50};

    public JournalistEntity(EntityType<? extends PathfinderMob> t, Level l) {
        super(t, l);
        // Together with removeWhenFarAway returning false, this keeps her from despawning.
        this.setPersistenceRequired();
        ((GroundPathNavigation) this.getNavigation()).setCanOpenDoors(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes().add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.52);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new AvoidEntityGoal<>(this, GhostfaceEntity.class, 10.0F, 0.6D, 0.85D));
        goalSelector.addGoal(1, new PanicGoal(this, 0.8D));
        goalSelector.addGoal(2, new OpenDoorGoal(this, true));
        goalSelector.addGoal(3, new MoveTowardsRestrictionGoal(this, 0.5D));
        goalSelector.addGoal(4, new WaterAvoidingRandomStrollGoal(this, 0.45D));
        goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean removeWhenFarAway(double d) { return false; }

    @Override
    public void aiStep() {
        super.aiStep();
        // The cooldown, listening and flash run only on the server, which is what makes the
        // ServerLevel cast below hold.
        if (level().isClientSide) return;
        if (talkCooldown > 0) talkCooldown--;
        listening.tick(this);
        if (--flashCd <= 0) {
            flashCd = 200 + random.nextInt(400);
            ((ServerLevel) level()).sendParticles(ParticleTypes.FLASH, getX(), getEyeY(), getZ(), 1, 0, 0, 0, 0);
            playSound(ModExtras.CAMERA_SHUTTER.get(), 0.8F, 1.1F);
        }
    }

    private void say(ServerPlayer p, String key, Object... a) {
        p.sendSystemMessage(Component.translatable("garbenex.press.prefix").withStyle(ChatFormatting.LIGHT_PURPLE)
                .append(Component.translatable(key, a).withStyle(ChatFormatting.WHITE)));
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Ignoring the off hand stops one click from being handled twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (level().isClientSide) return InteractionResult.SUCCESS;
        // Clicks during the cooldown, or from a non-server player, are still consumed so nothing
        // else reacts to them.
        if (talkCooldown > 0 || !(player instanceof ServerPlayer sp)) return InteractionResult.CONSUME;
        talkCooldown = 20;
        playSound(SoundEvents.VILLAGER_AMBIENT, 0.8F, 1.5F);
        ModAdvancements.award(sp, "journalist");
        NpcTalk.open(sp, this);
        return InteractionResult.CONSUME;
    }

    @Override
    public void listenTo(ServerPlayer sp) { listening.start(sp); }

    @Override
    @Nullable
    public NpcTalk.Reply talk(ServerPlayer sp, String opt) {
        CompoundTag store = PlayerStore.get(sp);
        NpcTalk.Reply r = new NpcTalk.Reply();
        // Day number from world time, e.g. a day time of 50000 gives day 2.
        final long day = level().getDayTime() / 24000L;
        // Opening any option on a new day resets the daily photo limit before the switch runs.
        if (store.getLong("press_day") != day) {      // daily photo sale counter reset
            store.putLong("press_day", day);
            store.putInt("press_bought", 0);
        }
        switch (opt) {
            case "hello" -> {
                if (!store.getBoolean("press_met")) {
                    store.putBoolean("press_met", true);
                    r.line("garbenex.press.d.first", sp.getGameProfile().getName());
                } else r.line("garbenex.press.d.hello" + random.nextInt(4), sp.getGameProfile().getName());
            }
            case "hub" -> r.line("garbenex.press.d.what_else");
            case "news" -> {
                int n = (store.getInt("press_news") + 1) % NEWS;
                store.putInt("press_news", n);
                r.line("garbenex.press.d.news" + n);
                // Returns early so only "more" and "back" are offered instead of the main menu.
                r.opt("news", "garbenex.press.o.more").opt("hub", "garbenex.press.o.back"); return r;
            }
            case "photos" -> sellPhotos(sp, store, r);
            case "tape" -> {
                ItemStack tape = ItemStack.EMPTY;
                for (ItemStack s : sp.getInventory().items)
                    if (s.getItem() instanceof VideotapeItem && VideotapeItem.watched(s)) { tape = s; break; }
                // break leaves the switch, so the main menu below is still appended. Only the
                // first watched tape found is taken.
                if (tape.isEmpty()) { r.line("garbenex.press.d.no_tape"); break; }
                tape.shrink(1);
                pay(sp, 10);
                r.line("garbenex.press.tape");
                fame(sp, 2);
            }
            case "interview" -> {
                // The stored value is the interview day plus one, so a missing tag, read as 0,
                // never matches; a match means today's interview is done.
                if (store.getLong("press_iv_day") == day + 1) { r.line("garbenex.press.d.iv_done"); break; }
                int q = random.nextInt(5);
                store.putInt("press_iv_q", q);
                r.line("garbenex.press.d.iv_start");
                r.line("garbenex.press.d.iv_q" + q);
                for (int a = 0; a < 3; a++) r.opt("iv" + a, "garbenex.press.o.iv" + q + "_" + a);
                flash(); return r;
            }
            case "iv0", "iv1", "iv2" -> {
                if (store.getLong("press_iv_day") != day + 1) {
                    store.putLong("press_iv_day", day + 1);
                    // "iv1".charAt(2) is '1', giving answer 1. Answer 0 earns 2 fame and the
                    // others 1. A second answer on the same day does nothing here and just shows
                    // the menu.
                    int a = opt.charAt(2) - '0';
                    r.line("garbenex.press.d.iv_r" + a);
                    r.line("garbenex.press.d.iv_print");
                    flash();
                    fame(sp, a == 0 ? 2 : 1);
                }
            }
            case "fame" -> {
                    int fame = store.getInt("fame"), rank = 0;
                    // Example: fame 12 passes 0, 3 and 10, so rank is 2 and the next line reports
                    // 25 - 12 = 13 to go. At 50 or more there is no next line.
                    for (int i = 0; i < RANKS.length; i++) if (fame >= RANKS[i]) rank = i;
                    r.line("garbenex.press.d.fame", fame, NpcTalk.tr("garbenex.press.rank" + rank));
                    if (rank < RANKS.length - 1)
                        r.line("garbenex.press.d.fame_next", RANKS[rank + 1] - fame);
            }
            case "who" -> { r.line("garbenex.press.d.who0"); r.opt("why", "garbenex.press.o.why").opt("hub", "garbenex.press.o.back"); return r; }
            case "why" -> r.line("garbenex.press.d.who1");
            // Returning null instead of a reply, and stopping the listener, ends the conversation.
            case "leave" -> { listening.stop(); return null; }
            // Any unlisted key lands here, including "bye", which the menu offers but no case
            // names, so it gets a random farewell.
            default -> { listening.stop(); say(sp, "garbenex.press.d.bye" + random.nextInt(3)); return null; }
        }
        // The current ghost photo count is passed as an argument to the photos option's text.
        r.opt("photos", "garbenex.press.o.photos", ghostPhotos(store))
         .opt("tape", "garbenex.press.o.tape")
         .opt("interview", "garbenex.press.o.interview")
         .opt("news", "garbenex.press.o.news")
         .opt("fame", "garbenex.press.o.fame")
         .opt("who", "garbenex.press.o.who")
         .opt("bye", "garbenex.press.o.bye");
        return r;
    }

    private static int ghostPhotos(CompoundTag store) {
        // Type 10 is the NBT compound tag type, so only compound entries are read.
        var photos = store.getList("photos", 10);
        int n = 0;
        for (int i = 0; i < photos.size(); i++) if (photos.getCompound(i).getBoolean("ghost")) n++;
        return n;
    }

    /** Buys up to 3 ghost photos a day; sold photos are removed from the player's store. */
    private void sellPhotos(ServerPlayer sp, CompoundTag store, NpcTalk.Reply r) {
        int bought = store.getInt("press_bought");
        // The daily limit is 3 sales, counted across all photo sales that day.
        if (bought >= 3) { r.line("garbenex.press.enough"); return; }
        var photos = store.getList("photos", 10);
        int sold = 0;
        // Walking backwards lets remove(i) shift only entries already passed. Example: with 1
        // bought today and 4 ghost photos, the last two are sold and 16 emeralds are paid.
        for (int i = photos.size() - 1; i >= 0 && bought < 3; i--) {
            if (photos.getCompound(i).getBoolean("ghost")) { photos.remove(i); bought++; sold++; }
        }
        // The count is stored before the empty check, which leaves it unchanged when nothing sold.
        store.putInt("press_bought", bought);
        if (sold == 0) { r.line("garbenex.press.d.no_photos"); return; }
        pay(sp, 8 * sold);
        r.line("garbenex.press.bought", sold, 8 * sold);
        fame(sp, sold);
        // Called after the photo list in the store has been edited.
        MobileData.sync(sp);
    }

    private void flash() {
        ((ServerLevel) level()).sendParticles(ParticleTypes.FLASH, getX(), getEyeY(), getZ(), 1, 0, 0, 0, 0);
        playSound(ModExtras.CAMERA_SHUTTER.get(), 0.8F, 1.1F);
    }

    private static void pay(ServerPlayer p, int n) {
        ItemStack e = new ItemStack(Items.EMERALD, n);
        // When the inventory can't take the emeralds, they are dropped at the player instead.
        if (!p.getInventory().add(e)) p.drop(e, false);
    }

    /** Adds fame; a write-up (and a newspaper in their pocket) on the first fame and whenever it crosses a multiple of ten. */
    private void fame(ServerPlayer p, int n) {
        // Reads fame before adding and uses the value add returns as the new total.
        int before = PlayerStore.getInt(p, "fame"), now = PlayerStore.add(p, "fame", n);
        ModAdvancements.award(p, "press");
        // Writes up the first fame gain and every crossing of a tens boundary, e.g. 8 plus 3 makes
        // 11, and 0 differs from 1, so a newspaper is given.
        if (before == 0 || before / 10 != now / 10) {
            ItemStack paper = new ItemStack(ModExtras.NEWSPAPER.get());
            CompoundTag t = new CompoundTag();
            t.putString("Hero", p.getGameProfile().getName());
            // The headline index is random in 0 to 4 and stored on the item with the player's
            // name.
            t.putInt("Headline", random.nextInt(5));
            paper.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
            if (!p.getInventory().add(paper)) p.drop(paper, false);
            say(p, "garbenex.press.article");
        }
    }

    public static void spawnNear(ServerLevel level, BlockPos pos) {
        // Skips spawning if any journalist is already within 96 blocks of pos.
        if (!level.getEntitiesOfClass(JournalistEntity.class, new AABB(pos).inflate(96)).isEmpty()) return;
        JournalistEntity j = ModExtras.JOURNALIST.get().create(level);
        if (j == null) return;
        j.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360f, 0);
        j.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.EVENT, null);
        // Restricts her to 24 blocks around the spawn point, which MoveTowardsRestrictionGoal
        // walks her back into.
        j.restrictTo(pos, 24);
        level.addFreshEntity(j);
    }

    @Override protected @Nullable SoundEvent getAmbientSound() { return random.nextInt(3) == 0 ? SoundEvents.VILLAGER_AMBIENT : null; }
    @Override public float getVoicePitch() { return 1.45F; }
    @Override protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.VILLAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.VILLAGER_DEATH; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); if (hasRestriction()) tag.putLong("Home", getRestrictCenter().asLong()); }
    @Override
    public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); if (tag.contains("Home")) restrictTo(net.minecraft.core.BlockPos.of(tag.getLong("Home")), 24); }
}
