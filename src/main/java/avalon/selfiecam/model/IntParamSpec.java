package avalon.selfiecam.model;

import avalon.selfiecam.filters.core.IntRange;

public class IntParamSpec {
    private int minValue;
    private int maxValue;
    private int defaultValue;
    private String key;



    /**
     * Starts at defaultValue; the range takes key, min, value, max.
     */
    public IntRange createParam() {
        return new IntRange(key, minValue, defaultValue, maxValue);
    }
}
