/*
 * Holds an hour, minute and second as a bean whose setters report each change to registered
 * PropertyChangeListeners, which is how pickers and observables stay in step with it. Hour 24
 * exists only as 24:00:00: setting hour 24 zeroes minute and second, and a nonzero minute or
 * second while hour is 24 drops the hour to 23. Conversion to and from Date goes through a cleared
 * calendar so that 24:00 survives the round trip.
 */
package com.jalsazo.ui.swt.custom.numberPicker.time;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Time{
	public static final String PROP_HOUR = "hour";
    public static final String PROP_MINUTE = "minute";
    public static final String PROP_SECOND = "second"; 

	private int second;
	private int minute;
	private int hour;

	private PropertyChangeSupport propertySupport;
	
	/**
	 * Leaves all three fields at 0, so a new Time reads 00:00:00.
	 */
	public Time(){
		this((Date) null);
	}
	
	public Time(Time copy){
		this();
		this.copyFrom(copy);
	}
	
	/**
	 * Goes through the setters, so listeners on this instance hear about each field that differs.
	 * Example: this is 24:00:00 and copy is 10:30:00; setMinute(30) drops the hour to 23, then
	 * setHour(10) runs, then setSecond(0) fires nothing because the value is unchanged.
	 */
	public void copyFrom(Time copy){
		this.setMinute(copy.minute);
		this.setHour(copy.hour);
		this.setSecond(copy.second);
	}
	
	public Time(Date date){
        propertySupport=new PropertyChangeSupport(this);
		if (date != null)
			this.setDate(date);
	}
	
	/**
	 * Assigns the fields directly and fires no events; only the constructor calls it, before any
	 * listener can exist. A Date from toDate() for 24:00:00 lands on 2 January at hour 0, which
	 * maps back to 24.
	 */
	private void setDate(Date date){
		Calendar calendar = Time.getZeroBasedCalendar();
		calendar.setTime(date);
		// Midnight of the following day is represented as hour 24
		int hr = calendar.get(Calendar.HOUR_OF_DAY);
		this.hour = (calendar.get(Calendar.DAY_OF_YEAR)==2 && hr==0) ? 24 : hr;
		this.minute = calendar.get(Calendar.MINUTE);
		this.second = calendar.get(Calendar.SECOND);
	}
	
	
	/**
	 * @return the second
	 */
	public int getSecond() {
		return second;
	}

	/**
	 * @param second the second to set
	 */
	public void setSecond(int second){
		int old = this.second;
		this.second = second;
		propertySupport.firePropertyChange(PROP_SECOND, old, second);
		if(this.hour == 24){
			if(second > 0){
				this.setHour(23);
			}
		}		
	}


	/**
	 * @return the minute
	 */
	public int getMinute() {
		return minute;
	}

	/**
	 * @param minute the minute to set
	 */
	public void setMinute(int minute){
		int oldMin = this.minute;
		this.minute = minute;
		// Events fire before the hour check, so listeners see the new minute while the hour is
		// still 24. Example: from 24:00:00, setMinute(15) fires minute 0 to 15, then hour 24 to
		// 23, giving 23:15:00.
		propertySupport.firePropertyChange(PROP_MINUTE, oldMin, minute);
		if(this.hour == 24){
			if(minute > 0){
				this.setHour(23);
			}
		} 
	}


	/**
	 * @return the hour
	 */
	public int getHour() {
		return hour;
	}

	/**
	 * @param hour the hour to set
	 */
	public void setHour(int hour){
			int oldHour = this.hour ;
			this.hour = hour;
			
			propertySupport.firePropertyChange(PROP_HOUR, oldHour, this.hour);
			if(hour == 24){
				// Minute and second forced to 0 if hour == 24
				this.setMinute(0);
				this.setSecond(0);
			}
	}



    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertySupport.removePropertyChangeListener(l);
    }


	
	public Date toDate(){
		Calendar calendar = Time.getZeroBasedCalendar();
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		// Set last; on the lenient calendar hour 24 rolls over to 00:00 of the next day.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		return calendar.getTime();
		
		
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + hour;
		result = prime * result + minute;
		result = prime * result + second;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		Time other = (Time) obj;
		if (hour != other.hour)
			return false;
		if (minute != other.minute)
			return false;
		if (second != other.second)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Hour 24 prints as 00:00:00 because the Date is already the next day's midnight.
		return new SimpleDateFormat("HH:mm:ss").format(this.toDate());
	}

	/**
	 * Midnight of 1 January 1970 in the default time zone, so 24:00:00 falls on day 2 in every
	 * zone. Callers overwrite hour, minute and second, and milliseconds stay 0.
	 */
	public static Calendar getZeroBasedCalendar(){
	    Calendar c = Calendar.getInstance(); 
	    c.clear();
	    return c;
	}

}
