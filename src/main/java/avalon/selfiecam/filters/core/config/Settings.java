/*
 * Carries target, source and fallback ranges from the constructor, plus two path strings, a limit
 * and a ratio filled in later through setters; kind 3, level 2. The setter and getter names differ
 * for the same field.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

/**
 * Prefix, suffix, limit and ratio are set only through setters and default to null or 0. Unlike
 * MagicConfig, this class has no getter for fallback.
 */
public class Settings extends FilterItem {
	private IntRange target;
	private IntRange source;
	private IntRange fallback;
	private String prefix;
	private String suffix;
	private int limit;
	private float ratio;

	public Settings(String name, IntRange target, IntRange source, IntRange fallback) {
		super(name);
		setTarget(target);
		setSource(source);
		setFallback(fallback);
		this.kind = 3;
        this.level = 2;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setLimit(int limit) {
		this.limit = limit;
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

	/**
	 * Stores into prefix, which getPrefixPath returns.
	 */
	public void setFirstTempPath(String prefix) {
		this.prefix = prefix;
	}

	public IntRange getSource() {
		return source;
	}

	/**
	 * Stores into suffix, which getSuffixPath returns.
	 */
	public void setSecondTempPath(String suffix) {
		this.suffix = suffix;
	}
	
	/**
	 * Returns the value stored by setLimit.
	 */
	public int getClipLimit() {
		return limit;
	}

	public float getRatio() {
		return ratio;
	}

	public String getPrefixPath() {
		return prefix;
	}

	public String getSuffixPath() {
		return suffix;
	}
}
