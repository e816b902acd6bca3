/*
 * Rejects any edit that would leave a Text or StyledText field not fully matching the given
 * regular expression. It checks the whole resulting text, not only the inserted part. Deletions,
 * edits that empty the field and edits in other widgets are always allowed.
 */
package com.jalsazo.ui.swt.inputVerifier;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegExInputVerifier implements VerifyListener {
  protected final static Logger logger = LoggerFactory.getLogger(RegExInputVerifier.class);
  private boolean active = true;
  /**
   * The pattern is not checked here; an invalid one throws in verifyText, where the exception is
   * logged and the edit allowed.
   */
  private String regEx;

  public RegExInputVerifier(String regEx) {
    this.regEx = regEx;
  }

  public void verifyText(VerifyEvent e) {
    Widget widget = e.widget;
    try {
      if (!active)
        return;
      if (e.text.length() == 0) {
        return;
      }
      String text;
      if (widget instanceof StyledText) {
        text = ((StyledText) widget).getText();
      } else if (widget instanceof Text) {
        text = ((Text) widget).getText();
      } else {
        return;
      }
      // The inserted text replaces the range from start to end: the caret or the selection.
      text = text.substring(0, e.start) + e.text + text.substring(e.end);
      // An empty result is always allowed, even when the pattern does not match the empty string.
      if (text.length() == 0) {
        return;
      }
      // For example, with "[0-9]{0,3}", typing "3" after "12" gives "123" and is accepted; a
      // further "4" would give "1234" and is rejected.
      if (text.matches("^" + regEx + "$")) {
        return;
      }
      e.doit = false;
      return;
    } catch (Exception ex) {
      // The edit still goes through, because doit is left unchanged.
      logger.warn("Failed to prepare input! " + regEx, ex);
    }

  }

  public void setEnabled(boolean active) {
    this.active = active;
  }
}
