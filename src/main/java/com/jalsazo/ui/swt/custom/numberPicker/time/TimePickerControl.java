package com.jalsazo.ui.swt.custom.numberPicker.time;

/**
 * Implementations either adopt the given Time or copy its fields.
 */
public interface TimePickerControl {
	
	/**
	 * Set the displayed time
	 * @param time the Time to display
	 */
	public void setTime(Time time);
	
	/**
	 * 
	 * @return the currently displayed Time
	 */
	public Time getTime();

}
