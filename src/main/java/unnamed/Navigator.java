/*
 * Runs one modal text dialog. showDialog stores the text and two action codes, and render lays the
 * text out, tiles a background under it and draws it with buttons. update turns held keys into
 * scrolling or an action, and runAction carries out an action by switching game states. All state
 * is static, so a new showDialog replaces the dialog on screen. Final layout waits for the first
 * render, where the orientation reported by StateController decides which axis counts as width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import phone.Midlet;

public final class Navigator
{
  private static BitmapFont current = null;

    /**
     * Action codes for runAction. pendingAction runs on fire, or on select when it is set;
     * defaultAction runs on hash, on select, or on the corner tap. -1 means no action.
     */
    private static byte pendingAction = -1;
    private static byte defaultAction = -1;
    /**
     * Label ids passed to GameController.drawButtons.
     */
    private static int leftLabel = 0;
  private static int rightLabel = 0;

  private static boolean centered = false;
    private static boolean rightAligned = false;
    private static boolean layoutDone = false;

    /**
     * The text area is the screen minus 24 pixels each way. Keys are reset so the press that
     * opened the dialog does not also act on it.
     */
    public static void showDialog(BitmapFont font, byte pending, byte def, int left, int right, byte onFail, boolean center, boolean rightAlign)
    {
        current = font;
        layoutDone = false;
        current.layoutLines(GameConfig.screenWidth - 24, GameConfig.screenHeight - 24); 
        pendingAction = pending;
        defaultAction = def;
        leftLabel = left;
        rightLabel = right;
        centered = center;
        rightAligned = rightAlign;
    KeyInput.resetKeys();
    }

  public static void render(Graphics g)
  {
    GameController.needsRedraw = false;

        // Layout is redone on the first render after showDialog, because showDialog always lays out
        // with the unswapped axes.
        if (!layoutDone)
        {
      // When isScreenRotated() holds, screen width and height are swapped throughout this class, so
      // layout, tiling and centering all use the other axis.
      if (StateController.isScreenRotated())
      {
        current.layoutLines(GameConfig.screenHeight - 24, GameConfig.screenWidth - 24);
      }
      else
        current.layoutLines(GameConfig.screenWidth - 24, GameConfig.screenHeight - 24);
      layoutDone = true;
    }

    // The box width is the longest line plus a spaceWidth margin on each side. Its height is lines
    // times lineStep, capped to the text area.
    int lineW = current.longestLine + (BitmapFont.spaceWidth << 1);
    int textH = current.lines * BitmapFont.lineStep;

    if (StateController.isScreenRotated())
    {
      if (textH > GameConfig.screenWidth - 24)
        textH = GameConfig.screenWidth - 24;
    }
    else
    {
      if (textH > GameConfig.screenHeight - 24)
        textH = GameConfig.screenHeight - 24;
    }

    // Rounds the box up to whole 24-pixel tiles. Example: lineW 100 gives 100 / 24 = 4, and since
    // 96 < 100 it becomes 5 tiles.
    int gridH = lineW / 24;
    int gridV = textH / 24;

    if (gridH * 24 < lineW)
      ++gridH;
    if (gridV * 24 < textH)
      ++gridV;

    if (StateController.isScreenRotated())
    {
      // Tiles are centred; in rotated mode the horizontal tile count runs along the y axis.
      int offsetH = (GameConfig.screenHeight - gridH * 24) >> 1;
      int offsetV = (GameConfig.screenWidth - gridV * 24) >> 1;

      for (int i = 0; i < gridH; ++i)
      {
        for (int j = 0; j < gridV; ++j)
        {
          g.drawImage(GameController.gridImage, offsetV + j * 24, offsetH + i * 24, 0);
        }
      }
    }
    else
    {
      int offsetH = (GameConfig.screenWidth - gridH * 24) >> 1;
      int offsetV = (GameConfig.screenHeight - gridV * 24) >> 1;

      for (int i = 0; i < gridH; ++i)
      {
        for (int j = 0; j < gridV; ++j)
        {
          g.drawImage(GameController.gridImage, offsetH + i * 24, offsetV + j * 24, 0);
        }
      }
    }

    int offsetX;
    int offsetY;

    if (StateController.isScreenRotated())
    {
      // Text starts one spaceWidth inside the centred box, matching the margin added to lineW.
      offsetX = ((GameConfig.screenHeight - lineW) >> 1) + BitmapFont.spaceWidth;
      offsetY = (GameConfig.screenWidth - textH) >> 1;
    }
    else
    {
      offsetX = ((GameConfig.screenWidth - lineW) >> 1) + BitmapFont.spaceWidth;
      offsetY = (GameConfig.screenHeight - textH) >> 1;
    }

    current.drawPaged(g, offsetX, offsetY, centered);
    GameController.drawButtons(g, leftLabel, -1);

    // Right label 13 draws frame 4 in a bottom corner and accepts a tap there. The corner size comes
    // from the first and last rects of Layout.segments[4]. Setting pendingPointerType to 0 consumes
    // the tap so it fires only once.
    if (rightLabel == 13)
    {
      if (StateController.isScreenRotated())
      {
        Sprite.transformMode = 5;
        GameController.guiSheet.setFrame(4);
        GameController.guiSheet.setPositionPixels(0, GameConfig.screenHeight);
        GameController.guiSheet.paint(g);
        Sprite.transformMode = 0;
      }
      else
      {
        GameController.guiSheet.setFrame(4);
        GameController.guiSheet.setPositionPixels(GameConfig.screenWidth, GameConfig.screenHeight);
        GameController.guiSheet.paint(g);
      }

      if (StateController.isScreenRotated())
      {
        if (GameConfig.touchInput)
        {
          // Only pointer type 2 is tested here; drawPaged handles types 1 and 3.
          if (KeyInput.pendingPointerType == 2)
          {
            short[] lastRect = Layout.segments[4][Layout.segments[4].length - 1];
            short[] firstRect = Layout.segments[4][0];

            if (KeyInput.pendingX < lastRect[1] - firstRect[2])
            {
              if (KeyInput.pendingY > GameConfig.screenHeight - (lastRect[0] - firstRect[1]))
              {
                KeyInput.pendingPointerType = 0;
                runAction(defaultAction);
              }
            }
          }
        }
      }
      else if (GameConfig.touchInput)
      {
        if (KeyInput.pendingPointerType == 2)
        {
          short[] lastRect = Layout.segments[4][Layout.segments[4].length - 1];
          short[] firstRect = Layout.segments[4][0];

          if (KeyInput.pendingY > GameConfig.screenHeight - (lastRect[1] - firstRect[2]))
          {
            if (KeyInput.pendingX > GameConfig.screenWidth - (lastRect[0] - firstRect[1]))
            {
              KeyInput.pendingPointerType = 0;
              runAction(defaultAction);
            }
          }
        }
      }
    }
    else
      GameController.drawButtons(g, -1, rightLabel);
    
  }

  /**
   * A scroll that moves returns at once with a redraw, and one that cannot move does nothing. In
   * rotated mode, left and right scroll, and fire or select run only defaultAction. Otherwise,
   * down and up scroll; hash, or select with no pending action, runs defaultAction; fire, or
   * select with a pending action, runs pendingAction.
   */
  public static void update()
  {
    if (StateController.isScreenRotated())
    {
      if (KeyInput.leftHeld)
      {
        if (current.scrollPage(true))
        {
          GameController.needsRedraw = true;
          return;
        }
      }
      else if (KeyInput.rightHeld)
      {
        if (current.scrollPage(false))
        {
          GameController.needsRedraw = true;
          return;
        }
      }
      else if (KeyInput.fireHeld || KeyInput.selectHeld)
      {
        // Keys are reset before the action so the same press is not seen again.
        KeyInput.resetKeys();
        runAction(defaultAction);
        return;
      }
    }
    else
    {
      if (KeyInput.downHeld)
      {
        if (current.scrollPage(true))
        {
          GameController.needsRedraw = true;
          return;
        }
      }
      else if (KeyInput.upHeld)
      {
        if (current.scrollPage(false))
        {
          GameController.needsRedraw = true;
          return;
        }
      }
      else if (KeyInput.hashHeld || (KeyInput.selectHeld && pendingAction == -1))
      {
        KeyInput.resetKeys();
        runAction(defaultAction);
        return;
      }
      else if (KeyInput.fireHeld || (KeyInput.selectHeld && pendingAction != -1))
      {
        KeyInput.resetKeys();
        runAction(pendingAction);
        return;
      }
    }
  }

  /**
   * Asks for a redraw first, then withdraws that request for -1 and for unknown codes.
   */
  public static void runAction(byte action)
  {
    GameController.needsRedraw = true;

    if (action == -1)
    {
      GameController.needsRedraw = false;
      return;
    }
    else if (action == 1)
    {
      StateController.setState((byte) 1);
      Kind.startTimers();
    }
        else if (action == 2)
        {
            StateController.setState((byte) 1);
            Kind.stopTimers();
        }
    else if (action == 3)
    {
      KeyInput.resetKeys();
      Kind.stopTimers();
      GameController.setState((byte) 8, GameController.mainMenu);
    }
    else if (action == 4)
    {
      KeyInput.resetKeys();
            Kind.stopTimers();
      GameIds.menu.selectItem(2);
      GameIds.setState((byte) 100, GameIds.menu);
      GameController.setState((byte) 17, null);
    }
    else if (action == 5)
    {
      showMenu();
    }
    else if (action == 6)
    {
      // This acts only while the game is locked; otherwise only a redraw is requested.
      if (GameController.purchased)
      {
                Kind.stopTimers();
        GameController.packMenu.selectItem(0);
        GameController.packMenu.setOffsets(-1, -2);
        GameController.packMenu.offsetY -= BitmapFont.lineStep;
        GameController.setState((byte) 111, GameController.packMenu);
      }
    }
    else if (action == 7)
    {
      // The text index follows surveyPromptCount but stops at 38: counts 0..9 give 29..38, and 10
      // gives 38 again. surveyPromptCount is incremented afterwards and capped at 10.
      int textId = 29 + (Kind.surveyPromptCount == 10 ? Kind.surveyPromptCount - 1 : Kind.surveyPromptCount);
      // In this dialog, fire leads to action 8, and the default leads to action 3, the main menu.
      showDialog(GameController.getText(textId), (byte) 8, (byte) 3, 106, 107, (byte) -1, true, true);
      StateController.setState((byte) 3);
      ++Kind.surveyPromptCount;
      if (Kind.surveyPromptCount > 10)
      {
        Kind.surveyPromptCount = 10;
      }
    }
    else if (action == 8)
    {
            Kind.surveyTaken = true;
            GameController.setState((byte) 8, GameController.mainMenu);

            // When Midlet.openUrl returns true, the loop is stopped and nothing more runs here.
            // Otherwise the main menu set above stays and is redrawn.
            if (Midlet.openUrl("http://survey.example/survey/public/survey.php?name=snakeit3d"))
            {
                Midlet.stopLoop();
                return;
            }
            GameController.needsRedraw = true;
    }
    else
      GameController.needsRedraw = false;
  }

  /**
   * Switches to state 18 with settingsMenu and puts graphicsMenu back on its first item.
   */
  public static void showMenu()
  {
    GameController.setState((byte) 18, GameController.settingsMenu);
    GameController.graphicsMenu.selectItem(0);
    // The sound plays only while the music is off.
    if (!GameConfig.musicEnabled)
      GameController.soundPlayer.play(2, 1);
  }
}
