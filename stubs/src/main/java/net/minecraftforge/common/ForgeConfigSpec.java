// Stand-in for Forge's ForgeConfigSpec: ranged values that hold what the game loaded.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final List<DoubleValue> values;

    private ForgeConfigSpec(List<DoubleValue> values) {
        this.values = List.copyOf(values);
    }

    /** Absent or non-numeric keys take their default; a value outside its range is brought into it. */
    public void load(Map<String, Object> config) {
        for (DoubleValue value : values) {
            Object raw = config.get(value.path);
            value.value = raw instanceof Number number
                    ? Math.min(Math.max(number.doubleValue(), value.min), value.max) : value.defaultValue;
        }
    }

    public static class Builder {
        private final List<DoubleValue> values = new ArrayList<>();

        /** The stand-in writes no config file, so comments are not kept. */
        public Builder comment(String... lines) {
            return this;
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            DoubleValue value = new DoubleValue(path, defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class DoubleValue {
        private final String path;
        private final double defaultValue;
        private final double min;
        private final double max;
        private double value;

        DoubleValue(String path, double defaultValue, double min, double max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        public Double get() {
            return value;
        }
    }
}
