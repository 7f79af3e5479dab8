/*
 * Stores font settings used when drawing text: family name, size, a size multiplier, alignment
 * codes and colour, plus platform font name and modifier strings.
 */
package com.calnovel.lekh.drawing;

public class FontProfile {
	/**
	 * drawText acts only on LEFT, RIGHT, TOP and BOTTOM and centres text for every other code,
	 * including DEFAULT and CENTER.
	 */
	public static final int HORIZONTAL_ALIGN_DEFAULT = 0;
	public static final int HORIZONTAL_ALIGN_CENTER = 1;
	public static final int HORIZONTAL_ALIGN_LEFT = 2;
	public static final int HORIZONTAL_ALIGN_RIGHT = 3;
	public static final int VERTICAL_ALIGN_DEFAULT = 0;
	public static final int VERTICAL_ALIGN_CENTER = 1;
	public static final int VERTICAL_ALIGN_TOP = 2;
	public static final int VERTICAL_ALIGN_BOTTOM = 3;
	
	private String 	platformFontName;
	private String 	familyName;
	private String 	modifiers;
	private float 		size;
	/**
	 * Factor applied on top of size when text is drawn; getTextSize measures without it.
	 */
	private float 		multiplier;
	private int			horizontalAlignment;
	private int			verticalAlignment;
	private Color		color;
	
	public Color getColor() {
		return color;
	}
	
	public String getFamilyName() {
		return familyName;
	}
	
	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}
	
	public String getModifiers() {
		return modifiers;
	}
	
	public float getMultiplier() {
		return multiplier;
	}
	
	public String getPlatformFontName() {
		return platformFontName;
	}
	
	public float getSize() {
		return size;
	}
	
	public int getVerticalAlignment() {
		return verticalAlignment;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	
	public void setHorizontalAlignment(int hAlign) {
		this.horizontalAlignment = hAlign;
	}
	
	public void setModifiers(String modifiers) {
		this.modifiers = modifiers;
	}
	
	public void setMultiplier(float multiplier) {
		this.multiplier = multiplier;
	}
	
	public void setPlatformFontName(String platformFontName) {
		this.platformFontName = platformFontName;
	}
	
	public void setSize(float size) {
		this.size = size;
	}
	
	public void setVerticalAlignment(int vAlign) {
		this.verticalAlignment = vAlign;
	}
	
	/**
	 * The empty family name matches none of the names drawText maps to a typeface. Size 15 with
	 * multiplier 1 draws at 15 units.
	 */
	public FontProfile() {
		platformFontName = "";
		familyName = "";
		modifiers = "";
		size = 15;
		multiplier = 1;
		horizontalAlignment = HORIZONTAL_ALIGN_DEFAULT;
		verticalAlignment = VERTICAL_ALIGN_DEFAULT;
		color = new Color();
	}
}
