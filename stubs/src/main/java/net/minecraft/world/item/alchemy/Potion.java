// Stand-in of the host's type net.minecraft.world.item.alchemy.Potion, written from the mod's own calls.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    private final List<MobEffectInstance> effects;

    public Potion(MobEffectInstance... effects) {
        this.effects = List.of(effects);
    }

    public List<MobEffectInstance> getEffects() {
        return effects;
    }

    /**
     * Registry id, else Object's form; Minecraft's Potion keeps Object's toString.
     */
    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.POTION.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
