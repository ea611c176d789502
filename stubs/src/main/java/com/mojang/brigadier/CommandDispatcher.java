// Stand-in of the host's type com.mojang.brigadier.CommandDispatcher, written from the mod's own calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The command tree (the registered builders are its nodes) and the parser that walks it: words are
 * separated by single spaces; at each node a literal child matching the word wins, otherwise the
 * first argument child whose type parses the text; children whose requirement fails are invisible.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    /** The root of the tree: its children are the top-level commands. */
    public LiteralArgumentBuilder<S> getRoot() {
        return root;
    }

    /** Adds a top-level command; registering a name again merges into the existing one. */
    public void register(LiteralArgumentBuilder<S> command) {
        for (ArgumentBuilder<S, ?> existing : root.getArguments()) {
            if (existing instanceof LiteralArgumentBuilder<?> lit && lit.getLiteral().equals(command.getLiteral())) {
                for (ArgumentBuilder<S, ?> child : command.getArguments()) existing.then(child);
                if (command.getCommand() != null) existing.executes(command.getCommand());
                return;
            }
        }
        root.then(command);
    }

    /** Parses {@code input} (without the leading '/') and runs the command it names; returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        ArgumentBuilder<S, ?> node = walk(reader, source, arguments);
        Command<S> command = node.getCommand();
        if (command == null) {
            List<String> expected = expected(node, source);
            throw new CommandSyntaxException("Unknown or incomplete command"
                    + (expected.isEmpty() ? "" : ", expected one of: " + String.join(", ", expected)), input, input.length());
        }
        return command.run(new CommandContext<>(source, input, arguments));
    }

    /** Completions for the last, partly typed word of {@code input} (literals and the arguments' suggestions). */
    public List<String> getCompletions(String input, S source) {
        int cut = input.lastIndexOf(' ');
        String partial = input.substring(cut + 1);
        List<String> out = new ArrayList<>();
        Map<String, Object> arguments = new LinkedHashMap<>();
        ArgumentBuilder<S, ?> node;
        try {
            node = cut < 0 ? root : walk(new StringReader(input.substring(0, cut)), source, arguments);
        } catch (CommandSyntaxException e) {
            return out;
        }
        String lower = partial.toLowerCase(Locale.ROOT);
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!child.getRequirement().test(source)) continue;
            RequiredArgumentBuilder<S, ?> arg = argument(child);
            if (child instanceof LiteralArgumentBuilder<?> lit) {
                if (lit.getLiteral().toLowerCase(Locale.ROOT).startsWith(lower)) out.add(lit.getLiteral());
            } else if (arg != null && arg.getSuggestionsProvider() != null) {
                try {
                    for (String s : arg.getSuggestionsProvider().getSuggestions(
                            new CommandContext<>(source, input, arguments), new SuggestionsBuilder(partial)).join().getList()) {
                        if (s.toLowerCase(Locale.ROOT).startsWith(lower)) out.add(s);
                    }
                } catch (CommandSyntaxException e) {
                    // a provider that fails suggests nothing
                }
            }
        }
        return out;
    }

    private ArgumentBuilder<S, ?> walk(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            reader.getString(), reader.getCursor());
                }
                reader.skip();
            }
            node = step(node, reader, source, arguments);
        }
        return node;
    }

    /**
     * Commits to the first argument child that parses and never backtracks when a later word
     * fails; Brigadier follows every usable branch to the end and keeps the best result, so
     * overlapping argument types can resolve differently.
     */
    private ArgumentBuilder<S, ?> step(ArgumentBuilder<S, ?> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            // A literal whose requirement fails is skipped, and the argument children are tried
            // next; in Brigadier a matching literal hides its argument siblings even when the
            // source may not use it.
            if (child instanceof LiteralArgumentBuilder<?> lit && lit.getLiteral().equals(word) && child.getRequirement().test(source)) {
                reader.setCursor(start + word.length());
                return child;
            }
        }
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            RequiredArgumentBuilder<S, ?> arg = argument(child);
            if (arg == null || !child.getRequirement().test(source)) continue;
            try {
                Object value = arg.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            reader.getString(), reader.getCursor());
                }
                arguments.put(arg.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                reader.setCursor(start);
                if (error == null) error = e;
            }
        }
        if (error != null) throw error;
        List<String> expected = expected(node, source);
        throw new CommandSyntaxException((node == root ? "Unknown command '" + word + "'" : "Incorrect argument '" + word + "'")
                + (expected.isEmpty() || node == root ? "" : ", expected one of: " + String.join(", ", expected)),
                reader.getString(), start);
    }

    @SuppressWarnings("unchecked")
    private RequiredArgumentBuilder<S, ?> argument(ArgumentBuilder<S, ?> node) {
        return node instanceof RequiredArgumentBuilder<?, ?> ? (RequiredArgumentBuilder<S, ?>) node : null;
    }

    /** What may follow at {@code node}: literal names and {@code <argument>} names. */
    private List<String> expected(ArgumentBuilder<S, ?> node, S source) {
        List<String> out = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            if (!child.getRequirement().test(source)) continue;
            if (child instanceof LiteralArgumentBuilder<?> lit) out.add(lit.getLiteral());
            else if (child instanceof RequiredArgumentBuilder<?, ?> arg) out.add("<" + arg.getName() + ">");
        }
        return out;
    }
}
