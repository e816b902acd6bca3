/*
 * Exposes a VButton's image as a JFace data-binding value property of type Image: reads go through
 * getImage and writes through setImage, with the source cast to VButton.
 */
package com.jalsazo.ui.swt.custom.button.observable;

import com.jalsazo.ui.swt.custom.button.VButton;

import org.eclipse.jface.databinding.swt.WidgetValueProperty;
import org.eclipse.swt.graphics.Image;

public class VButtonImageProperty extends WidgetValueProperty {

	@Override
	public Object getValueType() {
		return Image.class;
	}

	@Override
	protected Object doGetValue(Object source) {
		VButton button = (VButton) source;
		return button.getImage();
	}

	@Override
	protected void doSetValue(Object source, Object value) {
		VButton button = (VButton) source;
		button.setImage((Image) value);
	}

}
