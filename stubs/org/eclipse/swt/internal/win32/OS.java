/*
 * Stand-in for the Windows SWT build's OS class, with only the members ImageUtil calls, so that
 * its control capture runs with the GTK build. Handles are GTK widgets and the device context of
 * WM_PRINT is a GC's cairo context: SendMessage(WM_PRINT) has GTK draw the widget and its children
 * into it, as Windows prints a window into a device context.
 */
package org.eclipse.swt.internal.win32;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Mimics the Windows OS calls on GTK: handles are GTK widgets, and GetParent returns the GTK
 * parent widget, not a Win32 parent window.
 */
public class OS {

	public static final int WM_PRINT = 0x317;
	public static final int PRF_NONCLIENT = 0x2;
	public static final int PRF_CLIENT = 0x4;
	public static final int PRF_ERASEBKGND = 0x8;
	public static final int PRF_CHILDREN = 0x10;

	private static final byte[] ANIMATIONS = "gtk-enable-animations\0".getBytes();

	/** Longest wait for a shell shown for a capture to be drawn. */
	private static final long DRAW_TIMEOUT_MS = 2000;

	public static long GetParent(long hWnd) {
		return GTK.gtk_widget_get_parent(hWnd);
	}

	/**
	 * Only WM_PRINT is handled: wParam is the cairo context drawn into, lParam the PRF_ flags. GTK
	 * always draws a widget with its children. A widget of a shell that is not shown is drawn by
	 * showing the shell off-screen until the widget is drawn, then hiding it again.
	 */
	public static long SendMessage(long hWnd, int msg, long wParam, long lParam) {
		// Any other message returns 0 without being sent, unlike Windows, which delivers every
		// message.
		if (msg != WM_PRINT)
			return 0;
		Display display = Display.getCurrent();
		Shell shell = findShell(display, hWnd);
		boolean hidden = shell != null && !shell.isVisible();
		Point location = null;
		// Without animations GTK draws each widget in its final state at once, as Windows does.
		long settings = GTK.gtk_settings_get_default();
		int[] animations = new int[1];
		org.eclipse.swt.internal.gtk.OS.g_object_get(settings, ANIMATIONS, animations, 0);
		org.eclipse.swt.internal.gtk.OS.g_object_set(settings, ANIMATIONS, false, 0);
		if (hidden) {
			location = shell.getLocation();
			shell.setLocation(-10000, -10000);
			shell.setVisible(true);
		}
		try {
			long end = System.currentTimeMillis() + DRAW_TIMEOUT_MS;
			boolean busy = true;
			while ((busy || !GTK.gtk_widget_get_mapped(hWnd)) && System.currentTimeMillis() < end)
				busy = display.readAndDispatch();
			// lParam is ignored, so the PRF_ flags change nothing here, unlike Windows.
			GTK3.gtk_widget_draw(hWnd, wParam);
		} finally {
			org.eclipse.swt.internal.gtk.OS.g_object_set(settings, ANIMATIONS, animations[0] != 0, 0);
			if (hidden && !shell.isDisposed()) {
				shell.setVisible(false);
				shell.setLocation(location);
			}
		}
		return 1;
	}

	/** The shell of the SWT widget that owns the handle, or of the nearest GTK ancestor that has one. */
	private static Shell findShell(Display display, long handle) {
		for (long h = handle; h != 0; h = GTK.gtk_widget_get_parent(h)) {
			Widget widget = display.findWidget(h);
			if (widget instanceof org.eclipse.swt.widgets.Control)
				return ((org.eclipse.swt.widgets.Control) widget).getShell();
		}
		return null;
	}
}
