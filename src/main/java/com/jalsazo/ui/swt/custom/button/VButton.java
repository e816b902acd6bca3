/*
 * Custom-drawn button on a Canvas that paints its own rounded background, optional image, text and
 * drop-down arrow, and turns clicks and Enter or space into Selection events. Listeners installed
 * in the constructor update the mouse state and selection flag, which getCurrentPaintColor reads
 * to pick the colors paintVButton uses. A GC on a hidden shell measures text for computeTrim. With
 * CHECK style a native check box child shares the mouse listeners and relays its own selection.
 * The hover color is either derived from the background and disposed here, or supplied by the
 * caller and never disposed here.
 */
package com.jalsazo.ui.swt.custom.button;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class VButton extends Canvas implements VControl {

	/**
	 * Mouse state: 0 outside, 1 hovering, 2 pressed.
	 */
	int mouse = 0;
	/**
	 * True between mouseDown and mouseUp; drags only change the mouse state while it is set.
	 */
	boolean hit = false;
	String text;
	/**
	 * Hover background; derived from the background at 60% unless setHoverColor supplied one.
	 */
	Color darker;
	boolean monoColor;
	/**
	 * Used only by computeTrim to measure text; setFont keeps its font in step, and the dispose
	 * listener frees it before its shell.
	 */
	GC sizeGc;
	boolean selection = false;

	private Image image;

	/**
	 * Scales each channel for the default hover color, e.g. (200,100,50) becomes (120,60,30).
	 */
	private static final float RGB_VALUE_MULTIPLIER = 0.60f;
	private Button checkButton;
	/**
	 * When true, background and hover colors trade roles, and so do foreground and hover
	 * foreground.
	 */
	private boolean isHoverColorSwitched;
	/**
	 * Marks darker as caller-owned, so it is neither disposed nor replaced by setBackground.
	 */
	private boolean isCustomHover;
	private Color hoverForeground;
	private boolean isBorderVisible;

	private static final int IMAGE_TEXT_GAP = 3;

	/**
	 * Drop-down triangle is 8 pixels wide and 5 high.
	 */
	private static final Point ARROW_SIZE = new Point(8, 5);

	public VButton(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED | SWT.TRANSPARENT);
		// Off-screen shell used only to measure text extents
		Shell drawable = new Shell();
		sizeGc = new GC(drawable);

		setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));

		if ((style & SWT.CHECK) != 0) {

			// Child check box placed by computeTrim at the left edge.
			checkButton = new Button(this, SWT.CHECK);
			checkButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// The box has already toggled itself, so only the flag is flipped; the event
					// is then re-fired from this widget so its own Selection listeners see it.
					selection = !selection;

					event.item = VButton.this;
					notifyListeners(SWT.Selection, event);
				}
			});

		}

		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paintVButton(e.gc);
			}

		});

		// While pressed, dragging outside the bounds drops to state 0 and back inside restores the
		// pressed look.
		MouseMoveListener mouseMoveListener = new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (!hit)
					return;
				mouse = 2;
				if (e.x < 0 || e.y < 0 || e.x > getBounds().width
						|| e.y > getBounds().height) {
					mouse = 0;
				}
				redraw();
			}
		};

		MouseTrackAdapter mouseTrackListener = new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				mouse = 1;
				redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				mouse = 0;

				redraw();
			}
		};

		addMouseMoveListener(mouseMoveListener);
		addMouseTrackListener(mouseTrackListener);

		// Same listeners on the check box, so entering the box right after leaving the canvas sets
		// the hover state again.
		if (checkButton != null) {
			checkButton.addMouseMoveListener(mouseMoveListener);
			checkButton.addMouseTrackListener(mouseTrackListener);
		}
		addMouseClickListener();
		addKeyListener();

		// Frees the derived hover color, then the measuring GC before the shell it draws on.
		addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				try {
					disposeDefaultHoverColor();
				} catch (Exception ee) {
				}
				try {
					if (sizeGc != null)
						sizeGc.dispose();
					if (drawable != null)
						drawable.dispose();
				} catch (Exception ee) {
				}

			}

		});
	}

	protected void addKeyListener() {
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Enter or space does what a click does: flips the selection state, then fires
				// Selection.
				if (e.keyCode == SWT.CR || e.character == ' ') {
					setSelection(!selection);
					Event event = new Event();
					notifyListeners(SWT.Selection, event);
				}
			}
		});
	}

	protected void addMouseClickListener() {
		addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {

				hit = true;
				mouse = 2;

				redraw();
			}

			public void mouseUp(MouseEvent e) {
				hit = false;
				mouse = 1;

				// A release inside the bounds, edges included, counts as a click; outside, the
				// press is abandoned and no event fires.
				if (e.x >= 0 && e.y >= 0
						&& e.x <= getBounds().width
						&& e.y <= getBounds().height) {
					setSelection(!selection);
				} else {
					mouse = 0;
					redraw();
				}

				// Mouse is still 1 only after an inside release, so Selection fires after the
				// selection has flipped.
				if (mouse == 1)
					notifyListeners(SWT.Selection, new Event());
			}

		});

	}

	/**
	 * Subclass hook: returning false keeps the normal colors while hovering.
	 */
	protected boolean isHoverActive() {
		return true;
	}

	/**
	 * Subclass hook: returning false hides the selected look of TOGGLE and CHECK buttons.
	 */
	protected boolean isSelectable() {
		return true;
	}

	/**
	 * Truncates each scaled channel and returns a new Color the caller must dispose, e.g. 255 at
	 * 0.6 becomes 153.
	 */
	public Color darker(Color color, float multiplier) {
		return new Color(null, (int) (color.getRed() * multiplier),
				(int) (color.getGreen() * multiplier), (int) (color.getBlue() * multiplier));
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		return super.computeSize(wHint, hHint, changed);
	}

	/**
	 * Content is text and image side by side plus a 3-pixel gap, as tall as the taller of the two;
	 * a drop-down adds 10 pixels of width and a 10-pixel minimum height. Unless PUSH is set, the
	 * given width and height are replaced by the content plus a border on each side. Each child is
	 * then placed at the left edge, vertically centered, and widens the result. Example: text
	 * 40x15 and a 13x13 check box give a border of 6, a 52x27 area, the box at (6,7), and a final
	 * 71x27.
	 */
	public Rectangle computeTrim(int x, int y, int width, int height) {
		Point ex = new Point(0, 0);
		if (image != null || text != null) {
			if (text != null) {
				Point textExtent = sizeGc.textExtent(text);
				ex.x += textExtent.x;
				ex.y = Math.max(textExtent.y, ex.y);
			}
			if (image != null) {
				Rectangle bounds = image.getBounds();
				ex.x += bounds.width;
				ex.y = Math.max(ex.y, bounds.height);
			}
			if (image != null && text != null)
				ex.x += IMAGE_TEXT_GAP;
		}

		if ((getStyle() & SWT.DROP_DOWN) != 0) {
			int arrowBorder = ARROW_SIZE.y * 2;
			ex.x += arrowBorder;
			ex.y = Math.max(ex.y, arrowBorder);
		}
		int off = getBorder(ex.y);
		if ((getStyle() & SWT.PUSH) == 0) {
			width = ex.x + 2 * off;
			height = ex.y + 2 * off;
		}

		for (Control child : getChildren()) {
			Point childSize = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			child.setBounds(off, height / 2 - childSize.y / 2, childSize.x, childSize.y);
			width += childSize.x + off;
			height = Math.max(childSize.y + 2 * off, height);
		}
		return new Rectangle(x, y, width, height);
	}

	public void layout(boolean changed, boolean all) {
		super.layout(changed, all);
	}

	public void layout() {
		super.layout();
	}

	/**
	 * Border is 40% of the content height, truncated; 15 gives 6.
	 */
	protected int getBorder(int height) {
		return (int) (height * 0.4);
	}

	public void setText(String string) {
		text = string;
		redraw();

	}

	public String getText() {
		return text;
	}

	public void addSelectionListener(final SelectionListener listener) {
		Listener selectionListener = new Listener() {
			public void handleEvent(Event event) {
				listener.widgetSelected(new SelectionEvent(event));
			}
		};
		addListener(SWT.Selection, selectionListener);
	}

	/**
	 * Keeps measured sizes consistent with the font used when painting.
	 */
	public void setFont(Font font) {
		super.setFont(font);
		sizeGc.setFont(font);

	}

	public void setForeground(Color color) {
		super.setForeground(color);
	}


	/**
	 * The previous derived color is freed before a new one is derived, so only one is alive at a
	 * time.
	 */
	public void setBackground(Color color) {
		disposeDefaultHoverColor();
		if (!isCustomHover)
			darker = darker(color, RGB_VALUE_MULTIPLIER);
		super.setBackground(color);
	}

	/**
	 * Only derived colors are disposed; a caller-supplied hover color belongs to the caller.
	 */
	void disposeDefaultHoverColor() {
		if (!isCustomHover && darker != null) {
			try {
				darker.dispose();
			} catch (Exception e) {
			}
			darker = null;
		}
	}

	public Color getHoverColor() {
		if (isHoverColorSwitched)
			return super.getBackground();
		return darker;
	}

	public void setHoverForegroundColor(Color hoverForeground) {
		this.hoverForeground = hoverForeground;
	}


	public Color getHoverForeground() {
		if (!isHoverColorSwitched && hoverForeground != null)
			return hoverForeground;
		return super.getForeground();
	}

	public Color getForeground() {
		if (isHoverColorSwitched&& hoverForeground != null)
			return hoverForeground;
		return super.getForeground();
	}

	/**
	 * Frees any derived color before marking the new one as custom, since afterwards
	 * disposeDefaultHoverColor no longer touches darker.
	 */
	public void setHoverColor(Color hoverColor) {
		disposeDefaultHoverColor();
		isCustomHover = true;
		darker = hoverColor;
		redraw();
	}

	public void switchHoverColor() {
		isHoverColorSwitched = !isHoverColorSwitched;
		redraw();
	}

	public void setMono(boolean monoColor) {
		this.monoColor = monoColor;
	}

	public boolean isMono() {
		return monoColor;
	}

	public Color getBackground() {
		if (isHoverColorSwitched)
			return darker;
		return super.getBackground();
	}

	/**
	 * Starts from the normal color, uses the hover color while hovering if isHoverActive allows,
	 * and keeps the normal color while pressed. A selected TOGGLE or CHECK button uses the hover
	 * color whatever the mouse state, e.g. selected with the mouse outside.
	 */
	protected Color getCurrentPaintColor(boolean background) {
		Color color = background ?
				getBackground() : getForeground();
		switch (mouse) {
			case 1:
				if (isHoverActive())
					color =  background ?
							getHoverColor() : getHoverForeground();

				break;
		}

		int style = getStyle();
		if (((style & SWT.TOGGLE) != 0 || (style & SWT.CHECK) != 0)
				&& selection && isSelectable()) {

				color =  background ?
						getHoverColor() : getHoverForeground();
		}
		return color;
	}

	void paintVButton(GC gc) {

		int radial = 10;
		int style = getStyle();
		Color background = getCurrentPaintColor(true);
		// Keeps the check box background matching the painted button.
		if (checkButton != null)
			checkButton.setBackground(background);

		if (monoColor && isEnabled())
			background = getDisplay().getSystemColor(SWT.COLOR_BLACK);

		gc.setAdvanced(true);
		gc.setAntialias(SWT.ON);
		Font font = getFont();
		if (font != null)
			gc.setFont(font);
		Rectangle size = getClientArea();

		// Background first, then the hover hook, so hover painting lands on top of the fill.
		paintBackground(gc, size, background, radial, radial);
		if (mouse == 1 && isEnabled())
			paintHover(gc, size, background, radial, radial);
		Color foreground = getCurrentPaintColor(false);
		if (foreground != null)
			gc.setForeground(foreground);
		Point textSize = text == null ? new Point(0, 0) : gc
				.textExtent(text);
		int off = getBorder(textSize.y);
		boolean isArrow = (style & SWT.DROP_DOWN) != 0;

		// Content starts after the check box and one border width when there is a box.
		int xTextLoc = checkButton == null ? 0 : off + checkButton.getBounds().width;
		Point imageSize = image != null ? new Point(
				image.getBounds().width, image.getBounds().height)
				: new Point(0, 0);
		// Drop-down content sits one border in from the left; otherwise it is centered in the
		// remaining width. Example: width 100, no box, 16-pixel image and 40-pixel text give 50 -
		// 28 = 22.
		int xCenter = xTextLoc + (isArrow ? off : (size.width - xTextLoc) / 2 - (imageSize.x + textSize.x) / 2);

		if (image != null) {
			Rectangle imageBounds = new Rectangle(xCenter, size.height / 2 - imageSize.y / 2, imageSize.x, imageSize.y);
			gc.drawImage(image, imageBounds.x, imageBounds.y);
			// Disabled PUSH buttons get a half-transparent gray veil over the image; alpha is then
			// restored for the text.
			if ((style & SWT.PUSH) != 0 && !getEnabled()) {
				gc.setAlpha(128);
				gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
				gc.drawRectangle(imageBounds);
				gc.fillRectangle(imageBounds);
				gc.setAlpha(0xFF);
			}

			xCenter += imageSize.x + IMAGE_TEXT_GAP;
		}
		if (text != null) {
			// Text top sits at the border offset, and its background stays transparent so the fill
			// shows through.
			gc.drawString(text, xCenter, off, true);
			xCenter += textSize.x + off;
		}

		if (isArrow) {
			gc.setBackground(foreground);
			int xAdd = 0;
			// The arrow is centered when it is the only content; otherwise it follows the text
			// after half a border.
			if (image == null && text == null)
				xAdd = size.width / 2 - ARROW_SIZE.x / 2 + 1;
			else xAdd = xCenter + off / 2;
			int yAdd = size.height / 2 - ARROW_SIZE.y / 2 + 1;
			// Downward triangle: top edge ARROW_SIZE.x wide, apex ARROW_SIZE.y below it.
			gc.fillPolygon(new int[] { xAdd, yAdd, xAdd + ARROW_SIZE.x,
					yAdd, xAdd + ARROW_SIZE.x / 2, yAdd + ARROW_SIZE.y });
		}
	}

	/**
	 * Empty subclass hook, called only while hovering and enabled.
	 */
	protected void paintHover(GC gc, Rectangle size, Color background, int radialx, int radialy) {


	}

	protected void paintBackground(GC gc, Rectangle size, Color background, int radialx, int radialy) {

		// Subclass hook runs before the fill.
		drawCustomBackground(gc, size, radialx, radialy);

		if (!isEnabled())
			gc.setAlpha(128);
		if (background != null)
			gc.setBackground(background);

		// Disabled buttons are filled at half alpha; the alpha goes back to opaque at the end.
		gc.fillRoundRectangle(size.x, size.y, size.width, size.height, 10, 10);
		if (isBorderVisible) {
			// darker allocates, so the border color is disposed right after drawing. Without a paint
			// color, as when hovering before any background is set, the filled color is darkened.
			Color borderColor = getCurrentPaintColor(true);
			Color darkerHover = darker(borderColor != null ? borderColor : gc.getBackground(), 0.9f);
			gc.setForeground(darkerHover);
			gc.drawRoundRectangle(size.x, size.y, size.width - 1, size.height - 1, 10, 10);
			darkerHover.dispose();
		}
		if (!isEnabled())
			gc.setAlpha(255);

	}

	/**
	 * No redraw here; the border appears on the next paint.
	 */
	public void setBorderVisible(boolean borderVisible) {
		this.isBorderVisible = borderVisible;
	}

	protected void drawCustomBackground(GC gc, Rectangle size, int radialx, int radialy) {
		return;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Repaints so the disabled half-alpha look updates at once.
		redraw();
	}

	/**
	 * Updates the flag and check box without firing Selection; the click and key handlers fire it
	 * themselves.
	 */
	public void setSelection(boolean b) {
		selection = b;
		if (checkButton != null)
			checkButton.setSelection(b);
		redraw();
	}

	public boolean getSelection() {
		return selection;
	}

	public void setImage(Image image) {
		this.image = image;
		redraw();
	}

	public Image getImage() {
		return image;
	}

}
