/*
 * Checks that binding a TimePicker's observable to a Time model copies the model into the pickers
 * and carries picker edits back to the model.
 */
package com.jalsazo.ui.swt.custom.numberPicker.observable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalsazo.ui.swt.SwtTest;
import com.jalsazo.ui.swt.custom.numberPicker.time.Time;
import com.jalsazo.ui.swt.custom.numberPicker.time.TimePicker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

class TimePickerTimeObservableTest extends SwtTest {

	@Test
	void bindingCarriesTimeBothWays() {
		TimePicker picker = new TimePicker(shell, false);
		Time model = new Time();
		model.setHour(8);
		WritableValue<Time> value = new WritableValue<Time>(model, Time.class);
		TimePickerTimeObservable observable = new TimePickerTimeObservable(picker);
		List<Object> reported = new ArrayList<Object>();
		observable.addValueChangeListener(e -> reported.add(e.diff.getNewValue()));
		new DataBindingContext().bindValue(observable, value);
		assertEquals(8, picker.getHourPicker().getCurrentNumber());

		Event down = new Event();
		down.keyCode = SWT.ARROW_DOWN;
		// A down arrow on the minute picker raises the minute from 0 to 1, which must reach the
		// bound value.
		picker.getMinutePicker().notifyListeners(SWT.KeyDown, down);
		assertEquals(1, value.getValue().getMinute());
		// Exactly one change is reported, carrying a time equal to the model.
		assertEquals(List.of(model), reported);
	}
}
