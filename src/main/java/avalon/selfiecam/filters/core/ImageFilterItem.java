/*
 * Describes an image filter with a label, a path and a set of ranges. Each of the three
 * constructors fills a different subset of the range fields and leaves the rest null, and the
 * getters return those fields under their own names. All three constructors end with kind 5 and
 * level 3.
 */
package avalon.selfiecam.filters.core;

public class ImageFilterItem extends FilterItem {
    String label;
    String path;
    IntRange primaryRange;
    IntRange secondaryRange;
    DoubleRange doubleRange;
    FloatRange floatRange;
    DoubleRange altDoubleRange;
    DoubleRange extraDoubleRange;

    /**
     * Fills doubleRange and secondaryRange; floatRange, altDoubleRange and extraDoubleRange stay
     * null.
     */
    public ImageFilterItem(String key, String label, String path, IntRange primaryRange, DoubleRange doubleRange, IntRange secondaryRange) {
        super(key);
        this.label = label;
        this.path = path;
        this.primaryRange = primaryRange;
        this.doubleRange = doubleRange;
        this.secondaryRange = secondaryRange;
        // primaryRange must not be null, because getValue is called on it; kind ends at 5 and
        // level at 3 whatever that value is.
        if (primaryRange.getValue()<=6) {kind=5;level=3;}
        else {kind=5;level=3;}
    }

    /**
     * Fills floatRange and altDoubleRange; doubleRange, secondaryRange and extraDoubleRange stay
     * null.
     */
    public ImageFilterItem(String key, String label, String path, IntRange primaryRange, FloatRange floatRange, DoubleRange altDoubleRange) {
        super(key);
        this.label = label;

        this.path = path;
        this.primaryRange = primaryRange;

        this.floatRange = floatRange;
        this.altDoubleRange = altDoubleRange;

        if (primaryRange.getValue()<=6) {kind=5;level=3;}
        else {kind=5;level=3;}
    }

    /**
     * Fills secondaryRange and extraDoubleRange; doubleRange, floatRange and altDoubleRange stay
     * null.
     */
    public ImageFilterItem(String key, String label, String path, IntRange primaryRange, IntRange secondaryRange, DoubleRange extraDoubleRange) {
        super(key);
        this.label = label;
        this.path = path;
        this.primaryRange = primaryRange;
        this.secondaryRange = secondaryRange;
        this.extraDoubleRange = extraDoubleRange;

        if (primaryRange.getValue()<=6) {kind=5;level=3;}
        else {kind=5;level=3;}
    }

    public String getBlurType() {
        return label;
    }

    public String getMaskPath() {
        return path;
    }

    public IntRange getBlurStrength() {
        return primaryRange;
    }

    /**
     * This getter and the others below return null when the constructor that was used did not set
     * their field.
     */
    public DoubleRange getZoomStrength() {
        return doubleRange;
    }

    public IntRange getSampleCount() {
        return secondaryRange;
    }

    public DoubleRange getRadialStrength() {
        return extraDoubleRange;
    }

    public FloatRange getLinearStrength() {
        return floatRange;
    }

    public DoubleRange getLinearAngle() {
        return altDoubleRange;
    }
}
