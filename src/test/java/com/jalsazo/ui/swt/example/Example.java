/*
 * Builds a demo window from the library's controls and runs its event loop. main creates the
 * Display and hands it to Host.run, which prepares that display once and runs the lambda with the
 * display's realm as default. The lambda builds the shell, a toolbar with two actions, a time
 * button, a number picker and a value indicator, then pumps events until the shell closes. The
 * display is disposed only after Host.run returns, so all widget and realm use happens while it is
 * alive.
 */
package com.jalsazo.ui.swt.example;

import com.jalsazo.ui.swt.custom.localeDialog.SelectLocaleDialogInput;
import com.jalsazo.ui.swt.custom.localeDialog.SelectLocaleWizard;
import com.jalsazo.ui.swt.custom.numberPicker.NumberPicker;
import com.jalsazo.ui.swt.custom.numberPicker.time.Time;
import com.jalsazo.ui.swt.custom.numberPicker.time.TimePickerButton;
import com.jalsazo.ui.swt.custom.numberPicker.time.TimePickerPopup;
import com.jalsazo.ui.swt.custom.toolbar.VToolBarManager;
import com.jalsazo.ui.swt.custom.valueIndicator.ValueIndicatorComposite;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The README's example: a shell with some of the library's controls, used as an application uses
 * them, after doing the part an Eclipse workbench does for this code.
 */
public class Example {

	public static void main(String[] args) {
		Display display = new Display();
		Host.run(display, () -> {
			Shell shell = new Shell(display);
			shell.setText("com.jalsazo.ui.swt example");
			GridLayoutFactory.swtDefaults().applyTo(shell);
			// Both actions are added before createControl builds the toolbar's widgets.
			VToolBarManager toolBar = new VToolBarManager();
			toolBar.add(new Action("Select locales") {
				public void run() {
					List<Locale> used = Arrays.asList(Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH, Locale.ITALIAN);
					SelectLocaleWizard wizard = new SelectLocaleWizard(new SelectLocaleDialogInput(true, Locale.ENGLISH,
							Arrays.asList(Locale.getAvailableLocales()), used, Arrays.asList(Locale.GERMAN)), true);
					// The chosen locales are printed only when the dialog ends with OK; cancelling
					// prints nothing.
					if (new WizardDialog(shell, wizard).open() == Window.OK)
						System.out.println("Chosen locales: " + wizard.getSelectedLocales());
				}
			});
			toolBar.add(new Action("Time popup") {
				public void run() {
					new TimePickerPopup(shell).open();
				}
			});
			toolBar.createControl(shell);
			TimePickerButton timeButton = new TimePickerButton(shell, SWT.NONE, true);
			// The button starts at 9:30.
			Time time = new Time();
			time.setHour(9);
			time.setMinute(30);
			timeButton.setTime(time);
			new NumberPicker(shell, 100, 0, 5);
			ValueIndicatorComposite indicator = new ValueIndicatorComposite(shell, "Speed",
					Arrays.<Number>asList(3, 0, 1, 2, 4, 5, 8, 9, 10), SWT.NONE);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(indicator);
			shell.setSize(500, 450);
			shell.open();
			// The event loop runs inside the body, so the realm Host.run sets stays the default
			// while the user works with the window.
			while (!shell.isDisposed())
				if (!display.readAndDispatch())
					display.sleep();
		});
		display.dispose();
	}
}
