// Stand-in of the host's type net.neoforged.neoforge.client.gui.ConfigurationScreen, written from the mod's own calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

/** NeoForge's generic config screen; closing it returns to the parent screen. */
public class ConfigurationScreen extends net.minecraft.client.gui.screens.Screen {
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal("Configuration"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
