/*
 * Covers the time button and its popup, the one-row layout of the hour, minute and second pickers,
 * the step settings, and arrow-key focus moves between the pickers.
 */
package com.jalsazo.ui.swt.custom.numberPicker.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.ui.swt.SwtTest;
import com.jalsazo.ui.swt.custom.button.VComboListener;
import com.jalsazo.ui.swt.custom.numberPicker.time.TimePickerSettings.Settings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class TimePickerTest extends SwtTest {

	private static Time time(int hour, int minute, int second) {
		Time time = new Time();
		time.setHour(hour);
		time.setMinute(minute);
		time.setSecond(second);
		return time;
	}

	@Test
	void buttonShowsTimeAndItsPopupEditsIt() {
		shell.setLayout(new RowLayout());
		// With true, the button text and its picker include seconds.
		TimePickerButton button = new TimePickerButton(shell, SWT.NONE, true);
		List<String> heard = new ArrayList<String>();
		button.addComboListener(new VComboListener() {
			public void popupActivated(ShellEvent e) {
				heard.add("activated");
			}

			public void popupDeactivated(ShellEvent e) {
				heard.add("deactivated");
			}
		});
		button.setTime(time(9, 5, 0));
		assertEquals("09:05:00", button.getText());
		shell.open();
		// Opening the shell and spinning shows the button, so the click below has a visible shell
		// to open the popup from.
		spin(200);

		click(button, 2, 2);
		spin(300);
		// The popup is the shell's only child shell, since VComboControl creates it on the
		// button's shell.
		Shell popup = shell.getShells()[0];
		TimePicker picker = (TimePicker) popup.getChildren()[0];
		assertTrue(popup.isVisible());
		assertNotNull(picker.getSecondPicker());
		assertTrue(heard.contains("activated"));

		key(picker.getMinutePicker(), SWT.ARROW_DOWN, '\0');
		// Editing in the popup updates the button text at once, from 09:05:00 to 09:06:00.
		assertEquals("09:06:00", button.getText());
	}

	@Test
	void secondsPickerStandsRightOfTheMinutesInOneRow() {
		TimePicker picker = new TimePicker(shell, true);
		shell.layout();
		// Equal y with growing x places hour, minute and second left to right in one row.
		assertEquals(picker.getHourPicker().getLocation().y, picker.getSecondPicker().getLocation().y);
		assertTrue(picker.getHourPicker().getLocation().x < picker.getMinutePicker().getLocation().x);
		assertTrue(picker.getMinutePicker().getLocation().x < picker.getSecondPicker().getLocation().x);
	}

	@Test
	void pickersFollowTheirOwnTimeAndSettings() {
		TimePicker picker = new TimePicker(shell, false);
		picker.getTime().setHour(5);
		// Setting the hour on the picker's own Time moves the hour picker.
		assertEquals(5, picker.getHourPicker().getCurrentNumber());

		TimePickerSettings settings = new TimePickerSettings();
		settings.addSettings(Settings.MINUTE_STEP_SIZE, 15);
		settings.addSettings(Settings.SECOND_STEP_SIZE, 10);
		settings.applySettings(picker);
		// With a minute step of 15, one down arrow from 0 lands on 15.
		key(picker.getMinutePicker(), SWT.ARROW_DOWN, '\0');
		assertEquals(15, picker.getTime().getMinute());
	}

	@Test
	void arrowsMoveFocusOnlyBetweenTheirOwnPickers() {
		shell.setLayout(new RowLayout());
		Text text = new Text(shell, SWT.BORDER);
		TimePicker picker = new TimePicker(shell, true);
		shell.open();
		text.setFocus();
		spin(100);
		key(text, SWT.ARROW_RIGHT, '\0');
		// An arrow key in an unrelated Text must not move focus into the pickers.
		assertTrue(text.isFocusControl());

		picker.getMinutePicker().setFocus();
		key(picker.getMinutePicker(), SWT.ARROW_RIGHT, '\0');
		spin();
		assertTrue(picker.getSecondPicker().isFocusControl());
		key(picker.getSecondPicker(), SWT.ARROW_RIGHT, '\0');
		spin();
		// Right at the last picker keeps the focus there, and left goes back to the minutes.
		assertTrue(picker.getSecondPicker().isFocusControl());
		key(picker.getSecondPicker(), SWT.ARROW_LEFT, '\0');
		spin();
		assertTrue(picker.getMinutePicker().isFocusControl());
	}

	@Test
	void popupShowsPickerWithSeconds() {
		// TimePickerPopup builds its picker with seconds when opened.
		TimePickerPopup popup = new TimePickerPopup(shell);
		popup.open();
		TimePicker picker = find(popup.getShell(), TimePicker.class);
		assertNotNull(picker.getSecondPicker());
		popup.close();
	}
}
