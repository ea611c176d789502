package com.garbenex.campaign;

import com.garbenex.Config;
import com.garbenex.Halloween;
import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.entity.DetectiveEntity;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.investigation.GhostHints;
import com.garbenex.investigation.Interrogation;
import com.garbenex.investigation.VillagerCalls;
import com.garbenex.investigation.Witnesses;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

/**
 * A copycat killer hiding among the villagers.
 *
 * One grown villager in a village is secretly tagged. At night they may go out as Ghostface,
 * and by day they come back as a villager, still bloodied for a while. A player can unmask them
 * by killing the ghost or by accusing the villager with an evidence bag. The reward is emeralds.
 */
public final class VillageCopycat {

    private static final String SECRET = "gp_secret";       // tag on the villager who is secretly the killer
    private static final String GHOST = "villager_ghost";     // tag on a villager that went out as Ghostface

    private VillageCopycat() {
    }

    public static void tick(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        if (!level.dimensionType().hasSkyLight()) {
            return;
        }

        List<Villager> villagers = level.getEntitiesOfClass(Villager.class, p.getBoundingBox().inflate(64));
        boolean night = CampaignManager.isNight(level);
        long day = level.getDayTime() / 24000L;

        if (Config.COPYCAT_VILLAGER.get()) {

            // Pick one grown villager to be the secret killer, so the same face goes out every night.
            if (villagers.size() >= 4 && level.isVillage(p.blockPosition())
                    && villagers.stream().noneMatch(v -> v.getTags().contains(SECRET)) && level.random.nextInt(12) == 0) {
                Villager v = villagers.get(level.random.nextInt(villagers.size()));
                if (!v.isBaby()) {
                    v.addTag(SECRET);
                }
            }

            for (Villager v : villagers) {
                if (!v.getTags().contains(SECRET)) {
                    continue;
                }
                CompoundTag d = v.getPersistentData();

                // Once per night, the secret villager may go out masked.
                if (night && d.getLong("gp_night") != day + 1) {
                    d.putLong("gp_night", day + 1);
                    if (level.random.nextInt(100) < 45) {
                        goOut(level, v, p, false);
                    }
                    continue;
                }

                if (!night && d.getLong("gp_bloody") > level.getGameTime()) {
                    // Back by day and still bloody:
                    if (level.random.nextInt(3) == 0) {
                        level.sendParticles(new DustParticleOptions(new Vector3f(0.55f, 0.02f, 0.04f), 1f),
                                v.getX(), v.getY() + 0.9, v.getZ(), 4, 0.25, 0.1, 0.25, 0);
                        Witnesses.onBloodVisible(level, v);
                    }
                }
            }

            // Now and then a hint at night while in a village.
            if (night && level.isVillage(p.blockPosition()) && level.random.nextInt(120) == 0) {
                GhostHints.tryHint(p, false);
            }

            if (!night) {
                for (GhostfaceEntity g : level.getEntitiesOfClass(GhostfaceEntity.class, p.getBoundingBox().inflate(96),
                        e -> e.getTags().contains(GHOST))) {
                    comeBack(level, g);
                }
            }
        }

        // Costumed villagers in the Halloween season jump out at the player and hand out candy.
        if (night && Costumes.season()) {
            for (Villager v : villagers) {
                if (v.distanceToSqr(p) >= 12.25 || Costumes.of(v.getUUID()).isEmpty() || level.random.nextInt(6) != 0) {
                    continue;
                }
                if (level.getGameTime() - v.getPersistentData().getLong("gp_boo") <= 2400) {
                    continue;
                }
                v.getPersistentData().putLong("gp_boo", level.getGameTime());
                v.playSound(ModSounds.GHOST_SCREAM.get(), 0.5f, 1.7f);
                level.sendParticles(ParticleTypes.POOF, v.getX(), v.getY(1), v.getZ(), 8, 0.3, 0.4, 0.3, 0.02);
                p.sendSystemMessage(Component.translatable("garbenex.costume.boo").withStyle(ChatFormatting.GOLD));

                ItemStack candy = Halloween.randomCandy(level.random);
                if (!p.getInventory().add(candy)) {
                    p.drop(candy, false);
                }
                ModAdvancements.award(p, "costume_boo");
            }
        }
    }

    // ---- the rising and the coming back ----

