/*
 * Checks that a NumberPicker moves by its step within its bounds and reports each change as old
 * and new number. It also checks that values or bounds it cannot hold are rejected.
 */
package com.jalsazo.ui.swt.custom.numberPicker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalsazo.ui.swt.SwtTest;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

class NumberPickerTest extends SwtTest {

	@Test
	void wheelKeysAndDragStepWithinBoundsAndReportOldAndNew() {
		// With 10, 0 and 3, the reachable numbers are 0, 3, 6 and 9.
		NumberPicker picker = new NumberPicker(shell, 10, 0, 3);
		List<String> changes = new ArrayList<String>();
		picker.addNumberChangedListener((oldNumber, newNumber) -> changes.add(oldNumber + ">" + newNumber));
		key(picker, SWT.ARROW_DOWN, '\0');
		Event wheel = new Event();
		wheel.count = -1;
		picker.notifyListeners(SWT.MouseWheel, wheel);
		send(picker, SWT.MouseDown, 5, 50);
		// Dragging 11 pixels upward counts as one step, from 6 to 9.
		send(picker, SWT.MouseMove, 5, 39);
		send(picker, SWT.MouseUp, 5, 39);
		// A down step at 9 would pass 10, so nothing changes and no event is recorded. The up key
		// then goes back to 6.
		key(picker, SWT.ARROW_DOWN, '\0');
		key(picker, SWT.ARROW_UP, '\0');
		assertEquals(List.of("0>3", "3>6", "6>9", "9>6"), changes);
	}

	@Test
	void setCurrentNumberKeepsToWholeStepsAndRefusesOutsideTheBounds() {
		NumberPicker picker = new NumberPicker(shell, 10, 0, 3);
		picker.setCurrentNumber(10);
		// 10 is not a whole step from 0, so the number settles on 9.
		assertEquals(9, picker.getCurrentNumber());
		assertThrows(IllegalArgumentException.class, () -> picker.setCurrentNumber(11));
		assertThrows(IllegalArgumentException.class, () -> new NumberPicker(shell, 5, 5));

		NumberPicker fromTen = new NumberPicker(shell, 20, 10);
		assertEquals(10, fromTen.getCurrentNumber());
		Event wheel = new Event();
		wheel.count = -1;
		fromTen.notifyListeners(SWT.MouseWheel, wheel);
		assertEquals(11, fromTen.getCurrentNumber());
	}
}
