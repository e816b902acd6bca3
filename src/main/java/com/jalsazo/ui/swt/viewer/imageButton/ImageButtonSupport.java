package com.jalsazo.ui.swt.viewer.imageButton;

import java.lang.reflect.Method;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for showing hover images in tree- or table items, 
 * which change on mouse over and will also trigger
 * an open event on click.
 * Additionally the cursor on the column can be replaced by a hand cursor
 *
 */
@SuppressWarnings("unused")
public class ImageButtonSupport {
	protected final static Logger logger = LoggerFactory.getLogger(ImageButtonSupport.class);


	/**
	 * Registers a mouse listener which shows the hover image and cursor on the given column
	 * @param viewer
	 * @param column The viewer column, or null for all columns
	 * @param moveProvider
	 */
	public static void addOpenListenerOnColumn(final ColumnViewer viewer, final ViewerColumn column, final IMouseMoveProvider moveProvider){
		
        final Control control = viewer.getControl();
        // -1 stands for all columns. Otherwise the casts require a TreeViewerColumn for a Tree and
        // a TableViewerColumn for a Table.
        final int valueColumnIndex = column == null ? -1 :
        	(control instanceof Tree) ? ((Tree)control).indexOf(((TreeViewerColumn)column).getColumn()) 
        		: ((Table)control).indexOf(((TableViewerColumn)column).getColumn());
        
        final Listener listener = new Listener() {
            // The cell whose image is currently replaced and its image from before, kept so it can
            // be restored.
            ViewerCell oldItem;
            Image oldImage;
    	    public void handleEvent(final Event event) {
    	    	ViewerCell cell = viewer.getCell(new Point(event.x, event.y));
    	    	// Leaving the control, or moving over no cell, restores the image and cursor and
    	    	// clears the remembered state.
    	    	if (event.type == SWT.MouseExit || cell == null) {
                    if (oldImage != null && oldItem != null && !oldItem.getControl().isDisposed()) {
                    	oldItem.setImage(oldImage);
                    }
                    
                    // change back cursor
    	            ((Control)event.widget).setCursor(null);
                    oldItem = null;
                    oldImage = null;
                    return;
                }
    	    	

            	final int columnIndex = cell.getColumnIndex();
    	    	final Object row = cell.getElement();
            	
                // The image is swapped only when the pointer is on a different cell object than
                // the one last changed.
                if (oldItem != cell) {
                    if (oldItem != null && !oldItem.getControl().isDisposed()){
                    	oldItem.setImage(oldImage);
                    }

                    final Image hoverImage;
                    // The provider is asked only inside the chosen column. A null hover image
                    // leaves the cell unchanged.
                    if (		   (valueColumnIndex == columnIndex || valueColumnIndex == -1)
                    		&& 		null != (hoverImage = moveProvider.getHoverImage(columnIndex, row))) {
                    	oldItem = cell;
                        oldImage = cell.getImage();
                        cell.setImage(hoverImage);
                    }
                }

                // Outside the chosen column, or when the provider refuses, the default cursor is
                // shown and a click does nothing.
                if(		(valueColumnIndex != columnIndex && valueColumnIndex != -1) 
        			|| 	!moveProvider.isOpenOnMouseDown(columnIndex, row)) {

                	// change back cursor
                    ((Control) event.widget).setCursor(null);
                    
                }else if(event.type == SWT.MouseUp){
                	
                    try{
          			  	// Call the fireOpen to fire an OpenEvent on the viewer
	        			Method fireOpen = StructuredViewer.class.getDeclaredMethod("fireOpen", OpenEvent.class);
	        			fireOpen.setAccessible(true);
	        			fireOpen.invoke(viewer, new OpenEvent(viewer, new StructuredSelection(row)));
                    	
                    }catch(Exception x){
            			logger.error("Failed to invoke 'fireOpen'", x);
                    }
                }else{
                	
                    // change cursor
                    ((Control) event.widget).setCursor(event.display.getSystemCursor(SWT.CURSOR_HAND));
                }
    	    }
    	};
    	
        
        // MouseMove swaps images and the cursor, MouseExit restores them, and MouseUp opens. The
        // listener is not removed here.
        control.addListener(SWT.MouseExit, listener);
        control.addListener(SWT.MouseMove, listener);
        control.addListener(SWT.MouseUp, listener);
	}
	
	
	
	/**
	 * Registers a mouse listener which shows the hover image and cursor on all columns
	 * @param viewer
	 * @param moveProvider
	 */
	public static void addOpenListenerOnColumn(ColumnViewer viewer, IMouseMoveProvider moveProvider){
		ImageButtonSupport.addOpenListenerOnColumn(viewer, null, moveProvider);
	}
}
