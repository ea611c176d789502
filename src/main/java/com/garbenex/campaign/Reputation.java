package com.garbenex.campaign;

import com.garbenex.ModAdvancements;
import com.garbenex.PlayerStore;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.item.MaskType;
import com.garbenex.net.RepPayload;
import com.garbenex.shop.ShopEntry;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The killer's reputation, earned while wearing a Ghostface mask.
 *
 * Points come from time spent masked at night, scaring villagers and kills made in the mask.
 * A higher rank unlocks shop entries, a discount at the top rank, night vision and speed at night.
 */
public final class Reputation {

    // Points needed for each rank, from rank 0 up to rank 4.
    public static final int[] LEVELS = {0, 25, 75, 200, 500};

    private static final String KEY = "rep";

    private Reputation() {
    }

    public static int points(Player p) {
        return PlayerStore.getInt(p, KEY);
    }

    public static int level(int points) {
        int l = 0;
        for (int i = 0; i < LEVELS.length; i++) {
            if (points >= LEVELS[i]) {
                l = i;
            }
        }
        return l;
    }

    public static int level(Player p) {
        return level(points(p));
    }

    /** Adds points, syncs them to the client and announces a new rank. */
    public static void add(ServerPlayer p, int n) {
        int before = level(points(p));
        int now = PlayerStore.add(p, KEY, n);
        int after = level(now);
        PacketDistributor.sendToPlayer(p, new RepPayload(now));

        if (after > before) {
            p.sendSystemMessage(Component.translatable("garbenex.rep.levelup",
                    Component.translatable("garbenex.rep.title" + after))
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            p.sendSystemMessage(Component.translatable("garbenex.rep.perk" + after)
                    .withStyle(ChatFormatting.RED));
            p.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.7f, 0.6f);
            // One advancement per rank reached.
            ModAdvancements.award(p, "rep" + after);
        }
    }

    public static void sync(ServerPlayer p) {
        PacketDistributor.sendToPlayer(p, new RepPayload(points(p)));
    }

    // ---- what the rank unlocks ----

    /** The rank required to buy a shop entry, by its price. */
    public static int required(ShopEntry e) {
        int price = e.price();
        return price <= 12 ? 0 : price <= 14 ? 1 : price <= 16 ? 2 : 3;
    }

    /** % off everything, at the top rank. */
    public static int discount(Player p) {
        return level(p) >= 4 ? 20 : 0;
    }

    // ---- the alignment ticks over while you're wearing it ----

    /** While masked at night: earns points over time, grants rank perks and scares nearby villagers. */
    public static void tick(ServerPlayer p) {
        if (!GhostMaskItem.isWearing(p) || !CampaignManager.isNight(p.serverLevel())) {
            return;
        }

        // One point for every 60 calls spent masked at night.
        if (PlayerStore.add(p, KEY + "_sec", 1) % 60 == 0) {
            add(p, 1);
        }

        int lvl = level(p);

        if (lvl >= 2 && !GhostMaskItem.isWearing(p, MaskType.GLASS)) {
            p.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 260, 0, true, false, true));
        }
        if (lvl >= 3) {
            p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 40, 0, true, false, true));
        }

        // Villagers that can see the masked player run away from them.
        int radius = lvl >= 3 ? 10 : 6;
        for (Villager v : p.serverLevel().getEntitiesOfClass(Villager.class,
                p.getBoundingBox().inflate(radius))) {

            if (!v.hasLineOfSight(p)) {
                continue;
            }

            v.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1, false, false));
            Vec3 away = DefaultRandomPos.getPosAway(v, 12, 5, p.position());
            if (away != null) {
                v.getNavigation().moveTo(away.x, away.y, away.z, 0.8);
            }

            // The same villager only scores once every 5 minutes.
            long now = p.serverLevel().getGameTime();
            if (now - v.getPersistentData().getLong("garbenex_scared") > 6_000L) {
                v.getPersistentData().putLong("garbenex_scared", now);
                v.playSound(SoundEvents.VILLAGER_HURT, 1f, 1.3f);
                add(p, 1);

                ModAdvancements.award(p, "scare_villager");
                KillerContracts.onScare(p);
            }
        }
    }

    public static void onKill(ServerPlayer killer, LivingEntity victim) {
        if (!GhostMaskItem.isWearing(killer)) {
            return;
        }
        if (victim instanceof GhostfaceEntity g && !g.getTags().contains("decoy")) {
            add(killer, 3);
        } else if (victim instanceof Player) {
            add(killer, 10);
        } else if (victim instanceof Enemy) {
            add(killer, 1);
        }
    }
}
