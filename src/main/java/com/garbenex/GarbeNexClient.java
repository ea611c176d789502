/*
 * Client-only mod entry point that registers NeoForge's generic configuration screen as the config
 * screen for this mod.
 */
package com.garbenex;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "garbenex", dist = Dist.CLIENT)
public class GarbeNexClient {
    public GarbeNexClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
