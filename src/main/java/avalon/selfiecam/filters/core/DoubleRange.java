package avalon.selfiecam.filters.core;

/**
 * Holds a named double value with its bounds; the constructor takes min, value, max in that order
 * and does not check that value lies between them.
 */
public class DoubleRange {
    private String name;
    private double min;
    private double max;
    private double value;

    public DoubleRange(String name, double min, double value, double max) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.value = value;
    }


    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + " : " + min + " < " + value + " < " + max;
    }
}
