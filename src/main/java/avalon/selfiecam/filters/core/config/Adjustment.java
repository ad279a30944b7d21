/*
 * Holds a numeric adjustment: a count, a float scale and an integer offset parsed from strings,
 * plus an index and an enabled flag. Every constructor sets the inherited kind to 3 and level to
 * 2.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;

public class Adjustment extends FilterItem {
	private int count;
	private float scale;
	private int offset;
    boolean enabled;
    int index;
	
	/**
	 * Integer.parseInt and Float.parseFloat throw on malformed text, for example "1.5" passed as
	 * count, so no object is built from bad input.
	 */
	public Adjustment(String name, String count, String scale, String offset, int index, boolean enabled) {
		super(name);
		this.count = Integer.parseInt(count);
		this.scale = Float.parseFloat(scale);
		this.offset = Integer.parseInt(offset);
        this.index = index;
        this.enabled = enabled;
        this.kind = 3;
        this.level = 2;
	}

	/**
	 * Here index stays 0 and enabled stays false.
	 */
	public Adjustment(String name, String count, String scale, String offset) {
		super(name);
		this.count = Integer.parseInt(count);
		this.scale = Float.parseFloat(scale);
		this.offset = Integer.parseInt(offset);
        this.kind = 3;
        this.level = 2;
	}
	
	/**
	 * Count, scale and offset stay 0 here.
	 */
	public Adjustment(String name) {
		super(name);
        this.kind = 3;
        this.level = 2;
	}

    /**
     * Writes the same scale field that getScale reads.
     */
    public void setClipLimit(float scale) {
        this.scale = scale;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
		return count;
	}

	public float getScale() {
		return scale;
	}
}
