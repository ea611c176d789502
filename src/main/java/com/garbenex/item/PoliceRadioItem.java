package com.garbenex.item;

import com.garbenex.ModAdvancements;
import com.garbenex.ModExtras;
import com.garbenex.ModSounds;
import com.garbenex.PlayerStore;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.mobile.MobileData;
import com.garbenex.mobile.Sightings;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The tooltip shows two lines: tip1 and tip2.
 */
public class PoliceRadioItem extends TooltipItem {
	public PoliceRadioItem(Properties p) {
		super(p, 2);
	}

	/** Sends a radio line: band prefix in blue, the line in aqua, with a static blip. */
	private static void say(ServerPlayer p, Component c) {
		p.sendSystemMessage(Component.translatable("garbenex.radio.prefix").withStyle(ChatFormatting.BLUE)
				.append(c.copy().withStyle(ChatFormatting.AQUA)));
		p.playNotifySound(ModSounds.CALL_STATIC.get(), SoundSource.PLAYERS, 0.35F, 1.4F);
	}

	private static Component dir(ServerPlayer p, Entity e) {
		double dx = e.getX() - p.getX(), dz = e.getZ() - p.getZ();
		// Adding 180 puts the angle in degrees at 0 for due north. Adding 22.5 centres each 45°
		// sector, and & 7 wraps 8 back to 0. For example, a target due east gives -90 + 202.5 =
		// 112.5, which divided by 45 is 2.5 and floors to 2, so "e".
		int idx = Mth.floor((Mth.atan2(-dx, dz) * 57.2957763671875 + 180 + 22.5) / 45) & 7;
		String[] n = { "n", "ne", "e", "se", "s", "sw", "w", "nw" };
		return Component.translatable("garbenex.radio.dir." + n[idx]);
	}

	/** Passive mode: while carried, a station report comes in now and then. A recent
	    sighting may leak into a report; otherwise it is random chatter. */
	@Override
	public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		// This runs only on the server and only once per second, every 20th tick.
		if (level.isClientSide || !(entity instanceof ServerPlayer p) || p.tickCount % 20 != 0)
			return;
		long now = level.getGameTime();
		// A stale schedule is one more than 48000 ticks (two in-game days) in the past. A fresh
		// schedule sets the first report 1200–2399 ticks ahead.
		long next = PlayerStore.get(p).getLong("radio_next");
		// unset or stale schedule: start a fresh one instead of reporting right away
		if (next == 0 || next < now - 48000)
			PlayerStore.get(p).putLong("radio_next", now + 1200 + level.random.nextInt(1200));
		else if (now >= next) {
			// The next report is scheduled before speaking, 2400–5999 ticks later.
			PlayerStore.get(p).putLong("radio_next", now + 2400 + level.random.nextInt(3600));
			Sightings.Sighting s = Sightings.last(p);
			// A sighting is used only if it is under 6000 ticks old, and even then only half the
			// time. Chatter keys run from chatter0 to chatter7.
			if (s != null && now - s.time() < 6000 && level.random.nextBoolean())
				say(p, Component.translatable("garbenex.radio.seen", s.pos().getX(), s.pos().getZ()));
			else
				say(p, Component.translatable("garbenex.radio.chatter" + level.random.nextInt(8)));
		}
	}

	/** Hook: warns a player carrying the radio about a killer's distance and heading. */
	public static void alert(ServerPlayer p, GhostfaceEntity g) {
		if (!MobileData.has(p, ModExtras.POLICE_RADIO.get()))
			return;
		// Distance is truncated to whole blocks.
		int d = (int) p.distanceTo(g);
		say(p, Component.translatable("garbenex.radio.alert", d, dir(p, g)));
	}

	/** Active mode: a fast scan - the nearest killer's distance and compass heading,
	    or a no-contact report. */
	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (player instanceof ServerPlayer p) {
			ServerLevel sl = p.serverLevel();
			GhostfaceEntity best = null;
			// Starting at 96² means only killers within 96 blocks count, which excludes the
			// corners of the cube. Because the comparison is strict, the first killer found wins a
			// tie. Decoys never count.
			double bd = 96.0 * 96.0;
			for (GhostfaceEntity g : sl.getEntitiesOfClass(GhostfaceEntity.class, p.getBoundingBox().inflate(96),
					g -> g.getTags().contains("decoy") == false)) {
				double d = g.distanceToSqr(p);
				if (d < bd) {
					bd = d;
					best = g;
				}
			}
			if (best == null)
				say(p, Component.translatable("garbenex.radio.scan_none"));
			else {
				// The distance is rounded to the nearest 5 with a floor of 5. For example, 37.4
				// becomes 35, and 2 becomes 5.
				int d = Math.max(5, (int) Math.round(Math.sqrt(bd) / 5) * 5);
				say(p, Component.translatable("garbenex.radio.scan", d, dir(p, best)));
				ModAdvancements.award(p, "radio_scan");
			}
		}
		// The 600-tick (30 s) cooldown applies on both sides, even when nothing is found.
		player.getCooldowns().addCooldown(this, 600);
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
	}
}
