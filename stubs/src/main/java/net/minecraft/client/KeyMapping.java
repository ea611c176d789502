// Stand-in of the host's type net.minecraft.client.KeyMapping, written from the mod's own calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/** A named key binding; each press is counted until consumeClick takes it. */
public class KeyMapping {
    private final String name;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    /** Host use: the mapping's name (a translation key such as "key.jump"). */
    public String getName() {
        return name;
    }

    /** Host use: the code of the bound key (GLFW key code, or mouse button 0 left, 1 right). */
    public int getKeyCode() {
        return keyCode;
    }

    /** Host use: whether the key pressed is the one this mapping is bound to. */
    public boolean matches(int keyCode, int scanCode) {
        return keyCode == this.keyCode;
    }

    /** Host use: one press of the key. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** The bound key as text: its character for printable keys, else its code. */
    public Component getTranslatedKeyMessage() {
        if (keyCode > 32 && keyCode < 127) return Component.literal(String.valueOf((char) keyCode));
        return Component.literal("key " + keyCode);
    }
}
