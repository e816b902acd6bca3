/*
 * Carries the data the locale selection page starts from: whether to offer the used-only option,
 * the default locale, and the collections of all, used and preselected locales. The shorter
 * constructors supply every locale the JVM reports and an empty used list. The no-argument
 * constructor also uses the JVM default locale with nothing selected.
 */
package com.jalsazo.ui.swt.custom.localeDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

public class SelectLocaleDialogInput {
	
	/**
	 * When true, the page adds a checkbox that switches between showing only used locales and
	 * showing all locales.
	 */
	private boolean usedLocaleOption;
	private Locale defLocale;
	private Collection<Locale> allLocales;
	private Collection<Locale> usedLocales;
	private Collection<Locale> selectedLocales;
	
	public SelectLocaleDialogInput(boolean usedLocaleOption, Locale defLocale,
			Collection<Locale> allLocales, Collection<Locale> usedLocales,
			Collection<Locale> selectedLocales) {
		super();
		this.usedLocaleOption = usedLocaleOption;
		this.defLocale = defLocale;
		// The collections are stored as given, not copied, and the getters return these same
		// instances.
		this.allLocales = allLocales;
		this.usedLocales = usedLocales;
		this.selectedLocales = selectedLocales;
	}

	public SelectLocaleDialogInput(Locale defaultLocale, Collection<Locale> selectedLocales) {
		// Copies the JVM's available-locale array into a modifiable list. usedLocaleOption is
		// false, so no used-only checkbox is offered.
		this(false, defaultLocale,new ArrayList<Locale>(Arrays.asList(Locale.getAvailableLocales())), new ArrayList<Locale>(), selectedLocales);
	}

	public SelectLocaleDialogInput() {
		this(Locale.getDefault(), new ArrayList<Locale>());
	}

	public boolean isUsedLocaleOption() {
		return usedLocaleOption;
	}

	public Locale getDefaultLocale() {
		return defLocale;
	}

	public Collection<Locale> getAllLocales() {
		return allLocales;
	}

	public Collection<Locale> getUsedLocales() {
		return usedLocales;
	}

	public Collection<Locale> getSelectedLocales() {
		return selectedLocales;
	}
}