    /** Replaces the villager with a Ghostface that keeps the villager's data for the way back. */
    static GhostfaceEntity goOut(ServerLevel level, Villager v, @Nullable Player target, boolean revealed) {
        GhostfaceEntity g = ModRegistry.GHOSTFACE.get().create(level);
        if (g == null) {
            return null;
        }

        if (!revealed) {
            Witnesses.onOuting(level, v);
        }
        VillagerCalls.drop(v);
        v.stopRiding();

        CompoundTag saved = new CompoundTag();
        v.save(saved);

        g.moveTo(v.getX(), v.getY(), v.getZ(), v.getYRot(), 0);
        g.finalizeSpawn(level, level.getCurrentDifficultyAt(v.blockPosition()), MobSpawnType.EVENT, null);
        g.forceVariant(GhostfaceEntity.randomCommon(level.random));
        g.setRole(GhostfaceEntity.ROLE_HUNTER);
        g.addTag(GHOST);
        g.getPersistentData().put("gp_villager", saved);
        g.setPersistenceRequired();

        // Only chase the player when revealed or within 48 blocks.
        if (target != null && (revealed || target.distanceToSqr(v) < 48.0 * 48.0)) {
            g.setTarget(target);
        }

        v.discard();
        level.addFreshEntity(g);

        // A revealed killer comes out with smoke and a scream.
        if (revealed) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, g.getX(), g.getY(1), g.getZ(), 30, 0.4, 0.8, 0.4, 0.02);
            g.playSound(ModSounds.GHOST_SCREAM.get(), 1.5f, 0.9f);
        }
        return g;
    }

    static void comeBack(ServerLevel level, GhostfaceEntity g) {
        // A revealed killer doesn't turn back into a villager; it vanishes.
        if (g.getPersistentData().getBoolean("gp_revealed")) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, g.getX(), g.getY(1), g.getZ(), 20, 0.3, 0.8, 0.3, 0.02);
            g.discard();
            return;
        }

        CompoundTag saved = g.getPersistentData().getCompound("gp_villager");
        Entity e = EntityType.loadEntityRecursive(saved, level, ent -> {
            ent.moveTo(g.getX(), g.getY(), g.getZ(), g.getYRot(), 0);
            return ent;
        });
        g.discard();

        if (e instanceof Villager v) {
            v.getPersistentData().putLong("gp_bloody", level.getGameTime() + 12000L);
            level.addFreshEntity(v);
            Witnesses.onReturn(level, v);
        }
    }

    /** Killing a masked villager tells the killer which profession was behind the mask. */
    public static void onGhostDeath(GhostfaceEntity g, ServerPlayer killer) {
        if (!g.getTags().contains(GHOST)) {
            return;
        }
        String job = g.getPersistentData().getCompound("gp_villager").getCompound("VillagerData").getString("profession");
        killer.sendSystemMessage(Component.translatable("garbenex.copycat_villager.unmasked",
                Component.translatable("entity.minecraft.villager." + job.replace("minecraft:", "")))
                .withStyle(ChatFormatting.GOLD));
        ModAdvancements.award(killer, "neighbor");

        DetectiveEntity.evidence(killer, 2);
    }

    // ---- the accusation ----

    /** Sneaking with an evidence bag on a villager accuses them. Returns true if the interaction was handled. */
    public static boolean accuse(ServerPlayer p, Villager v, ItemStack evidence) {
        if (!p.isShiftKeyDown() || !evidence.is(ModExtras.EVIDENCE_BAG.get())) {
            return false;
        }

        ServerLevel level = p.serverLevel();

        if (v.getTags().contains(SECRET) || v.getTags().contains("gp_campaign_killer")) {
            accuseConfirmed(p, v, evidence);
            return true;
        }

        // Wrong villager: the accusation falls flat.
        Interrogation.onFalseAccusation(p, v, evidence);
        Witnesses.bark(v, "bark.false_accuse");
        p.displayClientMessage(Component.translatable("garbenex.copycat_villager.wrong").withStyle(ChatFormatting.GRAY), true);
        level.playSound(null, v.blockPosition(), SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 1, 0.8f);
        return true;
    }

    /** Uses up the evidence, unmasks the villager and pays the accuser. */
    public static void accuseConfirmed(ServerPlayer p, Villager v, ItemStack evidence) {
        evidence.shrink(1);

        ServerLevel level = p.serverLevel();
        if (v.getTags().contains("gp_campaign_killer")) {
            // Close the case for every player whose campaign killer this villager was.
            CampaignData data = CampaignData.get(p.server);
            for (ServerPlayer pl : p.server.getPlayerList().getPlayers()) {
                StalkCampaign c = data.get(pl.getUUID());
                if (c != null && v.getUUID().equals(c.killer)) {
                    c.killer = null;
                    c.killerUnmasked = true;
                    data.setDirty();
                }
            }
            ModAdvancements.award(p, "play_unmask");
        }
        CampaignManager.ghostSays(p, "garbenex.copycat_villager.caught");

        GhostfaceEntity g = goOut(level, v, p, true);
        if (g != null) {
            g.getPersistentData().putBoolean("gp_revealed", true);
        }
        ModAdvancements.award(p, "accused");
        DetectiveEntity.evidence(p, 3);

        ItemStack pay = new ItemStack(Items.EMERALD, 8);
        if (!p.getInventory().add(pay)) {
            p.drop(pay, false);
        }
    }

    /** Sends a nearby secret villager out at once, tagging a random grown one if there is none. */
    public static boolean debugOuting(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        List<Villager> villagers = level.getEntitiesOfClass(Villager.class, p.getBoundingBox().inflate(64),
                v -> !v.isBaby());
        if (villagers.size() < 2) {
            return false;
        }
        Villager secret = villagers.stream().filter(v -> v.getTags().contains(SECRET)).findFirst()
                .orElse(null);
        if (secret == null) {
            secret = villagers.get(level.random.nextInt(villagers.size()));
            secret.addTag(SECRET);
        }
        return goOut(level, secret, null, false) != null;
    }

    /** A grown, living secret villager within the radius, if any. */
    @Nullable
    static Villager secretNear(ServerLevel level, BlockPos pos, int radius) {
        List<Villager> list = level.getEntitiesOfClass(Villager.class, new AABB(pos).inflate(radius),
                v -> v.getTags().contains(SECRET) && v.isAlive() && !v.isBaby());
        return list.isEmpty() ? null : list.get(0);
    }

    @Nullable
    static GhostfaceEntity secretHunts(ServerLevel level, Villager secret) {
        return goOut(level, secret, null, false);
    }
}
