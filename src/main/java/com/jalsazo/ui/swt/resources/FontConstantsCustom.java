/*
 * Defines named fonts as enum constants, each holding a JFace FontDescriptor built once when the
 * enum class initializes. Constants that give only a style copy the face name and height of the
 * default display's system font. Live Fonts come from one shared JFace ResourceManager held in a
 * static field.
 */
package com.jalsazo.ui.swt.resources;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Class for create or get font for convenient work
 * 
 */
public enum FontConstantsCustom {

	/**
	 * These style-only constants take the system font's first face name and height, so they follow
	 * whatever system font the platform reports at enum initialization.
	 */
	SYSTEM_FONT_BOLD(SWT.BOLD),
	SYSTEM_FONT_ITALIC(SWT.ITALIC),
	SYSTEM_FONT_BOLD_ITALIC(SWT.BOLD | SWT.ITALIC),
	SEGOE_BOLD_9("Segoe UI", 9, SWT.BOLD),
	SEGOE_ITALIC_9("Segoe UI", 9, SWT.ITALIC),
	SEGOE_ITALIC_7("Segoe UI", 7, SWT.ITALIC),
	SEGOE_7("Segoe UI", 7, SWT.NORMAL),
	SEGOE_9("Segoe UI", 9, SWT.NORMAL),
	TOHOMA_10("Tohoma", 10, SWT.NORMAL),
	TOHOMA_9("Tohoma", 9, SWT.NORMAL),
	TOHOMA_8("Tohoma", 8, SWT.NORMAL),
	TOHOMA_8_BOLD("Tohoma", 8, SWT.BOLD),
	TOHOMA_7("Tohoma", 7, SWT.NORMAL),
	TOHOMA_7_BOLD("Tohoma", 7, SWT.BOLD),
	TOHOMA_6("Tohoma", 6, SWT.NORMAL),
	TOHOMA_5("Tohoma", 5, SWT.NORMAL),
	TOHOMA_4("Tohoma", 4, SWT.NORMAL),
	COURIER_NEW_8("Courier New", 8, SWT.NORMAL),
	ARIAL_18("Arial", 18, SWT.NORMAL);

	//
	// Constants
	//

	private static ResourceManager resource = JFaceResources.getResources();

	//
	// Members
	//

	private FontDescriptor desc;

	//
	// Constructors
	//

	private FontConstantsCustom(int style) {
		// Only the first FontData entry of the system font is used, and its height is truncated to
		// an int. Display.getDefault() creates a display if none exists yet, so initializing this
		// enum can create one.
		this (Display.getDefault().getSystemFont().getFontData()[0].getName(),
				(int) Display.getDefault().getSystemFont().getFontData()[0].height,
				style);
	}

	private FontConstantsCustom(String name, int height, int style) {
		// An empty or null name, or a negative height or style, throws here and makes the enum
		// class fail to initialize.
		if (name ==  null || name.equals("") || height < 0 || style < 0)
			throw new IllegalArgumentException();

		desc = FontDescriptor.createFrom(name, height, style);
	}

	//
	// Public API
	//


	public Font getFont() {
		// Fonts from the shared manager are reference-counted and shared between equal
		// descriptors, so each call should be balanced by a destroy on the same manager.
		return resource.createFont(desc);
	}

	public FontDescriptor getDescriptor() {
		return desc;
	}

}
