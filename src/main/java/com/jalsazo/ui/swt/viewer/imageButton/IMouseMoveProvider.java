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
	 * @param columIndex
	 * @param element
	 * @return
	 */
	boolean isOpenOnMouseDown(int columIndex, Object element);

	
	/**
	 * Returns the hover image for that specified element and column
	 * @param columIndex
	 * @param element
	 * @return The hover image, or null if none
	 */
	Image getHoverImage(int columIndex, Object element);
}
