package com.jalsazo.ui.swt.viewer.labelProvider;

import com.jalsazo.ui.swt.custom.button.VButton;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * A {@link StyledCellLabelProvider} for a {@link TreeViewer}, which embeds a composite into
 * the cells of the tree by using a {@link TreeEditor}, e.g. for buttons triggering actions.<br>
 * Subclasses fill the composite in {@link #initializeCellComposite} and may update it in
 * {@link #updateCellComposite}.
 *
 */
@SuppressWarnings("unused")
public abstract class StyledCellCompositeLabelProvider extends StyledCellLabelProvider {

	/**
	 * Name of Data which signalizes, that this control is in the process of being disposed.
	 */
	private static final String EDITOR_DISPOSED_DATA = "EditorDisposed";
	/**
	 * Items store each column's editor under this prefix plus the index, for example
	 * "CompositeEditor_2" for column 2.
	 */
	private static final String COMPOSITE_EDITOR_DATA = "CompositeEditor";
	protected TreeViewer viewer;

	/**
	 * Class for disposing the editor composite, if the tree item is being disposed.
	 */
	private final class TreeItemDisposeListener implements DisposeListener {
		private int column;

		
		public TreeItemDisposeListener(int column) {
			this.column = column;
		}

		/**
		 * Registered once per created editor. When the item goes away it disposes that column's
		 * editor if one is still set.
		 */
		public void widgetDisposed(DisposeEvent e) {
			TreeItem treeItem = (TreeItem) e.widget;

			ControlEditor oldEditor = (ControlEditor) e.widget.getData(getEditorKey(column));
			if (oldEditor != null) {
				disposeEditor(treeItem, oldEditor, column);
			}
		}
	}

	/**
	 * Maps each tree item to the element its composite was built for, so reuse of an item for
	 * another element can be detected.
	 */
	Map<TreeItem, Object> actionEditors = new HashMap<TreeItem, Object>();

	/**
	 * One item dispose listener per column index.
	 */
	private Map<Integer, TreeItemDisposeListener> disposeListeners = new HashMap<Integer, TreeItemDisposeListener>();
	
	
	
	/**
	 * Constructs {@link StyledCellCompositeLabelProvider} with {@link SWT#NONE} style
	 * See {@link #StyledCellCompositeLabelProvider(int, TreeViewer)}
	 * 
	 * @param viewer The viewer to which this label provider will be attached
	 */
	public StyledCellCompositeLabelProvider(final TreeViewer viewer) {
		this(SWT.NONE, viewer);
	}
		
	
	/**
	 * Construct a new instance of this class.
	 * @param style 		The style bits of the styled cell label provider
	 * @param viewer 		The viewer to which this label provider will be attached
	 */
	public StyledCellCompositeLabelProvider(final int style, final TreeViewer viewer) {
		super(style);
		this.viewer = viewer;
	}

	
	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		TreeItem treeItem = (TreeItem) cell.getItem();
		TreeEditor oldEditor = getCellEditor(cell);
		// Cells that opt out lose any earlier composite and are drawn as plain styled cells.
		if(!needsCellComposite(cell)){
			if (oldEditor != null)
				disposeEditor(treeItem, oldEditor, cell.getColumnIndex());
			
			super.update(cell);
			return;
		}

		// Check, if the editor is right for this element!
		Object oldData = actionEditors.get(treeItem);
		
		// Reference comparison: another element on the same item, or a missing editor, gets a new
		// composite. Otherwise the existing one is only updated.
		if (oldData == null || oldData != element || oldEditor == null) {
			createCellEditor(cell, treeItem);

		} else {
			Composite container = (Composite) oldEditor.getEditor();
			if (container != null && !container.isDisposed()) {
				updateCellComposite(cell, container, viewer);
			}
			super.update(cell);
		}
	}
	
	

	
	protected TreeEditor getCellEditor(ViewerCell cell){
		return getItemEditor(cell.getItem(), cell.getColumnIndex());
	}
	
	protected TreeEditor getItemEditor(Widget item, final int index){
		return (TreeEditor) item.getData(getEditorKey(index));
	}

	
	String getEditorKey(int columnIndex) {
		return COMPOSITE_EDITOR_DATA + "_" + columnIndex;
	}
	
	
	protected void createCellEditor(ViewerCell cell, final TreeItem treeItem) {
		// dispose the controls of formerly disposed editors
		for (Control c : treeItem.getParent().getChildren()) {
			if (EDITOR_DISPOSED_DATA.equals(c.getData()))
				c.dispose();
		}
		TreeEditor oldEditor = getCellEditor(cell);
		if (oldEditor != null) {
			disposeEditor(treeItem, oldEditor, cell.getColumnIndex());
		}
		
		Object element = treeItem.getData(); 
		
		
		Composite container = new Composite(treeItem.getParent(), SWT.TRANSPARENT);

		TreeEditor newEditor = new LabelProviderTreeEditor(viewer.getTree());
		
		newEditor.horizontalAlignment = SWT.LEFT;

		// Dispose the editor together with the tree item; the column's one listener is added to an
		// item only once, however often its editor is recreated.
		TreeItemDisposeListener disposeListener = disposeListeners.computeIfAbsent(cell.getColumnIndex(), TreeItemDisposeListener::new);
		treeItem.removeDisposeListener(disposeListener);
		treeItem.addDisposeListener(disposeListener);
		
		// remove any children of the container composite
		for (Control c : container.getChildren()) {
			c.dispose();
		}
		// FillLayout makes the children added by initializeCellComposite fill the editor area.
		container.setLayout(new FillLayout());

		newEditor.setEditor(container, treeItem, cell.getColumnIndex());
		
		
		initializeCellComposite(cell, (Composite) newEditor.getEditor(), viewer);

		actionEditors.put(treeItem, element);
		
		// Stored under the column key so getCellEditor, measure and the dispose listener can find
		// it.
		treeItem.setData(getEditorKey(cell.getColumnIndex()), newEditor);

		// Also called right after initialization, so subclasses can keep all state updates in
		// updateCellComposite.
		updateCellComposite(cell, container, viewer);

	}


	protected Composite getContainerComposite(Widget item, int index) {
		ControlEditor editor = (ControlEditor) item.getData(getEditorKey(index));
		if(editor == null)
			return null;
		
		return (Composite) editor.getEditor();
	}
	
	

	/**
	 * Dispose the {@link ControlEditor} and its Composite of its respective {@link TreeItem}
	 * @param treeItem The TreeItem the {@link ControlEditor} belongs to
	 * @param oldEditor The {@link ControlEditor} 
	 * @param index The column index of the editor
	 */
	protected void disposeEditor(final TreeItem treeItem, final ControlEditor oldEditor, final int index) {
		// Mapping and item data are cleared first, so later lookups see no editor even before the
		// control is gone.
		actionEditors.remove(treeItem);
		treeItem.setData(getEditorKey(index), null);

		Control control = oldEditor.getEditor();
		if (control != null) {
			// Hidden and frozen immediately, so it neither shows nor lays out until its deferred
			// disposal.
			control.setVisible(false);
			control.setRedraw(false);
			((Composite)control).setLayoutDeferred(true);

			// Mark the control, it is disposed on the next editor creation
			control.setData(EDITOR_DISPOSED_DATA);
			
		}
		oldEditor.dispose();

		
		// Lay out the editors of the remaining tree items deferred
		final Tree tree = treeItem.getParent();
		tree.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if(tree.isDisposed())
					return;
				
				// Only top-level items are visited, because Tree.getItems returns the tree's
				// direct children.
				for (TreeItem ti : tree.getItems()) {
					if(ti.isDisposed() || ti.getData() == null)
						continue;
					
					ControlEditor editor = (ControlEditor) ti
							.getData(getEditorKey(index));
					if(editor != null){
						editor.layout();
					}
				}
			}
		});

	}

	
	/**
	 * Reimplement this to disable the creating composite editor for special cells
	 * @param cell 
	 * @return
	 */
	protected boolean needsCellComposite(ViewerCell cell) {
		// By default every cell gets a composite.
		return true;
	}

	
	/**
	 * Implement it for updating the cell editor
	 *
	 */
	protected void updateCellComposite(ViewerCell cell, Composite comp, Viewer viewer) {
		// Called after initialization and on every update that keeps the same element.
		return;
	}
	

	/**
	 * Fills the composite container of a newly created cell editor.
	 * 
	 * @param cell The viewer cell
	 * @param comp The cell composite container
	 * @param treeViewer 
	 */
	protected abstract void initializeCellComposite(ViewerCell cell, Composite comp, Viewer treeViewer);
	

	/**
	 * Helper method for creating a button among the given initialize composite
	 */
	protected VButton createButton(final Image image, final String toolTipText, final Composite parent, final SelectionListener listener){


		VButton button = new VButton(parent, SWT.NONE);

		button.setToolTipText(toolTipText);

		button.setImage(image);
		// This layout data takes effect only inside a GridLayout parent. The container created
		// here uses FillLayout.
		GridDataFactory.fillDefaults().grab(false, true).align(SWT.CENTER,
				SWT.CENTER).applyTo(button);
		button.addSelectionListener(listener);
		
		return button;
	}
	

	@Override
	public void dispose() {
		super.dispose();
		
		// Only the item mapping is forgotten. Editors still attached to items are disposed by the
		// items' dispose listeners.
		actionEditors.clear();
	}
	
	/**
	 * Increase the total width and height of the cell to extend to the contributed contents
	 * @param event
	 * @param element
	 */
	@Override
	protected void measure(Event event, Object element) {
		super.measure(event, element);
		Composite containerComposite = getContainerComposite(event.item, event.index);
		if(containerComposite == null)
			return;
		
		Point p = containerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
			
		// Widens and heightens the cell to fit the composite. An event of 80x18 with a composite
		// of 40x24 becomes 120x24.
		event.width += p.x;
		
		int oldHeight = event.height;
		event.height = Math.max(event.height, p.y);
		// Growth of 1 pixel or less triggers no resize. The Resize notification is queued instead
		// of being sent from inside the measure event.
		if(event.height > oldHeight + 1){
			final Tree tree = viewer.getTree();
			
			// Notify the tree of a resize through the event queue; the item and its editor may be
			// gone by then.
			event.display.asyncExec(new Runnable(){
				public void run() {
					if(tree.isDisposed())
						return;
					tree.notifyListeners(SWT.Resize,
							new Event());
				}
			});
		}
	}

}
