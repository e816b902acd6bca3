/*
 * Shows read-only, wrapping, scrollable text in a resizable popup. Text and location are kept in
 * fields so callers can set them before the shell exists; createDialogArea and adjustBounds apply
 * them on open, while setText and setLocation also update the live widgets when the popup is
 * already open.
 */
package com.jalsazo.ui.swt.viewer.tooltip;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Popup dialog showing a read-only text.  
 */
public class TextPopupDialog extends PopupDialog {

    private String text;
    private Point location;
    private Text label;

    /**
     * @param parent Parent shell.
     */
    public TextPopupDialog(Shell parent) {
        // Resizable shell that takes focus on open, persists neither size nor location, shows no
        // dialog menu and has no title until setTitleText.
        super(parent, SWT.RESIZE, true, false, false, false, false, null, "Press ESC to close");
    }

    @Override
    protected void adjustBounds() {
        // Replaces the default placement, so setLocation must be called before open.
        getShell().setLocation(this.location);
    }

    public boolean isOpen() {
        return (getShell() != null && !getShell().isDisposed());
    }

    public void setLocation(Point location) {
        this.location = location;
        Shell shell = getShell();
        if(shell != null && !shell.isDisposed()) {
            shell.setLocation(location);
        }
    }

    public void setText(String text) {
        this.text = text;
        if(label != null && !label.isDisposed()) {
            label.setText(text);
        }
    }
    
    @Override
    public void setTitleText(String text) {
        super.setTitleText(text);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Control area = super.createDialogArea(parent);
        final Text textLabel = createLabel((Composite) area);
        // Null text becomes empty because SWT Text rejects null.
        if(this.text == null) {
            textLabel.setText("");
        } else {
            textLabel.setText(this.text);
        }
        return area;
    }

    protected Text createLabel(Composite area) {
        // Kept in a field so later setText calls reach the open widget.
        this.label = new Text(area, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(label);
        label.setEditable(false);
        return label;
    }
}
