/*
 * Drives the locale wizard through its page. The tree lists the used locales with the preselected
 * ones checked, tool items check or clear all, a button shows every locale, a filter narrows the
 * rows, and Finish reports the result. Rows are read as their column-1 text, prefixed with "+"
 * when checked.
 */
package com.jalsazo.ui.swt.custom.localeDialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.ui.swt.SwtTest;
import com.jalsazo.ui.swt.viewer.filter.FilteredTreeStar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

class SelectLocaleWizardTest extends SwtTest {

	private static final List<Locale> ALL = Arrays.asList(Locale.GERMAN, Locale.FRENCH, Locale.ITALIAN, Locale.ENGLISH,
			Locale.JAPANESE);
	/**
	 * The asserted rows follow the English names of the languages (English, French, German,
	 * Italian, Japanese), not the order of either list.
	 */
	private static final List<Locale> USED = Arrays.asList(Locale.ENGLISH, Locale.GERMAN, Locale.ITALIAN);

	private WizardDialog dialog;
	private SelectLocaleWizard wizard;
	private SelectLocalePage page;

	private void open(boolean multi, List<Locale> selected) {
		wizard = new SelectLocaleWizard(new SelectLocaleDialogInput(true, Locale.ENGLISH, ALL, USED, selected), multi);
		dialog = new WizardDialog(shell, wizard);
		// Without blocking, open returns at once and the test runs the event loop itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		page = (SelectLocalePage) wizard.getStartingPage();
		long end = System.currentTimeMillis() + 5000;
		// Rows can appear only after later events, so this polls. The 5-second cap stops an empty
		// page from hanging the test.
		while (page.languageViewer.getTree().getItemCount() == 0 && System.currentTimeMillis() < end)
			spin(20);
	}

	private List<String> shown() {
		List<String> shown = new ArrayList<String>();
		for (TreeItem item : page.languageViewer.getTree().getItems())
			shown.add((item.getChecked() ? "+" : "") + item.getText(1));
		return shown;
	}

	private void check(int row) {
		TreeItem item = page.languageViewer.getTree().getItem(row);
		// setChecked alone notifies no listener, so a Selection event with detail CHECK stands in
		// for a user's click on the box.
		item.setChecked(!item.getChecked());
		Event event = new Event();
		event.item = item;
		event.detail = SWT.CHECK;
		page.languageViewer.getTree().notifyListeners(SWT.Selection, event);
	}

	@Test
	void multiSelectionListsChecksFiltersAndFinishes() {
		open(true, Arrays.asList(Locale.GERMAN));
		assertEquals(List.of("en", "+de", "it"), shown());
		assertTrue(wizard.canFinish());

		ToolBar tools = find(page.getControl(), ToolBar.class);
		// Tool item 1 clears every check, and with nothing checked the wizard cannot finish. Item
		// 0 then checks them all again.
		tools.getItem(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("en", "de", "it"), shown());
		assertFalse(wizard.canFinish());
		tools.getItem(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("+en", "+de", "+it"), shown());

		Button showAll = find(page.getControl(), Button.class);
		showAll.setSelection(true);
		// setSelection fires no event, so the test sends the Selection itself.
		showAll.notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("+en", "fr", "+de", "+it", "ja"), shown());
		check(1);
		showAll.setSelection(false);
		showAll.notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("+en", "+de", "+it"), shown());
		// French was checked while shown, but it is left out of the result once hidden again.
		assertEquals(Set.of(Locale.ENGLISH, Locale.GERMAN, Locale.ITALIAN), new HashSet<Locale>(wizard.getSelectedLocales()));

		page.languageViewer.setSelection(new StructuredSelection(page.languageViewer.getTree().getItem(0).getData()));
		// Selecting the English row's element in the viewer unchecks it.
		assertEquals(List.of("en", "+de", "+it"), shown());
		FilteredTreeStar filter = find(page.getControl(), FilteredTreeStar.class);
		filter(filter, "Ital", 1);
		// Checks survive filtering down to one row and back.
		assertEquals(List.of("+it"), shown());
		filter(filter, "", 3);
		assertEquals(List.of("en", "+de", "+it"), shown());
		assertEquals(Set.of(Locale.GERMAN, Locale.ITALIAN), new HashSet<Locale>(wizard.getSelectedLocales()));
	}

	private void filter(FilteredTreeStar filter, String text, int rows) {
		filter.setNewFilterText(text);
		long end = System.currentTimeMillis() + 3000;
		while (page.languageViewer.getTree().getItemCount() != rows && System.currentTimeMillis() < end)
			spin(20);
		// Once the row count matches, 100 ms more lets the remaining events run before the rows
		// are read.
		spin(100);
	}

	@Test
	void singleSelectionKeepsOneLocale() {
		open(false, Arrays.asList(Locale.GERMAN));
		check(2);
		// In single mode, checking Italian clears German, leaving one checked row.
		assertEquals(List.of("en", "de", "+it"), shown());
		// Finish is found by its label among the button bar's children and pressed by sending the
		// event.
		for (Control button : ((Composite) dialog.buttonBar).getChildren())
			if (button instanceof Button && ((Button) button).getText().contains("Finish"))
				button.notifyListeners(SWT.Selection, new Event());
		assertEquals(Window.OK, dialog.getReturnCode());
		assertEquals(Locale.ITALIAN, wizard.getLocale());
		assertEquals(List.of(Locale.ITALIAN), new ArrayList<Locale>(wizard.getSelectedLocales()));
	}
}
