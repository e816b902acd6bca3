/*
 * Exercises ValueIndicator through lists whose first entry is the shown value, whose second and
 * last entries are the minimum and maximum, and whose entries between are thresholds. Only lists
 * of odd size are taken. Each test lays out and paints the widget, then reads pixels, label
 * rectangles and package-visible fields such as WIDTH, factor and intermediates.
 */
package com.jalsazo.ui.swt.custom.valueIndicator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.ui.swt.SwtTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridLayout;
import org.junit.jupiter.api.Test;

class ValueIndicatorTest extends SwtTest {

	private static final RGB BLACK = new RGB(0, 0, 0);
	private static final RGB WHITE = new RGB(255, 255, 255);

	/**
	 * A modifiable copy lets tests append thresholds, since Arrays.asList alone has a fixed size.
	 */
	private static List<Number> values(Number... values) {
		return new ArrayList<Number>(Arrays.asList(values));
	}

	/** A line-style indicator as the demo makes it, of the given width. */
	private ValueIndicator lineIndicator(List<Number> values, int width) {
		ValueIndicator indicator = new ValueIndicator(shell, values, SWT.NONE);
		indicator.setIndicatorStyleLine(true);
		indicator.setOffsetTop(30);
		indicator.setOffsetBottom(15);
		indicator.setGraphHeight(70);
		// One intermediate colour per threshold: the list size minus the value, minimum and
		// maximum.
		indicator.setIntermediateColors(null, values.size() - 3);
		indicator.setBounds(0, 0, width, 90);
		return indicator;
	}

	@Test
	void demoListsInLineStyleLayOutAndPaint() {
		shell.setLayout(new GridLayout());
		for (int thresholds = 0; thresholds <= 18; thresholds += 2) {
			List<Number> list = values(2.5, -25);
			// With 2 thresholds the list is 2.5, -25, about -8.33, about 8.33 and 25: evenly
			// spaced between -25 and 25, and always of odd size.
			for (int i = 1; i <= thresholds; i++)
				list.add(-25 + 50.0 * i / (thresholds + 1));
			list.add(25);
			ValueIndicator indicator = lineIndicator(list, 430);
			assertEquals(thresholds, indicator.intermediates.length);
			paint(indicator).dispose();
		}
		shell.layout();
		shell.open();
		spin(100);
	}

	@Test
	void defaultStylePaintsWithNineAndElevenEntries() {
		shell.setLayout(new GridLayout());
		new ValueIndicatorComposite(shell, "Speed", values(3, 0, 1, 2, 4, 5, 8, 9, 10), SWT.NONE);
		ValueIndicator eleven = new ValueIndicator(shell, values(3, 0, 1, 2, 3, 4, 5, 6, 8, 9, 10), SWT.NONE);
		shell.layout();
		for (org.eclipse.swt.widgets.Control child : shell.getChildren())
			paint(child instanceof ValueIndicatorComposite ? ((ValueIndicatorComposite) child).valueBar : child).dispose();
		// Eleven entries give seven intermediate colours by default.
		assertEquals(7, eleven.intermediateColors.size());
	}

	@Test
	void defaultStyleBarAndCursorCountFromTheMinimum() {
		ValueIndicator indicator = new ValueIndicator(shell, values(10, -20, -5, 5, 20), SWT.NONE);
		indicator.setBounds(0, 0, 410, 18);
		// computeSize sets WIDTH, which the pixel checks below depend on.
		indicator.computeSize(400, SWT.DEFAULT);
		Image image = paint(indicator);
		assertNotEquals(WHITE, pixel(image, indicator.WIDTH - 5, 9));
		// Value 10 lies 30 of the 40 units above the minimum of -20, so the cursor stands at three
		// quarters of WIDTH.
		assertEquals(BLACK, pixel(image, indicator.WIDTH * 3 / 4, 1));
		image.dispose();
	}

	@Test
	void evenListIsRefusedAndLeavesAnEmptyWidget() {
		shell.setLayout(new GridLayout());
		ValueIndicator indicator = new ValueIndicator(shell, values(1, 0, 5, 10), SWT.NONE);
		shell.layout();
		// Four entries are an even count, so nothing is set up and intermediates stays null.
		// Layout and disposal still work.
		assertNull(indicator.intermediates);
		indicator.dispose();
	}

	@Test
	void overlappingLabelsGoToASecondLevel() {
		ValueIndicator indicator = lineIndicator(values(50, 0, 1, 2, 60, 70, 100), 200);
		indicator.computeSize(200, SWT.DEFAULT);
		int[] levels = indicator.textList.stream().mapToInt(TextRectangle::getLevel).toArray();
		assertEquals(List.of("0.0", "1.0", "2.0", "60.0", "70.0", "100.0"), indicator.textList.stream().map(TextRectangle::getText).toList());
		assertEquals(1, levels[0]);
		// Labels 0.0, 1.0 and 2.0 sit too close together at this width, so at least one of 1.0 and
		// 2.0 moves past the first row. 60.0 stays in the first row.
		assertTrue(levels[1] > 1 || levels[2] > 1);
		assertEquals(1, levels[3]);
	}

