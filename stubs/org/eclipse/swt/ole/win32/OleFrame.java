/*
 * Stand-in for the Windows SWT build's OleFrame, so that code written for Windows compiles and
 * runs with the GTK build. ImageUtil only tests for it with instanceof; nothing here embeds OLE.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.widgets.Composite;

/**
 * Unlike the Windows OleFrame, this one hosts no OLE documents.
 */
public class OleFrame extends Composite {

	public OleFrame(Composite parent, int style) {
		super(parent, style);
	}
}
