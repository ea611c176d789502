// Stand-in of the host's type net.minecraft.world.food.FoodProperties, written from the mod's own calls.
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;

/** What eating an item gives; effects apply with their probability when the eating finishes. */
public record FoodProperties(int nutrition, float saturationModifier, boolean canAlwaysEat, int eatDurationTicks,
                             List<PossibleEffect> effects) {
    public record PossibleEffect(MobEffectInstance effect, float probability) {
        /** A fresh copy each time, since an applied instance counts down. */
        @Override public MobEffectInstance effect() {
            return new MobEffectInstance(effect);
        }
    }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private int eatDurationTicks = 32;
        private final List<PossibleEffect> effects = new ArrayList<>();

        public Builder nutrition(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder saturationModifier(float modifier) {
            this.saturationModifier = modifier;
            return this;
        }

        public Builder alwaysEdible() {
            this.canAlwaysEat = true;
            return this;
        }

        /** Half the eating time. */
        public Builder fast() {
            this.eatDurationTicks = 16;
            return this;
        }

        public Builder effect(MobEffectInstance effect, float probability) {
            effects.add(new PossibleEffect(effect, probability));
            return this;
        }

        public FoodProperties build() {
            return new FoodProperties(nutrition, saturationModifier, canAlwaysEat, eatDurationTicks, List.copyOf(effects));
        }
    }
}
