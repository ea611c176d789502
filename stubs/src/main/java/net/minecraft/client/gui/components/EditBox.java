// Stand-in of the host's type net.minecraft.client.gui.components.EditBox, written from the mod's own calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: typed characters append, Backspace deletes, the text is cut to the max length. */
public class EditBox extends net.minecraft.client.gui.components.AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        // Control characters and the section sign are not typed into text.
        if (!active || !isFocused() || c < ' ' || c == 127 || c == '\u00a7') return false;
        // Typed characters always go on the end of the text, while the real EditBox inserts them
        // at its cursor and replaces any selection.
        if (value.length() < maxLength) value = value + c;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !isFocused()) return false;
        if (keyCode == 259) { // Backspace
            // Backspace always drops the last code point, not the one before a cursor, and other
            // editing keys are ignored here.
            if (!value.isEmpty()) value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.drawString(font, hint, x + 4, y + (height - 8) / 2, 0xFF707070, false);
        } else {
            // Only the text is drawn here; the real field also draws its cursor and any selection
            // highlight.
            graphics.drawString(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
        }
    }
}
