/*
 * Holds the style for one shape: stroke and fill colours, stroke width, a four-slot dash pattern
 * with its count and phase, font settings, and flags for fill, selection, highlight and disabled.
 * DrawingPlatform reads the colours, width, dashes, fill and font from it while drawing.
 */
package com.calnovel.lekh.drawing;

public class DrawingProfile {
	/**
	 * Length of the dash array; the setters write only slots below it.
	 */
	private final int DASH_LEN = 4;
	
	private Color color;
	private Color fillColor;
	private FontProfile fontProfile;
	private Color selectionColor;
	private float[] dashedPatthern;
	private int dashPatternCount;
	private int dashedPatternPhase;
	private boolean fill;
	private boolean isSelected;
	private float width;
	private boolean drawHighlightRect;
	private int joinStyle;
	private int capStyle;
	private boolean disabled;
	
	public int getCapStyle() {
		return capStyle;
	}
	public Color getColor() {
		return color;
	}
	public int getDashPatternCount() {
		return dashPatternCount;
	}
	
	public float getDashPatternValue(int n) {
		return dashedPatthern[n];
	}
	
	public int getDashedPatternPhase() {
		return dashedPatternPhase;
	}
	/**
	 * Returns the backing array itself, so writes through it change this profile.
	 */
	public float[] getDashedPatthern() {
		return dashedPatthern;
	}
	
	public boolean getDisabled() {
		return disabled;
	}
	
	public Color getFillColor() {
		return fillColor;
	}
	
	public FontProfile getFontProfile() {
		return fontProfile;
	}
	
	public int getJoinStyle() {
		return joinStyle;
	}
	
	public Color getSelectionColor() {
		return selectionColor;
	}
	
	public float getWidth() {
		return width;
	}

	public boolean isDrawHighlightRect() {
		return drawHighlightRect;
	}
	
	public boolean isFill() {
		return fill;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setCapStyle(int capStyle) {
		this.capStyle = capStyle;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	public void setDashPatternCount(int dashPatternCount) {
		this.dashPatternCount = dashPatternCount;
	}
	
	
	/**
	 * Sets an equal dash and gap of twice index with two active slots: index 3 gives {6, 6, 0, 0}.
	 */
	public void setDashPatternForIndex(int index) {
		dashedPatthern[0] = 2 * index;
		dashedPatthern[1] = 2 * index;
		dashedPatthern[2] = 0;
		dashedPatthern[3] = 0;
		dashPatternCount = 2;
	}
	
	public void setDashedPatternPhase(int dashedPatternPhase) {
		this.dashedPatternPhase = dashedPatternPhase;
	}
	
	/**
	 * Indexes of DASH_LEN or more are ignored. The count is left alone, so setDashPatternCount
	 * decides how many slots are used.
	 */
	public void setDashedPatthern(float value, int index) {
		if (index >= DASH_LEN) {
			return;
		}
		this.dashedPatthern[index] = value;
	}
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setDrawHighlightRect(boolean drawHighlightRect) {
		this.drawHighlightRect = drawHighlightRect;
	}
	
	public void setFill(boolean fill) {
		this.fill = fill;
	}
	
	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}
	
	public void setFontProfile(FontProfile fontProfile) {
		this.fontProfile = fontProfile;
	}
	
	public void setJoinStyle(int joinStyle) {
		this.joinStyle = joinStyle;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public void setSelectionColor(Color selectionColor) {
		this.selectionColor = selectionColor;
	}
	
	public void setWidth(float width) {
		this.width = width;
	}

	/**
	 * Defaults to a fully transparent fill colour, no dashes, no fill, stroke width 2, and join
	 * and cap style 1.
	 */
	public DrawingProfile() {
		color = new Color();
		fillColor = new Color();
		fillColor.setAlpha(0);
		fontProfile = new FontProfile();
		selectionColor = new Color();
		dashedPatthern = new float[DASH_LEN];
		dashPatternCount = 0;
		dashedPatternPhase = 0;
		fill = false;
		isSelected = false;
		width = 2;
		drawHighlightRect = false;
		joinStyle = 1;
		capStyle = 1;
		disabled = false;
	}
}
