/*
 * Checks VButton's toggle, check-box and push behaviour, its sizing, its disabled and hover
 * painting, and its binding properties. It also checks CHoverButton's shadow changes.
 */
package com.jalsazo.ui.swt.custom.button;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.ui.swt.SwtTest;
import com.jalsazo.ui.swt.custom.button.observable.VButtonImageProperty;
import com.jalsazo.ui.swt.custom.button.observable.VButtonSelectionProperty;
import com.jalsazo.ui.swt.custom.button.observable.VControlTextProperty;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.junit.jupiter.api.Test;

class VButtonTest extends SwtTest {

	private static Image redImage() {
		Image image = new Image(display, 16, 16);
		GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(SWT.COLOR_RED));
		gc.fillRectangle(0, 0, 16, 16);
		gc.dispose();
		return image;
	}

	/**
	 * The listener reads getSelection when the event fires, so the list records the state after
	 * each change.
	 */
	private static List<Boolean> selections(VButton button) {
		List<Boolean> seen = new ArrayList<Boolean>();
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				seen.add(button.getSelection());
			}
		});
		return seen;
	}

	@Test
	void toggleFollowsClicksAndKeysAndIsSizedByItsContent() {
		VButton button = new VButton(shell, SWT.TOGGLE);
		button.setText("Toggle");
		button.setImage(redImage());
		button.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		List<Boolean> seen = selections(button);
		shell.layout();
		// The click, the space key and the return key each flip the toggle once: false to true,
		// true to false, false to true.
		click(button, 2, 2);
		key(button, ' ', ' ');
		key(button, SWT.CR, '\r');
		assertEquals(List.of(true, false, true), seen);

		send(button, SWT.MouseDown, 2, 2);
		// Releasing at x = -5, outside the button, fires no selection, so no fourth entry arrives.
		send(button, SWT.MouseUp, -5, 2);
		assertEquals(3, seen.size());

		Point size = button.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		GC gc = new GC(button);
		Point text = gc.textExtent("Toggle");
		gc.dispose();
		// The width must exceed the text width plus the 16-pixel image, and the height must hold
		// the image.
		assertTrue(size.x > text.x + 16 && size.y >= 16);
		assertEquals(new RGB(153, 153, 153), button.getHoverColor().getRGB());
	}

	@Test
	void checkBoxFiresOnceAndKeepsTheStateInStep() {
		VButton button = new VButton(shell, SWT.CHECK);
		List<Boolean> seen = selections(button);
		// A CHECK VButton holds a native Button as its first child. A selection there must reach
		// VButton's listeners exactly once, and setSelection on the VButton is pushed down to the
		// child.
		Button check = (Button) button.getChildren()[0];
		check.setSelection(true);
		check.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals(List.of(true), seen);
		button.setSelection(false);
		assertFalse(check.getSelection());
	}

	@Test
	void disabledPushButtonVeilsItsImage() {
		VButton button = new VButton(shell, SWT.PUSH);
		button.setImage(redImage());
		button.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		button.setBounds(0, 0, 100, 40);
		Image enabled = paint(button);
		button.setEnabled(false);
		Image disabled = paint(button);
		// Pixel (50, 20) is the centre of the 100 by 40 button. It lies inside the red image when
		// enabled and is veiled when disabled, while (5, 20), left of the image, stays the same in
		// both.
		assertEquals(new RGB(255, 0, 0), pixel(enabled, 50, 20));
		assertNotEquals(new RGB(255, 0, 0), pixel(disabled, 50, 20));
		assertEquals(pixel(enabled, 5, 20), pixel(disabled, 5, 20));
	}

	@Test
	void borderedButtonWithoutBackgroundPaintsItsHover() {
		VButton button = new VButton(shell, SWT.PUSH);
		button.setBorderVisible(true);
		button.setBounds(0, 0, 100, 40);
		send(button, SWT.MouseEnter, 5, 5);
		// This test has no assertion: it passes as long as painting a hovered, bordered button
		// without a background does not throw.
		paint(button).dispose();
	}

	@Test
	void bindingPropertiesFollowModelAndClicks() {
		VButton button = new VButton(shell, SWT.TOGGLE);
		WritableValue<Boolean> selected = new WritableValue<Boolean>(true, Boolean.class);
		WritableValue<String> text = new WritableValue<String>("Go", String.class);
		Image image = redImage();
		WritableValue<Image> picture = new WritableValue<Image>(image, Image.class);
		DataBindingContext context = new DataBindingContext();
		context.bindValue(new VButtonSelectionProperty().observe(button), selected);
		context.bindValue(new VControlTextProperty().observe(button), text);
		context.bindValue(new VButtonImageProperty().observe(button), picture);
		// Binding copies the model values into the button, so all three properties show them at
		// once.
		assertTrue(button.getSelection());
		assertEquals("Go", button.getText());
		assertEquals(image, button.getImage());

		shell.layout();
		click(button, 2, 2);
		// The click writes back: the toggle turns from true to false, and so does the model.
		assertFalse(selected.getValue());
		text.setValue(null);
		// A null model text shows as an empty string, while a null image clears the image.
		assertEquals("", button.getText());
		picture.setValue(null);
		assertNull(button.getImage());
	}

	@Test
	void hoverButtonRaisesOnEnterSinksOnPressAndFlattensOnExit() {
		CHoverButton label = new CHoverButton(shell, SWT.NONE);
		int flat = label.getStyle();
		send(label, SWT.MouseEnter, 1, 1);
		// Masking with both shadow bits shows which one is set, ignoring the other style bits.
		assertEquals(SWT.SHADOW_OUT, label.getStyle() & (SWT.SHADOW_OUT | SWT.SHADOW_IN));
		send(label, SWT.MouseDown, 1, 1);
		assertEquals(SWT.SHADOW_IN, label.getStyle() & (SWT.SHADOW_OUT | SWT.SHADOW_IN));
		send(label, SWT.MouseExit, 1, 1);
		// Leaving restores exactly the style the label had before entering.
		assertEquals(flat, label.getStyle());
	}
}
