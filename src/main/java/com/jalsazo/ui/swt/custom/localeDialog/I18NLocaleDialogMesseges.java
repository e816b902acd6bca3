/*
 * Holds the localized strings for the locale selection dialog. The static initializer has NLS fill
 * each public static String field from the bundle named by BUNDLE_NAME, matching bundle keys to
 * field names.
 */
package com.jalsazo.ui.swt.custom.localeDialog;

import org.eclipse.osgi.util.NLS;

public class I18NLocaleDialogMesseges extends NLS {
	private static final String BUNDLE_NAME = "com.jalsazo.ui.swt.custom.localeDialog.i18NLocaleDialogMesseges"; //$NON-NLS-1$

	private I18NLocaleDialogMesseges() {
		// Do not instantiate
	}

	static {
		// Runs once when the class loads, so every field is set before any code can read it.
		NLS.initializeMessages(BUNDLE_NAME, I18NLocaleDialogMesseges.class);
	}

	public static String LanguageCheckboxTreeViewer_0;
	public static String I18NRsExportSelectLanguageDialog_DESELECT_ALL;
	public static String I18NRsExportSelectLanguageDialog_EXPORT_DIALOG_MESSAGE;
	public static String I18NRsExportSelectLanguageDialog_EXPORT_SELECT_LANGUAGE_TITLE;
	public static String I18NRsExportSelectLanguageDialog_LANGUAGE_SELECTION_DIALOG_MESSAGE;
	public static String I18NRsExportSelectLanguageDialog_LANGUAGE_SELECTION_DIALOG_TITLE;
	public static String I18NRsExportSelectLanguageDialog_SELECT_ALL;
	public static String ShowAllAvailableLocals;
}
