package com.jalsazo.ui.swt.viewer.labelProvider;

import java.util.HashMap;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.graphics.TextStyle;

/**
 * A simple styled label provider which can be attached to any column of the viewer.
 * <br>
 * Resources put into the resource cache are disposed together with this label provider.
 * 
 */
public abstract class ColumnStyledLabelProvider extends StyledCellLabelProvider implements IColorProvider, ILabelProvider {

	/**
	 * Resources stored here by subclasses are disposed in dispose, so they must not be disposed
	 * elsewhere or used after this provider is gone.
	 */
	protected HashMap<String, Resource> resCache = new HashMap<String, Resource>();

	
	public ColumnStyledLabelProvider() {
		super();
	}

	@Override
	public void update(ViewerCell cell) {
		// Apply image, styled text, foreground and background of the element to the cell

		Object element = cell.getElement();
		// getStyledText must not return null, because toString and getStyleRanges are called on
		// the result.
		StyledString text = getStyledText(element);

		// A null image, foreground or background clears the cell's earlier one, so a reused item
		// shows no stale value.
		cell.setImage(getImage(element));
		
		cell.setText(text.toString());
		
		cell.setStyleRanges(text.getStyleRanges());
		
		cell.setForeground(getForeground(element));
		
		cell.setBackground(getBackground(element));
		
        // Called after the cell is configured, as StyledCellLabelProvider expects.
        super.update(cell);
	}



	/**
	 * Determine the styled text for this particular row object.
	 * 
	 * @param element
	 * @return
	 */
	public abstract StyledString getStyledText(final Object element);
	
	

	/**
	 * The default implementation returns null, which keeps the default color.
	 * <br/>Override this method to set the color according to the object at input row.
	 * @param element	The object at input row, can be null
	 * @return null
	 */
	@Override
	public Color getForeground(Object element) {
		return null;
	}

	
	/**
	 * Implement this to set a general background color
	 * <br>Default implementation does nothing
	 * @return
	 */
	@Override
	public Color getBackground(Object inputElement) {
		return null;
	}
	
	
	/**
	 * Default implementation does nothing (no icon). Overwrite this, to set an image to the node
	 * @return
	 */
	@Override
	public Image getImage(Object element) {
		return null;
	}
	
	
	
	/**
	 * Return text as plain String
	 * @param element Data element of the node to be generated its text
	 * @return
	 */
	@Override
	public String getText(Object element){
		// Same rule as update: getStyledText must return a non-null string.
		return getStyledText(element).toString();
	}
	

    /**
     * Create a styler to highlight the text with the given color.
     * @param color The color which is used to colorize the text
     * @return A Styler object setting a new foreground color to text
     */
    protected StyledString.Styler getColorStyler(final Color color) {
        // The styler keeps the color by reference, so the color must stay undisposed while the
        // text is shown. Storing it in resCache ties its life to this provider.
        return new StyledString.Styler() {
            @Override
            public void applyStyles(TextStyle textStyle) {
            	textStyle.foreground = color;
            }
        };
    }
		
	
	@Override
	public void dispose() {
		// The cache is cleared after disposing, so a second dispose call disposes nothing twice.
		super.dispose();
		for (Resource c : resCache.values()) {
			c.dispose();
		}
		resCache.clear();
	}
}
