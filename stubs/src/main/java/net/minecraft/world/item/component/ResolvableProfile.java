// Stand-in of the host's type net.minecraft.world.item.component.ResolvableProfile, written from the mod's own calls.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

public record ResolvableProfile(GameProfile gameProfile) {
}