	@Test
	void valueAboveMaximumStandsAtTheRightEnd() {
		ValueIndicator indicator = lineIndicator(values(1500, 0, 200, 800, 1000), 430);
		indicator.computeSize(430, SWT.DEFAULT);
		Image image = paint(indicator);
		// 1500 exceeds the maximum of 1000, so the cursor is drawn at the last column rather than
		// beyond the bar.
		assertEquals(BLACK, pixel(image, indicator.WIDTH - 1, 40));
		assertNotEquals(BLACK, pixel(image, 183, 40));
	}

	@Test
	void lastSegmentEndsAtTheMaximum() {
		ValueIndicator indicator = lineIndicator(values(5, 0, 20, 22, 25), 503);
		indicator.setOptimizeWidth(true);
		indicator.computeSize(503, SWT.DEFAULT);
		// 500 gives exactly 20 pixels for each of the 25 units between 0 and 25.
		assertEquals(500, indicator.WIDTH);
		Image image = paint(indicator);
		assertNotEquals(WHITE, pixel(image, 498, 40));
		// The bar is coloured up to its end at 500 and blank past it.
		assertEquals(WHITE, pixel(image, 501, 40));
	}

	@Test
	void fixedGraphWidthStillScales() {
		ValueIndicator indicator = lineIndicator(values(50, 0, 40, 60, 100), 400);
		indicator.setGraphWidth(300);
		indicator.computeSize(400, SWT.DEFAULT);
		assertEquals(3.0, indicator.factor);
		// 40 times the factor 3.0 is 120, where the label's centre must be, within one pixel.
		assertEquals(120, indicator.textList.stream().filter(t -> t.getText().equals("40.0")).findFirst().get().getX()
				+ indicator.textList.stream().filter(t -> t.getText().equals("40.0")).findFirst().get().getWidth() / 2, 1);
	}

	@Test
	void generatedRampRunsFromBadToOk() {
		ValueIndicator indicator = new ValueIndicator(shell, values(5, 0, 10), SWT.NONE);
		indicator.setColorBad(new Color(display, 200, 50, 50));
		indicator.setColorOk(new Color(display, 50, 200, 50));
		indicator.setIntermediateColors(null, 2);
		assertEquals(new RGB(200, 50, 50), indicator.intermediateColors.getFirst().getRGB());
		// With two colours the ramp holds just its ends: bad, then ok.
		assertEquals(new RGB(50, 200, 50), indicator.intermediateColors.get(1).getRGB());
	}

	@Test
	void headerImageClickSwapsTooltipsOnce() {
		ValueIndicator indicator = lineIndicator(values(5, 0, 10), 200);
		indicator.setImage(display.getSystemImage(SWT.ICON_INFORMATION));
		indicator.setToolTip1("first");
		indicator.setToolTip2("second");
		indicator.computeSize(200, SWT.DEFAULT);
		for (int i = 0; i < 3; i++)
			paint(indicator).dispose();
		// A mouse up just left of the offset, near the top, counts as a click on the header image
		// and swaps the tooltips once.
		send(indicator, SWT.MouseUp, indicator.getOffset() - 2, 2);
		assertEquals("second", indicator.strToolTip1);
	}

	@Test
	void fullSelectionTakesTheConstructorsShapeAndShowsAtOnce() {
		shell.setLayout(new GridLayout());
		ValueIndicatorComposite composite = new ValueIndicatorComposite(shell, "Speed", values(3, 0, 1, 2, 4, 5, 8, 9, 10), SWT.NONE);
		shell.layout();
		ValueIndicator bar = composite.valueBar;
		composite.setFullSelection(values(30, 0, 10, 20, 40, 50, 80, 90, 100));
		// The new list replaces the range at once: maximum 100, factor WIDTH / 100, and a rebuilt
		// 100.0 label.
		assertEquals(100.0, bar.maximum);
		assertEquals(bar.WIDTH / 100.0, bar.factor);
		assertTrue(bar.textList.stream().anyMatch(t -> t.getText().equals("100.0")));
		composite.setFullSelection(values(1, 2, 3, 4, 5, 6));
		// A six-entry list is refused, so the previous range stays.
		assertEquals(100.0, bar.maximum);
		composite.setSelection(values(70));
		// A one-entry selection only moves the value.
		assertEquals(70.0, bar.value);
	}

	@Test
	void colorHandlerSharesOneColorPerRgbUntilTheLastFree() {
		ColorRessourceHandler handler = ColorRessourceHandler.getInstance();
		Color first = handler.getColorForRGB(display, 1, 2, 3);
		Color second = handler.getColorForRGB(display, 1, 2, 3);
		assertSame(first, second);
		handler.freeColors(new LinkedList<Color>(List.of(first)));
		assertTrue(!first.isDisposed());
		handler.freeColorForRGB(1, 2, 3);
		// Two requests for the same RGB need two releases: the first release keeps the colour, and
		// the second disposes it.
		assertTrue(first.isDisposed());
	}
}
