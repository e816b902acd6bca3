/*
 * A value holder for one label's box and text, with a mutable row number that equality ignores.
 */
package com.jalsazo.ui.swt.custom.valueIndicator;

import java.util.Objects;

/**
 * A label of a ValueIndicator: its text and the box it takes below the bar. The level is the row
 * it is drawn in, starting at 1. Equal position, size and text make equal rectangles, whatever the
 * level.
 */
public class TextRectangle {

	private int x;
	private int y;
	private int width;
	private int height;
	private String text;
	/**
	 * The level stays 0 until setLevel is called, since the constructor does not take it.
	 */
	private int level;

	public TextRectangle(int x, int y, int width, int height, String text) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.text = text;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public String getText() {
		return text;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TextRectangle))
			return false;
		TextRectangle other = (TextRectangle) obj;
		return x == other.x && y == other.y && width == other.width && height == other.height
				&& Objects.equals(text, other.text);
	}

	@Override
	public int hashCode() {
		// This hashes the same fields that equals compares, so changing the level of a rectangle
		// held in a HashSet or used as a map key does not lose it.
		return Objects.hash(x, y, width, height, text);
	}
}
