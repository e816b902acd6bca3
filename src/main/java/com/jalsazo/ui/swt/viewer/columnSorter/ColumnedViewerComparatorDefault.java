/*
 * Compares rows by the text their label providers show in the sorted column, passing it to the
 * inherited string compare so that per-column string comparators and the case setting apply.
 */
package com.jalsazo.ui.swt.viewer.columnSorter;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;

public class ColumnedViewerComparatorDefault extends ColumnedViewerComparator {

	/**
	 * Datum viewer muss initialisiert sein!
	 *
	 * @param basedOn
	 */
	public ColumnedViewerComparatorDefault(Viewer basedOn) {
		super(basedOn);
	}

	@Override
	public int compareImpl(Viewer viewer, int column, Object row1, Object row2) {
		// The viewer must be a StructuredViewer because of this cast.
		IBaseLabelProvider lp = ((StructuredViewer) viewer).getLabelProvider();
		// The exact class is checked, so subclasses of LabelProvider skip this branch; only then
		// is the column's own provider tried, and only if it supplies text.
		if (LabelProvider.class == lp.getClass() && viewer instanceof ColumnViewer) {
			CellLabelProvider cellLp = ((ColumnViewer)viewer).getLabelProvider(column);
			if (cellLp instanceof ILabelProvider) {
				return compareProviderValue(cellLp, column, row1, row2);
			}
		}
		return compareProviderValue(lp, column, row1, row2);
	}

	protected int compareProviderValue(IBaseLabelProvider lp, int idx, Object row1, Object row2) {
		// A table label provider gives text per column index, whereas a plain label provider gives
		// one text per row whatever the column.
		if (lp instanceof ITableLabelProvider) {
			String text1 = ((ITableLabelProvider) lp).getColumnText(row1, idx);
			String text2 = ((ITableLabelProvider) lp).getColumnText(row2, idx);
			return compare(idx, text1, text2);
		} else if (lp instanceof ILabelProvider) {
			String text1 = ((ILabelProvider) lp).getText(row1);
			String text2 = ((ILabelProvider) lp).getText(row2);
			return compare(idx, text1, text2);
		} else {
			// Without texts to compare, the rows count as equal.
			return 0;
		}
	}
}
