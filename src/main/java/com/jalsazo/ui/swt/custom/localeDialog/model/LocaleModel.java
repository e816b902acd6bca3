/*
 * Wraps a Locale as a row for the locale dialog, treating Locale.ROOT as the "default" entry.
 * Equality and hashing depend only on the wrapped locale. Ordering puts the root locale first,
 * then sorts by display language, display country and display variant. Those names come from the
 * JVM's default display locale, so the order can change with it.
 */
package com.jalsazo.ui.swt.custom.localeDialog.model;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocaleModel implements Comparable<LocaleModel> {

	static final Logger logger = LoggerFactory.getLogger(LocaleModel.class);

	/**
	 * Label that toString and LangColumnLabelProvider show for the root locale.
	 */
	public static final String DEFAULT = "default";

	Locale locale;

	public LocaleModel(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * True only for Locale.ROOT; a null locale gives false because ROOT.equals(null) is false.
	 */
	public boolean isDefaultLocale() {
		return Locale.ROOT.equals(locale);
	}

	@Override
	public String toString() {
		if (isDefaultLocale()) {
			return DEFAULT;
		}
		// String concatenation renders a null locale as "null" instead of throwing.
		return locale + "";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Matches equals by hashing only the locale; a null locale hashes to 31.
		result = prime * result + ((locale == null) ? 0 : locale.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class check, so a subclass instance never equals a LocaleModel.
		if (getClass() != obj.getClass())
			return false;
		LocaleModel other = (LocaleModel) obj;
		if (locale == null) {
			if (other.locale != null)
				return false;
		} else if (!locale.equals(other.locale))
			return false;
		return true;
	}

	/**
	 * Only the sign of the result counts, so MIN_VALUE and MAX_VALUE just put the root locale
	 * before every other entry.
	 */
	@Override
	public int compareTo(LocaleModel lm2) {
		try {
			if (isDefaultLocale() && lm2.isDefaultLocale()) {
				return 0;
			}
			if (isDefaultLocale()) {
				return Integer.MIN_VALUE;
			}
			if (lm2.isDefaultLocale()) {
				return Integer.MAX_VALUE;
			}

			Locale currentLocale = getLocale();
			Locale locale2 = lm2.getLocale();

			if (currentLocale == null && locale2 != null) {
				return -1;
			}
			if (currentLocale != null && locale2 == null) {
				return 1;
			}

			int returnValue = 1;
			if (currentLocale != null && locale2 != null) {

				String string1 = currentLocale.getDisplayLanguage();
				String string2 = locale2.getDisplayLanguage();
				returnValue = string1.compareTo(string2);

				// Equal languages are ordered by country, and an empty country comes first, so
				// "en" (English) sorts before "en_US" (English, United States); variants break any
				// remaining tie the same way.
				if (returnValue == 0) {
					string1 = currentLocale.getDisplayCountry();
					string2 = locale2.getDisplayCountry();
					if (string1.length() == 0 && string2.length() > 0) {
						returnValue = -1;
					} else if (string1.length() > 0 && string2.length() == 0) {
						returnValue = 1;
					} else {
						returnValue = string1.compareTo(string2);

						if (returnValue == 0) {
							string1 = currentLocale.getDisplayVariant();
							string2 = locale2.getDisplayVariant();
							if (string1.length() == 0 && string2.length() > 0) {
								returnValue = -1;
							} else if (string1.length() > 0 && string2.length() == 0) {
								returnValue = +1;
							} else {
								returnValue = string1.compareTo(string2);
							}

						}
					}
				}
			}

			return returnValue;
		} catch (Exception x) {
			// Any failure during comparison is logged and treated as "less than".
			logger.error("Failed to compare model ", x);
			return -1;
		}
	}
}
