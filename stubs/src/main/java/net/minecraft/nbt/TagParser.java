// Stand-in of the host's type net.minecraft.nbt.TagParser: reads back the SNBT text the tags' toString() writes (host use: saved data).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) {
        this.s = s;
    }

    /**
     * This stub signals a bad input with IllegalArgumentException, while the host's parseTag
     * throws the checked CommandSyntaxException.
     */
    public static CompoundTag parseTag(String text) {
        TagParser p = new TagParser(text);
        Tag t = p.value();
        p.ws();
        if (p.i != p.s.length() || !(t instanceof CompoundTag c))
            throw new IllegalArgumentException("Not a compound tag at " + p.i + ": " + text);
        return c;
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private boolean eat(char c) {
        ws();
        if (i < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!eat(c)) throw new IllegalArgumentException("Expected '" + c + "' at " + i);
    }

    private String string() {
        ws();
        char q = s.charAt(i);
        if (q == '"' || q == '\'') {
            StringBuilder b = new StringBuilder();
            i++;
            while (s.charAt(i) != q) {
                char c = s.charAt(i++);
                if (c == '\\') {
                    c = s.charAt(i++);
                    b.append(c == 'n' ? '\n' : c);
                } else b.append(c);
            }
            i++;
            return b.toString();
        }
        int st = i;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_-.+".indexOf(s.charAt(i)) >= 0)) i++;
        return s.substring(st, i);
    }

    private Tag value() {
        ws();
        char c = s.charAt(i);
        if (c == '{') {
            i++;
            CompoundTag t = new CompoundTag();
            if (eat('}')) return t;
            do {
                String k = string();
                expect(':');
                t.put(k, value());
            } while (eat(','));
            expect('}');
            return t;
        }
        if (c == '[') {
            i++;
            if (s.startsWith("I;", i) || s.startsWith("L;", i) || s.startsWith("B;", i)) {
                char kind = s.charAt(i);
                i += 2;
                List<Number> nums = new ArrayList<>();
                if (!eat(']')) {
                    do nums.add(((NumericTag) value()).value()); while (eat(','));
                    expect(']');
                }
                if (kind == 'I') return new IntArrayTag(nums.stream().mapToInt(Number::intValue).toArray());
                if (kind == 'L') return new LongArrayTag(nums.stream().mapToLong(Number::longValue).toArray());
                byte[] b = new byte[nums.size()];
                for (int k = 0; k < b.length; k++) b[k] = nums.get(k).byteValue();
                return new ByteArrayTag(b);
            }
            ListTag l = new ListTag();
            if (eat(']')) return l;
            do l.add(value()); while (eat(','));
            expect(']');
            return l;
        }
        if (c == '"' || c == '\'') return StringTag.valueOf(string());
        String w = string();
        try {
            char last = Character.toLowerCase(w.charAt(w.length() - 1));
            String n = w.substring(0, w.length() - 1);
            // Unlike the host parser, this stub has no short suffix 's' and does not read true or
            // false as bytes, so words such as 5s or true come back as string tags.
            switch (last) {
                case 'b': return ByteTag.valueOf(Byte.parseByte(n));
                case 'l': return LongTag.valueOf(Long.parseLong(n));
                case 'f': return FloatTag.valueOf(Float.parseFloat(n));
                case 'd': return DoubleTag.valueOf(Double.parseDouble(n));
                default: return IntTag.valueOf(Integer.parseInt(w));
            }
        } catch (RuntimeException e) {
            return StringTag.valueOf(w);
        }
    }
}
