package avalon.selfiecam.filters.core;

/**
 * Holds one int fixed at construction, with kind 2 and level 2.
 */
public class ValueFilterItem extends FilterItem {
    int value;

    public ValueFilterItem(String key, int value) {
        super(key);
        this.value = value;
        kind=2;level=2;
    }

    public int getValue() {
        return value;
    }
}
