// Stand-in of the host's type com.mojang.brigadier.arguments.StringArgumentType, written from the mod's own calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unlike brigadier, whose parse returns an empty string without complaint, this version rejects an
 * empty value unless it came from quoted text.
 */
public class StringArgumentType implements com.mojang.brigadier.arguments.ArgumentType<String> {
    private enum Kind { WORD, QUOTABLE, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) {
        this.kind = kind;
    }

    /** One word, up to the next space. */
    public static StringArgumentType word() {
        return new StringArgumentType(Kind.WORD);
    }

    /** One word, or a "quoted phrase". */
    public static StringArgumentType string() {
        return new StringArgumentType(Kind.QUOTABLE);
    }

    /** The rest of the line. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(Kind.GREEDY);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        boolean quoted = reader.canRead() && (reader.peek() == '"' || reader.peek() == '\'');
        String value = switch (kind) {
            case WORD -> reader.readUnquotedString();
            case QUOTABLE -> reader.readString();
            case GREEDY -> {
                String rest = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                yield rest;
            }
        };
        if (value.isEmpty() && !(kind == Kind.QUOTABLE && quoted)) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Expected string", reader.getString(), start);
        }
        return value;
    }
}
