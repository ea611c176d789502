// Stand-in of the host's type net.neoforged.neoforge.client.gui.ConfigurationScreen, written from the mod's own calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * NeoForge's generic config screen: lists each config file of the mod with its sections and values, each named by
 * its translation key; Done returns to the parent screen.
 */
public class ConfigurationScreen extends net.minecraft.client.gui.screens.Screen {
    private final ModContainer container;
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId() + " configuration"));
        this.container = container;
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 50, height - 24, 100, 20).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 6, 0xFFFFFFFF);
        int y = 20;
        for (ModConfig config : container.getConfigs()) {
            graphics.drawString(font, config.getFileName(), 8, y, 0xFFFFFF55, false);
            y += 10;
            String section = "";
            for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
                String path = value.getPath();
                int dot = path.lastIndexOf('.');
                String in = dot < 0 ? "" : path.substring(0, dot);
                if (!in.isEmpty() && !in.equals(section)) {
                    graphics.drawString(font, name(in.substring(in.lastIndexOf('.') + 1)), 16, y, 0xFFFFFFFF, false);
                    y += 10;
                }
                section = in;
                graphics.drawString(font, name(path.substring(dot + 1)).getString() + " = " + value.get(), in.isEmpty() ? 16 : 24, y, 0xFFE0E0E0, false);
                y += 10;
            }
        }
    }

    /** A section's or value's row name: the translation key "&lt;modid&gt;.configuration.&lt;name&gt;". */
    private Component name(String key) {
        return Component.translatable(container.getModId() + ".configuration." + key);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
