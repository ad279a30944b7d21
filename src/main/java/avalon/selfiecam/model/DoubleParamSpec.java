package avalon.selfiecam.model;

import avalon.selfiecam.filters.core.DoubleRange;

public class DoubleParamSpec {
    private double minValue;
    private double maxValue;
    private double defaultValue;
    private String key;



    /**
     * Starts at defaultValue; the range takes key, min, value, max.
     */
    public DoubleRange createParam() {
        return new DoubleRange(key, minValue, defaultValue, maxValue);
    }
}
