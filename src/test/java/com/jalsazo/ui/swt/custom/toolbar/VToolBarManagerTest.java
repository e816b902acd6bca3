/*
 * Checks that VToolBarManager turns each action into a VButton in add order and runs the action on
 * a click or key. It also checks that buttons follow enabled-state changes and that actions added
 * later get buttons.
 */
package com.jalsazo.ui.swt.custom.toolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jalsazo.ui.swt.SwtTest;
import com.jalsazo.ui.swt.custom.button.VButton;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;
import org.junit.jupiter.api.Test;

class VToolBarManagerTest extends SwtTest {

	@Test
	void actionsBecomeButtonsThatRunThem() {
		List<String> runs = new ArrayList<String>();
		Action open = new Action("Open") {
			public void run() {
				runs.add("open");
			}
		};
		Action pin = new Action("Pin", IAction.AS_CHECK_BOX) {
			public void run() {
				runs.add("pin " + isChecked());
			}
		};
		VToolBarManager manager = new VToolBarManager();
		manager.add(open);
		manager.add(pin);
		Composite bar = (Composite) manager.createControl(shell);
		assertEquals(2, bar.getChildren().length);
		VButton openButton = (VButton) bar.getChildren()[0];
		VButton pinButton = (VButton) bar.getChildren()[1];
		assertEquals("Open", openButton.getText());

		click(openButton, 1, 1);
		// The space key checks the pin before its run sees it, and the click unchecks it again.
		key(pinButton, ' ', ' ');
		click(pinButton, 1, 1);
		assertEquals(List.of("open", "pin true", "pin false"), runs);

		open.setEnabled(false);
		// Lets any update posted to the display run before the state is read.
		spin();
		assertFalse(openButton.getEnabled());

		manager.add(new Action("Close") {
		});
		// update(false) creates the button for the action added after the control.
		manager.update(false);
		assertEquals(3, bar.getChildren().length);
		assertEquals("Close", ((VButton) bar.getChildren()[2]).getText());
	}
}
