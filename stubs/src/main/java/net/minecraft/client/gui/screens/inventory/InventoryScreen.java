// Stand-in of the host's type net.minecraft.client.gui.screens.inventory.InventoryScreen, written from the mod's own calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen extends net.minecraft.client.gui.screens.Screen {
    protected InventoryScreen(Component title) {
        super(title);
    }

    /** Draws an entity in a GUI box, turned toward the mouse; nothing is drawn. */
    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x0, int y0, int x1, int y1,
                                                           int scale, float yOffset, float mouseX, float mouseY,
                                                           LivingEntity entity) {
    }
}
