/*
 * Renders the manager's contribution items as a single row of custom buttons inside a plain
 * Composite with a grid layout, instead of a native tool bar. createControl builds the composite
 * once and calls update. update disposes every child tagged with an IContributionItem, then
 * refills: action items become VButtons through fillAction, other items fill themselves, and each
 * new child is tagged with its item so the next rebuild can find it. Button images come from a
 * local resource manager over the JFace shared resources, released in dispose. Each button runs
 * its action when selected and follows the action's enabled state until the button is disposed.
 */
package com.jalsazo.ui.swt.custom.toolbar;

import com.jalsazo.ui.swt.custom.button.VButton;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VToolBarManager extends ContributionManager {
  protected Logger logger = LoggerFactory.getLogger(VToolBarManager.class);

  private Composite toolBar;

  private GridLayoutFactory layoutFactory;

  /**
   * Every button image is created through this manager, so disposing it releases them all at once.
   */
  private LocalResourceManager resourceManager;

  public VToolBarManager() {
    ResourceManager parentResourceManager = JFaceResources.getResources();
    resourceManager = new LocalResourceManager(parentResourceManager);
  }

  /**
   * Copies enabled state, text, tooltip and image from the action onto a new button. It then wires
   * both directions: selection runs the action, and changes to the action's enabled property
   * update the button.
   */
  private void fillAction(Composite comp, final IAction action) {
    if (action instanceof Separator) {
      ((Separator) action).fill(toolBar);
      return;
    }
    final VButton vButton = createVButton(comp, action.getStyle());
    vButton.setEnabled(action.isEnabled());
    vButton.setText(action.getText());
    vButton.setToolTipText(action.getToolTipText());
    if (action.getImageDescriptor() != null) {
      vButton.setImage(resourceManager.createImage(action.getImageDescriptor()));
    }
    GridDataFactory.swtDefaults().applyTo(vButton);
    vButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // runWithEvent needs an SWT Event, so only the widget and display are carried over from
        // the selection event.
        Event event = new Event();
        event.widget = e.widget;
        event.display = e.display;
        // The checked state is set before running, so the action sees the button's new toggle
        // state.
        action.setChecked(vButton.getSelection());
        try {
          action.runWithEvent(event);
        } catch (Exception x) {
          // Exceptions from the action are logged here instead of propagating into the SWT event
          // loop.
          logger.error("Failed to execeute action!", x);
        }
      }
    });
    IPropertyChangeListener listener = new IPropertyChangeListener() {
      public void propertyChange(final PropertyChangeEvent event) {
        if (!vButton.isDisposed()) {
          // update UI properties only when button enabled property changed
          if (event.getProperty().equals(IAction.ENABLED)) {
            // asyncExec runs the update on the display thread, whichever thread fired the change.
            // The disposed check is repeated inside because the button may be gone by the time the
            // runnable runs.
            vButton.getDisplay().asyncExec(new Runnable() {
              public void run() {
                if (!vButton.isDisposed()) {
                  vButton.setEnabled(((Boolean) event.getNewValue()).booleanValue());
                }
              }
            });
          }
        }
      }
    };
    action.addPropertyChangeListener(listener);
    // Removing the listener on disposal stops the action from keeping and updating a dead button.
    vButton.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        action.removePropertyChangeListener(listener);
      }
    });
  }

  public Control createControl(Composite parent) {
    return createControl(parent, SWT.TRANSPARENT);
  }

  /**
   * Creates the composite only when none exists or the old one is disposed. Otherwise, or with a
   * null parent, it returns the current field unchanged, which may be null or disposed.
   */
  public Control createControl(Composite parent, int style) {
    if (!toolBarExist() && parent != null) {
      toolBar = new Composite(parent, style);
      layoutFactory = GridLayoutFactory.fillDefaults().margins(2, 2);
      layoutFactory.applyTo(toolBar);
      // update(false) rebuilds the children now only if the manager is marked dirty.
      update(false);
    }
    return toolBar;
  }

  private boolean toolBarExist() {
    if (toolBar == null || toolBar.isDisposed()) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Disposes of the contributions managed by this manager.
   */
  public void dispose() {
    IContributionItem[] items = getItems();
    for (IContributionItem item : items) {
      item.dispose();
    }
    if (toolBar != null) {
      toolBar.dispose();
    }
    resourceManager.dispose();
  }

  /**
   * Does nothing unless dirty or forced. Without a live composite it also does nothing and leaves
   * the dirty flag set, so a later call still rebuilds.
   */
  public void update(boolean force) {
    if (isDirty() || force) {
      if (toolBarExist()) {
        // Redraw and layout are suspended during the rebuild; the finally block restores them even
        // if a fill throws.
        toolBar.setRedraw(false);
        toolBar.setLayoutDeferred(true);
        try {
          // remove all controls belonging to contribution items
          Control[] children = toolBar.getChildren();
          for (int i = 0; i < children.length; i++) {
            Control child = children[i];
            Object data = child.getData();
            // Only controls tagged with an item are disposed; controls added to the composite by
            // other code survive.
            if (data instanceof IContributionItem) {
              child.dispose();
            }
          }

          // Surviving untagged children come first, so this count is where the new items' controls
          // start.
          int oldChildCount = toolBar.getChildren().length;

          // recreate && show all items
          IContributionItem[] items = getItems();
          // One column per item keeps everything on one row; hidden items are skipped below but
          // still counted here.
          layoutFactory.numColumns(items.length).applyTo(toolBar);
          for (int i = 0; i < items.length; i++) {
            IContributionItem contributionItem = items[i];

            if (!contributionItem.isVisible()) {
              continue;
            }
            if (contributionItem instanceof ActionContributionItem) {
              ActionContributionItem ai = (ActionContributionItem) contributionItem;
              fillAction(toolBar, ai.getAction());
            } else {
              contributionItem.fill(toolBar);
            }
            // relate control with associated contribution item
            Control[] newChildren = toolBar.getChildren();
            // For example, with one untagged child left, an item whose fill adds two controls tags
            // children 1 and 2, and the start index becomes 3.
            for (int j = oldChildCount; j < newChildren.length; j++) {
              newChildren[j].setData(contributionItem);
            }
            oldChildCount = newChildren.length;
          }
          setDirty(false);
          toolBar.layout();
        } finally {
          toolBar.setRedraw(true);
          toolBar.setLayoutDeferred(false);
        }
      }
    }
  }

  /**
   * Subclasses can override this to supply a different button.
   */
  protected VButton createVButton(Composite comp, int style) {
    return new VButton(comp, style);
  }

  @Override
  public void add(IContributionItem item) {
    super.add(item);
  }
}
