/*
 * Sorts a table or tree viewer by a selectable column: the instance is installed as the viewer's
 * comparator and also listens to the column headers registered with it. A header click finds the
 * clicked column's index; clicking the current column flips the reversed flag, while clicking
 * another switches to it unreversed, then the widget's sort column and arrow are set and the
 * viewer refreshed. compare swaps the rows when reversed, then uses a per-column object comparator
 * if one is registered, otherwise the subclass's compareImpl. The string overload applies
 * per-column string comparators or a case-insensitive or case-sensitive comparison. Columns must
 * already exist in the widget when registered, because their keys are widget indices.
 */
package com.jalsazo.ui.swt.viewer.columnSorter;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TreeColumn;

public abstract class ColumnedViewerComparator extends ViewerComparator implements SelectionListener {
	/**
	 * Index of the column sorted by; it starts at 0, so rows sort by the first column before any
	 * header click.
	 */
	protected int column;
	/**
	 * When true, compare swaps its two rows, which inverts every result.
	 */
	protected boolean reversed;
	protected boolean caseInsensitive;
	protected Viewer basedOn;
	protected IPropertyChangeListener configurationListener;
	/**
	 * Keyed by widget column index from getColIdx; checked before compareImpl.
	 */
	private Map<Integer, Comparator<Object>> modelSorted;
	/**
	 * Keyed like modelSorted, but only consulted by compare(int, String, String).
	 */
	private Map<Integer, Comparator<String>> stringSorted;

	/**
	 * Datum viewer muss initialisiert sein!
	 * 
	 * @param basedOn
	 */
	public ColumnedViewerComparator(Viewer basedOn) {
		// The viewer must be a TableViewer or TreeViewer for header clicks and column indices to
		// work; for any other viewer getColIdx returns 0.
		this.basedOn = basedOn;
		this.reversed = false;
		this.caseInsensitive = true;
		this.column = 0;
		this.modelSorted = new HashMap<Integer, Comparator<Object>>();
		this.stringSorted = new HashMap<Integer, Comparator<String>>();
	}

