/*
 * Opens a trimless JFace popup that takes focus on open, has no title, info text, menu or
 * persisted size and location, and fills its dialog area with a TimePicker that includes seconds,
 * on a light blue background. Subclasses can override createTimePicker to build the content
 * differently.
 */
package com.jalsazo.ui.swt.custom.numberPicker.time;

import com.jalsazo.ui.swt.resources.ColorConstantsCustom;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TimePickerPopup extends PopupDialog {
    private TimePicker timePicker;
    
    public TimePickerPopup(Shell parent) {
        super(parent, SWT.NO_TRIM, true, false, false, false, false, null, null);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        return createTimePicker(parent);
    }
    
    @Override
    protected Color getBackground() {
        return ColorConstantsCustom.COLOR_LIGHT_BLUE.getColor();
    }

    protected TimePicker createTimePicker(Composite parent) {
        timePicker= new TimePicker(parent, true);
        return timePicker;
    }
}
