/*
 * Verifies edits in Text or StyledText fields holding hex bytes, and spaces typed digits into
 * pairs. Inserted text that already fits the byte pattern passes unchanged, and commas or spaces
 * become a space. Anything else is upper-cased and rejected unless it is all hex digits. A space
 * is then prefixed when the field's existing digits form complete pairs.
 */
package com.jalsazo.ui.swt.inputVerifier;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ByteInputVerifier implements VerifyListener {
  protected final static Logger logger = LoggerFactory.getLogger(ByteInputVerifier.class);
  private boolean active = true;

  public void verifyText(VerifyEvent e) {
    Widget widget = e.widget;
    try {
      if (!active)
        return;
      if (e.text.length() == 0) {
        return;
      }
      // Accepts an optional 0x, then digit pairs each optionally followed by a space or comma,
      // then optionally a separator and one digit. For example, "1a,2b" passes as typed, while a
      // lone "a" does not match and goes on below.
      if (e.text.matches("^(0x)?(([0-9a-fA-F]){2}[ ,]?)*([ ,][0-9a-fA-F])?$"))
        return;
      // A typed comma is turned into a space separator; both are accepted.
      if (",".equals(e.text) || " ".equals(e.text)) {
        e.text = " ";
        return;
      } else {
        e.text = e.text.toUpperCase();
      }

      if (!e.text.matches("^[0-9a-fA-F]*$")) {
        e.doit = false;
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
      // With an empty field, only the local copy changes, so the typed digits are inserted as they
      // are.
      if (text.length() == 0) {
        text += e.text;
      } else {
        // The check uses the whole field text, not the caret position; a field ending in a space
        // gets no extra separator.
        if (!text.endsWith(" ")) {
          // Counts the digits after removing "0x" and separators. For example, "0x1A 2" leaves
          // "1A2", an odd count, so nothing is added. "1A2B" leaves four digits, so a typed "C"
          // becomes " C".
          String tmp = text.replaceAll("(0x)|[, ]", "");
          if (tmp.length() < 2) {
            return;
          }
          if (tmp.length() % 2 == 0) {
            e.text = " " + e.text;
          }
        }
      }
    } catch (Exception ex) {
      // After an exception the edit proceeds with whatever e.text holds at that point.
      logger.warn("Failed to prepare byte input!", ex);
    }

  }

  public void setEnabled(boolean active) {
    this.active = active;
  }
}
