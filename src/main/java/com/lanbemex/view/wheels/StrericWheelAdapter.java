package com.lanbemex.view.wheels;

/**
 * Wheel adapter over a String array.
 */
public class StrericWheelAdapter implements WheelAdapter {
	private final String[] strContents;

	public StrericWheelAdapter(String[] strContents) {
		this.strContents = strContents;
	}

	@Override
	public int getItemsCount() {
		return strContents.length;
	}

	@Override
	public String getItem(int index) {
		return strContents[index];
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String s : strContents) {
			max = Math.max(max, s.length());
		}
		return max;
	}
}
