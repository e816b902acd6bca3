/*
 * Adds click-to-sort to one viewer column by building a column sorter, whose constructor hooks
 * that column's header; when apply is true, the viewer is also sorted ascending by that column at
 * once.
 */
package com.jalsazo.ui.swt.viewer;

import com.jalsazo.ui.swt.viewer.columnSorter.AlphanumericColumnSorter;
import com.jalsazo.ui.swt.viewer.columnSorter.ColumnSorter;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerColumn;

public class TableHelper {

    public static void addSorting(ColumnViewer viewer, ViewerColumn column, DelegatingStyledCellLabelProvider.IStyledLabelProvider lpro, boolean apply) {
        ColumnSorter cSorter = new AlphanumericColumnSorter(viewer, column, lpro);
        // Without apply, the rows stay unsorted until the header is first clicked.
        if( apply ) {
            cSorter.setSorter(cSorter, ColumnSorter.ASC);
        }
    }

}
