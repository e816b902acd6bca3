/*
 * Builds a compound SWT control of hour and minute NumberPickers, plus a second picker once
 * includeSeconds runs, all editing one shared Time. Changes flow both ways: each picker's
 * NumberChangeListener calls the matching Time setter, and a PropertyChangeListener on the Time
 * pushes each changed field back into its picker. setTime swaps which Time is watched, and a
 * display-wide key filter moves focus between the pickers with the arrow keys.
 */
package com.jalsazo.ui.swt.custom.numberPicker.time;

import com.jalsazo.ui.swt.custom.numberPicker.NumberChangeListener;
import com.jalsazo.ui.swt.custom.numberPicker.NumberPicker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimePicker extends Composite implements TimePickerControl {

	private static final int HOURS = 24;
	private static final int MINUTES = 59;
    private static final int SECONDS = 59;

	
	NumberPicker hourPicker;
	NumberPicker minutePicker;
    NumberPicker secondPicker;
	
	protected static final Logger logger = LoggerFactory.getLogger(TimePicker.class);
	
	Time currentTime;
	PropertyChangeListener changeListener;

	public TimePicker(Composite parent, boolean includeSeconds) {
		super(parent, SWT.NONE);
		initGui();
		// Must run before setTime, which registers changeListener on the new Time.
		initChangeListener();
		// Watched like any Time given to setTime, so outside changes to it are shown.
		setTime(new Time());
		// The second picker is added after setTime, so it starts at its own 0 rather than reading
		// the Time; a fresh Time is 0 as well.
		if(includeSeconds) {
	        includeSeconds();
		}
	}

    /**
     * Only fields that actually changed reach this listener, since PropertyChangeSupport fires
     * only when old and new values differ. The seconds branch is skipped until includeSeconds has
     * created the second picker.
     */
    protected void initChangeListener() {
        changeListener = new PropertyChangeListener() {
            
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
               switch(evt.getPropertyName()){
               case Time.PROP_HOUR : hourPicker.setCurrentNumber((Integer)evt.getNewValue());
               break;
               case Time.PROP_MINUTE : minutePicker.setCurrentNumber((Integer)evt.getNewValue());
               break;
               case Time.PROP_SECOND : 
                    if(secondPicker != null) {
                        secondPicker.setCurrentNumber((Integer)evt.getNewValue());
                    }
               break;
               }
                
            }
        };        
    }

    /**
     * Does nothing after the first call. Widens the grid from 3 to 5 columns to fit a second
     * separator and the second picker, whose changes go into currentTime through setSecond.
     */
    public void includeSeconds() {
        if (secondPicker == null) {
            GridLayoutFactory.fillDefaults().spacing(0,0).numColumns(5).applyTo(this);
            createSeparatorLabel(this);
            secondPicker=new NumberPicker(this, SECONDS, 0);
            secondPicker.addNumberChangedListener(new NumberChangeListener() {

                @Override
                public void numberChanged(int oldNumber, int newNumber) {
                    currentTime.setSecond(newNumber);
                }
            });            
        }
        
    }

	protected void createSeparatorLabel(Composite parent) {
        // Label
        Label separatorLabel = new Label(parent, SWT.SEPARATOR| SWT.VERTICAL);
        GridDataFactory.swtDefaults().grab(false, true).align(SWT.CENTER, SWT.FILL).applyTo(separatorLabel);
	}
	
	private void initGui(){
	    GridLayoutFactory.fillDefaults().spacing(0,0).numColumns(3).applyTo(this);	    
		hourPicker = new NumberPicker(this, HOURS, 0);
		createSeparatorLabel(this);
		minutePicker = new NumberPicker(this, MINUTES, 0);
		
		// The filter sees every KeyDown on the display, so only arrow keys pressed in this
		// picker's own pickers move focus. Left goes from seconds to minutes, and otherwise to
		// hours. Right goes from minutes or seconds to seconds, and otherwise to minutes.
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				if(e.widget != hourPicker && e.widget != minutePicker && e.widget != secondPicker) {
					return;
				}
				if(e.keyCode == SWT.ARROW_LEFT){
				    if(secondPicker != null && secondPicker.isFocusControl()) {
	                    minutePicker.setFocus();
				    } else {
	                    hourPicker.setFocus();
				    }
					
				}else if(e.keyCode == SWT.ARROW_RIGHT) {
                    if(secondPicker != null && (minutePicker.isFocusControl() || secondPicker.isFocusControl())) {
                        secondPicker.setFocus();
                    }else {
                        minutePicker.setFocus();
                    }
                    
                }
			}
		};

		getDisplay().addFilter(SWT.KeyDown, listener);
		// The filter is registered on the Display, which outlives this composite, so it has to be
		// removed when the composite is disposed.
		this.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				e.display.removeFilter(SWT.KeyDown, listener);
			}
		});

		initTimeListener();
	}

	/**
	 * Writing hour 24 into the Time zeroes minute and second, and the Time's events then set those
	 * pickers to 0.
	 */
	private void initTimeListener() {
		hourPicker.addNumberChangedListener(new NumberChangeListener() {

			@Override
			public void numberChanged(int oldNumber, int newNumber) {
				currentTime.setHour(newNumber);
			}
		});
		minutePicker.addNumberChangedListener(new NumberChangeListener() {

			@Override
			public void numberChanged(int oldNumber, int newNumber) {
				currentTime.setMinute(newNumber);
			}
		});
	}

	@Override
	public void setBackground(Color color) {
		// Pickers not yet built are skipped; secondPicker stays null without seconds.
		if (hourPicker != null)
			hourPicker.setBackground(color);
		if (minutePicker != null)
			minutePicker.setBackground(color);
		if (secondPicker != null)
		    secondPicker.setBackground(color);

		super.setBackground(color);

	}

	public void addMinuteChangeListener(NumberChangeListener listener) {
		minutePicker.addNumberChangedListener(listener);
	}

	public void addHourChangeListener(NumberChangeListener listener) {
		hourPicker.addNumberChangedListener(listener);
	}

    /**
     * Requires includeSeconds to have run first; otherwise secondPicker is null and this throws
     * NullPointerException.
     */
    public void addSecondChangeListener(NumberChangeListener listener) {
        secondPicker.addNumberChangedListener(listener);
    }
    
    @Override
	public void setTime(Time time) {
        // Stops the previous Time from driving the pickers before the new one is attached.
        if(currentTime != null) {
            currentTime.removePropertyChangeListener(changeListener);
        }
		currentTime = time;
		// Each call adds another dispose listener, each removing changeListener from the Time
		// passed in that call.
		addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				 time.removePropertyChangeListener(changeListener);
			}
		});
		// time must not be null. The pickers are set directly because attaching the listener does
		// not replay the current values.
		time.addPropertyChangeListener(changeListener);
		hourPicker.setCurrentNumber(time.getHour());
		minutePicker.setCurrentNumber(time.getMinute());
		if(secondPicker != null) {
	        secondPicker.setCurrentNumber(time.getSecond());
		}
	}

    @Override
	public Time getTime() {
		return currentTime;
	}

	public NumberPicker getMinutePicker() {
		return minutePicker;
	}

	public NumberPicker getHourPicker() {
		return hourPicker;
	}

    /**
     * Returns null until includeSeconds has run.
     */
    public NumberPicker getSecondPicker() {
        return secondPicker;
    }

}
