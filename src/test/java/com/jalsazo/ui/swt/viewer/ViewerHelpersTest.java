/*
 * Tests the viewer helpers on JFace table and tree viewers in the SwtTest shell: header sorting,
 * the columned comparator with DoubleComparator, styled row colours, ViewerFilter and
 * FilteredTreeStar, hover images with open on click, the detail tooltip, and composites placed in
 * cells. Most tests build a viewer with the table or pathTree helper, drive it by sending SWT
 * events to its control or by refreshing, and read the results back from the widget items.
 */
package com.jalsazo.ui.swt.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.ui.swt.SwtTest;
import com.jalsazo.ui.swt.viewer.columnSorter.ColumnedViewerComparatorDefault;
import com.jalsazo.ui.swt.viewer.columnSorter.DoubleComparator;
import com.jalsazo.ui.swt.viewer.filter.FilteredTreeStar;
import com.jalsazo.ui.swt.viewer.filter.ViewerFilter;
import com.jalsazo.ui.swt.viewer.imageButton.IMouseMoveProvider;
import com.jalsazo.ui.swt.viewer.imageButton.ImageButtonSupport;
import com.jalsazo.ui.swt.viewer.labelProvider.ColumnStyledLabelProvider;
import com.jalsazo.ui.swt.viewer.labelProvider.StyledCellCompositeLabelProvider;
import com.jalsazo.ui.swt.viewer.tooltip.CustomTooltipProvider;
import com.jalsazo.ui.swt.viewer.tooltip.ViewerCustomTooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

class ViewerHelpersTest extends SwtTest {

	/** Label provider of the tests: the element's text, red for "red". */
	static class Labels extends ColumnStyledLabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
		@Override
		public StyledString getStyledText(Object element) {
			return new StyledString(String.valueOf(element));
		}

