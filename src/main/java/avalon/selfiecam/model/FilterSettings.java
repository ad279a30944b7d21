/*
 * Holds the settings shared by filters: a label, two levels, a mode, an intensity, two file paths
 * and three orientation flags, all read through getters. applyTo copies some of these onto a
 * FilterItem.
 */
package avalon.selfiecam.model;

import android.content.Context;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.utils.StorageUtils;

public class FilterSettings{

    private String label;
    private int levelA;
    private int levelB;
    private int mode;
    private int intensity;
    private String primaryPath;
    private String secondaryPath;
    private boolean mirrored;
    private boolean flipped;
    private boolean inverted;

    /**
     * The path is built from StorageUtils.getBasePath(context) plus a fixed file name. The
     * mirrored, flipped and inverted flags and the label are copied as they stand and overwrite
     * whatever the filter already held.
     */
    public void applyTo(FilterItem f, Context context) {
        // A non-null primary path is never copied; only a missing primary path causes an input
        // path to be set.
        if (getPrimaryPath() == null) {
            f.setInputPath(StorageUtils.getBasePath(context) + "input.png");

        }
        if (getSecondaryPath() != null) {
            f.setOutputPath(StorageUtils.getBasePath(context) + "input.png");

        }
        f.mirrored = isMirrored();
        f.flipped = isFlipped();
        f.inverted = isInverted();
        f.setTitle(getLabel());
    }

    public int getLevelA() {
        return levelA;
    }

    public int getLevelB() {
        return levelB;
    }

    public int getMode() {
        return mode;
    }

    public String getPrimaryPath() {
        return primaryPath;
    }

    public String getSecondaryPath() {
        return secondaryPath;
    }

    public int getIntensity() {
        return intensity;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public String getLabel() {
        return label;
    }

    public boolean isInverted() {
        return inverted;
    }
}
