// Stand-in of the host's type net.minecraft.world.item.ProjectileWeaponItem, written from the mod's own calls.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends net.minecraft.world.item.Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
