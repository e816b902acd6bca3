/*
 * Collects step sizes for a TimePicker's hour, minute and second pickers by key and applies them
 * all at once; each enum constant knows which picker its value goes to.
 */
package com.jalsazo.ui.swt.custom.numberPicker.time;

import com.jalsazo.ui.swt.custom.numberPicker.NumberPicker;

import java.util.HashMap;
import java.util.Map;

public class TimePickerSettings {
    
    public enum Settings {
        MINUTE_STEP_SIZE {
            @Override
            void apply(TimePicker timePicker, Object value) {
                timePicker.getMinutePicker().setStepSize((Integer)value);
                
            }
        },
        SECOND_STEP_SIZE {
            @Override
            void apply(TimePicker timePicker, Object value) {
                NumberPicker secondPicker = timePicker.getSecondPicker();
                if(secondPicker != null) {
                    secondPicker.setStepSize((Integer)value);
                }
                
            }
        },
        HOUR_STEP_SIZE {
            @Override
            void apply(TimePicker timePicker, Object value) {
                timePicker.getHourPicker().setStepSize((Integer)value);
                
            }
        };
        abstract void apply(TimePicker timePicker, Object value);
    };
    
    private Map<Settings, Object> settings = new HashMap<Settings, Object>();
    /**
     * A later value for the same setting replaces the earlier one. The value must be an Integer,
     * which is only checked when the setting is applied.
     */
    public void addSettings(Settings setting, Object value) {
        settings.put(setting, value);
    }
    
    protected void applySettings(TimePicker timePicker){
        // Follows HashMap order, so settings apply in no fixed order; a second step size is
        // skipped when the picker has no seconds.
        for(Map.Entry<Settings, Object> entry : settings.entrySet()) {
            entry.getKey().apply(timePicker, entry.getValue());
        }
    }

}
