package com.jalsazo.ui.swt.viewer.filter;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.PatternFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Viewer Filter which matches the string rendering of all SWT table or tree columns.<br>
 * The column rendering is taken from the column label providers, if the viewer's label provider
 * is a pure LabelProvider instance, otherwise the rendering of the viewer's label provider is used.
 * For tree viewers an element can also match through its parent node.
 *
 */
public class ViewerFilter extends PatternFilter {

	private static final Logger logger = LoggerFactory.getLogger(ViewerFilter.class);

	
	private boolean matchParent;
	private String childConcatString;
	
	
	/**
	 * Creates a filter which only checks its pattern by using the elements
	 * values from the label provider
	 */
	public ViewerFilter() {
		this(false, null);
	}
	
	
	/**
	 * Creates a filter for rendering strings from a label provider to a Viewer.
	 * For table and tree viewers, this object is able to get the
	 * strings from the column label providers if available.
	 * 
	 * @param matchParent If true, a tree element also matches when its parent element matches. 
	 * @param childConcatString If not null, the label of a tree element is prefixed by the label
	 * 		of its parent element. The pattern is {@code "parentLabel" + childConcatString + "childLabel"}
	 * 		Set this string to {@code /} for example with File objects. It evaluates {@code parentPath + "/" + childName}
	 */
	public ViewerFilter(boolean matchParent, String childConcatString) {
		super();
		this.matchParent = matchParent;
		this.childConcatString = childConcatString;
	}

	
	
    /**
     * Checks using the column labels instead of element label.
     * @param viewer the table or tree viewer
     * @param elem the element to check
     */
    protected boolean isLeafMatch(Viewer viewer, Object elem) {
    	try {
            final int columnCount;
    		
        	// Only tree and table viewers are accepted. Any other viewer throws, and the catch
        	// below logs it and reports no match.
        	if(viewer instanceof TreeViewer){
        		columnCount = ((TreeViewer)viewer).getTree().getColumnCount();
        		
            	// Implement match of a tree node by its parent node
        		// (recursively against any upper level of the tree)
        		if(matchParent){
        			// The content provider must implement ITreeContentProvider. The recursion
        			// climbs one ancestor per call and stops at an element whose parent is null.
        			Object parent = ((ITreeContentProvider)((TreeViewer) viewer).getContentProvider()).getParent(elem);
        			
        			if(parent != null && isLeafMatch(viewer, parent)){
        				return true;
        			}
        		}
        	}else if(viewer instanceof TableViewer){
        		columnCount = ((TableViewer)viewer).getTable().getColumnCount();
        	}else {
        		throw new IllegalArgumentException();
        	}
        	
            IBaseLabelProvider labelProvider = ((ContentViewer) viewer).getLabelProvider();
            IContentProvider contentPro = ((ContentViewer) viewer).getContentProvider();
        	
            // This is an exact class check, not instanceof. Only a plain LabelProvider means the
            // texts come from the column label providers. Subclasses fall through to the viewer's
            // own provider below.
            if(LabelProvider.class == labelProvider.getClass()){
                if(viewer instanceof ColumnViewer){

    	            // Columns without a label provider are skipped. A viewer without columns has a
    	            // label provider for column 0, so it is tested as column 0.
    	            for(int i=0; i<Math.max(columnCount, 1); i++){
    	            	CellLabelProvider cellPro = ((ColumnViewer)viewer).getLabelProvider(i);
    		            if (cellPro != null && testLabelProvider(cellPro, contentPro, i, elem)){
    				        return true;
    	            	}
    	            }
                }
	            return false;
            }
            
            // A viewer without columns is still tested once, as column 0.
            if(columnCount == 0){
            	if (testLabelProvider(labelProvider, contentPro, 0, elem)) 
    	        	return true;
            }else{
	            for(int i=0; i<columnCount; i++){
	            	if (testLabelProvider(labelProvider, contentPro, i, elem)) 
	    	        	return true;
	            }
            }
            
            return false;
    		
    	}catch(Exception x){
	        // Any failure hides the element instead of breaking the whole filter run.
	        logger.error("Failed to filter viewer!", x);
		    return false;
    	}
    	
		
    }
    
    
    /**
     * Filter the input element by the pattern
     * @param cellPro present column label provider
     * @param contentProv 
     * @param idx
     * @param row viewer input element
     * @return True if the label text matches
     */
    protected boolean testLabelProvider(IBaseLabelProvider cellPro, IContentProvider contentProv, int idx, Object row){
    	// An element without label text never matches.
    	String text = getLabelProviderText(cellPro, contentProv, idx, row);
    	if(text == null)
    		return false;
    	return test(row, text, idx);
    }
    
    
    /**
     * Returns the label text of the element from the given label provider,
     * prefixed by the parents label texts if a child concat string is set.
     * 
     * @return The label text, or null if none is available
     */
    protected String getLabelProviderText(IBaseLabelProvider cellPro, IContentProvider contentProv, int idx, Object row){
    	try{
    		String text = null;

    		// ITableLabelProvider is checked first so the column index is used. ILabelProvider and
    		// the styled provider ignore idx and give the same text for every column.
    		if(cellPro instanceof ITableLabelProvider){
	            text = ((ITableLabelProvider)cellPro).getColumnText(row, idx);
	        } else if (cellPro instanceof ILabelProvider){
	            text = ((ILabelProvider)cellPro).getText(row);
	        } else if (cellPro instanceof DelegatingStyledCellLabelProvider.IStyledLabelProvider){
	            StyledString styled = ((DelegatingStyledCellLabelProvider.IStyledLabelProvider)cellPro).getStyledText(row);
	            if(styled != null)
	            	text = styled.getString();
	        }
	        
    		if(text == null)
    			return null;

    		// Evaluate text of the parents label provider
			if(childConcatString != null && contentProv instanceof ITreeContentProvider){
				// The parent's text is built by the same recursion with the same provider and
				// column. For example, labels "a", "b" and "c" joined with "/" give "a/b/c". A
				// parent without text is left out.
				Object parent = ((ITreeContentProvider)contentProv).getParent(row);
				if(parent != null){
					String parentText = getLabelProviderText(cellPro, contentProv, idx, parent);
					if(parentText != null){
						text = parentText + childConcatString + text;
					}
				}
			}
    		
    		return text;
    		
    	}catch(Exception x){
	        // Returning null on failure makes testLabelProvider report no match.
	        logger.error("Failed to filter viewer, on provider!", x);
	        return null;
    	}
    }
    
	/**
     * Prepends a wildcard to a non empty pattern, so it also matches
     * within the label text.
     * 
     * @param patternString The new filter pattern
     */
	@Override
    public void setPattern(String patternString) {
		// "abc" becomes "*abc", so the pattern may match inside a label and not only at its start.
		// Null and empty patterns pass through unchanged.
		if(patternString != null && patternString.length() > 0)
			patternString = '*'+patternString;
        super.setPattern(patternString);
    }
    
    /**
     * Fits the given string to the current saved filterText string
     * 
     * @param element
     * @param labelText The currently regarded string 
     * @param columnIndex
     * @return True if it matches
     */
	protected boolean test(Object element, String labelText, int columnIndex) {
		if(labelText == null)
			return false;
		// Element and column index are unused here but are passed so overrides can decide per
		// element or column.
		return wordMatches(labelText);
	}    
}
