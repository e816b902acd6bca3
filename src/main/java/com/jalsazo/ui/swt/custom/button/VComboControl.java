/*
 * A drop-down button whose popup shell lives as long as the button. The constructor builds the
 * popup and lets the subclass fill it. Each selection sizes, places and opens it, and losing
 * activation hides it. Combo listeners hear those activation changes, and disposing the button
 * disposes the popup.
 */
package com.jalsazo.ui.swt.custom.button;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;

/**
 * VButton with a drop-down arrow whose selection opens a popup shell under it. The popup and its
 * control are created with the button, hidden when the popup loses activation and disposed with
 * the button.
 */
public abstract class VComboControl extends VButton {

	private Shell popup;
	private List<VComboListener> comboListeners = new ArrayList<VComboListener>();

	public VComboControl(Composite parent, int style) {
		super(parent, style | SWT.DROP_DOWN);
		// The popup is a child of the button's shell, not of the button, so its disposal is
		// handled separately below.
		popup = new Shell(getShell(), SWT.NO_TRIM);
		popup.setLayout(new FillLayout());
		// This runs before the subclass's own field initializers, and the returned control is not
		// kept.
		createPopupControl(popup);

		popup.addShellListener(new ShellAdapter() {
			@Override
			public void shellActivated(ShellEvent e) {
				// Iterating over a copy lets a listener remove itself while being notified.
				for (VComboListener listener : new ArrayList<VComboListener>(comboListeners))
					listener.popupActivated(e);
			}

			@Override
			public void shellDeactivated(ShellEvent e) {
				// The popup is hidden rather than disposed, so the next selection reopens the same
				// shell.
				popup.setVisible(false);
				for (VComboListener listener : new ArrayList<VComboListener>(comboListeners))
					listener.popupDeactivated(e);
			}
		});

		addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				popup.pack();
				// The popup's top-left corner meets the button's lower-left corner, in display
				// coordinates.
				popup.setLocation(toDisplay(0, getSize().y));
				popup.open();
			}
		});

		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Without this the popup, owned by the shell, would outlive the button.
				popup.dispose();
			}
		});
	}

	public void addComboListener(VComboListener listener) {
		comboListeners.add(listener);
	}

	public void removeComboListener(VComboListener listener) {
		comboListeners.remove(listener);
	}

	/**
	 * Creates the control shown in the popup; called once, from the constructor.
	 */
	protected abstract Scrollable createPopupControl(Composite parent);

	protected abstract void setSelection(int selectionIndex);

	protected abstract int getSelectionIndex();
}
