package avalon.selfiecam.filters.core;

/**
 * Holds a named float value with its bounds; the constructor takes min, value, max in that order
 * and does not check that value lies between them.
 */
public class FloatRange {
    private String name;
    private float min;
    private float max;
    private float value;

    public FloatRange(String name, float min, float value, float max) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.value = value;
    }


    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + " : " + min + " < " + value + " < " + max;
    }
}
