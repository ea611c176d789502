// Stand-in of the host's type net.minecraft.world.entity.animal.Wolf, written from the mod's own calls.
package net.minecraft.world.entity.animal;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Wolf extends net.minecraft.world.entity.TamableAnimal {
    /**
     * The variant lives only in this field and is never saved or synced, unlike Minecraft, where a
     * wolf's variant is kept in its entity data and written to its save data.
     */
    private Holder<WolfVariant> variant = WolfVariant.PALE;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /** Health 8, speed 0.3, bite 4. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.MAX_HEALTH, 8.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0);
    }

    /** A bone given to an untamed wolf tames it for the player (at the first bone, not by chance). */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isTame() && stack.is(Items.BONE)) {
            stack.consume(1, player);
            if (!level().isClientSide()) tame(player);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    public Holder<WolfVariant> getVariant() {
        return variant;
    }

    public void setVariant(Holder<WolfVariant> variant) {
        this.variant = variant;
    }
}
