package com.jalsazo.ui.swt.custom.numberPicker;

import com.jalsazo.ui.swt.resources.ColorConstantsCustom;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Number picker which allows scroll for numbers. Extends canvas to be able
 * to paint number. Numbers are padded with leading zeros to the longer length
 * of min and max.
 */
public class NumberPicker extends Canvas {

	private static final boolean ROLL_OVER_NUMBERS = false;

	/**
	 * How many number next to current number is painted before and after.
	 */
	private static final int DEFAULT_NUMBER_OF_SHOWN = 3;

	/**
	 * Size of main border
	 */
	private static final int BORDER = 3;

	/**
	 * Size of inset for paint of numbers
	 */
	private static final int NUMBER_INSET = 2;

	/**
	 * How many visible numbers.
	 */
	private int numberOfShown;

	/**
	 * Maximum number of picker.
	 */
	private int maxNumber;
	/**
	 * Minimum number of picker.
	 */
	private int minNumber;
	/**
	 * By how much number should increase or decrease.
	 */
	private int stepSize;
	/**
	 * Currently selected number.
	 */
	private int currentNumber;

	private Color currentNumberBackground;

	protected boolean hasFocus;

	private List<NumberChangeListener> numberListeners;

	/**
	 * 
	 * @param parent
	 * @param maxNumber
	 *            Maximum number of picker.
	 * @param minNumber
	 *            Minimum number of picker.
	 * @param stepSize
	 *            By how much number should increase or decrease.
	 */
	public NumberPicker(Composite parent, int maxNumber, int minNumber, int stepSize) {
		super(parent, SWT.DOUBLE_BUFFERED);

		// Bounds must differ, with min strictly below max. Equal bounds are rejected.
		if (minNumber >= maxNumber) {
			throw new IllegalArgumentException("Minimum number must be greater than Maximum number: [" + minNumber + "," + maxNumber + "]");
		}

		this.maxNumber = maxNumber;
		this.minNumber = minNumber;
		this.stepSize = stepSize;
		this.currentNumber = minNumber;

		numberListeners = new ArrayList<NumberChangeListener>();

		numberOfShown = DEFAULT_NUMBER_OF_SHOWN;

		initGui();
	}

	/**
	 * 
	 * @param parent
	 * @param maxNumber
	 *            Maximum number of picker.
	 * @param minNumber
	 *            Minimum number of picker.
	 */
	public NumberPicker(Composite parent, int maxNumber, int minNumber) {
		this(parent, maxNumber, minNumber, 1);
	}