		@Override
		public Color getForeground(Object element) {
			return "red".equals(element) ? display.getSystemColor(SWT.COLOR_RED) : null;
		}
	}

	/**
	 * Column made by the last table call; tests attach sorters, comparators and label providers to
	 * it.
	 */
	private TableViewerColumn column;

	private TableViewer table(Object... rows) {
		TableViewer viewer = new TableViewer(shell, SWT.FULL_SELECTION);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText("Name");
		column.getColumn().setWidth(120);
		column.setLabelProvider(new Labels());
		viewer.setInput(Arrays.asList(rows));
		// Laying out the shell gives the table and its items real bounds, which the mouse tests
		// use as event coordinates.
		shell.layout();
		return viewer;
	}

	/**
	 * Texts of the table's items in display order, which is the sorted order once a comparator is
	 * set.
	 */
	private static List<String> rows(TableViewer viewer) {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : viewer.getTable().getItems())
			rows.add(item.getText());
		return rows;
	}

	@Test
	void alphanumericSortingCyclesThroughTheHeader() {
		TableViewer viewer = table("item10", "Item1", "item2");
		TableHelper.addSorting(viewer, column, new Labels(), true);
		// Sorting ignores case and compares digits as numbers, so item2 comes before item10, and
		// the header shows SWT.DOWN.
		assertEquals(List.of("Item1", "item2", "item10"), rows(viewer));
		assertEquals(SWT.DOWN, viewer.getTable().getSortDirection());
		viewer.getTable().getColumn(0).notifyListeners(SWT.Selection, new Event());
		// A header click reverses the order.
		assertEquals(List.of("item10", "item2", "Item1"), rows(viewer));
		viewer.getTable().getColumn(0).notifyListeners(SWT.Selection, new Event());
		// A second click restores the input order and clears the sort column, so clicks cycle
		// through three states.
		assertEquals(List.of("item10", "Item1", "item2"), rows(viewer));
		assertNull(viewer.getTable().getSortColumn());
	}

	@Test
	void columnedComparatorSortsNumbersByValueAndReverses() {
		TableViewer viewer = table("10", "9.5", "-2", "");
		viewer.setLabelProvider(new LabelProvider());
		ColumnedViewerComparatorDefault comparator = new ColumnedViewerComparatorDefault(viewer);
		comparator.addStringSorted(column, new DoubleComparator());
		viewer.setComparator(comparator);
		// DoubleComparator orders by numeric value, so -2 precedes 9.5 and 10 whatever their text;
		// the empty text lands between -2 and 9.5, and a header click reverses the whole list.
		assertEquals(List.of("-2", "", "9.5", "10"), rows(viewer));
		viewer.getTable().getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("10", "9.5", "", "-2"), rows(viewer));
		// Non-numeric text sorts after any number, in both argument orders.
		assertTrue(new DoubleComparator().compare("x", "1") > 0 && new DoubleComparator().compare("1", "x") < 0);

		viewer.setLabelProvider(new StyledCellLabelProvider() {
		});
		// After switching to a StyledCellLabelProvider, comparing 10 with -2 and -2 with 10 must
		// still give opposite signs.
		assertEquals(Integer.signum(comparator.compare(viewer, "10", "-2")), -Integer.signum(comparator.compare(viewer, "-2", "10")));
	}

	@Test
	void styledLabelProviderColoursTheRow() {
		TableViewer viewer = table("red", "plain");
		assertEquals(display.getSystemColor(SWT.COLOR_RED), viewer.getTable().getItem(0).getForeground(0));
		// Elements other than red get no foreground, so the item keeps the table's colour.
		assertEquals(viewer.getTable().getForeground(), viewer.getTable().getItem(1).getForeground(0));
	}

	/** A tree of paths, "a" with child "b" with child "c", and "x". */
	private static TreeViewer pathTree(Composite parent, TreeViewer viewer) {
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return new Object[] { "a", "x" };
			}

			public Object[] getChildren(Object parent) {
				// Children are full paths: a has a/b, a/b has a/b/c, others have none; getParent
				// strips the last segment, so a/b/c reports a/b.
				return "a".equals(parent) ? new Object[] { "a/b" } : "a/b".equals(parent) ? new Object[] { "a/b/c" } : new Object[0];
			}

			public Object getParent(Object element) {
				String path = (String) element;
				return path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : null;
			}

			public boolean hasChildren(Object element) {
				return getChildren(element).length > 0;
			}
		});
		viewer.setLabelProvider(new LabelProvider() {
		});
		return viewer;
	}

	@Test
	void filterMatchesLabelsParentsAndJoinedPaths() {
		TreeViewer viewer = pathTree(shell, new TreeViewer(shell));
		viewer.setLabelProvider(new LabelProvider() {
			// Labels show only the last path segment, so the filter sees b and c rather than whole
			// paths.
			public String getText(Object element) {
				String path = (String) element;
				return path.substring(path.lastIndexOf('/') + 1);
			}
		});
		ViewerFilter plain = new ViewerFilter();
		plain.setPattern("b");
		// The default filter matches the element's own label only: b matches a/b but not a/b/c,
		// whose label is c.
		assertTrue(plain.isElementVisible(viewer, "a/b"));
		assertFalse(plain.isElementVisible(viewer, "a/b/c"));
		ViewerFilter parent = new ViewerFilter(true, null);
		parent.setPattern("b");
		// With true as first argument, a/b/c passes because its parent a/b matches.
		assertTrue(parent.isElementVisible(viewer, "a/b/c"));
		ViewerFilter joined = new ViewerFilter(false, "/");
		joined.setPattern("b/c");
		// With separator /, the pattern b/c, which spans the labels b and c, matches a/b/c, while
		// x does not match.
		assertTrue(joined.isElementVisible(viewer, "a/b/c"));
		assertFalse(joined.isElementVisible(viewer, "x"));

		TreeViewer plainLabels = pathTree(shell, new TreeViewer(shell));
		plainLabels.setLabelProvider(new LabelProvider());
		ViewerFilter columnless = new ViewerFilter();
		columnless.setPattern("x");
		// With a plain LabelProvider the label is the whole path, so x matches only x.
		assertTrue(columnless.isElementVisible(plainLabels, "x"));
		assertFalse(columnless.isElementVisible(plainLabels, "a"));
	}

	@Test
	void filteredTreeStarFiltersByNewText() {
		FilteredTreeStar filtered = new FilteredTreeStar(shell, SWT.NONE) {
			@Override
			protected TreeViewer doCreateTreeViewer(Composite parent, int style) {
				return pathTree(parent, new TreeViewer(parent, style));
			}
		};
		filtered.getViewer().setInput("root");
		shell.open();
		spin(100);
		// The new filter text is applied by a later refresh, so events are spun for up to three
		// seconds until a single item is left.
		filtered.setNewFilterText("x");
		long end = System.currentTimeMillis() + 3000;
		while (filtered.getViewer().getTree().getItemCount() != 1 && System.currentTimeMillis() < end)
			spin(20);
		assertEquals("x", filtered.getViewer().getTree().getItem(0).getText());
	}

	@Test
	void imageButtonShowsHoverImageAndOpensOnClick() {
		TableViewer viewer = table("one", "two");
		Image normal = display.getSystemImage(SWT.ICON_WARNING);
		Image hover = display.getSystemImage(SWT.ICON_INFORMATION);
		column.setLabelProvider(new Labels() {
			public Image getImage(Object element) {
				return normal;
			}
		});
		viewer.refresh();
		List<Object> opened = new ArrayList<Object>();
		viewer.addOpenListener(e -> opened.add(((IStructuredSelection) e.getSelection()).getFirstElement()));
		ImageButtonSupport.addOpenListenerOnColumn(viewer, new IMouseMoveProvider() {
			public boolean isOpenOnMouseDown(int column, Object element) {
				return "two".equals(element);
			}

			public Image getHoverImage(int column, Object element) {
				return hover;
			}
		});
		Table control = viewer.getTable();
		Rectangle first = control.getItem(0).getBounds(0);
		// Over row one the hover image replaces the normal one, and no cursor is set since one is
		// not open on mouse down.
		send(control, SWT.MouseMove, first.x + 5, first.y + 2);
		assertEquals(hover, control.getItem(0).getImage());
		assertNull(control.getCursor());
		Rectangle second = control.getItem(1).getBounds(0);
		send(control, SWT.MouseMove, second.x + 5, second.y + 2);
		// Moving to row two restores row one's image and sets a cursor, because two opens on mouse
		// down.
		assertEquals(normal, control.getItem(0).getImage());
		assertNotNull(control.getCursor());
		// Mouse up on row two fires the viewer's open listeners with two.
		send(control, SWT.MouseUp, second.x + 5, second.y + 2);
		assertEquals(List.of("two"), opened);
		send(control, SWT.MouseExit, -1, -1);
		// Leaving the table puts the normal image back on the hovered row.
		assertEquals(normal, control.getItem(1).getImage());
	}

	@Test
	void tooltipOpensBesideThePointerAndClosesWhenItLeaves() {
		shell.setLayout(null);
		TableViewer viewer = table("one", "two");
		viewer.getTable().setBounds(160, 10, 200, 100);
		ViewerCustomTooltip.createDetailPopupTooltip(viewer, new CustomTooltipProvider() {
			public String getTooltipTitle(int column, Object element) {
				return null;
			}

			public String getTooltipText(int column, Object element) {
				return "about " + element;
			}
		}, true);
		shell.open();
		spin(100);
		Table control = viewer.getTable();
		Rectangle cell = control.getItem(1).getBounds(0);
		send(control, SWT.MouseHover, 50, cell.y + 2);
		// The popup is the first child shell of the table's shell.
		Shell popup = control.getShell().getShells()[0];
		assertTrue(popup.isVisible());
		Point pointer = control.toDisplay(50, cell.y);
		// The popup is expected 20 pixels left of the pointer and level with the top of the
		// hovered cell.
		assertEquals(pointer.x - 20, popup.getLocation().x);
		assertEquals(pointer.y, popup.getLocation().y);
		assertEquals("about two", find(popup, Text.class).getText());

		send(control, SWT.MouseMove, 40, cell.y + 2);
		assertFalse(popup.isDisposed());
		// A move to x 40 keeps the popup open, while x 5 disposes it.
		send(control, SWT.MouseMove, 5, cell.y + 2);
		assertTrue(popup.isDisposed());
	}

	/** Puts a button into each cell. */
	static class Buttons extends StyledCellCompositeLabelProvider {
		Buttons(TreeViewer viewer) {
			super(viewer);
		}

		@Override
		protected void initializeCellComposite(ViewerCell cell, Composite comp, Viewer viewer) {
			// Each cell gets one button whose tooltip names its element; the empty
			// SelectionAdapter makes clicks do nothing.
			createButton(display.getSystemImage(SWT.ICON_INFORMATION), "Run " + cell.getElement(), comp, new SelectionAdapter() {
			});
		}

		/**
		 * The container composite of column 0 for the given item.
		 */
		Composite composite(TreeItem item) {
			return getContainerComposite(item, 0);
		}
	}

	@Test
	void cellCompositesFollowTheirItems() {
		TreeViewer viewer = new TreeViewer(shell);
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return ((List<?>) input).toArray();
			}

			public Object[] getChildren(Object parent) {
				return new Object[0];
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				return false;
			}
		});
		TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(150);
		Buttons buttons = new Buttons(viewer);
		column.setLabelProvider(buttons);
		// A mutable input list lets the test change elements and refresh.
		List<String> input = new ArrayList<String>(List.of("a", "b"));
		viewer.setInput(input);
		TreeItem first = viewer.getTree().getItem(0);
		Composite composite = buttons.composite(first);
		assertEquals("Run a", composite.getChildren()[0].getToolTipText());
		// Each item gets a composite of its own.
		assertTrue(buttons.composite(viewer.getTree().getItem(1)) != composite);

		viewer.refresh();
		// Refreshing with the same element keeps the composite.
		assertEquals(composite, buttons.composite(first));
		input.set(0, "c");
		viewer.refresh();
		// When the element changes, the item gets a fresh composite built for c and the old one is
		// hidden.
		assertEquals("Run c", buttons.composite(first).getChildren()[0].getToolTipText());
		assertFalse(composite.isVisible());

		Composite second = buttons.composite(viewer.getTree().getItem(1));
		input.remove(1);
		viewer.refresh();
		// An item that disappears has its composite hidden as well.
		assertFalse(second.isVisible());
		input.set(0, "d");
		viewer.refresh();
		// The next refresh disposes both hidden composites.
		assertTrue(composite.isDisposed() && second.isDisposed());

		Event measure = new Event();
		measure.item = first;
		measure.height = 1;
		// A MeasureItem event for the first item, with a GC, runs the measure handler; the GC is
		// disposed right after.
		measure.gc = new GC(viewer.getTree());
		viewer.getTree().notifyListeners(SWT.MeasureItem, measure);
		measure.gc.dispose();
		input.clear();
		viewer.refresh();
		// Clearing the input and spinning runs a refresh with no items left, along with any queued
		// events.
		spin();
	}
}
