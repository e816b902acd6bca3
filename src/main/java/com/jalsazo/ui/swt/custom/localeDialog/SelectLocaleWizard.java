/*
 * A single-page wizard that shows a SelectLocalePage and reads the chosen locales back from it.
 * Finish does nothing itself. Callers read getSelectedLocales or getLocale afterwards, and those
 * calls need addPages to have run so that the page exists.
 */
package com.jalsazo.ui.swt.custom.localeDialog;

import java.util.Collection;
import java.util.Locale;

import org.eclipse.jface.wizard.Wizard;

public class SelectLocaleWizard extends Wizard   {

	SelectLocaleDialogInput input;
	boolean multiSelection;
	private SelectLocalePage page;
	private boolean showKey;

	public SelectLocaleWizard(SelectLocaleDialogInput input, boolean multiSelection) {
		// Shows locale keys unless told otherwise.
		this(input, multiSelection, true);
	}
	
	public SelectLocaleWizard(SelectLocaleDialogInput input, boolean multiSelection, boolean showKey) {
		// The page loads its locales through the container's progress runner, so the wizard asks
		// for a progress monitor.
		setNeedsProgressMonitor(true);
		this.input = input;
		this.multiSelection = multiSelection;
		this.showKey = showKey;
	}

	@Override
	public void addPages() {
		super.addPage(page = new SelectLocalePage(input, multiSelection, showKey));
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	public Collection<Locale> getSelectedLocales() {
		return page.getSelectedLocales();
	}
	
	public Locale getLocale() {
		// Returns the first locale the page reports, or null when nothing is checked.
		Collection<Locale> selectedLocales = page.getSelectedLocales();
		if (selectedLocales.isEmpty()) {
			return null;
		}
		return selectedLocales.iterator().next();
	}
}
