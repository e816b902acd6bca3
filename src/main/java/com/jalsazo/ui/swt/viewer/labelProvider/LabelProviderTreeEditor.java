/*
 * Places an editor control in a tree cell to the right of the cell's image, clipped to the tree's
 * client area. A tree selection listener schedules a relayout one second later, and each layout
 * first checks that the tree, the item and the column are still valid. Focus held by the visible
 * editor is restored after its bounds are set. Disposing the editor removes the selection
 * listener.
 */
package com.jalsazo.ui.swt.viewer.labelProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;

public class LabelProviderTreeEditor extends TreeEditor {

	private Tree tree;
	private boolean hadFocus;
	private SelectionAdapter scrollChangeListener;
	
	
	
	public LabelProviderTreeEditor(Tree tree) {
		super(tree);
		
		this.tree = tree;
		
		// Lays out the editor again a second after a selection change in the tree
		scrollChangeListener = new SelectionAdapter(){
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The timer runs a second later, by which point the editor or the tree may already
				// be disposed, so both are checked again inside the runnable.
				e.widget.getDisplay().timerExec(1000, new Runnable(){
					@Override
					public void run() {
						if (getEditor() != null && !getEditor().isDisposed()){
							if (tree.isDisposed())
								return;
							layout();
						}
					}
				});
			}
		};
		 
		
		tree.addSelectionListener(scrollChangeListener);
	}
	
	
	@Override
	public void layout(){
		if(tree == null || tree.isDisposed()){
			return;
		}
		if(getItem() == null || getItem().isDisposed()){
			return;
		}
		
		int columnCount = tree.getColumnCount();
		// With no columns only column 0 is valid; otherwise the index must lie in range, so with 3
		// columns a column of 3 skips the layout.
		if (columnCount == 0 && getColumn() != 0) {
			return;
		}
		if (columnCount > 0 && (getColumn() < 0 || getColumn() >= columnCount))
			return;
		
		if (getEditor() != null && !getEditor().isDisposed()) {
			// Focus is recorded only while the editor is visible, so a hidden editor keeps the
			// earlier value.
			if (getEditor().getVisible())
				hadFocus = getEditor().isFocusControl();

			Rectangle bounds = computeBounds2();

			if (getItem() != null) {
				getEditor().setBounds(bounds);
				if (hadFocus) {
					if (getEditor() == null || getEditor().isDisposed())
						return;
					getEditor().setFocus();
				}
			}
		}
	}
	
	
	/** 
	 * Computes the editor bounds right of the cell's image,
	 * clipped to the client area of the tree.
	 *  
	 * @return
	 */
	protected Rectangle computeBounds2() {
		
		if(getItem() == null || getColumn() == -1 || getItem().isDisposed())
			return new Rectangle (0, 0, 0, 0);

		Rectangle cell = getItem().getBounds(getColumn());
		if(getItem() == null)
			return new Rectangle (0, 0, 0, 0);
		
		Rectangle image = getItem().getImageBounds(getColumn());
		// The editor starts after the image, e.g. image x=22 and width=16 give x=38, and a cell
		// width of 100 shrinks to 84.
		cell.x = image.x+image.width;
		cell.width -= image.width;

		
		Rectangle clientArea = tree.getClientArea();
		// Clips only cells that start inside the client area: with a client width of 200, a cell
		// at x=150 of width 100 becomes 50 wide.
		if (cell.x < clientArea.x + clientArea.width) {
			if (cell.x + cell.width > clientArea.x + clientArea.width) {
				cell.width = clientArea.x + clientArea.width - cell.x;
			}
		}
		
		Rectangle editorRect = new Rectangle(cell.x, cell.y, minimumWidth, minimumHeight);

		Point p = null;
		if (grabHorizontal) {
			// Without columns the editor extends to the end of the client area
			if(tree.getColumnCount() == 0){

				cell.width = clientArea.x + clientArea.width - cell.x;
			}
			
			
			editorRect.width = Math.max(cell.width, minimumWidth);
			
		} else {
			if (p == null) {
				p = getEditor().computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			}	
			editorRect.width = p.x;
		}
		
		if (grabVertical) {
			editorRect.height = Math.max(cell.height, minimumHeight);
		} else {
			if (p == null) {
				p = getEditor().computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			}	

			editorRect.height = p.y;
		}
		
		if (horizontalAlignment == SWT.RIGHT) {	
			editorRect.x += cell.width - editorRect.width;
		} else if (horizontalAlignment != SWT.LEFT) {
			editorRect.x += (cell.width - editorRect.width) / 2;
		} 
		// Centering or right alignment of an editor wider than the cell gives a negative offset,
		// and this keeps the editor from starting left of the cell.
		editorRect.x = Math.max(cell.x, editorRect.x);
		
		if (verticalAlignment == SWT.BOTTOM) {
			editorRect.y += cell.height - editorRect.height;
		} else if (verticalAlignment != SWT.TOP) {
			editorRect.y += (cell.height - editorRect.height) / 2;
		}
	
		return editorRect;
	}


	@Override
	public void dispose() {
		if (!tree.isDisposed())
			tree.removeSelectionListener(scrollChangeListener);
		super.dispose();
	}
}
