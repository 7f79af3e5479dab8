package com.calnovel.lekh.drawing;

/**
 * An ARGB colour, opaque black unless set otherwise.
 */
public class Color {
	private int alpha = 255;
	private int red;
	private int green;
	private int blue;

	public int getAlpha() {
		return alpha;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/** A grey of the same brightness at half the alpha, as a disabled drawing shows. */
	public Color disabled() {
		Color grey = new Color();
		int level = (red * 30 + green * 59 + blue * 11) / 100;
		grey.red = level;
		grey.green = level;
		grey.blue = level;
		grey.alpha = alpha / 2;
		return grey;
	}
}
