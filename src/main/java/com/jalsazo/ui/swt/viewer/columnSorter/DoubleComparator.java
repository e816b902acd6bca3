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
		try {
			// Null or empty text counts as 0.0, so "" against "-1" gives 1.
			double double1 = (text1 == null || text1.isEmpty() ? 0.0 : Double.valueOf(text1));
			double double2 = (text2 == null || text2.isEmpty() ? 0.0 : Double.valueOf(text2));
			return Double.compare(double1, double2);
		} catch (Exception e) {
			logger.warn("Failed to parse value! \""+text1+"\" to \""+text2+"\"", e);
		}
		return -1; 
	}
	
}
