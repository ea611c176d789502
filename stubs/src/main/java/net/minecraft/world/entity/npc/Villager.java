// Stand-in of the host's type net.minecraft.world.entity.npc.Villager, written from the mod's own calls.
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;

/**
 * A villager: its data (type, profession, level) and a brain that walks it to its WALK_TARGET; its
 * navigation opens doors, so it walks through the wooden ones, opening them on its way.
 */
public class Villager extends net.minecraft.world.entity.npc.AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1);
    private final Brain<Villager> brain = new Brain<>();
    private int unhappyCounter;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        if (getNavigation() instanceof GroundPathNavigation nav) nav.setCanOpenDoors(true);
    }

    /** Speed 0.5, follow range 48. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    public Brain<Villager> getBrain() {
        return brain;
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData data) {
        this.villagerData = data;
    }

    public void setUnhappyCounter(int ticks) {
        this.unhappyCounter = ticks;
    }

    /** A baby villager of the same type. */
    @Nullable
    @Override
    public Villager getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        Villager child = new Villager(EntityType.VILLAGER, level);
        // The child always takes this villager's type, unlike Minecraft, where half the time it
        // takes the biome's type and otherwise a randomly picked parent's.
        child.setVillagerData(child.getVillagerData().setType(villagerData.getType()));
        child.setAge(-24000);
        return child;
    }

    @Override
    protected void customServerAiStep() {
        if (unhappyCounter > 0) {
            unhappyCounter--;
        }
        if (level() instanceof ServerLevel sl) {
            brain.tick(sl, this);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the villager data is written here, unlike Minecraft, which also saves the
        // villager's offers, experience, gossip and brain memories.
        CompoundTag data = new CompoundTag();
        ResourceLocation prof = BuiltInRegistries.VILLAGER_PROFESSION.getKey(villagerData.getProfession());
        data.putString("profession", prof == null ? "minecraft:none" : prof.toString());
        data.putString("type", "minecraft:" + villagerData.getType());
        data.putInt("level", villagerData.getLevel());
        tag.put("VillagerData", data);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("VillagerData")) {
            CompoundTag data = tag.getCompound("VillagerData");
            ResourceLocation prof = ResourceLocation.tryParse(data.getString("profession"));
            ResourceLocation type = ResourceLocation.tryParse(data.getString("type"));
            villagerData = new VillagerData(
                    type == null ? VillagerType.PLAINS : VillagerType.byName(type.getPath()),
                    prof == null ? VillagerProfession.NONE : VillagerProfession.byId(prof),
                    Math.max(1, data.getInt("level")));
        }
    }
}
