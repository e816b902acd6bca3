/*
 * Exposes a VControl's text as a String data-binding value property; writes turn a null value into
 * an empty string before calling setText.
 */
package com.jalsazo.ui.swt.custom.button.observable;

import com.jalsazo.ui.swt.custom.button.VControl;

import org.eclipse.jface.databinding.swt.WidgetValueProperty;

public class VControlTextProperty extends WidgetValueProperty {

	@Override
	public Object getValueType() {
		return String.class;
	}

	@Override
	protected Object doGetValue(Object source) {
		VControl ctrl = (VControl) source;
		return ctrl.getText();
	}

	@Override
	protected void doSetValue(Object source, Object value) {
		VControl ctrl = (VControl) source;
		ctrl.setText((String) (value != null ? value : ""));
	}

}
