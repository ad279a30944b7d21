package avalon.selfiecam.model;

import avalon.selfiecam.filters.core.FloatRange;

public class FloatParamSpec {
    private float minValue;
    private float maxValue;
    private float defaultValue;
    private String key;



    /**
     * Starts at defaultValue; the range takes key, min, value, max.
     */
    public FloatRange createParam() {
        return new FloatRange(key, minValue, defaultValue, maxValue);
    }

}
