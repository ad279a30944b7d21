package avalon.selfiecam.model;

import avalon.selfiecam.filters.core.IntRange;

public class IntParamSpec {
    private int minValue;
    private int maxValue;
    private int defaultValue;
    private String key;



    /**
     * Starts at defaultValue; the range order is key, default, min, max.
     */
    public IntRange createParam() {
        return new IntRange(key, defaultValue, minValue, maxValue);
    }
}
