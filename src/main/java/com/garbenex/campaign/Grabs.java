package com.garbenex.campaign;

import com.garbenex.ModAdvancements;
import com.garbenex.ModArmor;
import com.garbenex.ModExtras;
import com.garbenex.ModRegistry;
import com.garbenex.ModSounds;
import com.garbenex.PlayerStore;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.item.GhostKnifeItem;
import com.garbenex.item.GhostMaskItem;
import com.garbenex.net.GrabSyncPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Grabs from behind: a Ghostface, or a player in the full costume, holds a
 * player in place with a knife at the throat.
 *
 *   HOLD    The victim taps to struggle free while the cut creeps on by
 *           itself; a player attacker can click to push it faster.
 *   STAB    An armed victim stabs back; if the cut doesn't finish first,
 *           the attacker is hurt, knocked back, weakened and slowed.
 *   CUT     The cut completes: heavy damage and bleeding.
 *   RELEASE The grab ends without any reaction on either side.
 *
 * Only from BEHIND the victim, and for players only with the whole costume.
 */
public final class Grabs {

	public static final int PH_HOLD = 0;
	public static final int PH_STAB = 1;
	public static final int PH_CUT = 2;

	/**
	 * Outcome codes start at 3 so they never clash with the phase codes 0–2. send() puts both
	 * kinds in the same payload field, and clients tell a live phase from a finished grab by the
	 * value alone.
	 */
	public static final int END_ESCAPE = 3; // victim wins
	public static final int END_STAB = 4;   // victim stabs back
	public static final int END_CUT = 5;    // victim gets cut
	public static final int END_RELEASE = 6;

	/** Ticks for the cut to complete on its own with a mob attacker. */
	public static final int MOB_CUT_TICKS = 110;
	/** And with a player attacker. */
	public static final int PLAYER_CUT_TICKS = 150;

	/** Struggle progress per victim tap. */
	public static final float TAP_GAIN = 0.075f;
	/** Struggle lost per tick. */
	public static final float STRUGGLE_DECAY = 0.007f;
	/** Cut progress per attacker click. */
	public static final float CUT_CLICK = 0.035f;

	/** Damage of the finishing cut. */
	public static final float CUT_DAMAGE = 14f;
	/** Damage of the victim's counter-stab. */
	public static final float STAB_DAMAGE = 6f;
	private static final int STAB_TICKS = 9;
	/** Length of the stab and cut phases, in ticks. */
	private static final int CUT_ANIM = 9;
	/** Grab immunity after any grab ends, in ticks. */
	private static final int IMMUNITY = 20 * 8;

	private static final class GrabSession {
		final UUID victim;
		final UUID attacker;
		final int attackerId;
		final boolean attackerPlayer;
		final ServerLevel level;
		final Vec3 anchor;
		final float yaw;
		int ticks;
		int phase = PH_HOLD;
		int phaseTicks;
		float cut;
		float struggle;
		/**
		 * Starting at -10 lets the very first tap or click pass the rate limit at tick 0.
		 */
		int lastTap = -10;
		int lastCut = -10;
		int taps;

		GrabSession(ServerPlayer victim, LivingEntity attacker) {
			this.victim = victim.getUUID();
			this.attacker = attacker.getUUID();
			this.attackerId = attacker.getId();
			this.attackerPlayer = attacker instanceof Player;
			this.level = victim.serverLevel();
			// The victim stays where he stands; the killer gets pinned
			// 0.42 behind him.
			this.anchor = victim.position();
			this.yaw = victim.getYRot();
		}
	}

	private static final Map<UUID, GrabSession> BY_VICTIM = new HashMap<>();
	private static final Map<UUID, GrabSession> BY_ATTACKER = new HashMap<>();
	/** Who can't grab or be grabbed, and until when (game time). */
	private static final Map<UUID, Long> IMMUNE = new HashMap<>();

	private Grabs() {}

	// --- queries -------------------------------------------------------

	public static boolean isVictim(Entity e) {
		return BY_VICTIM.containsKey(e.getUUID());
	}

	public static boolean isAttacker(Entity e) {
		return BY_ATTACKER.containsKey(e.getUUID());
	}

	/** Either side of a grab. */
	public static boolean busy(Entity e) {
		return isVictim(e) || isAttacker(e);
	}

