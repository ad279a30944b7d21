package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

/**
 * All three inputs and the label are stored as given, with no null checks. Kind 2, level 1.
 */
public class Blend extends FilterItem {
	private String label;
	private IntRange inputC;
	private IntRange inputB;
	private IntRange inputA;

	public Blend(String name, IntRange inputC, IntRange inputB, IntRange inputA, String label) {
		super(name);
		setInputC(inputC);
		setInputB(inputB);
		setInputA(inputA);
		this.label = label;
		this.kind = 2;
        this.level = 1;
	}

	public void setInputC(IntRange inputC) {
		this.inputC = inputC;
	}

	public void setInputB(IntRange inputB) {
		this.inputB = inputB;
	}

	public void setInputA(IntRange inputA) {
		this.inputA = inputA;
	}
}
