/*
 * Holds a named int value with min and max bounds; setValue stores any int unchecked, while
 * setPercent derives the value from a share of the span.
 */
package avalon.selfiecam.filters.core;

public class IntRange {
    private String name;
    private int min;
    private int max;
    private int value;

    public IntRange(String name, int min, int value, int max) {
        this.name = name;
        this.min = min;
        this.max = max;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value=value;
    }

    public String getKey() {
        return name;
    }
    // Maps a 0..100 percentage onto the min..max range
    public void setPercent(int percent) {
        // Computes in float, then truncates toward zero: min 0, max 10 and percent 55 give 5.5,
        // stored as 5. A percent outside 0 to 100 lands outside the bounds.
        this.value=(int)(min+(float)(max-min)*percent/100);
    }

    @Override
    public String toString() {
        return name + " : " + min + " < " + value + " < " + max;
    }
}
