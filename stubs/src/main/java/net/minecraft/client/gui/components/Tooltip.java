// Stand-in of the host's type net.minecraft.client.gui.components.Tooltip, written from the mod's own calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** The text shown when hovering a widget. */
public class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    /** Host use: the tooltip text. */
    public Component message() {
        return message;
    }
}
