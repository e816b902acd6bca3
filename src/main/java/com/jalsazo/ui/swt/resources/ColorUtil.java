package com.jalsazo.ui.swt.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

/**
 * Util for work with colors. Add new color to cache and make new colors for 
 * new status.
 */
public class ColorUtil {

	/**
	 * Created on first use in getGradientColor and only touched under that method's class lock.
	 * Nothing in this class removes or disposes the cached colours.
	 */
	private static Map<String, Color> cache;

	/**
	 * Divides each component by 0.7^steps, capped at 255, and a steps value of 0 counts as 1. For
	 * example, 100 becomes 142 after one step and 204 after two. Black returns 3,3,3 because zero
	 * never grows, and components of 1 or 2 are raised to 3 first.
	 */
	public static int[] brighter(int steps, int R, int G, int B) {
		if (steps == 0)
			steps = 1;

		int r = R, g = G, b = B;
		final byte minimum = 3; // Min value
		if (r == 0 && g == 0 && b == 0)
			return new int[] { minimum, minimum, minimum };

		if (r > 0 && r < minimum)
			r = minimum;
		if (g > 0 && g < minimum)
			g = minimum;
		if (b > 0 && b < minimum)
			b = minimum;

		double factor = Math.pow(0.7, steps);
		return new int[] { Math.min((int) (r / factor), 255),
				Math.min((int) (g / factor), 255),
				Math.min((int) (b / factor), 255) };

	}

	/**
	 * Multiplies by 0.7^steps and a steps value of 0 counts as 1. For example, 200 becomes 140
	 * after one step.
	 */
	public static int[] darker(int steps, int r, int g, int b) {
		if (steps == 0)
			steps = 1;

		double factor = Math.pow(0.7, steps);
		return new int[] { Math.max((int) (r * factor), 0),
				Math.max((int) (g * factor), 0), Math.max((int) (b * factor), 0) };
	}

	/**
	 * Calculate color from two color with certain density
	 */
	public static synchronized Color getGradientColor(final Device display,
			final Color c1, final Color c2, double percentage, int accuracy) {
		if (percentage <= 0)
			return c1;
		else if (percentage >= 100)
			return c2;

		// Validate and calculate color with necessary accuracy
		percentage = Math.ceil(percentage / accuracy) * accuracy;

		// Percentage has been rounded up to a multiple of the accuracy, so 42 at accuracy 5 gives
		// a ratio of 0.45.
		final double ratio = percentage / 100;

		// Check ratio condition again after rounding
		if (ratio <= 0)
			return c1;
		else if (ratio >= 1)
			return c2;

		// Linear blend: at ratio 0.45, red 0 to 200 gives 90.
		int r = (int) (c2.getRed() * ratio + c1.getRed() * (1 - ratio));
		int g = (int) (c2.getGreen() * ratio + c1.getGreen() * (1 - ratio));
		int b = (int) (c2.getBlue() * ratio + c1.getBlue() * (1 - ratio));

		// Additional check for max values
		r = Math.max(Math.min(r, 255), 0);
		g = Math.max(Math.min(g, 255), 0);
		b = Math.max(Math.min(b, 255), 0);

		// The same rounded RGB returns the same Color, so display is used only when a key is first
		// created.
		final String key = r + "_" + "_" + g + "_" + b;
		if (cache == null)
			cache = new HashMap<String, Color>();

		Color color = cache.get(key);
		if (color == null) {
			color = new Color(display, r, g, b);
			cache.put(key, color);
		}

		return color;
	}

}
