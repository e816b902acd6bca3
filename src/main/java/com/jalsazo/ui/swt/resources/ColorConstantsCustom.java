/*
 * Defines a fixed palette of named colors, one enum constant per RGB triple, each holding a JFace
 * ColorDescriptor that is built once when the enum class initializes. Callers either take the
 * descriptor or ask for a live SWT Color. The live Color comes from the shared JFace
 * ResourceManager, and that manager is held in one static field used by all constants.
 */
package com.jalsazo.ui.swt.resources;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Class for create or get necessary colors
 */
public enum ColorConstantsCustom {

	COLOR_GRAPH_BACKGROUND(255, 255, 255),
	COLOR_LIGHT_BLUE(214, 227, 255),
	COLOR_GREY_BLUE(203, 215, 246),
	COLOR_MY_BLUE(52, 102, 255),
	COLOR_BABY_BLUE(204, 204, 255),
	CHART_BORDER(0, 0, 0),
	COLOR_LIGHT_YELLOW(255, 255, 235),
	COLOR_LIGHT_ORANGE(254, 238, 129),
	COLOR_LIGHT_GREEN(194, 230, 183),
	COLOR_LIGHT_GREEN2(99, 183, 95),
	COLOR_DARKER_BLUE(111, 153, 251),
	COLOR_LIGHT_GREY(241,241,241),
	COLOR_ORANGE(255,102,51),
	COLOR_DARK_YELLOW(255,204,51),
	COLOR_VIOLET(102,163,255),
	COLOR_LIGHT_VIOLET(200,61,255),
	COLOR_LIGHT_BEIGE(255,244,201),
	COLOR_BEIGE(255,221,73),
	COLOR_ICE_BLUE(166,199,219),
	COLOR_SKY_BLUE(158,174,197),
	COLOR_DATE_GREEN(161,181,93),
	COLOR_RED(255,107,96),
	OLIVE_GREEN(194,181,62),
	BROWN(211, 159, 103),
	PURPLE(129,85,170),
	WHITE(255,255,255),
	LIGHT_BROWN(165,147,82),
	FRIGGIN_YELLOW(255,246,128),
	LIGHT_WHITE_BLUE(247,247,247),
	VAILLANT_GREEN(0,145,126);

	//
	// Constants
	//

	private static ResourceManager resource = JFaceResources.getResources();

	//
	// Members
	//

	private ColorDescriptor desc;

	//
	// Constructors
	//

	private ColorConstantsCustom(int r, int g, int b) {
		// Only negative components are rejected here. Any constant whose constructor throws makes
		// the whole enum fail to initialize, so no constant would be usable.
		if (r < 0 || g < 0 || b < 0)
			throw new IllegalArgumentException();

		desc = ColorDescriptor.createFrom(new RGB(r, g, b));
	}

	//
	// Public API
	//

	public Color getColor() {
		// Each call asks the shared manager for a color, which the manager reference-counts. Equal
		// descriptors share one native Color, and every call is expected to be paired with a
		// matching destroy on the same manager.
		return resource.createColor(desc);
	}

	/**
	 * The descriptor holds no native resource, so it can be handed out freely and turned into a
	 * Color on any manager.
	 */
	public ColorDescriptor getDescriptor() {
		return desc;
	}

}
