/*
 * Wizard page for ticking one or more locales in a filterable checkbox tree. The first time it
 * becomes visible with nothing selected, a progress runnable wraps the input's locales into sorted
 * LocaleModel sets. setValues then, back on the UI thread, binds the tree's checked elements and
 * its single selection to the selectedLocales set. The page is complete once that set is
 * non-empty, and any change to the set refreshes the wizard buttons. An optional checkbox limits
 * the tree to used locales, and in multi mode a toolbar checks all listed locales or clears the
 * selection.
 */
package com.jalsazo.ui.swt.custom.localeDialog;

import com.jalsazo.resources.images.swt.Eclipse;
import com.jalsazo.ui.swt.custom.localeDialog.model.LocaleModel;
import com.jalsazo.ui.swt.custom.localeDialog.viewer.LanguageCheckboxTreeViewer;
import com.jalsazo.ui.swt.viewer.filter.FilteredTreeStar;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.TreeSet;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.core.databinding.observable.set.WritableSet;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.databinding.viewers.IViewerObservableSet;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectLocalePage extends WizardPage {
	protected static final Logger logger = LoggerFactory
			.getLogger(SelectLocalePage.class);
	/**
	 * Sorted sets that setValues replaces wholesale; availableLocales is the tree's input.
	 */
	protected Collection<LocaleModel> availableLocales;
	/**
	 * Model of the checked locales. setValues swaps in a new WritableSet, so nothing may keep a
	 * reference to an earlier set.
	 */
	protected IObservableSet selectedLocales;
	protected Collection<LocaleModel> usedLocales;

	protected CheckboxTreeViewer languageViewer;
	SelectLocaleDialogInput input;
	/**
	 * Taken from the input and never changed; it decides whether the used-only checkbox exists.
	 */
	boolean withUsedOnly;
	boolean multi;
	boolean showKey;
	/**
	 * Live filter state: when true only usedLocales are shown. It starts equal to withUsedOnly and
	 * then follows the checkbox.
	 */
	protected boolean usedOnlyOptionActive;
	
	/**
	 * Holds the bindings made by setValues; it is disposed at the start of setValues to drop
	 * earlier bindings, and again when the page is disposed.
	 */
	DataBindingContext ctx;

	/**
	 * selectedLocales starts empty, so isPageComplete is false until the input is loaded; that is
	 * what makes setVisible start loading.
	 */
	public SelectLocalePage(SelectLocaleDialogInput input, boolean multiSelection, boolean showKey) {
		super(
				I18NLocaleDialogMesseges.I18NRsExportSelectLanguageDialog_EXPORT_SELECT_LANGUAGE_TITLE);
		this.input = input;
		this.withUsedOnly = input.isUsedLocaleOption();
		usedOnlyOptionActive = withUsedOnly;
		this.multi = multiSelection;
		this.showKey = showKey;
		this.selectedLocales = new WritableSet();
		this.availableLocales = new TreeSet<LocaleModel>();
		this.usedLocales = new TreeSet<LocaleModel>();
		ctx = new DataBindingContext();
	}

	/**
	 * Unwraps the checked LocaleModel elements into Locales in the set's iteration order; an empty
	 * list means nothing is checked.
	 */
	public Collection<Locale> getSelectedLocales() {
		Collection<Locale> result = new ArrayList<Locale>();
		for (Object locale : selectedLocales) {
			result.add(((LocaleModel) locale).getLocale());
		}
		return result;
	}

	public void createControl(Composite area) {
		setTitle(I18NLocaleDialogMesseges.I18NRsExportSelectLanguageDialog_EXPORT_SELECT_LANGUAGE_TITLE);
		setMessage(
				I18NLocaleDialogMesseges.I18NRsExportSelectLanguageDialog_EXPORT_DIALOG_MESSAGE,
				IMessageProvider.INFORMATION);

		Composite container = new Composite(area, SWT.NONE);
		// Two columns: the top row holds the checkbox and the toolbar, with empty labels standing
		// in for whichever is absent, and the tree below spans both.
		GridLayoutFactory.fillDefaults().spacing(0, 0).numColumns(2)
				.applyTo(container);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(container);

		if (withUsedOnly) {
			final Button button = new Button(container, SWT.CHECK);
			button.setText(I18NLocaleDialogMesseges.ShowAllAvailableLocals);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(button);
			button.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					// The flag is the negation of the checkbox, so checking it turns the used-only
					// filter off.
					setUsedOnlyFlag(!button.getSelection());
				}
			});
			if (!multi) {
				// cosmetic
				new Label(container, SWT.NONE);
			}
		}
		
		if (multi) {
			// Without the checkbox, a label takes the first column so the toolbar stays at the
			// right.
			if (!withUsedOnly) {
				// cosmetic
				new Label(container, SWT.NONE);
			}
			Composite tbar = addMenuItems(container);
			GridDataFactory.fillDefaults().align(SWT.END, SWT.BEGINNING).applyTo(tbar);
		}

		FilteredTreeStar treestar = new FilteredTreeStar(container, SWT.NONE) {

			@Override
			protected TreeViewer doCreateTreeViewer(Composite parent, int style) {
				// Keeps the viewer the filtered tree asks for; setValues and both toolbar actions
				// rely on languageViewer being set here.
				languageViewer = SelectLocalePage.this.createTreeViewer(parent, style);
				return languageViewer;
			}
		};
		GridDataFactory.fillDefaults().span(2, 1).grab(true, true)
				.applyTo(treestar);

		getShell().setSize(525, 600);
		setControl(container);
	}

	private Composite addMenuItems(Composite container) {
		ToolBarManager tbm = new ToolBarManager();
		tbm.add(new Action(
				I18NLocaleDialogMesseges.I18NRsExportSelectLanguageDialog_SELECT_ALL,
				Eclipse.OK_ST_OBJ_16.getStandardDescriptor()) {

			// Adds to the model set rather than the tree, then copies the set onto the tree's
			// checks and refreshes the buttons. With the used-only filter on, only used locales
			// are added.
			public void run() {
				if (usedOnlyOptionActive) {
					selectedLocales.addAll(usedLocales);
				} else {
					selectedLocales.addAll(availableLocales);
				}
				SelectLocalePage.this.languageViewer.setCheckedElements(SelectLocalePage.this.selectedLocales.toArray());
				SelectLocalePage.this.getContainer().updateButtons();
			}
		});
		tbm.add(new Action(
				I18NLocaleDialogMesseges.I18NRsExportSelectLanguageDialog_DESELECT_ALL,
				Eclipse.NEVER_TRANSLATE_16.getStandardDescriptor()) {

			public void run() {
				// Clears the model, unchecks the tree to match and refreshes the buttons, so
				// Finish is disabled again.
				SelectLocalePage.this.selectedLocales.clear();
				SelectLocalePage.this.languageViewer
						.setCheckedElements(new Object[0]);
				SelectLocalePage.this.getContainer().updateButtons();
			}
		});
		return tbm.createControl(container);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Loads only when the page shows with nothing selected, so if the input preselects
		// nothing, each later showing loads again. The outer asyncExec defers the progress runner
		// until the page is on screen. The runner wraps the input off the UI thread, and the inner
		// asyncExec hands the results back to the UI thread because setValues touches widgets.
		if (visible && !isPageComplete()) {
			final Display display = getControl().getDisplay();
			display.asyncExec(new Runnable() {

				@Override
				public void run() {
					try {
						getWizard().getContainer().run(true, true,
								new IRunnableWithProgress() {

									@Override
									public void run(IProgressMonitor monitor)
											throws InvocationTargetException,
											InterruptedException {
										final Collection<LocaleModel> allLocales1 = wrap(input.getAllLocales());
										final Collection<LocaleModel> selectedLocales1 = wrap(input.getSelectedLocales());
										final Collection<LocaleModel> usedLocales1 = wrap(input.getUsedLocales());
										display.asyncExec(new Runnable() {
											
											@Override
											public void run() {
												try {
													setValues(allLocales1, selectedLocales1, usedLocales1);
												} catch (Exception e) {
													logger.error("Failed to set locale values!", e);
												}												
											}
										});
									}
								});
						getContainer().updateButtons();
					} catch (Exception e) {
						logger.error("Failed to set locale values!", e);
					}
				}
			});
		}
	}

	/**
	 * A TreeSet with no comparator orders LocaleModels by their natural ordering and merges any
	 * that compare equal; an empty input gives an empty set.
	 */
	protected Collection<LocaleModel> wrap(Collection<Locale> allLocales) {
		Collection<LocaleModel> data = new TreeSet<LocaleModel>();
		for (Locale locale : allLocales) {
			data.add(new LocaleModel(locale));
		}
		return data;
	}
	
	/**
	 * Must run on the UI thread after the viewer exists. Old bindings go first, then new sets are
	 * built and the tree gets its input. The checked elements are bound last, so the initial sync
	 * from the model checks exactly the loaded selection.
	 */
	void setValues(Collection<LocaleModel> allLocales1,
			Collection<LocaleModel> selectedLocales1,
			Collection<LocaleModel> usedLocales1) {
		ctx.dispose();

		availableLocales = new TreeSet<LocaleModel>(allLocales1);
		selectedLocales = new WritableSet();
		selectedLocales.addAll(selectedLocales1);
		usedLocales = new TreeSet<LocaleModel>(usedLocales1);

		languageViewer.setInput(availableLocales);

		IViewerObservableSet checkedElements = ViewersObservables
				.observeCheckedElements(languageViewer, LocaleModel.class);
		ctx.bindSet(checkedElements, selectedLocales);

		// Every change to the set, whether from tree checks or the actions, re-evaluates
		// isPageComplete through updateButtons.
		selectedLocales.addSetChangeListener(new ISetChangeListener() {

			@Override
			public void handleSetChange(SetChangeEvent event) {
				getContainer().updateButtons();
			}
		});

		IObservableValue selectionValue = new WritableValue();
		// Starts at the first preselected locale, so in single mode the first selection change
		// removes that locale.
		if (!selectedLocales1.isEmpty()) {
			selectionValue.setValue(selectedLocales1.iterator()
					.next());
		}
		selectionValue.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(ValueChangeEvent event) {
				Object newValue = event.diff.getNewValue();
				// In single mode, moving the selection drops the previously selected locale.
				// Selecting an item then toggles it in or out of the set; no selection, as when
				// the filter hides the selected item, adds nothing.
				if (!multi) {
					selectedLocales.remove(event.diff.getOldValue());
				}
				// Single-mode example: with A held and B newly selected, A is removed, then B is
				// not found and is added, leaving {B}.
				if (newValue != null && !selectedLocales.remove(newValue)) {
					selectedLocales.add(newValue);
				}
			}
		});
		IViewerObservableValue singleSelection = ViewersObservables
				.observeSingleSelection(languageViewer);
		// This binding is what feeds tree selection changes into the listener above; its initial
		// sync also selects the starting locale in the tree.
		ctx.bindValue(singleSelection, selectionValue);
	}

	/**
	 * Complete as soon as one locale is checked; setVisible also uses this to decide whether to
	 * load.
	 */
	public boolean isPageComplete() {
		return !selectedLocales.isEmpty();
	}

	LanguageCheckboxTreeViewer createTreeViewer(Composite parent, int style) {
		final LanguageCheckboxTreeViewer viewer = new LanguageCheckboxTreeViewer(
				parent, style | SWT.BORDER | SWT.V_SCROLL | 0x10, showKey);
		viewer.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// In single mode a new check clears all others and moves the selection onto it.
				// updateModels then pushes the tree's checks into selectedLocales.
				if (event.getChecked() && !multi) {
					Object element = event.getElement();
					viewer.setCheckedElements(new Object[]{element});
					viewer.setSelection(new StructuredSelection(element));
					ctx.updateModels();
				}
			}
		});
		// Items the filter text hid and shows again are built anew: they take their check state
		// from selectedLocales, so tree and set stay in step.
		viewer.setCheckStateProvider(new ICheckStateProvider() {

			@Override
			public boolean isChecked(Object element) {
				return selectedLocales.contains(element);
			}

			@Override
			public boolean isGrayed(Object element) {
				return false;
			}
		});
		viewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// Only LocaleModel elements pass, so any other element in the input is hidden.
				if (!(element instanceof LocaleModel)) {
					return false;
				}
				if (!usedOnlyOptionActive) {
					return true;
				}
				// With the used-only filter on, a locale is shown only if it is among the used
				// locales.
				return usedLocales.contains(element);
			}
		});
		return viewer;
	}

	/**
	 * Turning the filter on unchecks every locale that is not used, so hidden locales never stay
	 * selected; turning it off keeps the selection. refresh reapplies the filter and the
	 * check-state provider.
	 */
	void setUsedOnlyFlag(boolean flag) {
		usedOnlyOptionActive = flag;
		if (usedOnlyOptionActive) {
			selectedLocales.retainAll(usedLocales);
		}
		languageViewer.refresh();
	}

	@Override
	public void dispose() {
		super.dispose();
		ctx.dispose();
	}
}
