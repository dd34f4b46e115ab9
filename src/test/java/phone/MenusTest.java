/*
 * Drives the menus from a single game start with key codes (53 is 5, 35 is #, 50 is 2, 56 is 8),
 * covering the settings, graphics, records and help screens and the line layout of BitmapFont. The
 * emulator starts only once for the class, and the shared @Before checks for state 8. Each test
 * therefore opens a screen from the main menu and must finish back at state 8, or every later test
 * fails.
 */
package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BitmapFont;
import unnamed.GameConfig;
import unnamed.GameController;
import unnamed.GameIds;
import unnamed.Kind;
import unnamed.StateController;

public class MenusTest
{
	@BeforeClass
	public static void start()
	{
		Emulator.startToMenu();
	}

	@Before
	public void atMainMenu()
	{
		assertEquals(8, GameController.state);
	}

	@Test
	public void settingsToggleAndSaveOnBack()
	{
		// Main menu item 4 opens the settings list, state 18.
		Emulator.choose(GameController.mainMenu, 4);
		Emulator.waitForState(18);
		// Sound and music are not offered
		assertEquals(2, GameController.settingsMenu.selected);
		boolean vibration = GameConfig.vibrationEnabled;
		// Key 5 flips the selected setting, which here is vibration.
		Emulator.press(53);
		assertEquals(!vibration, GameConfig.vibrationEnabled);
		Emulator.choose(GameController.settingsMenu, 3);
		assertEquals(0, GameConfig.localeIndex);
		long saved = Kind.storageSize;
		// storageSize is zeroed so the check below shows that leaving with # writes the settings
		// again, at the same size as before.
		Kind.storageSize = 0;
		Emulator.press(35);
		Emulator.waitForState(8);
		assertEquals(saved, Kind.storageSize);
	}

	@Test
	public void graphicsCycleAndNoticeRestart()
	{
		Emulator.choose(GameController.mainMenu, 4);
		// Settings item 4 opens the graphics list, state 20, whose item 2 flips the border.
		Emulator.choose(GameController.settingsMenu, 4);
		Emulator.waitForState(20);
		boolean border = GameConfig.enabledBorder;
		Emulator.choose(GameController.graphicsMenu, 2);
		assertEquals(!border, GameConfig.enabledBorder);
		Emulator.press(35);
		Emulator.waitForState(18);

		Emulator.choose(GameController.settingsMenu, 4);
		Emulator.choose(GameController.graphicsMenu, 0);
		Emulator.press(53);
		Emulator.press(53);
		assertEquals(0, GameConfig.modelQuality);
		Emulator.choose(GameController.graphicsMenu, 1);
		assertEquals(1, GameConfig.textureQuality);
		Emulator.press(35);
		// Changing a quality makes # go to state 12 with phase 3, while changing only the border
		// went straight back to 18; two more # presses return through settings to the main menu.
		Emulator.waitForState(12);
		assertEquals(3, StateController.phase);
		Emulator.press(35);
		Emulator.waitForState(18);
		Emulator.press(35);
		Emulator.waitForState(8);
	}

	@Test
	public void recordsShowAchievementsAndReset()
	{
		// A best score and one unlocked achievement give the records screen, state 17, something
		// to show and to reset.
		Kind.bestScore = 70;
		GameIds.setUnlocked(3, true);
		Emulator.choose(GameController.mainMenu, 3);
		Emulator.waitForState(17);
		Emulator.press(53);
		Emulator.sleep(100);
		// Each achievement shows Off (frame 0) or On (frame 1): stepping on from On wraps to Off
		assertEquals(0, GameIds.modeMenu.nextFrame(3));
		assertEquals(1, GameIds.modeMenu.nextFrame(0));
		Emulator.press(35);
		Emulator.press(56);
		Emulator.press(53);
		// The #, 8, 5 presses reach and confirm the reset, which sets bestScore back to 0.
		assertEquals(0, Kind.bestScore);
		Emulator.press(35);
		Emulator.waitForState(8);
	}

	@Test
	public void helpScrolls()
	{
		Emulator.choose(GameController.mainMenu, 5);
		Emulator.waitForState(15);
		// The help text must be longer than a page, or the scroll checks below would prove
		// nothing.
		assertTrue(GameController.infoText.lineCount > GameController.infoText.pageCount);
		// Held keys scroll on, a line a frame
		Emulator.press(56);
		assertTrue(GameController.infoText.page > 1);
		Emulator.press(50);
		// However far the held 8 scrolled, two presses of 2 are enough to get back to page 1.
		Emulator.press(50);
		assertEquals(1, GameController.infoText.page);
		Emulator.press(35);
		Emulator.waitForState(8);
		assertFalse(GameController.payPending);
	}

	@Test
	public void textWrapsBeforeBreaksAndKeepsLongLastWords()
	{
		// A line too wide at a break wraps at its last space
		BitmapFont text = new BitmapFont("aa bbbb^c");
		// At a width one pixel short of "aa bbbb", the text splits into "aa", "bbbb" and "c" at
		// the ^ break, so the widest line is "bbbb".
		text.layoutLines(new BitmapFont("aa bbbb").width - 1, 100);
		assertEquals(3, text.lines);
		assertEquals(new BitmapFont("bbbb").width, text.longestLine);

		// A last word wider than the width keeps its line and draws centred
		BitmapFont word = new BitmapFont("aaaaaaaa");
		// Eight a's have no space to wrap at, so lines stays 1 at half their width, and drawPaged
		// must run on an image smaller than the text.
		word.layoutLines(word.width / 2, 100);
		assertEquals(1, word.lines);
		word.drawPaged(Image.createImage(10, 10).getGraphics(), 0, 0, true);
	}
}
