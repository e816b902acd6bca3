package com.jalsazo.ui.swt.viewer.columnSorter;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vergleicht Doubles, kann für die Verwendung in ColumnedViewerComparator#addStringSorted(ViewerColumn, Comparator) und ähnlichen Sortierern verwendet werden.
 */
public class DoubleComparator implements Comparator<String> {
	private static final Logger logger = LoggerFactory.getLogger(DoubleComparator.class);
				
	@Override
	public int compare(String text1, String text2) {
		// Null or empty text counts as 0.0, so "" against "-1" gives 1. Text that is no number
		// sorts after all numbers, and equal to other such text.
		return Double.compare(toDouble(text1), toDouble(text2));
	}

	private static double toDouble(String text) {
		try {
			return (text == null || text.isEmpty() ? 0.0 : Double.valueOf(text));
		} catch (Exception e) {
			logger.warn("Failed to parse value! \""+text+"\"", e);
		}
		return Double.NaN;
	}
	
}
