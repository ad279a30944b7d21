/*
 * Holds target, source and fallback port ranges plus an int limit and a float ratio; kind 3, level
 * 2. Only the three ranges have setters.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

public class MagicConfig extends FilterItem {
	private IntRange target;
	private IntRange source;
	private IntRange fallback;
	private int limit;
	private float ratio;
	
	/**
	 * The ranges pass through their setters. Limit and ratio are assigned directly and, lacking
	 * setters, keep these values.
	 */
	public MagicConfig(String name, IntRange target, IntRange source, IntRange fallback, int limit, float ratio) {
		super(name);
		setTarget(target);
		setSource(source);
		setFallback(fallback);
		this.limit = limit;
		this.ratio = ratio;
		this.kind = 3;
        this.level = 2;
	}

	public void setTarget(IntRange target) {
		this.target = target;
	}

	public void setSource(IntRange source) {
		this.source = source;
	}

	public void setFallback(IntRange fallback) {
		this.fallback = fallback;
	}

	public IntRange getTarget() {
		return target;
	}

	public IntRange getSource() {
		return source;
	}

	public IntRange getFallback() {
		return fallback;
	}

	public int getLimit() {
		return limit;
	}

	public float getRatio() {
		return ratio;
	}
}
