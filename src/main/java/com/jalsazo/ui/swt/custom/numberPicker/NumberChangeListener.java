package com.jalsazo.ui.swt.custom.numberPicker;

/**
 * Called after the picker stores newNumber. Exceptions thrown here are logged and swallowed.
 */
public interface NumberChangeListener {

	/**
	 * Notifies change on number
	 * 
	 * @param oldNumber
	 * @param newNumber
	 */
	public void numberChanged(int oldNumber, int newNumber);

}
