// Stand-in of the host's type net.minecraft.client.resources.language.I18n, written from the mod's own calls.
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;

public class I18n {
    /** A key exists when the language resolves it to something other than the key itself. */
    public static boolean exists(String key) {
        return !Component.translatable(key).getString().equals(key);
    }
}