	private void initGui() {
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paintPicker(e);
			}
		});

		addMouseWheelListener(new MouseWheelListener() {

			public void mouseScrolled(MouseEvent e) {
				// Values grow downward, matching the paint order, so scrolling down increments.
				if (e.count < 0) {// down
					incrementCurrentNumber();
				} else {// up
					decrementCurrentNumber();
				}
			}
		});

		addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				// Focus is taken on hover so the wheel and arrow keys work without a click.
				setFocus();
			}
		});

		addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ARROW_DOWN) {
					incrementCurrentNumber();
				} else if (e.keyCode == SWT.ARROW_UP) {
					decrementCurrentNumber();
				}

			};
		});

		addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				hasFocus = false;
				redraw();
			}

			public void focusGained(FocusEvent e) {
				hasFocus = true;
				redraw();
			}
		});

		Listener mouseListener = new Listener() {

			private boolean mouseDown;
			private Point mouseLoc;

			public void handleEvent(Event event) {
				if (event.type == SWT.MouseDown) {
					mouseDown = true;

					mouseLoc = new Point(event.x, event.y);
					setCursor(event.display.getSystemCursor(SWT.CURSOR_HAND));
				} else if (event.type == SWT.MouseUp) {
					mouseDown = false;
					setCursor(null);
				} else if (event.type == SWT.MouseMove && mouseDown) {

					// One step fires once the pointer has moved more than 10 pixels vertically
					// from the reference point. The reference point then jumps to the pointer, and
					// dragging down decrements.
					int diff = Math.abs(mouseLoc.y - event.y);
					if (diff > 10) {
						if (event.y > mouseLoc.y) {
							decrementCurrentNumber();
						} else {
							incrementCurrentNumber();
						}
						mouseLoc = new Point(event.x, event.y);
					}
				}

			}
		};
		this.addListener(SWT.MouseDown, mouseListener);
		this.addListener(SWT.MouseUp, mouseListener);
		this.addListener(SWT.MouseMove, mouseListener);
	}

	void incrementCurrentNumber() {
		// Steps that would pass a bound are ignored, not wrapped.
		if (currentNumber + stepSize <= maxNumber) {
			setCurrentNumber(currentNumber + stepSize);
		}
	}

	void decrementCurrentNumber() {
		if (currentNumber - stepSize >= minNumber) {
			setCurrentNumber(currentNumber - stepSize);
		}
	}

	/**
	 * Sets current number. Listeners are notified about current number change.
	 * 
	 * @param currentNumber
	 *            New current number. Must be inside numbers min/max limits.
	 */
	public void setCurrentNumber(int currentNumber) {
		// Values outside min..max throw IllegalArgumentException.
		if (currentNumber <= maxNumber && currentNumber >= minNumber) {
			int oldNumber = this.currentNumber;

			// Example: min 0, max 10, step 3 gives x = 3, so the top is 9 and 10 is stored as 9. A
			// stepSize of zero makes this division throw ArithmeticException.
			int x = (maxNumber - minNumber) / stepSize;

			// clamp to the highest number reachable from min by whole steps
			this.currentNumber = Math.min(currentNumber, minNumber + x * stepSize);

			currentNumberChanged(oldNumber);
		} else {
			throw new IllegalArgumentException("Current number must be between " + minNumber + " and " + maxNumber);
		}
	}

	private void currentNumberChanged(int oldNumber) {
		// inform listeners
		for (NumberChangeListener listener : numberListeners) {
			// A failing listener is logged and skipped, so later listeners are still notified
			// before the redraw.
			try {
				listener.numberChanged(oldNumber, currentNumber);
			} catch (Exception e) {
				NumberPicker.logger.error("Number change listener failed", e);
			}
		}

		redraw();
	}

	/**
	 * Paints number picker. Custom colors on number picker can be set by
	 * overloading following methods: {@link #getCurrentNumberBackground()},
	 * {@link #getCurrentNumberBorderColor()},
	 * {@link #getNumbersBackgroundColor()}
	 * 
	 * @param e
	 *            Paint event where e.gc graphics.
	 */
	protected void paintPicker(PaintEvent e) {
		e.gc.setAntialias(SWT.ON);

		Rectangle rectSize = e.gc.getClipping();

		Font currentFont = e.gc.getFont();
		e.gc.setFont(getCurrentNumberFont());
		Point currentNumberSize = getNumberSize(e.gc);
		e.gc.setFont(currentFont);

		// At the size computeTrim reports, the band top n*(h+4)+5 equals the y of the current row
		// in paintNumbers. Example: h=15 and n=3 give 62 for both.
		int midStartY = (rectSize.height - currentNumberSize.y) / 2;
		Rectangle currentNumberRect = new Rectangle(rectSize.x + BORDER, midStartY - NUMBER_INSET, rectSize.width - BORDER * 2, currentNumberSize.y);
		Color oldBackground = e.gc.getBackground();
		e.gc.setBackground(getCurrentNumberBackground());
		e.gc.fillRectangle(currentNumberRect);
		e.gc.setBackground(oldBackground);

		paintNumbers(e.gc);

		// Focus only thickens and recolors the border. Without focus it is drawn with the GC's
		// current foreground.
		if (hasFocus) {
			e.gc.setLineWidth(2);
			e.gc.setForeground(getCurrentNumberBorderColor());
		}
		e.gc.drawRectangle(currentNumberRect);
	}

	/**
	 * Custom current number background can be set by overloading this method.
	 * 
	 * @return Currently selected number background color
	 */
	public Color getCurrentNumberBackground() {
		if (currentNumberBackground == null) {
			return ColorConstantsCustom.VAILLANT_GREEN.getColor();
		}
		return currentNumberBackground;
	}

	public void setCurrentNumberBackground(Color currentNumberBackground) {
		this.currentNumberBackground = currentNumberBackground;
	}

	private void paintNumbers(GC gc) {
		final int minAlpha = 50;
		int currentCell = 5;// start
		int alpha = minAlpha;
		// Example with 3 shown: divisor 68, rows above at alpha 50, 118, 186, current at 255, rows
		// below at 187, 119, 51. A numberOfShown of zero throws ArithmeticException here.
		int divisor = (255 - alpha) / numberOfShown;
		for (int i = currentNumber - (numberOfShown * stepSize), count = currentNumber + (numberOfShown * stepSize); i <= count; i += stepSize) {

			// Rows past max end the loop. Rows below min stay blank but keep their height, so the
			// current number stays in the band.
			if (i > maxNumber) {
				break;
			}

			Font oldFont = gc.getFont();
			Color oldForeground = gc.getForeground();
			Color oldBackground = gc.getBackground();

			if (i == currentNumber) {
				alpha = 255;
			}
			gc.setAlpha(alpha);

			if (i < currentNumber) {
				alpha += divisor;
			}

			if (i >= currentNumber) {
				alpha -= divisor;
			}
			
			String number = "";
			if (i >= minNumber) {
				int numberLength = getNumberLength();
				// Values are left-padded with zeros to the longer bound's length, e.g. min 0, max
				// 100 draws 7 as "007".
				for (int j = (i + "").length(); j < numberLength; j++) {
					number += 0;
				}
				number += i;
				if (i == currentNumber) {
					gc.setForeground(ColorConstantsCustom.WHITE.getColor());
					gc.setBackground(getCurrentNumberBackground());
					Font currentFont = getCurrentNumberFont();
					gc.setFont(currentFont);
				}
				gc.drawString(number, 5, currentCell);
			}

			// use space also if number is less than min
			if (number.isEmpty()) {
				number = "0"; //$NON-NLS-1$
			}
			// The row pitch is text height plus 4 (NUMBER_INSET*2), which matches the row size in
			// getRectSize.
			currentCell += gc.stringExtent(number).y + 4;

			gc.setFont(oldFont);
			gc.setForeground(oldForeground);
			gc.setBackground(oldBackground);
		}

		gc.setAlpha(255);
	}

	/**
	 * Font for currently selected number. Can be Overloaded to set custom font.
	 * 
	 * @return Currently selected number font.
	 */
	protected Font getCurrentNumberFont() {
		return getFont();
	}

	/**
	 * Custom current number border can be set by overloading this method.
	 * 
	 * @return Currently selected number border color
	 */
	protected Color getCurrentNumberBorderColor() {
		return ColorConstantsCustom.COLOR_DARKER_BLUE.getColor();
	}

	/**
	 * Custom number background can be set by overloading this method.
	 * 
	 * @return Number background color
	 */
	protected Color getNumbersBackgroundColor() {
		return getBackground();
	}

	private Point getRectSize() {
		GC gc = new GC(this);
		try {
			gc.setAntialias(SWT.ON);
			Font font = getFont();
			if (font != null) {
				gc.setFont(font);
			}

			Point numberSize = getNumberSize(gc);
			// Example: digit height 15, width 20, 3 shown gives height 19*6 + 19 + 10 = 143 and
			// width 20 + 4 + 6 = 30.
			int height = (numberSize.y + NUMBER_INSET * 2) * (numberOfShown * 2);
			int width = numberSize.x;

			gc.setFont(getCurrentNumberFont());
			numberSize = getNumberSize(gc);

			height += numberSize.y + NUMBER_INSET * 2;
			width = Math.max(width, numberSize.x);

			return new Point(width + NUMBER_INSET * 2 + BORDER * 2, height + NUMBER_INSET * 2 + BORDER * 2);
		} finally {
			// The GC holds a native handle, so it is disposed even if measuring throws.
			gc.dispose();
		}
	}

	private Point getNumberSize(GC gc) {
		int numberLength = getNumberLength();
		String numberString = "";
		// A run of "1" digits as long as the widest bound is the sample measured for every row,
		// e.g. min -5, max 100 measures "111".
		for (int i = 0; i < numberLength; i++) {
			numberString += 1;
		}
		Point numberSize = gc.stringExtent(numberString);
		return numberSize;
	}

	private int getNumberLength() {
		// The length includes the minus sign of a negative bound.
		return Math.max((minNumber + "").length(), (maxNumber + "").length());
	}

	@Override
	public Rectangle computeTrim(int x, int y, int width, int height) {
		// The requested width and height are ignored; the size always comes from the fonts and the
		// shown count.
		Point rectSize = getRectSize();
		return new Rectangle(x, y, rectSize.x + 1, rectSize.y);
	}

	/**
	 * Adds provided number listener to list.
	 * 
	 * @param listener
	 *            Listener to add.
	 */
	public void addNumberChangedListener(NumberChangeListener listener) {
		numberListeners.add(listener);
	}

	/**
	 * Removes provided number listener from list.
	 * 
	 * @param listener
	 *            Listener to remove.
	 */
	public void removeNumberChangedListener(NumberChangeListener listener) {
		numberListeners.remove(listener);
	}

	/**
	 * 
	 * @return Currently selected number.
	 */
	public int getCurrentNumber() {
		return currentNumber;
	}

	/**
	 * How many visible numbers picker allows.
	 * 
	 * @param numberOfShown
	 */
	public void setNumberOfShownNumbers(int numberOfShown) {
		// Takes effect on the next paint and computeTrim, and is used as a divisor in
		// paintNumbers.
		this.numberOfShown = numberOfShown;
	}

	/**
	 * How many visible numbers.
	 */
	public int getNumberOfShown() {
		return numberOfShown;
	}

	/**
	 * By how much number should increase or decrease.
	 * 
	 * @param stepSize
	 */
	public void setStepSize(int stepSize) {
		// The current number is not re-aligned to the new step until setCurrentNumber runs again.
		this.stepSize = stepSize;
	}

	private static final Logger logger = LoggerFactory.getLogger(NumberPicker.class);

}
