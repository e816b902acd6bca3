package com.jalsazo.ui.swt.viewer.tooltip;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

/**
 * Class with method for adding "custom" tooltips in form of "popup/flyout" dialog window.
 */
public class ViewerCustomTooltip {

    /**
     * Add custom tooltip to the viewer. Hover over the cell whose value is identified by <code>column</code> parameter 
     * to get the tooltip value.
     * @param viewer Viewer ({@link org.eclipse.jface.viewers.TreeViewer} or {@link org.eclipse.jface.viewers.TableViewer} or their structured viewer variants) of which cell can be used to provide value
     * @param column Column whose cell can be used to show the tooltip (all columns if <code>null</code>)
     * @param valueProvider Provider which provides displayed information for a popup - can not be <code>null</code>
     * @param showDefaultTitle If title is not defined by {@link CustomTooltipProvider} but this parameter is <code>true</code> then use the column name 
     */
    public static void createDetailPopupTooltip(final ColumnViewer viewer,
                                                ViewerColumn column,
                                                final CustomTooltipProvider valueProvider,
                                                final boolean showDefaultTitle) {
        final Control control = viewer.getControl();
        // -1 binds the popup to every column. A Tree control needs a TreeViewerColumn, and any
        // other control must be a Table with a TableViewerColumn, or the casts fail.
        final int valueColumnIndex =
                column == null ? -1 : (control instanceof Tree ? ((Tree) control).indexOf(((TreeViewerColumn) column).getColumn())
                        : ((Table) control).indexOf(((TableViewerColumn) column).getColumn()));
        Listener tableListener = new Listener() {
            
            // One dialog per bound viewer, reused for every hover; each new hover closes and
            // reopens it.
            final TextPopupDialog dialog = new TextPopupDialog(control.getShell());

            @Override
            public void handleEvent(Event event) {
                switch(event.type) {
                    case SWT.KeyDown:
                    case SWT.MouseMove:
                    case SWT.Dispose:
                        if(dialog.isOpen()) {
                            // close the popup once the pointer leaves it
                            Point mouseLoc = new Point(event.x + 20, event.y);
                            // Event coordinates are relative to the control, so the shell bounds
                            // are moved into the same space before the test. The pointer is tested
                            // 20 pixels to its right: a shell spanning control x 80 to 280 still
                            // holds a pointer at x 70, tested as 90.
                            Rectangle bounds = dialog.getShell()
                                                     .getBounds();
                            Point dialogLoc = control.toControl(bounds.x, bounds.y);
                            bounds.x = dialogLoc.x;
                            bounds.y = dialogLoc.y;
                            if(!bounds.contains(mouseLoc)) {
                                dialog.close();
                            }
                        }
                        break;
                    case SWT.MouseHover: {
                        final Point selectedPoint = new Point(event.x, event.y);
                        final ViewerCell cell = viewer.getCell(selectedPoint);
                        if(cell != null) {
                            final int columnIndex = cell.getColumnIndex();
                            final Object element = cell.getElement();
                            // Hovering over other columns does nothing when a single column is
                            // bound.
                            if(valueColumnIndex == columnIndex || valueColumnIndex == -1) {
                                final String text = valueProvider.getTooltipText(columnIndex, element);
                                // A null text means no popup, and the title provider is then never
                                // asked.
                                if(text != null) {
                                    String title = valueProvider.getTooltipTitle(columnIndex, element);
                                    if(title == null && showDefaultTitle) {
                                        // The fallback title is the header text of the hovered
                                        // column, used only when the provider gives none and
                                        // showDefaultTitle is set.
                                        title = ((Item) (control instanceof Tree ? ((Tree) control).getColumn(columnIndex) : ((Table) control).getColumn(columnIndex)))
                                                                                                                                                            .getText();
                                    }
                                    Widget item = cell.getItem();
                                    if(item != null) {
                                        Rectangle rect = cell.getBounds();
                                        // The popup opens only if the pointer is still inside the
                                        // hovered cell's bounds.
                                        if(rect.contains(selectedPoint)) {
                                            // close and open again in new position
                                            dialog.close();
                                            if(text != null || title != null) {
                                                dialog.setText(text);
                                                dialog.setTitleText(title);
                                                // compute for proper location: the popup top lines up
                                                // with the hovered row, and its left edge sits 20
                                                // pixels left of the pointer.
                                                Point pt = control.toDisplay(0, rect.y);
                                                dialog.setLocation(new Point(pt.x + event.x - 20, pt.y));
                                                dialog.open();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // A single listener serves all four events. Dispose goes through the same check as pointer
        // moves, so an open popup can be closed when the control goes away.
        control.addListener(SWT.Dispose, tableListener);
        control.addListener(SWT.KeyDown, tableListener);
        control.addListener(SWT.MouseMove, tableListener);
        control.addListener(SWT.MouseHover, tableListener);
    }

    /**
     * Convenience method to create popup tooltip bound to whole viewer.
     * @param viewer Viewer ({@link org.eclipse.jface.viewers.TreeViewer} or {@link org.eclipse.jface.viewers.TableViewer} or their structured viewer variants) of which cell can be used to provide value 
     * @param valueProvider Provider which provides displayed information for a popup - can not be <code>null</code>
     * @param showDefaultTitle If title is not defined by {@link CustomTooltipProvider} but this parameter is <code>true</code> then use the column name
     */
    public static void createDetailPopupTooltip(final ColumnViewer viewer, 
    		final CustomTooltipProvider valueProvider, 
    		final boolean showDefaultTitle) {
        createDetailPopupTooltip(viewer, null, valueProvider, showDefaultTitle);
    }
}
