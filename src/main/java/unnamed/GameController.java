/*
 * Runs the game's front end as a state machine: the byte `state` decides what `update()` does with
 * held keys and what `render()` paints, and `setState` moves between screens. `init()` enters
 * state 1. From there `render()` and `update()` step through logos (2), settings and font loading
 * (3), language choice (4) or splash (6), and incremental resource loading (7) to the main menu
 * (8). Menus, texts, images and flags are static fields shared with `GameConfig`, `KeyInput`,
 * `GameIds`, `StateController` and `SmsSender`. Pack and bonus requests go out as SMS through
 * states 111 or 110, then 108, 16 and 14, and the results are persisted through the matching
 * `save` and `load` pair.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import phone.Midlet;

public final class GameController {
   public static boolean initialized = false;
   public static boolean gameStarted = false;
   public static boolean buyingPack = false;
   /**
    * Starts true. It flips to false only after a pack SMS succeeds, and `update()` flips it back
    * to true when the clock runs past `expiryTime` or is found set back.
    */
   public static boolean purchased = true;
   /**
    * -1 marks a pack with no expiry, so the expiry check in state 3 skips it. 0 means cleared. Any
    * other value is an absolute time in milliseconds.
    */
   public static long expiryTime = 0L;
   /**
    * Wall-clock time of the last start, stored in the save. A value later than the current time
    * shows the clock was moved back.
    */
   public static long startTime = 0L;
   public static String linkKey = "WAP-Link";
   public static String gamesKey = "WAP-Games";
   public static Image logoImage = null;
   public static int logoIndex = 0;
   public static long logoShownAt = 0L;
   private static StateController controller = null;
   /**
    * Menu-style screens repaint only while this is true, and clear it after painting. Any change
    * that must reach the screen has to set it.
    */
   public static boolean needsRedraw = true;
   public static SoundPlayer soundPlayer = null;
   public static String version = "?.?.?";
   private static MenuList currentMenu = null;
   public static MenuList previousMenu = null;
   /**
    * Current screen code. `setState` refuses every change once this is 13, so the message screen
    * can only be left by stopping the loop.
    */
   public static byte state = 0;
   public static byte previousState;
   public static boolean payPending = false;
   public static BitmapFont statusMessage = null;
   public static String inputText = "";
   public static ScrollList scrollList = null;
   /**
    * `headerY`, `listY` and `listX` are computed by `layoutBonus` and `advanceLoading` and place
    * the text entry screen (state 110).
    */
   private static int headerY = 0;
   private static int listY = 0;
   private static int listX = 0;
   public static int dragAnchorY = 0;
   public static short progressStep;
   public static BitmapFont infoTitle = null;
   public static BitmapFont infoText = null;
   public static int centerY;
   public static MenuList languageMenu = null;
   public static MenuList mainMenu = null;
   private static MenuList confirmMenu = null;
   public static MenuList settingsMenu = null;
   public static MenuList graphicsMenu = null;
   private static MenuList aboutMenu = null;
   public static MenuList bonusMenu = null;
   public static MenuList packMenu = null;
   public static BitmapFont[] texts = null;
   public static BitmapFont starLabel = null;
   public static BitmapFont hashLabel = null;
   public static SmsSender smsSender = null;
   public static boolean statusDrawn = false;
   public static boolean sendPending = false;
   public static Sprite guiSheet = null;
   public static Image splashImage = null;
   public static Image backImage = null;
   public static Image gridImage = null;
   public static Sprite progressSheet = null;
   public static Sprite medalSheet = null;
   public static Image eyeImage = null;
   /**
    * Holds 0, 40, 60, 70 or 100, and each value doubles as the loading percentage that
    * `advanceLoading` returns once that step is reached.
    */
   public static int loadStep = 0;
   /**
    * Frame time of the last cursor move. Up and down repeat no faster than once per 300 ms, and
    * the field is reset to 0 when neither arrow is held, so a fresh press moves at once.
    */
   private static long lastClickTime;
   public static byte borderWidth = 1;
   /**
    * Stays -1 until `load` reads a save, after which it holds the version byte found in the
    * stream.
    */
   public static byte saveVersion = -1;

   /**
    * Reads the application properties, creates the sound player and enters state 1. State 1 is the
    * screen-clearing state that starts the logo sequence on the next `render`.
    */
   public static void init() {
      String versionProperty;
      // An absent or empty version property leaves the "?.?.?" placeholder in place.
      if((versionProperty = Midlet.instance.getAppProperty("MIDlet-Version")) != null && !versionProperty.equals("")) {
         version = versionProperty;
      } else {
         version = "?.?.?";
      }

      String linkProperty;
      // The link and games properties override the `GameConfig` URLs only when present and
      // non-empty. Otherwise the defaults stay.
      if((linkProperty = Midlet.instance.getAppProperty(linkKey)) != null && !linkProperty.equals("")) {
         GameConfig.siteUrl = linkProperty;
      }

      String gamesProperty;
      if((gamesProperty = Midlet.instance.getAppProperty(gamesKey)) != null && !gamesProperty.equals("")) {
         GameConfig.mobileSiteUrl = gamesProperty;
      }

      soundPlayer = new SoundPlayer();
      setState((byte)1, null);
      initialized = true;
   }

   // Runs one loading step and returns the progress in percent.
   private static int advanceLoading() {
      switch(loadStep) {
      case 0:
         // Until every image is preloaded, progress is scaled into 0–40. For example, 5 of 10
         // images loaded gives 5 * 40 / 10 = 20.
         if(ImageCache.preloadImages(GameConfig.imageNames, false) != 100) {
            return ImageCache.loadedCount * 40 / GameConfig.imageNames.length;
         }

         loadStep = 40;
         return 40;
      case 40:
         // A missing text resource leaves `texts` unset, shows a message and sets the locale index
         // to -1, yet loading still moves on to step 60.
         if(!loadTexts("texts_" + GameConfig.currentLocale() + ".bin")) {
            ImageCache.showMessage("No lang: " + GameConfig.currentLocale());
            GameConfig.localeIndex = -1;
         } else {
            // These appends to texts[37] run once per text load, and the result is shown in the
            // bonus info screen.
            texts[37].append(new BitmapFont(version + " ^"));
            texts[37].append(texts[38]);
         }

         // On devices flagged as having no soft keys, `drawButtons` prefixes the soft key labels
         // with these "*:" and "#:" labels.
         if(GameConfig.noSoftkeys) {
            starLabel = new BitmapFont("*:");
            hashLabel = new BitmapFont("#:");
         }

         loadStep = 60;
         break;
      case 60:
         GameIds.init();
         SmsSender.loadConfig();
         smsSender = new SmsSender();
         loadStep = 70;
         break;
      case 70:
         // `centerY` is later used to centre status messages vertically in states 14 and 16.
         centerY = GameConfig.screenHeight >> 1;
         // Item 1 shows texts[31] while purchased is true and texts[0] otherwise. A successful
         // pack SMS swaps it to texts[0].
         BitmapFont[] items = new BitmapFont[]{texts[118], purchased?texts[31]:texts[0], texts[1], texts[2], texts[3], texts[4], texts[24], texts[5], texts[6]};
         mainMenu = new MenuList(items);
         // The widest item sets the main menu's x offset. The menu is placed so its longest label
         // ends two space widths from the right edge.
         short widest = 0;

         int index;
         for(index = 0; index < items.length; ++index) {
            if(widest < items[index].width) {
               widest = items[index].width;
            }
         }

         mainMenu.setOffsets(GameConfig.screenWidth - widest - (BitmapFont.spaceWidth << 1), -2);
         updateMenuStates();
         // The same confirm menu serves several questions. Callers change its cursor text
         // (`texts[11]` or `texts[32]`) before showing it.
         confirmMenu = new MenuList(new BitmapFont[]{texts[9], texts[10]});
         confirmMenu.setOffsets(-1, -2);
         settingsMenu = new MenuList(new BitmapFont[]{texts[18], texts[19], texts[23], texts[25], texts[86]});
         settingsMenu.setOffsets(-1, -2);
         // Frames 0 and 1 of each toggle pair are `texts[20]` and `texts[21]`, and frame 0 is
         // shown when the option is on. The sound and music rows are also passed false for
         // `setEnabled`.
         settingsMenu.setFrames(0, new BitmapFont[]{texts[20], texts[21]});
         settingsMenu.setFrame(0, GameConfig.soundEnabled?0:1);
         settingsMenu.setEnabled(0, false);
         settingsMenu.setFrames(1, new BitmapFont[]{texts[20], texts[21]});
         settingsMenu.setFrame(1, GameConfig.musicEnabled?0:1);
         settingsMenu.setEnabled(1, false);
         settingsMenu.setFrames(2, new BitmapFont[]{texts[20], texts[21]});
         settingsMenu.setFrame(2, GameConfig.vibrationEnabled?0:1);
         BitmapFont[] localeItems = new BitmapFont[GameConfig.localizedStrings.length];

         // The locale row cycles through one frame per localized string, and its starting frame is
         // the current `localeIndex`.
         for(index = 0; index < GameConfig.localizedStrings.length; ++index) {
            localeItems[index] = new BitmapFont(GameConfig.localizedStrings[index]);
         }

         settingsMenu.setFrames(3, localeItems);
         settingsMenu.setFrame(3, GameConfig.localeIndex);
         // The fifth graphics row, for screen rotation, exists only when rotation is allowed.
         // State 20's case 4 depends on this row being present.
         if(!GameConfig.disableRotate) {
            graphicsMenu = new MenuList(new BitmapFont[]{texts[90], texts[91], texts[92], texts[93], texts[103]});
         } else {
            graphicsMenu = new MenuList(new BitmapFont[]{texts[90], texts[91], texts[92], texts[93]});
         }

         graphicsMenu.setOffsets(-1, -2);
         graphicsMenu.setFrames(0, new BitmapFont[]{texts[87], texts[88], texts[89]});
         graphicsMenu.setFrame(0, GameConfig.modelQuality);
         graphicsMenu.setFrames(1, new BitmapFont[]{texts[87], texts[88], texts[89]});
         graphicsMenu.setFrame(1, GameConfig.textureQuality);
         // Here the pairs are ordered `texts[21]`, `texts[20]`, the reverse of the settings menu.
         // So frame 1 means enabled, and state 20 reads a non-zero frame as true.
         graphicsMenu.setFrames(2, new BitmapFont[]{texts[21], texts[20]});
         graphicsMenu.setFrame(2, GameConfig.enabledBorder?1:0);
         graphicsMenu.setFrames(3, new BitmapFont[]{texts[21], texts[20]});
         graphicsMenu.setFrame(3, GameConfig.enabledEnvironment?1:0);
         if(!GameConfig.disableRotate) {
            graphicsMenu.setFrames(4, new BitmapFont[]{texts[21], texts[20]});
            graphicsMenu.setFrame(4, GameConfig.rotateScreen?1:0);
         }

         bonusMenu = new MenuList(new BitmapFont[]{texts[14], texts[15], texts[16], texts[17]});
         bonusMenu.setOffsets(-1, -2);
         packMenu = new MenuList(new BitmapFont[]{texts[41], texts[42], texts[43]});
         packMenu.setCursor(texts[40]);
         packMenu.setOffsets(-1, -2);

         // A price string that is exactly "0" disables the matching pack entry.
         for(index = 0; index < SmsSender.prices.length; ++index) {
            if(SmsSender.prices[index].length() == 1 && SmsSender.prices[index].charAt(0) == 48) {
               packMenu.setEnabled(index, false);
            }
         }

         // Entries 1 and 2 are disabled regardless of price, so after this loop only entry 0 can
         // stay selectable.
         packMenu.setEnabled(1, false);
         packMenu.setEnabled(2, false);
         // The input field is 11 lines' height wide, capped to the screen width less two line
         // heights. For example, a 16-pixel line on a 176-pixel screen gives 176, which is capped
         // to 176 - 32 = 144.
         int inputWidth = BitmapFont.lineHeight * 11;
         if(inputWidth >= GameConfig.screenWidth) {
            inputWidth = GameConfig.screenWidth - (BitmapFont.lineHeight << 1);
         }

         inputText = "+";
         scrollList = new ScrollList(inputText, inputWidth, -1, true);
         // Centres the input field horizontally.
         listX = GameConfig.screenWidth - inputWidth >> 1;
         backImage = ImageCache.loadImage("menu_back", true);
         loadStep = 100;
      }

      // Builds the sprites that need the preloaded images, including the pointer, colour icons and
      // medal sheet. Medal frames are square, with the image height as their side.
      if(loadStep == 100) {
         guiSheet = new Sprite(ImageCache.getImage("gui"), Layout.regions, Layout.segments);
         eyeImage = ImageCache.getImage("eye");
         Image cursor = ImageCache.getImage("cursor");
         MenuList.pointer = new Sprite(cursor, (short)cursor.getWidth(), (short)cursor.getHeight());
         MenuList.pointer.setFrame(0);
         Image balls = ImageCache.getImage("balls");
         Kind.colorIcon = new Sprite(balls, (short)25, (short)25);
         Image medals = ImageCache.getImage("medals");
         medalSheet = new Sprite(medals, (short)medals.getHeight(), (short)medals.getHeight());
         gridImage = ImageCache.getImage("grid");
      }

      return loadStep;
   }

   /**
    * Marks a game as started so main menu item 1 becomes available and selected, stops playback if
    * music is on, then hands over to `StateController`.
    */
   private static void startNewGame() {
      gameStarted = true;
      mainMenu.setEnabled(1, true);
      mainMenu.selectItem(1);
      if(GameConfig.musicEnabled) {
         soundPlayer.stopPlayback();
      }

      StateController.startGame();
   }

   private static void continueGame() {
      if(GameConfig.musicEnabled) {
         soundPlayer.stopPlayback();
      }

      StateController.continueGame();
   }

   /**
    * Every change first refreshes main menu enablement and selection, then records the previous
    * state and menu. That record lets the info (15) and input (110) screens return to where they
    * came from.
    */
   public static void setState(byte newState, MenuList menu) {
      updateMenuStates();
      // State 13 is final. Once entered, no call can leave it.
      if(state == 13) {
         return;
      }

      previousState = state;
      state = newState;
      previousMenu = currentMenu;
      currentMenu = menu;
      // Entering settings steps the cursor back and then forward, and resets the menu offsets
      // before the first paint.
      if(state == 18) {
         settingsMenu.selectPrevious();
         settingsMenu.selectNext();
         settingsMenu.setOffsets(-1, -2);
      }

      needsRedraw = true;
   }

   /**
    * Called once per frame. First it applies cursor movement to the current menu, then it handles
    * the state-specific keys, so `fired` reflects a fire press already consumed here.
    */
   public static void update() {
      if(state == 17) {
         GameIds.update();
      } else {
         boolean fired = false;
         if(currentMenu != null) {
            if(currentMenu.tick()) {
               needsRedraw = true;
            }

            // While an arrow is held the method returns after the repeat check, so state-specific
            // handling is skipped for that frame.
            if(!(fired = KeyInput.fireHeld)) {
               if(KeyInput.downHeld) {
                  if(Midlet.frameStart - lastClickTime > 300L) {
                     lastClickTime = Midlet.frameStart;
                     currentMenu.selectNext();
                     // The click sound plays only while music is off, both here and in the other
                     // `play(1, 1)` and `play(2, 1)` calls.
                     if(!GameConfig.musicEnabled) {
                        soundPlayer.play(1, 1);
                     }

                     needsRedraw = true;
                  }

                  return;
               }

               if(KeyInput.upHeld) {
                  if(Midlet.frameStart - lastClickTime > 300L) {
                     lastClickTime = Midlet.frameStart;
                     currentMenu.selectPrevious();
                     if(!GameConfig.musicEnabled) {
                        soundPlayer.play(1, 1);
                     }

                     needsRedraw = true;
                  }

                  return;
               }
            } else {
               // In settings, the sound and music rows (indices 0 and 1) get no click, because
               // toggling them starts or stops playback itself.
               if(!GameConfig.musicEnabled && (state != 18 || state == 18 && settingsMenu.selected > 1)) {
                  soundPlayer.play(2, 1);
               }

               needsRedraw = true;
               // Clearing `fireHeld` here means the cases below must test the local `fired` and
               // not `KeyInput.fireHeld` for a menu selection.
               KeyInput.fireHeld = false;
            }

            lastClickTime = 0L;
         }

         switch(state) {
         case 2:
            if(KeyInput.hashHeld) {
               KeyInput.hashHeld = false;
               Midlet.stopLoop();
               return;
            }

            if(KeyInput.fireHeld) {
               KeyInput.fireHeld = false;
               setState((byte)3, null);
               return;
            }
            break;
         // Runs once after the logos: it creates the game controller, loads saved data, checks the
         // pack period, saves, then loads fonts and picks the next screen.
         case 3:
            controller = new StateController();
            GameIds.load();
            // Only a time-limited pack is checked. An `expiryTime` of -1 from the first pack entry
            // never expires here.
            if(!purchased && expiryTime != -1L) {
               long now = System.currentTimeMillis();
               // a clock set back or a passed expiry ends the unlocked period
               if(startTime > now) {
                  purchased = true;
               }

               if(expiryTime < now) {
                  purchased = true;
                  expiryTime = 0L;
               }

               // The start time is refreshed on every launch, so the next launch compares against
               // this run's clock.
               startTime = System.currentTimeMillis();
            }

            GameIds.save(false);
            // With no locale chosen and more than one available, only the base fonts load and a
            // language menu is shown. A single locale is chosen automatically instead.
            if(GameConfig.localeIndex == -1 && GameConfig.localizedStrings.length > 1) {
               BitmapFont.loadFonts(new String[]{"en.fnt", "num.fnt"}, 3);
               BitmapFont[] localeItems = new BitmapFont[GameConfig.localizedStrings.length];

               for(int index = 0; index < localeItems.length; ++index) {
                  localeItems[index] = new BitmapFont(GameConfig.localizedStrings[index]);
               }

               languageMenu = new MenuList(localeItems);
               languageMenu.setOffsets(-1, -2);
               setState((byte)4, languageMenu);
            } else {
               if(GameConfig.localizedStrings.length == 1) {
                  GameConfig.localeIndex = 0;
               }

               BitmapFont.loadFonts(new String[]{"en.fnt", "num.fnt", GameConfig.currentLocale() + ".fnt"}, 3);
               setState((byte)6, null);
            }

            try {
               Image progressImage;
               // The progress image holds three equal-width frames: start, middle and end segment.
               progressSheet = new Sprite(progressImage = Image.createImage("/res/progress.png"), progressImage.getWidth() / 3, progressImage.getHeight());
            } catch (IOException e) {
               e.printStackTrace();
               ImageCache.showMessage("Progress not loaded");
            }

            KeyInput.fireHeld = false;
            return;
         case 4:
            // The chosen language is saved at once. If its font fails to load, the index is reset
            // to -1, which state 3 treats as no language chosen on the next launch.
            if(fired) {
               GameConfig.localeIndex = (byte)languageMenu.selected;
               GameIds.save(false);
               if(!BitmapFont.loadFont(GameConfig.currentLocale() + ".fnt")) {
                  ImageCache.showMessage("Font " + GameConfig.currentLocale() + ".fnt not inited!");
                  GameConfig.localeIndex = -1;
               }

               setState((byte)6, null);
               return;
            }
            break;
         // Sound prompt: the hash key turns sound and music off, and fire turns both on, loads the
         // sounds and starts track 0 looping.
         case 5:
            if(KeyInput.hashHeld) {
               KeyInput.hashHeld = false;
               GameConfig.soundEnabled = false;
               GameConfig.musicEnabled = false;
               settingsMenu.setFrame(0, GameConfig.soundEnabled?0:1);
               settingsMenu.setFrame(1, GameConfig.musicEnabled?0:1);
               setState((byte)8, mainMenu);
               return;
            }

            if(KeyInput.fireHeld) {
               KeyInput.fireHeld = false;
               GameConfig.soundEnabled = true;
               GameConfig.musicEnabled = true;
               settingsMenu.setFrame(0, GameConfig.soundEnabled?0:1);
               settingsMenu.setFrame(1, GameConfig.musicEnabled?0:1);
               soundPlayer.loadSounds(GameConfig.soundNames, GameConfig.useManyPlayers, GameConfig.threadSetting, GameConfig.useResetPos, GameConfig.enableStop);
               soundPlayer.play(0, -1);
               setState((byte)8, mainMenu);
               return;
            }
            break;
         case 6:
         case 7:
            // Once loading reaches 100, any key change or a pending pointer event of type 2 opens
            // the main menu with sound and music switched off.
            if(loadStep == 100) {
               if(!KeyInput.keyChanged && KeyInput.pendingPointerType != 2) {
                  break;
               }

               KeyInput.pendingPointerType = 0;
               KeyInput.releaseLastKey();
               GameConfig.soundEnabled = false;
               GameConfig.musicEnabled = false;
               settingsMenu.setFrame(0, GameConfig.soundEnabled?0:1);
               settingsMenu.setFrame(1, GameConfig.musicEnabled?0:1);
               setState((byte)8, mainMenu);
               return;
            }

            if(KeyInput.hashHeld) {
               KeyInput.hashHeld = false;
               Midlet.stopLoop();
               return;
            }
            break;
         case 8:
            if(fired) {
               KeyInput.releaseLastKey();
               // Main menu items: 0 hands off to the game with action 7, 1 opens the pack menu or
               // continues, 2 starts a game (asking first if one is running), 3 shows the
               // `GameIds` screen, 4 opens settings, 5 shows info, 6 opens the site, 7 opens the
               // bonus menu, and any other index asks to exit.
               switch(mainMenu.selected) {
               case 0:
                  setState((byte)12, null);
                  Navigator.runAction((byte)7);
                  return;
               case 1:
                  // While `purchased` is true, item 1 opens the pack menu raised by one line,
                  // leaving room for the price text drawn under it.
                  if(purchased) {
                     packMenu.selectItem(0);
                     packMenu.setOffsets(-1, -2);
                     packMenu.offsetY -= BitmapFont.lineHeight;
                     setState((byte)111, packMenu);
                     return;
                  }

                  continueGame();
                  setState((byte)12, null);
                  return;
               case 2:
                  if(gameStarted) {
                     setState((byte)19, confirmMenu);
                     confirmMenu.setCursor(texts[32]);
                     confirmMenu.setOffsets(-1, -2);
                     return;
                  }

                  startNewGame();
                  setState((byte)12, null);
                  return;
               case 3:
                  setState((byte)17, null);
                  return;
               case 4:
                  setState((byte)18, settingsMenu);
                  return;
               case 5:
                  BitmapFont.iconSheet = medalSheet;
                  showInfo(texts[4], texts[39]);
                  return;
               case 6:
                  setState((byte)8, mainMenu);
                  // If the site opens, the loop stops. If it does not, the menu is simply
                  // repainted.
                  if(Midlet.openUrl(GameConfig.mobileSiteUrl)) {
                     Midlet.stopLoop();
                     return;
                  }

                  needsRedraw = true;
                  return;
               case 7:
                  setState((byte)109, bonusMenu);
                  return;
               }

               setState((byte)9, confirmMenu);
               confirmMenu.setCursor(texts[11]);
               confirmMenu.setOffsets(-1, -2);
               return;
            }

            if(KeyInput.hashHeld) {
               KeyInput.hashHeld = false;
               setState((byte)9, confirmMenu);
               confirmMenu.setCursor(texts[11]);
               confirmMenu.setOffsets(-1, -2);
               if(!GameConfig.musicEnabled) {
                  soundPlayer.play(2, 1);
                  return;
               }
            }
            break;
         case 9:
            if(fired) {
               // Confirm index 0 exits. Any other choice returns to the main menu.
               if(confirmMenu.selected == 0) {
                  Midlet.stopLoop();
                  return;
               }

               setState((byte)8, mainMenu);
               if(!GameConfig.musicEnabled) {
                  soundPlayer.play(2, 1);
                  return;
               }
               break;
            }

            if(KeyInput.hashHeld) {
               KeyInput.hashHeld = false;
               setState((byte)8, mainMenu);
               if(!GameConfig.musicEnabled) {
                  soundPlayer.play(2, 1);
                  return;
               }
            }
            break;
         case 12:
            StateController.update();
            return;
         case 13:
            // Key 0 exits from the message screen, matching the "[0] - exit" hint drawn in
            // `render`.
            if(KeyInput.lastKeyCode == Canvas.KEY_NUM0) {
               Midlet.stopLoop();
               return;
            }

            if(KeyInput.downHeld) {
               ImageCache.messageItem.scrollPage(true);
               return;
            }

            if(KeyInput.upHeld) {
               ImageCache.messageItem.scrollPage(false);
            }
            break;
         case 14:
            if(KeyInput.keyChanged) {
               KeyInput.releaseLastKey();
               setState((byte)8, mainMenu);
               if(!GameConfig.musicEnabled) {
                  soundPlayer.play(2, 1);
                  return;
               }
            }
            break;
         case 15:
            if(KeyInput.upHeld) {
               needsRedraw = true;
               infoText.scrollPage(false);
               return;
            }

            if(KeyInput.downHeld) {
               needsRedraw = true;
               infoText.scrollPage(true);
               return;
            }

            if(KeyInput.hashHeld) {
               payPending = false;
               KeyInput.hashHeld = false;
               setState(previousState, previousMenu);
               if(!GameConfig.musicEnabled) {
                  soundPlayer.play(2, 1);
                  return;
               }
               break;
            }

            // On the second bonus entry, `payPending` lets fire or select open the bonus page. The
            // hash key clears it and returns to the previous screen.
            if(payPending && (KeyInput.fireHeld || KeyInput.selectHeld)) {
               payPending = false;
               KeyInput.selectHeld = false;
               KeyInput.fireHeld = false;
               setState(previousState, previousMenu);
               if(Midlet.openUrl("http://wap.publisher.example/bonuses/")) {
                  Midlet.stopLoop();
                  return;
               }

               needsRedraw = true;
               return;
            }
            break;
         case 16:
            // The send waits until `render` has drawn the "sending" status once (`statusDrawn`),
            // then runs on its own thread so the frame loop keeps going.
            if(sendPending && statusDrawn) {
               sendPending = false;
               new Thread(new Runnable() {
                  public final void run() {
                     if(SmsSender.sendSms()) {
                        GameController.statusMessage = GameController.texts[29];
                        if(GameController.buyingPack) {
                           GameController.purchased = false;
                           // The expiry depends on the pack entry. Entry 0 never expires, and
                           // entries 1 and 2 add 2678400000 ms (31 days) and 604800000 ms (7 days)
                           // to the current time.
                           switch(GameController.packMenu.selected) {
                           case 0:
                              GameController.expiryTime = -1L;
                              break;
                           case 1:
                              GameController.expiryTime = System.currentTimeMillis() + 2678400000L;
                              break;
                           case 2:
                              GameController.expiryTime = System.currentTimeMillis() + 604800000L;
                              break;
                           }

                           GameIds.save(false);
                           // After a pack purchase, main menu item 1 switches to `texts[0]`. The
                           // listed `GameIds` mode menu entries are enabled and the first is
                           // selected.
                           GameController.mainMenu.setItem(1, GameController.texts[0]);
                           GameIds.modeMenu.setEnabled(0, true);
                           GameIds.modeMenu.setEnabled(1, true);
                           GameIds.modeMenu.setEnabled(2, true);
                           GameIds.modeMenu.setEnabled(4, true);
                           GameIds.modeMenu.selectItem(0);
                        } else {
                           // Any successful send that is not a pack purchase adds one extra credit
                           // and saves.
                           GameIds.extraCredits++;
                           GameIds.save(false);
                        }
                     } else {
                        GameController.statusMessage = GameController.texts[28];
                     }

                     KeyInput.releaseLastKey();
                     GameController.setState((byte)14, null);
                  }
               }).start();
               return;
            }
            break;
         case 18:
            if(fired) {
               // Toggle rows cycle their frame, and frame 0 means on. For example, when sound is
               // on (frame 0), `nextFrame(0)` returns 1, so `soundEnabled` becomes false.
               switch(settingsMenu.selected) {
               case 0:
                  GameConfig.soundEnabled = settingsMenu.nextFrame(0) == 0;
                  if(GameConfig.soundEnabled) {
                     // Sounds are loaded on first use, when either sound or music is enabled from
                     // settings.
                     if(!SoundPlayer.initialized) {
                        soundPlayer.loadSounds(GameConfig.soundNames, GameConfig.useManyPlayers, GameConfig.threadSetting, GameConfig.useResetPos, GameConfig.enableStop);
                     }

                     if(!SoundPlayer.isPlaying()) {
                        soundPlayer.play(1, 1);
                        return;
                     }
                  }
                  break;
               case 1:
                  GameConfig.musicEnabled = settingsMenu.nextFrame(1) == 0;
                  if(GameConfig.musicEnabled) {
                     if(!SoundPlayer.initialized) {
                        soundPlayer.loadSounds(GameConfig.soundNames, GameConfig.useManyPlayers, GameConfig.threadSetting, GameConfig.useResetPos, GameConfig.enableStop);
                     }

                     if(GameConfig.soundEnabled) {
                        soundPlayer.stopPlayback();
                     }

                     soundPlayer.play(0, -1);
                  } else if(soundPlayer != null) {
                     soundPlayer.stopPlayback();
                  }
                  break;
               case 2:
                  GameConfig.vibrationEnabled = settingsMenu.nextFrame(2) == 0;
                  if(GameConfig.vibrationEnabled) {
                     Midlet.vibrate(500);
                  }
                  break;
               case 3:
                  // Only the index changes here. Fonts and texts for the new locale are not
                  // reloaded in this method.
                  GameConfig.localeIndex = settingsMenu.nextFrame(3);
                  break;
               case 4:
                  setState((byte)20, graphicsMenu);
                  break;
               default:
                  setState((byte)8, mainMenu);
               }
               break;
            }

            // Leaving settings with hash resets the cursor to the first row and saves the
            // settings.
            if(KeyInput.hashHeld) {
               KeyInput.hashHeld = false;
               setState((byte)8, mainMenu);
               settingsMenu.selectItem(0);
               if(!GameConfig.musicEnabled) {
                  soundPlayer.play(2, 1);
               }

               GameIds.save(false);
               return;
            }
            break;
         case 19:
            if(fired) {
               KeyInput.releaseLastKey();
               if(confirmMenu.selected == 0) {
                  startNewGame();
                  setState((byte)12, null);
                  return;
               }

               // Declining the restart question opens the pack menu while `purchased` is true, and
               // returns to the main menu otherwise.
               if(purchased) {
                  packMenu.selectItem(0);
                  packMenu.setOffsets(-1, -2);
                  packMenu.offsetY -= BitmapFont.lineHeight;
                  setState((byte)111, packMenu);
               } else {
                  setState((byte)8, mainMenu);
               }

               if(!GameConfig.musicEnabled) {
                  soundPlayer.play(2, 1);
                  return;
               }
               break;
            }

            if(KeyInput.hashHeld) {
               KeyInput.hashHeld = false;
               setState((byte)8, mainMenu);
               if(!GameConfig.musicEnabled) {
                  soundPlayer.play(2, 1);
                  return;
               }
            }
            break;
         case 20:
            if(fired) {
               switch(graphicsMenu.selected) {
               case 0:
                  // Quality rows store the new frame index directly. The two on/off rows treat any
                  // non-zero frame as enabled.
                  GameConfig.modelQuality = graphicsMenu.nextFrame(0);
                  return;
               case 1:
                  GameConfig.textureQuality = graphicsMenu.nextFrame(1);
                  return;
               case 2:
                  GameConfig.enabledBorder = graphicsMenu.nextFrame(2) != 0;
                  return;
               case 3:
                  GameConfig.enabledEnvironment = graphicsMenu.nextFrame(3) != 0;
                  return;
               case 4:
                  GameConfig.rotateScreen = graphicsMenu.nextFrame(4) != 0;
                  return;
               default:
                  setState((byte)18, settingsMenu);
                  return;
               }
            } else if(KeyInput.hashHeld) {
               KeyInput.hashHeld = false;
               GameIds.save(false);
               // If the chosen model and texture quality still match the values active since load,
               // the game menu is shown. Otherwise a dialog is raised in game phase 3.
               if(GameConfig.modelQualityActive == GameConfig.modelQuality && GameConfig.textureQualityActive == GameConfig.textureQuality) {
                  Navigator.showMenu();
                  return;
               }

               BitmapFont.iconSheet = medalSheet;
               Navigator.showDialog(getText(15), (byte)-1, (byte)5, -1, 13, (byte)-1, true, true);
               setState((byte)12, null);
               StateController.phase = 3;
               return;
            }
            break;
         // Transit state: it arms the send and shows `texts[27]` as the status, then moves to 16
         // where the send starts after one draw.
         case 108:
            sendPending = true;
            statusMessage = texts[27];
            setState((byte)16, null);
            return;
         case 109:
            if(fired) {
               KeyInput.releaseLastKey();
               KeyInput.fireHeld = false;
               KeyInput.selectHeld = false;
               switch(bonusMenu.selected) {
               case 0:
                  showInfo(texts[14], texts[35]);
                  return;
               case 1:
                  showInfo(texts[15], texts[36]);
                  payPending = true;
                  return;
               case 2:
                  layoutBonus();
                  return;
               case 3:
                  showInfo(texts[17], texts[37]);
                  return;
               default:
                  setState((byte)8, mainMenu);
                  return;
               }
            } else if(KeyInput.hashHeld) {
               KeyInput.hashHeld = false;
               setState((byte)8, mainMenu);
               bonusMenu.selectItem(0);
               if(!GameConfig.musicEnabled) {
                  soundPlayer.play(2, 1);
                  return;
               }
            }
            break;
         case 110:
            // Key 5 is excluded from fire, and the device delete key from hash, so those keys
            // reach the text field instead of confirming or cancelling.
            if(KeyInput.fireHeld && KeyInput.lastKeyCode != Canvas.KEY_NUM5) {
               KeyInput.fireHeld = false;
               SmsSender.setTarget(scrollList.text, GameConfig.siteUrl);
               setState((byte)108, null);
               return;
            }

            if(KeyInput.hashHeld && KeyInput.lastKeyCode != GameConfig.deleteKeyCode) {
               KeyInput.hashHeld = false;
               setState(previousState, previousMenu);
               if(!GameConfig.musicEnabled) {
                  soundPlayer.play(2, 1);
                  return;
               }
               break;
            }

            // All other input goes to the text field.
            scrollList.update();
            return;
         case 111:
            if(fired) {
               // Only enabled entries can be bought. `buyingPack` tells the send thread to treat
               // success as a pack purchase and not as a bonus.
               if(packMenu.enabled[packMenu.selected]) {
                  buyingPack = true;
                  SmsSender.setTarget(SmsSender.smsNumbers[packMenu.selected], SmsSender.defaultText);
                  setState((byte)108, null);
                  if(!GameConfig.musicEnabled) {
                     soundPlayer.play(2, 1);
                     return;
                  }
               }
               break;
            }

            if(KeyInput.hashHeld) {
               KeyInput.hashHeld = false;
               // Leaving the pack menu runs action 7 in the game until `Kind.surveyTaken` is set,
               // and returns to the main menu after that.
               if(!Kind.surveyTaken) {
                  setState((byte)12, null);
                  Navigator.runAction((byte)7);
               } else {
                  setState((byte)8, mainMenu);
               }

               if(!GameConfig.musicEnabled) {
                  soundPlayer.play(2, 1);
                  return;
               }
            }
         }

      }
   }

   /**
    * Draws the menu background and two eye images. Their y positions move by `Layout.eyeStep` for
    * each index of the current menu's selection, so they follow the cursor.
    */
   public static void drawBackground(Graphics graphics) {
      if(backImage != null) {
         graphics.drawImage(backImage, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 3);
      }

      float selection = 0.0F;
      if(currentMenu != null) {
         selection = currentMenu.selected;
      }

      graphics.drawImage(eyeImage, 46, (int)(Layout.eyeTop + selection * Layout.eyeStep), 0);
      graphics.drawImage(eyeImage, 57, (int)(Layout.eyeTop + Layout.eyeGap + selection * Layout.eyeStep), 0);
   }

   /**
    * Paints the current state. Several states also advance the flow here: 1, 2 and 6 call
    * `setState`, and 7 drives `advanceLoading`, so loading proceeds at the frame rate.
    */
   public static void render(Graphics graphics) {
      switch(state) {
      case 1:
         graphics.setColor(0);
         graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         setState((byte)2, null);
         return;
      case 2:
         if(logoImage != null) {
            // Each logo stays for 2500 ms, then is freed. The next one, "logo" followed by the
            // index, is tried in the same call, and when no further image loads, state 3 begins.
            if(Midlet.frameStart - logoShownAt > 2500L) {
               ImageCache.freeImage(logoImage);
               logoImage = null;
               System.gc();
            } else {
               graphics.setColor(0xFFFFFF);
               graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
               graphics.drawImage(logoImage, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 3);
            }
         }

         if(logoImage == null) {
            System.gc();
            logoImage = ImageCache.loadImage("logo" + logoIndex, false);
            if(logoImage != null) {
               logoShownAt = Midlet.frameStart;
               ++logoIndex;
            } else {
               setState((byte)3, null);
            }
         }
         break;
      case 4:
         if(needsRedraw) {
            graphics.setColor(0x320000);
            graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            graphics.setColor(0x640000);
            int border = BitmapFont.lineStep + borderWidth;
            graphics.fillRect(border, border, GameConfig.screenWidth - (border << 1), GameConfig.screenHeight - (border << 1));
            languageMenu.paint(graphics);
            needsRedraw = false;
            return;
         }
         break;
      case 5:
         if(needsRedraw) {
            // A splash kept from state 6 is drawn once under the sound prompt and then freed.
            if(splashImage != null) {
               graphics.drawImage(splashImage, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 3);
               ImageCache.freeImage(splashImage);
               splashImage = null;
               System.gc();
            }

            drawBackground(graphics);
            short textWidth = texts[22].width;
            int maxWidth = GameConfig.screenWidth - (BitmapFont.spaceWidth << 1);
            // `texts[22]` is drawn as one centred line when it fits within the screen less two
            // space widths, and wrapped to that width otherwise.
            if(textWidth <= maxWidth) {
               texts[22].drawCentered(graphics, GameConfig.screenWidth - textWidth >> 1, (GameConfig.screenHeight >> 1) - BitmapFont.lineHeight);
            } else {
               texts[22].drawText(graphics, BitmapFont.spaceWidth, (GameConfig.screenHeight >> 1) - BitmapFont.lineHeight, maxWidth);
            }

            drawButtons(graphics, 9, 10);
            needsRedraw = false;
            return;
         }
         break;
      case 6:
         System.gc();
         // The splash is kept for redrawing during loading only when `GameConfig.redrawSplash` is
         // set. Otherwise it is drawn once and freed.
         if((splashImage = ImageCache.loadImage("splash", false)) != null) {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            graphics.drawImage(splashImage, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 3);
            if(!GameConfig.redrawSplash) {
               ImageCache.freeImage(splashImage);
               splashImage = null;
               System.gc();
            }
         }

         setState((byte)7, null);
         return;
      case 7:
         int progress = advanceLoading();
         if(splashImage != null) {
            graphics.drawImage(splashImage, GameConfig.screenWidth >> 1, GameConfig.screenHeight >> 1, 3);
         }

         progressStep = 4;
         int barWidth;
         // The bar spans the screen less 6 pixels each side, in segments of a third of the image
         // width, rounded up. For example, a 240-wide screen and a 48-pixel image give 228 / 16 =
         // 14, raised to 15 because 14 * 16 = 224 < 228.
         int segments = (barWidth = GameConfig.screenWidth - 12) / (progressSheet.image.getWidth() / 3);

         while(segments * (progressSheet.image.getWidth() / 3) < barWidth) {
            ++segments;
         }

         // For example, 15 segments at 40% gives 15 * 40 / 100 = 6 segments drawn.
         int filled = segments * progress / 100;
         int segmentX = 6;
         int segmentY = GameConfig.screenHeight - 15;

         for(int segment = 0; segment < filled; ++segment) {
            // The first segment uses the start frame, the last uses the end frame, and the others
            // use the middle frame.
            if(segment == 0) {
               progressSheet.setFrame(0);
            } else if(segment == segments - 1) {
               progressSheet.setFrame(2);
            } else {
               progressSheet.setFrame(1);
            }

            // Positions are clamped so the end segment stops 6 pixels from the right edge. Middle
            // segments stop half a segment earlier, which makes the rounded-up extra segment
            // overlap instead of overflowing.
            int limit = GameConfig.screenWidth - 6 - progressSheet.image.getWidth() / 3;
            if(segmentX > limit) {
               segmentX = limit;
            }

            limit = GameConfig.screenWidth - 6 - progressSheet.image.getWidth() / 3 - progressSheet.image.getWidth() / 3 / 2;
            if(segmentX > limit && segment > 0 && segment < segments - 1) {
               segmentX = limit;
            }

            progressSheet.setPositionPixels(segmentX, segmentY);
            progressSheet.paint(graphics);
            segmentX += progressSheet.image.getWidth() / 3;
         }

         // Appearance data is prepared once loading reaches 100. This runs on every state-7 frame
         // while waiting for a key.
         if(loadStep == 100) {
            AppearanceCache.initialize(graphics);
         }

         // At 100% the prompt `texts[45]` is centred on the bar's vertical middle, and any key
         // already held is released so only a new press leaves.
         if(progress == 100) {
            KeyInput.releaseLastKey();
            texts[45].drawCentered(graphics, GameConfig.screenWidth - texts[45].width >> 1, GameConfig.screenHeight - 15 + progressSheet.image.getHeight() / 2 - BitmapFont.lineHeight / 2);
            return;
         }
         break;
      case 8:
         if(needsRedraw) {
            drawBackground(graphics);
            mainMenu.paint(graphics);
            drawButtons(graphics, 7, 6);
            needsRedraw = false;
            return;
         }
         break;
      case 9:
      case 19:
         if(needsRedraw) {
            drawBackground(graphics);
            confirmMenu.paint(graphics);
            drawButtons(graphics, 7, 12);
            needsRedraw = false;
            return;
         }
         break;
      case 10:
         if(needsRedraw) {
            drawBackground(graphics);
            texts[4].drawCentered(graphics, -199, BitmapFont.lineStep >> 1);
            aboutMenu.paint(graphics);
            drawButtons(graphics, 2, 3);
            needsRedraw = false;
            return;
         }
         break;
      case 12:
         StateController.render(graphics);
         return;
      case 13:
         graphics.setColor(255);
         graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         ImageCache.messageItem.drawAt(graphics, 0, 0);
         graphics.setColor(0xFFFFFF);
         graphics.drawString("[0] - exit", 5, GameConfig.screenHeight - 20, 0);
         break;
      case 14:
      case 16:
         drawBackground(graphics);
         // A maxWidth of 0 means the text has not been wrapped yet, so it is wrapped once to the
         // screen width less four margins.
         if(statusMessage.maxWidth == 0) {
            statusMessage.layoutLines(GameConfig.screenWidth - (BitmapFont.spaceWidth << 2), 0);
         }

         // The status text is centred horizontally by its wrapped width, and vertically around
         // `centerY` by its line count.
         statusMessage.drawText(graphics, GameConfig.screenWidth - statusMessage.maxWidth >> 1, centerY - (statusMessage.lineCount * BitmapFont.lineHeight >> 1), statusMessage.maxWidth);
         // State 14 shows a right button to go back. State 16 instead records that its status was
         // drawn, which lets `update()` start the send.
         if(state != 16) {
            drawButtons(graphics, -1, 13);
            return;
         }

         statusDrawn = true;
         return;
      case 15:
         if(needsRedraw) {
            drawBackground(graphics);
            infoTitle.drawCentered(graphics, -199, BitmapFont.lineStep >> 1);
            // The info body is drawn below the title line. Scrolling of `infoText` is driven by
            // the up and down keys in `update()`.
            infoText.drawAt(graphics, 10, 5 + (BitmapFont.lineStep >> 1) + BitmapFont.lineHeight);
            drawButtons(graphics, payPending?26:-1, 8);
            needsRedraw = false;
            return;
         }
         break;
      case 17:
         drawBackground(graphics);
         GameIds.render(graphics);
         return;
      case 18:
         if(needsRedraw) {
            drawBackground(graphics);
            texts[3].drawCentered(graphics, -199, BitmapFont.lineStep >> 1);
            settingsMenu.paint(graphics);
            drawButtons(graphics, 7, 8);
            needsRedraw = false;
            return;
         }
         break;
      case 20:
         if(needsRedraw) {
            drawBackground(graphics);
            graphicsMenu.paint(graphics);
            drawButtons(graphics, 7, 8);
            needsRedraw = false;
            return;
         }
         break;
      case 109:
         if(needsRedraw) {
            drawBackground(graphics);
            texts[5].drawCentered(graphics, -199, BitmapFont.lineStep >> 1);
            bonusMenu.paint(graphics);
            drawButtons(graphics, 7, 8);
            needsRedraw = false;
            return;
         }
         break;
      case 110:
         drawBackground(graphics);
         texts[30].drawText(graphics, GameConfig.screenWidth - texts[30].maxWidth >> 1, headerY, texts[30].maxWidth);
         scrollList.draw(graphics, listX, listY + BitmapFont.lineHeight, true);
         drawButtons(graphics, 13, 12);
         if(ScrollList.isKeyboardShown()) {
            scrollList.drawKeyboard(graphics, listY + BitmapFont.lineHeight);
            return;
         }
         break;
      case 111:
         if(needsRedraw) {
            drawBackground(graphics);
            packMenu.paint(graphics);
            // The price of the selected pack is drawn one line below the menu, after the label
            // `texts[44]`. `drawCentered` returns the x where the label ends.
            int textY = packMenu.offsetY + packMenu.getHeight() + BitmapFont.lineHeight;
            int priceX = texts[44].drawCentered(graphics, BitmapFont.spaceWidth, textY) + BitmapFont.spaceWidth;
            BitmapFont.drawString(graphics, SmsSender.prices[packMenu.selected], priceX, textY);
            drawButtons(graphics, 7, 8);
            needsRedraw = false;
            return;
         }
      }

   }

   /**
    * Draws the soft key labels on the bottom row, using a negative index for "no label". It also
    * turns a pending touch on a label into that soft key's press, so it has to run during the
    * frame that handles touch.
    */
   public static void drawButtons(Graphics graphics, int leftLabel, int rightLabel) {
      int y = GameConfig.screenHeight - BitmapFont.lineStep - borderWidth;
      int x = borderWidth;
      if(leftLabel >= 0) {
         if(GameConfig.noSoftkeys) {
            x = starLabel.drawCentered(graphics, x, y);
         }

         texts[leftLabel].drawCentered(graphics, x, y);
      }

      if(rightLabel >= 0) {
         // The right label is aligned so it, plus the "#:" prefix when shown, ends `borderWidth`
         // pixels from the right edge.
         x = GameConfig.screenWidth - (texts[rightLabel].width + (GameConfig.noSoftkeys?hashLabel.width:0)) - borderWidth;
         if(GameConfig.noSoftkeys) {
            x = hashLabel.drawCentered(graphics, x, y);
         }

         texts[rightLabel].drawCentered(graphics, x, y);
      }

      // a touch on a soft key label acts as that soft key
      if(GameConfig.touchInput && KeyInput.pendingPointerType == 2) {
         if(KeyInput.pendingY > y && KeyInput.pendingY < y + BitmapFont.lineHeight) {
            // A touch left of the left label's width presses soft key 1. Otherwise, a touch within
            // the right label's width from the screen's right edge presses soft key 2, and
            // anything else is left pending.
            if(leftLabel < 0 || KeyInput.pendingX >= texts[leftLabel].width) {
               if(rightLabel >= 0 && KeyInput.pendingX > GameConfig.screenWidth - texts[rightLabel].width) {
                  KeyInput.pendingPointerType = 0;
                  KeyInput.setKeyState(GameConfig.softKey2Code, true);
               }

            } else {
               KeyInput.pendingPointerType = 0;
               KeyInput.setKeyState(GameConfig.softKey1Code, true);
            }
         }
      }
   }

   private static boolean loadTexts(String fileName) {
      try {
         DataInputStream stream;
         // The resource holds a short count, then for each row a short length followed by that
         // many shorts. Texts are rebuilt from index count-1 down to 0. A read failure makes
         // readTexts return null, so data.length throws here and the catch turns it into a false
         // return.
         short[][] data = readTexts(stream = new DataInputStream(Midlet.openResource("/res/" + fileName)));
         stream.close();
         texts = new BitmapFont[data.length];

         for(int index = data.length - 1; index >= 0; --index) {
            texts[index] = new BitmapFont(data[index]);
         }

         System.gc();
         return true;
      } catch (Exception e) {
         System.out.println("error: " + e);
         return false;
      }
   }

   /**
    * Reads the counted short arrays. Any read error, including a truncated stream, returns null
    * instead of a partial table.
    */
   private static short[][] readTexts(DataInputStream stream) {
      short[][] data = null;

      try {
         int count = stream.readShort();
         data = new short[count][];

         for(int row = 0; row < data.length; ++row) {
            int length = stream.readShort();
            data[row] = new short[length];

            for(int column = 0; column < length; ++column) {
               data[row][column] = stream.readShort();
            }
         }
      } catch (Exception e) {
         System.out.println("error: " + e);
         return null;
      }

      return data;
   }

   /**
    * Writes the save record. The field order here must match `load` exactly: version, locale,
    * flags, quality bytes, flags, times and then the `Kind` data.
    */
   public static void save(DataOutputStream stream) throws IOException {
      stream.writeByte(1);
      stream.writeByte(GameConfig.localeIndex);
      updateMenuStates();
      stream.writeBoolean(gameStarted);
      stream.writeBoolean(GameConfig.soundEnabled);
      stream.writeBoolean(GameConfig.musicEnabled);
      stream.writeBoolean(GameConfig.vibrationEnabled);
      stream.writeBoolean(GameConfig.pauseOnFocus);
      stream.writeByte(GameConfig.modelQuality);
      stream.writeByte(GameConfig.textureQuality);
      stream.writeBoolean(GameConfig.enabledBorder);
      stream.writeBoolean(GameConfig.enabledEnvironment);
      stream.writeBoolean(GameConfig.rotateScreen);
      stream.writeBoolean(purchased);
      // A start time never recorded is stamped now, so the saved value is never 0.
      if(startTime == 0L) {
         startTime = System.currentTimeMillis();
      }

      stream.writeLong(startTime);
      stream.writeLong(expiryTime);
      Kind.save(stream);
   }

   /**
    * Reads fields in the order `save` writes them. The version byte is checked only after the
    * common fields, and `Kind` data is read only for versions 0 and 1.
    */
   public static void load(DataInputStream stream) throws Exception {
      saveVersion = stream.readByte();
      GameConfig.localeIndex = stream.readByte();
      gameStarted = stream.readBoolean();
      GameConfig.soundEnabled = stream.readBoolean();
      GameConfig.musicEnabled = stream.readBoolean();
      GameConfig.vibrationEnabled = stream.readBoolean();
      GameConfig.pauseOnFocus = stream.readBoolean();
      GameConfig.modelQuality = stream.readByte();
      // The active quality is copied at load. This lets the graphics screen detect a change made
      // since then.
      GameConfig.modelQualityActive = GameConfig.modelQuality;
      GameConfig.textureQuality = stream.readByte();
      GameConfig.textureQualityActive = GameConfig.textureQuality;
      GameConfig.enabledBorder = stream.readBoolean();
      GameConfig.enabledEnvironment = stream.readBoolean();
      GameConfig.rotateScreen = stream.readBoolean();
      // When rotation is disabled, the saved rotateScreen flag is ignored.
      if(GameConfig.disableRotate) {
         GameConfig.rotateScreen = false;
      }

      purchased = stream.readBoolean();
      startTime = stream.readLong();
      if(startTime == 0L) {
         startTime = System.currentTimeMillis();
      }

      expiryTime = stream.readLong();
      // A newer version (above 1) or any other unknown value shows a message and skips the `Kind`
      // data, leaving it as it was.
      if(saveVersion > 1) {
         ImageCache.showMessage("RMS: " + saveVersion + "> max sup.: " + 1);
      } else if(saveVersion != 0 && saveVersion != 1) {
         ImageCache.showMessage("RMS not sup.: " + saveVersion);
      } else {
         Kind.load(stream);
      }
   }

   public static int getStorageSize() {
      return (int)Kind.storageSize;
   }

   public static void stopAll() {
      if(SoundPlayer.initialized) {
         soundPlayer.stopPlayback();
      }

      Kind.stopTimers();
   }

   /**
    * Returning to the app repaints. A game interrupted in phase 1 goes back to the main menu with
    * item 1 selected, and otherwise music restarts if enabled.
    */
   public static void onResume() {
      needsRedraw = true;
      if(state == 12 && StateController.phase == 1) {
         setState((byte)8, mainMenu);
         mainMenu.selectItem(1);
      } else if(GameConfig.musicEnabled) {
         soundPlayer.play(0, -1);
      }
   }

   /**
    * Stops timers first, then saves, then frees appearance data and sound resources.
    */
   public static void shutdown() {
      Kind.stopTimers();
      GameIds.save(false);
      AppearanceCache.clear();
      soundPlayer.release();
   }

   /**
    * Wraps the body to the screen width less 20, and a height that leaves room for the title and
    * button rows. For example, 240x320 with 16-pixel lines gives 220 by 320 - 20 - 32 = 268.
    */
   private static void showInfo(BitmapFont title, BitmapFont text) {
      infoTitle = title;
      infoText = text;
      infoText.layoutLines(GameConfig.screenWidth - 20, GameConfig.screenHeight - 20 - (BitmapFont.lineHeight << 1));
      setState((byte)15, null);
      needsRedraw = true;
   }

   /**
    * Positions the header and input field for state 110. The first layout sets `maxWidth`, and the
    * second, at that width, returns the line count.
    */
   private static void layoutBonus() {
      texts[30].layoutLines(GameConfig.screenWidth - (BitmapFont.spaceWidth << 1), 0);
      int textHeight = texts[30].layoutLines(texts[30].maxWidth, 0) * BitmapFont.lineHeight;
      // If the header fits above the screen's middle, the field sits at the middle and the header
      // ends just above it. For example, height 320, 16-pixel lines and 3 header lines give listY
      // 152 and headerY 104. Otherwise the header starts at y = 2 and the field follows it.
      if((GameConfig.screenHeight >> 1) - (BitmapFont.lineHeight >> 1) >= textHeight) {
         listY = (GameConfig.screenHeight >> 1) - (BitmapFont.lineHeight >> 1);
         headerY = listY - textHeight;
      } else {
         headerY = 2;
         listY = headerY + textHeight;
      }

      setState((byte)110, null);
   }

   /**
    * Does nothing before the main menu exists. Item 0 needs a saved game, and item 1 needs a
    * started game or `purchased`.
    */
   private static void updateMenuStates() {
      if(mainMenu != null) {
         mainMenu.setEnabled(0, GameIds.savedGameExists);
         mainMenu.setEnabled(1, gameStarted | purchased);
         // The default selection is item 0 when a save exists and `Kind.surveyTaken` is false.
         // Otherwise it is item 2 when `purchased` is true, and otherwise item 1 if a game was
         // started or item 2 if not.
         if(GameIds.savedGameExists && !Kind.surveyTaken) {
            mainMenu.selectItem(0);
         } else if(purchased) {
            mainMenu.selectItem(2);
         } else {
            mainMenu.selectItem((gameStarted?0:1) + 1);
         }

      }
   }

   public static BitmapFont getText(int index) {
      // Dialog texts start at index 79 of texts, so getText(15) returns texts[94].
      return texts[79 + index];
   }
}
