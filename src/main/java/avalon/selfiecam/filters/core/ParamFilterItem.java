package avalon.selfiecam.filters.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a filter driven by one IntRange and three strings, with kind 3 and level 2 set by the
 * constructor. The getters return the constructor's arguments under other names: getPortraitMask
 * returns label, getLandscapeMask returns unit and getBlendMode returns extra.
 */
public class ParamFilterItem extends FilterItem {
    private IntRange param;
    private String label;
    private String unit;
    private String extra;

    public ParamFilterItem(String key, IntRange param, String label, String unit, String extra) {
        super(key);
        this.param = param;
        this.label = label;
        this.unit = unit;
        this.extra = extra;
        kind=3;level=2;
    }

    @Override
    public List<IntRange> getPorts() {
        // A new one-element list is built on each call.
        List<IntRange> result = new ArrayList<IntRange>();
        result.add(param);
        return result;
    }

    public IntRange getBlendLayer() {
        return param;
    }

    /**
     * Changes what getPortraitMask returns; setBlendMode likewise replaces extra.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public String getPortraitMask() {
        return label;
    }

    public String getLandscapeMask() {
        return unit;
    }

    public String getBlendMode() {
        return extra;
    }

    public void setBlendMode(String extra) {
        this.extra = extra;
    }
}
