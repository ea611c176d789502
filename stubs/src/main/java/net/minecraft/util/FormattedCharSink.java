// Stand-in of the host's type net.minecraft.util.FormattedCharSink: receives the characters of a FormattedCharSequence.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** One code point at its index with its style; false stops the walk. */
    boolean accept(int index, Style style, int codePoint);
}
