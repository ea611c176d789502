// Stand-in of the host's type net.minecraft.world.effect.MobEffectInstance, written from the mod's own calls.
package net.minecraft.world.effect;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean showIcon() {
        return showIcon;
    }

    public boolean isInfiniteDuration() {
        return duration == -1;
    }

    public boolean endsWithin(int ticks) {
        return !isInfiniteDuration() && duration <= ticks;
    }

    /** Host: counts the remaining duration down by one tick (infinite, -1, stays); false once it has run out. */
    public boolean tickDown() {
        if (duration == -1) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    /** Host: one tick on the entity (the effect's pulse when due, then one tick less); false once it has run out. */
    public boolean tick(LivingEntity entity) {
        if (duration == 0) return false;
        if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier) && !effect.value().applyEffectTick(entity, amplifier)) {
            duration = 0;
            return false;
        }
        return tickDown();
    }

    /** Host: the effect by its registered id, with its duration, amplifier and flags. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Id", BuiltInRegistries.MOB_EFFECT.getKey(effect.value()).toString());
        tag.putInt("Duration", duration);
        tag.putInt("Amplifier", amplifier);
        tag.putBoolean("Ambient", ambient);
        tag.putBoolean("Visible", visible);
        tag.putBoolean("ShowIcon", showIcon);
        return tag;
    }

    /** Host: the effect save wrote, or null when its id is no longer registered. */
    @Nullable
    public static MobEffectInstance load(CompoundTag tag) {
        MobEffect effect = BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.tryParse(tag.getString("Id")));
        return effect == null ? null : new MobEffectInstance(Holder.direct(effect), tag.getInt("Duration"),
                tag.getInt("Amplifier"), tag.getBoolean("Ambient"), tag.getBoolean("Visible"), tag.getBoolean("ShowIcon"));
    }

    @Override
    public String toString() {
        return effect.value() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
