// Stand-in of the host's type net.minecraft.world.entity.EntityType, written from the mod's own calls.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one, its size, category and (for living ones) its attributes. */
// The factory takes the raw type so that a constructor reference such as Foo::new (whose class may
// have other constructors) fixes T by its result: Foo(EntityType<? extends Foo>, Level).
@SuppressWarnings({"rawtypes", "unchecked"})
public class EntityType<T extends net.minecraft.world.entity.Entity> {
    // vanilla entries the mod names, plus the ones the host itself creates (players, dropped items …)
    public static final EntityType<ArmorStand> ARMOR_STAND = vanilla("armor_stand", Builder.of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F));
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = vanilla("area_effect_cloud", Builder.of(AreaEffectCloud::new, MobCategory.MISC).sized(6.0F, 0.5F).fireImmune());
    // Creeper, piglin, skeleton and wither skeleton are built with no factory, so create gives
    // null for them in this stub, unlike Minecraft, which makes the mob.
    public static final EntityType<?> CREEPER = vanilla("creeper", Builder.noFactory(MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = vanilla("experience_orb", Builder.of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ItemFrame> ITEM_FRAME = vanilla("item_frame", Builder.of(ItemFrame::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = vanilla("lightning_bolt", Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Marker> MARKER = vanilla("marker", Builder.of(Marker::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<?> PIGLIN = vanilla("piglin", Builder.noFactory(MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = vanilla("player", Builder.<net.minecraft.world.entity.player.Player>noFactory(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<?> SKELETON = vanilla("skeleton", Builder.noFactory(MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Villager> VILLAGER = vanilla("villager", Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F).eyeHeight(1.62F));
    public static final EntityType<?> WITHER_SKELETON = vanilla("wither_skeleton", Builder.noFactory(MobCategory.MONSTER).sized(0.7F, 2.4F).fireImmune());
    public static final EntityType<Wolf> WOLF = vanilla("wolf", Builder.<Wolf>of(Wolf::new, MobCategory.CREATURE).sized(0.6F, 0.85F));
    public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    @Nullable
    private final BiFunction<EntityType, Level, T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final boolean fireImmune;
    private final boolean canSummon;
    private final int clientTrackingRange;
    private final int updateInterval;
    @Nullable
    private AttributeSupplier attributes;

    private EntityType(Builder<T> b) {
        this.factory = b.factory;
        this.category = b.category;
        this.width = b.width;
        this.height = b.height;
        this.eyeHeight = b.eyeHeight >= 0.0F ? b.eyeHeight : b.height * 0.85F;
        this.fireImmune = b.fireImmune;
        this.canSummon = b.canSummon;
        this.clientTrackingRange = b.clientTrackingRange;
        this.updateInterval = b.updateInterval;
    }

    /** A new entity of this type in the level (not yet added to it); null for a type without a factory. */
    @Nullable
    public T create(Level level) {
        // There is no feature-flag check here: Minecraft's create also gives null when the type is
        // not enabled in the level.
        return factory == null ? null : factory.apply(this, level);
    }

    /** Makes the entity saved in the tag (its "id" names the type), loads it and passes it through fn. */
    @Nullable
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> fn) {
        // Only the entity itself is read here and a "Passengers" list in the tag is ignored,
        // unlike Minecraft, which also loads each passenger and seats it on the entity.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            return null;
        }
        Entity e = BuiltInRegistries.ENTITY_TYPE.get(id).create(level);
        if (e == null) {
            return null;
        }
        e.load(tag);
        return fn.apply(e);
    }

    @Nullable
    public static ResourceLocation getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public String getDescriptionId() {
        ResourceLocation key = getKey(this);
        return key == null ? "entity.unregistered" : "entity." + key.getNamespace() + "." + key.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public boolean canSummon() {
        return canSummon;
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    public int updateInterval() {
        return updateInterval;
    }

    /** host: the attributes put in for this type (EntityAttributeCreationEvent); null when none. */
    @Nullable
    public AttributeSupplier getDefaultAttributes() {
        return attributes;
    }

    /** host: puts in the attributes of this type. */
    public void setDefaultAttributes(AttributeSupplier attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        ResourceLocation key = getKey(this);
        return key == null ? "EntityType[unregistered]" : key.toString();
    }

    @SuppressWarnings("rawtypes")
    public static class Builder<T extends net.minecraft.world.entity.Entity> {
        @Nullable
        private final BiFunction<EntityType, Level, T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private float eyeHeight = -1.0F;
        private boolean fireImmune;
        private boolean canSummon = true;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(@Nullable BiFunction<EntityType, Level, T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(BiFunction<EntityType, Level, T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        private static <T extends Entity> Builder<T> noFactory(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> noSummon() {
            this.canSummon = false;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /**
         * The name is unused in this stub, while Minecraft's builder uses it to look up the
         * entity's data-fixer type.
         */
        public EntityType<T> build(String name) {
            return new EntityType<>(this);
        }
    }
}
