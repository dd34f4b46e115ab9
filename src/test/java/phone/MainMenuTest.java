package phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import unnamed.GameController;
import unnamed.ImageCache;

public class MainMenuTest
{
	@Test
	public void startReachesMainMenu()
	{
		// Needs a fresh emulator: these checks hold only before any game or save exists.
		Emulator.startToMenu();
		assertNull(ImageCache.messageItem);
		// The first start offers New game; Continue and the survey wait for a game and a save.
		assertEquals(2, GameController.mainMenu.selected);
		assertFalse(GameController.mainMenu.enabled[0]);
	}
}
