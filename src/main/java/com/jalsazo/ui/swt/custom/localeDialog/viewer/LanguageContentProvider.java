/*
 * Feeds a tree viewer a flat list: each element of the input collection is a root and a leaf.
 */
package com.jalsazo.ui.swt.custom.localeDialog.viewer;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of a LanguageCheckboxTreeViewer: the input is a Collection of LocaleModel, its items are
 * the elements, in the collection's order, and none has children.
 */
public class LanguageContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// A null input, or one that is not a Collection, throws here.
		return ((Collection<?>) inputElement).toArray();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}
}
