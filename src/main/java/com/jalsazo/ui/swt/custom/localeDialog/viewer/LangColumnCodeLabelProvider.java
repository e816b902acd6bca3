/*
 * Supplies the text of the optional "Key" column: the locale's code, such as "en_US", in dark
 * gray, with no image.
 */
package com.jalsazo.ui.swt.custom.localeDialog.viewer;

import com.jalsazo.ui.swt.custom.localeDialog.model.LocaleModel;
import com.jalsazo.ui.swt.viewer.labelProvider.ColumnStyledLabelProvider;

import java.util.Locale;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LangColumnCodeLabelProvider extends ColumnStyledLabelProvider {

	Font boldFont;
	private static final Logger logger = LoggerFactory.getLogger(LangColumnCodeLabelProvider.class);

	@Override
	public StyledString getStyledText(Object element) {
		Display disp = Display.getDefault();
		try {
			if (element instanceof LocaleModel) {
				LocaleModel model = (LocaleModel) element;
				Locale locale = model.getLocale();

				// Locale.ROOT's code is an empty string, so the root row shows nothing here, while
				// the name column shows "default"; a null locale throws and is caught below.
				StyledString txt = new StyledString(locale.toString(), getColorStyler(disp.getSystemColor(SWT.COLOR_DARK_GRAY)));
				return txt;
			}
		} catch (Exception x) {
			logger.error("Failed to get lang label!", x);
		}
		// Elements that are not LocaleModel, and failures, get empty text.
		return new StyledString();
	}

	@Override
	public Image getImage(Object element) {
		return null;
	}

	@Override
	public void dispose() {
		if (boldFont != null) {
			boldFont.dispose();
		}
		super.dispose();
	}
}
