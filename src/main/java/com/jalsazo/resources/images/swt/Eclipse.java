/*
 * Gives each constant a JFace image descriptor for its PNG, looked up as a class resource beside
 * this enum.
 */
package com.jalsazo.resources.images.swt;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Images shipped beside this enum, one PNG per constant, named after the constant in lower case.
 */
public enum Eclipse {
	OK_ST_OBJ_16, NEVER_TRANSLATE_16;

	public ImageDescriptor getStandardDescriptor() {
		return ImageDescriptor.createFromFile(Eclipse.class, name().toLowerCase() + ".png");
	}
}
