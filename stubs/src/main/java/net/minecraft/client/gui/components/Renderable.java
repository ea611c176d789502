// Stand-in of the host's type net.minecraft.client.gui.components.Renderable, written from the mod's own calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
