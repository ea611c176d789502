// Stand-in of the host's type net.neoforged.neoforge.client.gui.IConfigScreenFactory, written from the mod's own calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** Builds a mod's config screen (registered as the mod container's extension point). */
@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen parent);
}
