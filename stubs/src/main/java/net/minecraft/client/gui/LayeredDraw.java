// Stand-in of the host's type net.minecraft.client.gui.LayeredDraw (its Layer is what RegisterGuiLayersEvent takes).
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    /** One HUD layer, drawn every frame. */
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }
}
