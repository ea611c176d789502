/*
 * Runs the manor boss: make turns a ghostface into the boss, and tick advances him each time it is
 * called on the server. His state lives in the entity's persistent data (phase, packed lair
 * position, packed vault positions), plus a static map from his UUID to his boss bar that only
 * removeBar clears. Falling health raises the stored phase, and each rise runs enterPhase, which
 * may summon minions stamped with his UUID. minions() finds them by scanning a 40-block box, and
 * its result drives the damage shield, minion retargeting, the summon cap and the cleanup in
 * onDeath.
 */
package com.garbenex.entity;

import com.garbenex.ModAdvancements;
import com.garbenex.ModRegistry;
import com.garbenex.campaign.CampaignManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The manor boss: one ghostface with three phases and a boss bar.
 *
 * <ul>
 *   <li>phase 1 - red bar. He hunts the nearest player, throws knives and taunts.</li>
 *   <li>phase 2 - 2/3 health, purple bar: lights within fourteen blocks go out, nearby players get
 *       darkness, two minions are summoned and he starts blinking behind his target.</li>
 *   <li>phase 3 - 1/3 health, yellow bar: he moves a third faster, gains strength, throws knives
 *       in volleys of three and summons three more minions.</li>
 * </ul>
 *
 * While any of his minions live he takes half damage.
 */
public final class MasterBoss {
  /**
   * is() checks for this tag, so it alone marks an entity as the boss.
   */
  public static final String TAG = "manor_master";
  /**
   * minions() needs this tag and also a gp_master UUID equal to the boss's, so a tagged ghostface
   * from another boss is not counted.
   */
  public static final String MINION = "manor_minion";

  /**
   * Shared by every boss in the server; being private, entries leave only through removeBar.
   */
  private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();

