// Stand-in of the host's type net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent, written from the mod's own calls.
package net.neoforged.neoforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

public class EntityAttributeCreationEvent extends net.neoforged.bus.api.Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes;

    /** {@code attributes}: the host's table that put() fills. */
    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes) {
        this.attributes = attributes;
    }

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (attributes.containsKey(entity)) throw new IllegalStateException("Duplicate attributes for " + entity);
        attributes.put(entity, map);
    }
}
