/*
 * Describes a filter built from one IntRange, a PorterDuff mode and three int values, each read
 * back through a getter; getPorts and getIntensity both return the same range.
 */
package avalon.selfiecam.filters.core;

import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

public class BlendFilterItem extends FilterItem {
    private IntRange range;
    private PorterDuff.Mode mode;
    private int firstValue;
    private int secondValue;
    private int thirdValue;

    @Override
    public List<IntRange> getPorts() {
        // A new one-element list is built on each call, so changes to the returned list leave the
        // item unchanged.
        List<IntRange> result = new ArrayList<IntRange>();
        result.add(range);
        return result;
    }

    public PorterDuff.Mode getXfermode() {
        return mode;
    }

    public IntRange getIntensity() {
        return range;
    }


    public int getMidColor() {
        return secondValue;
    }

    public int getEndColor() {
        return thirdValue;
    }

    public int getStartColor() {
        return firstValue;
    }

    /**
     * Passes a null key to FilterItem.
     */
    protected BlendFilterItem() {
        super(null);
    }
}
