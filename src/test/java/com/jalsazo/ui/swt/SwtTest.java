/*
 * Shares one Display across the tests, gives each test a fresh 400 by 300 shell, and runs each
 * test method inside Host.run through a JUnit interceptor. The helpers drive widgets by calling
 * their listeners directly and read painted pixels back. After each test every shell is disposed.
 */
package com.jalsazo.ui.swt;

import com.jalsazo.ui.swt.example.Host;

import java.lang.reflect.Method;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * Base of the tests: one Display for the run, a fresh shell per test, and each test run inside the
 * host's part that the example does (realm, workbench preferences, running workbench, colours).
 */
public abstract class SwtTest {

	/**
	 * Display.getDefault binds the display to the thread that first calls it, so every test must
	 * run on that thread.
	 */
	protected static final Display display = Display.getDefault();

	protected Shell shell;

	@RegisterExtension
	static final InvocationInterceptor host = new InvocationInterceptor() {
		@Override
		public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
				ExtensionContext extension) throws Throwable {
			// A one-element array is used because the lambda can only capture effectively final
			// locals. The failure is stored and rethrown after Host.run returns, so JUnit reports
			// it as the test's own result.
			Throwable[] failure = new Throwable[1];
			Host.run(display, () -> {
				try {
					invocation.proceed();
				} catch (Throwable t) {
					failure[0] = t;
				}
			});
			if (failure[0] != null)
				throw failure[0];
		}
	};

	@BeforeEach
	void openShell() {
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setBounds(0, 0, 400, 300);
	}

	@AfterEach
	void closeShells() {
		for (Shell s : display.getShells())
			s.dispose();
		// This runs the events queued by the disposals before the next test starts.
		spin();
	}

	/** Runs the pending events. */
	protected static void spin() {
		while (display.readAndDispatch()) {
		}
	}

	/** Runs the events for the given time. */
	protected static void spin(int millis) {
		// Unlike spin(), this keeps dispatching until the time is up. It sleeps 5 ms whenever the
		// queue is empty so that timer and async runnables get their turn. spin(0) returns at
		// once.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				sleep(5);
	}

	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Sends the widget a mouse or key event of the given type, with its x, y and button 1. */
	protected static Event send(Widget widget, int type, int x, int y) {
		Event event = new Event();
		event.x = x;
		event.y = y;
		event.button = 1;
		// Only the listeners added to this widget run. The platform sees no event, so native focus
		// and cursor stay unchanged.
		widget.notifyListeners(type, event);
		return event;
	}

	/** A click: mouse down and up at the same point. */
	protected static void click(Widget widget, int x, int y) {
		send(widget, SWT.MouseDown, x, y);
		send(widget, SWT.MouseUp, x, y);
	}

	protected static void key(Widget widget, int keyCode, char character) {
		Event event = new Event();
		event.keyCode = keyCode;
		event.character = character;
		widget.notifyListeners(SWT.KeyDown, event);
	}

	/** Paints the control's paint listeners into an image of its size. The caller disposes it. */
	protected static Image paint(Control control) {
		// A control whose width or height is 0 makes the Image constructor throw, so the control
		// must be sized first.
		Image image = new Image(display, control.getSize().x, control.getSize().y);
		GC gc = new GC(image);
		try {
			Event event = new Event();
			event.gc = gc;
			event.width = control.getSize().x;
			event.height = control.getSize().y;
			control.notifyListeners(SWT.Paint, event);
		} finally {
			gc.dispose();
		}
		return image;
	}

	/** The control itself or its first descendant of the given type, or null. */
	protected static <T extends Control> T find(Control control, Class<T> type) {
		// The search is depth-first in child order, so the first branch searched wins even over a
		// shallower match in a later branch.
		if (type.isInstance(control))
			return type.cast(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	protected static RGB pixel(Image image, int x, int y) {
		org.eclipse.swt.graphics.ImageData data = image.getImageData();
		return data.palette.getRGB(data.getPixel(x, y));
	}
}
