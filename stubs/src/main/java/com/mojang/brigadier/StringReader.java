// Stand-in of the host's type com.mojang.brigadier.StringReader (the cursor over a typed command that argument types read from).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /** Everything up to the next space (a plain "word"). */
    public String readUnquotedString() {
        // Brigadier stops an unquoted string at any character other than letters, digits and _-.+,
        // so a word such as a:b is one string here but not there.
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    /** A "quoted string" (with \" and \\ escapes) or, unquoted, one word. */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || (peek() != '"' && peek() != '\'')) return readUnquotedString();
        char quote = peek();
        int start = cursor;
        skip();
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = peek();
            skip();
            // Any character after a backslash is kept here; Brigadier accepts only the quote and
            // the backslash and fails on any other escape.
            if (escaped) {
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        cursor = start;
        throw new CommandSyntaxException("Unclosed quoted string", string, start);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String token = readUnquotedString();
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException(token.isEmpty() ? "Expected integer" : "Invalid integer '" + token + "'", string, start);
        }
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String token = readUnquotedString();
        try {
            if (token.isEmpty() || token.contains("e") || token.contains("E") || token.contains("N") || token.contains("I")) {
                throw new NumberFormatException();
            }
            return Float.parseFloat(token);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException(token.isEmpty() ? "Expected float" : "Invalid float '" + token + "'", string, start);
        }
    }
}
