/*
 * Text getter and setter pair that VButton implements.
 */
package com.jalsazo.ui.swt.custom.button;

public interface VControl {

	public void setText(String string);
	public String getText();
	
}
