package com.jalsazo.ui.swt.custom.numberPicker.observable;

import com.jalsazo.ui.swt.custom.numberPicker.time.Time;
import com.jalsazo.ui.swt.custom.numberPicker.time.TimePickerControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.jface.databinding.swt.ISWTObservable;
import org.eclipse.swt.widgets.Widget;

/**
 * Observable value over a TimePickerControl's Time. It reports changes made to the Time's fields,
 * not replacement of the Time instance. A value set through it moves the listener to the Time the
 * control holds afterwards.
 */
public class TimePickerTimeObservable extends AbstractObservableValue implements ISWTObservable {
    private TimePickerControl timePicker;
    private PropertyChangeListener changeListener;
    private Time observedTime;

    public TimePickerTimeObservable(TimePickerControl timePicker) {
        super();
        this.timePicker = timePicker;
        
        changeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The source Time already holds the new value. Copying it and restoring only the
                // changed field from the event rebuilds the previous state.
                Time oldTime = new Time((Time)evt.getSource());
                switch(evt.getPropertyName()){
                    case Time.PROP_HOUR : oldTime.setHour((Integer)evt.getOldValue());
                    break;
                    case Time.PROP_MINUTE : oldTime.setMinute((Integer)evt.getOldValue());
                    break;
                    case Time.PROP_SECOND : oldTime.setSecond((Integer)evt.getOldValue());
                    break;                    
                }
                // The new value is the live, mutable Time instance, not a snapshot.
                ValueDiff diff = Diffs.createValueDiff(oldTime, evt.getSource());
                fireValueChange(diff);
            }
        };
        // Attached to the Time the control holds at construction, until doSetValue replaces it.
        observedTime = timePicker.getTime();
        observedTime.addPropertyChangeListener(changeListener);
        
    }

    @Override
    public Object getValueType() {
        return Time.class;
    }

    @Override
    protected Object doGetValue() {
        return timePicker.getTime();
    }

    @Override
    protected void doSetValue(Object value) {
        // A null value is ignored, so the control keeps its current Time.
        if(value != null) {
            Time time = (Time)value;
            observedTime.removePropertyChangeListener(changeListener);
            timePicker.setTime(time);         
            observedTime = timePicker.getTime();
            observedTime.addPropertyChangeListener(changeListener);
       }
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        // Removes the listener from the Time it was added to.
        observedTime.removePropertyChangeListener(changeListener);
        
    }

    @Override
    public Widget getWidget() {
        // Throws ClassCastException if the control is not a Widget.
        return (Widget)timePicker;
    }

}
