/*
 * Checks the input verifiers, colour arithmetic, the constant colour and font holders, and
 * BackgroundPatternComposite on the shell SwtTest provides. The type helper replays a user edit,
 * so a verifier sees the same event a keystroke gives.
 */
package com.jalsazo.ui.swt.resources;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.ui.swt.SwtTest;
import com.jalsazo.ui.swt.custom.composite.BackgroundPatternComposite;
import com.jalsazo.ui.swt.inputVerifier.ByteInputVerifier;
import com.jalsazo.ui.swt.inputVerifier.RegExInputVerifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class HelpersTest extends SwtTest {

	/** Types the text over the range start..end of the field, as a user would. */
	private static String type(Text field, int start, int end, String typed) {
		// Selecting start..end and then inserting replaces that range and raises the verify event;
		// an equal start and end is a plain insert.
		field.setSelection(start, end);
		field.insert(typed);
		return field.getText();
	}

	@Test
	void byteVerifierFormatsHexBytes() {
		Text field = new Text(shell, SWT.SINGLE);
		field.addVerifyListener(new ByteInputVerifier());
		type(field, 0, 0, "0");
		type(field, 1, 1, "a");
		assertEquals("0A", field.getText());
		// A digit after a complete byte starts a new byte behind a space; g is no hex digit, so it
		// is refused and the text stays.
		assertEquals("0A 1", type(field, 2, 2, "1"));
		assertEquals("0A 1", type(field, 4, 4, "g"));
		field.setText("0A");
		assertEquals("0A ", type(field, 2, 2, ","));
		field.setText("");
		assertEquals("0x0A 1B", type(field, 0, 0, "0x0A 1B"));
	}

	@Test
	void regExVerifierChecksTheResultingText() {
		Text letters = new Text(shell, SWT.SINGLE);
		letters.setText("12");
		letters.addVerifyListener(new RegExInputVerifier("[A-Z][0-9]*"));
		// The pattern is checked against the text after the edit: A before 12 gives A12, a match,
		// while B at the end would give A12B and is refused.
		assertEquals("A12", type(letters, 0, 0, "A"));
		assertEquals("A12", type(letters, 3, 3, "B"));
		Text digits = new Text(shell, SWT.SINGLE);
		digits.setText("123");
		digits.addVerifyListener(new RegExInputVerifier("[0-9]{0,3}"));
		// Replacing all of 123 with 4 leaves 4; x would make 4x and is refused.
		assertEquals("4", type(digits, 0, 3, "4"));
		assertEquals("4", type(digits, 1, 1, "x"));
	}

	@Test
	void colourHelpersComputeTheDocumentedValues() {
		// Channels 100, 143 and 2 become 142, 204 and 4, and black with first argument 2 becomes
		// 3, 3, 3.
		assertArrayEquals(new int[] { 142, 204, 4 }, ColorUtil.brighter(1, 100, 143, 2));
		assertArrayEquals(new int[] { 3, 3, 3 }, ColorUtil.brighter(2, 0, 0, 0));
		assertArrayEquals(new int[] { 140, 70, 0 }, ColorUtil.darker(0, 200, 100, 0));
		Color black = display.getSystemColor(SWT.COLOR_BLACK);
		Color red = new Color(display, 200, 0, 0);
		// From black to red 200, position 42 with step 5 gives red 90, 45 percent of 200. Position
		// 41 yields the same Color object, and positions 0 and 100 return the end colours
		// themselves.
		assertEquals(new RGB(90, 0, 0), ColorUtil.getGradientColor(display, black, red, 42, 5).getRGB());
		assertSame(ColorUtil.getGradientColor(display, black, red, 41, 5), ColorUtil.getGradientColor(display, black, red, 42, 5));
		assertSame(black, ColorUtil.getGradientColor(display, black, red, 0, 5));
		assertSame(red, ColorUtil.getGradientColor(display, black, red, 100, 5));

		assertEquals(new RGB(214, 227, 255), ColorConstantsCustom.COLOR_LIGHT_BLUE.getColor().getRGB());
		Font bold = FontConstantsCustom.SYSTEM_FONT_BOLD.getFont();
		assertEquals(SWT.BOLD, bold.getFontData()[0].getStyle() & SWT.BOLD);
		assertEquals(7, FontConstantsCustom.TOHOMA_7.getFont().getFontData()[0].getHeight());
	}

	@Test
	void patternCompositeRebuildsItsGradientOnResizeAndDrawsItsBorder() {
		shell.setLayout(null);
		BackgroundPatternComposite composite = new BackgroundPatternComposite(shell, SWT.NONE);
		composite.setFirstColor(display.getSystemColor(SWT.COLOR_BLACK));
		composite.setSecondColor(display.getSystemColor(SWT.COLOR_WHITE));
		composite.setBorderColor(display.getSystemColor(SWT.COLOR_RED));
		composite.setBorderLineStyle(SWT.LINE_SOLID);
		// Setting the size builds a 100-wide background image, dark at top left from the first
		// colour and light at bottom right from the second; a new size disposes it and builds
		// another.
		composite.setSize(100, 60);
		Image background = composite.getBackgroundImage();
		assertEquals(100, background.getBounds().width);
		assertTrue(pixel(background, 2, 2).red < 40);
		assertTrue(pixel(background, 97, 57).red > 215);
		composite.setSize(120, 80);
		assertTrue(background.isDisposed());
		assertEquals(80, composite.getBackgroundImage().getBounds().height);

		Image painted = paint(composite);
		// The red border is expected at x 1 and x 118 of the 120-wide composite, but not at x 0.
		assertEquals(new RGB(255, 0, 0), pixel(painted, 1, 40));
		assertNotEquals(new RGB(255, 0, 0), pixel(painted, 0, 40));
		assertEquals(new RGB(255, 0, 0), pixel(painted, 118, 40));
	}
}
