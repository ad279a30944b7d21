package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

/**
 * The red, green and blue inputs and the matrix are stored as given, with no null checks. Kind 2,
 * level 1.
 */
public class ChannelMixerConfig extends FilterItem {
	/**
	 * Matrix has no setter, so only the constructor writes it.
	 */
	private String matrix;
	private IntRange red;
	private IntRange green;
	private IntRange blue;

	public ChannelMixerConfig(String name, IntRange red, IntRange green, IntRange blue, String matrix) {
		super(name);
		setRed(red);
		setGreen(green);
		setBlue(blue);
		this.matrix = matrix;
		// Set after super(name), so these override whatever kind and level FilterItem gives.
		this.kind = 2;
        this.level = 1;
	}

	public void setRed(IntRange red) {
		this.red = red;
	}

	public void setGreen(IntRange green) {
		this.green = green;
	}

	public void setBlue(IntRange blue) {
		this.blue = blue;
	}
}