	/** Is the attacker behind the victim, i.e. the victim faces away from him? */
	public static boolean behind(LivingEntity attacker, LivingEntity victim) {
		Vec3 look = Vec3.directionFromRotation(0, victim.getYRot());
		Vec3 to = attacker.position().subtract(victim.position()).multiply(1, 0, 1);
		// Attacker and victim on the same spot (within 0.01 blocks) count as behind, since there
		// is no direction to normalise.
		if (to.lengthSqr() < 1.0E-4)
			return true;
		// The dot product is the cosine between the victim's facing and the direction to the
		// attacker, measured horizontally. Below -0.35 means more than about 110° off the facing,
		// i.e. within about 70° of straight behind.
		return look.dot(to.normalize()) < -0.35;
	}

	/** The whole outfit: mask and robe. */
	public static boolean fullCostume(Player p) {
		return GhostMaskItem.isWearing(p) && ModArmor.wearingRobe(p);
	}

	/** Is this one of Ghostface's weapons of choice? */
	public static boolean isModWeapon(ItemStack s) {
		return !s.isEmpty()
				&& (s.getItem() instanceof GhostKnifeItem || s.is(ModExtras.THROWING_KNIFE.get()));
	}

	/** Slot of the first mod weapon: selected slot first, then the main
	 *  inventory, then the offhand (40). -1 when there is none. */
	public static int weaponSlot(Player p) {
		Inventory inv = p.getInventory();
		if (isModWeapon(inv.getItem(inv.selected)))
			return inv.selected;
		for (int i = 0; i < inv.items.size(); i++)
			if (isModWeapon(inv.items.get(i)))
				return i;
		if (isModWeapon(p.getOffhandItem()))
			return 40;
		return -1;
	}

	// --- start ---------------------------------------------------------

	/** Whether a grab could start now. */
	public static boolean canGrab(LivingEntity attacker, ServerPlayer victim) {
		if (busy(attacker) || busy(victim))
			return false;
		if (!victim.isAlive() || !attacker.isAlive())
			return false;
		if (victim.isSpectator() || victim.isCreative() || victim.isSleeping())
			return false;
		if (victim.isPassenger() || attacker.isPassenger())
			return false;
		if (attacker.level() != victim.level())
			return false;
		if (PlayerHiding.isHidden(victim))
			return false;
		// Either side can still be immune from an earlier grab.
		Long until = IMMUNE.get(victim.getUUID());
		if (until != null && victim.level().getGameTime() < until)
			return false;
		until = IMMUNE.get(attacker.getUUID());
		// Both sides were checked to be in the same level, so the victim's game time is valid for
		// the attacker too.
		if (until != null && victim.level().getGameTime() < until)
			return false;
		// A grab needs the attacker within 2.6 blocks, behind the victim, less than 1.2 blocks
		// apart in height and with line of sight.
		if (attacker.distanceToSqr(victim) >= 2.6 * 2.6) // 2.6 blocks
			return false;
		if (!behind(attacker, victim))
			return false;
		if (Math.abs(attacker.getY() - victim.getY()) >= 1.2)
			return false;
		return attacker.hasLineOfSight(victim);
	}

	/** Try to grab. Returns true once it began. */
	public static boolean tryStart(LivingEntity attacker, ServerPlayer victim) {
		if (!canGrab(attacker, victim))
			return false;
		GrabSession g = new GrabSession(victim, attacker);
		BY_VICTIM.put(g.victim, g);
		BY_ATTACKER.put(g.attacker, g);
		ServerLevel level = g.level;

		// Freeze normal behaviour on both sides.
		if (attacker instanceof GhostfaceEntity gf) {
			gf.getNavigation().stop();
			gf.setShiftKeyDown(false);
		}
		attacker.setSprinting(false);
		victim.setSprinting(false);

		position(g, victim, attacker, true);

		level.playSound(null, victim.blockPosition(), ModSounds.GHOST_BREATH.get(),
				SoundSource.HOSTILE, 1.4f, 0.8f);
		level.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_HURT_SWEET_BERRY_BUSH,
				SoundSource.PLAYERS, 0.8f, 0.6f);
		victim.displayClientMessage(Component.translatable("garbenex.grab.grabbed")
				.withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
		ModAdvancements.award(victim, "grab_victim");
		if (attacker instanceof ServerPlayer ap) {
			ap.displayClientMessage(Component.translatable("garbenex.grab.holding",
					victim.getGameProfile().getName()).withStyle(ChatFormatting.RED), true);
			ModAdvancements.award(ap, "grab_killer");
			Reputation.add(ap, 2);
		} else {
			CampaignManager.ghostSays(victim, "garbenex.chat.grab.start" + level.random.nextInt(4));
		}
		sync(g, victim, attacker);
		return true;
	}

