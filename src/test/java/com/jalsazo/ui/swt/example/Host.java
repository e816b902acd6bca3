/*
 * Prepares a Display the way a workbench would, then runs code inside that display's data binding
 * realm. run prepares only when given a display other than the last prepared one, so repeated runs
 * on one display share a single setup. prepareHost installs an in-memory preference store through
 * PrefUtil, puts a Workbench object with this display into Workbench's static instance field, and
 * fills JFace colour registry entries from system colours.
 */
package com.jalsazo.ui.swt.example;

import java.lang.reflect.Field;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.util.PrefUtil;

/**
 * The part an Eclipse workbench does for this library's code, done here by the example and the
 * tests, as an application outside the workbench does it.
 */
public class Host {

	/**
	 * The display prepareHost last set up; null until the first run.
	 */
	private static Display hostDisplay;

	/**
	 * Does what an Eclipse workbench does for this code, then runs the body: a data binding realm, a
	 * workbench preference store that shows filter texts, a running workbench for FilteredTree's
	 * refresh job, and the popup colours of the workbench theme.
	 */
	public static void run(Display display, Runnable body) {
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

			// Saving does nothing, so preference values live only in the in-memory store.
			public void savePreferences() {
			}
		});
		try {
			// allocateInstance creates the Workbench without running any constructor, so only the
			// fields set below hold values.
			Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			unsafe.setAccessible(true);
			Object workbench = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(Workbench.class);
			setField(workbench, "display", display);
			setField(workbench, "runEventLoop", true);
			// A null target makes setField write the static field, so this object becomes the
			// shared instance.
			setField(null, "instance", workbench);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot stand in for the workbench", e);
		}
		// Each key gets the RGB of the matching system colour of this display.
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
