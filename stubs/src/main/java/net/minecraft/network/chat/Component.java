// Stand-in of the host's type net.minecraft.network.chat.Component, written from the mod's own calls.
package net.minecraft.network.chat;

import java.util.List;

/** Chat text: a literal or a translation key with arguments, a style, and appended siblings. */
public interface Component {
    static MutableComponent literal(String text) {
        return MutableComponent.create(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(null, key, args);
    }

    /** The plain text, translations resolved through Language. */
    String getString();

    MutableComponent copy();

    Style getStyle();

    /** The components appended to this one, in order. */
    List<Component> getSiblings();
}
