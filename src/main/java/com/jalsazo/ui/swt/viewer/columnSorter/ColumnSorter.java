/*
 * Sorts a JFace column viewer by one column and cycles the order on header clicks: ascending,
 * descending, then unsorted. The constructor puts a selection listener on the table or tree
 * column, and each click goes to setSorter. setSorter installs or removes this comparator on the
 * viewer and updates the widget's sort column and arrow to match. compare multiplies the
 * subclass's doCompare result by the stored direction, so a single doCompare serves both orders.
 */
package com.jalsazo.ui.swt.viewer.columnSorter;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

public abstract class ColumnSorter extends ViewerComparator {
	/**
	 * These values are factors in compare, so ASC keeps and DESC inverts the sign of doCompare.
	 */
	public static final int ASC = 1;
	public static final int NONE = 0;
	public static final int DESC = -1;

	/**
	 * Only setSorter writes this, and it never writes NONE; the unsorted state is shown by
	 * removing the comparator from the viewer.
	 */
	int direction = ColumnSorter.NONE;

	private final ViewerColumn column;
	private final ColumnViewer viewer;

	public ColumnSorter(ColumnViewer viewer, ViewerColumn column) {
		this.column = column;
		this.viewer = viewer;
		SelectionAdapter selectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Click cycle: with no comparator or another one installed, sorting starts at ASC;
				// this one at ASC goes to DESC; at DESC it goes to NONE, which removes it, so the
				// next click starts again at ASC.
				if (ColumnSorter.this.viewer.getComparator() != null) {
					if (ColumnSorter.this.viewer.getComparator() == ColumnSorter.this) {
						int currentDirection = ColumnSorter.this.direction;
						if (currentDirection == ColumnSorter.ASC) {
							setSorter(ColumnSorter.this, ColumnSorter.DESC);
						} else if (currentDirection == ColumnSorter.DESC) {
							setSorter(ColumnSorter.this, ColumnSorter.NONE);
						}
					} else {
						setSorter(ColumnSorter.this, ColumnSorter.ASC);
					}
				} else {
					setSorter(ColumnSorter.this, ColumnSorter.ASC);
				}
			}
		};
		// Column types other than table and tree columns get no listener, so their header clicks
		// do nothing.
		if (this.column instanceof TableViewerColumn) {
			((TableViewerColumn) column).getColumn().addSelectionListener(selectionListener);
		} else if (this.column instanceof TreeViewerColumn) {
			((TreeViewerColumn) column).getColumn().addSelectionListener(selectionListener);
		}
	}

	/**
	 * The given sorter receives the direction and is installed, but the widget's sort column is
	 * always this instance's column.
	 */
	public void setSorter(ColumnSorter sorter, int direction) {
		final Control control = viewer.getControl();
		int sortDirection = SWT.DOWN;
		boolean setThisSortColumn = false;
		if (direction == NONE) {
			sortDirection = SWT.NONE;
			viewer.setComparator(null);
		} else {
			setThisSortColumn = true;
			sorter.direction = direction;
			if (direction == ASC)
				sortDirection = SWT.DOWN;
			else
				sortDirection = SWT.UP;
			// Only the direction inside the already installed comparator changed, so the viewer is
			// refreshed to re-sort with it.
			if (viewer.getComparator() == sorter) {
				viewer.refresh(true);
			} else {
				viewer.setComparator(sorter);
			}
		}
		// The casts expect the column type to match the control type. For NONE a table clears its
		// sort column, while a tree keeps its column and only has the arrow set to SWT.NONE.
		if (control instanceof Table) {
			if (setThisSortColumn) {
				((Table) control).setSortColumn(((TableViewerColumn) column).getColumn());
			} else {
				((Table) control).setSortColumn(null);
			}
			((Table) control).setSortDirection(sortDirection);
		} else if (control instanceof Tree) {
			((Tree) control).setSortColumn(((TreeViewerColumn) column).getColumn());
			((Tree) control).setSortDirection(sortDirection);
		}
	}

	@Override
	public int compare(Viewer v, Object e1, Object e2) {
		// For example, doCompare returning 3 gives -3 under DESC.
		return direction * doCompare(v, e1, e2);
	}

	protected abstract int doCompare(Viewer viewer, Object e1, Object e2);

}
