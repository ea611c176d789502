/*
 * Grants a once-per-day favor to a player from a non-special resident who trusts them enough.
 * favor checks the day stamp kept under cz_favor in the caller's tag w, then the player's trust in
 * the resident's mind. Only after both checks pass does it stamp the day, speak a line chosen by
 * the citizen type, hand that type to apply and add one trust. apply turns the type into items,
 * effects or a tool repair, and give drops whatever will not fit in the inventory. Sayer lets the
 * caller decide how a translation key is spoken.
 */
package com.garbenex.investigation;

import com.garbenex.ModAppliances;
import com.garbenex.ModContent;
import com.garbenex.ModExtras;
import com.garbenex.entity.GhostfaceEntity;
import com.garbenex.entity.ResidentEntity;
import com.garbenex.world.town.Citizens;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * A favor a trusted resident does for the player, chosen by the resident's citizen type.
 * At most once per in-game day.
 */
public final class CitizenFavors {
    /**
     * Minimum trust for a favor: a trust of 9 is refused and 10 is granted.
     */
    private static final int TRUST = 10;

    /** Asks a resident for a favor; refuses when already asked today or when trust is too low. */
    public static void favor(ServerPlayer p, Villager v, Sayer say, VillagerMind m, CompoundTag w) {
        if (!(v instanceof ResidentEntity r) || r.isSpecial()) return;
        // Whole in-game days of 24000 ticks, so a day time of 50000 gives day 2.
        long day = p.level().getDayTime() / 24000L;
        // A favor granted on day 2 stored 3, so any later day no longer matches and the resident
        // can be asked again.
        if (w.getLong("cz_favor") == day + 1) {
            say.say("cz.favor.again");
            return;
        }
        // This refusal comes before the stamp is written, so a low-trust ask does not use up the
        // day's favor.
        if (m.trust(p.getUUID()) < TRUST) {
            say.say("cz.favor.no");
            return;
        }
        // The same type id picks both the spoken key cz.favor.<id> and the case in apply.
        String type = Citizens.type(r).id;
        w.putLong("cz_favor", day + 1); // stored +1 so 0 means "never asked"
        say.say("cz.favor." + type);
        apply(p, r, type);
        // Trust rises only when a favor is actually granted, which makes the next ask slightly
        // easier.
        m.addTrust(p.getUUID(), 1);
        p.level().playSound(null, r.blockPosition(), SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL,
                0.8F, r.getVoicePitch());
    }

    private static void give(ServerPlayer p, ItemStack s) {
        // Whatever the inventory could not take is dropped at the player instead of being lost.
        if (!p.addItem(s)) p.drop(s, false);
    }

    private static void apply(ServerPlayer p, ResidentEntity r, String type) {
        switch (type) {
            case "student" -> give(p, new ItemStack(Items.PAPER, 3));
            case "teen" -> give(p, new ItemStack(ModAppliances.SODA.get()));
            case "teacher" -> give(p, new ItemStack(Items.BOOK));
            case "office" -> give(p, new ItemStack(Items.MAP));
            case "worker" -> give(p, new ItemStack(Items.IRON_INGOT, 2));
            case "mechanic" -> {
                ItemStack held = p.getMainHandItem();
                if (held.isDamageableItem() && held.isDamaged()) {
                    // Repairs a quarter of max durability, clamped at zero: with max 250 and
                    // damage 100 the new damage is 38, and with damage 40 it becomes 0.
                    held.setDamageValue(Math.max(0, held.getDamageValue() - held.getMaxDamage() / 4));
                    p.level().playSound(null, p.blockPosition(), SoundEvents.ANVIL_USE,
                            SoundSource.PLAYERS, 0.5F, 1.4F);
                } else {
                    give(p, new ItemStack(Items.IRON_NUGGET, 6));
                }
            }
            case "medic" -> {
                // 200 ticks of amplifier 1 is ten seconds of Regeneration II.
                p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
                p.removeEffect(MobEffects.POISON);
                p.removeEffect(MobEffects.WITHER);
            }
            case "jogger" -> p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 1200, 0));
            case "artist" -> give(p, new ItemStack(Items.PAINTING));
            case "retiree" -> give(p, new ItemStack(Items.COOKIE, 4));
            case "cook" -> give(p, new ItemStack(Items.PUMPKIN_PIE, 2));
            case "socialite" -> {
                GhostfaceEntity best = null;
                // Starts at the squared radius, so only ghostfaces strictly within 96 blocks
                // count, even though the box query also reaches its corners.
                double bd = 96.0 * 96.0;
                for (var g : p.serverLevel().getEntitiesOfClass(GhostfaceEntity.class,
                        p.getBoundingBox().inflate(96.0))) {
                    double d = g.distanceToSqr(p);
                    // Dead ghostfaces are skipped, and the nearest living one wins.
                    if (g.isAlive() && d < bd) { bd = d; best = g; }
                }
                if (best != null) {
                    best.addEffect(new MobEffectInstance(MobEffects.GLOWING, 300, 0));
                } else {
                    give(p, new ItemStack(Items.CAKE));
                }
            }
            case "reporter" -> give(p, new ItemStack(ModExtras.NEWSPAPER.get()));
            case "goth" -> give(p, new ItemStack(Items.BLACK_CANDLE, 3));
            case "postman" -> give(p, new ItemStack(Items.EMERALD));
            case "shopkeeper" -> {
                give(p, new ItemStack(Items.APPLE, 3));
                give(p, new ItemStack(Items.BREAD, 2));
            }
            case "pastor" -> {
                p.addEffect(new MobEffectInstance(MobEffects.LUCK, 6000, 0));
                p.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 1200, 0));
                p.serverLevel().sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 1.2,
                        p.getZ(), 12, 0.3, 0.5, 0.3, 0.02);
            }
            case "outdoors" -> give(p, new ItemStack(Items.COOKED_SALMON, 2));
            case "cinephile" -> give(p, new ItemStack(ModAppliances.POPCORN.get(), 2));
            case "gardener" -> {
                give(p, new ItemStack(Items.BONE_MEAL, 6));
                give(p, new ItemStack(Items.POPPY, 2));
            }
            case "librarian" -> give(p, new ItemStack(Items.WRITABLE_BOOK));
            case "homemaker" -> give(p, new ItemStack(Items.BAKED_POTATO, 3));
            case "kid" -> give(p, new ItemStack(ModContent.CANDY.get(), 2));
            // Any type not listed above still receives one bread.
            default -> give(p, new ItemStack(Items.BREAD));
        }
    }

    private CitizenFavors() {}

    /** Speaks a line by its translation key. */
    public interface Sayer { void say(String key, Object... args); }
}
