/*
 * A mutable width and height pair in floats. The no-argument constructor leaves both at zero, and
 * the setters change them in place.
 */
package com.calnovel.lekh.drawing;

/**
 * A width and a height.
 */
public class Size {
	private float width;
	private float height;

	public Size() {
	}

	public Size(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
