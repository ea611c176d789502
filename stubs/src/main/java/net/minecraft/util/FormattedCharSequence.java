// Stand-in of the host's type net.minecraft.util.FormattedCharSequence, written from the mod's own calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A line of styled characters, walked with accept. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Feeds each code point to the sink; false when the sink stopped early. */
    boolean accept(FormattedCharSink sink);

    /** Host: the characters of a string, all in one style. */
    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
