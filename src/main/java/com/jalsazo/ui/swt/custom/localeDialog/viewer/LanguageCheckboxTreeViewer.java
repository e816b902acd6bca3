/*
 * A checkbox tree of LocaleModel rows with a language column and, optionally, a "Key" column
 * showing locale codes. The content provider is set before the columns are built. The columns are
 * sized by a TreeColumnLayout installed on the tree's parent composite.
 */
package com.jalsazo.ui.swt.custom.localeDialog.viewer;

import com.jalsazo.ui.swt.custom.localeDialog.I18NLocaleDialogMesseges;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * TreeViewer for locale to create column.
 */
public class LanguageCheckboxTreeViewer extends CheckboxTreeViewer {

	public LanguageCheckboxTreeViewer(Composite parent, int style, boolean showKey) {
		super(parent, style);
		setContentProvider(new LanguageContentProvider());
		// showKey decides whether the second column, with its code label provider, is added.
		createColumns(showKey);
	}

	/**
	 * Create provided columns
	 */
	private void createColumns(boolean showKey) {
		TreeColumnLayout layout = new TreeColumnLayout();
		// Replaces the parent's layout; TreeColumnLayout expects the parent to hold only this
		// tree.
		getTree().getParent().setLayout(layout);

		TreeViewerColumn reqTreeCol = new TreeViewerColumn(this, SWT.PUSH);
		reqTreeCol.getColumn().setText(I18NLocaleDialogMesseges.LanguageCheckboxTreeViewer_0);
		LangColumnLabelProvider lp = new LangColumnLabelProvider();
		reqTreeCol.setLabelProvider(lp);
		// Weights are relative, so with the key column each column gets half the width; alone, the
		// language column fills the tree.
		layout.setColumnData(reqTreeCol.getColumn(), new ColumnWeightData(90));

		if (showKey) {
			reqTreeCol = new TreeViewerColumn(this, SWT.PUSH);
			reqTreeCol.getColumn().setText("Key"); //$NON-NLS-1$
			// The key column has its own provider instance, separate from the language column's.
			LangColumnCodeLabelProvider lp1 = new LangColumnCodeLabelProvider();
			reqTreeCol.setLabelProvider(lp1);
			layout.setColumnData(reqTreeCol.getColumn(), new ColumnWeightData(90));
		}
	}
}
