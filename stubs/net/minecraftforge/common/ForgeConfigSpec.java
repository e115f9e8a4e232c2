// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: a built list of named values
// that answer their defaults until a config file (or set) gives them another value.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String comment = "";

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            // A comment still pending is dropped when a section is pushed, whereas Forge's push
            // attaches it to the new section as that section's comment.
            comment = "";
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("pop() without a push()");
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String key, V value) {
            String full = path.isEmpty() ? key : String.join(".", path) + "." + key;
            if (values.containsKey(full)) throw new IllegalStateException("Duplicate config value " + full);
            values.put(full, value);
            value.path = full;
            value.comment = comment;
            comment = "";
            return value;
        }

        public BooleanValue define(String key, boolean def) {
            return add(key, new BooleanValue(def));
        }

        public IntValue defineInRange(String key, int def, int min, int max) {
            return add(key, new IntValue(def, min, max));
        }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return add(key, new DoubleValue(def, min, max));
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Unclosed push: " + path);
            return new ForgeConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public static class ConfigValue<T> {
        private final T def;
        private T value;
        String path;
        String comment;

        ConfigValue(T def) {
            this.def = def;
        }

        public T get() {
            return value != null ? value : def;
        }

        public T getDefault() {
            return def;
        }

        public void set(T value) {
            // A value outside min..max throws here, whereas Forge's ConfigValue.set writes the
            // value to the config with no range check.
            if (!valid(value)) throw new IllegalArgumentException(path + ": " + value + " is out of range");
            this.value = value;
        }

        boolean valid(T value) {
            return value != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) {
            super(def);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(int def, int min, int max) {
            super(def);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean valid(Integer v) {
            return v != null && v >= min && v <= max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(double def, double min, double max) {
            super(def);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean valid(Double v) {
            return v != null && v >= min && v <= max;
        }
    }
}
