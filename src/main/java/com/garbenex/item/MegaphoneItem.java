/*
 * Provides a single-stack item that, on use, plays one of two megaphone sounds at random and
 * starts a 200-tick cooldown. On the server it also fires a sonic cone from the user's eyes. blast
 * is public and static, so other code can fire the same cone with its own range, knockback and
 * damage.
 */
package com.garbenex.item;

import com.garbenex.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class MegaphoneItem extends Item {
	public MegaphoneItem(Properties p) {
		super(p.stacksTo(1));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// The cooldown is set on both sides before the server check, so the client shows it at
		// once.
		player.getCooldowns().addCooldown(this, 200);
		level.playSound(null, player.getX(), player.getY(), player.getZ(),
				level.random.nextBoolean() ? ModSounds.MEGAPHONE_CUT.get() : ModSounds.MEGAPHONE_ACTION.get(),
				SoundSource.PLAYERS, 2.5F, 1.0F);
		// Only a server level gets the particles, damage and effects; the client only plays the
		// sound and returns.
		if (level instanceof ServerLevel sl)
			blast(sl, player, 8.0, 1.6, 2.0F);
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
	}

	/** A cone blast in the look direction: damages, knocks back, confuses and slows. */
	public static void blast(ServerLevel level, LivingEntity source, double range, double knock, float damage) {
		Vec3 eye = source.getEyePosition();
		Vec3 look = source.getViewVector(1F);
		// Particles are placed every 2 blocks from 1 up to the truncated range; with range 8 they
		// land at 1, 3, 5 and 7.
		for (int i = 1; i <= (int) range; i += 2) {
			Vec3 p = eye.add(look.scale(i));
			level.sendParticles(ParticleTypes.SONIC_BOOM, p.x, p.y, p.z, 1, 0, 0, 0, 0);
		}
		// The query box is a cube of half-width range around the eye; the sphere and cone tests
		// below narrow it down.
		for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(eye, eye).inflate(range))) {
			if (e == source || !e.isAlive())
				continue;
			Vec3 to = e.getEyePosition().subtract(eye);
			// Both vectors are unit length, so the dot product is the cosine of the angle off the
			// look axis; 0.55 allows about 57 degrees.
			if (to.length() > range || look.dot(to.normalize()) < 0.55)
				continue; // must be roughly in the cone
			e.hurt(level.damageSources().sonicBoom(source), damage);
			// knockback pushes toward the negated x and z it is given, so passing -look sends
			// targets away from the source.
			e.knockback(knock, -look.x, -look.z);
			e.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 100, 0));
			e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1));
		}
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.translatable("item.garbenex.megaphone.tip1").withStyle(ChatFormatting.GRAY));
	}
}
