// Stand-in of the host's type net.minecraft.world.damagesource.DamageSource, written from the mod's own calls.
package net.minecraft.world.damagesource;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** One hit: its type, the entity that dealt it directly (an arrow) and the one behind it (the archer). */
public class DamageSource {
    private final DamageType type;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(DamageType type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(DamageType type) {
        this(type, null, null);
    }

    public DamageType type() {
        return type;
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    @Nullable
    public Entity getDirectEntity() {
        return directEntity;
    }

    /** Membership of the damage-type tags the mod asks about, by the type's message id. */
    public boolean is(TagKey<?> tag) {
        String id = type.msgId();
        if (tag.equals(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return Set.of("outOfWorld", "genericKill").contains(id);
        }
        if (tag.equals(DamageTypeTags.IS_FALL)) {
            return id.equals("fall");
        }
        if (tag.equals(DamageTypeTags.IS_DROWNING)) {
            return id.equals("drown");
        }
        return false;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
