// Stand-in of the host's type net.minecraft.locale.Language, written from the mod's own calls.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** The translation table (key -> text); keys it lacks resolve to themselves. */
public abstract class Language {
    private static volatile Language instance = of(Map.of());

    public static Language getInstance() {
        return instance;
    }

    /** Host: make this the current language (e.g. Language.of(table read from assets/garbenex/lang/en_us.json)). */
    public static void inject(Language language) {
        instance = language;
    }

    /** Host: a language over a fixed key -> text table. */
    public static Language of(Map<String, String> table) {
        Map<String, String> copy = new HashMap<>(table);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return copy.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return copy.containsKey(key);
            }
        };
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    /** The text's characters in display order (left to right; no bidi here). */
    public FormattedCharSequence getVisualOrder(Component text) {
        return FormattedCharSequence.forward(text.getString(), Style.EMPTY);
    }
}