  /**
   * The lair is stored as a packed BlockPos long under gp_lair, and the vault positions are stored
   * unchanged for onDeath to unpack.
   */
  public static void make(GhostfaceEntity g, BlockPos home, long[] vault) {
    g.forceVariant(0);
    g.setRole(GhostfaceEntity.ROLE_HUNTER);
    double hp = GhostfaceEntity.scaledHealth(220.0D);
    g.setAttr(Attributes.MAX_HEALTH, hp);
    g.setAttr(Attributes.ATTACK_DAMAGE, 10.0D);
    g.setAttr(Attributes.KNOCKBACK_RESISTANCE, 0.75D);
    g.setAttr(Attributes.FOLLOW_RANGE, 48.0D);
    // Health is set after MAX_HEALTH is raised, because raising the attribute alone leaves current
    // health where it was.
    g.setHealth(g.getMaxHealth());
    g.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModRegistry.GHOST_KNIFE.get()));
    // A zero drop chance keeps the knife out of his drops, so the loot in onDeath is all he gives.
    g.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
    // Without this the boss could despawn when players leave the area.
    g.setPersistenceRequired();
    g.addTag(TAG);
    g.addTag("lair");
    g.addTag("lair_manor");
    g.getPersistentData().putLong("gp_lair", home.asLong());
    g.getPersistentData().putLongArray("gp_vault", vault);
    g.getPersistentData().putInt("gp_master_phase", 1);
    g.setCustomName(Component.translatable("garbenex.manor.master").withStyle(
        ChatFormatting.GOLD, ChatFormatting.BOLD));
  }

  public static boolean is(GhostfaceEntity g) { return g.getTags().contains(TAG); }

  private static int phase(GhostfaceEntity g) {
    // getInt gives 0 for a missing key, and the max turns that into phase 1.
    return Math.max(1, g.getPersistentData().getInt("gp_master_phase"));
  }

  private static ServerBossEvent bar(GhostfaceEntity g) {
    // Created lazily with a red colour; tick overwrites the name and colour on every call.
    return BARS.computeIfAbsent(g.getUUID(), id -> {
      ServerBossEvent b = new ServerBossEvent(Component.empty(), BossEvent.BossBarColor.RED,
          BossEvent.BossBarOverlay.NOTCHED_6);
      b.setDarkenScreen(true);
      b.setCreateWorldFog(true);
      return b;
    });
  }

  public static void tick(GhostfaceEntity g) {
    if (!(g.level() instanceof ServerLevel sl) || !g.isAlive()) return;
    int phase = phase(g);

    // Boss bar: name, colour per phase, players in range.
    ServerBossEvent bar = bar(g);
    bar.setName(Component.translatable("garbenex.manor.bar",
        Component.translatable("garbenex.manor.phase" + phase)));
    // Clamped to 0..1, the range a boss bar accepts.
    bar.setProgress(Math.max(0.0F, Math.min(1.0F, g.getHealth() / g.getMaxHealth())));
    bar.setColor(phase == 1 ? BossEvent.BossBarColor.RED
        : phase == 2 ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.YELLOW);
    // Iterates over a copy because removePlayer changes the set being read.
    for (ServerPlayer p : List.copyOf(bar.getPlayers())) {
      // The 40-block leave radius is wider than the 24-block join box, so a player near 24 blocks
      // is not dropped and re-added from tick to tick.
      if (!p.isAlive() || p.level() != sl || p.distanceToSqr(g) > 40.0D * 40.0D) {
        bar.removePlayer(p);
      }
    }
    List<ServerPlayer> near = sl.getEntitiesOfClass(ServerPlayer.class,
        g.getBoundingBox().inflate(24.0D),
        p -> !p.isSpectator() && !p.isCreative());
    for (ServerPlayer p : near) bar.addPlayer(p);

    LivingEntity target = g.getTarget();
    // A living target is kept; otherwise the nearest eligible player in the 24-block box is
    // chosen.
    if ((target == null || !target.isAlive()) && !near.isEmpty()) {
      ServerPlayer best = null;
      for (ServerPlayer p : near) {
        if (best == null || p.distanceToSqr(g) < best.distanceToSqr(g)) best = p;
      }
      g.setTarget(best);
      target = best;
    }

    // Phase thresholds.
    float frac = g.getHealth() / g.getMaxHealth();
    // With a max of 220, 140 health gives 0.636 and phase 2, while 70 gives 0.318 and phase 3. The
    // phase only rises, so healing never restores an earlier one, and a hit from phase 1 straight
    // to 3 skips phase 2's effects.
    int want = frac <= 1.0F / 3.0F ? 3 : frac <= 2.0F / 3.0F ? 2 : 1;
    if (want > phase) {
      g.getPersistentData().putInt("gp_master_phase", want);
      phase = want;
      enterPhase(g, sl, phase, near, target);
    }

    if (target == null || !target.isAlive()) return;
    // Schedules below are counted in whole seconds of the entity's own tick count.
    int t = g.tickCount / 20;
    double d = g.distanceTo(target);

    // Knives: one every 6s in phases 1 and 2, volleys of three every 9s in phase 3.
    if (t % (phase == 3 ? 9 : 6) == 0 && d > 5.0D && d < 22.0D && g.hasLineOfSight(target)) {
      if (phase == 3) {
        g.throwPlainKnife(target, 0.0F);
        g.throwPlainKnife(target, 0.18F);
        g.throwPlainKnife(target, 0.18F);
      } else {
        g.throwPlainKnife(target, 0.04F);
      }
      g.playAnim(3);
    }

    // Phase 2 onward: blink behind the target when not already close.
    if (phase >= 2 && t % 11 == 0 && d > 3.5D) {
      blinkBehind(g, sl, target);
    }

    // Taunts, rate-limited.
    if (t % 23 == 0 && target instanceof ServerPlayer sp && g.getRandom().nextInt(2) == 0) {
      CampaignManager.ghostSays(sp, "garbenex.manor.taunt" + g.getRandom().nextInt(8));
    }

    // Keep minions pointed at the fight.
    for (GhostfaceEntity m : minions(g)) {
      // Minions that already have a target keep it.
      if (m.getTarget() == null) m.setTarget(target);
    }
  }

  /**
   * Runs once for each phase rise, using the player list and target gathered earlier in the same
   * tick.
   */
  private static void enterPhase(GhostfaceEntity g, ServerLevel sl, int phase,
      List<ServerPlayer> near, LivingEntity target) {
    for (ServerPlayer p : near) {
      CampaignManager.ghostSays(p, "garbenex.manor.phase" + phase + ".say");
      p.displayClientMessage(Component.translatable("garbenex.manor.phase" + phase)
          .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
    }
    g.playAnim(phase == 2 ? 4 : 22);
    if (phase == 2) {
      // Covers 14 blocks horizontally, 4 below and 6 above the boss.
      lightsOut(sl, g.blockPosition(), 14);
      for (ServerPlayer p : near) {
        // 200 ticks is ten seconds of darkness.
        p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 200, 0));
      }
      sl.playSound(null, g.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 0.6F, 1.4F);
      // Because of the minion cap, this may add none.
      summon(g, sl, 2, target);
      if (target != null) blinkBehind(g, sl, target);
    } else if (phase == 3) {
      AttributeInstance spd = g.getAttribute(Attributes.MOVEMENT_SPEED);
      // The base value is changed, not a modifier, and phase 3 is entered at most once, so the
      // speed is raised only once.
      if (spd != null) spd.setBaseValue(spd.getBaseValue() * 1.3D);
      // 20 * 600 ticks is ten minutes of Strength I.
      g.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 600, 0));
      sl.playSound(null, g.blockPosition(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 0.5F, 1.6F);
      summon(g, sl, 3, target);
    }
  }

  /** Puts out lit candles and removes lanterns and torches around c. */
  static void lightsOut(ServerLevel sl, BlockPos c, int r) {
    // For r = 14 the box spans 29 by 11 by 29, which is 9,251 positions read in one call.
    for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -4, -r), c.offset(r, 6, r))) {
      BlockState st = sl.getBlockState(p);
      // Candles stay in place unlit, while lanterns and torches are replaced with air and drop
      // nothing.
      if (st.getBlock() instanceof CandleBlock && st.getValue(CandleBlock.LIT)) {
        sl.setBlock(p, st.setValue(CandleBlock.LIT, false), 3);
      } else if (st.is(Blocks.LANTERN) || st.is(Blocks.SOUL_LANTERN) || st.is(Blocks.TORCH)
          || st.is(Blocks.WALL_TORCH) || st.is(Blocks.SOUL_TORCH) || st.is(Blocks.SOUL_WALL_TORCH)) {
        sl.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        sl.sendParticles(ParticleTypes.SMOKE, p.getX() + 0.5D, p.getY() + 0.5D, p.getZ() + 0.5D,
            4, 0.1D, 0.1D, 0.1D, 0.01D);
      }
    }
  }

  private static void summon(GhostfaceEntity g, ServerLevel sl, int count, LivingEntity target) {
    // The cap is checked once before the loop, so a call that starts below five adds its full
    // count: four alive plus three summoned makes seven.
    if (minions(g).size() >= 5) return;
    for (int i = 0; i < count; i++) {
      GhostfaceEntity m = ModRegistry.GHOSTFACE.get().create(sl);
      // If the entity type cannot create an entity, the remaining summons are dropped.
      if (m == null) return;
      double a = g.getRandom().nextDouble() * Math.PI * 2.0D;
      // Picks a random point on a 3-block circle around the boss. If the minion's box would
      // collide there, the boss's own position is used instead.
      Vec3 at = g.position().add(Math.cos(a) * 3.0D, 0.0D, Math.sin(a) * 3.0D);
      if (!sl.noCollision(m, m.getBoundingBox().move(at.subtract(m.position())))) at = g.position();
      m.moveTo(at.x, at.y, at.z, g.getRandom().nextFloat() * 360.0F, 0.0F);
      // Variant, role, health and tags are applied after finalizeSpawn, so they override whatever
      // it sets.
      m.finalizeSpawn(sl, sl.getCurrentDifficultyAt(m.blockPosition()), MobSpawnType.MOB_SUMMONED, null);
      // Minions get variants 1 to 15; make forces variant 0 on the boss.
      m.forceVariant(1 + g.getRandom().nextInt(15));
      m.setRole(GhostfaceEntity.ROLE_HUNTER);
      m.setAttr(Attributes.MAX_HEALTH, 24.0D);
      m.setHealth(24.0F);
      m.addTag("decoy");
      m.addTag(MINION);
      // This UUID is the link that minions() matches against the boss.
      m.getPersistentData().putUUID("gp_master", g.getUUID());
      m.setCustomName(Component.translatable("garbenex.manor.minion").withStyle(ChatFormatting.GRAY));
      if (target != null) m.setTarget(target);
      sl.addFreshEntity(m);
      sl.sendParticles(ParticleTypes.LARGE_SMOKE, at.x, at.y + 1.0D, at.z, 20, 0.3D, 0.6D, 0.3D, 0.02D);
    }
  }

  private static List<GhostfaceEntity> minions(GhostfaceEntity g) {
    // Minions beyond 40 blocks are ignored by the shield, the cap, retargeting and the cleanup at
    // death.
    return g.level().getEntitiesOfClass(GhostfaceEntity.class, g.getBoundingBox().inflate(40.0D),
        m -> m.isAlive() && m.getTags().contains(MINION)
            && m.getPersistentData().hasUUID("gp_master")
            && g.getUUID().equals(m.getPersistentData().getUUID("gp_master")));
  }

  private static void blinkBehind(GhostfaceEntity g, ServerLevel sl, LivingEntity target) {
    // Only the horizontal facing counts. A target looking almost straight up or down leaves nearly
    // zero length, and the blink is abandoned.
    Vec3 look = target.getLookAngle().multiply(1.0D, 0.0D, 1.0D);
    if (look.lengthSqr() < 1.0E-4D) return;
    look = look.normalize();
    // Spots 2, then 1.5, then 2.6 blocks behind are tried. The first with room for the boss and a
    // non-air block beneath is used, and if none qualifies he stays put.
    for (double back : new double[] { 2.0D, 1.5D, 2.6D }) {
      Vec3 to = target.position().subtract(look.scale(back));
      if (sl.noCollision(g, g.getBoundingBox().move(to.subtract(g.position())))
          && !sl.getBlockState(BlockPos.containing(to).below()).isAir()) {
        sl.sendParticles(ParticleTypes.LARGE_SMOKE, g.getX(), g.getY() + 1.0D, g.getZ(),
            25, 0.3D, 0.7D, 0.3D, 0.02D);
        g.teleportTo(to.x, to.y, to.z);
        g.lookAt(EntityAnchorArgument.Anchor.EYES,
            target.getEyePosition());
        sl.playSound(null, g.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
            SoundSource.HOSTILE, 0.7F, 0.6F);
        sl.sendParticles(ParticleTypes.SMOKE, to.x, to.y + 1.0D, to.z, 20, 0.3D, 0.7D, 0.3D, 0.02D);
        return;
      }
    }
  }

  /** Ignores fall and drowning damage; while his minions live he takes half damage. */
  public static float damage(GhostfaceEntity g, DamageSource source, float amount) {
    // Fall and drowning damage are dropped before the minion check, on either side.
    if (source.is(DamageTypeTags.IS_FALL) || source.is(DamageTypeTags.IS_DROWNING)) return 0.0F;
    // On the client, or with no minions found, damage passes through unchanged.
    if (g.level().isClientSide || minions(g).isEmpty()) return amount;
    // About one player hit in four shows the shield message.
    if (source.getEntity() instanceof ServerPlayer sp && g.getRandom().nextInt(4) == 0) {
      sp.displayClientMessage(Component.translatable("garbenex.manor.shield")
          .withStyle(ChatFormatting.GRAY), true);
    }
    return amount * 0.5F;
  }

  public static void onDeath(GhostfaceEntity g, DamageSource source) {
    if (!(g.level() instanceof ServerLevel sl)) return;
    // The vault's iron bars fall.
    for (long l : g.getPersistentData().getLongArray("gp_vault")) {
      BlockPos p = BlockPos.of(l);
      if (sl.getBlockState(p).is(Blocks.IRON_BARS)) sl.destroyBlock(p, false);
    }
    // The minions go with him.
    for (GhostfaceEntity m : minions(g)) {
      sl.sendParticles(ParticleTypes.LARGE_SMOKE, m.getX(), m.getY() + 1.0D, m.getZ(),
          20, 0.3D, 0.6D, 0.3D, 0.02D);
      // Discarding removes minions without their own death handling or drops.
      m.discard();
    }
    // The loot: the named mask and rewards.
    ItemStack mask = new ItemStack(ModRegistry.GHOST_MASK.get());
    mask.set(DataComponents.CUSTOM_NAME, Component.translatable("garbenex.manor.mask")
        .withStyle(ChatFormatting.GOLD));
    mask.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
    g.spawnAtLocation(mask);
    g.spawnAtLocation(new ItemStack(Items.NETHERITE_INGOT));
    g.spawnAtLocation(new ItemStack(Items.TOTEM_OF_UNDYING));
    g.spawnAtLocation(new ItemStack(Items.EMERALD, 24));
    // 400 experience is split into orbs at his position.
    ExperienceOrb.award(sl, g.position(), 400);
    sl.playSound(null, g.blockPosition(), SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 1.0F, 0.6F);
    for (ServerPlayer p : sl.getEntitiesOfClass(ServerPlayer.class, g.getBoundingBox().inflate(48.0D))) {
      CampaignManager.ghostSays(p, "garbenex.manor.death");
      p.displayClientMessage(Component.translatable("garbenex.manor.defeated")
          .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
    }
    ModAdvancements.awardNearby(g, 48.0D, "manor_master");
    removeBar(g);
  }

  public static void removeBar(GhostfaceEntity g) {
    // A second call finds no entry and does nothing.
    ServerBossEvent b = BARS.remove(g.getUUID());
    if (b != null) b.removeAllPlayers();
  }

  private MasterBoss() {}
}
