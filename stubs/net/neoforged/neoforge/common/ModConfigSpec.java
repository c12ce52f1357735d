/* Stand-in for NeoForge's ModConfigSpec (stubs/: not the real host; only what the mod calls and the launcher needs). */
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A config spec: an ordered set of values with defaults and checks. The host loads it from a
 * small TOML-like file ({@code key = value} lines, {@code #} comments) or keeps it in memory;
 * values that are missing or fail their check fall back to the default.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> value : this.values) value.spec = this;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loads the values from the file (writing it with defaults when absent); null keeps them in memory. */
    public void load(Path file) {
        this.file = file;
        Map<String, String> raw = new LinkedHashMap<>();
        if (file != null && Files.exists(file)) {
            try {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String trimmed = line.trim();
                    if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
                    int eq = trimmed.indexOf('=');
                    // A section header such as [general] has no '=' and is skipped, so keys under
                    // it are read without the section name, unlike a TOML reader, where the header
                    // prefixes them.
                    if (eq <= 0) continue;
                    // Any trailing "# note" stays in the value text, so that value fails to parse
                    // and is reset to its default, unlike TOML, which allows a comment after a
                    // value.
                    raw.put(trimmed.substring(0, eq).trim(), trimmed.substring(eq + 1).trim());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            String text = raw.get(value.path);
            if (text == null || !value.parseAndSet(text)) {
                value.reset();
                corrected = true;
            }
        }
        loaded = true;
        if (corrected || file == null || !Files.exists(file)) save();
    }

    /** Writes the current values to the config file (no-op when kept in memory). */
    public void save() {
        if (!loaded || file == null) return;
        StringBuilder out = new StringBuilder();
        for (ConfigValue<?> value : values) {
            for (String line : value.comment) out.append("# ").append(line).append('\n');
            if (value.range != null) out.append("# Range: ").append(value.range).append('\n');
            out.append(value.path).append(" = ").append(value.format()).append("\n\n");
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, out.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> pendingComment = List.of();

        public Builder comment(String... lines) {
            this.pendingComment = List.of(lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            // newElementSupplier is ignored in this stub, while NeoForge uses it to supply a new
            // entry when the config screen adds one to the list.
            return add(new ListValue<T>(path, defaultValue, elementValidator));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = pendingComment;
            pendingComment = List.of();
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        private final T defaultValue;
        List<String> comment = List.of();
        String range;
        ModConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        void reset() {
            value = defaultValue;
        }

        /** Parses a file value; false when it does not fit (the default is used then). */
        @SuppressWarnings("unchecked")
        boolean parseAndSet(String text) {
            Object parsed = parse(text);
            if (parsed == null || !test(parsed)) return false;
            value = (T) parsed;
            return true;
        }

        Object parse(String text) {
            return null;
        }

        boolean test(Object parsed) {
            return true;
        }

        String format() {
            return String.valueOf(value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Object parse(String text) {
            return switch (text) {
                case "true" -> Boolean.TRUE;
                case "false" -> Boolean.FALSE;
                default -> null;
            };
        }
    }

    /** A number that must lie between min and max. */
    static class RangedValue<T extends Comparable<T>> extends ConfigValue<T> {
        private final T min;
        private final T max;
        private final Function<String, T> parser;

        RangedValue(String path, T defaultValue, T min, T max, Function<String, T> parser) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
            this.parser = parser;
            this.range = min + " ~ " + max;
        }

        @Override
        Object parse(String text) {
            try {
                return parser.apply(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        boolean test(Object parsed) {
            T v = (T) parsed;
            return v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }
    }

    public static class IntValue extends RangedValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, min, max, Integer::parseInt);
        }
    }

    public static class DoubleValue extends RangedValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, min, max, Double::parseDouble);
        }

        @Override
        String format() {
            return String.format(Locale.ROOT, "%s", get());
        }
    }

    /** A list of strings (or other scalars kept as strings) with a per-element check. */
    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Predicate<Object> elementValidator;

        ListValue(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            super(path, List.copyOf(defaultValue));
            this.elementValidator = elementValidator;
        }

        @Override
        Object parse(String text) {
            if (!text.startsWith("[") || !text.endsWith("]")) return null;
            List<String> out = new ArrayList<>();
            String body = text.substring(1, text.length() - 1).trim();
            int i = 0;
            while (i < body.length()) {
                char c = body.charAt(i);
                if (c == ',' || Character.isWhitespace(c)) {
                    i++;
                    continue;
                }
                // An element must be a quoted string or the whole list is rejected and reset to
                // its default, unlike TOML arrays, which may also hold numbers or booleans.
                if (c != '"') return null;
                StringBuilder sb = new StringBuilder();
                i++;
                boolean closed = false;
                while (i < body.length()) {
                    char d = body.charAt(i++);
                    if (d == '\\' && i < body.length()) {
                        sb.append(body.charAt(i++));
                    } else if (d == '"') {
                        closed = true;
                        break;
                    } else {
                        sb.append(d);
                    }
                }
                if (!closed) return null;
                out.add(sb.toString());
            }
            return out;
        }

        @Override
        boolean test(Object parsed) {
            for (Object element : (List<?>) parsed) {
                if (!elementValidator.test(element)) return false;
            }
            return true;
        }

        @Override
        String format() {
            StringBuilder sb = new StringBuilder("[");
            List<? extends T> list = get();
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) sb.append(", ");
                String s = String.valueOf(list.get(i));
                sb.append('"').append(s.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            return sb.append(']').toString();
        }
    }
}
