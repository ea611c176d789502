// Stand-in of the host's type net.minecraft.world.item.alchemy.Potions, written from the mod's own calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** The potions the mod names, registered under "minecraft:" (durations are the host's own plain choice). */
public class Potions {
    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> HEALING = register("healing");
    public static final Holder<Potion> POISON = register("poison", new MobEffectInstance(MobEffects.POISON, 900, 0));
    public static final Holder<Potion> REGENERATION = register("regeneration", new MobEffectInstance(MobEffects.REGENERATION, 900, 0));
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance", new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 3600, 0));

    private static Holder<Potion> register(String name, MobEffectInstance... effects) {
        return Holder.direct(Registry.register(BuiltInRegistries.POTION, ResourceLocation.withDefaultNamespace(name), new Potion(effects)));
    }
}
