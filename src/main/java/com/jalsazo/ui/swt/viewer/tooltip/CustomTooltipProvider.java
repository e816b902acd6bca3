package com.jalsazo.ui.swt.viewer.tooltip;

/**
 * This interface is passed into the 
 * {@link ViewerCustomTooltip#createDetailPopupTooltip(org.eclipse.jface.viewers.ColumnViewer, CustomTooltipProvider, boolean)} 
 * and {@link ViewerCustomTooltip#createDetailPopupTooltip(org.eclipse.jface.viewers.ColumnViewer, org.eclipse.jface.viewers.ViewerColumn, CustomTooltipProvider, boolean)}
 * "hookpoints" to provide the title and text of the popup dialog for the tooltip.
 */
public interface CustomTooltipProvider {

    /**
     * When the {@link ViewerCustomTooltip#createDetailPopupTooltip(org.eclipse.jface.viewers.ColumnViewer, CustomTooltipProvider, boolean)}
     * is used to bind a custom tooltip to a viewer
     * this method is then called in order to return the title of the shown
     * detailed value popup window. This can be <code>null</code>.
     * If <code>null</code> is returned and the default title is requested, the title is the name of the column.
     * @param columnIndex Index of the viewer column of the hovered cell
     * @param element Model element in tree/table
     * @return Title to be displayed - can be <code>null</code>
     */
    String getTooltipTitle(int columnIndex, Object element);

    /**
     * When the {@link ViewerCustomTooltip#createDetailPopupTooltip(org.eclipse.jface.viewers.ColumnViewer, CustomTooltipProvider, boolean)}
     * is used to bind a custom tooltip to a viewer
     * this method is then called in order to return the text of the shown
     * detailed value popup window. If <code>null</code> is returned no popup is shown.
     * @param columnIndex Index of the viewer column of the hovered cell
     * @param element Model element in tree/table
     * @return Text to be displayed - can be <code>null</code>
     */
    String getTooltipText(int columnIndex, Object element);
}
