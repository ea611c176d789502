// Stand-in of the host's type net.minecraft.world.entity.npc.VillagerProfession, written from the mod's own calls.
package net.minecraft.world.entity.npc;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A villager's job, by name; registered in BuiltInRegistries.VILLAGER_PROFESSION. */
public record VillagerProfession(String name) {
    public static final VillagerProfession NONE = register("none");

    private static VillagerProfession register(String name) {
        return Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, ResourceLocation.withDefaultNamespace(name), new VillagerProfession(name));
    }

    /** The profession with this id; one not known yet (read back from a save) is registered under it. */
    public static VillagerProfession byId(ResourceLocation id) {
        VillagerProfession p = BuiltInRegistries.VILLAGER_PROFESSION.get(id);
        return p != null ? p : Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, id, new VillagerProfession(id.getPath()));
    }
}
