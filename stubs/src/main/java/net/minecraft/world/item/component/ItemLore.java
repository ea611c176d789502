// Stand-in of the host's type net.minecraft.world.item.component.ItemLore, written from the mod's own calls.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
}
