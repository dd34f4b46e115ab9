/*
 * Edits one line of text from a phone keypad by multi-tap and, on touch devices, from an on-screen
 * keyboard drawn below or above the field. update reads digit and clear keys each frame, nextChar
 * picks the character and times the tap cycle, and refreshText rebuilds the BitmapFont image whose
 * width drives the width limit, cursor and selection. drawKeyboard both draws the keys and acts on
 * taps, so taps on it take effect only while it is called. Keyboard images, label width and the
 * shown flag are static and shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import phone.Midlet;

public final class ScrollList
{
  /**
   * Created on the first focused draw on a touch device and shared by all instances.
   */
  public static BitmapFont keyboardIcon = null;
  public String text = null;
  /**
   * Indexed by the digit pressed; repeated presses cycle through a row, and the last entry of each
   * row is the digit itself, the only character used when masked is set.
   */
  private char[][] multiTapChars = {
      new char[] { ' ', '0' },
      new char[] { '.', ',', '-', '?', '@', '1' },
      new char[] { 'a', 'b', 'c', '2' },
      new char[] { 'd', 'e', 'f', '3' },
      new char[] { 'g', 'h', 'i', '4' },
      new char[] { 'j', 'k', 'l', '5' },
      new char[] { 'm', 'n', 'o', '6' },
      new char[] { 'p', 'q', 'r', 's', '7' },
      new char[] { 't', 'u', 'v', '8' },
      new char[] { 'w', 'x', 'y', 'z', '9' }
  };
  /**
   * When set, each keypad press enters its digit at once and the on-screen keyboard uses
   * numericLayout.
   */
  private boolean masked = false;
  public int fieldWidth = 64;
  /**
   * -1 disables the length limit; fieldWidth separately bounds the pixel width of the text image.
   */
  public int maxLength = 10;
  /**
   * Frame time of the last keypad press; it is set to zero to make the 1500 ms timeout in update
   * count as already passed.
   */
  private long lastKeyTime;
  private long lastToggleTime;
  private int lastKey;
  private int charIndex;
  /**
   * Set when a press starts a new character; consumeKeyChanged reads and clears it so that press
   * appends instead of replacing.
   */
  private boolean keyChanged;
  /**
   * True when no multi-tap cycle is open: the next digit appends a new character and the blinking
   * cursor shows instead of the selection box.
   */
  private boolean cursorActive;
  /**
   * Pixel width of the last glyph, highlighted while its character can still be cycled.
   */
  private int selectionWidth = 0;
  private BitmapFont textImage = null;
  private int cursorX = 0;
  private short[] keyBuffer = new short[1];
  private boolean cursorBlink = true;
  private static boolean keyboardShown = false;
  /**
   * Stays -1 until drawKeyboard measures the widest key label, once for all instances.
   */
  private static short maxCharWidth = -1;
  // '\\' marks a cell without a regular key
  private static char[][] keyboardLayout = {
      new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' }, new char[] { 'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p' },
      new char[] { 'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', ' ' }, new char[] { 'z', 'x', 'c', 'v', 'b', 'n', 'm', ' ', '\\', '\\' }
  };
  private static BitmapFont[][] layoutImages = null;
  /**
   * Its four columns leave the same last-column backspace cell and two-cell enter key as
   * keyboardLayout.
   */
  private static char[][] numericLayout = {
      new char[] { '1', '2', '3', '\\' }, new char[] { '4', '5', '6', '\\' },
      new char[] { '7', '8', '9', ' ' }, new char[] { '0', ' ', '\\', '\\' }
  };
  private static BitmapFont[][] numericImages = null;

  /**
   * The text image is built here because update and drawField read textImage before any edit.
   */
  public ScrollList(String text, int fieldWidth, int maxLength, boolean masked) {
    this.text = text;
    this.fieldWidth = fieldWidth;
    this.maxLength = maxLength;
    this.masked = masked;
    lastKey = -1;
    resetCycle();
    keyChanged = false;
    lastKeyTime = 0;
    lastToggleTime = 0;
    cursorActive = true;
    refreshText();
  }

  public static boolean isKeyboardShown() {
    return keyboardShown;
  }

  /**
   * Called once per frame; cursorActive is recomputed first so a press more than 1500 ms after the
   * previous one starts a new character instead of cycling the old one.
   */
  public final void update() {
    cursorActive = Midlet.frameStart - lastKeyTime > 1500L;

    // Toggle cursor blink every 500ms
    if (Midlet.frameStart - lastToggleTime > 500L) {
      cursorBlink = !cursorBlink;
      lastToggleTime = Midlet.frameStart;
    }

    if (KeyInput.keyChanged) {
      // Digit keys '0'..'9'
      if (KeyInput.lastKeyCode >= 48 && KeyInput.lastKeyCode <= 57) {
        KeyInput.releaseLastKey();

        // Don't accept input if field is full
        if (cursorActive && (textImage.width >= fieldWidth || maxLength != -1 && text.length() >= maxLength)) {
          return;
        }

        // Subtracting 48 gives the digit used as the multiTapChars row. Three quick presses of 2
        // give 'a', then 'b' replacing it, then 'c'; a fourth gives '2' and a fifth wraps back to
        // 'a'.
        char nextChar = nextChar(KeyInput.lastKeyCode - 48);

        if (consumeKeyChanged() || masked) {
          // Appending needs room for one more lineStep of width, which is stricter than the
          // full-field check above.
          if (fieldWidth != -1 && textImage.width + BitmapFont.lineStep < fieldWidth && (maxLength != -1 && text.length() < maxLength || maxLength == -1)) {
            text = text + nextChar;
          } else {
            // A blocked append keeps the flag, so a quick repeat cannot replace the last character.
            keyChanged = true;
          }
        } else {
          // Same key pressed again: replace the last character
          int last;
          // Guards an empty text so substring is never given -1.
          if ((last = text.length() - 1) < 0) {
            text = String.valueOf(nextChar);
          } else {
            text = text.substring(0, last) + nextChar;
          }
        }

        // Opens the cycle so the selection box covers the new character until the timeout.
        cursorActive = false;
        refreshText();

        if (!masked) {
          // Measuring a one-code buffer gives the width of just the last character for the
          // selection box.
          keyBuffer[0] = textImage.codes[textImage.codes.length - 1];
          selectionWidth = BitmapFont.measure(keyBuffer);
        } else {
          // Zeroing lastKeyTime closes the cycle at once, so the next update shows the cursor
          // again.
          lastKeyTime = 0;
        }
      } else if ((KeyInput.clearHeld || KeyInput.leftHeld) && text.length() > 0) {
        KeyInput.clearHeld = false;
        KeyInput.releaseLastKey();
        deleteChar();
      }
    }
  }

  /**
   * Used by the on-screen keyboard; zeroing lastKeyTime makes a following keypad press start a new
   * character rather than cycle this one.
   */
  private void appendChar(char c) {
    // Don't accept input if field is full
    if (textImage.width >= fieldWidth || maxLength != -1 && text.length() >= maxLength) {
      return;
    }

    text = text + c;
    refreshText();
    lastKeyTime = 0;
  }

  /**
   * Also ends any open cycle, so the next keypad press appends a fresh character.
   */
  private void deleteChar() {

    if (text.length() > 0) {
      text = text.substring(0, text.length() - 1);
      resetCycle();
      cursorActive = true;
      refreshText();
    }
  }

  public final void draw(Graphics graphics, int x, int y, boolean active) {
    drawField(graphics, true, x, y, active);
  }

  /**
   * Draws the white frame when focused and, when also active, a red outer frame plus either a gray
   * box over the last glyph while a cycle is open or the blinking cursor line at the text end.
   */
  public final void drawField(Graphics graphics, boolean focused, int x, int y, boolean active) {
    // Draw white border box
    if (focused) {
      graphics.setColor(0xFFFFFF);
      graphics.drawRect(x - 2, y - 2, fieldWidth + 3, BitmapFont.lineHeight + 3);
    }

    if (active) {
      // Draw selection/cursor
      if (focused) {
        graphics.setColor(0xFF0000);  // Red
        graphics.drawRect(x - 3, y - 3, fieldWidth + 5, BitmapFont.lineHeight + 5);
        graphics.setColor(0xC8C8C8);  // Light gray

        if (!cursorActive) {
          // Draw filled selection box
          graphics.fillRect(x + cursorX - selectionWidth, y, selectionWidth, BitmapFont.lineHeight);
        } else if (cursorBlink) {
          // Draw blinking cursor line
          graphics.drawLine(x + cursorX, y, x + cursorX, y + BitmapFont.lineHeight - 1);
        }
      }

      // Draw keyboard icon (only on touch devices)
      if (GameConfig.touchInput && focused) {

        if (ScrollList.keyboardIcon == null) {
          ScrollList.keyboardIcon = new BitmapFont("vk");
        }

        ScrollList.keyboardIcon.drawCentered(graphics, x + fieldWidth + 5, y);
      }

      // Handle keyboard icon touch
      if (GameConfig.touchInput) {
        // Type 2 acts on the touch. Clearing pendingPointerType keeps the same touch from being
        // handled again by a keyboard key.
        switch (KeyInput.pendingPointerType) {
          case 2:
            // The hit box starts 5 pixels right of the field and spans the icon width and one line
            // height, edges excluded.
            if (KeyInput.pendingX > x + fieldWidth + 5 &&
                KeyInput.pendingX < x + fieldWidth + 5 + ScrollList.keyboardIcon.width &&
                KeyInput.pendingY > y &&
                KeyInput.pendingY < y + BitmapFont.lineHeight) {
              KeyInput.pendingPointerType = 0;
              keyboardShown = !keyboardShown;
            }
            break;
        }
      }
    }

    // Draw the text using BitmapFont
    if (focused) {
      textImage.drawCentered(graphics, x, y);
    }
  }

  /**
   * Starts a new cycle at charIndex 0 when the key differs from the last one or the previous cycle
   * timed out, otherwise steps to the next character of the row and wraps at its end; either way
   * the 1500 ms timer restarts.
   */
  private char nextChar(int index) {
    if (lastKey != index) {
      resetCycle();
      lastKey = index;
      keyChanged = true;
    } else if (cursorActive) {
      resetCycle();
      lastKey = index;
      keyChanged = true;
    } else {
      charIndex++;
      if (charIndex >= multiTapChars[index].length) {
        charIndex = 0;
      }
    }

    lastKeyTime = Midlet.frameStart;
    if (masked) {
      return multiTapChars[index][multiTapChars[index].length - 1];
    } else {
      return multiTapChars[index][charIndex];
    }
  }

  private void resetCycle() {
    charIndex = 0;
    lastKeyTime = 0L;
  }

  /**
   * Returns false before any key has been pressed; otherwise reports keyChanged once and clears
   * it.
   */
  private boolean consumeKeyChanged() {
    if (lastKey >= 0) {
      boolean changed = keyChanged;
      keyChanged = false;
      return changed;
    }
    return false;
  }

  /**
   * Runs after every text change; cursorX follows the new width, so the cursor and selection box
   * stay at the text end.
   */
  private void refreshText() {
    textImage = new BitmapFont(text);
    cursorX = textImage.width;
  }

  /**
   * Pointer type 2 inside a key acts on it and is then cleared, so one tap triggers at most one
   * key.
   */
  public final void drawKeyboard(Graphics graphics, int yOffset) {
    short maxWidth;
    short maxHeight;

    // Find max character width
    if (maxCharWidth == -1) {
      for (int row = 0; row < keyboardLayout.length; row++) {
        for (int col = 0; col < keyboardLayout[0].length; col++) {
          BitmapFont temp = new BitmapFont(String.valueOf(keyboardLayout[row][col]));
          if (maxCharWidth < temp.width) {
            maxCharWidth = (short)temp.width;
          }
        }
      }
    }

    short keyWidth = (short)(maxCharWidth + 2);
    short keyHeight = BitmapFont.lineHeight;

    // Calculate keyboard dimensions
    if (masked) {
      // A 2-pixel margin, cells of keyWidth + 2 and 2-pixel gaps around every column; with
      // keyWidth 8 the full layout is 2 + 10*10 + 2*11 = 124 wide and the numeric one 2 + 4*10 +
      // 2*5 = 52.
      maxWidth = (short)(2 + (keyWidth + 2) * numericLayout[0].length + 2 * (numericLayout[0].length + 1));
      maxHeight = (short)(2 + (keyHeight + 2) * numericLayout.length + 2 * (numericLayout.length + 1));
    } else {
      maxWidth = (short)(2 + (keyWidth + 2) * keyboardLayout[0].length + 2 * (keyboardLayout[0].length + 1));
      maxHeight = (short)(2 + (keyHeight + 2) * keyboardLayout.length + 2 * (keyboardLayout.length + 1));
    }

    // Subtraction binds tighter than the shift, so the spare width is halved to center the
    // keyboard.
    short startX = (short)(GameConfig.screenWidth - maxWidth >> 1);
    short startY = (short)(yOffset + BitmapFont.lineStep + 2);
    int yPos;

    // Place the keyboard above the field if it doesn't fit below
    if ((yPos = startY) + maxHeight > GameConfig.screenHeight) {
      // Ends 2 pixels above yOffset instead.
      yPos = yOffset - maxHeight - 2;
    }

    startY = (short)yPos;

    // Draw keyboard background
    graphics.setColor(0xAAAAAA);
    graphics.fillRect(startX, startY, maxWidth, maxHeight);
    graphics.setColor(0xFFFFFF);
    graphics.drawRect(startX, startY, maxWidth - 1, maxHeight - 1);

    // Initialize regular keyboard images (cache)
    if (layoutImages == null) {
      layoutImages = new BitmapFont[keyboardLayout.length][keyboardLayout[0].length];
      for (int row = 0; row < keyboardLayout.length; row++) {
        for (int col = 0; col < keyboardLayout[0].length; col++) {
          layoutImages[row][col] = new BitmapFont(String.valueOf(keyboardLayout[row][col]));
        }
      }
    }

    // Initialize numeric keyboard images (cache)
    if (numericImages == null) {
      numericImages = new BitmapFont[numericLayout.length][numericLayout[0].length];
      for (int row = 0; row < numericLayout.length; row++) {
        for (int col = 0; col < numericLayout[0].length; col++) {
          numericImages[row][col] = new BitmapFont(String.valueOf(numericLayout[row][col]));
        }
      }
    }

    // Select layout and images based on mode
    char[][] activeLayout;
    BitmapFont[][] activeImages;

    if (masked) {
      activeLayout = numericLayout;
      activeImages = numericImages;
    } else {
      activeLayout = keyboardLayout;
      activeImages = layoutImages;
    }

    // Draw keyboard grid
    short currentY = (short)(startY + 1 + 2);
    for (int row = 0; row < activeLayout.length; row++) {
      short currentX = (short)(startX + 1 + 2);

      for (int col = 0; col < activeLayout[0].length; col++) {
        // Cells holding '\\' draw nothing of their own but still advance currentX, so columns stay
        // aligned.
        boolean isPressed = false;

        // Skip empty cells
        if (activeLayout[row][col] != '\\') {
          // Handle touch input
          if (GameConfig.touchInput) {
            switch (KeyInput.pendingPointerType) {
              // Types 1 and 3 only highlight the key under the pointer.
              case 1:
              case 3:
                if (KeyInput.pendingX > currentX &&
                    KeyInput.pendingX < currentX + keyWidth + 2 &&
                    KeyInput.pendingY > currentY &&
                    KeyInput.pendingY < currentY + keyHeight + 2) {
                  isPressed = true;
                }
                break;

              case 2:
                if (KeyInput.pendingX > currentX &&
                    KeyInput.pendingX < currentX + keyWidth + 2 &&
                    KeyInput.pendingY > currentY &&
                    KeyInput.pendingY < currentY + keyHeight + 2) {

                  KeyInput.pendingPointerType = 0;
                  // The last cell of the second-to-last row holds a space in both layouts but acts
                  // as backspace instead of appending.
                  boolean appendChar = true;

                  // Check for backspace key
                  if (row == activeLayout.length - 2 && col == activeLayout[0].length - 1) {
                    appendChar = false;
                    deleteChar();
                  }

                  // Check for enter key
                  if (row == activeLayout.length - 1 &&
                      (col == activeLayout[0].length - 1 || col == activeLayout[0].length - 2)) {
                    appendChar = false;
                  }

                  if (appendChar) {
                    // appendChar applies the width and length limits itself.
                    appendChar(activeLayout[row][col]);
                  }
                }
                break;
            }
          }

          // Draw key background
          if (isPressed) {
            graphics.setColor(0xFFFFFF);
          } else {
            graphics.setColor(0xAAAAAA);
          }
          graphics.fillRect(currentX, currentY, keyWidth + 2, keyHeight + 2);
          graphics.setColor(0xFFFFFF);
          graphics.drawRect(currentX, currentY, keyWidth + 2 - 1, keyHeight + 2 - 1);

          // Calculate centered text position
          short textOffset = (short)(keyWidth - activeImages[row][col].width >> 1);
          // Centers the label in the key; the clamp keeps a label wider than the key at its left
          // edge.
          if (textOffset < 0) {
            textOffset = 0;
          }

          // Draw character centered in key
          activeImages[row][col].drawCentered(graphics, currentX + 1 + textOffset, currentY + 1);
        }

        // Draw backspace arrow button
        if (row == activeLayout.length - 2 && col == activeLayout[0].length - 1) {
          // Drawn after the key background of the same cell, so the arrow sits on top.
          short arrowX = (short)(currentX + 2);
          short arrowY = (short)(currentY + 1 + (keyHeight >> 1));
          short arrowWidth = (short)(keyWidth - 4);

          graphics.setColor(0xFFFFFF);
          graphics.drawLine(arrowX + 1, arrowY, arrowX + arrowWidth - 1, arrowY);
          graphics.drawLine(arrowX + 2, arrowY - 1, arrowX + 2, arrowY + 1);
          graphics.setColor(0);
          graphics.drawLine(arrowX, arrowY, arrowX + 3, arrowY - 3);
          graphics.drawLine(arrowX, arrowY, arrowX + 3, arrowY + 3);
          graphics.drawLine(arrowX + 3, arrowY - 3, arrowX + 3, arrowY - 1);
          graphics.drawLine(arrowX + 3, arrowY + 3, arrowX + 3, arrowY + 1);
          graphics.drawLine(arrowX + 3, arrowY - 1, arrowX + arrowWidth, arrowY - 1);
          graphics.drawLine(arrowX + 3, arrowY + 1, arrowX + arrowWidth, arrowY + 1);
          graphics.drawLine(arrowX + arrowWidth, arrowY - 1, arrowX + arrowWidth, arrowY + 1);
        }

        // Draw enter button (wider key), closes the keyboard
        if (row == activeLayout.length - 1 && col == activeLayout[0].length - 2) {
          // The wide enter key starts at the second-to-last cell of the last row, whose two cells
          // hold '\\' and so were skipped above; its width (keyWidth << 1) + 6 equals two cells of
          // keyWidth + 2 plus the gap between them.
          boolean isShiftPressed = false;

          if (GameConfig.touchInput) {
            switch (KeyInput.pendingPointerType) {
              case 1:
              case 3:
                if (KeyInput.pendingX > currentX &&
                    KeyInput.pendingX < currentX + (keyWidth << 1) + 2 + 4 &&
                    KeyInput.pendingY > currentY &&
                    KeyInput.pendingY < currentY + keyHeight + 2) {
                  isShiftPressed = true;
                }
                break;

              case 2:
                if (KeyInput.pendingX > currentX &&
                    KeyInput.pendingX < currentX + (keyWidth << 1) + 2 + 4 &&
                    KeyInput.pendingY > currentY &&
                    KeyInput.pendingY < currentY + keyHeight + 2) {

                  KeyInput.pendingPointerType = 0;
                  // Closing only clears keyboardShown and leaves the text unchanged.
                  keyboardShown = false;
                }
                break;
            }
          }

          // Draw enter button
          if (isShiftPressed) {
            graphics.setColor(0xFFFFFF);
          } else {
            graphics.setColor(0xAAAAAA);
          }
          graphics.fillRect(currentX, currentY, (keyWidth << 1) + 2 + 4, keyHeight + 2);
          graphics.setColor(0xFFFFFF);
          graphics.drawRect(currentX, currentY, (keyWidth << 1) + 2 + 4 - 1, keyHeight + 2 - 1);

          // Draw enter arrow
          short arrowX = (short)(currentX + 2);
          short arrowY = (short)(currentY + 1 + (keyHeight >> 1));
          short arrowWidth = (short)((keyWidth << 1) + 2 + 4 - 4);

          graphics.setColor(0xFFFFFF);
          graphics.drawLine(arrowX + 1, arrowY, arrowX + arrowWidth - 1, arrowY);
          graphics.drawLine(arrowX + 2, arrowY - 1, arrowX + 2, arrowY + 1);
          graphics.drawLine(arrowX + arrowWidth - 2, arrowY, arrowX + arrowWidth - 2, arrowY - 3);
          graphics.setColor(0);
          graphics.drawLine(arrowX, arrowY, arrowX + 3, arrowY - 3);
          graphics.drawLine(arrowX, arrowY, arrowX + 3, arrowY + 3);
          graphics.drawLine(arrowX + 3, arrowY - 3, arrowX + 3, arrowY - 1);
          graphics.drawLine(arrowX + 3, arrowY + 3, arrowX + 3, arrowY + 1);
          graphics.drawLine(arrowX + 3, arrowY - 1, arrowX + arrowWidth - 3, arrowY - 1);
          graphics.drawLine(arrowX + 3, arrowY + 1, arrowX + arrowWidth - 1, arrowY + 1);
          graphics.drawLine(arrowX + arrowWidth - 1, arrowY - 4, arrowX + arrowWidth - 1, arrowY + 1);
          graphics.drawLine(arrowX + arrowWidth - 3, arrowY - 1, arrowX + arrowWidth - 3, arrowY - 4);
          graphics.drawLine(arrowX + arrowWidth - 1, arrowY - 4, arrowX + arrowWidth - 3, arrowY - 4);
        }

        // Column pitch is keyWidth + 2 plus a 2-pixel gap; rows advance the same way by keyHeight.
        currentX += keyWidth + 2 + 2;
      }

      currentY += keyHeight + 2 + 2;
    }
  }
}
