/*
 * Exposes a VButton's selection state as a Boolean data-binding value property, reading through
 * getSelection and writing through setSelection.
 */
package com.jalsazo.ui.swt.custom.button.observable;

import com.jalsazo.ui.swt.custom.button.VButton;

import org.eclipse.jface.databinding.swt.WidgetValueProperty;
import org.eclipse.swt.SWT;

public class VButtonSelectionProperty extends WidgetValueProperty {

	public VButtonSelectionProperty() {
		// SWT.Selection is the event that tells the property the value changed, so observers learn
		// of clicks made in the widget.
		super(SWT.Selection);
	}

	@Override
	public Object getValueType() {
		return Boolean.class;
	}

	@Override
	protected Object doGetValue(Object source) {
		VButton button = (VButton) source;
		return button.getSelection();
	}

	@Override
	protected void doSetValue(Object source, Object value) {
		VButton button = (VButton) source;
		button.setSelection((Boolean) value);
	}

}
