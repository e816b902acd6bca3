/*
 * Callbacks for when a popup shell is activated or deactivated.
 */
package com.jalsazo.ui.swt.custom.button;

import org.eclipse.swt.events.ShellEvent;

public interface VComboListener {

	void popupActivated(ShellEvent e);

	void popupDeactivated(ShellEvent e);

}