	/**
	 * Soll der Vergleich zwischen "a" und "B" case insesitive sein oder nicht?
	 * 
	 * @param caseInsensitive
	 */
	public void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}
	
	public boolean isCaseInsensitive() {
		return caseInsensitive;
	}

	public boolean isReversed() {
		return reversed;
	}
	
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	protected int getColumnNumber() {
		return column;
	}

	protected void setColumnNumber(int column) {
		this.column = column;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The listener acts on the comparator installed on the viewer, cast to this type; it need
		// not be this instance.
		if (basedOn instanceof TreeViewer) {
			TreeViewer viewer = (TreeViewer) basedOn;
			int index = viewer.getTree().indexOf((TreeColumn) e.widget);
			ColumnedViewerComparator oldSorter = (ColumnedViewerComparator) viewer.getComparator();

			TreeColumn column = (TreeColumn) e.widget;

			// If no comparator is installed, a header click changes nothing.
			if (oldSorter == null)
				return;

			// Example: sorted ascending by column 2, a click on column 2 sets reversed and the
			// DOWN arrow; a later click on column 0 switches to column 0, unreversed, with the UP
			// arrow.
			if (index == oldSorter.getColumnNumber()) {
				oldSorter.setReversed(!oldSorter.isReversed());
				viewer.getTree().setSortColumn(column);
				viewer.getTree().setSortDirection(oldSorter.isReversed() ? SWT.DOWN : SWT.UP);
				viewer.refresh();
			} else {
				oldSorter.setColumnNumber(index);
				oldSorter.setReversed(false);
				viewer.getTree().setSortColumn(column);
				viewer.getTree().setSortDirection(SWT.UP);
				viewer.refresh();
			}
		} else if (basedOn instanceof TableViewer) {
			TableViewer viewer = (TableViewer) basedOn;
			int index = viewer.getTable().indexOf((TableColumn) e.widget);
			ColumnedViewerComparator oldSorter = (ColumnedViewerComparator) viewer.getComparator();

			TableColumn column = (TableColumn) e.widget;

			if (oldSorter == null)
				return;

			if (index == oldSorter.getColumnNumber()) {
				oldSorter.setReversed(!oldSorter.isReversed());
				viewer.getTable().setSortColumn(column);
				viewer.getTable().setSortDirection(oldSorter.isReversed() ? SWT.DOWN : SWT.UP);
				viewer.refresh();
			} else {
				oldSorter.setColumnNumber(index);
				oldSorter.setReversed(false);
				viewer.getTable().setSortColumn(column);
				viewer.getTable().setSortDirection(SWT.UP);
				viewer.refresh();
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Falls ein modelsorted definiert wurde, wird das Ergebnis entsprechend
	 * zurückgegeben, andernfalls wird compareImpl(...) ausgeführt. Der
	 * ColumnSorter sortiert nicht!
	 *
	 * @see org.eclipse.jface.viewers.ViewerComparator#compare(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	@Override
	public final int compare(Viewer viewer, Object row1, Object row2) {
		// Swapping here inverts the order for both the registered comparators and compareImpl, so
		// subclasses never handle direction themselves.
		if (reversed) {
			Object tmp = row1;
			row1 = row2;
			row2 = tmp;
		}

		Comparator<Object> comp;

		// A registered object comparator replaces compareImpl completely for that column.
		if ((comp = modelSorted.get(column)) != null) {
			return comp.compare(row1, row2);
		} else {
			return compareImpl(viewer, column, row1, row2);
		}

	}
	
	/** 
	 * In dieser Methode erfolgt nun der eigentliche Vergleich.
	 * @param viewer
	 * @param column
	 * @param row1
	 * @param row2
	 * @return
	 */
	public abstract int compareImpl(Viewer viewer, int column, Object row1, Object row2);

	/**
	 * Prüft gg. strings (works). Für soringt über stringSorted bzw
	 * modelSorted muss selber sorgen getragen werden.
	 *
	 * @param column
	 * @param string
	 * @param string2
	 * @return
	 */
	public int compare(int column, String string, String string2) {
		// Null becomes "", so null and empty text compare equal, and custom string comparators
		// never get null.
		string = string == null ? "" : string;
		string2 = string2 == null ? "" : string2;

		Comparator<String> comp;

		// With the default case-insensitive setting "a" sorts before "B"; case-sensitive, "B"
		// sorts first because uppercase letters have lower code points.
		if ((comp = stringSorted.get(column)) != null)
			return comp.compare(string, string2);
		else
			return caseInsensitive ? string.compareToIgnoreCase(string2) : string.compareTo(string2);
	}

	/**
	 * Es wird angenommen, dass die Spalten im Table gestzt wurden und das auf
	 * dem icksbaum der SWT-Table operiert werden kann.
	 *
	 * @param viewerColumn
	 * @param comp
	 */
	public void addModelSorted(ViewerColumn viewerColumn, Comparator<Object> comp) {
		// A second registration for the same index replaces the earlier comparator; registering
		// also hooks the header click.
		modelSorted.put(getColIdx(viewerColumn), comp);
		addProviderSorted(viewerColumn);
	}

	public void addStringSorted(ViewerColumn viewerColumn, Comparator<String> comp) {
		stringSorted.put(getColIdx(viewerColumn), comp);
		addProviderSorted(viewerColumn);
	}

	/**
	 * Can be called alone for columns that should sort through compareImpl. Any column that is
	 * neither a tree nor a table column is rejected with IllegalArgumentException.
	 */
	public void addProviderSorted(ViewerColumn viewerColumn) {
		if (viewerColumn instanceof TreeViewerColumn) {
			((TreeViewerColumn) viewerColumn).getColumn().addSelectionListener(this);
		} else if ( viewerColumn instanceof TableViewerColumn) {
			((TableViewerColumn) viewerColumn).getColumn().addSelectionListener(this);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * indexOf gives -1 if the column does not belong to the viewer's widget, and such a key never
	 * matches the clicked index.
	 */
	int getColIdx(ViewerColumn viewerColumn) {
		int n = 0;
		if (basedOn instanceof TreeViewer) {
			TreeViewer viewer = (TreeViewer) basedOn;
			n = viewer.getTree().indexOf(((TreeViewerColumn)viewerColumn).getColumn());
		} else if (basedOn instanceof TableViewer) {
			TableViewer viewer = (TableViewer) basedOn;
			n = viewer.getTable().indexOf(((TableViewerColumn)viewerColumn).getColumn());
		}
		return n;
	}
}
