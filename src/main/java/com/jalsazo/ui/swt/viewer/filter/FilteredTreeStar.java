package com.jalsazo.ui.swt.viewer.filter;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * A tree with a text control for entering filter text. The tree is initially 
 * presented as a plain tree. When filter text is entered, the tree is 
 * replaced with a tree that only shows the elements that match the entered 
 * text.
 * <p>By default a {@link ViewerFilter} is used as pattern filter.</p>
 */
@SuppressWarnings("restriction")
abstract public class FilteredTreeStar extends FilteredTree {

	public FilteredTreeStar(Composite parent, int treeStyle) {
		// Uses a ViewerFilter without parent matching or parent-label concatenation, with the new
		// look.
		this(parent, treeStyle, new ViewerFilter(), true);
	}
		

	public FilteredTreeStar(Composite parent, int treeStyle, PatternFilter filter, boolean useNewLook) {
		super(parent, treeStyle, filter, useNewLook);
	}

	// We just remove some empty space above the filter 
	// text box in the new look.
	@Override
	protected Text doCreateFilterText(Composite parent) {
		try {
			// Expects the grandparent of the filter text to use a GridLayout. A null or other
			// layout throws here, and the catch leaves the default spacing while the filter text
			// is still created.
			GridLayout layout = (GridLayout) parent.getParent().getLayout();
			layout.verticalSpacing = 0;
		} catch (Exception e) {
		}
		return super.doCreateFilterText(parent);
	}

	
	/**
	 * A factory method that must create the tree viewer for this filtered tree. 
	 * 
	 * @param parent the parent composite
	 * @param style the style bits
	 * @see TreeViewer#TreeViewer(Composite, int)
	 */
	abstract protected TreeViewer doCreateTreeViewer(Composite parent, int style);


	/**
	 * Directly set the new filter string on the tree.
	 * 
	 * @param txt The new filter string. 
	 */
	public void setNewFilterText(String txt) {
		// Text.setText raises a Modify event, so FilteredTree treats this like text typed by the
		// user.
		super.filterText.setText(txt);
	}


}
