/*
 * Shows a Time as text on a combo-style button whose popup is a TimePicker editing the same Time
 * instance. The button keeps one Time for its lifetime: the first setTime adopts the given
 * instance and later calls copy into it, so the popup picker and the button label, both listening
 * to that instance, follow every change.
 */
package com.jalsazo.ui.swt.custom.numberPicker.time;

import com.jalsazo.ui.swt.custom.button.VComboControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scrollable;

public class TimePickerButton extends VComboControl implements TimePickerControl {

    Time time;
    PropertyChangeListener changeListener;
    private TimePicker timePicker;
    private boolean includeSeconds;
    private TimePickerSettings settings;

    public TimePickerButton(Composite parent, int style, boolean includeSeconds) {
        super(parent, style);
        this.includeSeconds = includeSeconds;
        // Fields are assigned only after the super constructor returns, so createPopupControl ran
        // with includeSeconds still false; seconds are added to the existing picker here.
        if(this.includeSeconds) {
            timePicker.includeSeconds();            
        }
        
        initChangeListener();
    }

    public void setTimePickerSetting(TimePickerSettings settings) {
        this.settings = settings;
        // The picker exists once construction is done, so settings given afterwards take effect at
        // once.
        if(timePicker != null && this.settings != null) {
            this.settings.applySettings(timePicker);
        }
    }
    
    private void initChangeListener() {
        changeListener = new PropertyChangeListener() {
            
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                setTimeText((Time)evt.getSource());
                
            }
        };
        this.addDisposeListener(new DisposeListener() {
            
            @Override
            public void widgetDisposed(DisposeEvent e) {
                if(time != null) {
                    time.removePropertyChangeListener(changeListener);
                }
                
            }
        });
    }

    @Override
    public void setTime(Time time){
        // First call: adopt the caller's instance and hand it to the picker. The following
        // copyFrom then copies it onto itself, which fires nothing. time must not be null.
        if(this.time == null){
            this.time = time;
            this.time.addPropertyChangeListener(changeListener);
            if(timePicker != null){
                timePicker.setTime(this.time);
            }
        }
        this.time.copyFrom(time);
        setTimeText(time);
    }

    @Override
    public Time getTime(){
        // Creates a 00:00:00 Time on first access so callers never get null.
        if(time == null){
            setTime(new Time());
        }
        return this.time;
    }

    protected void setTimeText(Time time) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumIntegerDigits(2);
        // Pads each field to two digits, so 9:05 shows as "09:05"; 24:00:00 shows as "24:00".
        setText(numberFormat.format(time.getHour())+":"+numberFormat.format(time.getMinute()) + (secondsIncluded() ? ":" + numberFormat.format(time.getSecond()): ""));
    }

    @Override
    /**
     * Not used
     */
    protected void setSelection(int selectionIndex) {
        // NOP
    }

    @Override
    protected Scrollable createPopupControl(Composite parent) {
        // Called once, from the VComboControl constructor. It reuses the stored Time, so the popup
        // edits the same instance.
        timePicker = new TimePicker(parent, includeSeconds);
        if(settings != null) {
            settings.applySettings(timePicker);
        }
        if(time != null){
            timePicker.setTime(time);
        }
        return timePicker;
    }

    public boolean secondsIncluded() {
        return includeSeconds;
    }

    @Override
    protected int getSelectionIndex() {
        //Not used
        return 0;
    }
}
