package com.ralveno.filters;

/**
 * Common base of the filters; previewWidth and previewHeight are the camera frame size that
 * applyToObject receives.
 */
public abstract class BaseFilter implements ImageFilter {

	/**
	 * GroupFilterRenderer sets these before configure or prepareLive, so subclasses can read them
	 * there.
	 */
	protected int previewWidth;
	protected int previewHeight;

	/**
	 * Nothing live to free here; subclasses free their own buffers and then call this.
	 */
	@Override
	public boolean releaseLive() {
		return true;
	}
}
