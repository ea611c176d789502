// Stand-in of the host's type net.minecraft.network.chat.MutableComponent, written from the mod's own calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements net.minecraft.network.chat.Component {
    final String literal;   // literal text, or null for a translation
    final String key;       // translation key, or null
    final Object[] args;    // translation arguments (Components or plain values)
    Style style = Style.EMPTY;
    final List<Component> siblings = new ArrayList<>();

    private MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent create(String literal, String key, Object[] args) {
        return new MutableComponent(literal, key, args == null ? new Object[0] : args);
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(Style s) {
        // This stub replaces the whole style, while the host merges the given style over the
        // current one, so that null fields keep their old values.
        this.style = s;
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        return withStyle(op.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting f) {
        return withStyle(style.applyFormat(f));
    }

    public MutableComponent withStyle(ChatFormatting... fs) {
        Style s = style;
        for (ChatFormatting f : fs) s = s.applyFormat(f);
        return withStyle(s);
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    /** A deep copy (same contents, style and copies of the siblings). */
    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(literal, key, args.clone());
        c.style = style;
        // Siblings are deep-copied here, while the host's copy only copies the sibling list and
        // shares the sibling components.
        for (Component s : siblings) c.siblings.add(s.copy());
        return c;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(literal != null ? literal : translate());
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    /** The translation filled with its arguments: %s in turn, %1$s by position, %% for '%'. */
    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                b.append(c);
                continue;
            }
            char d = format.charAt(i + 1);
            if (d == '%') {
                b.append('%');
                i++;
            } else if (d == 's') {
                b.append(arg(next++));
                i++;
            } else if (Character.isDigit(d)) {
                int j = i + 1;
                while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
                if (j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                    b.append(arg(Integer.parseInt(format.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else b.append(c);
            } else b.append(c);
        }
        return b.toString();
    }

    private String arg(int i) {
        if (i < 0 || i >= args.length) return "";
        Object a = args[i];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(m.literal, literal) && Objects.equals(m.key, key)
                && Arrays.equals(m.args, args) && m.style.equals(style) && m.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        // This returns the plain text, while the host's toString gives a debug description of the
        // contents, style and siblings.
        return getString();
    }
}