	/**
	 * A client action from one of the two players in a grab.
	 * action: 0 victim struggle tap, 1 victim stab (needs a weapon),
	 * 2 attacker cut click.
	 */
	public static void input(ServerPlayer p, int action) {
		GrabSession g = BY_VICTIM.get(p.getUUID());
		if (g != null && g.phase == PH_HOLD) {
			// Taps count at most once every 2 ticks. At that rate the net gain is 0.075 − 2 ×
			// 0.007 = 0.061 per 2 ticks, so breaking free takes about 17 taps, roughly 33 ticks.
			if ((action == 0) && g.ticks - g.lastTap >= 2) {
				g.lastTap = g.ticks;
				g.taps++;
				g.struggle = Math.min(1f, g.struggle + TAP_GAIN);
				if (g.taps % 3 == 0)
					g.level.playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_WEAK,
							SoundSource.PLAYERS, 0.7f, 0.8f + g.level.random.nextFloat() * 0.4f);
			} else if (action == 1 && weaponSlot(p) >= 0) {
				g.phase = PH_STAB;
				g.phaseTicks = 0;
				g.level.playSound(null, p.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
						SoundSource.PLAYERS, 1f, 0.7f);
			}
			// A victim always returns here, even when the action was ignored, so one player is
			// never also handled as an attacker. Outside HOLD the victim's lookup fails this test
			// and falls through to the attacker lookup, which finds nothing for him.
			return;
		}
		g = BY_ATTACKER.get(p.getUUID());
		if (g != null && g.phase == PH_HOLD && action == 2)
			if (g.ticks - g.lastCut >= 3) {
				g.lastCut = g.ticks;
				g.cut = Math.min(1f, g.cut + CUT_CLICK);
			}
	}

	// --- the loop ------------------------------------------------------

	public static void tick(MinecraftServer server) {
		if (BY_VICTIM.isEmpty()) {
			// Keep the immunity table from growing forever.
			if (server.getTickCount() % (20 * 30) == 0) {
				long now = server.overworld().getGameTime();
				IMMUNE.values().removeIf(until -> until <= now);
			}
			return;
		}
		// Iterate over a copy: end() removes sessions from both maps while the loop runs.
		for (GrabSession g : new ArrayList<>(BY_VICTIM.values())) {
			ServerPlayer victim = server.getPlayerList().getPlayer(g.victim);
			Entity ae = g.level.getEntity(g.attackerId);
			if (victim == null || !victim.isAlive() || victim.level() != g.level) {
				end(g, victim, ae instanceof LivingEntity l ? l : null, END_RELEASE);
				continue;
			}
			if (!(ae instanceof LivingEntity attacker) || !attacker.isAlive()
					|| attacker.distanceToSqr(victim) > 16.0
					|| attacker instanceof GhostfaceEntity gf && (gf.isCuffed() || gf.isBlinded())) {
				// Attacker gone, too far away, cuffed or blinded: release.
				end(g, victim, ae instanceof LivingEntity l ? l : null, END_RELEASE);
				continue;
			}
			step(g, victim, attacker);
		}
	}

	private static void step(GrabSession g, ServerPlayer victim, LivingEntity attacker) {
		g.ticks++;
		g.phaseTicks++;
		position(g, victim, attacker, false);

		switch (g.phase) {
			case PH_HOLD -> {
				if (g.struggle >= 1f) {
					end(g, victim, attacker, END_ESCAPE);
					return;
				}
				// The cut creeps on by itself while the struggle slowly fades.
				g.cut = Math.min(1f, g.cut + 1f / (g.attackerPlayer ? PLAYER_CUT_TICKS : MOB_CUT_TICKS));
				g.struggle = Math.max(0f, g.struggle - STRUGGLE_DECAY);
				if (g.ticks % 24 == 0) {
					victim.playNotifySound(ModExtras.HEARTBEAT.get(), SoundSource.PLAYERS,
							1f, 1f + g.cut * 0.4f);
					g.level.playSound(null, attacker.blockPosition(), ModSounds.GHOST_BREATH.get(),
							SoundSource.HOSTILE, 0.7f, 0.9f);
				}
				if (!g.attackerPlayer && g.ticks == 40)
					CampaignManager.ghostSays(victim, "garbenex.chat.grab.hold"
							+ g.level.random.nextInt(4));
				if (g.cut >= 1f) {
					g.phase = PH_CUT;
					g.phaseTicks = 0;
				}
			}
			case PH_STAB -> {
				// The cut still creeps, slower, while the stab lands.
				g.cut = Math.min(1f, g.cut + 0.4f / (g.attackerPlayer ? PLAYER_CUT_TICKS : MOB_CUT_TICKS));
				if (g.cut >= 1f) {
					g.phase = PH_CUT;
					g.phaseTicks = 0;
				} else if (g.phaseTicks >= CUT_ANIM) {
					end(g, victim, attacker, END_STAB);
					return;
				}
			}
			case PH_CUT -> {
				if (g.phaseTicks == 5)
					g.level.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
							SoundSource.HOSTILE, 1.2f, 0.6f);
				if (g.phaseTicks >= CUT_ANIM) {
					end(g, victim, attacker, END_CUT);
					return;
				}
			}
		}
		// The phase is synced every 2 ticks. Finished grabs return earlier and send their outcome
		// from end() instead.
		if (g.ticks % 2 == 0)
			sync(g, victim, attacker);
	}

	/** Keep both in place: the victim on his anchor, the killer pinned just
	 *  behind him, facing the same way. */
	private static void position(GrabSession g, ServerPlayer victim, LivingEntity attacker, boolean first) {
		// The anchor tolerance is 0.2 blocks (0.04 squared). Smaller drifts are left alone, so the
		// victim isn't teleported every tick. The first call always teleports.
		if (victim.position().distanceToSqr(g.anchor) > 0.04 || first)
			victim.connection.teleport(g.anchor.x, g.anchor.y, g.anchor.z,
					victim.getYRot(), victim.getXRot());
		victim.setDeltaMovement(Vec3.ZERO);
		victim.fallDistance = 0f;
		Vec3 dir = Vec3.directionFromRotation(0, g.yaw);
		// The victim's facing is fixed at the start, so the attacker's spot is always 0.42 blocks
		// directly behind the anchor, however the victim turns his head.
		Vec3 spot = g.anchor.subtract(dir.scale(0.42));
		if (attacker instanceof ServerPlayer ap) {
			// The attacker's tolerance is about 0.245 blocks (0.06 squared).
			if (first || ap.position().distanceToSqr(spot) > 0.06)
				ap.connection.teleport(spot.x, spot.y, spot.z, g.yaw,
						Math.max(10f, ap.getXRot()));
			ap.setDeltaMovement(Vec3.ZERO);
		} else {
			attacker.moveTo(spot.x, spot.y, spot.z, g.yaw, 15f);
			attacker.setYHeadRot(g.yaw);
			attacker.setYBodyRot(g.yaw);
			attacker.setDeltaMovement(Vec3.ZERO);
			if (attacker instanceof GhostfaceEntity gf)
				gf.getNavigation().stop();
		}
	}

	// --- outcomes -------------------------------------------------------

	private static void end(GrabSession g, @Nullable ServerPlayer victim, @Nullable LivingEntity attacker, int outcome) {
		// The session is removed before any outcome effects run, so busy() is already false for
		// both sides while damage and knockback are applied.
		BY_VICTIM.remove(g.victim);
		BY_ATTACKER.remove(g.attacker);
		long now = g.level.getGameTime();
		IMMUNE.put(g.victim, now + IMMUNITY);
		// The attacker waits a little longer before grabbing again.
		IMMUNE.put(g.attacker, now + IMMUNITY + 40);

		if (victim != null && attacker != null) {
			switch (outcome) {
				case END_ESCAPE -> escaped(g, victim, attacker);
				case END_STAB -> stabbed(g, victim, attacker);
				case END_CUT -> cut(g, victim, attacker);
				default -> {
				}
				// END_RELEASE: nobody reacts.
			}
		}
		// When either side is gone, no outcome reaction runs and nothing is sent, but both still
		// get their immunity.
		if (victim != null && attacker != null)
			send(g, victim, attacker, outcome);
	}

	/** The victim broke free: the killer is knocked back and slowed. */
	private static void escaped(GrabSession g, ServerPlayer victim, LivingEntity attacker) {
		Vec3 dir = Vec3.directionFromRotation(0, g.yaw);
		// knockback pushes against the x/z it is given. Passing the victim's facing therefore
		// drives the attacker backwards, away from the victim.
		attacker.knockback(0.9, dir.x, dir.z);
		attacker.hurtMarked = true;
		attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 2));
		// And the victim is pushed away from him.
		victim.setDeltaMovement(dir.x * 0.6, 0.25, dir.z * 0.6);
		victim.hurtMarked = true;
		g.level.playSound(null, victim.blockPosition(), SoundEvents.PLAYER_ATTACK_KNOCKBACK,
				SoundSource.PLAYERS, 1.2f, 0.9f);
		victim.displayClientMessage(Component.translatable("garbenex.grab.escaped")
				.withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD), true);
		ModAdvancements.award(victim, "grab_escape");
		if (PlayerStore.add(victim, "grab_escapes", 1) >= 5)
			ModAdvancements.award(victim, "grab_escape_5");
		if (attacker instanceof GhostfaceEntity gf) {
			gf.playAnim(10);
			CampaignManager.ghostSays(victim, "garbenex.chat.grab.escape" + g.level.random.nextInt(3));
		} else if (attacker instanceof ServerPlayer ap) {
			ap.displayClientMessage(Component.translatable("garbenex.grab.lost")
					.withStyle(ChatFormatting.GRAY), true);
		}
	}

	/** Blade to the face. The weapon is spent, and the killer is hurt,
	 *  knocked back, weakened and slowed. */
	private static void stabbed(GrabSession g, ServerPlayer victim, LivingEntity attacker) {
		int slot = weaponSlot(victim);
		// The weapon is looked up again at the end of the stab. If it was dropped in the meantime,
		// a generic name is shown and nothing is consumed.
		ItemStack weapon = slot == 40 ? victim.getOffhandItem()
				: slot >= 0 ? victim.getInventory().items.get(slot) : ItemStack.EMPTY;
		Component weaponName = weapon.isEmpty()
				? Component.translatable("garbenex.grab.weapon")
				: weapon.getHoverName();
		if (!weapon.isEmpty())
			weapon.shrink(1);

		Vec3 dir = Vec3.directionFromRotation(0, g.yaw);
		attacker.hurt(g.level.damageSources().playerAttack(victim), STAB_DAMAGE);
		attacker.knockback(1.3, dir.x, dir.z);
		attacker.hurtMarked = true;
		attacker.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 300, 0));
		attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 50, 1));
		victim.setDeltaMovement(dir.x * 0.45, 0.2, dir.z * 0.45);
		victim.hurtMarked = true;

		g.level.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
				attacker.getX(), attacker.getY(0.6), attacker.getZ(), 8, 0.2, 0.3, 0.2, 0.1);
		g.level.playSound(null, attacker.blockPosition(), SoundEvents.TRIDENT_HIT,
				SoundSource.PLAYERS, 1.2f, 0.8f);
		g.level.playSound(null, attacker.blockPosition(), ModSounds.scream(g.level.random),
				SoundSource.HOSTILE, 1.2f, 1.3f);

		victim.displayClientMessage(Component.translatable("garbenex.grab.stabbed", weaponName)
				.withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
		ModAdvancements.award(victim, "grab_stab");
		if (attacker instanceof GhostfaceEntity gf) {
			gf.playAnim(10);
			CampaignManager.ghostSays(victim, "garbenex.chat.grab.stabbed" + g.level.random.nextInt(3));
		} else if (attacker instanceof ServerPlayer ap) {
			ap.displayClientMessage(Component.translatable("garbenex.grab.got_stabbed",
					victim.getGameProfile().getName()).withStyle(ChatFormatting.RED), true);
		}
	}

	/** The cut lands: heavy damage, bleeding and a jumpscare. */
	private static void cut(GrabSession g, ServerPlayer victim, LivingEntity attacker) {
		DamageSource src = attacker instanceof Player ap
				? g.level.damageSources().playerAttack(ap)
				: g.level.damageSources().mobAttack(attacker);
		// The health is read before the hit, since hurt() changes it.
		float before = victim.getHealth();
		// Drop the i-frames so the cut always lands.
		victim.invulnerableTime = 0;
		victim.hurt(src, CUT_DAMAGE);
		victim.addEffect(new MobEffectInstance(ModRegistry.BLEEDING, 200, 0));
		g.level.sendParticles(new DustParticleOptions(
						new Vector3f(0.6f, 0.02f, 0.02f), 1.2f),
				victim.getX(), victim.getEyeY() - 0.25, victim.getZ(), 24, 0.25, 0.1, 0.25, 0.05);
		Vec3 dir = Vec3.directionFromRotation(0, g.yaw);
		victim.setDeltaMovement(dir.x * 0.4, 0.1, dir.z * 0.4);
		victim.hurtMarked = true;
		CampaignManager.jumpscare(victim, 1);
		if (victim.isAlive()) {
			victim.displayClientMessage(Component.translatable("garbenex.grab.cut")
					.withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
			if (before > 0f)
				ModAdvancements.award(victim, "grab_survive");
		}
		if (attacker instanceof ServerPlayer ap) {
			ModAdvancements.award(ap, "grab_cut");
			Reputation.add(ap, 3);
		} else {
			CampaignManager.ghostSays(victim, "garbenex.chat.grab.cut" + g.level.random.nextInt(2));
		}
	}

	/** Someone else got him off the victim; counts as an escape. A hit by
	 *  the victim himself does not count. */
	public static void rescued(LivingEntity attacker, @Nullable Entity by) {
		GrabSession g = BY_ATTACKER.get(attacker.getUUID());
		if (g == null)
			return;
		ServerPlayer victim = g.level.getServer().getPlayerList().getPlayer(g.victim);
		// A hit by the victim returns before end(), so the grab goes on and no immunity is set.
		if (by != null && by.getUUID().equals(g.victim))
			return;
		// The victim may be offline (null). end() then only clears the session and sets immunity.
		end(g, victim, attacker, END_ESCAPE);
		if (by instanceof ServerPlayer rescuer)
			ModAdvancements.award(rescuer, "grab_rescue");
	}

	/** Drop the grab this entity is part of, without any outcome or
	 *  immunity. */
	public static void forget(UUID id) {
		// No immunity is set here. Both sides can be grabbed again at once.
		GrabSession g = BY_VICTIM.get(id);
		if (g == null)
			g = BY_ATTACKER.get(id);
		if (g != null) {
			BY_VICTIM.remove(g.victim);
			BY_ATTACKER.remove(g.attacker);
			ServerPlayer victim = g.level.getServer().getPlayerList().getPlayer(g.victim);
			Entity a = g.level.getEntity(g.attackerId);
			if (victim != null && a instanceof LivingEntity la)
				send(g, victim, la, END_RELEASE);
		}
	}

	/** End all grabs and clear all immunity. */
	public static void reset() {
		BY_VICTIM.clear();
		BY_ATTACKER.clear();
		IMMUNE.clear();
	}

	// --- networking -----------------------------------------------------

	private static void sync(GrabSession g, ServerPlayer victim, LivingEntity attacker) {
		send(g, victim, attacker, g.phase);
	}

	private static void send(GrabSession g, ServerPlayer victim, LivingEntity attacker, int phase) {
		GrabSyncPayload p = new GrabSyncPayload(attacker.getId(), victim.getId(), phase,
				g.cut, g.struggle, weaponSlot(victim) >= 0, g.ticks);
		// Only to players within 96 blocks of the victim.
		for (ServerPlayer pl : g.level.getPlayers(
				pl2 -> pl2.distanceToSqr(victim) < 96.0 * 96.0))
			PacketDistributor.sendToPlayer(pl, p);
	}

	// --- player-on-player grabs ------------------------------------------

	/** Every 4 ticks, a sneaking player holding the knife in the full costume
	 *  tries to grab a player close by. */
	public static void tickPlayers(MinecraftServer server) {
		// This runs only on every 4th server tick.
		if (server.getTickCount() % 4 != 0)
			return;
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			if (!p.isShiftKeyDown() || !(p.getMainHandItem().getItem() instanceof GhostKnifeItem))
				continue;
			if (!fullCostume(p) || busy(p) || p.isSpectator())
				continue;
			// Players only try when someone is within 1.6 blocks. canGrab still applies its own
			// checks, and the first grab that starts ends the search.
			for (ServerPlayer v : p.serverLevel().getPlayers(
					o -> o != p && o.distanceToSqr(p) < 1.6 * 1.6))
				if (tryStart(p, v))
					break;
		}
	}
}
