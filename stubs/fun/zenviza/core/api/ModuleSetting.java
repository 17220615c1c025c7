// Stand-in for the core mod's module setting: a named value kept within its min and max.
package fun.zenviza.core.api;

public class ModuleSetting<T extends Comparable<T>> {

    private final String name;
    private final T min;
    private final T max;
    private T value;

    public ModuleSetting(String name, String description, T defaultValue, T min, T max, Class<T> type) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.value = defaultValue;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value.compareTo(min) < 0 ? min : value.compareTo(max) > 0 ? max : value;
    }
}
