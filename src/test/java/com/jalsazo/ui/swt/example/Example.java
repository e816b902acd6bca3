package com.jalsazo.ui.swt.example;

import com.jalsazo.ui.swt.custom.localeDialog.SelectLocaleDialogInput;
import com.jalsazo.ui.swt.custom.localeDialog.SelectLocaleWizard;
import com.jalsazo.ui.swt.custom.numberPicker.NumberPicker;
import com.jalsazo.ui.swt.custom.numberPicker.time.Time;
import com.jalsazo.ui.swt.custom.numberPicker.time.TimePickerButton;
import com.jalsazo.ui.swt.custom.numberPicker.time.TimePickerPopup;
import com.jalsazo.ui.swt.custom.toolbar.VToolBarManager;
import com.jalsazo.ui.swt.custom.valueIndicator.ValueIndicatorComposite;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.util.PrefUtil;

/**
 * The README's example: a shell with some of the library's controls, used as an application uses
 * them, after doing the part an Eclipse workbench does for this code.
 */
public class Example {

	private static Display hostDisplay;

	public static void main(String[] args) {
		Display display = new Display();
		runAsHost(display, () -> {
			Shell shell = new Shell(display);
			shell.setText("com.jalsazo.ui.swt example");
			GridLayoutFactory.swtDefaults().applyTo(shell);
			VToolBarManager toolBar = new VToolBarManager();
			toolBar.add(new Action("Select locales") {
				public void run() {
					List<Locale> used = Arrays.asList(Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH, Locale.ITALIAN);
					SelectLocaleWizard wizard = new SelectLocaleWizard(new SelectLocaleDialogInput(true, Locale.ENGLISH,
							Arrays.asList(Locale.getAvailableLocales()), used, Arrays.asList(Locale.GERMAN)), true);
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
			while (!shell.isDisposed())
				if (!display.readAndDispatch())
					display.sleep();
		});
		display.dispose();
	}

	/**
	 * Does what an Eclipse workbench does for this code, then runs the body: a data binding realm, a
	 * workbench preference store that shows filter texts, a running workbench for FilteredTree's
	 * refresh job, and the popup colours of the workbench theme.
	 */
	public static void runAsHost(Display display, Runnable body) {
		if (hostDisplay != display)
			prepareHost(display);
		Realm.runWithDefault(DisplayRealm.getRealm(display), body);
	}

	private static void prepareHost(Display display) {
		hostDisplay = display;
		PreferenceStore store = new PreferenceStore();
		store.setValue(IWorkbenchPreferenceConstants.SHOW_FILTERED_TEXTS, true);
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			public void savePreferences() {
			}
		});
		try {
			Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			unsafe.setAccessible(true);
			Object workbench = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(Workbench.class);
			setField(workbench, "display", display);
			setField(workbench, "runEventLoop", true);
			setField(null, "instance", workbench);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot stand in for the workbench", e);
		}
		ColorRegistry colors = JFaceResources.getColorRegistry();
		colors.put("org.eclipse.ui.workbench.INFORMATION_FOREGROUND", display.getSystemColor(SWT.COLOR_INFO_FOREGROUND).getRGB());
		colors.put("org.eclipse.ui.workbench.INFORMATION_BACKGROUND", display.getSystemColor(SWT.COLOR_INFO_BACKGROUND).getRGB());
		colors.put(JFacePreferences.CONTENT_ASSIST_FOREGROUND_COLOR, display.getSystemColor(SWT.COLOR_LIST_FOREGROUND).getRGB());
		colors.put(JFacePreferences.CONTENT_ASSIST_BACKGROUND_COLOR, display.getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB());
	}

	private static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
		Field field = Workbench.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
