/*
 * Shows an optional caption label followed by a ValueIndicator in a two-column grid. The indicator
 * grabs the remaining horizontal space, and value updates are passed through to it.
 */
package com.jalsazo.ui.swt.custom.valueIndicator;

import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ValueIndicatorComposite extends Composite {
  ValueIndicator valueBar;

  public ValueIndicatorComposite(Composite parent, String label, List<Number> valueList, int style) {
    super(parent, style);
    // A null value list throws IllegalArgumentException.
    if (parent != null && valueList != null) {
      GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);

      // A null label gives an empty caption; otherwise a colon is appended, so "Speed" is shown as
      // "Speed:".
      if (label == null) {
        label = "";
      } else {
        label = label + ":";
      }
      Label text = new Label(this, style);
      text.setText(label);
      GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(text);

      valueBar = new ValueIndicator(this, valueList, style);
      GridDataFactory.fillDefaults().grab(true, false).applyTo(valueBar);
    } else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Only the first element is used; a null or empty list is ignored.
   */
  public void setSelection(List<Number> valueList) {
    if (valueList != null && valueList.size() > 0 && valueBar != null) {
      valueBar.setSelection(valueList.get(0));
    }
  }

  public void setFullSelection(List<Number> valueList) {
    // Lists the indicator's constructor refuses are silently ignored.
    if (valueList != null && ValueIndicator.isValueList(valueList) && valueBar != null) {
      valueBar.setFullRange(valueList);
    }
  }

}
