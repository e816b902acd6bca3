/*
 * Renders the language column of the locale tree. The text is "default" for the root locale;
 * otherwise it is the display language, followed by the display country in gray parentheses. The
 * locale equal to the JVM default is drawn in bold black, and each row gets a flag image from
 * FlagImages. The constructor creates a bold copy of the system font, which this provider owns and
 * frees in dispose.
 */
package com.jalsazo.ui.swt.custom.localeDialog.viewer;

import com.jalsazo.ui.swt.custom.localeDialog.model.LocaleModel;
import com.jalsazo.ui.swt.resources.flags.FlagImages;
import com.jalsazo.ui.swt.viewer.labelProvider.ColumnStyledLabelProvider;

import java.util.Locale;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LangColumnLabelProvider extends ColumnStyledLabelProvider {

	Font boldFont;
	private static final Logger logger = LoggerFactory.getLogger(LangColumnLabelProvider.class);

	public LangColumnLabelProvider() {
		super();

		try {
			// Bolds the first FontData of the system font; if this fails, boldFont stays null and
			// the bold styler applies only the color.
			FontData fds = Display.getDefault().getSystemFont().getFontData()[0];
			fds.setStyle(SWT.BOLD);
			boldFont = new Font(Display.getDefault(), fds);
		} catch (Exception x) {
			logger.error("Failed to create bold font", x);
		}
	}

	@Override
	public StyledString getStyledText(Object element) {
		Display disp = Display.getDefault();
		try {
			if (element instanceof LocaleModel) {
				LocaleModel model = (LocaleModel) element;
				Locale locale = model.getLocale();

				StyledString.Styler styler = null;
				// A null styler leaves non-default locales in the viewer's normal style.
				if (Locale.getDefault().equals(locale)) {
					styler = getColorBoldStyler(disp.getSystemColor(SWT.COLOR_BLACK));
				}

				StyledString txt;

				// For example, en_US gives "English (United States)", with the country part in
				// gray; the names depend on the default display locale.
				if (model.isDefaultLocale()) {
					txt = new StyledString(LocaleModel.DEFAULT, styler);
				} else {
					String langName = locale.getDisplayLanguage();
					txt = new StyledString(langName, styler);
					String displayCountry = locale.getDisplayCountry();
					// The country part is appended only when it is non-empty, so "fr" shows just
					// "French".
					if (!displayCountry.isEmpty()) {
						txt = txt.append(" (" + displayCountry + ")", getColorStyler(disp.getSystemColor(SWT.COLOR_DARK_GRAY)));
					}
				}

				return txt;
			}
		} catch (Exception x) {
			logger.error("Failed to get lang label!", x);
		}
		return new StyledString();
	}

	@Override
	public Image getImage(Object element) {
		try {
			if (element instanceof LocaleModel) {
				LocaleModel model = (LocaleModel) element;
				Locale locale = model.getLocale();
				// The flag is looked up by locale; failures are logged and the row gets no image.
				return FlagImages.getImage(Display.getDefault(), locale);
			}
		} catch (Exception x) {
			logger.error("Failed to get Image", x);
		}
		return null;

	}

	/**
	 * Reads boldFont when styles are applied, so the font must not be disposed while the viewer
	 * still paints.
	 */
	protected StyledString.Styler getColorBoldStyler(final Color color) {
		return new StyledString.Styler() {
			@Override
			public void applyStyles(TextStyle textStyle) {
				textStyle.foreground = color;
				if (boldFont != null) {
					textStyle.font = boldFont;
				}
			}
		};
	}

	@Override
	public void dispose() {
		// Frees the font made in the constructor; after this, bold rows fall back to whatever font
		// the disposed font leaves.
		if (boldFont != null) {
			boldFont.dispose();
		}
		super.dispose();
	}

}
