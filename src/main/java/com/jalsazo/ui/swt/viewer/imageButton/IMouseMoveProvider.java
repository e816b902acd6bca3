package com.jalsazo.ui.swt.viewer.imageButton;

import org.eclipse.swt.graphics.Image;

/**
 * ImageButtonSupport asks this provider, per cell, whether to show a hover image and a hand
 * cursor, and whether a click opens the element.
 */
public interface IMouseMoveProvider {
	
	/**
	 * Checks if the cursor on the specified element and column should
	 * switch to a hand cursor and a click would fire an open event on the viewer.
	 * @param columnIndex
	 * @param element
	 * @return
	 */
	boolean isOpenOnMouseDown(int columnIndex, Object element);

	
	/**
	 * Returns the hover image for that specified element and column
	 * @param columnIndex
	 * @param element
	 * @return The hover image, or null if none
	 */
	Image getHoverImage(int columnIndex, Object element);
}
