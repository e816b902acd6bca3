/*
 * Turns a CLabel into a hand-cursor button whose shadow follows the mouse: none outside, raised
 * while hovering or after release, sunk while pressed. The handlers in init store the shadow bit
 * in currentStyle and redraw, and getStyle adds that bit to the constructor style.
 */
package com.jalsazo.ui.swt.custom.button;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Extension of CLabel class. A CHoverButton can display on mouse hover effect.
 *
 */

public class CHoverButton extends CLabel {

	/**
	 * Shadow bit written by the mouse handlers; starts at 0, so the label shows no extra shadow
	 * until the first mouse event.
	 */
	protected int currentStyle;

	public CHoverButton(Composite butGrp, int style) {
		super(butGrp, SWT.CENTER | SWT.SHADOW_NONE | style);
		init();
	}

	@Override
	protected void checkSubclass() {
		// Subclassing is permitted
	}

	@Override
	public int getStyle() {
		// The constructor always passes SHADOW_NONE, so the shadow reported here comes from
		// currentStyle; after mouseDown it includes SHADOW_IN.
		return super.getStyle() | currentStyle;
	}

	private void init() {
		setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));

		addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				currentStyle = SWT.SHADOW_OUT;
				((CLabel) e.widget).redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				currentStyle = SWT.SHADOW_NONE;
				((CLabel) e.widget).redraw();

			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				currentStyle = SWT.SHADOW_IN;
				((CLabel) e.widget).redraw();

			}
			@Override
			public void mouseUp(MouseEvent e) {
				currentStyle = SWT.SHADOW_OUT;
				((CLabel) e.widget).redraw();

			}
		});

	}

}
