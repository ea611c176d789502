// Stand-in of the host's type net.minecraft.world.item.ArmorItem, written from the mod's own calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends net.minecraft.world.item.Item implements net.minecraft.world.item.Equipable {
    private final Holder<ArmorMaterial> material;
    private final Type type;

    /**
     * The host's constructor also builds the armor, toughness and knockback-resistance attribute
     * modifiers for the slot and registers a dispenser behavior; this stub only stores the
     * material and type.
     */
    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Holder<ArmorMaterial> getMaterial() {
        return material;
    }

    public int getDefense() {
        return material.value().defense().getOrDefault(type, 0);
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return type.getSlot();
    }

    @Override
    public Holder<SoundEvent> getEquipSound() {
        return material.value().equipSound();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return swapWithEquipmentSlot(this, level, player, hand);
    }

    public enum Type {
        HELMET("HEAD", 11),
        CHESTPLATE("CHEST", 16),
        LEGGINGS("LEGS", 15),
        BOOTS("FEET", 13),
        BODY("BODY", 16);

        private final String slot;
        private final int durabilityBase;

        Type(String slot, int durabilityBase) {
            this.slot = slot;
            this.durabilityBase = durabilityBase;
        }

        /** The slot's base durability times the multiplier (e.g. chestplate 16 x 12 = 192). */
        public int getDurability(int multiplier) {
            return durabilityBase * multiplier;
        }

        public EquipmentSlot getSlot() {
            return EquipmentSlot.valueOf(slot);
        }
    }
}
