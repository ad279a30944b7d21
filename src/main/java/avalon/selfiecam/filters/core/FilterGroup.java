/*
 * Groups filter items and takes its own kind and level from them, as the largest kind and the
 * largest level in the list. Both are recomputed only when setItems runs, so later changes to the
 * list are not reflected until it is called again.
 */
package avalon.selfiecam.filters.core;

import java.util.List;

public class FilterGroup extends FilterItem {
    private List<FilterItem> items;

    public FilterGroup(String key) {
        super(key);
    }

    /**
     * "Apply" scans kind and "Save" scans level, ignoring case; any other mode, a null list or
     * values all at or below 0 give 0. Kinds 3, 5, 2 give 5.
     */
    private int computeMaxValue(String mode) {
        int result=0;

        if (items==null) return result;

        if (mode.equalsIgnoreCase("Apply")) {
            for(FilterItem item: items) {
                if (item.kind>result) result=item.kind;
            }
        }
        if (mode.equalsIgnoreCase("Save")) {
            for(FilterItem item: items) {
                if (item.level>result) result=item.level;
            }
        }

        return result;
    }

    public void setItems(List<FilterItem> items) {
        this.items = items;
        kind=computeMaxValue("Apply");
        level=computeMaxValue("Save");
    }

    public List<FilterItem> getItems() {
        return items;
    }

}
