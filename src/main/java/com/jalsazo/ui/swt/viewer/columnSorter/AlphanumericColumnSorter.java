/*
 * Orders viewer rows by splitting each label into digit and non-digit runs. The runs are compared
 * in turn until one pair differs.
 */
package com.jalsazo.ui.swt.viewer.columnSorter;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerColumn;

/**
 * Sorts a column by the styled label strings of its provider, alphanumerically: runs of digits
 * compare by their number, the rest as text ignoring case, so "Item1" &lt; "item2" &lt; "item10".
 */
public class AlphanumericColumnSorter extends ColumnSorter {

	/**
	 * Every character falls into exactly one run, so "ab12c" splits into "ab", "12" and "c".
	 */
	private static final Pattern CHUNK = Pattern.compile("\\d+|\\D+");

	private final DelegatingStyledCellLabelProvider.IStyledLabelProvider labelProvider;

	public AlphanumericColumnSorter(ColumnViewer viewer, ViewerColumn column,
			DelegatingStyledCellLabelProvider.IStyledLabelProvider labelProvider) {
		super(viewer, column);
		this.labelProvider = labelProvider;
	}

	@Override
	protected int doCompare(Viewer viewer, Object e1, Object e2) {
		return compareAlphanumeric(labelProvider.getStyledText(e1).getString(),
				labelProvider.getStyledText(e2).getString());
	}

	static int compareAlphanumeric(String text1, String text2) {
		Matcher m1 = CHUNK.matcher(text1);
		Matcher m2 = CHUNK.matcher(text2);
		while (true) {
			boolean more1 = m1.find();
			// For "item" against "item2", the second find succeeds alone, so
			// Boolean.compare(false, true) gives -1. Two exhausted texts give 0, and an empty text
			// sorts before any other.
			boolean more2 = m2.find();
			// The text with chunks left over sorts after the other.
			if (!more1 || !more2)
				return Boolean.compare(more1, more2);
			String chunk1 = m1.group();
			String chunk2 = m2.group();
			int result;
			// A digit run against a text run compares as text, so "1a" sorts before "a" because
			// '1' comes before 'a'. BigInteger takes runs of any length, and "007" equals "7", so
			// "a007" and "a7" tie.
			if (Character.isDigit(chunk1.charAt(0)) && Character.isDigit(chunk2.charAt(0)))
				result = new BigInteger(chunk1).compareTo(new BigInteger(chunk2));
			else
				result = chunk1.compareToIgnoreCase(chunk2);
			if (result != 0)
				return result;
		}
	}
}
