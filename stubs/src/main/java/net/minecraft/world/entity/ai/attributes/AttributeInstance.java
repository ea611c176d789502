// Stand-in of the host's type net.minecraft.world.entity.ai.attributes.AttributeInstance, written from the mod's own calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * One attribute of an entity: a base value and modifiers by id; getValue applies them. The base value
 * and the permanent modifiers are saved with the entity; transient ones are not.
 */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new HashSet<>();

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() { return attribute; }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double baseValue) { this.baseValue = baseValue; }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id(), modifier);
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        permanent.remove(modifier.id());
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addTransientModifier(modifier);
        permanent.add(modifier.id());
    }

    public boolean removeModifier(ResourceLocation id) {
        permanent.remove(id);
        return modifiers.remove(id) != null;
    }

    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) value += m.amount();
        double total = value;
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) total += value * m.amount();
        for (AttributeModifier m : modifiers.values())
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) total *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(total);
    }

    /** Host: the base value and the permanent modifiers (id, amount, operation). */
    public CompoundTag save() {
        // The host's save also writes which attribute the tag belongs to; this stub's tag holds
        // only the base value and the permanent modifiers.
        CompoundTag tag = new CompoundTag();
        tag.putDouble("Base", baseValue);
        ListTag list = new ListTag();
        for (AttributeModifier m : modifiers.values()) {
            if (permanent.contains(m.id())) {
                CompoundTag mt = new CompoundTag();
                mt.putString("Id", m.id().toString());
                mt.putDouble("Amount", m.amount());
                mt.putString("Operation", m.operation().name());
                list.add(mt);
            }
        }
        tag.put("Modifiers", list);
        return tag;
    }

    /** Host: reads what save wrote; a saved modifier replaces one of the same id. */
    public void load(CompoundTag tag) {
        baseValue = tag.getDouble("Base");
        ListTag list = tag.getList("Modifiers", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag mt = list.getCompound(i);
            // An Operation name the enum lacks makes valueOf throw here, whereas the host's load
            // skips a modifier it can't read and goes on.
            ResourceLocation id = ResourceLocation.parse(mt.getString("Id"));
            removeModifier(id);
            addPermanentModifier(new AttributeModifier(id, mt.getDouble("Amount"),
                    AttributeModifier.Operation.valueOf(mt.getString("Operation"))));
        }
    }
}
