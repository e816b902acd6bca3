/*
 * A Composite that fills its background with a two-color gradient and can draw a line-styled
 * border inside its edge. On every resize the control listener rebuilds a gradient image sized to
 * the current bounds and installs it as the background image. The paint listener draws the border
 * over that background whenever borderColor is set and the line style is not SWT.NONE. The dispose
 * listener frees the last image. New gradient colors show only after the next resize, and a new
 * border color after the next repaint.
 */
package com.jalsazo.ui.swt.custom.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackgroundPatternComposite  extends Composite {
	Color firstColor;
	Color secondColor;
	Color borderColor;

	/**
	 * The gradient image currently in use. This composite creates it, replaces it on each resize
	 * and disposes it when the widget is disposed.
	 */
	Image image;
	
	/**
	 * SWT line style for the border, starting as SWT.LINE_DOT; SWT.NONE turns the border off.
	 */
	int borderStyle;
	
	protected Logger logger = LoggerFactory
	.getLogger(BackgroundPatternComposite.class);

	public BackgroundPatternComposite(Composite parent, int style) {
		super(parent, style);
		borderStyle = SWT.LINE_DOT;
		this.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				Rectangle bounds = ((Control) e.getSource()).getBounds();
				if (borderColor != null && borderStyle != SWT.NONE) {
					e.gc.setLineStyle(borderStyle);
					e.gc.setForeground(borderColor);
					// The one-pixel inset and the width minus 3 keep the outline inside the
					// control. For bounds of 100x50 the rectangle runs from (1,1) to (98,48).
					e.gc.drawRectangle(1, 1, bounds.width - 3, bounds.height - 3);
				}
			}
		});

		this.addControlListener(new ControlAdapter() {

			public void controlResized(ControlEvent e) {
				try {
					Image patternImage = createPatternImage();
					setBackgroundImage(patternImage);
				} catch (Exception ex) {
					logger.error("Failed to create background pattern image", ex);
				}
			}
		});

		this.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				if (image != null) {
					image.dispose();
				}
			}
		});
	}

	Image createPatternImage() {
		// Disposes the image from the previous resize so that only one image is held at a time.
		if (image != null) {
			image.dispose();
		}

		Rectangle bounds = getBounds();
		image = new Image(getDisplay(), bounds.width, bounds.height);
		GC gc = new GC(image);
		try {
			// Without both colors the new image is returned without any fill.
			if (firstColor != null && secondColor != null) {
				// A linear gradient from (1,1) to the bottom-right corner, so the colors blend
				// diagonally across the control.
				Pattern pattern = new Pattern(getDisplay(), 1, 1, bounds.width,
						bounds.height, firstColor, secondColor);
				try {
					gc.setBackgroundPattern(pattern);
					gc.fillRectangle(0, 0, bounds.width, bounds.height);
				} finally {
					pattern.dispose();
				}
			}
		} finally {
			gc.dispose();
		}
		return image;
	}

	public void setFirstColor(Color firstColor) {
		this.firstColor = firstColor;
	}

	public void setSecondColor(Color secondColor) {
		this.secondColor = secondColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public Color getFirstColor() {
		return firstColor;
	}

	public Color getSecondColor() {
		return secondColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderLineStyle(int lineStyle) {
		this.borderStyle = lineStyle;
	}
}
