// Stand-in of the host's type net.neoforged.neoforge.common.ModConfigSpec, written from the mod's own calls.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The mod's config values by path ("section.key"); defaults until a file is loaded. */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /**
     * Reads a TOML file ([section] headers, key = value lines, # comments) when it exists. Each value
     * takes the file's entry when it is of the right type and in range, and its default otherwise.
     * A missing file is written with the defaults and their comments; a file with a missing or invalid
     * entry is written again with that entry corrected to its default.
     */
    public void load(Path file) {
        Map<String, String> entries = new HashMap<>();
        if (Files.exists(file)) {
            List<String> lines;
            try {
                lines = Files.readAllLines(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String section = "";
            for (String raw : lines) {
                String line = stripComment(raw).trim();
                if (line.isEmpty()) continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = unquote(line.substring(1, line.length() - 1).trim());
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String key = unquote(line.substring(0, eq).trim());
                entries.put(section.isEmpty() ? key : section + "." + key, unquote(line.substring(eq + 1).trim()));
            }
        }
        boolean correct = true;
        for (ConfigValue<?> value : values) correct &= value.load(entries.get(value.getPath()));
        if (!correct) write(file);
    }

    /** Writes every value with its comment (and range) under its section, the top-level values first. */
    private void write(Path file) {
        Map<String, StringBuilder> sections = new LinkedHashMap<>();
        sections.put("", new StringBuilder());
        for (ConfigValue<?> value : values) {
            int dot = value.getPath().lastIndexOf('.');
            StringBuilder b = sections.computeIfAbsent(dot < 0 ? "" : value.getPath().substring(0, dot),
                    section -> new StringBuilder("\n[" + section + "]\n"));
            if (value.comment != null) for (String line : value.comment.split("\n")) b.append("# ").append(line).append('\n');
            if (value.range() != null) b.append("# Range: ").append(value.range()).append('\n');
            b.append(value.getPath().substring(dot + 1)).append(" = ").append(value.get()).append('\n');
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, String.join("", sections.values()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') quoted = !quoted;
            else if (c == '#' && !quoted) return line.substring(0, i);
        }
        return line;
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private T value;
        /** The comment written above the value in the file. */
        String comment;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        public String getPath() {
            return path;
        }

        /** The value read from text, or null when the text isn't a valid value. */
        T parse(String text) {
            return null;
        }

        /** The allowed values as the file's comment gives them, or null when any of the type will do. */
        String range() {
            return null;
        }

        /** Takes the file's text, or the default when it is missing or invalid; false in that case. */
        boolean load(String text) {
            T parsed = text == null ? null : parse(text);
            value = parsed != null ? parsed : defaultValue;
            return parsed != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean parse(String text) {
            return text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer parse(String text) {
            try {
                int v = Integer.parseInt(text);
                return v >= min && v <= max ? v : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        String range() {
            return min + " ~ " + max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double parse(String text) {
            try {
                double v = Double.parseDouble(text);
                return v >= min && v <= max ? v : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        String range() {
            return min + " ~ " + max;
        }
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /** The comment given for the next value defined. */
        private String comment;

        public Builder() {
        }

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            if (sections.isEmpty()) throw new IllegalStateException("pop() without a matching push()");
            sections.remove(sections.size() - 1);
            return this;
        }

        /** A comment for the next value defined, written above it in the file. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(path(key), defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private String path(String key) {
            return sections.isEmpty() ? key : String.join(".", sections) + "." + key;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }
    }
}
